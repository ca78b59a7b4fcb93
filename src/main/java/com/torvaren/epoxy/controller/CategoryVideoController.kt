/*
 * Renders video wallpapers as Epoxy models, or three loading placeholders when the list is empty
 * or the connection flag is false. setDataVideo replaces the list and requests a rebuild.
 * buildModels checks each video's media folder through MediaUtils and routes clicks to the
 * setOnClick callback. getListDownload loads cached media on the IO dispatcher before it rebuilds.
 */
package com.torvaren.epoxy.controller

import android.content.Context
import com.airbnb.epoxy.EpoxyController
import com.torvaren.feature.model.VideoWallpaper
import com.torvaren.projectbase.ItemVideoShimmerBindingModel_
import com.torvaren.projectbase.VideoWallpaperModel
import com.torvaren.ultis.MediaUtils
import coroutine.CoroutineHelper
import kotlinx.coroutines.Dispatchers

class CategoryVideoController(
	private val context: Context,
) : EpoxyController() {
	private val listData = arrayListOf<VideoWallpaper>()
	private val listDataDownload = arrayListOf<Pair<String, String>>()

	private var isConnected = true

	private lateinit var callback: (VideoWallpaper) -> Unit

	private fun doesMediaFolderExist(id: Int): Boolean {
		return MediaUtils.getItemVideoWithIdExists(context, id)
	}

	override fun buildModels() {
		if (listData.isNotEmpty() && isConnected) {
			listData.forEach {
				VideoWallpaperModel().apply {
					id(it.hashCode())
					thumbnailUrl(it.thumbnail.url)
					videoId(it.id)
					setSelected(false)
					// The downloaded and saved flags come from the same media-folder lookup, so
					// they always match.
					setDownloaded(doesMediaFolderExist(it.id))
					setSaved(doesMediaFolderExist(it.id))
					clickDelay(500)
					onClick { _ ->
						callback.invoke(it)
					}
				}.also { i -> add(i) }
			}
		} else {
			// Placeholder loading items shown when there is no data or no connection
			add(ItemVideoShimmerBindingModel_().apply {
				// Fixed ids 0 to 2 keep the three placeholders stable across rebuilds.
				id(0L)
				isLoading(true)
			})
			add(ItemVideoShimmerBindingModel_().apply {
				id(1L)
				isLoading(true)
			})
			add(ItemVideoShimmerBindingModel_().apply {
				id(2L)
				isLoading(true)
			})
		}
	}

	fun checkDataEmpty(): Boolean {
		return listData.isEmpty()
	}

	fun getListDownload() {
		CoroutineHelper.launchData(Dispatchers.IO, { MediaUtils.getAllMediaInCache(context) }) {
			listDataDownload.clear()
			listDataDownload.addAll(it)
			requestModelBuild()
		}
	}

	fun isCheckConnected(isConnected: Boolean) {
		this.isConnected = isConnected
		// Only going offline forces a rebuild here. A true value takes effect at the next rebuild,
		// for example one from setDataVideo.
		if (!isConnected) {
			requestModelBuild()
		}
	}

	fun setDataVideo(data: List<VideoWallpaper>) {
		listData.clear()
		listData.addAll(data)
		requestModelBuild()
	}

	fun setOnClick(callback: (VideoWallpaper) -> Unit) {
		this.callback = callback
	}
}
