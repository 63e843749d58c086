// Stand-in for a CameraX internal (synchronized capture session): compile-only shell, the camera is not rebuilt.
package camera2;

public interface CaptureSession {
}
