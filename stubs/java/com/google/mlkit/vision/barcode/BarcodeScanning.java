// Stand-in for ML Kit barcode scanning (com.google.mlkit.vision), native code that needs Google Play
// services: only the members the app calls, written from its callers. Not the library. Decoding is
// handed to ZXing (com.google.zxing:core).
package com.google.mlkit.vision.barcode;

/** Entry point of the barcode scanner. */
public final class BarcodeScanning {
    private BarcodeScanning() {}

    public static BarcodeScanner getClient() {
        return new BarcodeScanner();
    }
}
