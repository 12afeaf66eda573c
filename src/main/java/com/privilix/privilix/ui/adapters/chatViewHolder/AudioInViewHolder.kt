/*
 * Binds an incoming audio chat message to a recycled row, showing its time, reaction and duration,
 * and switching play and stop controls according to the shared state in AudioMediaPlayer.
 * setMessage resets the row's state, then fillAudioDuration does one of two things: it uses a
 * stored duration and wires up the buttons, or it looks up the duration and saves it through
 * DatabaseUtils. While a message is playing, a Handler re-posts updateProgressRunnable every 100
 * ms to show remaining time and wave progress. Polling stops once the player reports no playing
 * id.
 */
package com.privilix.privilix.ui.adapters.chatViewHolder

import android.os.Handler
import android.util.Log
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

class AudioInViewHolder(itemView: View, service: Service?, tariff: Tariff?) :
    ChatViewHolder(itemView, service, tariff) {

    companion object {
        /**
         * Milliseconds between progress refreshes, which is about ten updates a second.
         */
        private val UPDATE_PROGRESS_DELAY = 100
        /**
         * Shared by all instances. Formats milliseconds as minutes:seconds. For example, 95000
         * becomes "01:35". Minutes wrap after an hour.
         */
        private val formatter = SimpleDateFormat("mm:ss", Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("UTC") }
    }

    private val tvDate: TextView = itemView.findViewById(R.id.tv_date)
    private val tvReaction: TextView = itemView.findViewById(R.id.tv_reaction)
    private val tvContent: TextView = itemView.findViewById(R.id.tv_content)
    private val ivPlay: ImageView = itemView.findViewById(com.privilix.privilix.R.id.iv_play)
    private val ivStop: ImageView = itemView.findViewById(R.id.iv_stop)
    private val audioWaveView: AudioWaveView = itemView.findViewById(R.id.wave)

    /**
     * Created lazily by updateProgress on the calling thread's Looper, and null until then, which
     * clear() tolerates.
     */
    private var handler: Handler? = null
    /**
     * setFullAudioDuration shows the player's duration only when the playing id equals this one.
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
        tvReaction.text = message.reaction ?: ""
        tvContent.text = "--:--"
        boundMessageId = message.id
        // The holder is reused, so the old duration, listeners and any pending runnable are
        // dropped before the new message is filled in.
        durationFromMessagePart = 0
        ivPlay.setOnClickListener(null)
        ivStop.setOnClickListener(null)
        clear()
        playIsVisible()
        fillAudioDuration(tvContent, message)
    }

    private fun fillAudioDuration(view: TextView, message: Message) {
        val messagePartsAudio = message.messagePartsAudio

        if (messagePartsAudio != null) {
            durationFromMessagePart = messagePartsAudio.duration
            // set duration
            view.text = formatter.format(Date(durationFromMessagePart))
            // Buttons are wired only once a stored duration exists; without one, play and stop
            // taps do nothing.
            ivPlay.setOnClickListener(onPlayClick)
            ivStop.setOnClickListener(onStopClick)

            // Rebinding the message that is already playing restores the stop state and resumes
            // polling.
            if (AudioMediaPlayer.playingAudioMessageId != null && AudioMediaPlayer.playingAudioMessageId == message.id) {
                playIsInvisible()
                updateProgress()
            } else {
                playIsVisible()
            }
        } else {
            try {
                if (message.content != null) {
                    // Non-null content without "http" is skipped; otherwise the duration is looked
                    // up and saved with DatabaseUtils.saveMessagePartsAudio, while this row keeps
                    // its placeholder.
                    if (!message.content!!.contains("http")) {
                        return
                    }
                }

                val audioDataRetriever = AudioDataRetriever(message.content)
                audioDataRetriever.getDuration { duration ->
                    DatabaseUtils.saveMessagePartsAudio(message, duration)
                }
            } catch (e: Exception) {
                // A failure here is only logged, and the row stays unplayable.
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

        // Removing before posting keeps one update chain, even after a double tap or a rebind
        // during playback.
        handler!!.removeCallbacks(updateProgressRunnable)
        handler!!.post(updateProgressRunnable)
    }

    private val updateProgressRunnable = object : Runnable {
        override fun run() {

            Log.d("AudioInViewHolder", "updateProgressRunnable")

            // Percent played, for example 30000 ms of 120000 ms gives 30000*100/120000 = 25; a
            // zero duration gives 0 rather than dividing by zero.
            val progress = if (AudioMediaPlayer.playingAudioDuration != 0L)
                (AudioMediaPlayer.playingAudioPassed * 100 / AudioMediaPlayer.playingAudioDuration).toInt()
            else
                0

            if (AudioMediaPlayer.playingAudioDuration != 0L) {
                // Counts down the remaining time; with the numbers above, 90000 ms shows as
                // "01:30".
                tvContent.text = formatter.format(Date(AudioMediaPlayer.playingAudioDuration - AudioMediaPlayer.playingAudioPassed))
            } else if (durationFromMessagePart != 0L) {
                tvContent.text = formatter.format(Date(durationFromMessagePart))
            }

            // At zero progress, the wave gets random bytes, one per millisecond of the player's
            // duration, so a zero duration gives an empty array.
            if (progress == 0) {
                val random = Random()
                val rawData = ByteArray(AudioMediaPlayer.playingAudioDuration.toInt())
                random.nextBytes(rawData)
                audioWaveView.setRawData(rawData)
            }
            audioWaveView.progress = progress

            // A null playing id ends the loop and returns to the play state; otherwise the
            // runnable re-posts itself.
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
            // This goes to ChatViewHolder's handler, because this class's own onClick is empty.
            super.onClick(v)
            playIsInvisible()
            updateProgress()
        }
    }

    private val onStopClick = View.OnClickListener { v ->
        if (v.id == R.id.iv_stop) {
            super.onClick(v)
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
     * The player's duration wins while this message is the one playing, and zero counts as unknown. If both values are zero, the text is
     * left as is.
     */
    private fun setFullAudioDuration() {
        if (AudioMediaPlayer.playingAudioDuration != 0L && AudioMediaPlayer.playingAudioMessageId == boundMessageId) {
            tvContent.text = formatter.format(Date(AudioMediaPlayer.playingAudioDuration))
        } else if (durationFromMessagePart != 0L) {
            tvContent.text =formatter.format(Date(durationFromMessagePart))
        }
    }

    /**
     * Empty, so clicks are handled only by the play and stop listeners, which call super.onClick.
     */
    override fun onClick(v: View) {}
}
