/*
 * Fetches one video's media into the cache on the IO dispatcher. An mp4 is played in a loop;
 * anything else is shown as an image. On apply, the cached file's path is stored as the preview
 * path and the screen closes. Apply does nothing until the fetch has delivered a file, and a
 * failed fetch leaves media null.
 */
package com.torvaren.feature.preview

import android.content.Context
import android.content.Intent
import com.bumptech.glide.Glide
import com.torvaren.baseapp.base.BaseActivity
import com.torvaren.projectbase.R
import com.torvaren.ultis.MediaUtils
import coroutine.CoroutineHelper
import databinding.ActivityPreviewBinding
import extensions.setOnSingleClick
import kotlinx.coroutines.Dispatchers
import prefs.AppPrefs
import utils.visible
import java.io.File

class PreviewActivity : BaseActivity<ActivityPreviewBinding>() {

    companion object {
        fun keyPath() = "KEY_PATH"

        fun keyId() = "KEY_ID"

        fun start(context: Context, path: String, id: Int) {
            context.startActivity(Intent(context, PreviewActivity::class.java).putExtra(keyPath(), path).putExtra(keyId(), id))
        }
    }

    private var media: File? = null

    override fun inflateBinding() = ActivityPreviewBinding.inflate(layoutInflater)

    override fun initView() {
        // A missing path falls back to an empty string, and a missing id falls back to 0.
        val path = intent.getStringExtra(keyPath()).orEmpty()
        val id = intent.getIntExtra(keyId(), 0)
        binding.btnApply.setOnSingleClick {
            media?.let {
                AppPrefs.setPreviewPath(it.path)
                finish()
            }
        }
        CoroutineHelper.launchData(Dispatchers.IO, { runCatching { MediaUtils.getMediaFile(this, id, path) } }) {
            it.onSuccess(::show)
        }
    }

    private fun show(file: File) {
        media = file
        // The extension is matched without regard to case, so clip.MP4 also plays as video.
        if (file.extension.equals("mp4", ignoreCase = true)) {
            binding.videoView.visible()
            binding.videoView.setVideoPath(file.path)
            // Looping is set once the player is prepared, and only then does playback start.
            binding.videoView.setOnPreparedListener { mp ->
                mp.isLooping = true
                binding.videoView.start()
            }
        } else {
            Glide.with(this).load(file).placeholder(R.drawable.preview_default).into(binding.ivPreview)
        }
    }
}
