// Stand-in for CameraX's Preview use case: shows the stand-in camera's current frame on its CameraPreviewView.
package app.camera;

import android.graphics.Bitmap;

import preview.CameraPreviewView;

public final class Preview {
    private volatile CameraPreviewView view;
    private Bitmap shown;

    public void setSurfaceProvider(CameraPreviewView view) {
        this.view = view;
    }

    /** Called by the stand-in camera for each frame; a frame already on screen is not posted again. */
    public void show(Bitmap frame) {
        CameraPreviewView target = view;
        if (target != null && frame != shown) {
            shown = frame;
            target.post(() -> target.setImageBitmap(frame));
        }
    }
}
