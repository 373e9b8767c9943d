/*
 * Carries a version number and a string array through a Parcel. writeToParcel lays them out as
 * numbered fields inside an object header, and CREATOR, a ParcelableCreator with mode 25, is the
 * Parcelable factory.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class StringArrayParcelable
        extends SafeParcelableBase {
    public static final Parcelable.Creator<StringArrayParcelable> CREATOR = new ParcelableCreator(25);
    public final int version;
    public final String[] values;

    public StringArrayParcelable(int version, String[] values) { this.version = version; this.values = values; }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Writes version as field 1 and values as field 2. finishObjectHeader must get the position
        // that beginObjectHeader returned.
        int headerPosition = ParcelWriter.beginObjectHeader(20293, parcel);
        // Field 1 is declared as 4 bytes, matching the single int written next.
        ParcelWriter.writeFieldHeader(parcel, 1, 4);
        parcel.writeInt(version);
        ParcelWriter.writeStringArray(parcel, 2, values);
        ParcelWriter.finishObjectHeader(headerPosition, parcel);
    }
}
