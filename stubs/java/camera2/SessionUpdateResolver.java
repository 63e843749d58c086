// Stand-in for a CameraX internal (resolver waiting for a session config update): compile-only shell, the camera is not rebuilt.
package camera2;

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;
import androidx.concurrent.futures.CallbackToFutureAdapter.Resolver;

public final class SessionUpdateResolver implements Resolver {
    public final CameraControlImpl control;
    public final long sessionUpdateId;

    public SessionUpdateResolver(CameraControlImpl control, long sessionUpdateId) {
        this.control = control;
        this.sessionUpdateId = sessionUpdateId;
    }

    @Override
    public Object attachCompleter(Completer completer) {
        throw new UnsupportedOperationException("CameraX stand-in");
    }
}
