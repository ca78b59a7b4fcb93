/*
 * Visibility shorthands; invisible keeps the view's space in the layout.
 */
package utils

import android.view.View

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}
