package com.zaldatix.meditationsound

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.NumberPicker
import android.widget.SeekBar
import com.zaldatix.meditationsound.AppStart.Companion.launch
import com.zaldatix.meditationsound.AppStart.Companion.launchIntent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/**
 * The jobs that Meditation_Sound and Learning_Sound share, run on each screen by its subclass
 * with that screen's views and its sounds, backgrounds and button colours in order.
 */
@RunWith(RobolectricTestRunner::class)
abstract class SoundScreenTest(
    private val homeButton: Int,
    private val sounds: IntArray,
    private val images: IntArray,
    private val colours: IntArray,
    private val background: Int,
    private val next: Int,
    private val back: Int,
    private val pauseButton: Int,
    private val timerButton: Int,
    protected val howToButton: Int,
    private val seekBar: Int
) {
    /**
     * Set afresh in open() before every test; onceRatedBackTwiceGoesHome replaces it by calling
     * open() again.
     */
    protected lateinit var screen: Activity

    @Before
    fun open() {
        // The host's part: the stand-in phone plays any media source for ten minutes.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600_000, 0) }
        // The media info is set before this launch, so the screen's player already finds it when
        // it loads its first sound.
        val home = launch(launchIntent())
        home.findViewById<Button>(homeButton).performClick()
        screen = launch(shadowOf(home).nextStartedActivity)
    }

    /**
     * Reads the screen's private field named mp by reflection. Renaming that field in either
     * screen breaks every test that calls this.
     */
    protected fun player() =
        screen.javaClass.getDeclaredField("mp").apply { isAccessible = true }.get(screen) as MediaPlayer

    /**
     * Gives the drawable resource id that a view's background was created from, so tests can
     * compare it against R.drawable ids.
     */
    protected fun backgroundOf(id: Int) = shadowOf(screen.findViewById<View>(id).background).createdFromResId

    private fun click(id: Int) = screen.findViewById<View>(id).performClick()

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun timerText() = screen.findViewById<Button>(timerButton).text.toString()

    /**
     * Checks that one index drives everything at once: the sound that is playing and looping, the
     * background, and both button colours all come from the same position in each array.
     */
    private fun assertShowing(index: Int) {
        assertEquals(sounds[index], shadowOf(player()).sourceResId)
        assertTrue(player().isPlaying && player().isLooping)
        assertEquals(images[index], backgroundOf(background))
        assertEquals(colours[index], backgroundOf(howToButton))
        assertEquals(colours[index], backgroundOf(timerButton))
    }

    @Test
    fun opensPlayingItsFirstSoundAndNextAndBackStepThroughTheSounds() {
        assertShowing(0)
        click(next)
        assertShowing(1)
        click(back)
        assertShowing(0)
    }

    @Test
    fun nextAndBackWrapAroundAtBothEnds() {
        click(back)
        // Back from the first track goes to the last one: index 3 on the learning screen's four
        // sounds and index 5 on meditation's six.
        assertShowing(sounds.size - 1)
        click(next)
        assertShowing(0)
    }

    @Test
    fun pauseKeepsThePositionAndResumeGoesOnFromIt() {
        idle(3000)
        click(pauseButton)
        assertFalse(player().isPlaying)
        assertEquals(R.drawable.resume_anim, backgroundOf(pauseButton))
        val position = player().currentPosition
        assertTrue(position >= 3000)

        idle(3000)
        click(pauseButton)
        assertTrue(player().isPlaying)
        // The second three seconds passed while paused, so resuming continues from the saved
        // position rather than from about 6000.
        assertEquals(position, player().currentPosition)
        assertEquals(R.drawable.pause_button_anim, backgroundOf(pauseButton))
    }

    @Test
    @Config(qualifiers = "w360dp-h600dp-xxhdpi")
    fun seekBarSetsAndFollowsTheMusicVolume() {
        val audio = screen.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val bar = screen.findViewById<SeekBar>(seekBar)
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.max)

        bar.progress = 2
        // Moving the bar writes the stream volume directly.
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC))

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0)
        // Notifying the system settings URI is what reaches the screen's observer. The observer
        // updates the bar once the main looper runs it.
        screen.applicationContext.contentResolver.notifyChange(Settings.System.CONTENT_URI, null)
        idle(0)
        assertEquals(5, bar.progress)

        // 600 dp at three pixels a dp is 1800 px, between 1794 and 1919.
        assertEquals(208, (bar.layoutParams as ViewGroup.MarginLayoutParams).leftMargin)
        assertEquals(208, (bar.layoutParams as ViewGroup.MarginLayoutParams).rightMargin)
    }

    @Test
    @Config(qualifiers = "w360dp-h700dp-xxhdpi")
    fun displaysTallerThan1920PixelsGetWiderSeekBarMargins() {
        val params = screen.findViewById<SeekBar>(seekBar).layoutParams as ViewGroup.MarginLayoutParams
        assertEquals(325, params.leftMargin)
        assertEquals(325, params.rightMargin)
    }

    @Test
    fun theTimerCountsDownThePickedTimeThenPausesTheSound() {
        click(timerButton)
        val request = shadowOf(screen).nextStartedActivityForResult
        val picker = launch(request.intent) as CustomTimePicker
        // One minute and five seconds is 65 seconds of countdown.
        picker.findViewById<NumberPicker>(R.id.MinutePicker).value = 1
        picker.findViewById<NumberPicker>(R.id.SecondPicker).value = 5
        picker.findViewById<Button>(R.id.SetTimeButton).performClick()
        assertTrue(picker.isFinishing)
        // The picker's result is handed back by hand, because Robolectric does not deliver it.
        shadowOf(screen).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        idle(0)
        assertEquals("01:05", timerText())

        idle(64_000)
        // At 64 of the 65 seconds, the sound is still playing.
        assertTrue(player().isPlaying)
        idle(1_000)
        assertEquals("Set Timer", timerText())
        assertFalse(player().isPlaying)
        // When the countdown ends, the timer text resets, the sound pauses and the pause button
        // shows the resume icon.
        assertEquals(R.drawable.resume_anim, backgroundOf(pauseButton))
    }

    private fun pickTime(hours: Int, minutes: Int, seconds: Int) {
        click(timerButton)
        idle(1_000) // the button's press animation runs its frames first
        val request = shadowOf(screen).nextStartedActivityForResult.intent
        // Sends a result straight to the screen without opening the picker, using the same three
        // extras the picker sets.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK,
            Intent().putExtra("HourTime", hours).putExtra("MinuteTime", minutes).putExtra("SecondTime", seconds))
        idle(0)
    }

    @Test
    fun fromAnHourTheTimerShowsHoursAndAZeroPickCancelsIt() {
        pickTime(1, 0, 2)
        assertEquals("01:00:02", timerText())
        idle(3_000)
        // Three seconds after 1:00:02 leaves 3599 seconds. Once under an hour, the time is shown
        // without an hours field.
        assertEquals("59:59", timerText())

        pickTime(0, 0, 0)
        // All zeros clears the running countdown instead of starting a new one.
        assertEquals("Set Timer", timerText())
        idle(7_200_000)
        // Two hours later the text is unchanged and the sound still plays, so no timer was left
        // running.
        assertEquals("Set Timer", timerText())
        assertTrue(player().isPlaying)
    }

    @Test
    fun backTwiceWithinTwoSecondsReleasesThePlayerAndOpensRateThisApp() {
        val player = player()
        screen.onBackPressed()
        // The first back press pauses the sound but keeps the player.
        assertFalse(player.isPlaying)
        idle(1_900)
        screen.onBackPressed()
        // The second press, 1900 ms later, releases the player and puts it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
        // With keyRate unset, exiting goes to the rating prompt.
        assertEquals(RateThisApp::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aRotationReleasesTheOldPlayerAndStopsItsTimer() {
        pickTime(0, 1, 0)
        val player = player()
        screen.recreate()
        idle(0)
        // The player created before the rotation is released along with the old activity.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
        idle(61_000)
        // The text still reads 01:00 after 61 seconds, so no countdown carried over to the new
        // activity.
        assertEquals("01:00", timerText())
    }

    @Test
    fun backPressesMoreThanTwoSecondsApartDoNotLeave() {
        screen.onBackPressed()
        idle(2_000)
        screen.onBackPressed()
        // Presses exactly 2000 ms apart are too far apart to count as a double press.
        assertNull(shadowOf(screen).nextStartedActivity)
        assertFalse(screen.isFinishing)
    }

    @Test
    fun onceRatedBackTwiceGoesHome() {
        screen.getSharedPreferences("your_prefs", Context.MODE_PRIVATE).edit().putBoolean("keyRate", true).commit()
        // Launches a new screen after keyRate is stored, so the screen reads the flag. Both back
        // presses then lead straight home, with no idle between them.
        open()
        screen.onBackPressed()
        screen.onBackPressed()
        assertEquals(HomeScene::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
    }
}
