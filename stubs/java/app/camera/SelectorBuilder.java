// Stand-in for CameraX's CameraSelector.Builder: only its filter list is used.
package app.camera;

import java.util.ArrayList;
import java.util.List;

import camera.CameraFilter;

public final class SelectorBuilder {
    public final List<CameraFilter> filters = new ArrayList<>();
}
