// Stand-in for a CameraX internal (callback-to-future adapter): compile-only shell, the camera is not rebuilt.
package helpers;

import listenable.AsyncResult;
import resolver.FutureResolver;

public final class FutureAdapter {
    private FutureAdapter() {
    }

    public static AsyncResult getFuture(FutureResolver resolver) {
        throw new UnsupportedOperationException("CameraX stand-in");
    }
}
