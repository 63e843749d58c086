// Stand-in for CameraX's ImageAnalysis.Builder: only its mutable option set is used.
package app.camera;

import cameraimpl.OptionBundle;

public final class AnalysisBuilder {
    public final OptionBundle options = new OptionBundle();
}
