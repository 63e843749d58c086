// Stand-in for a CameraX internal (use case attach state): compile-only shell, the camera is not rebuilt.
package cameraimpl;

import java.util.LinkedHashMap;
import java.util.Map;

public final class UseCaseAttachState {
    public final Map<String, UseCaseAttachInfo> attachInfos = new LinkedHashMap<>();

    public boolean isAttached(String useCaseId) {
        UseCaseAttachInfo info = attachInfos.get(useCaseId);
        return info != null && info.attached;
    }
}
