/*
 * Collects the trending, anime and swag lists from three setters and rebuilds the Epoxy models
 * once every list has at least one item. That rebuild runs indirectly: checkRequestModelBuild
 * calls getListDownload, which loads cached media on the IO dispatcher and requests a build when
 * the result arrives. setPercent and going offline request a build directly. Both click callbacks
 * are lateinit and must be set before any item can be clicked.
 */
package com.torvaren.epoxy.controller

import android.content.Context
import com.airbnb.epoxy.Carousel
import com.airbnb.epoxy.CarouselModel_
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.EpoxyModel
import com.torvaren.feature.model.VideoWallpaper
import com.torvaren.projectbase.ItemCategoryBindingModel_
import com.torvaren.projectbase.ItemCategoryShimmerBindingModel_
import com.torvaren.projectbase.ItemHomeTopBindingModel_
import com.torvaren.projectbase.ItemSpaceBindingModel_
import com.torvaren.projectbase.ItemTitleBindingModel_
import com.torvaren.projectbase.ItemVideoBindingModel_
import com.torvaren.projectbase.ItemVideoShimmerBindingModel_
import com.torvaren.projectbase.R
import com.torvaren.ultis.MediaUtils
import coroutine.CoroutineHelper
import kotlinx.coroutines.Dispatchers

/**
 * Builds the home list: a header with the battery level, a trending carousel, then the anime and
 * swag rows, three videos each. Shimmer placeholders fill each section while its data is missing
 * or short, or the device is offline.
 */
class HomeController(private val context: Context) : EpoxyController() {
    /**
     * Calling this before setOnClick has run throws UninitializedPropertyAccessException, so the
     * setter must come first.
     */
    private lateinit var callback: (VideoWallpaper) -> Unit
    /**
     * Receives the section index: 0 for trending, 1 for anime and 2 for swag.
     */
    private lateinit var callbackViewMore: (Int) -> Unit
    private val listDataTrending = arrayListOf<VideoWallpaper>()
    /**
     * Its contents are replaced wholesale by each getListDownload result.
     */
    private val listDataDownload = arrayListOf<Pair<String, String>>()
    /**
     * Starts true, so data is shown before any connectivity report arrives.
     */
    private var isConnected = true
    private var batteryPercent = "100%"

    private val listDataAnime = arrayListOf<VideoWallpaper>()
    private val listDataSwag = arrayListOf<VideoWallpaper>()

    /**
     * The gate needs all three lists to be non-empty; for example, after only setDataTrending and
     * setDataAnime nothing is rebuilt, and an empty list passed to any setter never triggers a
     * build.
     */
    private fun checkRequestModelBuild() {
        if (listDataSwag.isNotEmpty() && listDataTrending.isNotEmpty() && listDataAnime.isNotEmpty()) {
            getListDownload()
        }
    }

    /**
     * Called twice for each video, once for the downloaded flag and once for the offline flag, so
     * both flags always match.
     */
    private fun doesMediaFolderExist(id: Int): Boolean {
        return MediaUtils.getItemVideoWithIdExists(context, id)
    }

