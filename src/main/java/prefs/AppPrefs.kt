/*
 * Holds the app settings in one private SharedPreferences file. init must run before any accessor
 * because prefs is lateinit, and App.onCreate calls it first. Each getter supplies its default
 * when the key is absent. Setters write to disk asynchronously with apply, but reads see the new
 * value at once.
 */
package prefs

import android.content.Context
import android.content.SharedPreferences
import java.util.Locale

object AppPrefs {
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
    }

    var isSoundOn: Boolean
        get() = prefs.getBoolean("sound_on", true)
        set(value) = prefs.edit().putBoolean("sound_on", value).apply()

    fun percent() = prefs.getInt("percent", 100)

    fun setPercent(percent: Int) = prefs.edit().putInt("percent", percent).apply()

    fun shouldShowPercent() = prefs.getBoolean("show_percent", false)

    fun setShowPercent(show: Boolean) = prefs.edit().putBoolean("show_percent", show).apply()

    fun getAutoCloseSeconds() = prefs.getInt("auto_close_seconds", 10)

    fun getPreviewPath() = prefs.getString("preview_path", "")!!

    fun setPreviewPath(path: String) = prefs.edit().putString("preview_path", path).apply()

    /**
     * Falls back to the device language until a language has been picked.
     */
    fun language() = prefs.getString("language", Locale.getDefault().language)!!

    fun setLanguage(locale: String) = prefs.edit().putString("language", locale).apply()
}
