// Stand-in for CameraX's ImageCapture.Builder: keeps the capture mode and builds the PhotoCapture stand-in.
package camera;

public final class PhotoCaptureBuilder {
    /**
     * An unset mode stays 0 here; CameraX's builder defaults to minimise-latency mode.
     */
    private int captureMode;

    public PhotoCaptureBuilder setCaptureMode(int captureMode) {
        this.captureMode = captureMode;
        return this;
    }

    public PhotoCapture build() {
        return new PhotoCapture(captureMode);
    }
}
