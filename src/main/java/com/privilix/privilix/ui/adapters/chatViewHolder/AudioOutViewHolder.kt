/*
 * Binds an outgoing audio chat message to a recycled row, showing its time and duration and
 * switching play and stop controls from the shared AudioMediaPlayer state. setMessage clears the
 * previous binding before fillAudioDuration either uses the stored messagePartsAudio duration or
 * looks the duration up and stores it with DatabaseUtils. Once play is tapped, or the row is bound
 * to the message already playing, a Handler polls the player every 100 ms. Each poll updates the
 * countdown and wave progress, and returns the row to the play state when nothing is playing.
 */
package com.privilix.privilix.ui.adapters.chatViewHolder

import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.privilix.privilix.R
import com.privilix.privilix.customView.AudioMediaPlayer
import com.privilix.privilix.entities.Service
import com.privilix.privilix.entities.Tariff
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.interfaces.OnItemMessageListener
import com.privilix.privilix.utils.AudioDataRetriever
import com.privilix.privilix.utils.DatabaseUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.TimeZone
import rm.com.audiowave.AudioWaveView

class AudioOutViewHolder(itemView: View, service: Service?, tariff: Tariff?) :
    ChatViewHolder(itemView, service, tariff) {

    companion object {
        /**
         * Shared by all instances. Formats milliseconds as minutes:seconds. For example, 95000
         * becomes "01:35".
         */
        private val formatter = SimpleDateFormat("mm:ss", Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("UTC") }
        /**
         * Polling interval in milliseconds for updateProgressRunnable.
         */
        private val UPDATE_PROGRESS_DELAY = 100
    }

    private val tvDate: TextView = itemView.findViewById(R.id.tv_date)
    private val tvContent: TextView = itemView.findViewById(R.id.tv_content)
    private val ivPlay: ImageView = itemView.findViewById(com.privilix.privilix.R.id.iv_play)
    private val ivStop: ImageView = itemView.findViewById(R.id.iv_stop)
    private val audioWaveView: AudioWaveView = itemView.findViewById(R.id.wave)

    /**
     * Created on the first updateProgress call using the calling thread's Looper; clear() skips it
     * while it is null.
     */
    private var handler: Handler? = null
    /**
     * Used so the player's duration is shown as the full length only for the message it is
     * playing.
     */
    private var boundMessageId: Any? = null

    override fun setMessage(
        message: Message,
        isOwner: Boolean,
        position: Int,
        onItemMessageListener: OnItemMessageListener
    ) {
        super.setMessage(message, isOwner, position, onItemMessageListener)
        tvDate.text = message.time
        // The placeholder remains until a non-zero duration is known, because setFullAudioDuration
        // leaves the text unchanged when both values are zero.
        tvContent.text = "--:--"
        boundMessageId = message.id
        // Reused holders could keep the previous message's duration, listeners or polling, so all
        // three are reset here.
        durationFromMessagePart = 0
        ivPlay.setOnClickListener(null)
        ivStop.setOnClickListener(null)
        playIsVisible()
        clear()
        fillAudioDuration(tvContent, message)
    }

    private fun fillAudioDuration(view: TextView, message: Message) {
        val messagePartsAudio = message.messagePartsAudio

        if (messagePartsAudio != null) {
            durationFromMessagePart = messagePartsAudio.duration
            // set duration
            view.text = formatter.format(Date(durationFromMessagePart))
            // Listeners are attached only when a stored duration exists, so a row without one
            // ignores taps.
            ivPlay.setOnClickListener(onPlayClick)
            ivStop.setOnClickListener(onStopClick)

            // Matching ids mean this message is already playing, so the stop state and polling are
            // restored on rebind.
            if (AudioMediaPlayer.playingAudioMessageId != null && AudioMediaPlayer.playingAudioMessageId == message.id) {
                playIsInvisible()
                updateProgress()
            } else {
                playIsVisible()
            }
        } else {
            try {
                // Null content cannot be measured, so the row keeps its placeholder.
                if (message.content == null) {
                    return
                }

                val audioDataRetriever: AudioDataRetriever

                // Content containing "http" uses the one-argument retriever; any other content
                // uses the two-argument form with true.
                if (message.content!!.contains("http")) {
                    audioDataRetriever = AudioDataRetriever(message.content!!)
                } else {
                    audioDataRetriever = AudioDataRetriever(message.content!!, true)
                }

                // The duration is saved through DatabaseUtils; this bind does not update the row's
                // text with it.
                audioDataRetriever.getDuration { duration ->
                    DatabaseUtils.saveMessagePartsAudio(message, duration)
                }
            } catch (e: Exception) {
                // Errors are printed and otherwise ignored, so the buttons stay unwired.
                e.printStackTrace()
            }
        }
    }

    private fun clear() {
        if (handler != null) {
            handler!!.removeCallbacks(updateProgressRunnable)
        }
    }

    private fun updateProgress() {
        if (handler == null) {
            handler = Handler()
        }

        // Cancelling first keeps a single polling chain when play is tapped repeatedly.
        handler!!.removeCallbacks(updateProgressRunnable)
        handler!!.post(updateProgressRunnable)
    }

    private val updateProgressRunnable = object : Runnable {
        override fun run() {
            // For example, 45000 ms passed of 60000 ms gives 45000*100/60000 = 75; an unknown
            // (zero) duration gives 0.
            val progress = if (AudioMediaPlayer.playingAudioDuration != 0L)
                (AudioMediaPlayer.playingAudioPassed * 100 / AudioMediaPlayer.playingAudioDuration).toInt()
            else
                0

            if (AudioMediaPlayer.playingAudioDuration != 0L) {
                // Remaining time; in the example, 15000 ms shows as "00:15".
                tvContent.text =formatter.format(Date(AudioMediaPlayer.playingAudioDuration - AudioMediaPlayer.playingAudioPassed))
            } else if (durationFromMessagePart != 0L) {
                tvContent.text =formatter.format(Date(durationFromMessagePart))
            }

            // When progress is 0, the wave is refilled with random bytes sized to the player's
            // duration in milliseconds; a zero duration gives no bytes.
            if (progress == 0) {
                val random = Random()
                val rawData = ByteArray(AudioMediaPlayer.playingAudioDuration.toInt())
                random.nextBytes(rawData)
                audioWaveView.setRawData(rawData)
            }
            audioWaveView.progress = progress

            // The loop stops on a null playing id, and the row goes back to play with the full
            // duration; otherwise it is scheduled again.
            if (AudioMediaPlayer.playingAudioMessageId == null) {
                playIsVisible()
                clear()
                setFullAudioDuration()
            } else {
                handler!!.postDelayed(this, UPDATE_PROGRESS_DELAY.toLong())
            }
        }
    }

    private var durationFromMessagePart: Long = 0

    private val onPlayClick = View.OnClickListener { v ->
        if (v.id == com.privilix.privilix.R.id.iv_play) {
            // onClick is not overridden here, so this reaches ChatViewHolder's handler before the
            // row switches to the stop state.
            onClick(v)
            playIsInvisible()
            updateProgress()
        }
    }

    private val onStopClick = View.OnClickListener { v ->
        if (v.id == R.id.iv_stop) {
            // After ChatViewHolder handles the tap, polling is cancelled and the full length is
            // restored.
            onClick(v)
            playIsVisible()
            clear()
            setFullAudioDuration()
        }
    }

    private fun playIsVisible() {
        ivPlay.visibility = View.VISIBLE
        ivStop.visibility = View.GONE
        audioWaveView.visibility = View.GONE
        setFullAudioDuration()
    }

    private fun playIsInvisible() {
        ivPlay.visibility = View.GONE
        ivStop.visibility = View.VISIBLE
        audioWaveView.visibility = View.VISIBLE
    }

    /**
     * The player's duration is preferred while this message is the one playing, and zero means
     * unknown. If both values are zero, the text stays unchanged.
     */
    private fun setFullAudioDuration() {
        if (AudioMediaPlayer.playingAudioDuration != 0L && AudioMediaPlayer.playingAudioMessageId == boundMessageId) {
            tvContent.text =formatter.format(Date(AudioMediaPlayer.playingAudioDuration))
        } else if (durationFromMessagePart != 0L) {
            tvContent.text =formatter.format(Date(durationFromMessagePart))
        }
    }

}
