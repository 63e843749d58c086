// Stand-in for CameraX's CameraSelector: applies its camera filters in turn; BACK keeps the back camera,
// which is the stand-in's only camera (a provider.CameraSession).
package app.camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import camera.CameraFilter;
import provider.CameraSession;

public final class LensSelector {
    public static final LensSelector BACK = new LensSelector(Collections.singletonList(cameras -> {
        List<Object> back = new ArrayList<>();
        for (Object camera : cameras) {
            // Picks cameras by type, not by lens facing as CameraX's back selector does.
            if (camera instanceof CameraSession) {
                back.add(camera);
            }
        }
        return back;
    }));

    private final List<CameraFilter> filters;

    public LensSelector(List<CameraFilter> filters) {
        this.filters = filters;
    }

    /** Throws IllegalArgumentException when no camera is left. */
    public List<Object> filter(List<Object> cameras) {
        List<Object> result = cameras;
        for (CameraFilter filter : filters) {
            result = filter.filter(result);
        }
        if (result.isEmpty()) {
            throw new IllegalArgumentException("No available camera can be found");
        }
        return result;
    }
}
