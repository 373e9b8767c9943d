// Stand-in for an ML Kit barcode internal class (not the library): the builder of zzfe.
package com.google.android.gms.internal.mlkit_vision_barcode;

public final class zzfa {
    private int value;

    public zzfa zza(int value) {
        this.value = value;
        return this;
    }

    public zzfe zzb() {
        return new zzfe(value);
    }
}
