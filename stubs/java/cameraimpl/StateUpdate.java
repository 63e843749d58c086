// Stand-in for a CameraX internal (observed camera state value): compile-only shell, the camera is not rebuilt.
package cameraimpl;

public final class StateUpdate {
}
