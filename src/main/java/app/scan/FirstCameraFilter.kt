/*
 * Narrows any camera list to at most its first entry, and an empty list stays empty.
 */
package app.scan

import camera.CameraFilter

/**
 * 自定义相机过滤器：始终选择第一个可用的相机，列表为空时返回空列表。
 */
class FirstCameraFilter : CameraFilter {
    override fun filter(cameras: List<Any?>): List<Any?> {
        return if (cameras.isEmpty()) emptyList() else listOf(cameras[0])
    }
}
