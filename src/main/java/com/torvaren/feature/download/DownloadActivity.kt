/*
 * Shows downloaded videos through a DownloadedController and reloads them whenever the screen
 * resumes. Tapping an item logs a tracking event, then shows an interstitial whose action opens
 * the preview for that path.
 */
package com.torvaren.feature.download

import android.view.View
import com.torvaren.baseapp.base.BaseActivity
import com.torvaren.epoxy.controller.DownloadedController
import com.torvaren.ultis.TrackingEvent
import com.tech.libAds.ad.inter.InterAds
import databinding.ActivityDownloadBinding

class DownloadActivity : BaseActivity<ActivityDownloadBinding>() {

	lateinit var downloadController: DownloadedController

	private fun onBackClicked(view: View) {
		onBackPressed()
	}

	override fun inflateBinding(): ActivityDownloadBinding {
		return ActivityDownloadBinding.inflate(layoutInflater)
	}

	override fun initView() {
		binding.btnBack.setOnClickListener(::onBackClicked)
		downloadController = DownloadedController(this)
		binding.recyclerView.setControllerAndBuildModels(downloadController)
		// This is set before refreshDownloads, so the callback exists by the time any item is
		// built.
		downloadController.setOnClick { path ->
			TrackingEvent.init(this)
				.logEvent("DOWNLOAD_CLICK_ITEM")
			InterAds.showInter(
				"inter_screen_download_item_video",
				action = OpenPreviewAction(this, path))
		}
		refreshDownloads()
	}

	fun refreshDownloads() {
		downloadController.getListDownload()
	}

	override fun onResume() {
		super.onResume()
		// Reloading here makes files added or removed while away appear on return.
		refreshDownloads()
	}

}
