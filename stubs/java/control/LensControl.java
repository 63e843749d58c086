// Stand-in for CameraX's CameraControl of the stand-in camera: nothing to drive, it keeps the zoom ratio,
// torch state and focus action it was last given, for anyone to read back.
package control;

import camera.FocusAction;

public final class LensControl {
    private volatile float zoomRatio = 1.0f;
    private volatile boolean torchEnabled;
    private volatile FocusAction focusAction;

    /**
     * Returns nothing, where CameraX's setZoomRatio, enableTorch and startFocusAndMetering return
     * a ListenableFuture.
     */
    public void setZoomRatio(float ratio) {
        zoomRatio = ratio;
    }

    public void enableTorch(boolean torch) {
        torchEnabled = torch;
    }

    public void startFocusAndMetering(FocusAction action) {
        focusAction = action;
    }

    public float getZoomRatio() {
        return zoomRatio;
    }

    public boolean isTorchEnabled() {
        return torchEnabled;
    }

    public FocusAction getFocusAction() {
        return focusAction;
    }
}
