// Stand-in for a CameraX internal (capture session of the still capture pipeline): compile-only shell, the camera is not rebuilt.
package camera2;

public final class PipelineSession {
    public CaptureHooks hooks;
}
