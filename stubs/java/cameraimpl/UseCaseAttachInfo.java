// Stand-in for a CameraX internal (use case attach state entry): compile-only shell, the camera is not rebuilt.
package cameraimpl;

public final class UseCaseAttachInfo {
    public boolean attached;
    public boolean active;
}
