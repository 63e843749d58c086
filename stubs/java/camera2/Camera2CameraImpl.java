// Stand-in for a CameraX internal (camera implementation): compile-only shell, the camera is not rebuilt.
package camera2;

import android.util.Log;

import cameraimpl.UseCaseAttachState;

public final class Camera2CameraImpl {
    /** Null when there is none. */
    public Object session;
    public final UseCaseAttachState attachState = new UseCaseAttachState();

    public static String sessionId(Object session) {
        return session.getClass().getName() + session.hashCode();
    }

    public void debugLog(String message, Throwable error) {
        Log.d("Camera2CameraImpl", message, error);
    }

    public void updateCaptureSessionConfig() {
        throw new UnsupportedOperationException("CameraX stand-in");
    }
}
