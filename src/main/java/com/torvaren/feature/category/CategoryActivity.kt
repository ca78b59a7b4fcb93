/*
 * Shows the videos of one home row, passed in as a serializable list under KEY_DATA. Tapping a
 * video opens the preview with its url and id.
 */
package com.torvaren.feature.category

import com.torvaren.baseapp.base.BaseActivity
import com.torvaren.epoxy.controller.CategoryVideoController
import com.torvaren.feature.model.VideoWallpaper
import com.torvaren.feature.preview.PreviewActivity
import databinding.ActivityCategoryBinding

class CategoryActivity : BaseActivity<ActivityCategoryBinding>() {

    companion object {
        const val KEY_DATA = "KEY_DATA"
    }

    override fun inflateBinding() = ActivityCategoryBinding.inflate(layoutInflater)

    override fun initView() {
        val controller = CategoryVideoController(this)
        controller.setOnClick { PreviewActivity.start(this, it.video.url, it.id) }
        binding.recyclerView.setController(controller)
        // Launching this screen without KEY_DATA makes this cast throw.
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        controller.setDataVideo(intent.getSerializableExtra(KEY_DATA) as List<VideoWallpaper>)
    }
}
