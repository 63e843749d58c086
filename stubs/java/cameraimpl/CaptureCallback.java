// Stand-in for a CameraX internal (camera capture callback): compile-only shell, the camera is not rebuilt.
package cameraimpl;

public abstract class CaptureCallback {
}
