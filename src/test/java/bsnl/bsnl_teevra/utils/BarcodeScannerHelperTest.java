/*
 * Checks that BarcodeScannerHelper reports a Code 128 only when the code lies in the middle band
 * of the camera frame. Each test writes a 640x480 picture to a temporary PNG and points
 * ProcessCameraProvider.IMAGE_PROPERTY at it. The camera thread reads that file again for every
 * frame, about ten times a second, so setting the property mid-test switches the picture. Each
 * test then builds a started activity and starts the helper with a callback that collects every
 * decoded text. tearDown shuts the helper down and clears the property.
 */
package bsnl.bsnl_teevra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.activity.ComponentActivity;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import bsnl.bsnl_teevra.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class BarcodeScannerHelperTest {
    /**
     * Kept in a field so that tearDown can shut the helper down even when an assertion fails.
     */
    private BarcodeScannerHelper helper;

    @After
    public void tearDown() {
        // Null when the test failed before startScanning ran.
        if (helper != null) helper.shutdown();
        // A path left set would feed this test's picture to the next test's camera, since the
        // property is read for every frame.
        System.clearProperty(ProcessCameraProvider.IMAGE_PROPERTY);
    }

    /** A 640x480 white picture, with a Code 128 of text drawn over rows top..top+height when text is set. */
    private static void pointCameraAt(String text, int top, int height) throws Exception {
        BufferedImage picture = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        // A new TYPE_INT_RGB image starts all black, so it is painted white first to give the bars
        // a light background.
        for (int x = 0; x < 640; x++) for (int y = 0; y < 480; y++) picture.setRGB(x, y, 0xFFFFFF);
        if (text != null) {
            // The writer returns a matrix 560 wide and height tall. Drawn from column 40, the bars
            // fill columns 40..599, which leaves a 40-pixel white margin on each side of the 640.
            BitMatrix bars = new MultiFormatWriter().encode(text, BarcodeFormat.CODE_128, 560, height);
            for (int x = 0; x < bars.getWidth(); x++)
                for (int y = 0; y < bars.getHeight(); y++)
                    if (bars.get(x, y)) picture.setRGB(40 + x, top + y, 0x000000);
        }
        // Removed when the JVM exits.
        File file = File.createTempFile("frame", ".png");
        file.deleteOnExit();
        ImageIO.write(picture, "png", file);
        System.setProperty(ProcessCameraProvider.IMAGE_PROPERTY, file.getPath());
    }

    private List<String> startScanning() {
        // setup() moves the activity to resumed; frames flow only while the lifecycle owner is at
        // least STARTED.
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        List<String> found = new ArrayList<>();
        // Every text the helper reports is appended to found, which the tests then read.
        helper = new BarcodeScannerHelper(activity, activity, new PreviewView(activity), found::add);
        helper.startCamera();
        return found;
    }

    @Test
    public void reportsTheBarcodeInTheCentreBand() throws Exception {
        // Rows 140..339 straddle row 240, the middle of the 480-row frame.
        pointCameraAt("ZTEGC8A1B2C3", 140, 200);
        List<String> found = startScanning();
        // The result comes from the camera and analyzer threads, so the test waits for it instead
        // of asserting at once.
        TestSupport.waitFor(() -> !found.isEmpty());
        assertEquals("ZTEGC8A1B2C3", found.get(0));
    }

    @Test
    public void reportsNothingWithoutABarcodeInTheCentreBand() throws Exception {
        pointCameraAt(null, 0, 0);
        List<String> found = startScanning();
        // About ten blank frames pass in this second, and none of them may produce a report.
        idleFor(1000);
        // Rows 20..119 lie well above the middle row 240.
        pointCameraAt("ZTEGC8A1B2C3", 20, 100);   // a barcode in the top part only
        idleFor(1000);
        assertTrue(found.isEmpty());
    }

    /**
     * Robolectric runs tasks posted to the main looper only when the test idles it. So this loop
     * idles it every 20 ms until ms milliseconds have passed, which lets results posted from other
     * threads arrive.
     */
    private static void idleFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
