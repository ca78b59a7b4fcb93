/*
 * Robolectric tests that drive the screens end to end, plus a runner that prints the home list.
 * The helpers launch activities, take the next started intent, pump the main looper while IO work
 * runs on real threads, click list rows, and serve the files under stubs/content over local HTTP
 * for tests that fetch. State shared between tests lives in AppPrefs, in the cache directory, and
 * in the premium flag, which is reset after each test.
 */
package com.torvaren

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.CarouselModel_
import com.airbnb.epoxy.EpoxyControllerAdapter
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import com.torvaren.batteryCharging.BatteryChargingActivity
import com.torvaren.epoxy.controller.HomeController
import com.torvaren.feature.alarm.SetAlarmActivity
import com.torvaren.feature.category.CategoryActivity
import com.torvaren.feature.download.DownloadActivity
import com.torvaren.feature.language.LanguageActivity
import com.torvaren.feature.main.MainActivity
import com.torvaren.feature.model.VideoWallpaper
import com.torvaren.feature.preview.PreviewActivity
import com.torvaren.feature.setting.AboutUsFragment
import com.torvaren.feature.setting.SettingActivity
import com.torvaren.projectbase.*
import dialog.RateDialog
import org.junit.Assert.*
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import prefs.AppPrefs
import user.UserState
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit

val app get() = RuntimeEnvironment.getApplication()

/**
 * setup carries the activity through create, start and resume, so initView and onResume have both
 * run when this returns.
 */
inline fun <reified T : Activity> launch(intent: Intent = Intent()) = Robolectric.buildActivity(T::class.java, intent).setup()

/**
 * Takes the next intent started by the app off Robolectric's queue, so each call returns a later
 * one.
 */
fun started() = shadowOf(app).nextStartedActivity

/** Runs the main looper until condition holds, while work on Dispatchers.IO runs on its own threads. */
fun waitUntil(condition: () -> Boolean) {
    // Up to 400 rounds of 25 ms each, about 10 s, before giving up.
    repeat(400) {
        // Runs queued main-thread work, including the launchData callbacks that are posted once
        // their IO block finishes.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(25)
    }
    throw AssertionError("timed out")
}

val RecyclerView.models get() = (adapter as EpoxyControllerAdapter).copyOfModels

/** Clicks the row at position, or the view with viewId inside it. */
fun RecyclerView.clickItem(position: Int, viewId: Int = View.NO_ID) {
    // The row is scrolled to and laid out first, because only a laid-out row has a view holder
    // that can be clicked.
    scrollToPosition(position)
    shadowOf(Looper.getMainLooper()).idle()
    val row = findViewHolderForAdapterPosition(position)!!.itemView
    (row.findViewById(viewId) ?: row).performClick()
}

