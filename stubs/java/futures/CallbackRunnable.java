// Stand-in for a CameraX internal (future callback listener): compile-only shell, the camera is not rebuilt.
package futures;

import listenable.AsyncResult;

public final class CallbackRunnable implements Runnable {
    public final int kind;
    public final AsyncResult future;
    public final Object callback;

    public CallbackRunnable(int kind, AsyncResult future, Object callback) {
        this.kind = kind;
        this.future = future;
        this.callback = callback;
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException("CameraX stand-in");
    }
}
