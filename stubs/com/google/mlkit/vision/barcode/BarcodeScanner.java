package com.google.mlkit.vision.barcode;

import com.google.mlkit.vision.common.InputImage;

import unnamed.ScanTask;

// Stand-in for ML Kit's barcode scanner (not on Maven Central): scans an image in a task.
public interface BarcodeScanner {
    ScanTask process(InputImage image);

    void close();
}
