/*
 * Holds process-wide network singletons for update checks. The base URL getter re-reads a system
 * property on every access, while the Retrofit service is built lazily only once.
 */
package app.network

import com.dratara.fuma.decoder.ServiceFactory
import okhttp3.OkHttpClient

/**
 * 更新服务的网络入口：一个 OkHttp 客户端、一个 ApiService
 */
object ApiClient {

    /** 更新服务地址的设置项（Java 系统属性），未设置时使用正式地址 */
    const val BASE_URL_PROPERTY = "fuma.update.baseUrl"
    private const val DEFAULT_BASE_URL = "https://api.service.example/"

    /** 更新服务地址，须以 / 结尾 */
    @JvmStatic
    val baseUrl: String
        get() = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL)

    /** 检查更新与下载安装包共用的客户端 */
    @JvmField
    val okHttpClient: OkHttpClient = OkHttpClient()

    /** 首次取值时由 ServiceFactory(2) 创建 ApiService（此时读取 baseUrl） */
    val apiService: Lazy<Any> = lazy(ServiceFactory(2))
}
