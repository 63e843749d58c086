// Stand-in for a CameraX internal (still capture pipeline state): compile-only shell, the camera is not rebuilt.
package camera2;

public final class PipelineState {
    public boolean triggered;
}
