// Stand-in for an ML Kit barcode internal class (not the library): the value built by zzfa.
package com.google.android.gms.internal.mlkit_vision_barcode;

public final class zzfe {
    public final int value;

    public zzfe(int value) {
        this.value = value;
    }
}
