/*
 * Packages one bitmap decode and its deadline as a Callable for an executor; call() runs the
 * DecodePipeline routine that type selects.
 */
package com.dratara.fuma.decoder;

import android.graphics.Bitmap;

import java.util.concurrent.Callable;

public final class DecodeTask implements Callable {

    public final int type;

    public final Bitmap bitmap;

    public final long deadline;

    public DecodeTask(Bitmap bitmap, long deadline, int type) {
        this.type = type;
        this.bitmap = bitmap;
        this.deadline = deadline;
    }

    @Override
    public Object call() {
        // Type 0 runs decodeBQFastDim; any other value runs decodeBQMidDim.
        switch (this.type) {
            case 0:
                return DecodePipeline.decodeBQFastDim(this.bitmap, this.deadline);
            default:
                return DecodePipeline.decodeBQMidDim(this.bitmap, this.deadline);
        }
    }
}
