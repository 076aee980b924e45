// Stand-in for ML Kit barcode scanning (com.google.mlkit.vision), native code that needs Google Play
// services: only the members the app calls, written from its callers. Not the library. Decoding is
// handed to ZXing (com.google.zxing:core).
package com.google.mlkit.vision.barcode;

import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the barcode in a frame with ZXing. The task's list is empty when there is none; its box
 * spans ZXing's result points (for a 1D code: the scanned row from its left to its right end).
 */
public class BarcodeScanner {
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    BarcodeScanner() {
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    public Task<List<Barcode>> process(InputImage image) {
        TaskCompletionSource<List<Barcode>> source = new TaskCompletionSource<>();
        try {
            PlanarYUVLuminanceSource luminance = new PlanarYUVLuminanceSource(image.getLuminance(),
                    image.getWidth(), image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false);
            MultiFormatReader reader = new MultiFormatReader();
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(luminance)), hints);
            List<Barcode> barcodes = new ArrayList<>();
            // At most one barcode is returned, because MultiFormatReader decodes a single code,
            // whereas ML Kit lists every barcode in the frame.
            barcodes.add(new Barcode(result.getText(), box(result.getResultPoints())));
            source.setResult(barcodes);
        } catch (NotFoundException e) {
            source.setResult(Collections.emptyList());
        } catch (RuntimeException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    private static Rect box(ResultPoint[] points) {
        if (points == null || points.length == 0) return null;
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
        for (ResultPoint p : points) {
            if (p == null) continue;
            left = Math.min(left, p.getX());
            top = Math.min(top, p.getY());
            right = Math.max(right, p.getX());
            bottom = Math.max(bottom, p.getY());
        }
        if (left > right) return null;
        return new Rect(Math.round(left), Math.round(top), Math.round(right), Math.round(bottom));
    }
}
