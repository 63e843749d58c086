// Stand-in for a CameraX internal (image reader): compile-only shell, the camera is not rebuilt.
package cameraimpl;

public interface ImageReaderHandle {
}
