// Stand-in for CameraX's ImageAnalysisConfig: the analysis use case's options (the stand-in camera reads none).
package cameraimpl;

public final class AnalysisConfig {
    public static final String BACKPRESSURE = "camerax.core.imageAnalysis.backpressureStrategy";

    public final OptionBundle options;

    public AnalysisConfig(OptionBundle options) {
        this.options = options;
    }
}
