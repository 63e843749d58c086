// Stand-in for a CameraX internal (camera executors): compile-only shell, the camera is not rebuilt.
package helpers;

import com.google.android.gms.tasks.TaskExecutors;

import java.util.concurrent.Executor;

public final class CameraExecutors {
    private CameraExecutors() {
    }

    public static Executor direct() {
        return Runnable::run;
    }

    public static Executor main() {
        return TaskExecutors.MAIN_THREAD;
    }
}
