package com.dratara.fuma.decoder

import com.dratara.fuma.data.model.BaseResponse
import com.dratara.fuma.data.model.DecodeResultData
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 服务端解码接口：上传图片字节，按模式返回解码结果
 */
interface ServerDecodeApi {

    /** mode：0=通用二维码，1=BQ，2=福码 */
    @POST("decode/image")
    fun decodeImage(@Query("mode") mode: Int, @Body body: RequestBody): Call<BaseResponse<DecodeResultData>>
}
