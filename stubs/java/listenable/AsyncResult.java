// Stand-in for a CameraX internal (listenable future of a camera operation): compile-only shell, the camera is not rebuilt.
package listenable;

import java.util.concurrent.Executor;

public interface AsyncResult {
    void addListener(Executor executor, Runnable listener);
}
