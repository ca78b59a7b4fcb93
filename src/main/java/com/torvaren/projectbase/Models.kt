/*
 * List-row models for the video screens. The annotated abstract models declare their state as
 * attributes. The hand-written models at the bottom keep private fields, set through chained
 * setters that return the model. All of them bind through shared helpers: bindVideo draws a
 * thumbnail with its badges and a fade-in, and bindLoading drives a pulsing placeholder. The
 * hand-written models get selection and debounced clicks from ClickableModel.
 */
package com.torvaren.projectbase

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyAttribute.Option.DoNotHash
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyModelClass
import com.bumptech.glide.Glide
import extensions.setOnSingleClick

// Epoxy's processor completes each abstract model below as the class of the same name ending in "_".

private fun View.text(id: Int) = findViewById<TextView>(id)

/**
 * Loads the thumbnail with the default preview as its placeholder and shows or hides the
 * downloaded and offline badges. It then fades the whole row in from transparent over animDuration
 * ms; with 0 the row appears at once.
 */
private fun View.bindVideo(thumbnail: String, downloaded: Boolean, offline: Boolean, animDuration: Long) {
    Glide.with(this).load(thumbnail).placeholder(R.drawable.preview_default).into(findViewById<ImageView>(R.id.ivThumb))
    findViewById<View>(R.id.ivDownloaded).isVisible = downloaded
    findViewById<View>(R.id.ivOffline).isVisible = offline
    alpha = 0f
    animate().alpha(1f).duration = animDuration
}

/**
 * Starts the shared pulse on this view, or clears any animation it is running. A recycled view
 * therefore stops pulsing when its new model is not loading.
 */
private fun View.bindLoading(isLoading: Boolean) = if (isLoading) startAnimation(pulse) else clearAnimation()

/**
 * Fades between full and 30% opacity: 700 ms down and 700 ms back, repeating without end, so one
 * cycle takes 1.4 s.
 */
private val pulse = AlphaAnimation(1f, 0.3f).apply {
    duration = 700
    repeatMode = Animation.REVERSE
    repeatCount = Animation.INFINITE
}

@EpoxyModelClass(layout = R.layout.item_home_top)
abstract class ItemHomeTopBindingModel : EpoxyModel<View>() {
    /**
     * Bound as given, with no formatting here.
     */
    @EpoxyAttribute lateinit var percent: String

    override fun bind(view: View) {
        view.text(R.id.tvPercent).text = percent
    }
}

@EpoxyModelClass(layout = R.layout.item_space)
abstract class ItemSpaceBindingModel : EpoxyModel<View>()

@EpoxyModelClass(layout = R.layout.item_title)
abstract class ItemTitleBindingModel : EpoxyModel<View>() {
    @EpoxyAttribute lateinit var title: String
    @EpoxyAttribute @JvmField var highlight = false
    @EpoxyAttribute @JvmField var showViewMore = false
    /**
     * DoNotHash keeps the listener out of the model's equality check. A new listener instance on a
     * rebuild therefore does not count as a change and does not force a rebind.
     */
    @EpoxyAttribute(DoNotHash) @JvmField var onClickViewMore: View.OnClickListener? = null

    override fun bind(view: View) {
        view.text(R.id.tvTitle).text = title
        // Both are opaque ARGB colours; the text is white when highlight is off.
        view.text(R.id.tvTitle).setTextColor(if (highlight) 0xFFFFC107.toInt() else 0xFFFFFFFF.toInt())
        view.text(R.id.tvViewMore).isVisible = showViewMore
        // A null listener clears any click handler left over from an earlier bind of a recycled
        // view.
        view.text(R.id.tvViewMore).setOnClickListener(onClickViewMore)
    }
}

@EpoxyModelClass(layout = R.layout.item_video)
abstract class ItemVideoBindingModel : EpoxyModel<View>() {
    @EpoxyAttribute lateinit var thumbnail: String
    @EpoxyAttribute @JvmField var videoId = 0
    @EpoxyAttribute @JvmField var isLoading = false
    @EpoxyAttribute @JvmField var isDownloaded = false
    @EpoxyAttribute @JvmField var isAvailableOffline = false
    @EpoxyAttribute @JvmField var animDuration = 0L
    @EpoxyAttribute(DoNotHash) @JvmField var onClick: View.OnClickListener? = null

    override fun bind(view: View) {
        view.bindVideo(thumbnail, isDownloaded, isAvailableOffline, animDuration)
        view.bindLoading(isLoading)
        view.setOnClickListener(onClick)
    }
}

@EpoxyModelClass(layout = R.layout.item_video_shimmer)
abstract class ItemVideoShimmerBindingModel : EpoxyModel<View>() {
    @EpoxyAttribute @JvmField var isLoading = false

    /**
     * The placeholder row pulses only while isLoading is set; otherwise it stays static.
     */
    override fun bind(view: View) = view.bindLoading(isLoading)
}

