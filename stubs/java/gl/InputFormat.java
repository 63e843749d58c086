// Stand-in for a CameraX internal (GL input buffer format): compile-only shell, the camera is not rebuilt.
package gl;

public enum InputFormat {
    DEFAULT,
    YUV
}
