// Stand-in for a CameraX internal (AE precapture step of the still capture pipeline): compile-only shell, the camera is not rebuilt.
package camera2;

public final class AePrecaptureStep {
    public CameraControlImpl control;
    public PipelineState state;
}
