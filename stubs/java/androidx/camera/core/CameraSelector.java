// Stand-in for CameraX (androidx.camera), a camera device that is not here: only the members the
// app calls, written from its callers. Not the library. Frames come from the picture file named by
// the system property "camera.standin.image" (see ProcessCameraProvider).
package androidx.camera.core;

/** Which camera to use. */
public final class CameraSelector {
    public static final int LENS_FACING_FRONT = 0;
    public static final int LENS_FACING_BACK = 1;

    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector(LENS_FACING_BACK);

    private final int lensFacing;

    private CameraSelector(int lensFacing) {
        this.lensFacing = lensFacing;
    }

    public int getLensFacing() { return lensFacing; }
}
