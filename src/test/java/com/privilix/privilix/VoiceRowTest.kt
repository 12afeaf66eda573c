/*
 * Checks an incoming voice row in the chat opened through BotBalloonsTest.ChatRows. Robolectric's
 * shadows are given a 3000 ms length for the audio URL, and the row must show that length.
 * Playback is then followed through AudioMediaPlayer.playingAudioPassed, which must move while
 * playing, stay put while paused and move again on resume.
 */
package com.privilix.privilix

import android.media.MediaMetadataRetriever
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.privilix.privilix.BotBalloonsTest.ChatRows
import com.privilix.privilix.customView.AudioMediaPlayer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** An incoming voice message: its row reads the length, plays with its waveform, pauses and resumes. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class VoiceRowTest {
    @After
    fun endProcess() = AppDriver.endProcess()

    @Test
    fun voiceMessagePlaysPausesAndResumes() {
        val phone = "291200112"
        val url = "http://127.0.0.1:18081/stub/files/voice-3.wav"
        // Robolectric decodes no audio: its shadows are told what the stand-in's 3-second file holds
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(url, HashMap()), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000")
        // MediaInfo(3000, 0) is a 3000 ms track with no preparation delay, so play starts without
        // waiting.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(3000, 0))
        val chat = ChatRows.open(phone)
        ChatRows.receive(phone, """{"type":"audio","content":"$url"}""")
        val row = ChatRows.rowsWith(chat, R.id.iv_play).single()
        // 3000 ms shows as minutes and seconds, 00:03.
        assertEquals("00:03", row.findViewById<TextView>(R.id.tv_content).text.toString())

        row.findViewById<ImageView>(R.id.iv_play).performClick()
        AppDriver.settle(1000)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.wave).visibility)
        val played = AudioMediaPlayer.playingAudioPassed
        assertNotEquals(0L, played)

        row.findViewById<ImageView>(R.id.iv_stop).performClick()
        AppDriver.settle(1000)
        // The position is read after the pause and must be unchanged half a second later.
        val paused = AudioMediaPlayer.playingAudioPassed
        AppDriver.settle(500)
        assertEquals(paused, AudioMediaPlayer.playingAudioPassed)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.iv_play).visibility)

        // Playing again resumes, so the position moves on from the paused value.
        row.findViewById<ImageView>(R.id.iv_play).performClick()
        AppDriver.settle(500)
        assertNotEquals(paused, AudioMediaPlayer.playingAudioPassed)
    }
}
