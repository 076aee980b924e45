// Stand-in for CameraX (androidx.camera), a camera device that is not here: only the members the
// app calls, written from its callers. Not the library. Frames come from the picture file named by
// the system property "camera.standin.image" (see ProcessCameraProvider).
package androidx.camera.core;

import android.util.Size;

import java.util.concurrent.Executor;

/** Frame analysis: each camera frame goes to the analyzer on its executor. */
public final class ImageAnalysis extends UseCase {
    /** Only the newest frame is kept: the next frame comes after the current one is closed. */
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    /**
     * Both settings are only stored here: frames keep the picture's size and always wait for the
     * last to close, unlike CameraX, which sizes output near the target and can queue frames.
     */
    private final Size targetResolution;
    private final int backpressureStrategy;
    private volatile Executor executor;
    private volatile Analyzer analyzer;

    private ImageAnalysis(Size targetResolution, int backpressureStrategy) {
        this.targetResolution = targetResolution;
        this.backpressureStrategy = backpressureStrategy;
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    public Executor getExecutor() { return executor; }

    public Analyzer getAnalyzer() { return analyzer; }

    public Size getTargetResolution() { return targetResolution; }

    public int getBackpressureStrategy() { return backpressureStrategy; }

    public static final class Builder {
        private Size targetResolution;
        private int backpressureStrategy = STRATEGY_KEEP_ONLY_LATEST;

        public Builder setTargetResolution(Size resolution) {
            targetResolution = resolution;
            return this;
        }

        public Builder setBackpressureStrategy(int strategy) {
            backpressureStrategy = strategy;
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis(targetResolution, backpressureStrategy);
        }
    }
}
