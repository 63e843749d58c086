/*
 * Runs one auto-scan round for either scan screen: kind 16 treats activity as a BQActivity and any
 * other kind as a FumaActivity, so the pair must match or the cast throws. The round focuses on
 * the frame centre and clears the screen's pendingTask. It then posts a kind-1 capture task on the
 * screen's mainHandler after FOCUS_SETTLE_MS, keeping that task in the screen's own field.
 */
package app.tasks

import android.util.Log
import app.scan.BQActivityTask
import app.scan.FumaDelayedTask
import com.dratara.fuma.manager.BQActivity
import com.dratara.fuma.manager.FumaActivity

/**
 * 自动扫码的一轮：先对画面中心对焦，对焦稳定后再拍照解码。
 * kind 16 用于 BQActivity，17 用于 FumaActivity。
 */
class AutoFocusTask(val activity: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            16 -> {
                val act = activity as BQActivity
                act.triggerCenterFocus()
                Log.i("BQActivity", "[自动] 已对焦，${FOCUS_SETTLE_MS}ms 后拍照")
                // 对焦完成即释放本任务，拍照由 delayedTask 接手
                act.pendingTask = null
                act.delayedTask = BQActivityTask(act, 1).also { act.mainHandler.postDelayed(it, FOCUS_SETTLE_MS) }
            }
            else -> {
                val act = activity as FumaActivity
                act.triggerCenterFocus()
                Log.i("FumaActivity", "[自动] 已对焦，${FOCUS_SETTLE_MS}ms 后拍照")
                act.pendingTask = null
                act.autoScanTask = FumaDelayedTask(act, 1).also { act.mainHandler.postDelayed(it, FOCUS_SETTLE_MS) }
            }
        }
    }

    companion object {
        /** 对焦后等待画面稳定的时间（加上启动的 800ms，每轮约 2s） */
        const val FOCUS_SETTLE_MS = 1200L
    }
}
