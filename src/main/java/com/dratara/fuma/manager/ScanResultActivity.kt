/*
 * Builds the result screen in code from intent extras: a vertical list of text rows inside a
 * ScrollView, an optional blue link row and a back button. Only scan_result and is_url decide
 * whether the link row appears; the other extras only add or label rows.
 */
package com.dratara.fuma.manager

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.scan.ScanResultClickListener
import util.BitmapCropper

/**
 * 扫码结果页：显示扫码页传来的结果；文本中含链接时点击链接在内置浏览器打开。
 */
class ScanResultActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras fall back to empty text, the type 二维码 and the current time; bocode_code
        // and verify_status stay null and hide their rows.
        val result = intent.getStringExtra("scan_result") ?: ""
        val codeType = intent.getStringExtra("code_type") ?: "二维码"
        val bocodeCode = intent.getStringExtra("bocode_code")
        val verifyStatus = intent.getStringExtra("verify_status")
        val scanTime = intent.getLongExtra("scan_time", System.currentTimeMillis())

        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(48, 48, 48, 48)

        // Returns the added TextView so a caller can restyle it, as the title row does with its
        // larger size.
        fun addLine(text: String) = TextView(this).also {
            it.text = text
            it.textSize = 16f
            it.setPadding(0, 12, 0, 12)
            layout.addView(it)
        }

        addLine("扫码结果").textSize = 20f
        addLine("码类型: $codeType")
        addLine("码值: $result")
        if (!bocodeCode.isNullOrEmpty()) addLine("福码码值: $bocodeCode")
        // Any status other than exactly success, including an unexpected string, is shown as
        // failed.
        if (!verifyStatus.isNullOrEmpty()) addLine("验证状态: " + if (verifyStatus == "success") "验证通过" else "验证失败")
        // 时间格式与扫码记录一致
        addLine("扫码时间: " + ScanLog(codeType = "", codeValue = "", timestamp = scanTime).getFormattedTime())
        // The row appears when the text contains a link or the caller set is_url; it shows the
        // extracted link, or the whole text when only is_url applied.
        val url = BitmapCropper.extractUrl(result)
        if (url != null || intent.getBooleanExtra("is_url", false)) {
            addLine("打开链接: ${url ?: result}").apply {
                setTextColor(Color.parseColor("#1890FF"))
                // The listener receives the whole result text, not the extracted link.
                setOnClickListener(ScanResultClickListener(this@ScanResultActivity, result))
            }
        }
        layout.addView(Button(this).apply {
            text = "返回"
            setOnClickListener { finish() }
        })
        // The ScrollView keeps long code values reachable on small screens.
        setContentView(ScrollView(this).apply { addView(layout) })
    }
}
