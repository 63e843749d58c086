// Stand-in for a CameraX internal (zoom state value): compile-only shell, the camera is not rebuilt.
package coreinternal;

public final class ZoomValue {
}
