// Stand-in for a CameraX internal (image-available listener): compile-only shell, the camera is not rebuilt.
package cameraimpl;

public interface ReaderListener {
    void onImageAvailable(ImageReaderHandle reader);
}
