// Stand-in for CameraX's FocusMeteringAction.Builder: collects the point, the mode flags and the auto-cancel time.
package camera;

import java.util.concurrent.TimeUnit;

public final class FocusActionBuilder {
    final FocusPoint point;
    final int flags;
    long autoCancelMillis = 5000L;

    public FocusActionBuilder(FocusPoint point, int flags) {
        this.point = point;
        this.flags = flags;
    }

    public FocusActionBuilder setAutoCancelDuration(long duration, TimeUnit unit) {
        autoCancelMillis = unit.toMillis(duration);
        return this;
    }
}
