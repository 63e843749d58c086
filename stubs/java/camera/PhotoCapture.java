// Stand-in for CameraX's ImageCapture: takePicture writes the stand-in camera's picture (see
// provider.CameraSession) to the output file and reports to the callback on the given executor.
package camera;

import java.io.IOException;
import java.util.concurrent.Executor;

import output.OutputOptions;
import provider.CameraSession;

public final class PhotoCapture {
    public final int captureMode;

    PhotoCapture(int captureMode) {
        this.captureMode = captureMode;
    }

    public void takePicture(OutputOptions options, Executor executor, PhotoSavedCallback callback) {
        executor.execute(() -> {
            try {
                CameraSession.writePhoto(options.file);
            } catch (IOException e) {
                callback.onError(new PhotoCaptureException("Failed to write the photo", e));
                return;
            }
            callback.onImageSaved(new OutputResults());
        });
    }
}
