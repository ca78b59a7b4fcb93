/*
 * Runs the settings screen, where each row starts one action: back closes the screen, the sound
 * row flips a stored flag and swaps its icon, the alarm and language rows open other screens, and
 * the about-us row shows an interstitial ad and then adds a fragment. The rate button opens a
 * rating dialog or an email draft, depending on premium status. Values shown on screen come from
 * AppPrefs, so other screens can change them between visits.
 */
package com.torvaren.feature.setting

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.core.view.isVisible
import com.torvaren.baseapp.base.BaseActivity
import com.torvaren.feature.alarm.SetAlarmActivity
import com.torvaren.feature.language.LanguageActivity
import com.torvaren.projectbase.R
import com.torvaren.ultis.TrackingEvent
import com.tech.libAds.ad.inter.InterAds
import databinding.SettingBinding
import dialog.RateDialog
import extensions.setOnSingleClick
import prefs.AppPrefs
import user.UserState

class SettingActivity : BaseActivity<SettingBinding>() {

    override fun inflateBinding() = SettingBinding.inflate(layoutInflater)

    override fun initView() {
        binding.ivBack.setOnSingleClick {
            finish()
        }
        // The percent value gets a "%" added before it fills the string resource, so a stored 40
        // appears as "40%" inside the formatted text.
        binding.percentText.text = getString(R.string.setting_percent, "${AppPrefs.percent()}%")
        binding.percentText.isVisible = AppPrefs.shouldShowPercent()
        binding.ivSwitch.setImageResource(if (AppPrefs.isSoundOn) R.drawable.ic_sound_on else R.drawable.ic_sound_off)
        binding.rowSwitch.setOnClickListener { toggleSwitch() }
        binding.btnSetAlarm.setOnClickListener { openSetAlarm(it) }
        binding.btnRate.setOnClickListener { onRateClick() }
        binding.llLanguage.setOnSingleClick {
            TrackingEvent.init(this).logEvent("SETTING_CLICK_YOUR_LANGUAGE")
            startActivity(Intent(this, LanguageActivity::class.java).apply {
                putExtra("SETTING", true)
            })
        }
        binding.llAboutUs.setOnSingleClick {
            TrackingEvent.init(this).logEvent("SETTING_CLICK_YOUR_ABOUT_US")
            InterAds.showInter(
                idInter = "inter_screen_setting_btn_about_us",
                afterShow = {
                    addFragment(AboutUsFragment.newInstance())
                }
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // initView runs once per screen, so the label is read again here to show values changed on
        // another screen, such as after returning from the alarm screen.
        binding.percentText.isVisible = AppPrefs.shouldShowPercent()
        binding.percentText.text = getString(R.string.setting_percent, "${AppPrefs.percent()}%")
    }

    private fun toggleSwitch() {
        // The stored flag changes first and the icon then reads it back, so the icon matches the
        // saved state.
        AppPrefs.isSoundOn = !AppPrefs.isSoundOn
        binding.ivSwitch.setImageResource(if (AppPrefs.isSoundOn) R.drawable.ic_sound_on else R.drawable.ic_sound_off)
    }

    private fun openSetAlarm(view: View) {
        SetAlarmActivity.open(view.context)
    }

    private fun onRateClick() {
        TrackingEvent.init(this).logEvent("SETTING_CLICK_YOUR_RATE")
        showRateDialog()
    }

    fun showRateDialog() {
        // Non-premium users get the rating dialog and premium users go straight to the email
        // draft.
        if (!UserState.isPremium) {
            RateDialog(this,
                confirm = {

                }, cancel = {

                }).show(
                supportFragmentManager,
                "tag"
            )
        } else {
            sendFeedbackEmail()
        }
    }

    fun sendFeedbackEmail() {
        try {
            // ACTION_SENDTO with a mailto URI limits handlers to email apps, and the app's package
            // name becomes the subject.
            val emailIntent = Intent(Intent.ACTION_SENDTO, "feedback@mail.example".run {
                Uri.parse(
                    String.format(
                        "mailto:%s?subject=%s&body=%s",
                        this,
                        packageName,
                        ""
                    )
                )
            })
            startActivity(emailIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
