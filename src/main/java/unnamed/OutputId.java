/*
 * Identifier compared, hashed and printed only by its integer index; new OutputId(3) equals every
 * other index-3 id and prints Output-3.
 */
package unnamed;

public final class OutputId {

    public final int index;

    public OutputId(int index) {
        this.index = index;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof OutputId) {
            return this.index == ((OutputId) o).index;
        }

        return false;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.index);
    }

    @Override
    public final String toString() {
        return "Output-" + this.index;
    }
}
