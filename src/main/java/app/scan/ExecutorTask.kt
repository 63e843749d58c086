/*
 * A suspend block that passes the executor to the callback, and throws NullPointerException when
 * the executor is null.
 */
package app.scan

import java.util.concurrent.ExecutorService

import kotlinx.coroutines.CoroutineScope

class ExecutorTask(
    val callback: (ExecutorService) -> Any?,
    val executor: ExecutorService?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        callback.invoke(executor!!)
    }
}
