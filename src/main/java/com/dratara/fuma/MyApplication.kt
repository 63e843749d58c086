/*
 * Loads three native libraries at application start, then initializes NCNN through
 * BQDecoderService for local decoding. Each step catches its own failure, so a library that cannot
 * load is only logged and startup goes on with the next step.
 */
package com.dratara.fuma

import android.app.Application
import com.dratara.fuma.decoder.BQDecoderService

class MyApplication : Application() {
    override fun onCreate() {
        super.onCreate()

        // Load native libraries
        try {
            // A failure here is logged only as a warning, while the two JNI libraries below log a
            // failure as an error.
            System.loadLibrary("c++_shared")
            android.util.Log.d("MyApplication", "Loaded c++_shared")
        } catch (e: UnsatisfiedLinkError) {
            android.util.Log.w("MyApplication", "c++_shared already loaded or not needed")
        }

        try {
            System.loadLibrary("ZXingLibJNI")
            android.util.Log.d("MyApplication", "Loaded ZXingLibJNI")
        } catch (e: UnsatisfiedLinkError) {
            android.util.Log.e("MyApplication", "Failed to load ZXingLibJNI", e)
        }

        try {
            System.loadLibrary("BocodeDecoderJNI")
            android.util.Log.d("MyApplication", "Loaded BocodeDecoderJNI")
        } catch (e: UnsatisfiedLinkError) {
            android.util.Log.e("MyApplication", "Failed to load BocodeDecoderJNI", e)
        }

        // Initialize NCNN for local decode; failures are logged and skipped
        try {
            // Catches Throwable, not only Exception, so errors thrown during NCNN setup still
            // cannot stop application startup.
            BQDecoderService.initNCNN(this)
        } catch (e: Throwable) {
            android.util.Log.w("MyApplication", "NCNN init skipped: ${e.message}")
        }
    }
}
