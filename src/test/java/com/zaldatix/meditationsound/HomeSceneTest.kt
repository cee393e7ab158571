/*
 * Checks the home screen reached through the launcher: its buttons, its banner and where each
 * button leads. Robolectric records activity starts instead of running them. Each test therefore
 * clicks a button and then reads the recorded intent from the shadow.
 */
package com.zaldatix.meditationsound

import android.content.Intent
import android.net.Uri
import android.widget.Button
import com.google.android.gms.ads.AdView
import com.zaldatix.meditationsound.AppStart.Companion.buttons
import com.zaldatix.meditationsound.AppStart.Companion.launch
import com.zaldatix.meditationsound.AppStart.Companion.launchIntent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeSceneTest {

    /**
     * JUnit makes a new instance for each test, so every test starts from a freshly launched home.
     */
    private val home = launch(launchIntent())

    @Test
    fun launcherOpensHomeWithItsButtonsAndBanner() {
        assertTrue(home is HomeScene)
        // The order matters here, because buttons() lists them in the layout's depth-first order.
        assertEquals(listOf("Meditation", "Learning", "More apps", "Send feedback"),
            buttons(home.window.decorView).map { it.text.toString() })
        assertTrue(home.findViewById<AdView>(R.id.BannerAd_one) is AdView)
    }

    @Test
    fun meditationOpensMeditationSoundAndFinishesHome() {
        home.findViewById<Button>(R.id.Meditation_Button).performClick()
        // nextStartedActivity takes the newest recorded start off the list.
        assertEquals(Meditation_Sound::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertTrue(home.isFinishing)
    }

    @Test
    fun learningOpensLearningSoundAndFinishesHome() {
        home.findViewById<Button>(R.id.Learning_Button).performClick()
        assertEquals(Learning_Sound::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertTrue(home.isFinishing)
    }

    @Test
    fun moreAppsViewsThePublishersStoreSearchAndHomeStays() {
        home.findViewById<Button>(R.id.more_button).performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("https://play.google.com/store/search?q=pub%3AExample%20Publisher&c=apps"), intent.data)
        // An outside link leaves home running, unlike the two sound screens, which finish it.
        assertFalse(home.isFinishing)
    }
}
