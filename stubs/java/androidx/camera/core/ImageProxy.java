// Stand-in for CameraX (androidx.camera), a camera device that is not here: only the members the
// app calls, written from its callers. Not the library. Frames come from the picture file named by
// the system property "camera.standin.image" (see ProcessCameraProvider).
package androidx.camera.core;

import android.media.Image;

/** A frame handed to an analyzer; it must be closed before the next frame comes. */
public interface ImageProxy extends AutoCloseable {
    Image getImage();

    ImageInfo getImageInfo();

    int getWidth();

    int getHeight();

    @Override
    void close();
}
