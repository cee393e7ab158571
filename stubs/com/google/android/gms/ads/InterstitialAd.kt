// Stand-in for Google's mobile ads SDK: an interstitial counts as loaded once it was given a
// request, and showing it shows nothing.
package com.google.android.gms.ads

import android.content.Context

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var isLoaded = false
        private set

    fun loadAd(request: AdRequest) {
        // The SDK sets this only once an ad has arrived, some time after loadAd.
        isLoaded = true
    }

    fun show() {}
}
