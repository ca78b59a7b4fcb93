package com.torvaren.epoxy.controller

import android.content.Context
import android.view.Gravity
import androidx.recyclerview.widget.SnapHelper
import com.airbnb.epoxy.Carousel
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper

/**
 * Gives carousels a snap helper built by GravitySnapHelper with Gravity.CENTER.
 */
class CenterSnapHelperFactory : Carousel.SnapHelperFactory() {

    override fun buildSnapHelper(context: Context?): SnapHelper {
        return GravitySnapHelper(Gravity.CENTER)
    }


}
