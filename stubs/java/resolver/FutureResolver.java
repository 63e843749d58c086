// Stand-in for a CameraX internal (resolver that attaches a completer to a new future): compile-only shell, the camera is not rebuilt.
package resolver;

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;

public interface FutureResolver {
    Object attachCompleter(Completer completer);
}
