/*
 * Checks the rating prompt's three choices and the back key. Each one closes the prompt and starts
 * the home screen. The two definite answers also store keyRate in your_prefs, which the sound
 * screens read to skip this prompt.
 */
package com.zaldatix.meditationsound

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RateThisAppTest {

    /**
     * Built straight from its class without the launcher, because the prompt is not the app's
     * entry screen.
     */
    private fun open() = Robolectric.buildActivity(RateThisApp::class.java).setup().get()

    private val rate = open()

    private fun prefs() = rate.getSharedPreferences("your_prefs", Context.MODE_PRIVATE)

    private fun assertWentHome(from: RateThisApp = rate) {
        assertTrue(from.isFinishing)
        // nextStartedActivity pops the newest start, so any later start has to be read first.
        assertEquals(HomeScene::class.java.name, shadowOf(from).nextStartedActivity.component!!.className)
    }

    @Test
    fun laterAndBackGoHomeAndStoreNothing() {
        rate.findViewById<Button>(R.id.later).performClick()
        assertWentHome()
        // keyRate stays unset, so the prompt can appear again.
        assertFalse(prefs().contains("keyRate"))

        // A second prompt is needed for the back key, because the first one is already finishing.
        val again = open()
        again.onBackPressed()
        assertWentHome(again)
        assertFalse(prefs().contains("keyRate"))
    }

    @Test
    fun noThanksStoresKeyRateAndGoesHome() {
        rate.findViewById<Button>(R.id.nothank).performClick()
        assertTrue(prefs().getBoolean("keyRate", false))
        assertWentHome()
    }

    @Test
    fun rateNowStoresKeyRateGoesHomeAndOpensTheStorePage() {
        rate.findViewById<Button>(R.id.ratenow).performClick()
        assertTrue(prefs().getBoolean("keyRate", false))
        // The store page is the newest start, above HomeScene.
        val store = shadowOf(rate).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.zaldatix.meditationsound"), store.data)
        assertWentHome()
    }
}
