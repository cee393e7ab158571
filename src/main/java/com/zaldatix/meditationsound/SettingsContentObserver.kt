/*
 * Copies the music stream's current volume into a seek bar each time a watched content URI reports
 * a change. Whoever registers the observer decides which URI it watches and which handler it runs
 * on.
 */
package com.zaldatix.meditationsound

import android.content.Context
import android.database.ContentObserver
import android.media.AudioManager
import android.os.Handler
import android.widget.SeekBar

/**
 * Keeps a volume seek bar in step with the music stream's volume when it is changed outside the
 * screen (volume keys, another app).
 */
class SettingsContentObserver(private val seekBar: SeekBar, context: Context, handler: Handler) : ContentObserver(handler) {

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        seekBar.progress = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
    }
}
