/*
 * Reads barcodes from the back camera and reports one whose centre lies in a thin horizontal band
 * across the middle of the upright frame. startCamera obtains the camera provider asynchronously
 * and binds a preview and an analysis use case to the lifecycle owner. Each frame then goes
 * through analyze on a private single-thread executor and into the ML Kit scanner. The first
 * in-band barcode with a non-empty raw value goes to the listener. shutdown unbinds the camera and
 * stops the executor; a shut-down executor rejects new tasks, so use a new helper instead of
 * calling startCamera again.
 */
package bsnl.bsnl_teevra.utils;

import android.content.Context;
import android.graphics.Rect;
import android.media.Image;
import android.util.Log;
import android.util.Size;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BarcodeScannerHelper {

    private final Context context;
    /**
     * One background thread, so frames are analysed one at a time and never on the main thread.
     */
    private final ExecutorService cameraExecutor;
    private final BarcodeScanner scanner;

    private final LifecycleOwner lifecycleOwner;
    private final PreviewView previewView;
    private final OnBarcodeDetectedListener listener;

    /**
     * Set only once the provider future completes; stays null until then, which shutdown checks
     * for.
     */
    private ProcessCameraProvider cameraProvider;

    public interface OnBarcodeDetectedListener {
        void onBarcodeDetected(String barcodeValue);
    }

    public BarcodeScannerHelper(
            Context context,
            LifecycleOwner lifecycleOwner,
            PreviewView previewView,
            OnBarcodeDetectedListener listener
    ) {
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
        this.previewView = previewView;
        this.listener = listener;

        this.cameraExecutor = Executors.newSingleThreadExecutor();
        this.scanner = BarcodeScanning.getClient();
    }

    public void startCamera() {
        ListenableFuture<ProcessCameraProvider> providerFuture =
                ProcessCameraProvider.getInstance(context);

        // Runs on the main executor because CameraX binding and the surface provider must be set
        // up on the main thread.
        providerFuture.addListener(() -> {
            try {
                cameraProvider = providerFuture.get();

                CameraSelector selector =
                        CameraSelector.DEFAULT_BACK_CAMERA;

                // A target the camera approximates with the nearest supported size, so the real
                // frame size can differ.
                Size resolution = new Size(640, 480);

                Preview preview =
                        new Preview.Builder()
                                .setTargetResolution(resolution)
                                .build();

                // KEEP_ONLY_LATEST drops frames that arrive while one is still being analysed, so
                // the analyser always gets the newest frame.
                ImageAnalysis analysis =
                        new ImageAnalysis.Builder()
                                .setTargetResolution(resolution)
                                .setBackpressureStrategy(
                                        ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST
                                )
                                .build();

                analysis.setAnalyzer(cameraExecutor, this::analyze);

                // Clears any earlier binding so calling startCamera again replaces the session
                // rather than adding a second set of use cases.
                cameraProvider.unbindAll();

                cameraProvider.bindToLifecycle(
                        lifecycleOwner,
                        selector,
                        preview,
                        analysis
                );

                preview.setSurfaceProvider(previewView.getSurfaceProvider());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }, ContextCompat.getMainExecutor(context));
    }

    /**
     * Every ImageProxy must be closed or the analysis stream stalls. Every path closes it:
     * directly for a missing image, and otherwise through the complete listener, which runs after
     * both success and failure.
     */
    private void analyze(ImageProxy imageProxy) {

        Image mediaImage = imageProxy.getImage();
        if (mediaImage == null) {
            imageProxy.close();
            return;
        }

        // Passing the rotation makes ML Kit detect in upright orientation, so bounding boxes come
        // back in upright coordinates rather than sensor ones.
        int rotationDegrees =
                imageProxy.getImageInfo().getRotationDegrees();

        InputImage image =
                InputImage.fromMediaImage(
                        mediaImage,
                        rotationDegrees
                );

        scanner.process(image)
                .addOnSuccessListener(barcodes -> {

                    if (barcodes.isEmpty()) {
                        imageProxy.close();
                        return;
                    }

                    // These are the raw sensor dimensions, which is why they are swapped below for
                    // 90 and 270 degrees.
                    int imageWidth = imageProxy.getWidth();
                    int imageHeight = imageProxy.getHeight();

                    // Handle rotation so center band logic stays correct
                    int uprightHeight;
                    int uprightWidth;

                    if (rotationDegrees == 90 || rotationDegrees == 270) {
                        uprightHeight = imageWidth;
                        uprightWidth = imageHeight;
                    } else {
                        uprightHeight = imageHeight;
                        uprightWidth = imageWidth;
                    }

                    // 5% vertical center band (2.5% above + 2.5% below center)
                    float bandSize = uprightHeight * 0.025f;
                    // For example, with rotation 90 and a 640x480 frame, uprightHeight is 640. That
                    // gives centerY 320 and a band of [304, 336].
                    float centerY = uprightHeight / 2f;

                    // With rotation 0 and a 640x480 frame, uprightHeight is 480, bandSize 12 and
                    // centerY 240, giving a band of [228, 252].
                    float minY = centerY - bandSize;
                    float maxY = centerY + bandSize;

                    // Barcodes are taken in the scanner's order, so when several fall inside the
                    // band the earliest one with a usable value wins.
                    for (Barcode barcode : barcodes) {

                        Rect boundingBox = barcode.getBoundingBox();
                        // A barcode without a box cannot be placed, so it is skipped rather than
                        // accepted.
                        if (boundingBox == null) continue;

                        // Only the vertical position is tested, so a barcode anywhere across the
                        // width qualifies.
                        float barcodeCenterY = boundingBox.centerY();

                        // Logs every barcode found, including those outside the band.
                        Log.d(
                                "BARCODE_DEBUG",
                                "Barcode: " + barcode.getRawValue()
                                        + ", centerY=" + barcodeCenterY
                                        + ", band=[" + minY + ", " + maxY + "]"
                                        + ", rotation=" + rotationDegrees
                                        + ", uprightSize=" + uprightWidth + "x" + uprightHeight
                        );

                        if (
                                barcodeCenterY >= minY &&
                                        barcodeCenterY <= maxY
                        ) {
                            String value = barcode.getRawValue();
                            // An in-band barcode with a null or empty raw value does not stop the
                            // loop; later barcodes are still checked.
                            if (value != null && !value.isEmpty()) {
                                // Task listeners added without an executor run on the main thread,
                                // so the callback may touch views. Nothing here de-duplicates, so
                                // a barcode held in the band is reported again on each analysed
                                // frame.
                                listener.onBarcodeDetected(value);
                                break;
                            }
                        }
                    }
                })
                .addOnCompleteListener(task -> imageProxy.close());
    }

    /**
     * Errors from unbinding are swallowed so the executor is still shut down afterwards.
     */
    public void shutdown() {
        try {
            if (cameraProvider != null) {
                cameraProvider.unbindAll();
                cameraProvider = null;
            }
        } catch (Exception ignored) {
        }

        // Lets a running analysis finish but rejects new tasks, so no further frames are analysed
        // once the camera is unbound.
        cameraExecutor.shutdown();
    }
}
