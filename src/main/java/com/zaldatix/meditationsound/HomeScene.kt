/*
 * Serves as the home screen: it loads one banner ad, tints the status bar on 5.0+, and links four
 * buttons to other screens. The meditation and learning buttons each play a button animation,
 * start their activity and then finish this one. The more-apps and feedback buttons leave this
 * screen open underneath. setContentView has to run before any findViewById call, or the lookups
 * cannot find the layout's views.
 */
package com.zaldatix.meditationsound

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds

class HomeScene : AppCompatActivity() {

    private lateinit var meditationButton: Button
    private lateinit var learningButton: Button
    private lateinit var moreAppsButton: Button
    /**
     * This is the fixed target for the more-apps button. It is not reassigned anywhere in this
     * class.
     */
    private var uri: Uri = Uri.parse("https://play.google.com/store/search?q=pub%3AExample%20Publisher&c=apps")

    override fun onCreate(savedInstanceState: Bundle?) {
        //Can load base activity
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_layout)
        // Initialization runs before the banner's loadAd call below, so the ad request goes out
        // after the SDK has been set up.
        MobileAds.initialize(applicationContext, "ca-app-pub-0000000000000000~0000000000")
        val adv: AdView = findViewById(R.id.BannerAd_one)
        val adRequest = AdRequest.Builder().build()
        adv.loadAd(adRequest)

        // Only 5.0+ available
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Both flag changes are needed for the statusBarColor assignment to take effect: the
            // window must draw the bar background itself and must not be translucent.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

            //Fixed color
            window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)
        }

        //Initialize Meditation button and Learning button
        meditationButton = this.findViewById(R.id.Meditation_Button)
        learningButton = this.findViewById(R.id.Learning_Button)

        // On click for meditationButton
        meditationButton.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {

                // Load Animation for button animation.
                var buttonAnimation: Animation = AnimationUtils.loadAnimation(this@HomeScene, R.anim.button_animation)

                // Start the button animation.
                meditationButton.startAnimation(buttonAnimation)

                // After Clicking button go to another activity
                startActivity(Intent(this@HomeScene, Meditation_Sound::class.java))
                // Finishing takes home off the back stack, so pressing back in Meditation_Sound
                // does not return here. Because the activity closes at once, the button animation
                // started above may be cut short.
                finish()

                // This is called right after startActivity and finish, so the fade pair replaces
                // the default transition.
                overridePendingTransition(R.anim.activitys_alpha_1, R.anim.activitys_alpha_2)
            }
        })

        // On click for learningButton
        learningButton.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {

                //Load Animation for button animation.
                var buttonAnimation: Animation = AnimationUtils.loadAnimation(this@HomeScene, R.anim.button_animation)

                // Start the button animation.
                learningButton.startAnimation(buttonAnimation)

                // After clicking Learning Sound Button goto Learning Sound activity using intent
                startActivity(Intent(this@HomeScene, Learning_Sound::class.java))
                // This behaves the same as the meditation button, so pressing back from
                // Learning_Sound also skips the home screen.
                finish()

                overridePendingTransition(R.anim.activitys_alpha_1, R.anim.activitys_alpha_2)
            }
        })

        // More Apps Action
        moreAppsButton = this.findViewById(R.id.more_button)
        moreAppsButton.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {

                // Use implicit Intent to open the More Apps link
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)

                // Unlike the two buttons above, this one does not call finish, so returning from
                // the opened link lands back on home.
                overridePendingTransition(R.anim.activitys_alpha_1, R.anim.activitys_alpha_2)
            }
        })

        // The button is kept in a local variable rather than a field, because only its own
        // listener uses it.
        val feedbackButton = this.findViewById<Button>(R.id.sendFeedbackID)
        feedbackButton.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(this@HomeScene, SendFeedbackPopup::class.java)
                // This is a plain start with no result expected, and home stays in the back stack
                // beneath the popup.
                startActivity(intent)
            }

        })
    }
}
