/*
 * Opens PreviewActivity for a cached file path, and is passed to the interstitial as its action.
 */
package com.torvaren.feature.download

import android.content.Intent
import com.torvaren.feature.preview.PreviewActivity

class OpenPreviewAction(private val activity: DownloadActivity, private val path: String) :
	() -> Unit {
	override fun invoke() {
		val intent = Intent(activity, PreviewActivity::class.java)
		intent.putExtra(PreviewActivity.keyPath(), path)
		// For ".../42" the id is 42. A last segment that is not a number throws
		// NumberFormatException.
		intent.putExtra(PreviewActivity.keyId(), path.substringAfterLast("/").toInt())
		activity.startActivity(intent)
	}
}
