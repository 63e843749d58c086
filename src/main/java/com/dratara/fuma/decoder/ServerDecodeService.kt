/*
 * Sends raw image bytes to a remote decode endpoint, blocking the calling thread, through a lazily
 * built Retrofit interface that uses one shared OkHttp client. decode posts the bytes as an octet
 * stream together with a mode constant. It returns DecodeResultData only when the HTTP call
 * succeeds, the body is present, and the in-body code is 200 with non-null data. The three success
 * predicates then judge that data per mode. The two build methods hand out the same lazy instances
 * rather than new ones.
 */
package com.dratara.fuma.decoder

import android.util.Log
import com.dratara.fuma.data.model.DecodeResultData
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 服务端解码服务（Retrofit 同步调用）
 */
object ServerDecodeService {

    private const val TAG = "ServerDecode"
    /** 解码服务地址的设置项（Java 系统属性），未设置时使用正式地址 */
    const val BASE_URL_PROPERTY = "fuma.decode.baseUrl"
    /**
     * The property is read on each access, but api is lazy, so only the value present when api is
     * first used takes effect.
     */
    private val BASE_URL: String get() = System.getProperty(BASE_URL_PROPERTY, "https://image-decode.example/")

    /** 解码模式：0=通用二维码，1=BQ，2=福码 */
    const val MODE_QR = 0
    const val MODE_BQ = 1
    const val MODE_FUMA = 2

    private val OCTET_STREAM = "application/octet-stream".toMediaType()

    /** OkHttp 客户端：上传二进制图片 */
    private val okHttpClient: OkHttpClient by lazy {
        // Connect gives up after 10 s, while reads and writes each allow 35 s for large uploads
        // and slow decoding.
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(35, TimeUnit.SECONDS)
            .writeTimeout(35, TimeUnit.SECONDS)
            .build()
    }

    /** Retrofit 接口实例 */
    private val api: ServerDecodeApi by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ServerDecodeApi::class.java)
    }

    /** ServiceFactory(0) 取用的客户端：与本服务共用同一个实例 */
    @JvmStatic
    fun buildOkHttpClient(): OkHttpClient = okHttpClient

    /** ServiceFactory(1) 取用的接口：与本服务共用同一个实例 */
    @JvmStatic
    fun buildApi(): ServerDecodeApi = api

    /**
     * 同步单模式解码：在调用线程执行，返回 [DecodeResultData]；
     * 任何异常/非 200/空 data 均返回 null。
     */
    fun decode(imageBytes: ByteArray, mode: Int): DecodeResultData? {
        // Empty input is rejected before any request is built, so no network call is made.
        if (imageBytes.isEmpty()) {
            Log.w(TAG, "图片字节为空，跳过后台解码")
            return null
        }
        val t0 = System.currentTimeMillis()
        return try {
            val body = imageBytes.toRequestBody(OCTET_STREAM)
            // execute() blocks until a response arrives or a timeout fires.
            val response = api.decodeImage(mode, body).execute()
            if (!response.isSuccessful) {
                Log.w(TAG, "后台解码HTTP错误: code=${response.code()}, mode=$mode")
                return null
            }
            val resp = response.body()
            if (resp == null) {
                Log.w(TAG, "后台解码响应体为空, mode=$mode")
                return null
            }
            // Two levels of success: the HTTP status must be 2xx, and the in-body code must be 200
            // with data present.
            if (resp.code != 200 || resp.data == null) {
                Log.w(TAG, "后台解码失败: code=${resp.code}, msg=${resp.msg}, mode=$mode")
                return null
            }
            val data = resp.data
            val cost = System.currentTimeMillis() - t0
            Log.i(TAG, "后台解码返回: mode=$mode, codeType=${data.codeType}, checked=${data.checked}, qr=${data.qrCode}, bocode=${data.bocodeCode} (${cost} ms)")
            data
        } catch (e: Exception) {
            Log.e(TAG, "后台解码网络异常: mode=$mode, ${e.message}")
            null
        }
    }

    /** 判定 BQ 模式成功：checked==1 且 qrCode 非空 */
    fun isBqSuccess(data: DecodeResultData?): Boolean {
        // A null data makes the safe-call comparison false, and short-circuiting then lets data be
        // used as non-null.
        return data?.checked == 1 && !data.qrCode.isNullOrEmpty()
    }

    /** 判定福码模式成功：bocodeCode 非空 */
    fun isFumaSuccess(data: DecodeResultData?): Boolean {
        // A null data gives a null bocodeCode, which isNullOrEmpty treats as empty, so the result
        // is false.
        return !data?.bocodeCode.isNullOrEmpty()
    }

    /** 判定常规 QR 模式成功：result 非空且不是失败标记 */
    fun isQrSuccess(data: DecodeResultData?): Boolean {
        // A null data or null result is rejected first; a non-empty result still fails if it
        // equals the failure marker string.
        return !data?.result.isNullOrEmpty() && data?.result != "解析失败"
    }
}