@EpoxyModelClass(layout = R.layout.item_category)
abstract class ItemCategoryBindingModel : EpoxyModel<View>() {
    @EpoxyAttribute lateinit var title: String
    @EpoxyAttribute lateinit var thumbnail1: String
    @EpoxyAttribute lateinit var thumbnail2: String
    @EpoxyAttribute lateinit var thumbnail3: String
    @EpoxyAttribute @JvmField var videoId1 = 0
    @EpoxyAttribute @JvmField var videoId2 = 0
    @EpoxyAttribute @JvmField var videoId3 = 0
    @EpoxyAttribute @JvmField var isDownloaded1 = false
    @EpoxyAttribute @JvmField var isDownloaded2 = false
    @EpoxyAttribute @JvmField var isDownloaded3 = false
    @EpoxyAttribute @JvmField var isAvailableOffline1 = false
    @EpoxyAttribute @JvmField var isAvailableOffline2 = false
    @EpoxyAttribute @JvmField var isAvailableOffline3 = false
    @EpoxyAttribute @JvmField var animDuration = 0L
    @EpoxyAttribute(DoNotHash) @JvmField var onClick1: View.OnClickListener? = null
    @EpoxyAttribute(DoNotHash) @JvmField var onClick2: View.OnClickListener? = null
    @EpoxyAttribute(DoNotHash) @JvmField var onClick3: View.OnClickListener? = null

    /**
     * The three thumbnail slots are bound the same way. Each slot takes its badges and listener
     * from the attributes with the matching number.
     */
    override fun bind(view: View) {
        view.text(R.id.tvTitle).text = title
        view.findViewById<View>(R.id.video1).bindVideo(thumbnail1, isDownloaded1, isAvailableOffline1, animDuration)
        view.findViewById<View>(R.id.video2).bindVideo(thumbnail2, isDownloaded2, isAvailableOffline2, animDuration)
        view.findViewById<View>(R.id.video3).bindVideo(thumbnail3, isDownloaded3, isAvailableOffline3, animDuration)
        view.findViewById<View>(R.id.video1).setOnClickListener(onClick1)
        view.findViewById<View>(R.id.video2).setOnClickListener(onClick2)
        view.findViewById<View>(R.id.video3).setOnClickListener(onClick3)
    }
}

@EpoxyModelClass(layout = R.layout.item_category_shimmer)
abstract class ItemCategoryShimmerBindingModel : EpoxyModel<View>() {
    @EpoxyAttribute @JvmField var isLoading = false

    override fun bind(view: View) = view.bindLoading(isLoading)
}

/** The hand-written models' selection and click: a click within clickDelay ms of the last one is ignored. */
abstract class ClickableModel : EpoxyModel<View>() {
    private var selected = false
    private var clickDelay = 0L
    private var onClick: (View) -> Unit = {}

    /**
     * Each setter returns the model itself, so calls can be chained when the model is built.
     */
    fun setSelected(selected: Boolean) = apply { this.selected = selected }

    fun clickDelay(clickDelay: Long) = apply { this.clickDelay = clickDelay }

    fun onClick(onClick: (View) -> Unit) = apply { this.onClick = onClick }

    override fun bind(view: View) {
        view.isSelected = selected
        // A fresh debounce timer is created on every bind. With the default clickDelay of 0, every
        // click runs.
        view.setOnSingleClick(clickDelay, onClick)
    }
}

class VideoWallpaperModel : ClickableModel() {
    private var thumbnailUrl = ""
    private var videoId = 0
    private var downloaded = false
    private var saved = false

    fun thumbnailUrl(thumbnailUrl: String) = apply { this.thumbnailUrl = thumbnailUrl }

    fun videoId(videoId: Int) = apply { this.videoId = videoId }

    fun setDownloaded(downloaded: Boolean) = apply { this.downloaded = downloaded }

    fun setSaved(saved: Boolean) = apply { this.saved = saved }

    override fun getDefaultLayout() = R.layout.item_video

    /**
     * super.bind runs first, so selection and click handling are set before the video content.
     * saved drives the offline badge, and no fade is used.
     */
    override fun bind(view: View) {
        super.bind(view)
        view.bindVideo(thumbnailUrl, downloaded, saved, 0L)
    }
}

class DownloadItemModel : ClickableModel() {
    private var title = ""

    fun title(title: String) = apply { this.title = title }

    override fun getDefaultLayout() = R.layout.item_download

    /**
     * Only the title is bound on top of selection and click handling.
     */
    override fun bind(view: View) {
        super.bind(view)
        view.text(R.id.tvTitle).text = title
    }
}

/**
 * Used as the only row when a list has nothing to show. It binds nothing beyond its layout.
 */
class EmptyModel : EpoxyModel<View>() {
    override fun getDefaultLayout() = R.layout.item_empty
}
