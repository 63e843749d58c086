// Stand-in for a CameraX internal (capture session state callback): compile-only shell, the camera is not rebuilt.
package camera2;

public final class SessionStateCallback {
    public void onClosed(CaptureSession session) {
        throw new UnsupportedOperationException("CameraX stand-in");
    }

    public void onSessionFinished(CaptureSession session) {
        throw new UnsupportedOperationException("CameraX stand-in");
    }
}
