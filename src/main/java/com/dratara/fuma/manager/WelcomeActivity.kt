/*
 * Welcome screen host. The permission launcher is created as a field, so it is registered before
 * the activity starts. onCreate shows WelcomeContent, bound to this activity, through
 * BaseActivity's themed host.
 */
package com.dratara.fuma.manager

import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.internal.composableLambdaInstance
import app.camera.ResultHandler
import app.scan.WelcomeContent
import base.BaseActivity

/**
 * 启动页：勾选隐私政策后“开始使用”，获得相机权限即进入主页。
 */
class WelcomeActivity : BaseActivity() {

    // 相机权限请求，结果由 ResultHandler 的默认分支处理（进入主页或提示授权）
    val permissionLauncher = registerForResult(ResultHandler(this, 0), ActivityResultContracts.RequestPermission())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setScreenContent(composableLambdaInstance(1414639917, true, WelcomeContent(this, 1)))
    }
}
