/*
 * Collects typed feedback and stores it in Firebase Realtime Database, under a child named after
 * the device model, then confirms and closes. Send checks that the field is non-empty before
 * calling sendMessageToFirebase. That method hides the input controls, pushes the text, stretches
 * the background view, swaps the title, and finishes after 1800 ms. Cancel finishes at once.
 */
package com.zaldatix.meditationsound

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.google.firebase.database.FirebaseDatabase

class SendFeedbackPopup : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_feedback_popup)
        findViewById<Button>(R.id.SendButtonID).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val feedbackText =
                    findViewById<EditText>(R.id.EditTextID).text.toString()
                //Проверьте, является ли длина текста > 0, а затем позволить вам, чтобы отправить:
                if (feedbackText.length > 0) {
                    // The field is read again inside sendMessageToFirebase, so the checked
                    // feedbackText is not passed along.
                    sendMessageToFirebase()
                    //Если длина является <= 0 = "" - предотвратить и сообщить пользователю:
                } else {
                    Toast.makeText(
                        this@SendFeedbackPopup,
                        "Please enter something that will help us to improve this app :)",
                        Toast.LENGTH_LONG
                    )
                        .show()
                }
            }
        })
        findViewById<Button>(R.id.CancelButtonID).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Closes the popup without writing anything to the database.
                this@SendFeedbackPopup.finish()
            }
        })
    }

    //Послать сообщение и информацию об устройстве (только модель) в firebase:
    private fun sendMessageToFirebase() {
        //Переменная, которая хранит текст:
        val editTextField =
            findViewById<EditText>(R.id.EditTextID).text.toString()
        //Спрятать controls, которые напрямую связаны с отправкой:
        findViewById<LinearLayout>(R.id.OkAndCancelButtonID).visibility = View.GONE
        findViewById<EditText>(R.id.EditTextID).visibility = View.GONE
        findViewById<TextView>(R.id.TextView1).visibility = View.GONE
        //Ссылка на firebase DB:
        val databaseReference = FirebaseDatabase.getInstance().reference
        //Информация об устройстве пользователя (модель):
        val deviceName = Build.MODEL
        //Add firebase DB REFERENCE:
        databaseReference.child(deviceName).push().setValue(editTextField)
        // If the view is not a TextView the cast throws and is caught here, so the title change
        // and timed close still run.
        try {
            val votingBackground =
                findViewById<View>(R.id.votingBackgroundFrameLayout) as TextView
            val layoutParams = votingBackground.layoutParams
            // With the inputs gone, the background fills its parent's full height.
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            votingBackground.layoutParams = layoutParams
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //Центрирование текста:
        findViewById<TextView>(R.id.title1).gravity = Gravity.CENTER
        findViewById<TextView>(R.id.title1).text = getString(R.string.feedbackSent)
        //Через 1.8 секунды автоматически закрыть окно:
        Handler().postDelayed(object : Runnable {
            // Handler() binds to the Looper of the thread calling this, here the UI thread, so
            // finish runs there after 1800 ms.
            override fun run() {
                this@SendFeedbackPopup.finish()
            }
        }, 1800)
    }
}
