// Stand-in for a CameraX internal (dynamic range): compile-only shell, the camera is not rebuilt.
package cameraimpl;

public final class DynamicRange {
    public int bitDepth = 8;

    public boolean isTenBit() {
        return bitDepth == 10;
    }
}
