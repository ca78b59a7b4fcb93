// Stand-in for the ad library's interstitials: no ad is shown, so the action and afterShow run at once.
package com.tech.libAds.ad.inter

object InterAds {
    fun showInter(idInter: String, action: () -> Unit = {}, afterShow: () -> Unit = {}) {
        action()
        afterShow()
    }
}
