/*
 * Lists one row per entry of Language.languageList. Tapping a row stores its locale and closes the
 * screen. The screen the user returns to picks up the new language in BaseActivity.onRestart.
 */
package com.torvaren.feature.language

import android.widget.ImageView
import android.widget.TextView
import com.torvaren.baseapp.base.BaseActivity
import com.torvaren.feature.model.Language
import com.torvaren.projectbase.R
import databinding.ActivityLanguageBinding
import extensions.setOnSingleClick
import prefs.AppPrefs

class LanguageActivity : BaseActivity<ActivityLanguageBinding>() {

    override fun inflateBinding() = ActivityLanguageBinding.inflate(layoutInflater)

    override fun initView() {
        Language.languageList(this).forEach { language ->
            val item = layoutInflater.inflate(R.layout.item_language, binding.container, false)
            item.findViewById<ImageView>(R.id.ivFlag).setImageResource(language.flag)
            item.findViewById<TextView>(R.id.tvTitle).text = language.title
            item.setOnSingleClick {
                AppPrefs.setLanguage(language.locale)
                finish()
            }
            binding.container.addView(item)
        }
    }
}
