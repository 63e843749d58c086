// Stand-in for CameraX's MeteringPoint: a point of the frame as fractions of its width and height.
package camera;

public final class FocusPoint {
    public final float x;
    public final float y;

    FocusPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
