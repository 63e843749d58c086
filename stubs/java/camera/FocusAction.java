// Stand-in for CameraX's FocusMeteringAction: what LensControl was asked to focus on (the stand-in camera has no lens to move).
package camera;

public final class FocusAction {
    public final FocusPoint point;
    public final int flags;
    public final long autoCancelMillis;

    public FocusAction(FocusActionBuilder builder) {
        point = builder.point;
        flags = builder.flags;
        autoCancelMillis = builder.autoCancelMillis;
    }
}
