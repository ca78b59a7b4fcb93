/*
 * Groups a wallpaper's id, category, views, price, video and thumbnail immutably.
 */
package com.torvaren.feature.model

import java.io.Serializable

data class VideoWallpaper(
    val id: Int,
    val category: String,
    val views: Int,
    val video: Video,
    val thumbnail: Thumbnail,
    val price: String
) : Serializable
