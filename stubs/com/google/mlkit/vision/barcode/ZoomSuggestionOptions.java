package com.google.mlkit.vision.barcode;

// Stand-in for ML Kit's zoom suggestion options: only the callback that applies a zoom.
public class ZoomSuggestionOptions {
    public interface ZoomCallback {
        // Answers whether the zoom was applied.
        boolean setZoom(float zoomRatio);
    }
}
