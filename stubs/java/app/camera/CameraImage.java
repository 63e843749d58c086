// Stand-in for CameraX's ImageProxy: one frame of the stand-in camera, held as a Bitmap.
package app.camera;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public final class CameraImage implements AutoCloseable {
    private final Bitmap bitmap;
    private final FrameInfo info;

    public CameraImage(Bitmap bitmap, long timestamp) {
        this.bitmap = bitmap;
        // The tag bundle is null and the rotation is 0 here; CameraX fills both from the capture.
        this.info = new FrameInfo(null, timestamp, 0, new Matrix());
    }

    public FrameInfo imageInfo() {
        return info;
    }

    public Bitmap mediaImage() {
        return bitmap;
    }

    /** The frame's Bitmap is shared with later frames, so closing frees nothing. */
    @Override
    public void close() {
    }
}
