// Stand-in for a CameraX internal (post-capture step of the still capture pipeline): compile-only shell, the camera is not rebuilt.
package camera2;

public final class PostCaptureStep {
    public PipelineSession session;
}
