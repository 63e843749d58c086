/*
 * Combines several jobs behind one Runnable, chosen by variant, with target and payload cast to
 * whatever type each branch expects. Variants 0 and 2 load a captured photo file, downsample it,
 * delete the file, decode it and post the outcome back with runOnUiThread as variant 1 or 3, or as
 * a failure notifier. Variants 1 and 3 check that the activity is still alive and turn the result
 * into handleScanResult or a failure call. Variant 4 swaps the session listener on a focus
 * control, and the default forwards a completer to a torch setter.
 */
package app.scan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.dratara.fuma.decoder.BQDecoderService;
import com.dratara.fuma.decoder.DecodePipeline;
import com.dratara.fuma.manager.BQActivity;
import com.dratara.fuma.manager.FumaActivity;

import java.io.File;

import app.ui.scanner.ScanResult;
import camera2.TorchControl;
import camera2.SessionUpdateListener;
import camera2.FocusControl;
import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;

/**
 * Multi-purpose runnable: photo decoding, result delivery and camera requests.
 */
public final class DecodeTask implements Runnable {
    public final int variant;
    /**
     * Typed as Object so that one class can serve both activities and camera controls. A target of
     * the wrong type for the variant fails with ClassCastException in run.
     */
    public final Object target;
    public final Object payload;
    public final boolean auto;

    public DecodeTask(int variant, Object target, boolean auto, Object payload) {
        this.variant = variant;
        this.target = target;
        this.payload = payload;
        this.auto = auto;
    }

    /**
     * Fixes the variant at 2, the FumaActivity photo path.
     */
    public DecodeTask(File payload, FumaActivity target, boolean auto) {
        this.variant = 2;
        this.payload = payload;
        this.target = target;
        this.auto = auto;
    }

