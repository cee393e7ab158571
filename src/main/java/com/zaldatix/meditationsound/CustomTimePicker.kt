/*
 * Lets the user choose a duration on three number pickers and hands it back to whichever activity
 * started this one for a result, then closes. Nothing is stored here.
 */
package com.zaldatix.meditationsound

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.NumberPicker

/**
 * Picks hours, minutes and seconds for the sleep timer and returns them as "HourTime",
 * "MinuteTime" and "SecondTime"; all zeros cancels a running timer.
 */
class CustomTimePicker : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.custom_time_picker)

        val hourPicker = findViewById<NumberPicker>(R.id.HourPicker)
        val minutePicker = findViewById<NumberPicker>(R.id.MinutePicker)
        val secondPicker = findViewById<NumberPicker>(R.id.SecondPicker)
        // Only the upper bounds are set, so each picker starts at NumberPicker's default minimum
        // of 0. The largest pick is therefore 23:59:59.
        hourPicker.maxValue = 23
        minutePicker.maxValue = 59
        secondPicker.maxValue = 59

        findViewById<Button>(R.id.SetTimeButton).setOnClickListener {
            val intent = Intent()
            intent.putExtra("HourTime", hourPicker.value)
            intent.putExtra("MinuteTime", minutePicker.value)
            intent.putExtra("SecondTime", secondPicker.value)
            // RESULT_OK is sent even for 0:0:0; the sound screens treat that case as a cancel.
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
