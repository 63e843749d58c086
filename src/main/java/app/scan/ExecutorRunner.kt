/*
 * A suspending wrapper that calls the action with the given executor and returns when it returns;
 * nothing here suspends.
 */
package app.scan

import java.util.concurrent.ExecutorService

suspend fun ExecutorRunner(
    action: (ExecutorService) -> Unit,
    arg: ExecutorService
) {
    action(arg)
}
