/*
 * Runs block on the given dispatcher inside a new main-thread scope, then hands the result to
 * callback on the main thread. Exceptions from block are not caught here, so callers wrap block in
 * runCatching.
 */
package coroutine

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object CoroutineHelper {
    fun <T> launchData(dispatcher: CoroutineDispatcher, block: suspend () -> T, callback: (T) -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            callback(withContext(dispatcher) { block() })
        }
    }
}
