// Stand-in for CameraX's ImageAnalysis use case: each frame of the stand-in camera goes through the project's
// own frame path, an AnalyzerTask run on the analyzer's executor.
package app.camera;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

import cameraimpl.AnalysisConfig;
import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class FrameAnalysis {
    public final AnalysisConfig config;
    private volatile Executor executor;
    private volatile Object analyzer;

    public FrameAnalysis(AnalysisConfig config) {
        this.config = config;
    }

    public void setAnalyzer(Executor executor, Object analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    /** Called by the stand-in camera for each frame; false once the analyzer's executor takes no more work. */
    public boolean deliver(Bitmap frame) {
        Executor target = executor;
        if (target == null) {
            return true;
        }
        CameraImage image = new CameraImage(frame, System.nanoTime());
        boolean[] queued = {true};
        // getFuture hands the completer over at once; the task completes it once the frame is
        // handled.
        CallbackToFutureAdapter.getFuture(completer -> {
            try {
                target.execute(new AnalyzerTask(new AnalyzerBase(true), image, new Matrix(), image, new Rect(),
                        new ResultHandler(analyzer, 0), completer));
            } catch (RejectedExecutionException e) {
                queued[0] = false;
                completer.setException(e);
            }
            return "analyzeImage";
        });
        return queued[0];
    }
}
