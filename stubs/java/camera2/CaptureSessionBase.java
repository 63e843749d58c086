// Stand-in for a CameraX internal (synchronized capture session base): compile-only shell, the camera is not rebuilt.
package camera2;

public class CaptureSessionBase implements CaptureSession {
    public CaptureSessionRepository repository;
    public SessionStateCallback stateCallback;
    /** Null until the session is configured. */
    public Object compatSession;

    public void markClosed(CaptureSession session) {
        throw new UnsupportedOperationException("CameraX stand-in");
    }
}
