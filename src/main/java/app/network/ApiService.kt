package app.network

import com.dratara.fuma.data.model.AppInfo
import com.dratara.fuma.data.model.BaseResponse
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 更新服务接口（Retrofit + Gson）
 */
interface ApiService {

    /** 检查更新：按应用编码查询服务端最新版本 */
    @GET("app/checkUpdate")
    suspend fun checkUpdate(@Query("appCode") appCode: String): BaseResponse<AppInfo>
}
