/*
 * Reports a failed photo or decode to the scanner activity through the static
 * BQActivity.handleDecodeFailure, passing on whether the attempt was automatic. DecodeTask posts
 * variants 1 and 2 with runOnUiThread. Variant 0 also resets zoom for manual attempts. Variants 0
 * and 1 pass the same message, and the default passes a different one.
 */
package app.scan;

import com.dratara.fuma.manager.BQActivity;

/**
 * BQ photo failure runnable.
 */
public final class BQFailureTask implements Runnable {
    public final int variant;
    public final BQActivity activity;
    public final boolean auto;

    public BQFailureTask(BQActivity activity, boolean auto, int variant) {
        this.variant = variant;
        this.activity = activity;
        this.auto = auto;
    }

    /**
     * This form takes its parameters in the other order and always yields variant 0.
     */
    public BQFailureTask(boolean auto, BQActivity activity) {
        this.variant = 0;
        this.auto = auto;
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean isAuto = auto;
        BQActivity act = activity;
        switch (variant) {
            case 0:
                if (!isAuto) { act.resetZoom(); }
                BQActivity.handleDecodeFailure(act, isAuto, "\u62cd\u7167\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                break;

            case 1:
                BQActivity.handleDecodeFailure(act, isAuto, "\u62cd\u7167\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                break;

            default:
                BQActivity.handleDecodeFailure(act, isAuto, "\u89e3\u7801\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u626b\u7801");
                break;
        }
    }
}
