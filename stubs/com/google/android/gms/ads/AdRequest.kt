// Stand-in for Google's mobile ads SDK: a request carries nothing.
package com.google.android.gms.ads

class AdRequest private constructor() {
    /**
     * The SDK's builder also takes keywords and other options; this one only builds.
     */
    class Builder {
        fun build() = AdRequest()
    }
}
