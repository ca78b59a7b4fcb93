/*
 * Opens the charging screen when external power connects and tells it to close when power
 * disconnects. A single receiver, registered at app start, handles both broadcasts. Preferences
 * are opened first, because every screen reads them.
 */
package com.torvaren.baseapp

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.torvaren.batteryCharging.BatteryChargingActivity
import prefs.AppPrefs

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        AppPrefs.init(this)
        val filter = IntentFilter(Intent.ACTION_POWER_CONNECTED)
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        registerReceiver(ChargerReceiver(), filter)
    }
}

class ChargerReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val connected = intent.action == Intent.ACTION_POWER_CONNECTED
        // A disconnect only matters while the charging screen is up. In that case the screen is
        // started again with CLOSE_ACTIVITY true, so it finishes itself.
        if (connected || BatteryChargingActivity.isActive()) {
            context.startActivity(
                Intent(context, BatteryChargingActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("CLOSE_ACTIVITY", !connected)
            )
        }
    }
}
