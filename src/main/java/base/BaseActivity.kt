/*
 * Base for every screen: wraps registerForActivityResult so a contract's result reaches a plain
 * lambda or an ActivityResultCallback, and hosts screen content inside MaterialTheme. As with the
 * underlying AndroidX call, the register helpers must run before the activity is started, for
 * example from a field initializer or onCreate.
 */
package base

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda

/**
 * 所有页面的基类：注册 ActivityResult 启动器，并在 MaterialTheme 中显示 Compose 内容。
 */
open class BaseActivity : ComponentActivity() {

    /** 以普通回调注册结果启动器 */
    fun <I, O> registerLauncher(callback: (O) -> Unit, contract: ActivityResultContract<I, O>): ActivityResultLauncher<I> =
        registerForActivityResult(contract) { callback(it) }

    /** 以 ActivityResultCallback 注册结果启动器 */
    fun <I, O> registerForResult(callback: ActivityResultCallback<Any?>, contract: ActivityResultContract<I, O>): ActivityResultLauncher<I> =
        registerForActivityResult(contract) { callback.onActivityResult(it) }

    /** 显示页面内容（编译后的 Compose lambda） */
    fun setScreenContent(content: ComposableLambda) {
        setContent {
            MaterialTheme {
                // Calls the lambda with the composer in scope, so its content becomes part of this
                // themed composition.
                content.invoke(currentComposer, 0)
            }
        }
    }
}
