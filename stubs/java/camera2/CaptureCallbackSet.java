// Stand-in for a CameraX internal (set of capture callbacks with their executors): compile-only shell, the camera is not rebuilt.
package camera2;

import android.util.ArrayMap;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import cameraimpl.CaptureCallback;

public final class CaptureCallbackSet {
    public final Set<CaptureCallback> callbacks = new HashSet<>();
    public final Map<CaptureCallback, Executor> executors = new ArrayMap<>();
}
