/*
 * Plays one of six looping sounds behind a matching background image and button tint, with next
 * and back buttons, a pause and resume button, a volume seek bar and an optional countdown that
 * pauses the sound when it ends. onCreate sets things up in a fixed order: ads, status bar, rating
 * flag, volume bar, the first sound, the buttons, the timer button and the help button. One index,
 * sound_And_Images_Index, picks the same slot in all three resource arrays. The player lives in
 * the companion field mp and is replaced on each track change. The timer picker and the help
 * screen send their choices back through onActivityResult, and two back presses within two seconds
 * release the player and leave.
 */
package com.zaldatix.meditationsound

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.provider.Settings
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.SeekBar
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import java.util.concurrent.TimeUnit

class Meditation_Sound : AppCompatActivity() {

    // Layout Declarations
    private lateinit var next_Button: Button
    private lateinit var back_Button: Button
    private lateinit var resume_pause_reset_Button: Button
    private lateinit var how_To_Meditate_Button: Button
    private lateinit var change_Background: RelativeLayout

    // Ads Declaration
    private var mInterstitial: InterstitialAd ?= null

    // Declarations
    private var lenght: Int = 0
    private var isReviewActivityRemoved: Boolean = false
    /**
     * Index into all three resource arrays, kept in 0..5 by the wrap checks in playNextSound and
     * playPreviousSound; for example, next from 5 gives 6, which wraps to 0.
     */
    private var sound_And_Images_Index: Int = 0

    private var button_AnimationM: Animation? = null

    // Time Picker Declarations
    private val requestCodeTimePicker = 3
    /**
     * Only one countdown is kept: convertTimePickerTimeToMS cancels the old one before starting
     * another, and onDestroy cancels it.
     */
    private var cdtTimer: CountDownTimer? = null

    // Settings (volume) observer
    private lateinit var mSettingsContentObserver : SettingsContentObserver

    companion object{
        /**
         * Held in the companion object rather than the instance, so every instance of this
         * activity reads and replaces the same player reference.
         */
        var mp: MediaPlayer? = null
    }

    // Arrays (Sound, Images, Button colors)
    private val MeditationImages = intArrayOf(R.drawable.mimage_one, R.drawable.mimage_two, R.drawable.mimage_three,
        R.drawable.mimage_four, R.drawable.mimage_five, R.drawable.mimage_six)

    /**
     * The three arrays are parallel: entry i of the sounds, images and button colors belong
     * together. The wrap limits 6 and -1 in the track methods assume six entries in each.
     */
    private val MeditationSounds = intArrayOf(R.raw.msound_one, R.raw.msound_two, R.raw.msound_three,
        R.raw.msound_four, R.raw.msound_five, R.raw.msound_six)

