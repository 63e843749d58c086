// Stand-in for a CameraX internal (still capture processor): compile-only shell, the camera is not rebuilt.
package capture;

import listenable.AsyncResult;

public final class CaptureProcessor {
    public AsyncResult capture(int jpegQuality, int rotationDegrees) {
        throw new UnsupportedOperationException("CameraX stand-in");
    }
}
