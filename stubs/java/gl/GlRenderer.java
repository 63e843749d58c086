// Stand-in for a CameraX internal (OpenGL renderer): compile-only shell, the camera is not rebuilt.
package gl;

public final class GlRenderer {
    public boolean initialized;
    public Thread glThread;
    public InputFormat inputFormat = InputFormat.DEFAULT;
    public int textureId;

    public void activateTexture(int textureId) {
        throw new UnsupportedOperationException("CameraX stand-in");
    }
}
