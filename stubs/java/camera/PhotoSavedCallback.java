// Stand-in for CameraX's ImageCapture.OnImageSavedCallback: told by the PhotoCapture stand-in whether the photo was written.
package camera;

public interface PhotoSavedCallback {
    void onImageSaved(OutputResults results);

    void onError(PhotoCaptureException exception);
}
