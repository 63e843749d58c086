/*
 * Shows the scan log screen by passing a prebuilt Compose lambda from ScanLogComposables to
 * setScreenContent.
 */
package com.dratara.fuma.manager

import android.os.Bundle
import base.BaseActivity
import app.scan.ScanLogComposables

class ScanLogActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setScreenContent(ScanLogComposables.lambda2)
    }
}
