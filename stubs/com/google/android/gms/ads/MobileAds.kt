// Stand-in for Google's mobile ads SDK (not served here, and an ad service is not rebuilt):
// initialising it does nothing.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    @JvmStatic
    fun initialize(context: Context, applicationCode: String) {}
}
