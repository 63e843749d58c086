// Stand-in for a CameraX internal (asynchronous future transform): compile-only shell, the camera is not rebuilt.
package futures;

import listenable.AsyncResult;

public interface AsyncTransform {
    AsyncResult chainFuture(Object input);
}
