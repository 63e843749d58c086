// Stand-in for a CameraX internal (processed surface output): compile-only shell, the camera is not rebuilt.
package processing;

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;

public final class SurfaceOutputHandle {
    public Completer closeCompleter;
}
