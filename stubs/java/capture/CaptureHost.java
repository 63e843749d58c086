// Stand-in for a CameraX internal (owner of the capture use case): compile-only shell, the camera is not rebuilt.
package capture;

public final class CaptureHost {
    public Object useCase;
}
