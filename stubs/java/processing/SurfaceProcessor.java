// Stand-in for a CameraX internal (surface processor): compile-only shell, the camera is not rebuilt.
package processing;

import gl.GlRenderer;

public final class SurfaceProcessor {
    public GlRenderer renderer;
}