/** Runs block while stubs/content is served on loopback at the content server's address, as the stand-in does. */
fun <T> withContent(block: () -> T): T {
    val server = HttpServer.create(InetSocketAddress("localhost", 8080), 0)
    server.createContext("/") { exchange ->
        val file = File("stubs/content" + exchange.requestURI.path)
        // A length of -1 tells HttpServer there is no body, which the 404 response needs.
        exchange.sendResponseHeaders(if (file.isFile) 200 else 404, if (file.isFile) file.length() else -1)
        if (file.isFile) file.inputStream().use { it.copyTo(exchange.responseBody) }
        exchange.close()
    }
    server.start()
    try {
        return block()
    } finally {
        // The server stops without delay so the next test can bind port 8080 again.
        server.stop(0)
    }
}

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * Read from the same file the server serves, so the expectations match what the home fetch
     * receives.
     */
    private val videos = Gson().fromJson(File("stubs/content/videos.json").readText(), Array<VideoWallpaper>::class.java).toList()

    @After
    fun notPremium() {
        // The premium flag is global and would otherwise carry into later tests.
        UserState.isPremium = false
    }

    @Test
    fun homeListIsFilledFromTheContentServer() = withContent {
        val list = launch<MainActivity>().get().binding.recyclerView
        // A filled category row marks the fetch as done.
        waitUntil { list.models.any { it is ItemCategoryBindingModel_ } }
        val trending = list.models.filterIsInstance<CarouselModel_>().single().models()
        // Trending holds every video, ordered by views with the highest first.
        assertEquals(listOf(4, 1, 6, 2, 8, 3, 5), trending.map { (it as ItemVideoBindingModel_).videoId() })
        val titles = list.models.filterIsInstance<ItemTitleBindingModel_>()
        assertEquals(listOf("Trending", "Anime", "Swag"), titles.map { it.title() })
        // Taps "view more" on the third title, which is the swag row.
        list.clickItem(list.models.indexOf(titles[2]), R.id.tvViewMore)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        assertEquals(listOf(4, 5, 6), (started().getSerializableExtra(CategoryActivity.KEY_DATA) as List<VideoWallpaper>).map { it.id })
    }

    @Test
    fun homeListShowsPlaceholdersOfflineOrForShortRows() {
        // No server runs in this test, so the fetch fails and placeholders are expected.
        val list = launch<MainActivity>().get().binding.recyclerView
        waitUntil { list.models.any { it is ItemCategoryShimmerBindingModel_ } }
        assertEquals(3, list.models.filterIsInstance<CarouselModel_>().single().models().count { it is ItemVideoShimmerBindingModel_ })
        // A controller fed directly: an anime row of only two videos is expected to still show the
        // category placeholder.
        val home = HomeController(app).apply { setDataTrending(videos); setDataAnime(videos.take(2)); setDataSwag(videos) }
        waitUntil { home.adapter.copyOfModels.any { it is ItemCategoryShimmerBindingModel_ } }
    }

    @Test
    fun categoryListsTheRowAndOpensThePreview() {
        val list = launch<CategoryActivity>(Intent().putExtra(CategoryActivity.KEY_DATA, ArrayList(videos.take(3)))).get().binding.recyclerView
        // Expects one model per passed video, with no placeholders.
        waitUntil { list.models.size == 3 && list.models.all { it is VideoWallpaperModel } }
        list.clickItem(1)
        val preview = started()
        assertEquals(videos[1].video.url, preview.getStringExtra(PreviewActivity.keyPath()))
        // Row 1 carries the second video's url and its id, 2.
        assertEquals(2, preview.getIntExtra(PreviewActivity.keyId(), 0))
    }

    @Test
    fun previewFetchesTheMediaIntoTheCacheAndApplies() = withContent {
        val preview = launch<PreviewActivity>(Intent().putExtra(PreviewActivity.keyPath(), videos[0].video.url).putExtra(PreviewActivity.keyId(), 1)).get()
        waitUntil { preview.binding.videoView.visibility == View.VISIBLE }
        // The file name is the last segment of the video's url, inside a folder named after the
        // id.
        val file = File(app.cacheDir, "media/1/anime1.mp4")
        // Equal lengths show that the whole file was copied.
        assertEquals(File("stubs/content/media/anime1.mp4").length(), file.length())
        preview.binding.btnApply.performClick()
        // A charging screen opened afterwards plays the applied path.
        assertEquals(file.path, shadowOf(launch<BatteryChargingActivity>().get().binding.videoPreview).videoPath)
    }

    @Test
    fun downloadsListTheMediaFoldersAndOpenThePreview() {
        val downloads = launch<DownloadActivity>()
        val list = downloads.get().binding.recyclerView
        // An empty cache gives a single empty row.
        waitUntil { list.models.singleOrNull() is EmptyModel }
        File(app.cacheDir, "media/3").mkdirs()
        File(app.cacheDir, "media/5").mkdirs()
        // Pausing and resuming the screen is expected to reread the cache folders.
        downloads.pause().resume()
        waitUntil { list.models.size == 2 && list.models.all { it is DownloadItemModel } }
        list.clickItem(0)
        val preview = started()
        // Empty folders are passed on by their own path, and the folder name is read back as the
        // id.
        assertEquals(File(app.cacheDir, "media/3").path, preview.getStringExtra(PreviewActivity.keyPath()))
        assertEquals(3, preview.getIntExtra(PreviewActivity.keyId(), 0))
    }

    @Test
    fun chargingScreenPlaysTheAppliedVideoAndClosesAfterItsSeconds() {
        // An upper-case extension still counts as video.
        AppPrefs.setPreviewPath("/media/7/clip.MP4")
        val charging = launch<BatteryChargingActivity>().get()
        assertEquals("/media/7/clip.MP4", shadowOf(charging.binding.videoPreview).videoPath)
        assertEquals(View.INVISIBLE, charging.binding.ivPreview.visibility)
        assertTrue(charging.binding.batteryPercent.text.endsWith("%"))
        // The hour may have a leading zero or not, followed by two-digit minutes.
        assertTrue(charging.binding.tvHourMinute.text.matches(Regex("\\d{1,2}:\\d\\d")))
        // Nine seconds leave the screen open. One more second reaches the default of 10 auto-close
        // seconds and finishes it.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS)
        assertFalse(charging.isFinishing)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(charging.isFinishing)
    }

    @Test
    fun chargingScreenShowsAnImageAndClosesWithoutPreviewOrOnClose() {
        AppPrefs.setPreviewPath("/media/8/still.png")
        val charging = launch<BatteryChargingActivity>()
        // A path that is not an mp4 leaves the video view without a path and shows the default
        // preview image.
        assertNull(shadowOf(charging.get().binding.videoPreview).videoPath)
        assertEquals(R.drawable.preview_default, shadowOf(charging.get().binding.ivPreview.drawable).createdFromResId)
        // Delivering a CLOSE_ACTIVITY intent to the open screen finishes it.
        charging.newIntent(Intent().putExtra("CLOSE_ACTIVITY", true))
        assertTrue(charging.get().isFinishing)
        // With no preview path, the screen finishes right away.
        AppPrefs.setPreviewPath("")
        assertTrue(launch<BatteryChargingActivity>().get().isFinishing)
    }

    @Test
    fun chargerOpensAndClosesTheChargingScreen() {
        AppPrefs.setPreviewPath("/media/8/still.png")
        // The receiver registered in App.onCreate starts the charging screen, and the test builds
        // the screen from that intent.
        app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        ShadowLooper.idleMainLooper()
        val charging = Robolectric.buildActivity(BatteryChargingActivity::class.java, started()).setup()
        // While the screen is active, a disconnect starts it again with CLOSE_ACTIVITY true.
        app.sendBroadcast(Intent(Intent.ACTION_POWER_DISCONNECTED))
        ShadowLooper.idleMainLooper()
        charging.newIntent(started())
        assertTrue(charging.get().isFinishing)
    }

    @Test
    fun settingsKeepTheSoundSwitchAndOpenEachScreen() {
        val screen = launch<SettingActivity>().get()
        // The percent line stays hidden while show_percent is false, which is its default.
        assertEquals(View.GONE, screen.binding.percentText.visibility)
        screen.binding.rowSwitch.performClick()
        assertEquals(R.drawable.ic_sound_off, shadowOf(screen.binding.ivSwitch.drawable).createdFromResId)
        // Reopening the preferences and creating a new settings screen shows that the choice was
        // stored.
        AppPrefs.init(app)
        assertEquals(R.drawable.ic_sound_off, shadowOf(launch<SettingActivity>().get().binding.ivSwitch.drawable).createdFromResId)
        screen.binding.llLanguage.performClick()
        // The language screen is expected to open with SETTING set to true.
        assertTrue(started().getBooleanExtra("SETTING", false))
        screen.binding.btnSetAlarm.performClick()
        assertEquals(SetAlarmActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun setAlarmChoosesThePercentThatSettingsShow() {
        val alarm = launch<SetAlarmActivity>().get()
        // Setting progress in code fires the listener, so 80 is stored.
        alarm.binding.seekBar.progress = 80
        // Clicking the switch turns show_percent on from its default of off.
        alarm.binding.switchAlarm.performClick()
        val screen = launch<SettingActivity>().get()
        assertEquals(View.VISIBLE, screen.binding.percentText.visibility)
        assertTrue(screen.binding.percentText.text.contains("80%"))
    }

    @Test
    fun languagePickStoresAndAppliesTheLocale() {
        val languages = launch<LanguageActivity>(Intent().putExtra("SETTING", true)).get()
        // One row per entry of Language.languageList.
        assertEquals(18, languages.binding.container.childCount)
        languages.binding.container.getChildAt(1).performClick()
        assertTrue(languages.isFinishing)
        // Row 1 stores de, which a newly created screen applies through attachBaseContext.
        assertEquals("de", launch<SettingActivity>().get().resources.configuration.locales[0].language)
    }

    @Test
    fun aboutUsShowsTheVersionAndGoesBack() {
        val screen = launch<SettingActivity>().get()
        screen.binding.llAboutUs.performClick()
        // Fragment transactions commit asynchronously, so the looper runs before the fragment is
        // looked up.
        ShadowLooper.idleMainLooper()
        val about = (screen.supportFragmentManager.fragments.single() as AboutUsFragment).requireView()
        assertEquals("Version 1.0", about.findViewById<android.widget.TextView>(R.id.tvVersion).text)
        about.findViewById<View>(R.id.ivBack).performClick()
        ShadowLooper.idleMainLooper()
        // Back pops the about screen off the back stack.
        assertTrue(screen.supportFragmentManager.fragments.isEmpty())
    }

    @Test
    fun rateOpensTheStorePageOrTheFeedbackMailForPremium() {
        val screen = launch<SettingActivity>().get()
        screen.binding.btnRate.performClick()
        ShadowLooper.idleMainLooper()
        // The settings screen is expected to show the dialog under the tag "tag".
        val dialog = screen.supportFragmentManager.findFragmentByTag("tag") as RateDialog
        dialog.requireView().findViewById<View>(R.id.btnRate).performClick()
        assertEquals("market://details?id=com.torvaren.projectbase", started().dataString)
        ShadowLooper.idleMainLooper()
        // The dialog dismisses itself after starting the store page.
        assertNull(screen.supportFragmentManager.findFragmentByTag("tag"))
        // Premium users are expected to get a feedback mail intent instead of the dialog.
        UserState.isPremium = true
        screen.binding.btnRate.performClick()
        assertEquals("mailto:feedback@mail.example?subject=com.torvaren.projectbase&body=", started().dataString)
    }
}

/**
 * Not a test: the README's start command. It opens the manifest's launcher activity against the
 * running content stand-in and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartHome {
    @Test
    fun start() {
        // The launcher activity is read from the manifest rather than named in code, so this
        // runner follows whatever the manifest declares.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Cast to MainActivity's class so that its binding can be read.
        val activity = Robolectric.buildActivity(Class.forName(launcher.component!!.className) as Class<MainActivity>, launcher).setup().get()
        val list = activity.binding.recyclerView
        // Needs the content server running, because this waits for the home list to show a filled
        // category row.
        waitUntil { list.models.any { it is ItemCategoryBindingModel_ } }
        // Prints one line per row: a title with its video count, which is three for each category
        // row.
        list.models.forEach {
            when (it) {
                is ItemTitleBindingModel_ -> print(it.title() + ": ")
                is CarouselModel_ -> println("${it.models().size} videos")
                is ItemCategoryBindingModel_ -> println("3 videos")
            }
        }
    }
}
