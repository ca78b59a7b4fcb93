/*
 * A debounced click listener used by the screens' buttons.
 */
package extensions

import android.view.View

/** Runs action on a click, ignoring any click within interval ms of the last one that ran. */
fun View.setOnSingleClick(interval: Long = 600L, action: (View) -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        // last starts at 0, so the first click always runs. With an interval of 600 ms, clicks at
        // 1000 and 1400 ms run only once, and a click at 1600 ms runs again.
        if (now - last >= interval) {
            last = now
            action(it)
        }
    }
}
