package com.dratara.fuma.manager

import android.os.Bundle
import base.BaseActivity
import scan.ScanLogScreen

class ScanLogActivity : BaseActivity() {
    companion object

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ScanLogScreen draws the whole log list; this activity only hosts it.
        setScreenContent {
            ScanLogScreen()
        }
    }
}
