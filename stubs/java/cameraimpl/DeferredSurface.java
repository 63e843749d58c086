// Stand-in for a CameraX internal (deferrable surface): compile-only shell, the camera is not rebuilt.
package cameraimpl;

public class DeferredSurface {
    public static final class ClosedException extends Exception {
        public final DeferredSurface surface;

        public ClosedException(String message, DeferredSurface surface) {
            super(message);
            this.surface = surface;
        }
    }
}
