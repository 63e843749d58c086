// Stand-in for a CameraX internal (future completed through a completer): compile-only shell, the camera is not rebuilt.
package resolver;

import listenable.AsyncResult;

public final class CompleterFuture {
    public AsyncResult delegate;
}
