// Stand-in for a CameraX internal (image capture use case): compile-only shell, the camera is not rebuilt.
package capture;

public final class CaptureUseCase {
    /** Null until the use case is bound. */
    public ImagePipeline pipeline;
}
