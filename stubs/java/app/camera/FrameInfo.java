// Stand-in for CameraX's ImageInfo: a frame's tags, timestamp, rotation and sensor-to-buffer transform.
package app.camera;

import android.graphics.Matrix;

public final class FrameInfo {
    private final Object tagBundle;
    private final long timestamp;
    private final int rotationDegrees;
    /**
     * Unlike CameraX's ImageInfo, nothing here returns this transform.
     */
    private final Matrix transform;

    public FrameInfo(Object tagBundle, long timestamp, int rotationDegrees, Matrix transform) {
        this.tagBundle = tagBundle;
        this.timestamp = timestamp;
        this.rotationDegrees = rotationDegrees;
        this.transform = transform;
    }

    public Object tagBundle() {
        return tagBundle;
    }

    public long timestamp() {
        return timestamp;
    }

    public int rotationDegrees() {
        return rotationDegrees;
    }
}
