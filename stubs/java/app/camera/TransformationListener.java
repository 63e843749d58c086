// Stand-in for a CameraX internal (surface transformation listener): compile-only shell, the camera is not rebuilt.
package app.camera;

public interface TransformationListener {
    void applyMetadata(TransformInfo info);
}
