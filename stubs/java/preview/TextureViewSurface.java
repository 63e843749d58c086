// Stand-in for a CameraX internal (TextureView preview implementation): compile-only shell, the camera is not rebuilt.
package preview;

import java.util.concurrent.atomic.AtomicReference;

import app.camera.PreviewSurfaceRequest;
import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;

public final class TextureViewSurface {
    public PreviewSurfaceRequest surfaceRequest;
    public final AtomicReference<Completer> nextFrameCompleter = new AtomicReference<>();
}
