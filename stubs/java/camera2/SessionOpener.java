// Stand-in for a CameraX internal (capture session opener): compile-only shell, the camera is not rebuilt.
package camera2;

import listenable.AsyncResult;

public final class SessionOpener {
    public void prepare() {
        throw new UnsupportedOperationException("CameraX stand-in");
    }

    public AsyncResult openFuture() {
        throw new UnsupportedOperationException("CameraX stand-in");
    }
}
