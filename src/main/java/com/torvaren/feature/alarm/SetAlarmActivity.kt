/*
 * Lets the user pick the stored battery percent on a seek bar and toggle whether it is shown.
 * Every change is written straight to AppPrefs, and the switch label is reformatted from the
 * stored value.
 */
package com.torvaren.feature.alarm

import android.content.Context
import android.content.Intent
import android.widget.SeekBar
import com.torvaren.baseapp.base.BaseActivity
import com.torvaren.projectbase.R
import databinding.ActivitySetAlarmBinding
import prefs.AppPrefs

class SetAlarmActivity : BaseActivity<ActivitySetAlarmBinding>() {

    companion object {
        fun open(context: Context) {
            context.startActivity(Intent(context, SetAlarmActivity::class.java))
        }
    }

    override fun inflateBinding() = ActivitySetAlarmBinding.inflate(layoutInflater)

    override fun initView() {
        // The stored values are set before the listeners below are attached, so restoring them
        // writes nothing back.
        binding.seekBar.progress = AppPrefs.percent()
        binding.switchAlarm.isChecked = AppPrefs.shouldShowPercent()
        showPercent()
        binding.switchAlarm.setOnCheckedChangeListener { _, isChecked -> AppPrefs.setShowPercent(isChecked) }
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // This runs for changes made in code as well as for drags, because fromUser is not
            // checked. Setting progress to 80 in code stores 80.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                AppPrefs.setPercent(progress)
                showPercent()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    private fun showPercent() {
        binding.switchAlarm.text = getString(R.string.setting_percent, "${AppPrefs.percent()}%")
    }
}
