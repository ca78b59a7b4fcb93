// View bindings of the screens' layouts, written by hand: each holds the views that its screen uses.
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import android.widget.VideoView
import androidx.viewbinding.ViewBinding
import com.airbnb.epoxy.EpoxyRecyclerView
import com.torvaren.projectbase.R

/**
 * Base class of the hand-written bindings. It holds the inflated root that screens pass to
 * setContentView, and every view is looked up beneath that root once, when the binding is built.
 */
abstract class LayoutBinding(private val rootView: View) : ViewBinding {
    override fun getRoot() = rootView

    /**
     * The view type comes from the property the result is assigned to, with no check here. A view
     * of another class throws ClassCastException when the binding is built.
     */
    protected fun <T : View> view(id: Int): T = rootView.findViewById(id)
}

/**
 * Each binding's companion object extends this class with its own layout and constructor.
 * Binding.inflate(layoutInflater) then inflates the layout and wraps its root, as
 * BaseActivity.inflateBinding expects.
 */
open class Inflater<B>(private val layout: Int, private val create: (View) -> B) {
    /**
     * The layout is inflated with no parent view and is not attached; the screen or fragment
     * attaches the root itself.
     */
    fun inflate(inflater: LayoutInflater) = create(inflater.inflate(layout, null))
}

/**
 * Home screen: the video list plus the settings and downloads buttons.
 */
class ActivityMainBinding(root: View) : LayoutBinding(root) {
    val recyclerView: EpoxyRecyclerView = view(R.id.recyclerView)
    val btnSetting: View = view(R.id.btnSetting)
    val btnDownload: View = view(R.id.btnDownload)

    companion object : Inflater<ActivityMainBinding>(R.layout.activity_main, ::ActivityMainBinding)
}

class ActivityCategoryBinding(root: View) : LayoutBinding(root) {
    val recyclerView: EpoxyRecyclerView = view(R.id.recyclerView)

    companion object : Inflater<ActivityCategoryBinding>(R.layout.activity_category, ::ActivityCategoryBinding)
}

/**
 * Downloads screen: the back button and the list of cached media.
 */
class ActivityDownloadBinding(root: View) : LayoutBinding(root) {
    val btnBack: View = view(R.id.btnBack)
    val recyclerView: EpoxyRecyclerView = view(R.id.recyclerView)

    companion object : Inflater<ActivityDownloadBinding>(R.layout.activity_download, ::ActivityDownloadBinding)
}

/**
 * Charging screen: the video or image preview, the clock, the date and the battery percent.
 */
class BatteryChargingBinding(root: View) : LayoutBinding(root) {
    val videoPreview: VideoView = view(R.id.videoPreview)
    val ivPreview: ImageView = view(R.id.ivPreview)
    val tvHourMinute: TextView = view(R.id.tvHourMinute)
    val tvDate: TextView = view(R.id.tvDate)
    val batteryPercent: TextView = view(R.id.batteryPercent)

    companion object : Inflater<BatteryChargingBinding>(R.layout.battery_charging, ::BatteryChargingBinding)
}

class ActivityPreviewBinding(root: View) : LayoutBinding(root) {
    val videoView: VideoView = view(R.id.videoView)
    val ivPreview: ImageView = view(R.id.ivPreview)
    val btnApply: View = view(R.id.btnApply)

    companion object : Inflater<ActivityPreviewBinding>(R.layout.activity_preview, ::ActivityPreviewBinding)
}

/**
 * Settings screen: the percent line, the sound row with its icon, and the entries that open the
 * alarm, rate, language and about screens.
 */
class SettingBinding(root: View) : LayoutBinding(root) {
    val ivBack: View = view(R.id.ivBack)
    val percentText: TextView = view(R.id.percentText)
    val rowSwitch: View = view(R.id.rowSwitch)
    val ivSwitch: ImageView = view(R.id.ivSwitch)
    val btnSetAlarm: View = view(R.id.btnSetAlarm)
    val btnRate: View = view(R.id.btnRate)
    val llLanguage: View = view(R.id.llLanguage)
    val llAboutUs: View = view(R.id.llAboutUs)

    companion object : Inflater<SettingBinding>(R.layout.setting, ::SettingBinding)
}

/**
 * Percent picker: the seek bar, and the switch whose label shows the chosen percent.
 */
class ActivitySetAlarmBinding(root: View) : LayoutBinding(root) {
    val seekBar: SeekBar = view(R.id.seekBar)
    val switchAlarm: Switch = view(R.id.switchAlarm)

    companion object : Inflater<ActivitySetAlarmBinding>(R.layout.activity_set_alarm, ::ActivitySetAlarmBinding)
}

/**
 * Language screen: the container that rows are added to at runtime.
 */
class ActivityLanguageBinding(root: View) : LayoutBinding(root) {
    val container: LinearLayout = view(R.id.container)

    companion object : Inflater<ActivityLanguageBinding>(R.layout.activity_language, ::ActivityLanguageBinding)
}

class FragmentAboutUsBinding(root: View) : LayoutBinding(root) {
    val ivBack: View = view(R.id.ivBack)
    val tvVersion: TextView = view(R.id.tvVersion)

    companion object : Inflater<FragmentAboutUsBinding>(R.layout.fragment_about_us, ::FragmentAboutUsBinding)
}

/**
 * Rate dialog: the button that opens the store page and the button that postpones.
 */
class DialogRateBinding(root: View) : LayoutBinding(root) {
    val btnRate: View = view(R.id.btnRate)
    val btnLater: View = view(R.id.btnLater)

    companion object : Inflater<DialogRateBinding>(R.layout.dialog_rate, ::DialogRateBinding)
}
