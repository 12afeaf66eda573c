/*
 * Binds one outgoing chat row: the masked text body, the time, and one inflated view for each
 * file, image, video or audio attachment. Each audio attachment writes its views into shared
 * holder fields, so those fields point at the last audio attachment bound. A Handler posts a
 * runnable every 100 ms that reads the static AudioLegalMediaPlayer state to show remaining time
 * and waveform progress. The loop stops once playback ends or another message plays. setMessage
 * resets the audio state before fillAudioDuration wires the play and stop buttons. If the message
 * has no stored duration, a retriever computes one and saves it to the database.
 */
package com.privilix.privilix.ui.adapters.legal

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.privilix.privilix.R
import com.privilix.privilix.customView.AudioLegalMediaPlayer
import com.privilix.privilix.customView.MoreView
import com.privilix.privilix.entities.legal.LegalMessage
import com.privilix.privilix.entities.legal.MessageAttach
import com.privilix.privilix.helpers.MaskCardHelper
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.interfaces.OnItemLegalMessageListener
import com.privilix.privilix.utils.AudioDataRetriever
import com.privilix.privilix.utils.DatabaseUtils
import com.privilix.privilix.utils.PreviewVideoLoader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.TimeZone
import rm.com.audiowave.AudioWaveView

class TextOutViewHolder(itemView: View) : ChatViewHolder(itemView) {

    private val mvText: MoreView = itemView.findViewById(R.id.mv_text)
    private val tvDate: TextView = itemView.findViewById(R.id.tv_date)
    private val llContent: LinearLayout = itemView.findViewById(R.id.ll_files_content)
    private val textLayout: LinearLayout = itemView.findViewById(R.id.textLayout)
    /**
     * Created lazily by updateProgress and stays null until this holder first starts polling
     * playback.
     */
    private var handler: Handler? = null
    /**
     * These four views are reassigned for each audio attachment and read later by the progress
     * runnable.
     */
    private var ivPlay: ImageView? = null
    private var ivStop: ImageView? = null
    private var tvContent: TextView? = null
    private var audioWaveView: AudioWaveView? = null

    /**
     * Duration in milliseconds taken from the stored audio part; zero means unknown, and callers
     * then keep the existing text.
     */
    private var durationFromMessagePart: Long = 0L
    /**
     * Stays -1 until an audio attachment is bound; it is matched against the player's playing id
     * to decide whether this row shows as playing.
     */
    private var audioMessageId: Int = -1

