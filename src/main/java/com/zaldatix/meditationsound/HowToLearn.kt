/*
 * Shows the learning text screen. It loads two banner ads, tints the status bar on 5.0+, and lets
 * the text view scroll by itself. Pressing back closes the screen with the same fade pair the home
 * screen uses.
 */
package com.zaldatix.meditationsound

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.text.method.ScrollingMovementMethod
import android.view.WindowManager
import android.widget.TextView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds

class HowToLearn : AppCompatActivity() {

    // Actual text for Learning Meaning
    private lateinit var lt: TextView

    override fun onCreate(savedInstanceState: Bundle?) {

        // Can load activity
        super.onCreate(savedInstanceState)
        setContentView(R.layout.how_to_learn)

        MobileAds.initialize(applicationContext, "ca-app-pub-0000000000000000~0000000000")
        // Each AdView is given its own request. MobileAds is initialized again here, just as it is
        // on the home screen.
        val smartBan: AdView = findViewById(R.id.LearningBottomSmartBannerID)
        val smartBanRequest = AdRequest.Builder().build()
        smartBan.loadAd(smartBanRequest)

        val adHl: AdView = findViewById(R.id.BannerAd_HL)
        val adRequest = AdRequest.Builder().build()
        adHl.loadAd(adRequest)

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

            window.statusBarColor = ContextCompat.getColor(this, R.color.learningSoundActivity)
        }

        lt = findViewById(R.id.LMText)
        // ScrollingMovementMethod lets the TextView scroll its own content when dragged, so long
        // text can be read without a surrounding ScrollView.
        lt.movementMethod = ScrollingMovementMethod()
    }

    /**
     * This overrides the default back behaviour only to apply the fade pair after finish.
     */
    override fun onBackPressed() {
        finish()

        overridePendingTransition(R.anim.activitys_alpha_1, R.anim.activitys_alpha_2)
    }
}
