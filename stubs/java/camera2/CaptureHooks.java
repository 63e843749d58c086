// Stand-in for a CameraX internal (capture session hooks): compile-only shell, the camera is not rebuilt.
package camera2;

public final class CaptureHooks {
    public void invokeProcedure() {
        throw new UnsupportedOperationException("CameraX stand-in");
    }
}
