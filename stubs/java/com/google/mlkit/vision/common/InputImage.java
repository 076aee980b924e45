// Stand-in for ML Kit barcode scanning (com.google.mlkit.vision), native code that needs Google Play
// services: only the members the app calls, written from its callers. Not the library. Decoding is
// handed to ZXing (com.google.zxing:core).
package com.google.mlkit.vision.common;

import android.media.Image;

import java.nio.ByteBuffer;

/**
 * A frame to scan: the luminance (Y plane) of a YUV_420_888 image, turned upright by the given
 * rotation, so results are in upright coordinates.
 */
public class InputImage {
    private final byte[] luminance;
    private final int width;
    private final int height;

    private InputImage(byte[] luminance, int width, int height) {
        this.luminance = luminance;
        this.width = width;
        this.height = height;
    }

    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        int w = image.getWidth();
        int h = image.getHeight();
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        byte[] y = new byte[w * h];
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                y[row * w + col] = buffer.get(row * rowStride + col * pixelStride);
            }
        }
        // Angles that are not a multiple of 90 are not rejected here, whereas ML Kit throws
        // IllegalArgumentException for them.
        int r = ((rotationDegrees % 360) + 360) % 360;
        if (r == 0) return new InputImage(y, w, h);
        boolean swap = r == 90 || r == 270;
        int uw = swap ? h : w;
        int uh = swap ? w : h;
        byte[] upright = new byte[w * h];
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                int ux, uy;
                if (r == 90) { ux = h - 1 - row; uy = col; }
                else if (r == 180) { ux = w - 1 - col; uy = h - 1 - row; }
                else { ux = row; uy = w - 1 - col; }
                upright[uy * uw + ux] = y[row * w + col];
            }
        }
        return new InputImage(upright, uw, uh);
    }

    public byte[] getLuminance() { return luminance; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }
}
