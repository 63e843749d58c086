/*
 * Single-page in-app browser: reads the url extra, finishes at once when it is null or empty, and
 * otherwise shows a JavaScript-enabled WebView.
 */
package com.dratara.fuma.manager

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * 内置浏览器：加载 "url" 参数指定的网页，没有 url 时直接关闭。
 */
class WebViewActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra("url")
        if (url.isNullOrEmpty()) {
            finish()
            // Returning here keeps onCreate from building a WebView for an activity that is
            // already finishing.
            return
        }
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        // 页面内跳转留在本页
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        webView.loadUrl(url)
    }
}
