// Stand-in for ML Kit barcode scanning (com.google.mlkit.vision), native code that needs Google Play
// services: only the members the app calls, written from its callers. Not the library. Decoding is
// handed to ZXing (com.google.zxing:core).
package com.google.mlkit.vision.barcode.common;

import android.graphics.Rect;

/** A barcode found in a frame: its text and where it lies. */
public class Barcode {
    private final String rawValue;
    private final Rect boundingBox;

    public Barcode(String rawValue, Rect boundingBox) {
        this.rawValue = rawValue;
        this.boundingBox = boundingBox;
    }

    public String getRawValue() { return rawValue; }

    /** Null when the position is unknown. */
    public Rect getBoundingBox() { return boundingBox; }
}
