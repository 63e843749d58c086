// Stand-in for a CameraX internal (camera state observer): compile-only shell, the camera is not rebuilt.
package cameraimpl;

public interface StateObserver {
    void onStateUpdate(StateUpdate update);
}
