/*
 * Shows the privacy policy screen, rendering the shared policy content through BaseActivity's
 * themed Compose host.
 */
package com.dratara.fuma.manager

import android.os.Bundle
import app.scan.PrivacyPolicyComposables
import base.BaseActivity

class PrivacyPolicyActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 隐私政策页面内容，返回按钮关闭本页
        setScreenContent(PrivacyPolicyComposables.lambda2)
    }
}
