// Stand-in for a CameraX internal (observed state source): compile-only shell, the camera is not rebuilt.
package camera2;

public final class StateSource {
    public void onValueChanged(Object value) {
        throw new UnsupportedOperationException("CameraX stand-in");
    }
}
