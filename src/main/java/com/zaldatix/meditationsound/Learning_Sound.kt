/*
 * Runs a sound screen that plays four looping tracks, each paired by index with a background image
 * and a button colour, while a seek bar sets the music stream volume. onCreate loads the views and
 * then calls the helper methods in order. Each next or back tap replaces the shared index and the
 * single MediaPlayer held in mp. A picker screen returns hours, minutes and seconds, which start a
 * CountDownTimer that writes the remaining time on the timer button and pauses playback when it
 * ends. Leaving the screen takes two back presses and opens either the home screen or the rating
 * screen.
 */
package com.zaldatix.meditationsound

import android.annotation.SuppressLint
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
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Toast

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds

import java.util.concurrent.TimeUnit

class Learning_Sound : AppCompatActivity() {
    private lateinit var next_Button : Button
    private lateinit var back_Button : Button
    private lateinit var resume_pause_reset_Button : Button
    private lateinit var how_To_Learn_Button : Button

    private lateinit var change_Background : RelativeLayout

    /**
     * Shared slot into learning_images, learning_sounds and learning_sound_buttons_color, kept in
     * 0..3 by the wrap checks in playNextSound and playPreviousSound.
     */
    private var sound_And_Images_Index = 0
    /**
     * Playback position in milliseconds, saved on pause and passed to seekTo on resume.
     */
    private var lenght = 0

    /**
     * Counts back presses within the current two-second window; a delayed runnable in
     * onBackPressed sets it back to zero.
     */
    private var backButtonCount = 0
    /**
     * Read from the "keyRate" preference; true sends the second back press to HomeScene, false
     * sends it to RateThisApp.
     */
    private var isReviewActivityRemove = false

    private val learning_images = intArrayOf(
        R.drawable.limage_one, R.drawable.limage_two, R.drawable.limage_three, R.drawable.limage_four)

    private val learning_sounds = intArrayOf(
        R.raw.lsound_one, R.raw.lsound_two, R.raw.lsound_three, R.raw.lsound_four)

    private val learning_sound_buttons_color = intArrayOf(
        R.drawable.learning_sound_button_bg1, R.drawable.learning_sound_button_bg2,
        R.drawable.learning_sound_button_bg3, R.drawable.learning_sound_button_bg4)

    private var mp: MediaPlayer? = null

    private lateinit var mSettingsContentObserverL: SettingsContentObserver

    /**
     * Only one timer is kept; it is cancelled before it is replaced, on a zero result and in
     * onDestroy.
     */
    private var cdtTimer : CountDownTimer ?= null
    /**
     * Tags the CustomTimePicker launch so onActivityResult can tell its result apart.
     */
    private val requestCodeTimePicker = 4

