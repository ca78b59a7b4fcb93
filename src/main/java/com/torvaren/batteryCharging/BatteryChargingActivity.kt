/*
 * Shows a full-screen charging view with the clock, the date, the battery percentage and a saved
 * video or image preview, and closes itself on a timer. initView runs the launch intent through
 * onNewIntent, so the first intent and every later one share one path: a close request, or a
 * delayed close posted on the main-thread handler. The companion flag is true from initView until
 * onStop. Pending timers are cleared in onDestroy.
 */
package com.torvaren.batteryCharging

import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import com.bumptech.glide.Glide
import com.torvaren.baseapp.base.BaseActivity
import com.torvaren.projectbase.R
import databinding.BatteryChargingBinding
import prefs.AppPrefs
import utils.invisible
import utils.visible
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class BatteryChargingActivity : BaseActivity<BatteryChargingBinding>() {

    companion object {
        /**
         * Kept in the companion, so it lives outside any single instance and can be read or
         * changed through isActive and setActive from elsewhere.
         */
        private var active = false
        fun isActive(): Boolean {
            return active
        }

        fun setActive(value: Boolean) {
            active = value
        }
    }

    /**
     * Bound to the main looper, so the delayed finish runs on the UI thread; all auto-close timers
     * go through this one handler.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun initView() {
        active = true
        // Passes the launch intent through the same handling as later intents, so a close request
        // or an auto-close timer also applies to the first launch.
        onNewIntent(intent)
        window.addFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        )
        updateClock()
        showBatteryLevel()
        showPreview()
    }

    fun showBatteryLevel() {
        // The capacity property is read once here as a whole percent, for example 85 becomes
        // "85%", and this class does not refresh it afterwards.
        val bm = getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        binding.batteryPercent.text = bm.getIntProperty(
            BatteryManager.BATTERY_PROPERTY_CAPACITY
        ).toString() + "%"
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.getBooleanExtra("CLOSE_ACTIVITY", false)) {
            finish()
            return
        }
        // Every intent posts a new timer and none is removed before onDestroy, so the earliest one to
        // expire closes the screen.
        scheduleAutoClose(
            intent.getBooleanExtra("START_WITH_MAIN_STOP", false),
            intent.getBooleanExtra("START_WITH_PREVIEW_STOP", false)
        )
    }

    override fun onStop() {
        super.onStop()
        active = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any auto-close timers still pending, so none of them calls finish after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    // Closes the screen after the configured delay; the whole task is finished only when both flags are set.
    fun scheduleAutoClose(startWithMainStop: Boolean, startWithPreviewStop: Boolean) {
        // Seconds from prefs become milliseconds; for example, 30 gives 30000, and 0 posts the
        // close with no delay.
        val autoCloseMillis = AppPrefs.getAutoCloseSeconds() * 1000L
        handler.postDelayed({
            finishActivity(
                startWithMainStop,
                startWithPreviewStop
            )
        }, autoCloseMillis)
    }

    private fun finishActivity(startWithMainStop: Boolean, startWithPreviewStop: Boolean) {
        if (startWithMainStop && startWithPreviewStop) {
            finishAffinity()
        } else {
            finish()
        }
    }

    fun showPreview() {
        val path = AppPrefs.getPreviewPath()

        // With no saved preview path the screen closes instead of showing an empty preview.
        if (path.isNotEmpty()) {
            // The type is taken from the text after the last dot, lowercased, so "clip.MP4" plays
            // as video; a path with no dot, or any other extension, goes to Glide as an image.
            when (path.split(".").last().lowercase()) {
                "mp4" -> {

                    binding.videoPreview.visible()
                    binding.ivPreview.invisible()

                    binding.videoPreview.setVideoPath(path)
                    // Playback settings are applied once the player is prepared: it loops, is
                    // muted and plays at half speed.
                    binding.videoPreview.setOnPreparedListener { mp ->
                        mp.isLooping = true
                        mp.setVolume(0f, 0f)
                        mp.playbackParams = mp.playbackParams.setSpeed(0.5f)
                        binding.videoPreview.start()
                    }
                }
                else -> {
                    Glide.with(applicationContext).load(path).placeholder(
                        R.drawable.preview_default
                    ).into(binding.ivPreview)
                }
            }
        } else {
            finish()
        }
    }

    override fun inflateBinding(): BatteryChargingBinding {
        return BatteryChargingBinding.inflate(layoutInflater)
    }

    fun updateClock() {
        val calendar: Calendar = Calendar.getInstance()
        val hour: Int = calendar.get(Calendar.HOUR_OF_DAY)
        val minute: Int = calendar.get(Calendar.MINUTE)
        // Only the minute is zero-padded; for example, 7:05 shows as "7:05", and 14:30 as "14:30".
        if (minute > 9) {
            binding.tvHourMinute.setText("$hour:$minute")
        } else {
            binding.tvHourMinute.setText("$hour:0$minute")
        }

        // set date
        val fmt = SimpleDateFormat(
            "EEEE dd MMMM yyyy",
            Locale("en")
        )
        val dateAndWeek = fmt.format(calendar.time)
        binding.tvDate.text = dateAndWeek

    }
}