    override fun setMessage(message: LegalMessage, isOut: Boolean, onItemMessageListener: OnItemLegalMessageListener,
                            position: Int) {
        super.setMessage(message, isOut, onItemMessageListener, position)

        // A null or empty body hides the whole text layout, so attachment-only messages show no
        // empty bubble.
        if (message.content != null && message.content.isNotEmpty()) {
            val mas = tvDate.resources.getStringArray(R.array.chat_card_mask)
            mvText.setText(MaskCardHelper.transformByChatMasks(MaskCardHelper.formatString(message.content), mas))
            textLayout.visibility = View.VISIBLE
        } else {
            textLayout.visibility = View.GONE
        }

        tvDate.text = message.time
        // The holder is rebound for new messages, so old attachment views must go before new ones
        // are added.
        llContent.removeAllViews()

        if (message.attachments.size > 0) {
            message.attachments.forEach { item ->
                val type = item.type
                val url = item.url

                // Each type is checked separately; a type matching none of the four strings adds
                // no view.
                if (type == "application") {
                    val ll = LayoutInflater.from(llContent.context).inflate(R.layout.legal_message_file_out, null, false)
                    val tvSign = ll.findViewById<TextView>(R.id.tv_sign)
                    val tvSignSize = ll.findViewById<TextView>(R.id.tv_sign_size)

                    var fileName = url.substring(url.lastIndexOf("/") + 1)
                    tvSign.text = fileName

                    if (message.messagePartsDoc != null) {
                        message.messagePartsDoc?.let {
                            if (it.name != null && it.name.isNotEmpty()) {
                                fileName = it.name
                                tvSign.text = fileName
                            }
                            // width is shown as a byte count with integer division, e.g. 2560
                            // gives "(2) kB" and anything under 1024 gives "(0) kB".
                            if (it.width != 0) {
                                val fileSize = "(${it.width/1024}) kB"
                                tvSign.text = fileName
                                tvSignSize.text = fileSize
                            }
                        }
                    } else {
                        // With no stored document part, the listener is asked to fetch details for
                        // this url, but only when the network is up; getContext()!! throws if the
                        // view has no context.
                        if (Utils.isNetworkAvailable(getContext()!!))
                            onItemMessageListener.onScreenMessage(message.id, url)
                    }

                    // Tapping a file, image or video row hands the attachment, position and
                    // message id to the listener.
                    ll.setOnClickListener { onItemMessageListener.onClickMessage(item, position, message.id) }
                    llContent.addView(ll)
                }

                if (type == "image") {
                    val ll = LayoutInflater.from(llContent.context).inflate(R.layout.legal_message_media_out, null, false)
                    val ivContent = ll.findViewById<ImageView>(R.id.iv_content)
                    val options: RequestOptions = Utils.getGlideOptions(true, true)
                    Utils.loadImageWithListener(ivContent, url, options, null)

                    ll.setOnClickListener { onItemMessageListener.onClickMessage(item, position, message.id) }
                    llContent.addView(ll)
                }

                if (type == "video") {
                    val ll = LayoutInflater.from(llContent.context).inflate(R.layout.legal_message_media_out, null, false)
                    val ivContent = ll.findViewById<ImageView>(R.id.iv_content)

                    val ivVideo = ll.findViewById<ImageView>(R.id.iv_video)

                    PreviewVideoLoader.loadFrameFromVideo(
                        url,
                        ivContent,
                        null,
                        ivVideo,
                        false,
                        R.drawable.balloon_bg_media
                    )

                    ll.setOnClickListener { onItemMessageListener.onClickMessage(item, position, message.id) }
                    llContent.addView(ll)
                }

                if (type == "audio") {
                    val ll = LayoutInflater.from(llContent.context).inflate(R.layout.legal_message_audio_out, null, false)
                    ivPlay = ll.findViewById(com.privilix.privilix.R.id.iv_play)
                    ivStop = ll.findViewById(R.id.iv_stop)
                    tvContent = ll.findViewById(R.id.tv_content)
                    audioWaveView = ll.findViewById(R.id.wave)

                    // Resets the shared state so values from the message this holder last showed
                    // do not leak in; "--:--" stays until a duration is known.
                    tvContent!!.text = "--:--"
                    durationFromMessagePart = 0L
                    audioMessageId = message.id
                    // Old listeners are dropped first; if fillAudioDuration finds no stored audio
                    // part, the buttons stay unresponsive for this bind.
                    ivPlay!!.setOnClickListener(null)
                    ivStop!!.setOnClickListener(null)

                    playIsVisible(ivPlay, ivStop, audioWaveView, tvContent)
                    // Stops any progress loop left over from the previous bind before a new one
                    // may start.
                    clear()
                    fillAudioDuration(tvContent, message, ivPlay, ivStop, audioWaveView, tvContent, url, onItemMessageListener, item, position)
                    llContent.addView(ll)
                }
            }
        }
    }

    /**
     * Idle state: play button shown, stop button and waveform hidden, full duration restored.
     */
    private fun playIsVisible(
        ivPlay: ImageView?,
        ivStop: ImageView?,
        audioWaveView: AudioWaveView?,
        tvContent: TextView?
    ) {
        ivPlay!!.visibility = View.VISIBLE
        ivStop!!.visibility = View.GONE
        audioWaveView!!.visibility = View.GONE
        setFullAudioDuration(tvContent)
    }

    /**
     * Playing state: stop button and waveform shown in place of play.
     */
    private fun playIsInvisible(
        ivPlay: ImageView?,
        ivStop: ImageView?,
        audioWaveView: AudioWaveView?
    ) {
        ivPlay!!.visibility = View.GONE
        ivStop!!.visibility = View.VISIBLE
        audioWaveView!!.visibility = View.VISIBLE
    }

    private fun setFullAudioDuration(
        tvContent: TextView?
    ) {
        // Prefers the player's duration while this message plays, else the stored one. If both
        // are zero, the current text stays unchanged.
        if (AudioLegalMediaPlayer.playingAudioDuration != 0L && AudioLegalMediaPlayer.playingAudioMessageId == audioMessageId) {
            // The formatter runs in UTC, so a millisecond count prints as minutes and seconds,
            // e.g. 83000 gives "01:23"; hours are not shown, so 3700000 gives "01:40".
            tvContent!!.text = formatter.format(Date(AudioLegalMediaPlayer.playingAudioDuration))
        } else if (durationFromMessagePart != 0L) {
            tvContent!!.text = formatter.format(Date(durationFromMessagePart))
        }
    }

