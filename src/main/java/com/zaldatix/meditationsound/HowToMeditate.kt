package com.zaldatix.meditationsound

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.TextView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds

/**
 * Text screen whose link button pauses Meditation_Sound.mp, sets a result for the caller and opens
 * a video.
 */
class HowToMeditate : AppCompatActivity() {

    // Actual text for Meditation Meaning
    private lateinit var tv: TextView

    // Perform action after clicking sandeepMaheshwari key
    private lateinit var sandeepMaheshwari: Button
    private lateinit var sandeepButtonAnimation: Animation
    /**
     * Opened by ACTION_VIEW, so a video app or the browser handles it.
     */
    private var link: Uri = Uri.parse("https://youtu.be/9vqtF68SkRM")

    override fun onCreate(savedInstanceState: Bundle?) {

        // Can load activity
        super.onCreate(savedInstanceState)
        setContentView(R.layout.how_to_meditate)

        // Banner Ads
        MobileAds.initialize(applicationContext, "ca-app-pub-0000000000000000~0000000000")
        val smartBannerBottom: AdView = findViewById(R.id.MeditateBottomSmartBannerID)
        val smartBannerRequest = AdRequest.Builder().build()
        smartBannerBottom.loadAd(smartBannerRequest)

        val adHM: AdView = findViewById(R.id.BannerAd_HM)
        val adRequest = AdRequest.Builder().build()
        adHM.loadAd(adRequest)

        // Only 5.0 + available
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

            // Fixed Color
            window.statusBarColor = ContextCompat.getColor(this, R.color.WhatmeditateSoundActivity)
        }

        tv = findViewById(R.id.HMText)
        tv.movementMethod = ScrollingMovementMethod()

        //Load the button animation
        sandeepButtonAnimation = AnimationUtils.loadAnimation(this, R.anim.button_animation)

        // Action for sandeepMaheshwari button
        sandeepMaheshwari = this.findViewById(R.id.LinkOfSandeep)
        sandeepMaheshwari.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                //Button animation
                sandeepMaheshwari.startAnimation(sandeepButtonAnimation)

                // pause sound after clicking the button
                pauseTheSound()

                // Use implicit Intent to open the video link
                val intent = Intent(Intent.ACTION_VIEW, link)
                startActivity(intent)

                // Transition animation
                overridePendingTransition(R.anim.activitys_alpha_1, R.anim.activitys_alpha_2)
            }

        })

    }

    // Pauses the shared sound and reports back that the pause button should show "Resume"
    private fun pauseTheSound() {
        // The !! throws if Meditation_Sound.mp is null; pause is only called while it is playing.
        if (Meditation_Sound.mp!!.isPlaying) {
            Meditation_Sound.mp!!.pause()
        }

        // The result carries the extra whether or not anything was paused. It only reaches a
        // caller that used startActivityForResult, and arrives when this activity finishes.
        val intent = Intent()

        // Tell the calling activity to update its button background
        intent.putExtra("setResumeButtonBackground", "Resume")

        // Use this method to set data between the activities using intent
        setResult(Activity.RESULT_OK, intent)
    }

    /**
     * super is not called; this finish delivers any result set by pauseTheSound, then the
     * transition replaces the default one.
     */
    override fun onBackPressed() {
        finish()

        overridePendingTransition(R.anim.activitys_alpha_1, R.anim.activitys_alpha_2)
    }
}
