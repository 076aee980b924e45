// Stand-in for CameraX (androidx.camera), a camera device that is not here: only the members the
// app calls, written from its callers. Not the library. Frames come from the picture file named by
// the system property "camera.standin.image" (see ProcessCameraProvider).
package androidx.camera.lifecycle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.core.UseCase;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.RejectedExecutionException;

/**
 * The process's camera. While use cases are bound and their lifecycle owner is started, a camera
 * thread makes a frame about ten times a second from the picture file named by the system property
 * camera.standin.image (read again for every frame; no property or no readable picture means no
 * frames): the Preview's surface provider gets the picture, the ImageAnalysis's analyzer gets it as
 * an ImageProxy on its executor, and the next frame waits until that one is closed. unbindAll, or
 * the owner being destroyed, stops the frames.
 */
public final class ProcessCameraProvider {
    public static final String IMAGE_PROPERTY = "camera.standin.image";

    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private Stream stream;

    private ProcessCameraProvider() {}

    /**
     * Completes at once with one shared provider, unlike CameraX, which completes after camera
     * initialisation.
     */
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return CallbackToFutureAdapter.getFuture(completer -> {
            completer.set(INSTANCE);
            return "ProcessCameraProvider";
        });
    }

    /** Binds the use cases; to be called on the main thread, as with the real camera. */
    public synchronized void bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        // A second bind here stops the earlier stream and keeps only these use cases, unlike
        // CameraX, which adds them to those already bound; the selector is ignored, no Camera is
        // returned and no main-thread check is made.
        if (stream != null) stream.halt();
        Preview preview = null;
        ImageAnalysis analysis = null;
        for (UseCase useCase : useCases) {
            if (useCase instanceof Preview) preview = (Preview) useCase;
            if (useCase instanceof ImageAnalysis) analysis = (ImageAnalysis) useCase;
        }
        stream = new Stream(owner, preview, analysis);
        stream.start();
    }

    public synchronized void unbindAll() {
        if (stream != null) {
            stream.halt();
            stream = null;
        }
    }

    private static final class Stream extends Thread {
        private final Preview preview;
        private final ImageAnalysis analysis;
        private volatile boolean running = true;
        private volatile boolean started;

        Stream(LifecycleOwner owner, Preview preview, ImageAnalysis analysis) {
            super("camera-standin");
            setDaemon(true);
            this.preview = preview;
            this.analysis = analysis;
            // The owner's state is read on the main thread and mirrored here.
            started = owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
            owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                started = source.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
                if (event == Lifecycle.Event.ON_DESTROY) halt();
            });
        }

        void halt() {
            running = false;
            interrupt();
        }

        @Override
        public void run() {
            try {
                while (running) {
                    Bitmap picture = started ? readPicture() : null;
                    if (picture != null) deliver(picture);
                    Thread.sleep(100);
                }
            } catch (InterruptedException | RejectedExecutionException e) {
                // unbound, or the analyzer's executor was shut down: no more frames
            }
        }

        private void deliver(Bitmap picture) throws InterruptedException {
            Preview.SurfaceProvider surface = preview != null ? preview.getSurfaceProvider() : null;
            if (surface != null) surface.onFrame(picture);
            if (analysis == null || analysis.getAnalyzer() == null || analysis.getExecutor() == null) return;
            FileFrame frame = new FileFrame(picture);
            ImageAnalysis.Analyzer analyzer = analysis.getAnalyzer();
            analysis.getExecutor().execute(() -> analyzer.analyze(frame));
            while (running && !frame.awaitClose(1000)) {
                // keep only the latest: no new frame until the analyzer closes this one
            }
        }

        private static Bitmap readPicture() {
            String path = System.getProperty(IMAGE_PROPERTY);
            if (path == null || path.isEmpty()) return null;
            return BitmapFactory.decodeFile(path);
        }
    }
}