    private lateinit var mInterstitial : InterstitialAd
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.learning__sound)

        MobileAds.initialize(applicationContext,"ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX")
        val adv = findViewById<AdView>(R.id.BannerAd_L)
        val adRequest = AdRequest.Builder().build()
        adv.loadAd(adRequest)

        mInterstitial = InterstitialAd(this)
        mInterstitial.adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        val adRequestInterstitial = AdRequest.Builder().build()
        mInterstitial.loadAd(adRequestInterstitial)

        // statusBarColor exists only from Lollipop, and it needs the system-bar-backgrounds flag
        // set and the translucent flag cleared before the colour shows.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = ContextCompat.getColor(this,R.color.soundPlayColor)
        }

        RateThisApp.data = getSharedPreferences("your_prefs", Context.MODE_PRIVATE)
        isReviewActivityRemove = RateThisApp.data!!.getBoolean("keyRate",false)

        // The animation and how_To_Learn_Button must be set before startingSoundAndBackground,
        // setTimer and openWhatIsLearning, because those methods use them.
        button_Animation = AnimationUtils.loadAnimation(this,R.anim.button_animation)
        how_To_Learn_Button = findViewById(R.id.WhatIsLearning_l)
        volumeSeekBarL()
        adjustSeekBarSize()
        startingSoundAndBackground()
        soundButtons()
        setTimer()
        openWhatIsLearning()
    }

    private fun volumeSeekBarL(){
        val audio = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
        val maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val seekBar = findViewById<SeekBar>(R.id.seekBar_L)
        // The seek bar's max equals the stream maximum, so progress maps one to one onto volume
        // steps.
        seekBar.max = maxVolume
        seekBar.progress = currentVolume

        // The observer watches all of Settings.System and its descendants. It is registered on the
        // application context, so onDestroy must unregister it. Handler() binds to the main looper
        // here because onCreate runs on the main thread.
        mSettingsContentObserverL = SettingsContentObserver(seekBar,this,Handler())
        this.applicationContext
            .contentResolver
            .registerContentObserver(
                Settings.System.CONTENT_URI,
                true,
                mSettingsContentObserverL)

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBarN: SeekBar, progress: Int, fromUser: Boolean) {
                // fromUser is not checked, so setting progress from code also sets the stream
                // volume. Flag 0 shows no system volume UI.
                audio.setStreamVolume(AudioManager.STREAM_MUSIC,progress,0)
            }
            override fun onStartTrackingTouch(seekBarN: SeekBar) {}
            override fun onStopTrackingTouch(seekBarN: SeekBar) {}
        })
    }
    private fun adjustSeekBarSize(){
        val display = this.windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val seekBar = findViewById<SeekBar>(R.id.seekBar_L)
        val seekBarSize = seekBar.layoutParams as ViewGroup.MarginLayoutParams
        // Margins are chosen from the display height in pixels: 208 from 1794 up to 1919, 325
        // from 1920 up; lower heights keep the layout's margins.
        if(size.y >= 1794 && size.y < 1920){
            seekBarSize.rightMargin = 208
            seekBarSize.leftMargin = 208
        }else if(size.y >= 1920){
            seekBarSize.rightMargin = 325
            seekBarSize.leftMargin = 325
        }
    }
    private fun startingSoundAndBackground(){
        change_Background = findViewById(R.id.LearningSoundBackground)
        how_To_Learn_Button.setBackgroundResource(R.drawable.learning_sound_button_bg1)
        if (change_Background != null){ change_Background.setBackgroundResource(R.drawable.limage_one) }
        try {
            // Starts index 0, which matches the initial sound_And_Images_Index. If creation
            // throws, the exception is swallowed and mp stays null.
            mp = MediaPlayer.create(this, R.raw.lsound_one)
            if (mp != null){ mp!!.start()
                mp!!.isLooping = true }
        }catch (e: Exception){ }
    }
    private fun soundButtons(){
        next_Button = findViewById(R.id.Next_Button_l)
        next_Button.setOnClickListener {
            playNextSound()
        }
        back_Button = findViewById(R.id.Back_Button_l)
        back_Button.setOnClickListener {
            playPreviousSound()
        }
        resume_pause_reset_Button = findViewById(R.id.ResetPauseResumeButton_l)
        resume_pause_reset_Button.setOnClickListener {
            pauseAndResumeSound()
        }
    }
    private lateinit var button_Animation : Animation
    private fun openWhatIsLearning(){
        how_To_Learn_Button.setOnClickListener {
            how_To_Learn_Button.startAnimation(button_Animation)
            val intent = Intent(this,HowToLearn::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.activitys_alpha_1,R.anim.activitys_alpha_2)
        }
    }
    private fun pauseAndResumeSound(){
        // Toggles the player. The button image shows the action that is now available: the pause
        // image while playing and the resume image while paused.
        if (!mp!!.isPlaying()){ resume_pause_reset_Button.setBackgroundResource(R.drawable.pause_button_anim)
            mp!!.seekTo(lenght)
            mp!!.start()
            mp!!.isLooping = true
        }else{ resume_pause_reset_Button.setBackgroundResource(R.drawable.resume_anim)
            mp!!.pause()
            // Stored after pause so that a later resume, or the timer ending, continues from this
            // point.
            lenght = mp!!.currentPosition
        }
    }
    private fun playNextSound(){
        // Wraps forward: from index 3 it goes to 4 and is reset to 0.
        sound_And_Images_Index++
        if (sound_And_Images_Index == 4){ sound_And_Images_Index = 0 }
        // The old player is reset and released before changeImageAndSound creates a new one, so
        // only one track plays at a time.
        if (mp != null){ mp!!.reset()
            mp!!.release() }
        changeImageAndSound()
    }
    private fun playPreviousSound(){
        // Wraps backward: from index 0 it goes to -1 and becomes 3.
        sound_And_Images_Index --
        if (sound_And_Images_Index == - 1){ sound_And_Images_Index = 3 }
        if (mp != null){ mp!!.reset()
            mp!!.release() }
        changeImageAndSound()
    }
    private fun changeImageAndSound(){
        // The same index picks the track, the background and both button colours, so the three
        // arrays must stay the same length and in the same order.
        try { mp = MediaPlayer.create(this,learning_sounds[sound_And_Images_Index])
            change_Background.setBackgroundResource(learning_images[sound_And_Images_Index])
            how_To_Learn_Button.setBackgroundResource(learning_sound_buttons_color[sound_And_Images_Index])
            val button = findViewById<Button>(R.id.TimerButtonL)
            button.setBackgroundResource(learning_sound_buttons_color[sound_And_Images_Index])
            // A newly created player is not yet playing, so the button always switches to the
            // pause image, even when the previous track was paused.
            if (!mp!!.isPlaying()){ resume_pause_reset_Button.setBackgroundResource(R.drawable.pause_button_anim) }
            mp!!.start()
            mp!!.isLooping = true }
        catch (e: Exception){ }
    }
    private fun setTimer(){
        val timerBtn = findViewById<Button>(R.id.TimerButtonL)
        timerBtn.setOnClickListener {
            timerBtn.startAnimation(button_Animation)
            val intent = Intent(this,CustomTimePicker::class.java)
            startActivityForResult(intent,requestCodeTimePicker)
            overridePendingTransition(R.anim.bottom_to_top1,R.anim.bottom_to_top2)
        }
    }
    /**
     * Turns the picker values into milliseconds. For example, 1 h, 2 m and 3 s give 3,600,000 +
     * 120,000 + 3,000 = 3,723,000 ms.
     */
    private fun convertTimePickerTimeToMS(HH : Int,MM : Int,SS : Int){
        var time : Long = 0
        time += HH * 60 * 60 * 1000L
        time += (MM * 60 * 1000).toLong()
        time += (SS * 1000).toLong()
        // A positive total replaces any running timer. A total of zero or less cancels the timer
        // and restores the "Set Timer" label.
        if(time > 0){
            if(cdtTimer != null) cdtTimer!!.cancel()
            countDownTimer(time)
        }
        else{
            if(cdtTimer != null) cdtTimer!!.cancel()
            removeTimerTextFromTimerButton()
        }
    }
    private fun countDownTimer(time : Long){
        // Ticks every 1000 ms, and each tick rewrites the button text.
        cdtTimer = object : CountDownTimer(time,1000){
            override fun onTick(millisUntilFinished: Long) {
                setCountDownInTimerButton(millisUntilFinished)
            }
            // When the timer ends, the label resets, the button shows the resume image, and the
            // position is saved so a later tap on pauseAndResumeSound continues from where
            // playback stopped.
            override fun onFinish() {
                removeTimerTextFromTimerButton()
                resume_pause_reset_Button.setBackgroundResource(R.drawable.resume_anim)
                try {
                    if (mp != null){
                        mp!!.pause()
                        lenght = mp!!.currentPosition }
                }catch (e : Exception){ }
            }
        }.start()
    }
    @SuppressLint("SetTextI18n")
    private fun setCountDownInTimerButton(millisUntilFinished : Long){
        val hh = TimeUnit.MILLISECONDS.toHours(millisUntilFinished)
        // Splits the remaining time into parts. For 3,723,000 ms, hh is 1, mm is 62 − 60 = 2 and
        // ss is 3723 − 3720 = 3, shown as "01:02:03". For 125,000 ms, hh is 0, so the text is
        // "02:05" at 18sp.
        val mm = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished))
        val ss = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
        try {
            if (hh == 0L){
                findViewById<Button>(R.id.TimerButtonL).setTextSize(TypedValue.COMPLEX_UNIT_SP,18F)
                findViewById<Button>(R.id.TimerButtonL).text = String.format("%02d:%02d",mm,ss)
            }else{
                findViewById<Button>(R.id.TimerButtonL).setTextSize(TypedValue.COMPLEX_UNIT_SP,15.5F)
                findViewById<Button>(R.id.TimerButtonL).text = String.format("%02d:%02d:%02d",hh,mm,ss)
            }
        }catch (e : Exception){ }
    }
    private fun removeTimerTextFromTimerButton(){
        // Restores the idle label and its smaller text size; used when the timer ends or is
        // cleared.
        findViewById<Button>(R.id.TimerButtonL).text = "Set Timer"
        findViewById<Button>(R.id.TimerButtonL).setTextSize(TypedValue.COMPLEX_UNIT_SP,12F)
    }

    // A second back press within two seconds leaves the screen
    override fun onBackPressed() {
        // On the second press, the player is released and the index is reset before the screen
        // leaves.
        if (backButtonCount >= 1) {
            if (mp != null ) mp!!.release()
            sound_And_Images_Index = 0
            if (isReviewActivityRemove) {
                startActivity(Intent(this, HomeScene::class.java))

                // The interstitial shows only if it has finished loading; otherwise the screen
                // just goes home.
                if (mInterstitial.isLoaded){ mInterstitial.show() }

                this.finish()
                overridePendingTransition(R.anim.activitys_alpha_1, R.anim.activitys_alpha_2)
            }else{
                startActivity(Intent(this,RateThisApp::class.java))
                this.finish()
            }
        } else {
            // The first press pauses through the toggle, so the button image and the saved
            // position stay in step.
            if (mp!!.isPlaying()) pauseAndResumeSound()
            Toast.makeText(this, R.string.Exit_Text, Toast.LENGTH_SHORT).show()
            backButtonCount++
        }
        // Every press posts its own reset, which runs 2000 ms later.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                backButtonCount = 0
            }
        }, 2000)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Missing extras default to 0, so an empty result clears the timer.
        if(requestCode == requestCodeTimePicker && resultCode == Activity.RESULT_OK && data != null){
            val hT = data.getIntExtra("HourTime",0)
            val mT = data.getIntExtra("MinuteTime",0)
            val sT = data.getIntExtra("SecondTime",0)
            convertTimePickerTimeToMS(hT,mT,sT)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        this.applicationContext
            .contentResolver
            .unregisterContentObserver(mSettingsContentObserverL)
        // A rotation or the system may destroy the screen without the back-press path.
        if(cdtTimer != null) cdtTimer!!.cancel()
        if (mp != null ) mp!!.release()
    }
}
