// Stand-in for CameraX's SettableImageProxy: a frame with its own FrameInfo and crop rect; closing it closes the frame.
package app.camera;

import android.graphics.Rect;
import android.util.Size;

public final class SettableImage implements AutoCloseable {
    public final CameraImage source;
    public final FrameInfo info;
    private Rect cropRect;

    /**
     * The resolution is ignored here; CameraX's SettableImageProxy reports it as the frame's width
     * and height.
     */
    public SettableImage(CameraImage source, Size resolution, FrameInfo info) {
        this.source = source;
        this.info = info;
    }

    public void setCropRect(Rect cropRect) {
        this.cropRect = new Rect(cropRect);
    }

    @Override
    public void close() {
        source.close();
    }
}
