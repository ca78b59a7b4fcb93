/*
 * An analytics entry point reduced to logging. init returns the object so calls can chain, and
 * each event name is logged at info level.
 */
package com.torvaren.ultis

import android.content.Context
import android.util.Log

/** The app's analytics wrapper. The analytics service is not rebuilt here: events go to the log. */
object TrackingEvent {
    fun init(context: Context) = this

    fun logEvent(name: String) {
        Log.i("TrackingEvent", name)
    }
}