    private val MeditationButtonColors = intArrayOf(R.drawable.meditation_sound_button_bg1, R.drawable.meditation_sound_button_bg2, R.drawable.meditation_sound_button_bg3,
        R.drawable.meditation_sound_button_bg4, R.drawable.meditation_sound_button_bg5, R.drawable.meditation_sound_button_bg6)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.meditation__sound)

        MobileAds.initialize(applicationContext, "ca-app-pub-0000000000000000~0000000000")

        // Initilize Banner Ad
        val adv = findViewById<AdView>(R.id.BannerAd_M)
        val adRequest= AdRequest.Builder()
            .build()
        adv.loadAd(adRequest)


        // Loaded here so it may be ready when onBackPressed checks isLoaded; if it is not ready by
        // then, no ad is shown.
        mInterstitial= InterstitialAd(this)
        mInterstitial!!.adUnitId="ca-app-pub-0000000000000000/0000000000"
        val adRequestInterstitial = AdRequest.Builder()
            .build()
        mInterstitial!!.loadAd(adRequestInterstitial)


        // change status bar colour
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = ContextCompat.getColor(this, R.color.soundPlayColor)
        }

        // RateThisApp.data is a shared field assigned here. The !! on the next line relies on this
        // assignment just before it.
        RateThisApp.data = this.getSharedPreferences("your_prefs", Context.MODE_PRIVATE)
        isReviewActivityRemoved = RateThisApp.data!!.getBoolean("keyRate", false)

        button_AnimationM = AnimationUtils.loadAnimation(this, R.anim.button_animation)
        // Must be assigned before startingSoundAndBackground and openHowtoMeditateActivity, which
        // both use this lateinit field. Moving it later would throw
        // UninitializedPropertyAccessException.
        how_To_Meditate_Button = findViewById(R.id.HowToMeditateButton)

        //change volume from the device
        volumeSeekBar()
        adjustVolumeSeekBar()

        //play sound and change images, uses arrays
        //change image and play sound according to the position
        startingSoundAndBackground()

        //buttons (next, back, pause) to change image and sound
        soundButtons()

        //Set Timer
        setTimer()

        // Open "How To Meditate" Activity
        openHowtoMeditateActivity()

    }

    //change volume from the device
    private fun volumeSeekBar() {

        // The seek bar maps one to one onto the STREAM_MUSIC volume index. With a device maximum
        // of 15, for example, it has positions 0 to 15, starting at the current volume.
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) //get current volume value
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) //get maximum volume value

        val seekBar: SeekBar = findViewById(R.id.seekBar)
        seekBar.max = maxVolume
        seekBar.progress = currentVolume

        //Register media content observer
        mSettingsContentObserver = SettingsContentObserver(seekBar, this, Handler())
        // Registered for the whole Settings.System tree, descendants included, and given this
        // activity's seek bar. onDestroy unregisters it.
        applicationContext.contentResolver.registerContentObserver(Settings.System.CONTENT_URI, true, mSettingsContentObserver )

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            // Runs for every progress change, including ones made in code, since fromUser is
            // ignored. Flags 0 set the volume without showing the system volume panel.
            override fun onProgressChanged(seekBarN: SeekBar, progress: Int, fromUser: Boolean) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0)
            }

            override fun onStartTrackingTouch(seekBarN: SeekBar) {}
            override fun onStopTrackingTouch(seekBarN: SeekBar) {}
        })
    }
    /**
     * Sets both horizontal margins of the volume bar, in raw pixels, from the display height. A
     * height of 1800 gives 208 on each side, 1920 or more gives 325, and below 1794 the layout's
     * margins stay as they are.
     */
    private fun adjustVolumeSeekBar() {

        val display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)

        val seekBar: SeekBar = findViewById(R.id.seekBar)
        val seekBarSize = seekBar.layoutParams as ViewGroup.MarginLayoutParams

        if (size.y in 1794..1919) {
            seekBarSize.rightMargin = 208
            seekBarSize.leftMargin = 208

        } else if (size.y >= 1920) {
            seekBarSize.rightMargin = 325
            seekBarSize.leftMargin = 325
        }
    }

    //change image and play sound according to the position
    private fun startingSoundAndBackground() {

        // The button tint uses the index while the background and sound use slot 0. They match
        // because the index starts at 0.
        change_Background = findViewById(R.id.Meditation_Sound_Backgrounds)
        how_To_Meditate_Button.setBackgroundResource(MeditationButtonColors[sound_And_Images_Index])

        // Set background
        change_Background.setBackgroundResource(MeditationImages[0])

        // Any exception here is swallowed, leaving the screen without sound. If create returns
        // null, the ?. calls do nothing.
        try {
            mp = MediaPlayer.create(this, MeditationSounds[0])
            mp?.start()
            mp?.isLooping = true

        } catch (e:Exception){}
    }

    //buttons (next, back, pause) to change image and sound
    private fun soundButtons() {

        // Next Button
        next_Button = findViewById(R.id.Next_Button)
        next_Button.setOnClickListener( object : View.OnClickListener{
            override fun onClick(v: View?) {
                playNextSound()
            }
        })

        // BackButton Button
        back_Button = findViewById(R.id.Back_Button)
        back_Button.setOnClickListener( object : View.OnClickListener{
            override fun onClick(v: View?) {
                playPreviousSound()
            }
        })

        resume_pause_reset_Button = findViewById(R.id.ResetPauseResumeButton)
        resume_pause_reset_Button.setOnClickListener( object : View.OnClickListener{
            override fun onClick(v: View?) {
                pauseAndResumeSound()
            }
        })
    }

    // Set Timer
    private fun setTimer() {

        val timerBtn: Button = findViewById(R.id.TimerButton)
        // Opens the picker with requestCodeTimePicker. The chosen time comes back in
        // onActivityResult.
        timerBtn.setOnClickListener( object : View.OnClickListener{
            override fun onClick(v: View?) {

                timerBtn.startAnimation(button_AnimationM)

                val timerIntent = Intent(this@Meditation_Sound, CustomTimePicker::class.java)
                startActivityForResult(timerIntent, requestCodeTimePicker)
                overridePendingTransition(R.anim.bottom_to_top1, R.anim.bottom_to_top2)

            }
        })

    }

    /**
     * Worked example: 1 h 2 m 3 s gives 3600000 + 120000 + 3000 = 3723000 ms. Hours are multiplied
     * as Long; minutes and seconds are multiplied as Int before conversion. A total of 0 cancels
     * any running countdown and restores the button label instead.
     */
    private fun convertTimePickerTimeToMS(hh: Int, mm: Int, ss: Int) {

        var timerMs: Long = hh * 3600000L
        timerMs += (mm * 60000).toLong()
        timerMs += (ss * 1000).toLong()

        if (timerMs > 0) {
            cdtTimer?.cancel()
            countDownTimer(timerMs)

        } else {
            cdtTimer?.cancel()
            removeTimerTextOnCancel()
        }
    }

    // Start Count Down Timer
    private fun countDownTimer(time: Long) {

        // Ticks every 1000 ms, and each tick writes the remaining time onto the timer button.
        cdtTimer = object : CountDownTimer(time, 1000){

            override fun onTick(millisUntilFinished: Long) {
                setCountDownInTimerButton(millisUntilFinished)
            }

            // At the end, the label is reset, the resume icon is shown and the sound is paused.
            // The position is saved into lenght so the pause and resume button continues from
            // there. Exceptions, for example from a null mp, are ignored.
            override fun onFinish() {

                removeTimerTextOnCancel()

                resume_pause_reset_Button.setBackgroundResource(R.drawable.resume_anim)

                try {

                    if (mp!!.isPlaying){
                        mp!!.pause()
                    }
                    lenght = mp!!.currentPosition
                } catch (e: Exception){

                }

            }
        }

        cdtTimer?.start()

    }

    private fun setCountDownInTimerButton(millisUntilFinished: Long) {

        // Example: 3723000 ms gives hour 1, minute 62 % 60 = 2, second 3723 % 60 = 3, shown as
        // "01:02:03" at 15.5sp. 125000 ms has hour 0 and shows "02:05" at 18sp.
        val hour: Long = TimeUnit.MILLISECONDS.toHours(millisUntilFinished)
        val minute: Long = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1)
        val second: Long = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1)

        try {

            if (hour == 0L) {

                //change textSize to 18
                findViewById<Button>(R.id.TimerButton).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)

                findViewById<Button>(R.id.TimerButton).text = String.format("%02d:%02d", minute, second)

            } else {

                //change textSize to 15.5
                findViewById<Button>(R.id.TimerButton).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.5f)

                findViewById<Button>(R.id.TimerButton).text = String.format("%02d:%02d:%02d", hour, minute, second)
            }
        } catch (e: Exception){}

    }

    /**
     * Called when a zero time is chosen and when a countdown finishes.
     */
    private fun removeTimerTextOnCancel() {
        //reset timer button text
        findViewById<Button>(R.id.TimerButton).text = "Set Timer"

        //change textSize to 12
        findViewById<Button>(R.id.TimerButton).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)

    }

    // Open "How To Meditate" Activity
    private fun openHowtoMeditateActivity() {

        // Request code 6 matches the help-screen branch of onActivityResult.
        how_To_Meditate_Button.setOnClickListener{

            how_To_Meditate_Button.startAnimation(button_AnimationM)

            var HowToMeditateIntent = Intent(this@Meditation_Sound, HowToMeditate::class.java)
            startActivityForResult(HowToMeditateIntent, 6)
            overridePendingTransition(R.anim.activitys_alpha_1, R.anim.activitys_alpha_2)

        }

    }

    //pause and resume sound
    private fun pauseAndResumeSound() {

        // Toggles on isPlaying. Resuming seeks to lenght, the position saved by the last pause
        // here or by the timer's onFinish, and sets looping again. mp!! throws if no player
        // exists.
        if (mp!!.isPlaying == false){
            resume_pause_reset_Button.setBackgroundResource(R.drawable.pause_button_anim)
            mp!!.seekTo(lenght)
            mp!!.start()
            mp!!.isLooping = true

        } else {
            resume_pause_reset_Button.setBackgroundResource(R.drawable.resume_anim)
            mp!!.pause()
            lenght = mp!!.currentPosition

        }
    }

    //play next sound
    private fun playNextSound() {
        // Steps forward and wraps past the last slot back to 0.
        sound_And_Images_Index += 1

        if (sound_And_Images_Index == 6){
            sound_And_Images_Index = 0
        }

        //reset and release sound
        if (mp != null){
            // The old player is reset and released before changeImageAndSound creates the next
            // one. Until then, mp still refers to the released player.
            mp!!.reset()
            mp!!.release()
        }
        changeImageAndSound()
    }

    //play previous sound
    private fun playPreviousSound() {

        // Steps back and wraps below 0 to the last slot, 5.
        sound_And_Images_Index -= 1

        if (sound_And_Images_Index == -1){
            sound_And_Images_Index = 5
        }

        //reset and release sound
        if (mp != null){
            mp!!.reset()
            mp!!.release()
        }
        changeImageAndSound()
    }

    //change image and sound
    private fun changeImageAndSound() {

        try {

            // The new sound, the background and both button tints all follow the same index, so
            // they change together.
            mp = MediaPlayer.create(this, MeditationSounds[sound_And_Images_Index])
            change_Background.setBackgroundResource(MeditationImages[sound_And_Images_Index])
            findViewById<Button>(R.id.TimerButton).setBackgroundResource(MeditationButtonColors[sound_And_Images_Index])
            how_To_Meditate_Button.setBackgroundResource(MeditationButtonColors[sound_And_Images_Index])


            // A freshly created player is not yet playing, so the pause icon is shown to match the
            // start that follows. If create returns null, mp!! throws after the visuals have
            // changed and the catch leaves the screen silent.
            if (!mp!!.isPlaying){
                resume_pause_reset_Button.setBackgroundResource(R.drawable.pause_button_anim)
            }

            mp!!.start()
            mp!!.isLooping = true
        } catch (e: Exception){}

    }

    //double back press to exit
    private var backButtonCount = 0
    /**
     * The first press pauses a playing sound and counts. A second press while the count is still 1
     * exits. Every press posts a reset to 0 after 2000 ms. Presses at 0 s and 1.5 s exit; presses
     * at 0 s and 2.5 s do not, because the count was cleared in between. If the sound is already
     * paused, the first press only counts.
     */
    override fun onBackPressed() {

        if (backButtonCount >= 1 ){

            if (mp != null){
                mp!!.release()
            }

            sound_And_Images_Index = 0 // change sound index back to 0

            // The flag comes from the "keyRate" preference. When it is true the app goes home and
            // shows the interstitial if loaded; otherwise the rate screen opens. Either way this
            // activity closes, as its player is released.
            if (isReviewActivityRemoved){
                startActivity(Intent(this, HomeScene::class.java))

                //ads intent
                if (mInterstitial!!.isLoaded){
                    mInterstitial!!.show()
                }

                finish()
                overridePendingTransition(R.anim.activitys_alpha_1, R.anim.activitys_alpha_2)

            } else {
                startActivity(Intent(this, RateThisApp::class.java))
                finish()
            }

        } else {

            //pause sound on first backPress To Allow Exit Event on Second backPress
            if (mp!!.isPlaying){
                pauseAndResumeSound()
            }

            backButtonCount++
        }

        // Each press posts its own reset, so an earlier press's reset can clear a count made by a
        // later one.
        Handler().postDelayed({ backButtonCount = 0 }, 2000)
    }

    // Get result From TimePicker and How To Meditate
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request code 3, set in setTimer.
        if (requestCode == requestCodeTimePicker) {

            if (resultCode == Activity.RESULT_OK && data!=null) {
                // Missing extras default to 0. If all three are 0, convertTimePickerTimeToMS
                // cancels the countdown.
                val TimerH = data.getIntExtra("HourTime", 0)
                val TimerM = data.getIntExtra("MinuteTime", 0)
                val TimerS = data.getIntExtra("SecondTime", 0)

                //Converting to Milliseconds
                convertTimePickerTimeToMS(TimerH, TimerM, TimerS)
            }

        } else if (requestCode == 6){
                if (resultCode == Activity.RESULT_OK && data != null){

                    // Only the value "Resume" changes the button. Any other value, or none, leaves
                    // it as it is.
                    val setResumeButtonBackground = data.getStringExtra("setResumeButtonBackground")

                    if (setResumeButtonBackground != null){
                        if (setResumeButtonBackground == "Resume"){
                            resume_pause_reset_Button.setBackgroundResource(R.drawable.resume_anim)
                        }
                    }

                }
        }
    }

    /**
     * Removes the observer registered in volumeSeekBar so it no longer holds this activity's seek
     * bar, and stops the timer. A screen closed by a second back press has released the player
     * already, and mp may by then belong to the next screen; one destroyed otherwise (a rotation,
     * the system) releases it here.
     */
    override fun onDestroy() {
        super.onDestroy()
        //Unregister MediaContentObserver
        applicationContext.contentResolver.unregisterContentObserver(mSettingsContentObserver )
        // Cancelling stops onFinish from touching the views and the player after the activity is
        // gone.
        cdtTimer?.cancel()
        if (!isFinishing) mp?.release()
    }
    
}
