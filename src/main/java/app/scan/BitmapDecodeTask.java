package app.scan;

import android.graphics.Bitmap;

import com.dratara.fuma.decoder.DecodePipeline;
import com.dratara.fuma.manager.FumaActivity;

import java.util.concurrent.Callable;

/**
 * Decodes one bitmap off the main thread with fixed options and MAX_DECODE_DIM as the last argument.
 */
public final class BitmapDecodeTask implements Callable {

    public final Bitmap bitmap;
    public final FumaActivity activity;
    
    public BitmapDecodeTask(final Bitmap bitmap, final FumaActivity activity) {
        this.bitmap = bitmap;
        this.activity = activity;
    }
    
    @Override
    public final Object call() {
        final Bitmap bitmap = this.bitmap;
        final FumaActivity activity = this.activity;
        try {
            return DecodePipeline.INSTANCE.decodeFuma(bitmap, true, false, DecodePipeline.MAX_DECODE_DIM);
        }
        finally {
            // This runs on both return and exception, so decodeInFlight is always cleared after a
            // decode attempt.
            activity.decodeInFlight.set(false);
        }
    }
}
