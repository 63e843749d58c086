// Stand-in for CameraX's ImageCaptureException: the PhotoCapture stand-in's failure to write a photo.
package camera;

public final class PhotoCaptureException extends Exception {
    /**
     * Keeps no error code, unlike CameraX's ImageCaptureException.
     */
    public PhotoCaptureException(String message, Throwable cause) {
        super(message, cause);
    }
}
