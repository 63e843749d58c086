// Stand-in for a CameraX internal (image reader task): compile-only shell, the camera is not rebuilt.
package app.camera;

import cameraimpl.ImageReaderHandle;

public final class ReaderTask implements ImageReaderHandle {
    public final int kind;
    public final Object first;
    public final Object second;

    public ReaderTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
}
