/*
 * Runs UpdateCheckTask on the IO dispatcher and suspends the caller until that task returns.
 */
package com.dratara.fuma.manager

import app.scan.UpdateCheckTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 启动时的版本检查：请求在 IO 线程执行，比较结果切回主线程弹窗
 */
object UpdateChecker {

    suspend fun checkAndUpdate(activity: MainActivity) {
        withContext(Dispatchers.IO, UpdateCheckTask(activity))
    }
}
