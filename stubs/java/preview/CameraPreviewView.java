// Stand-in for CameraX's PreviewView: an ImageView that shows the stand-in camera's frames; the view itself
// stands for its surface provider.
package preview;

import android.content.Context;
import android.widget.ImageView;

import camera.FocusPointFactory;

public final class CameraPreviewView extends ImageView {
    public CameraPreviewView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public CameraPreviewView getSurfaceProvider() {
        return this;
    }

    public FocusPointFactory getMeteringPointFactory() {
        // The size is taken at call time, so it is 0x0 before layout; PreviewView's factory
        // follows later layouts.
        return new FocusPointFactory(getWidth(), getHeight());
    }
}
