// Stand-in for CameraX's CameraFilter: narrows the list of cameras a LensSelector may use.
package camera;

import java.util.List;

public interface CameraFilter {
    List<Object> filter(List<Object> cameras);
}