    private fun fillAudioDuration(
        tvContent: TextView?,
        message: LegalMessage,
        ivPlay: ImageView?,
        ivStop: ImageView?,
        audioWaveView: AudioWaveView?,
        tvDuration: TextView?,
        pathOrUrl: String?,
        onItemMessageListener: OnItemLegalMessageListener?,
        item: MessageAttach,
        position: Int
    ) {
        // A stored audio part gives a known duration and working buttons; otherwise the duration
        // is computed and saved, and this bind does not wire the buttons.
        if (message.messagePartsAudio != null) {
            message.messagePartsAudio?.let { it ->
                durationFromMessagePart = it.duration
                tvContent!!.text = formatter.format(Date(durationFromMessagePart))

                ivPlay!!.setOnClickListener {
                    if (it.id == com.privilix.privilix.R.id.iv_play) {
                        onItemMessageListener?.onClickMessage(item, position, message.id)
                        // Switching to the stop button and starting the poll right after the
                        // listener call lets the runnable take over display updates.
                        playIsInvisible(ivPlay, ivStop, audioWaveView)
                        updateProgress()
                    }
                }

                ivStop!!.setOnClickListener {
                    if (it.id == R.id.iv_stop) {
                        // Stop goes through the same listener call as play; the row then returns
                        // to idle and halts its polling loop.
                        onItemMessageListener?.onClickMessage(item, position, message.id)
                        playIsVisible(ivPlay, ivStop, audioWaveView, tvDuration)
                        clear()
                        setFullAudioDuration(tvDuration)
                    }
                }

                // When the row is bound while its message is already playing, polling resumes so
                // the row shows the current progress.
                val playingAudioMessageId: Int = AudioLegalMediaPlayer.playingAudioMessageId
                if (playingAudioMessageId != -1 && playingAudioMessageId == message.id) {
                    playIsInvisible(ivPlay, ivStop, audioWaveView)
                    updateProgress()
                } else {
                    playIsVisible(ivPlay, ivStop, audioWaveView, tvDuration)
                }
            }
        } else if (pathOrUrl == null) {
            return
        } else {
            try {
                var audioRetriever: AudioDataRetriever? = null
                // Any url containing "http" uses the remote constructor; anything else is treated
                // as a local path.
                if (pathOrUrl.contains("http"))
                    audioRetriever = AudioDataRetriever(pathOrUrl)
                else
                    audioRetriever = AudioDataRetriever(pathOrUrl, true)

                // The callback only saves the duration; this row keeps "--:--" until it is bound
                // again with the saved part.
                audioRetriever.getDuration { duration ->
                    DatabaseUtils.saveLegalMessagePartsAudio(message, duration)
                }
            } catch (exception: java.lang.Exception) {
                // A failed lookup is only logged; the row stays in its idle "--:--" state.
                exception.printStackTrace()
            }
        }
    }

    private fun clear() {
        if (handler != null) {
            handler!!.removeCallbacks(updateProgressRunnable)
        }
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper. Removing before posting keeps
     * at most one polling loop queued for this holder.
     */
    private fun updateProgress() {
        if (handler == null) {
            handler = Handler()
        }

        handler!!.removeCallbacks(updateProgressRunnable)
        handler!!.post(updateProgressRunnable)
    }

    companion object {
        /**
         * Poll interval in milliseconds between progress refreshes while this message plays.
         */
        private const val UPDATE_PROGRESS_DELAY = 100
        private val formatter = SimpleDateFormat("mm:ss", Locale.ENGLISH).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
    }

    private val updateProgressRunnable = object : Runnable {
        override fun run() {
            // Percent played, e.g. 30000 ms passed of 120000 gives 25; a zero duration yields 0
            // and avoids dividing by zero.
            val progress = if (AudioLegalMediaPlayer.playingAudioDuration == 0L) {
                0
            } else {
                (AudioLegalMediaPlayer.playingAudioPassed * 100 / AudioLegalMediaPlayer.playingAudioDuration).toInt()
            }

            if (AudioLegalMediaPlayer.playingAudioDuration != 0L) {
                // Shows time remaining, e.g. 120000 - 30000 = 90000 prints "01:30".
                tvContent?.text = formatter.format(Date(AudioLegalMediaPlayer.playingAudioDuration - AudioLegalMediaPlayer.playingAudioPassed))
            } else {
                if (durationFromMessagePart != 0L)
                    tvContent?.text = formatter.format(Date(durationFromMessagePart))
            }

            // At the start of playback the wave is filled with random placeholder data
            if (progress == 0) {
                val rand = Random()
                // One random byte per millisecond of duration, so a 120000 ms clip allocates
                // 120000 bytes.
                val rawaudio = ByteArray(AudioLegalMediaPlayer.playingAudioDuration.toInt())
                rand.nextBytes(rawaudio)
                audioWaveView?.setRawData(rawaudio)
            }
            audioWaveView?.progress = progress.toFloat()

            val playingAudioMessageId: Int = AudioLegalMediaPlayer.playingAudioMessageId
            // -1 means nothing is playing, and another id means a different message is playing,
            // so the row goes back to its idle state and the loop stops instead of reposting.
            if (playingAudioMessageId == -1 || playingAudioMessageId != audioMessageId) {
                playIsVisible(ivPlay, ivStop, audioWaveView, tvContent)
                clear()
                setFullAudioDuration(tvContent)
            } else {
                // Reposts itself while this message is still the one playing, giving the 100 ms
                // refresh loop.
                handler!!.postDelayed(this, UPDATE_PROGRESS_DELAY.toLong())
            }
        }
    }
}
