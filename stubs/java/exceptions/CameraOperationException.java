// Stand-in for CameraX's CameraControl.OperationCanceledException: a camera operation that could not be done.
package exceptions;

public final class CameraOperationException extends Exception {
    public CameraOperationException(String message) {
        super(message);
    }
}
