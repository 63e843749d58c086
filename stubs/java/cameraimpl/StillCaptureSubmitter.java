// Stand-in for a CameraX internal (still capture request submitter): compile-only shell, the camera is not rebuilt.
package cameraimpl;

import camera2.CompleterCallback;

public final class StillCaptureSubmitter {
    public void submit(CompleterCallback callback) {
        throw new UnsupportedOperationException("CameraX stand-in");
    }
}