    /**
     * Fixes the variant at 4, the focus-control listener swap.
     */
    public DecodeTask(FocusControl target, boolean auto, Completer payload) {
        this.variant = 4;
        this.target = target;
        this.auto = auto;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (variant) {
            case 0: {
                File file = (File) payload;
                boolean auto = this.auto;
                BQActivity act = (BQActivity) target;
                // decoding is set true before any work so the activity counts as busy. This branch
                // never clears it itself.
                act.decoding.setValue(true);
                Bitmap bm = null;
                try {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
                    // The first pass only reads the dimensions. The rounded-up division keeps the
                    // longer side near 4096: a 5000 px side gives (5000+4095)/4096 = 2, a 12000 px
                    // side gives 3, and 4096 or less keeps 1. If the file cannot be parsed, the
                    // sample size stays 1, the second decode returns null, and the failure branch
                    // is taken.
                    int max = Math.max(opts.outWidth, opts.outHeight);
                    // Round the sample size up
                    opts.inSampleSize = max > 4096 ? (max + 4095) / 4096 : 1;
                    opts.inJustDecodeBounds = false;
                    bm = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
                    // The file is deleted once the full decode returns, whether or not a bitmap
                    // came back. The catch block deletes it too in case loading threw.
                    file.delete();
                    if (bm == null) {
                        if (!act.isFinishing() && !act.isDestroyed()) {
                            // Variant 1 of BQFailureTask carries the photo-failure message and,
                            // unlike variant 0, does not reset zoom.
                            act.runOnUiThread(new BQFailureTask(act, auto, 1));
                        }
                    } else {
                        Log.i("BQActivity", "[拍照] 拍照完成(auto=" + auto
                                + "): " + bm.getWidth() + "x" + bm.getHeight()
                                + " (sample=" + opts.inSampleSize + ")");
                        DecodePipeline pipeline = DecodePipeline.INSTANCE;
                        // Decodes through the shared DecodePipeline with 10000 as the fourth
                        // argument and !auto as the last, so manual shots pass true.
                        BQDecoderService.BQDecodeResult result = pipeline.decodeBQ(
                                bm, true, true, 10000, !auto);
                        // The bitmap is only recycled when loading or decoding it failed
                        bm = null;
                        if (!act.isFinishing() && !act.isDestroyed()) {
                            // The result is handed to variant 1 on the UI thread. That variant
                            // checks the activity state again, because the activity may have
                            // finished while decoding ran.
                            act.runOnUiThread(new DecodeTask(1, act, auto, result));
                        }
                    }
                } catch (Throwable t) {
                    // Any Throwable lands here, including an OutOfMemoryError from allocating the
                    // bitmap.
                    Log.e("BQActivity", "Decode error", t);
                    file.delete();
                    if (bm != null) {
                        bm.recycle();
                    }
                    if (!act.isFinishing() && !act.isDestroyed()) {
                        act.runOnUiThread(new BQFailureTask(act, auto, 2));
                    }
                } finally {
                    if (bm != null) {
                        bm.recycle();
                    }
                }
                return;
            }

            case 1: {
                BQActivity act = (BQActivity) target;
                if (!act.isFinishing() && !act.isDestroyed()) {
                    BQDecoderService.BQDecodeResult dr =
                            (BQDecoderService.BQDecodeResult) payload;
                    // A null result and an empty QR string both count as failure. A result is
                    // delivered only when it has a non-empty code.
                    if (dr != null && dr.getQrCode().length() > 0) {
                        if (dr.getChecked() == 0) {
                            // A checked value of 0 is only logged as a warning, and the result is
                            // still delivered.
                            Log.w("BQActivity", "BQ decode: checked=0 (native校验不可用), 降级使用");
                        }
                        ScanResult sr = new ScanResult(
                                dr.getQrCode(), dr.getBocodeCode(),
                                dr.getChecked(), 1);
                        act.handleScanResult(sr);
                    } else {
                        // Uses the same static failure handler as BQFailureTask, with the same
                        // message its default variant passes.
                        BQActivity.handleDecodeFailure(act, auto, "\u89e3\u7801\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u626b\u7801");
                    }
                }
                return;
            }

            case 2: {
                // Repeats the load-and-downsample steps of variant 0 for FumaActivity. It sets no
                // decoding flag and sends failures through FumaFailureNotifier.
                File file = (File) payload;
                FumaActivity act = (FumaActivity) target;
                boolean auto = this.auto;
                Bitmap bm = null;
                try {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
                    int max = Math.max(opts.outWidth, opts.outHeight);
                    // Round the sample size up
                    opts.inSampleSize = max > 4096 ? (max + 4095) / 4096 : 1;
                    opts.inJustDecodeBounds = false;
                    bm = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
                    file.delete();
                    if (bm == null) {
                        if (!act.isFinishing() && !act.isDestroyed()) {
                            act.runOnUiThread(new FumaFailureNotifier(act, auto, 1));
                        }
                    } else {
                        Log.i("FumaActivity", "[拍照] 拍照完成(auto=" + auto
                                + "): " + bm.getWidth() + "x" + bm.getHeight()
                                + " (sample=" + opts.inSampleSize + ")");
                        // Automatic shots go through decodeBitmapWithTimeout and manual shots
                        // through decodeFumaBitmap. Variant 3 treats a null result from either one
                        // as a failure.
                        ScanResult result = auto
                                ? FumaActivity.decodeBitmapWithTimeout(bm, act)
                                : FumaActivity.decodeFumaBitmap(act, bm, true);
                        // The bitmap is only recycled when loading or decoding it failed
                        bm = null;
                        if (!act.isFinishing() && !act.isDestroyed()) {
                            act.runOnUiThread(new DecodeTask(3, act, auto, result));
                        }
                    }
                } catch (Throwable t) {
                    Log.e("FumaActivity", "Decode error", t);
                    file.delete();
                    if (bm != null) {
                        bm.recycle();
                    }
                    if (!act.isFinishing() && !act.isDestroyed()) {
                        act.runOnUiThread(new FumaFailureNotifier(act, auto, 2));
                    }
                } finally {
                    if (bm != null) {
                        bm.recycle();
                    }
                }
                return;
            }

            case 3: {
                FumaActivity act = (FumaActivity) target;
                if (!act.isFinishing() && !act.isDestroyed()) {
                    ScanResult result = (ScanResult) payload;
                    if (result != null) {
                        act.handleScanResult(result);
                    } else {
                        act.handleDecodeFailure("\u89e3\u7801\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u626b\u7801", auto);
                    }
                }
                return;
            }

            case 4: {
                FocusControl act = (FocusControl) target;
                boolean auto = this.auto;
                Completer handle = (Completer) payload;
                // The previous listener is removed first so that it no longer receives capture
                // results. flashAeModeEnabled takes the auto flag whether or not the camera is
                // active.
                act.control.resultTracker.listeners.remove(act.sessionUpdateListener);
                act.flashAeModeEnabled = auto;
                if (!act.active) {
                    // With active false, the handle gets an exception and no new request is sent. The
                    // earlier sessionUpdateListener has already been removed from the set.
                    handle.setException(new exceptions.CameraOperationException("Camera is not active."));
                } else {
                    // The value returned by updateSessionConfig becomes the new listener's
                    // timestamp. The listener is stored in sessionUpdateListener before it is
                    // added, so that the next run of this variant can remove it.
                    long timestamp = act.control.updateSessionConfig();
                    SessionUpdateListener newRequest = new SessionUpdateListener(act, timestamp, handle);
                    act.sessionUpdateListener = newRequest;
                    act.control.addCaptureListener(newRequest);
                }
                return;
            }

            // Passes the payload and the auto flag straight to setTorch on the target.
            default: {
                TorchControl act = (TorchControl) target;
                Completer future = (Completer) payload;
                act.setTorch(future, auto);
                return;
            }
        }
    }
}
