/*
 * Runs the shared sound-screen tests on the meditation screen with its six sounds, images and
 * colours. It also follows the screen's guide, which is started for a result so that coming back
 * can update the sound screen.
 */
package com.zaldatix.meditationsound

import android.content.Intent
import android.net.Uri
import android.text.method.ScrollingMovementMethod
import android.widget.Button
import android.widget.TextView
import com.zaldatix.meditationsound.AppStart.Companion.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MeditationSoundTest : SoundScreenTest(
    R.id.Meditation_Button,
    intArrayOf(R.raw.msound_one, R.raw.msound_two, R.raw.msound_three, R.raw.msound_four, R.raw.msound_five, R.raw.msound_six),
    intArrayOf(R.drawable.mimage_one, R.drawable.mimage_two, R.drawable.mimage_three, R.drawable.mimage_four,
        R.drawable.mimage_five, R.drawable.mimage_six),
    intArrayOf(R.drawable.meditation_sound_button_bg1, R.drawable.meditation_sound_button_bg2, R.drawable.meditation_sound_button_bg3,
        R.drawable.meditation_sound_button_bg4, R.drawable.meditation_sound_button_bg5, R.drawable.meditation_sound_button_bg6),
    R.id.Meditation_Sound_Backgrounds, R.id.Next_Button, R.id.Back_Button, R.id.ResetPauseResumeButton,
    R.id.TimerButton, R.id.HowToMeditateButton, R.id.seekBar
) {
    @Test
    fun howToMeditatesLinkPausesTheSoundAndOpensTheVideo() {
        screen.findViewById<Button>(howToButton).performClick()
        val request = shadowOf(screen).nextStartedActivityForResult
        val howTo = launch(request.intent) as HowToMeditate
        assertTrue(howTo.findViewById<TextView>(R.id.HMText).movementMethod is ScrollingMovementMethod)

        howTo.findViewById<Button>(R.id.LinkOfSandeep).performClick()
        // Clicking the link inside the guide pauses the sound screen's player, not a player of the
        // guide's own.
        assertFalse(player().isPlaying)
        val video = shadowOf(howTo).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, video.action)
        assertEquals(Uri.parse("https://youtu.be/9vqtF68SkRM"), video.data)

        howTo.onBackPressed()
        assertTrue(howTo.isFinishing)
        // Robolectric does not deliver results by itself, so the guide's result code and intent
        // are handed to the screen by hand.
        shadowOf(screen).receiveResult(request.intent, shadowOf(howTo).resultCode, shadowOf(howTo).resultIntent)
        // After the return, the pause button shows the resume icon, which matches the paused
        // player.
        assertEquals(R.drawable.resume_anim, backgroundOf(R.id.ResetPauseResumeButton))
    }
}
