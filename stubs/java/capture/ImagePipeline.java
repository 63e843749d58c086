// Stand-in for a CameraX internal (image capture pipeline): compile-only shell, the camera is not rebuilt.
package capture;

public final class ImagePipeline {
    public CaptureProcessor processor;
}
