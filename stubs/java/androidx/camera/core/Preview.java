// Stand-in for CameraX (androidx.camera), a camera device that is not here: only the members the
// app calls, written from its callers. Not the library. Frames come from the picture file named by
// the system property "camera.standin.image" (see ProcessCameraProvider).
package androidx.camera.core;

import android.graphics.Bitmap;
import android.util.Size;

/** The live picture: each camera frame is handed to the surface provider (a PreviewView's). */
public final class Preview extends UseCase {
    /** Receives the frames to show. */
    public interface SurfaceProvider {
        /**
         * Frames arrive here as Bitmaps, unlike CameraX, whose provider gets onSurfaceRequested
         * and hands the camera a Surface.
         */
        void onFrame(Bitmap frame);
    }

    private final Size targetResolution;
    private volatile SurfaceProvider surfaceProvider;

    private Preview(Size targetResolution) {
        this.targetResolution = targetResolution;
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    public SurfaceProvider getSurfaceProvider() { return surfaceProvider; }

    public Size getTargetResolution() { return targetResolution; }

    public static final class Builder {
        private Size targetResolution;

        public Builder setTargetResolution(Size resolution) {
            targetResolution = resolution;
            return this;
        }

        public Preview build() {
            return new Preview(targetResolution);
        }
    }
}
