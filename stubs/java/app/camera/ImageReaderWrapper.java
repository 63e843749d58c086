// Stand-in for a CameraX internal (wrapping image reader): compile-only shell, the camera is not rebuilt.
package app.camera;

import cameraimpl.ImageReaderHandle;

public final class ImageReaderWrapper implements ImageReaderHandle {
}
