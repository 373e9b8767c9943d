package unnamed;

// Copies length bytes of an array from an offset.
public interface ByteRangeCopier {
    byte[] copyRange(byte[] bytes, int offset, int length);
}
