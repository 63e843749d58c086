// Stand-in for a CameraX internal (camera initialisation task): compile-only shell, the camera is not rebuilt.
package app.camera;

import android.content.Context;

import java.util.concurrent.Executor;

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;

public final class CameraInitTask implements Runnable {
    public final CameraRuntime runtime;
    public final Context context;
    public final Executor executor;
    public final int kind;
    public final Completer completer;
    public final long startTime;

    public CameraInitTask(CameraRuntime runtime, Context context, Executor executor, int kind, Completer completer, long startTime) {
        this.runtime = runtime;
        this.context = context;
        this.executor = executor;
        this.kind = kind;
        this.completer = completer;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        // Always throws in this stub, whereas the CameraX task it imitates initialises the camera.
        throw new UnsupportedOperationException("CameraX stand-in");
    }
}
