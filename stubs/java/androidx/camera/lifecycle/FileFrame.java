// Stand-in for CameraX (androidx.camera), a camera device that is not here: only the members the
// app calls, written from its callers. Not the library. Frames come from the picture file named by
// the system property "camera.standin.image" (see ProcessCameraProvider).
package androidx.camera.lifecycle;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.Image;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * One camera frame made from a picture: a YUV_420_888 android.media.Image whose Y plane holds the
 * picture's luminance (U and V are neutral grey). Upright, so the rotation is 0.
 */
final class FileFrame implements ImageProxy {
    private final YuvImage image;
    private boolean closed;

    FileFrame(Bitmap picture) {
        image = new YuvImage(picture);
    }

    @Override
    public Image getImage() { return image; }

    /**
     * Rotation is always 0 here, unlike CameraX, where it follows the sensor and display
     * orientation.
     */
    @Override
    public ImageInfo getImageInfo() { return () -> 0; }

    @Override
    public int getWidth() { return image.getWidth(); }

    @Override
    public int getHeight() { return image.getHeight(); }

    @Override
    public synchronized void close() {
        closed = true;
        notifyAll();
    }

    /** Waits until the analyzer closed the frame (or timeoutMs passed); true when closed. */
    synchronized boolean awaitClose(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!closed && System.currentTimeMillis() < end) wait(Math.max(1, end - System.currentTimeMillis()));
        return closed;
    }

    private static final class YuvImage extends Image {
        private final int width;
        private final int height;
        private final Plane[] planes;

        YuvImage(Bitmap picture) {
            width = picture.getWidth();
            height = picture.getHeight();
            int[] argb = new int[width * height];
            picture.getPixels(argb, 0, width, 0, 0, width, height);
            byte[] y = new byte[width * height];
            for (int i = 0; i < argb.length; i++) {
                int c = argb[i];
                y[i] = (byte) ((((c >> 16) & 0xff) * 299 + ((c >> 8) & 0xff) * 587 + (c & 0xff) * 114) / 1000);
            }
            int cw = (width + 1) / 2;
            byte[] chroma = new byte[cw * ((height + 1) / 2)];
            // U and V are fixed at neutral 128, so the frame carries no colour, unlike a camera
            // frame.
            Arrays.fill(chroma, (byte) 128);
            planes = new Plane[]{new YuvPlane(y, width), new YuvPlane(chroma.clone(), cw), new YuvPlane(chroma, cw)};
        }

        @Override
        public int getFormat() { return ImageFormat.YUV_420_888; }

        @Override
        public int getWidth() { return width; }

        @Override
        public int getHeight() { return height; }

        /**
         * Always 0 here, unlike a camera Image, whose timestamp marks the moment of capture.
         */
        @Override
        public long getTimestamp() { return 0L; }

        // getTransform and getScalingMode are hidden abstract members of Image in the platform
        public int getTransform() { return 0; }

        public int getScalingMode() { return 0; }

        @Override
        public Plane[] getPlanes() { return planes; }

        @Override
        public void close() {}
    }

    private static final class YuvPlane extends Image.Plane {
        private final byte[] data;
        private final int rowStride;

        YuvPlane(byte[] data, int rowStride) {
            this.data = data;
            this.rowStride = rowStride;
        }

        @Override
        public int getRowStride() { return rowStride; }

        @Override
        public int getPixelStride() { return 1; }

        @Override
        public ByteBuffer getBuffer() { return ByteBuffer.wrap(data); }
    }
}
