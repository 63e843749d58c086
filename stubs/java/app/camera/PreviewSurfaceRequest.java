// Stand-in for a CameraX internal (preview surface request): compile-only shell, the camera is not rebuilt.
package app.camera;

import android.view.Surface;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

import cameraimpl.DynamicRange;

public final class PreviewSurfaceRequest {
    public DynamicRange dynamicRange;

    public void provideSurface(Surface surface, Executor executor, Consumer<Object> resultListener) {
        throw new UnsupportedOperationException("CameraX stand-in");
    }
}
