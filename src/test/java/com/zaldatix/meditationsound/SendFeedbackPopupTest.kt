package com.zaldatix.meditationsound

import android.os.Build
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.firebase.database.FirebaseDatabase
import com.zaldatix.meditationsound.AppStart.Companion.launch
import com.zaldatix.meditationsound.AppStart.Companion.launchIntent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SendFeedbackPopupTest {

    private val popup: SendFeedbackPopup = launch(launchIntent()).let { home ->
        home.findViewById<Button>(R.id.sendFeedbackID).performClick()
        launch(shadowOf(home).nextStartedActivity) as SendFeedbackPopup
    }

    private fun sentToDatabase() =
        FirebaseDatabase.getInstance().values.filterKeys { it.startsWith("/${Build.MODEL}/") }.values.toList()

    private fun send(text: String) {
        popup.findViewById<EditText>(R.id.EditTextID).setText(text)
        popup.findViewById<Button>(R.id.SendButtonID).performClick()
    }

    @Test
    fun aMessageIsPushedUnderTheModelAndThePopupCloses() {
        val before = sentToDatabase().size
        send("More rain sounds")
        assertEquals(before + 1, sentToDatabase().size)
        // The values are kept in a LinkedHashMap in insertion order, so last() is the newest push.
        assertEquals("More rain sounds", sentToDatabase().last())
        assertEquals(View.GONE, popup.findViewById<View>(R.id.OkAndCancelButtonID).visibility)
        assertEquals(View.GONE, popup.findViewById<View>(R.id.EditTextID).visibility)
        assertEquals(popup.getString(R.string.feedbackSent), popup.findViewById<TextView>(R.id.title1).text)

        // The popup closes on a delay between 1700 and 1800 ms after sending: it is still open at
        // 1700 and finishing by 1800.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1700))
        assertFalse(popup.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(popup.isFinishing)
    }

    @Test
    fun anEmptyMessageShowsTheToastAndSendsNothing() {
        val before = sentToDatabase().size
        send("")
        assertEquals("Please enter something that will help us to improve this app :)", ShadowToast.getTextOfLatestToast())
        assertEquals(before, sentToDatabase().size)
        // The text box stays visible so the user can type again.
        assertEquals(View.VISIBLE, popup.findViewById<View>(R.id.EditTextID).visibility)
    }

    @Test
    fun cancelClosesWithoutSending() {
        val before = sentToDatabase().size
        popup.findViewById<EditText>(R.id.EditTextID).setText("unsent")
        popup.findViewById<Button>(R.id.CancelButtonID).performClick()
        assertTrue(popup.isFinishing)
        assertEquals(before, sentToDatabase().size)
    }
}
