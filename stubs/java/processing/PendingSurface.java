// Stand-in for a CameraX internal (surface awaiting its future): compile-only shell, the camera is not rebuilt.
package processing;

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;

public final class PendingSurface {
    public Completer completer;
}
