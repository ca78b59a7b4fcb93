/*
 * The home screen. It downloads the video list as JSON on the IO dispatcher, splits it into
 * trending, anime and swag rows, and hands those rows to HomeController on the main thread. If the
 * download or the parse fails, the controller's connection state is set to false instead. Tapping
 * a video opens the preview, and a row's "view more" opens CategoryActivity with that row's
 * videos.
 */
package com.torvaren.feature.main

import android.content.Intent
import android.os.BatteryManager
import com.google.gson.Gson
import com.torvaren.baseapp.base.BaseActivity
import com.torvaren.epoxy.controller.HomeController
import com.torvaren.feature.category.CategoryActivity
import com.torvaren.feature.download.DownloadActivity
import com.torvaren.feature.model.VideoWallpaper
import com.torvaren.feature.preview.PreviewActivity
import com.torvaren.feature.setting.SettingActivity
import com.torvaren.projectbase.R
import coroutine.CoroutineHelper
import databinding.ActivityMainBinding
import extensions.setOnSingleClick
import kotlinx.coroutines.Dispatchers
import java.net.URL

class MainActivity : BaseActivity<ActivityMainBinding>() {
    private val homeController = HomeController(this)

    // The trending, anime and swag rows, in the order of the "view more" index.
    private var rows = List(3) { emptyList<VideoWallpaper>() }

    override fun inflateBinding() = ActivityMainBinding.inflate(layoutInflater)

    override fun initView() {
        homeController.setOnClick { PreviewActivity.start(this, it.video.url, it.id) }
        homeController.setOnClickViewMore {
            // The list is wrapped in an ArrayList so that the Serializable overload of putExtra is
            // chosen. Until the fetch succeeds, every row is an empty list.
            startActivity(Intent(this, CategoryActivity::class.java).putExtra(CategoryActivity.KEY_DATA, ArrayList(rows[it])))
        }
        binding.recyclerView.setController(homeController)
        binding.btnSetting.setOnSingleClick { startActivity(Intent(this, SettingActivity::class.java)) }
        binding.btnDownload.setOnSingleClick { startActivity(Intent(this, DownloadActivity::class.java)) }
        val url = getString(R.string.base_url) + "videos.json"
        CoroutineHelper.launchData(Dispatchers.IO, {
            // runCatching turns network and JSON errors into a failed Result, so the main-thread
            // callback receives them instead of the app crashing.
            runCatching { Gson().fromJson(URL(url).readText(), Array<VideoWallpaper>::class.java).toList() }
        }) { result ->
            result.onSuccess { videos ->
                rows = listOf(videos.sortedByDescending { it.views }, videos.filter { it.category == "anime" }, videos.filter { it.category == "swag" })
                homeController.setDataTrending(rows[0])
                homeController.setDataAnime(rows[1])
                homeController.setDataSwag(rows[2])
            }.onFailure { homeController.isCheckConnected(false) }
        }
    }

    override fun onResume() {
        super.onResume()
        val batteryManager = getSystemService(BATTERY_SERVICE) as BatteryManager
        // Reads the battery capacity as a whole percent on every resume, so the header stays
        // current.
        homeController.setPercent(batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY))
    }
}