    override fun buildModels() {
        //-----------------------------------------------------------------------------------HEADER
        Carousel.setDefaultGlobalSnapHelperFactory(CenterSnapHelperFactory())
        val top = ItemHomeTopBindingModel_()
            .id("ctnTop")
            .percent(batteryPercent)
        add(top)
        val spacerTop = ItemSpaceBindingModel_()
        spacerTop.id(spacerTop.hashCode())
        add(spacerTop)

        val titleTrending = ItemTitleBindingModel_()
            .id("titleTrending")
            .title(context.getString(R.string.trending))
            .highlight(true)
            .showViewMore(true)
            .onClickViewMore {
                callbackViewMore(
                    0
                )
            }
        add(titleTrending)

        //-----------------------------------------------------------------------------------TRENDING
        val listItemTrendingModel = mutableListOf<EpoxyModel<*>>()
        val trendingCarousel = CarouselModel_()
            .id("list_trending")
        // Real items need both data and a connection; otherwise three shimmer items with ids 0, 1
        // and 2 stand in.
        if (listDataTrending.isNotEmpty() && isConnected) {
            listDataTrending.forEach {
                listItemTrendingModel.add(
                    ItemVideoBindingModel_().id(it.id)
                        .thumbnail(it.thumbnail.url)
                        .videoId(it.id)
                        .isLoading(false)
                        .isDownloaded(doesMediaFolderExist(it.id))
                        .isAvailableOffline(doesMediaFolderExist(it.id))
                        .animDuration(500L)
                        .onClick { _ -> callback(it) }
                )
            }
        } else {
            // These ids sit inside the carousel's own model list, so they do not clash with the
            // top-level shimmer ids 0 and 1 used below.
            listItemTrendingModel.add(ItemVideoShimmerBindingModel_().id(0L).isLoading(true))
            listItemTrendingModel.add(ItemVideoShimmerBindingModel_().id(1L).isLoading(true))
            listItemTrendingModel.add(ItemVideoShimmerBindingModel_().id(2L).isLoading(true))
        }
        trendingCarousel.models(listItemTrendingModel)
        trendingCarousel.addTo(this)

        //-----------------------------------------------------------------------------------ANIME
        if (listDataAnime.size >= 3 && listDataSwag.size >= 3 && isConnected) {

            val titleAnime = ItemTitleBindingModel_()
                .id("titleAnime")
                .title(context.getString(R.string.anime))
                .highlight(false)
                .showViewMore(true)
                .onClickViewMore { callbackViewMore(1) }
            add(titleAnime)

            val animeRow = ItemCategoryBindingModel_()
            animeRow.id(animeRow.hashCode())
                .title(context.getString(R.string.anime))
                .thumbnail1(listDataAnime[0].thumbnail.url)
                .thumbnail2(listDataAnime[1].thumbnail.url)
                .thumbnail3(listDataAnime[2].thumbnail.url)
                .videoId1(listDataAnime[0].id)
                .videoId2(listDataAnime[1].id)
                .videoId3(listDataAnime[2].id)
                .isDownloaded1(doesMediaFolderExist(listDataAnime[0].id))
                .isAvailableOffline1(doesMediaFolderExist(listDataAnime[0].id))
                .isDownloaded2(doesMediaFolderExist(listDataAnime[1].id))
                .isAvailableOffline2(doesMediaFolderExist(listDataAnime[1].id))
                .isDownloaded3(doesMediaFolderExist(listDataAnime[2].id))
                .isAvailableOffline3(doesMediaFolderExist(listDataAnime[2].id))
                .animDuration(500L)
                .onClick1 {
                    // The list is indexed when the click happens, so the handler passes whatever
                    // item holds that slot after the latest setDataAnime.
                    callback(listDataAnime[0])
                }
                .onClick2 {
                    callback(listDataAnime[1])
                }
                .onClick3 {
                    callback(listDataAnime[2])
                }
            add(animeRow)

            //---------------------------------------------------------------------------------SWAG

            val spacer = ItemSpaceBindingModel_()
            spacer.id(spacer.hashCode())
            add(spacer)

            val titleSwag = ItemTitleBindingModel_()
                .id("titleSwag")
                .title(context.getString(R.string.swag))
                .highlight(false)
                .showViewMore(true)
                .onClickViewMore { callbackViewMore(2) }
            add(titleSwag)

            val swagRow = ItemCategoryBindingModel_()
            swagRow.id(swagRow.hashCode())
                .title(context.getString(R.string.swag))
                .thumbnail1(listDataSwag[0].thumbnail.url)
                .thumbnail2(listDataSwag[1].thumbnail.url)
                .thumbnail3(listDataSwag[2].thumbnail.url)
                .videoId1(listDataSwag[0].id)
                .videoId2(listDataSwag[1].id)
                .videoId3(listDataSwag[2].id)
                .isDownloaded1(doesMediaFolderExist(listDataSwag[0].id))
                .isAvailableOffline1(doesMediaFolderExist(listDataSwag[0].id))
                .isDownloaded2(doesMediaFolderExist(listDataSwag[1].id))
                .isAvailableOffline2(doesMediaFolderExist(listDataSwag[1].id))
                .isDownloaded3(doesMediaFolderExist(listDataSwag[2].id))
                .isAvailableOffline3(doesMediaFolderExist(listDataSwag[2].id))
                .animDuration(500L)
                .onClick1 {
                    // Same as anime: the item at click time is passed, not the one present when
                    // the model was built.
                    callback(listDataSwag[0])
                }
                .onClick2 {
                    callback(listDataSwag[1])
                }
                .onClick3 {
                    callback(listDataSwag[2])
                }
            add(swagRow)
        } else {
            // Two shimmer rows stand in for both the anime and the swag sections together.
            add(ItemCategoryShimmerBindingModel_().id(1L).isLoading(true))
            add(ItemCategoryShimmerBindingModel_().id(0L).isLoading(true))
        }
    }

    /**
     * The first block reads the cache on the IO dispatcher; the second receives that result,
     * replaces listDataDownload and then requests the build.
     */
    fun getListDownload() {
        CoroutineHelper.launchData(
            Dispatchers.IO,
            {
                MediaUtils.getAllMediaInCache(context)
            },
            {
                listDataDownload.clear()
                listDataDownload.addAll(it)
                requestModelBuild()
            }
        )
    }


    /**
     * Only losing the connection rebuilds right away; regaining it just stores the flag until the
     * next setter call or setPercent triggers a build.
     */
    fun isCheckConnected(isConnected: Boolean) {
        this.isConnected = isConnected
        if (!isConnected) {
            requestModelBuild()
        }
    }

    fun setDataAnime(data: List<VideoWallpaper>) {
        listDataAnime.clear()
        // Copies the items into the controller's own list, so later changes to the caller's list
        // are not seen here.
        listDataAnime.addAll(data)
        checkRequestModelBuild()
    }


    fun setDataSwag(data: List<VideoWallpaper>) {
        listDataSwag.clear()
        listDataSwag.addAll(data)
        checkRequestModelBuild()
    }


    fun setDataTrending(data: List<VideoWallpaper>) {
        listDataTrending.clear()
        listDataTrending.addAll(data)
        checkRequestModelBuild()
    }


    fun setOnClick(callback: (VideoWallpaper) -> Unit) {
        this.callback = callback
    }

    fun setOnClickViewMore(callbackViewMore: (Int) -> Unit) {
        this.callbackViewMore = callbackViewMore
    }

    fun setPercent(percent: Int) {
        // For example, 42 becomes "42%"; the build is requested at once, even while the data lists
        // are still empty.
        batteryPercent = "$percent%"
        requestModelBuild()
    }
}
