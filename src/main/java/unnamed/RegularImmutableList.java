/*
 * Immutable list over the first length slots of an array, starting at offset zero. The array is
 * stored as given, not copied, so later writes to it show through the list.
 */
package unnamed;

import java.util.Objects;

public final class RegularImmutableList extends ImmutableListBase {

  public final transient Object array[];
  public final transient int length;

  /**
   * Shared empty list backed by a zero-length array.
   */
  public static final RegularImmutableList EMPTY = new RegularImmutableList(new Object[0], 0);

  public RegularImmutableList(Object[] array, int length) {
    this.array = array;
    this.length = length;
  }

  @Override
  public final int copyIntoArray(Object[] dest) {
    Object[] source = this.array;
    int count = this.length;
    // dest must hold at least length slots, or arraycopy throws.
    System.arraycopy(source, 0, dest, 0, count);
    return count;
  }

  @Override
  public final int internalLength() {
    return this.length;
  }

  @Override
  public final int internalOffset() {
    return 0;
  }

  @Override
  public final Object[] internalArray() {
    return this.array;
  }

  @Override
  public final Object get(int index) {
    int length = this.length;
    // Checks against length rather than array.length, so slots past length are never reachable.
    Objects.checkIndex(index, length);
    Object element = this.array[index];
    // A null slot throws NullPointerException instead of being returned.
    Objects.requireNonNull(element);
    return element;
  }

  @Override
  public final int size() {
    return this.length;
  }
}
