// Stand-in for a CameraX internal (surface transformation info): compile-only shell, the camera is not rebuilt.
package app.camera;

public final class TransformInfo {
    public boolean hasCameraTransform;
}
