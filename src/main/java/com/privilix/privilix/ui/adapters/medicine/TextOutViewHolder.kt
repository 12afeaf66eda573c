/*
 * Binds an outgoing chat message to a recycled row: text goes through card masking into a
 * MoreView, and each attachment is inflated by type into a file, image, video or audio view inside
 * the files container. Clicks on attachments go to OnItemLegalMessageListener with the attachment,
 * adapter position and message id. For audio, the holder keeps the last bound audio views and
 * message id in fields and reads playback state from static fields of AudioLegalMediaPlayer. A
 * runnable posted on a Handler reschedules itself to update the remaining time and wave progress,
 * and clear() removes it on rebinding, on stop and when playback moves to another message.
 */
package com.privilix.privilix.ui.adapters.medicine

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.privilix.privilix.R
import com.privilix.privilix.customView.AudioLegalMediaPlayer
import com.privilix.privilix.customView.MoreView
import com.privilix.privilix.entities.legal.MessageAttach
import com.privilix.privilix.entities.medicine.MedicineMessage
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
     * Views of the audio attachment bound most recently; each audio attachment overwrites them, so
     * with several audio attachments the runnable only updates the last one.
     */
    private var ivPlay: ImageView? = null
    private var ivStop: ImageView? = null
    private var tvContent: TextView? = null
    private var handler: Handler? = null
    private var audioWaveView: AudioWaveView? = null
    /**
     * Duration in milliseconds stored with the message parts; 0 means not known yet, so the
     * display falls back to the player's duration or stays as it is.
     */
    private var durationFromMessagePart: Long = 0
    /**
     * Compared with AudioLegalMediaPlayer.playingAudioMessageId to decide whether this row is the
     * one currently playing.
     */
    private var audioMessageId: Int? = null

    companion object {
        /**
         * UTC keeps the Date from a millisecond count from being shifted by the device time zone,
         * so 75000 ms prints as "01:15"; minutes wrap past an hour, so 3700000 ms prints "01:40".
         */
        private val formatter = SimpleDateFormat("mm:ss", Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("UTC") }
        /**
         * Milliseconds between progress updates, about ten per second.
         */
        private const val UPDATE_PROGRESS_DELAY = 100
    }

    override fun setMessage(messageText: MedicineMessage, isLastMessage: Boolean, onItemMessageListener: OnItemLegalMessageListener, position: Int) {
        super.setMessage(messageText, isLastMessage, onItemMessageListener, position)
        // An empty or null text hides the whole text block, which leaves attachment-only messages
        // without an empty bubble.
        if (messageText.content != null && messageText.content.isNotEmpty()) {
            val converter = MaskCardHelper.transformByChatMasks(MaskCardHelper.formatString(messageText.content), tvDate.resources.getStringArray(R.array.chat_card_mask))
            mvText.setText(converter)
            textLayout.visibility = View.VISIBLE
        } else {
            textLayout.visibility = View.GONE
        }

        tvDate.text = messageText.time
        // The holder is reused between rows, so all attachment views are dropped and rebuilt on
        // every bind.
        llContent.removeAllViews()
        if (messageText.attachments.size > 0) {
            for (attach in messageText.attachments) {
                val type = attach.type
                val url = attach.url
                if (type == "application") {
                    val view = LayoutInflater.from(llContent.context).inflate(R.layout.legal_message_file_out, null, false)
                    val tvSign = view.findViewById<TextView>(R.id.tv_sign)
                    val tvSignSize = view.findViewById<TextView>(R.id.tv_sign_size)
                    // The last path segment of the URL, for example "a/b/report.pdf" gives
                    // "report.pdf"; with no slash lastIndexOf returns -1 and the whole URL is
                    // kept.
                    var fileName = url.substring(url.lastIndexOf("/") + 1)
                    tvSign.text = fileName
                    if (messageText.messagePartsDoc != null) {
                        val messagePartsDoc = messageText.messagePartsDoc
                        if (messagePartsDoc != null) {
                            // A non-empty stored name replaces the one taken from the URL.
                            if (messagePartsDoc.name != null && messagePartsDoc.name.isNotEmpty()) {
                                fileName = messagePartsDoc.name
                                tvSign.text = fileName
                            }
                            // width is divided by 1024 with integer division, so 2048 shows "(2)
                            // kB" and anything under 1024 shows "(0) kB"; 0 leaves the size text
                            // unset.
                            if (messagePartsDoc.width != 0) {
                                val sign = "(" + messagePartsDoc.width / 1024 + ") kB"
                                tvSign.text = fileName
                                tvSignSize.text = sign
                            }
                        }
                    } else {
                        // Only asked when the network is available; otherwise the row keeps the
                        // URL-derived name and no size.
                        if (Utils.isNetworkAvailable(getContext()!!)) {
                            // Запрос на сервер об информации о файле
                            onItemMessageListener.onScreenMessage(messageText.id, url)
                        }
                    }
                    view.setOnClickListener { view1: View? ->
                        onItemMessageListener.onClickMessage(
                            attach,
                            position,
                            messageText.id
                        )
                    }
                    llContent.addView(view)
                }
                if (type == "image") {
                    val view = LayoutInflater.from(llContent.context).inflate(R.layout.legal_message_media_out, null, false)
                    val ivContent = view.findViewById<ImageView>(R.id.iv_content)
                    val options = Utils.getGlideOptions(true, true)
                    Utils.loadImageWithListener(ivContent, url, options, null)
                    view.setOnClickListener { view1: View? ->
                        onItemMessageListener.onClickMessage(
                            attach,
                            position,
                            messageText.id
                        )
                    }
                    llContent.addView(view)
                }
                if (type == "video") {
                    val view = LayoutInflater.from(llContent.context).inflate(R.layout.legal_message_media_out, null, false)
                    val ivContent = view.findViewById<ImageView>(R.id.iv_content)
                    val ivVideo = view.findViewById<ImageView>(R.id.iv_video)
                    PreviewVideoLoader.loadFrameFromVideo(url, ivContent, null, ivVideo, false, R.drawable.balloon_bg_media)
                    view.setOnClickListener { view1: View? ->
                        onItemMessageListener.onClickMessage(
                            attach,
                            position,
                            messageText.id
                        )
                    }
                    llContent.addView(view)
                }

                if (type == "audio") {
                    val view = LayoutInflater.from(llContent.context).inflate(R.layout.legal_message_audio_out, null, false)
                    ivPlay = view.findViewById(com.privilix.privilix.R.id.iv_play)
                    ivStop = view.findViewById(R.id.iv_stop)
                    tvContent = view.findViewById(R.id.tv_content)
                    audioWaveView = view.findViewById(R.id.wave)

                    // Placeholder that stays when no stored duration exists and the retriever path
                    // runs instead.
                    tvContent!!.text = "--:--"
                    ivPlay!!.setOnClickListener(null)
                    ivStop!!.setOnClickListener(null)

                    // Reset before playIsVisible, which calls setFullAudioDuration, so a duration
                    // from the previous message bound to this holder is not shown.
                    durationFromMessagePart = 0
                    audioMessageId = messageText.id
                    playIsVisible(ivPlay!!, ivStop!!, audioWaveView!!, tvContent)
                    // Removes any runnable still scheduled from an earlier binding so it does not
                    // keep writing to this row's views.
                    clear()

                    fillAudioDuration(tvContent!!, messageText, ivPlay!!, ivStop!!, audioWaveView!!, tvContent, url, onItemMessageListener, attach, position)
                    llContent.addView(view)
                }
            }
        }
    }

    /**
     * Puts the row in the idle state: play shown, stop and wave hidden, and the total duration
     * restored in place of the countdown.
     */
    private fun playIsVisible(ivPlay: ImageView, ivStop: ImageView, wave: AudioWaveView, tvContent: TextView?) {
        ivPlay.visibility = View.VISIBLE
        ivStop.visibility = View.GONE
        wave.visibility = View.GONE

        setFullAudioDuration(tvContent)
    }

    private fun playIsInvisible(ivPlay: ImageView, ivStop: ImageView, wave: AudioWaveView) {
        ivPlay.visibility = View.GONE
        ivStop.visibility = View.VISIBLE
        wave.visibility = View.VISIBLE
    }

    /**
     * If this message is not playing and no stored duration exists, the text is left as it was,
     * which is "--:--" right after binding.
     */
    private fun setFullAudioDuration(tvContent: TextView?) {
        // While this message is playing, the player's duration takes priority over the one stored with the message.
        if (AudioLegalMediaPlayer.playingAudioDuration != 0L && AudioLegalMediaPlayer.playingAudioMessageId == audioMessageId) {
            tvContent!!.text = formatter.format(Date(AudioLegalMediaPlayer.playingAudioDuration))
        } else if (durationFromMessagePart != 0L) {
            tvContent!!.text = formatter.format(Date(durationFromMessagePart))
        }
    }

    private fun fillAudioDuration(tvContent: TextView, messageText: MedicineMessage, ivPlay: ImageView, ivStop: ImageView, wave: AudioWaveView,
                                  tvContentAudio: TextView?, url: String?, onItemMessageListener: OnItemLegalMessageListener?, attach: MessageAttach, position: Int) {
        // With stored audio parts the duration and controls are set up here; without them the
        // duration is only fetched and saved, and the controls keep no listeners in this binding.
        val messagePartsAudio = messageText.messagePartsAudio
        if (messagePartsAudio != null) {
            durationFromMessagePart = messagePartsAudio.duration
            tvContent.text = formatter.format(Date(durationFromMessagePart))
            // Play and stop both report the same click to the listener; the holder itself only
            // switches its views and starts or stops the progress loop.
            ivPlay.setOnClickListener { view: View ->
                if (view.id == com.privilix.privilix.R.id.iv_play) {
                    onItemMessageListener?.onClickMessage(attach, position, messageText.id)
                    playIsInvisible(ivPlay, ivStop, wave)
                    updateProgress()
                }
            }

            ivStop.setOnClickListener { view ->
                if (view.id == R.id.iv_stop) {
                    onItemMessageListener?.onClickMessage(attach, position, messageText.id)
                    playIsVisible(ivPlay, ivStop, wave, tvContentAudio)
                    clear()
                    setFullAudioDuration(tvContentAudio)
                }
            }

            // -1 is treated as nothing playing; if this message is the one playing, the row
            // resumes the playing state and the progress loop when it is rebound.
            if (AudioLegalMediaPlayer.playingAudioMessageId != -1 && AudioLegalMediaPlayer.playingAudioMessageId == messageText.id) {
                playIsInvisible(ivPlay, ivStop, wave)
                updateProgress()
            } else {
                playIsVisible(ivPlay, ivStop, wave, tvContentAudio)
            }
        } else {
            if (url == null) {
                return
            }
            try {
                // URLs containing "http" use the one-argument constructor and anything else the
                // two-argument one with true; the duration arrives in a callback and is saved to
                // the database, not shown here.
                val audioDataRetriever: AudioDataRetriever? = if(url.contains("http")) AudioDataRetriever(url) else AudioDataRetriever(url, true)
                audioDataRetriever?.getDuration { l: Long ->
                    DatabaseUtils.saveMedicineMessagePartsAudio(
                        messageText,
                        l
                    )
                }
            } catch (e: Exception) {
                // On failure the row keeps "--:--" and no listeners.
                e.printStackTrace()
            }
        }
    }

    /**
     * Nothing to remove until updateProgress has created the handler.
     */
    private fun clear() {
        if (handler != null) {
            handler!!.removeCallbacks(updateProgressRunnable)
        }
    }

    private fun updateProgress() {
        if (handler == null) {
            // Handler() attaches to the looper of the calling thread, here the one that binds and
            // handles clicks.
            handler = Handler()
        }

        // Removing first keeps a second chain from starting next to one already running, which
        // would double the update rate.
        handler!!.removeCallbacks(updateProgressRunnable)
        handler!!.post(updateProgressRunnable)
    }

    private val updateProgressRunnable: Runnable = object : Runnable {
        override fun run() {
            val percentage: Int

            // Progress in whole percent, for example 30000 ms passed of 120000 gives 25; with no
            // player duration it is 0.
            percentage = if (AudioLegalMediaPlayer.playingAudioDuration != 0L) {
                (AudioLegalMediaPlayer.playingAudioPassed * 100 / AudioLegalMediaPlayer.playingAudioDuration).toInt()
            } else {
                0
            }

            if (AudioLegalMediaPlayer.playingAudioDuration != 0L) {
                // Shows the remaining time, counting down: 120000 minus 30000 prints "01:30";
                // without a player duration the stored total is shown.
                tvContent?.text = formatter.format(Date(AudioLegalMediaPlayer.playingAudioDuration - AudioLegalMediaPlayer.playingAudioPassed))
            } else if (durationFromMessagePart != 0L) {
                tvContent?.text = formatter.format(Date(durationFromMessagePart))
            }

            // At 0 percent the wave gets random bytes, one per millisecond of the player duration,
            // so 120000 ms gives a 120000-byte array, and none when the duration is 0.
            if (percentage == 0) {
                val random = Random()
                val b = ByteArray(AudioLegalMediaPlayer.playingAudioDuration.toInt())
                random.nextBytes(b)

                audioWaveView?.setRawData(b)
            }

            audioWaveView?.setProgress(percentage)

            // An id other than this message's means it is not playing. The holder then returns to the play state and
            // stops rescheduling itself; otherwise it runs again every UPDATE_PROGRESS_DELAY ms.
            if (AudioLegalMediaPlayer.playingAudioMessageId != audioMessageId) {
                playIsVisible(ivPlay!!, ivStop!!, audioWaveView!!, tvContent)
                clear()
                setFullAudioDuration(tvContent)
            } else {
                handler!!.postDelayed(this, UPDATE_PROGRESS_DELAY.toLong())
            }
        }
    }
}
