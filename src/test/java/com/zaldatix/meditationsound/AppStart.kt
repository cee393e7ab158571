/*
 * Opens the app the way a launcher would, under Robolectric, and prints the labels of the first
 * screen's buttons. Its companion's helpers find the launch intent, build the activity that intent
 * names and collect buttons; the other screen tests reuse them.
 */
package com.zaldatix.meditationsound

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The start. Robolectric stands in for the phone, and this class for its launcher: it takes the
 * manifest's launch intent, creates that activity and prints the words of its buttons.
 * Run it with `mvn -q test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        val home = launch(launchIntent())
        println("${home.javaClass.simpleName}: " + buttons(home.window.decorView).joinToString(" | ") { it.text })
    }

    companion object {
        /** The intent the launcher sends: the package manager's launch intent for the app. */
        fun launchIntent(): Intent {
            val context = RuntimeEnvironment.getApplication()
            // The !! throws if the manifest declares no launcher activity, so the test fails
            // early.
            return context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        }

        /** Creates, starts and resumes the activity that an intent names, as Android does. */
        @Suppress("UNCHECKED_CAST")
        fun launch(intent: Intent): Activity =
            Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

        /**
         * Walks the view tree depth first, so buttons come back in layout order. A button's own
         * children are not searched, and any other kind of view yields nothing.
         */
        fun buttons(view: View): List<Button> = when (view) {
            is Button -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
            else -> emptyList()
        }
    }
}
