/*
 * Holds five strings and two account tokens and writes them to a Parcel as one object with
 * numbered fields; reading goes through CREATOR.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableAccountInfo extends SafeParcelableBase {
    public final String text1;
    public final String text2;
    public final String text3;
    public final String text4;
    public final String text5;
    public final AccountToken primary;
    public final AccountToken secondary;


    public ParcelableAccountInfo(String text1, String text2, String text3, String text4, String text5, AccountToken primary, AccountToken secondary) {
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
        this.text5 = text5;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The position returned here must be handed to finishObjectHeader after the last field, so
        // every field write has to sit between the two calls.
        int headerPosition = ParcelWriter.beginObjectHeader(20293, parcel);
        // Fields carry ids 1 to 7 in declaration order; changing an id or the write order changes
        // what lands in the parcel.
        ParcelWriter.writeString(parcel, 1, this.text1);
        ParcelWriter.writeString(parcel, 2, this.text2);
        ParcelWriter.writeString(parcel, 3, this.text3);
        ParcelWriter.writeString(parcel, 4, this.text4);
        ParcelWriter.writeString(parcel, 5, this.text5);
        // The tokens receive the caller's parcel flags unchanged.
        ParcelWriter.writeParcelable(parcel, 6, this.primary, flags);
        ParcelWriter.writeParcelable(parcel, 7, this.secondary, flags);
        ParcelWriter.finishObjectHeader(headerPosition, parcel);
    }

    public static final Parcelable.Creator<ParcelableAccountInfo> CREATOR = new ParcelCreator(3);
}
