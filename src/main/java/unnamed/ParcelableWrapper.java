/*
 * Parcelable holder for one data value written as field 1 of a parcel object; writeToParcel opens
 * a header, writes the field, then closes the header from the returned position.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableWrapper extends SafeParcelableBase {

    public final ux1 data;

    public ParcelableWrapper(ux1 data) {
        this.data = data;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerPosition = ParcelWriter.beginObjectHeader(20293, parcel);
        ParcelWriter.writeParcelable(parcel, 1, data, flags);
        // Must follow every field write, since finishing the header needs the start position
        // captured before them.
        ParcelWriter.finishObjectHeader(headerPosition, parcel);
    }

    public static final Parcelable.Creator<ParcelableWrapper> CREATOR = new ParcelCreator(1);

}
