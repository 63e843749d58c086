/*
 * Asks the update API for the latest app info. When the code is 200 and data is present, it
 * switches to the main dispatcher to run the version comparison. Any exception, including a
 * network failure, is only logged.
 */
package app.scan

import android.util.Log

import app.network.ApiClient
import app.network.ApiService

import com.dratara.fuma.manager.MainActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdateCheckTask(val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val currentVersion = MainActivity.getVersionName(activity)
            val service = ApiClient.apiService.value as ApiService
            val response = service.checkUpdate("fuma.manager")
            if (response.code == 200 && response.data != null) {
                // The comparison shows a dialog, so it has to run on the main thread.
                withContext(Dispatchers.Main, VersionCompareTask(activity, currentVersion, response))
            }
        } catch (e: Exception) {
            Log.e("Update", "Check update failed", e)
        }
    }
}
