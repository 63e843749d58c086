// Stand-in for a CameraX internal (image reader counting pending images): compile-only shell, the camera is not rebuilt.
package app.camera;

import cameraimpl.ImageReaderHandle;

public final class CountingReader {
    public final Object lock = new Object();
    public int pending;

    public void dispatch(ImageReaderHandle reader) {
        throw new UnsupportedOperationException("CameraX stand-in");
    }
}
