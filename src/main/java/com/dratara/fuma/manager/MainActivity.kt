/*
 * Hosts the home screen. On creation it may start an update check in the activity's coroutine
 * scope, and it registers a scan launcher whose non-empty text result opens ScanResultActivity
 * with a URL flag. It then installs Compose content built with this activity, which can read and
 * change the public state fields counterState and scanMode.
 */
package com.dratara.fuma.manager

import android.Manifest
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.mutableStateOf
import app.camera.ResultHandler
import androidx.lifecycle.lifecycleScope
import base.BaseActivity
import contract.ScanContract
import kotlinx.coroutines.launch
import app.scan.MainScreenContent
import util.BitmapCropper

class MainActivity : BaseActivity() {
    companion object {
        /**
         * 获取App版本号
         */
        @JvmStatic
        fun getVersionName(activity: MainActivity): String {
            // Any exception from the package lookup, or a null versionName, yields the fallback
            // "1.0".
            return try {
                activity.packageManager.getPackageInfo(activity.packageName, 0).versionName ?: "1.0"
            } catch (e: Exception) {
                "1.0"
            }
        }
    }

    // 上次启动时间（防重复）
    private var lastLaunchTime: Long = 0
    
    // 计数器状态
    @JvmField val counterState = mutableStateOf(0)

    // 当前选择的扫码模式：0 二维码，1 BQ码，2 福码
    val scanMode = mutableStateOf(0)

    // 相机权限请求，结果交给 ResultHandler(13) 打开对应扫码页
    val permissionLauncher = registerForResult(ResultHandler(this, 13), ActivityResultContracts.RequestPermission())
    
    /**
     * 扫描结果启动器，在 onCreate 中注册
     */
    private lateinit var scanLauncher: ActivityResultLauncher<Unit?>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // 防重复启动（5秒内重复打开）
        val currentTime = System.currentTimeMillis()
        // lastLaunchTime belongs to this instance and starts at 0, so the comparison only sees
        // earlier onCreate calls on the same object.
        if (currentTime - lastLaunchTime > 5000) {
            lastLaunchTime = currentTime
            
            // Runs as a coroutine tied to the activity lifecycle, so it is cancelled when the
            // activity is destroyed.
            lifecycleScope.launch {
                UpdateChecker.checkAndUpdate(this@MainActivity)
            }
        }

        // Assigned here, before anything can launch it; because scanLauncher is lateinit, reading
        // it before onCreate throws.
        scanLauncher = registerLauncher({ result: String? ->
            // -- 扫描成功回调 --
            if (!result.isNullOrEmpty()) {
                // 检查Activity是否已销毁
                if (isFinishing || isDestroyed) return@registerLauncher
                
                startActivity(Intent(this, ScanResultActivity::class.java).apply {
                    putExtra("scan_result", result)
                    // The URL decision is made here, so ScanResultActivity receives it together
                    // with the text.
                    putExtra("is_url", BitmapCropper.isUrl(result))
                })
            }
        }, ScanContract())
        
        setScreenContent(composableLambdaInstance(-1481476285, true, MainScreenContent(this, 1)))
    }

}
