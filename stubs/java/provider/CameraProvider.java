// Stand-in for CameraX's ProcessCameraProvider: one provider per process with one back camera (CameraSession);
// getInstance hands back an already completed future, and binding starts that camera's stand-in frames.
package provider;

import android.content.Context;

import androidx.concurrent.futures.ResolvableFuture;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

import app.camera.CameraRuntime;
import app.camera.LensSelector;

public final class CameraProvider {
    private static CameraProvider instance;

    public final Object lock = new Object();
    private final CameraSession camera = new CameraSession();
    private final CameraRuntime runtime = new CameraRuntime(camera);

    public static synchronized ListenableFuture<CameraProvider> getInstance(Context context) {
        if (instance == null) {
            instance = new CameraProvider();
        }
        // The context is ignored and the future is already done; ProcessCameraProvider sets up
        // CameraX first and can fail.
        ResolvableFuture<CameraProvider> future = ResolvableFuture.create();
        future.set(instance);
        return future;
    }

    public CameraRuntime getRuntime() {
        return runtime;
    }

    public List<Object> availableCameraInfos() {
        return runtime.repository.cameras();
    }

    public void unbindAll() {
        camera.unbindAll();
    }

    /** Throws IllegalArgumentException when the selector keeps no camera. */
    public CameraSession bindToLifecycle(LifecycleOwner owner, LensSelector selector, Object... useCases) {
        // The filter's result is dropped, so every bind reaches the one session whatever lens was
        // chosen.
        selector.filter(runtime.repository.cameras());
        camera.bind(owner, useCases);
        return camera;
    }
}
