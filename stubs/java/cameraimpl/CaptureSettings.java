// Stand-in for a CameraX internal (capture request configuration): compile-only shell, the camera is not rebuilt.
package cameraimpl;

public final class CaptureSettings {
    public static final String JPEG_QUALITY = "captureConfig.jpegQuality";
    public static final String ROTATION = "captureConfig.rotation";

    public ReadableConfig options;
}
