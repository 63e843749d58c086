// Stand-in for CameraX's ImageAnalysisAbstractAnalyzer state read by the project's frame path (AnalyzerTask):
// whether the analyzer is attached and how frames are rotated (the stand-in camera never rotates them).
package app.camera;

public final class AnalyzerBase {
    public final boolean attached;
    public final boolean rotateOutput = false;
    public final int relativeRotation = 0;

    public AnalyzerBase(boolean attached) {
        this.attached = attached;
    }
}
