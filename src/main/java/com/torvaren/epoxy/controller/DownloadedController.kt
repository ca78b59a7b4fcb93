/*
 * Lists cached downloads as Epoxy items, each built from a title/path pair returned by
 * MediaUtils.getAllMediaInCache, with a full-width empty model when there are none.
 * getListDownload fetches the pairs on the IO dispatcher, replaces the list and requests a
 * rebuild. A click passes the pair's second value, the path, to the setOnClick callback.
 */
package com.torvaren.epoxy.controller

import android.content.Context
import com.airbnb.epoxy.EpoxyController
import com.torvaren.projectbase.DownloadItemModel
import com.torvaren.projectbase.EmptyModel
import com.torvaren.ultis.MediaUtils
import coroutine.CoroutineHelper
import kotlinx.coroutines.Dispatchers

class DownloadedController(
	private val context: Context,
) : EpoxyController() {
	private val listDataDownload = arrayListOf<Pair<String, String>>()

	/**
	 * This must be set through setOnClick before any item is clicked, or the lateinit access
	 * throws.
	 */
	private lateinit var callback: (String) -> Unit

	override fun buildModels() {
		if (listDataDownload.isEmpty()) {
			EmptyModel().apply {
				id("empty")
				// Empty state spans the full row
				spanSizeOverride { totalSpanCount, _, _ ->
					totalSpanCount
				}
			}.also { add(it) }
		}
		listDataDownload.forEach {
			DownloadItemModel().apply {
				id(it.hashCode())
				title(it.first)
				setSelected(false)
				clickDelay(500)
				onClick { _ ->
					callback.invoke(it.second)
				}
			}.also { i -> add(i) }
		}
	}

	fun getListDownload() {
		CoroutineHelper.launchData(Dispatchers.IO, { MediaUtils.getAllMediaInCache(context) }) {
			listDataDownload.clear()
			listDataDownload.addAll(it)
			requestModelBuild()
		}
	}

	fun setOnClick(callback: (String) -> Unit) {
		this.callback = callback
	}
}
