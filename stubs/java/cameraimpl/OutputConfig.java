// Stand-in for CameraX's ImageOutputConfig: the target-resolution option key; validate accepts every option
// set, since the stand-in camera delivers its frames at their own size.
package cameraimpl;

public final class OutputConfig {
    public static final String TARGET_RESOLUTION = "camerax.core.imageOutput.targetResolution";

    private OutputConfig() {
    }

    public static void validate(AnalysisConfig config) {
    }
}
