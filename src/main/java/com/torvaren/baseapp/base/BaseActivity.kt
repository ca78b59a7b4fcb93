/*
 * Base class for the screens. In onCreate it inflates a view binding, shows it and calls initView.
 * It also runs each screen in the language stored in AppPrefs. The language is read once per
 * instance and applied through attachBaseContext. onRestart compares it with the stored value and
 * rebuilds the screen if it has changed.
 */
package com.torvaren.baseapp.base

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import prefs.AppPrefs
import java.util.Locale

abstract class BaseActivity<B : ViewBinding> : FragmentActivity() {
    lateinit var binding: B
    /**
     * This is read in the constructor, before attachBaseContext runs, so AppPrefs.init must
     * already have run. App.onCreate does that.
     */
    private val language = AppPrefs.language()

    abstract fun inflateBinding(): B

    abstract fun initView()

    override fun attachBaseContext(newBase: Context) {
        val config = Configuration(newBase.resources.configuration)
        config.setLocale(Locale(language))
        super.attachBaseContext(newBase.createConfigurationContext(config))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = inflateBinding()
        setContentView(binding.root)
        initView()
    }

    // A language picked while this screen was in the background shows once it is back in front.
    override fun onRestart() {
        super.onRestart()
        if (language != AppPrefs.language()) recreate()
    }

    fun addFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().add(android.R.id.content, fragment)
            .addToBackStack(null).commit()
    }
}
