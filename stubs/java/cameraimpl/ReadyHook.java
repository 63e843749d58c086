// Stand-in for a CameraX internal (readiness callback): compile-only shell, the camera is not rebuilt.
package cameraimpl;

public interface ReadyHook {
    void onReady();
}
