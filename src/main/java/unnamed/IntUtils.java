package unnamed;

public abstract class IntUtils {
    // Bytes taken by the value as an unsigned varint: 7 bits a byte.
    public static int encodedSize(int value) {
        int size = 1;
        while ((value & ~0x7F) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }
}
