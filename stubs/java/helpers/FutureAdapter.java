// Stand-in for a CameraX internal (callback-to-future adapter): compile-only shell, the camera is not rebuilt.
package helpers;

import listenable.AsyncResult;
import androidx.concurrent.futures.CallbackToFutureAdapter.Resolver;

public final class FutureAdapter {
    private FutureAdapter() {
    }

    public static AsyncResult getFuture(Resolver resolver) {
        throw new UnsupportedOperationException("CameraX stand-in");
    }
}
