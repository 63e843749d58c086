// Stand-in for CameraX's MeteringPointFactory: turns a point of a width x height area into a FocusPoint.
package camera;

public final class FocusPointFactory {
    private final float width;
    private final float height;

    public FocusPointFactory(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /**
     * No point size is set here, unlike CameraX's default of 0.15.
     */
    public FocusPoint createPoint(float x, float y) {
        return new FocusPoint(x / width, y / height);
    }
}
