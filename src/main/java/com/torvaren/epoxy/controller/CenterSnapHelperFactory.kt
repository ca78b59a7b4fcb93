package com.torvaren.epoxy.controller

import android.content.Context
import android.view.Gravity
import androidx.recyclerview.widget.SnapHelper
import com.airbnb.epoxy.Carousel
import com.github.rubensousa.gravitysnaphelper.b_2

/**
 * Gives carousels a snap helper built by b_2 with Gravity.CENTER.
 */
class CenterSnapHelperFactory : Carousel.SnapHelperFactory() {

    override fun buildSnapHelper(context: Context?): SnapHelper {
        return b_2(Gravity.CENTER)
    }


}
