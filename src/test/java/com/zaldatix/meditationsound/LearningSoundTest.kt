/*
 * Runs the shared sound-screen tests on the learning screen. It passes its home button, its four
 * sounds, images and colours in order, and its view ids. It then adds two checks of its own.
 */
package com.zaldatix.meditationsound

import android.text.method.ScrollingMovementMethod
import android.widget.Button
import android.widget.TextView
import com.zaldatix.meditationsound.AppStart.Companion.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class LearningSoundTest : SoundScreenTest(
    R.id.Learning_Button,
    intArrayOf(R.raw.lsound_one, R.raw.lsound_two, R.raw.lsound_three, R.raw.lsound_four),
    intArrayOf(R.drawable.limage_one, R.drawable.limage_two, R.drawable.limage_three, R.drawable.limage_four),
    intArrayOf(R.drawable.learning_sound_button_bg1, R.drawable.learning_sound_button_bg2,
        R.drawable.learning_sound_button_bg3, R.drawable.learning_sound_button_bg4),
    R.id.LearningSoundBackground, R.id.Next_Button_l, R.id.Back_Button_l, R.id.ResetPauseResumeButton_l,
    R.id.TimerButtonL, R.id.WhatIsLearning_l, R.id.seekBar_L
) {
    @Test
    fun howToLearnScrollsAndBackClosesIt() {
        screen.findViewById<Button>(howToButton).performClick()
        // The guide is started with a plain start, so it is read from nextStartedActivity; the
        // meditation guide is started for a result instead.
        val howTo = launch(shadowOf(screen).nextStartedActivity) as HowToLearn
        assertTrue(howTo.findViewById<TextView>(R.id.LMText).movementMethod is ScrollingMovementMethod)
        howTo.onBackPressed()
        assertTrue(howTo.isFinishing)
    }

    @Test
    fun theFirstBackPressShowsTheExitHint() {
        screen.onBackPressed()
        // A single back press only shows the hint; leaving takes a second press, which
        // SoundScreenTest covers.
        assertEquals(screen.getString(R.string.Exit_Text), ShadowToast.getTextOfLatestToast())
    }
}
