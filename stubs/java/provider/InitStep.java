// Stand-in for a CameraX internal (camera provider initialisation step): compile-only shell, the camera is not rebuilt.
package provider;

import app.camera.CameraRuntime;

public final class InitStep {
    public final CameraRuntime runtime;
    public final int kind;

    public InitStep(CameraRuntime runtime, int kind) {
        this.runtime = runtime;
        this.kind = kind;
    }

    public Object invoke(Object input) {
        throw new UnsupportedOperationException("CameraX stand-in");
    }
}
