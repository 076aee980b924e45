/*
 * Helpers for the FMS work screen tests: idleFor advances Robolectric's main looper clock so that
 * delayed posts run, and pointCameraAt renders a barcode picture to a temporary PNG. The PNG's
 * path goes into the system property named by ProcessCameraProvider.IMAGE_PROPERTY. Call
 * pointCameraAt before the screen opens its camera, so the property is already set when it is
 * read.
 */
package bsnl.bsnl_teevra;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

/** Steps shared by the FMS work screens' tests: idling the looper, a picture for the camera. */
final class FmsWorkViews {
    private FmsWorkViews() {}

    static void idleFor(long ms) {
        // Moves the looper's clock forward by the given time and runs whatever falls due within
        // it, rather than only the tasks that are due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Points the camera stand-in at a white 640x480 picture with a Code 128 of the text across its centre. */
    static void pointCameraAt(String text) throws Exception {
        BufferedImage picture = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        // The picture starts white so that only the bar modules drawn below are dark.
        for (int x = 0; x < 640; x++) for (int y = 0; y < 480; y++) picture.setRGB(x, y, 0xFFFFFF);
        BitMatrix bars = new MultiFormatWriter().encode(text, BarcodeFormat.CODE_128, 560, 200);
        for (int x = 0; x < bars.getWidth(); x++)
            for (int y = 0; y < bars.getHeight(); y++)
                if (bars.get(x, y)) picture.setRGB(40 + x, 140 + y, 0x000000);
        File file = File.createTempFile("frame", ".png");
        // The file is removed when the JVM exits, so repeated runs do not pile up frames in the
        // temp directory.
        file.deleteOnExit();
        ImageIO.write(picture, "png", file);
        System.setProperty(ProcessCameraProvider.IMAGE_PROPERTY, file.getPath());
    }
}
