// Stand-in for a CameraX internal (still capture request handler): compile-only shell, the camera is not rebuilt.
package capture;

public final class CaptureRequestHandler {
    public CaptureHost host;
}
