// Stand-in for ML Kit's main-thread executor: posts each task to the main looper.
package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainExecutors {
    public static final Executor MAIN = command -> new Handler(Looper.getMainLooper()).post(command);

    private MainExecutors() {
    }
}
