// Stand-in for a CameraX internal (capture result listener): compile-only shell, the camera is not rebuilt.
package camera2;

import android.hardware.camera2.TotalCaptureResult;

public interface CaptureResultListener {
    /** Returns true when the listener is done and can be removed. */
    boolean onCaptureResult(TotalCaptureResult result);
}
