/*
 * Binds an incoming legal chat message into a recycled list row: the masked text body, the time,
 * and one inflated sub-view per attachment of type application, image, video or audio, all
 * appended to a single container. Audio rows are tied to the global AudioLegalMediaPlayer state.
 * Play and stop clicks are passed to the listener and switch the row's own views. While the
 * player's current message id matches the bound message, a Handler-driven runnable re-reads the
 * player every 100 ms to update the remaining time and the waveform progress. The audio view
 * fields, the bound message and the message-part duration are reassigned on each audio bind, so
 * the runnable always works on whatever was bound last.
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
import com.privilix.privilix.entities.message.MessagePartsAudio
import com.privilix.privilix.entities.message.MessagePartsDoc
import com.privilix.privilix.helpers.MaskCardHelper
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.interfaces.OnItemLegalMessageListener
import com.privilix.privilix.utils.AudioDataRetriever
import com.privilix.privilix.utils.DatabaseUtils
import com.privilix.privilix.utils.PreviewVideoLoader
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.TimeZone
import rm.com.audiowave.AudioWaveView

class TextInViewHolder(itemView: View) : ChatViewHolder(itemView)  {

    companion object {
        /**
         * Delay in milliseconds between two runs of the progress runnable.
         */
        private const val UPDATE_PROGRESS_DELAY = 100
        /**
         * The UTC zone lets a millisecond duration format as minutes and seconds with no local
         * offset, so 75000 gives "01:15". The pattern has no hour field, so longer values show
         * only the minutes and seconds within the hour.
         */
        private val formatter = SimpleDateFormat("mm:ss", Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("UTC") }
    }

    /**
     * Duration taken from the message's audio part. A value of 0 means unknown, and
     * setFullAudioDuration and the runnable then leave the text as it is.
     */
    private var durationFromMessagePart: Long = 0

    /**
     * Message bound by the latest audio attachment. The runnable compares it with the player's
     * playing id to decide whether to keep polling.
     */
    private var boundMessage: LegalMessage? = null

    /**
     * Created by the first call to updateProgress, on that thread's looper, and reused for every
     * later post and removal.
     */
    private var handler: Handler? = null

    private val mvText: MoreView = itemView.findViewById(R.id.mv_text)
    private val tvDate: TextView = itemView.findViewById(R.id.tv_date)
    private val llContent: LinearLayout = itemView.findViewById(R.id.ll_files_content)
    private val textLayout: LinearLayout = itemView.findViewById(R.id.textLayout)

    /**
     * These point into the most recently inflated audio attachment. They stay null until an audio
     * attachment is bound, and the runnable dereferences them with !!.
     */
    private var ivPlay: ImageView? = null
    private var ivStop: ImageView? = null
    private var tvContent: TextView? = null

    private var audioWaveView: AudioWaveView? = null

    private val updateProgressRunnable = object : Runnable {
        override fun run() {

            // Percent played, computed with integer division. For example, 30000 passed of 120000
            // gives 25, and the text below then shows the remaining 90000 as "01:30".
            val progress = if (AudioLegalMediaPlayer.playingAudioDuration != 0L) (AudioLegalMediaPlayer.playingAudioPassed * 100 / AudioLegalMediaPlayer.playingAudioDuration).toInt() else 0

            if (AudioLegalMediaPlayer.playingAudioDuration != 0L) {
                tvContent!!.text = formatter.format(Date(AudioLegalMediaPlayer.playingAudioDuration - AudioLegalMediaPlayer.playingAudioPassed))
            } else if (durationFromMessagePart != 0L) {
                tvContent!!.text = formatter.format(Date(durationFromMessagePart))
            }

            // At progress 0 the waveform gets fresh random bytes, one per unit of the player's
            // duration. A duration of 0 gives an empty array.
            if (progress == 0) {
                val random = Random()
                val audioData = ByteArray(AudioLegalMediaPlayer.playingAudioDuration.toInt())
                random.nextBytes(audioData)
                audioWaveView!!.setRawData(audioData)
            }

            audioWaveView!!.progress = progress

            // A message id of -1 means nothing is playing, and another id means a different
            // message is playing. Polling stops and the views go back to the idle play state.
            // Otherwise the runnable posts itself again every 100 ms.
            if (AudioLegalMediaPlayer.playingAudioMessageId == -1 || AudioLegalMediaPlayer.playingAudioMessageId != boundMessage?.id) {
                playIsVisible(ivPlay, ivStop, audioWaveView, tvContent)
                clear()
                setFullAudioDuration(tvContent)
            } else {
                handler!!.postDelayed(this, UPDATE_PROGRESS_DELAY.toLong())
            }
        }
    }

    /**
     * Each attachment goes through independent type checks, so a type that matches none of the
     * four adds no view.
     */
    override fun setMessage(message: LegalMessage, isIncoming: Boolean, onItemMessageListener: OnItemLegalMessageListener, position: Int) {
        super.setMessage(message, isIncoming, onItemMessageListener, position)

        if (message.content != null && message.content.isNotEmpty()) {

            // The mask patterns come from a string-array resource. They are applied to the
            // formatted content before MoreView shows it.
            val maskLn: Array<String> = tvDate.resources.getStringArray(R.array.chat_card_mask)

            mvText.setText(MaskCardHelper.transformByChatMasks(MaskCardHelper.formatString(message.content), maskLn))
            textLayout.visibility = View.VISIBLE
        } else {
            textLayout.visibility = View.GONE
        }

        tvDate.text = message.time

        // Removes views left from an earlier bind of this recycled holder before this message's
        // attachments are added.
        llContent.removeAllViews()

        if (message.attachments.size > 0) {
            for (attach in message.attachments) {
                val type: String? = attach.type
                val url: String? = attach.url

                if ("application" == type) {

                    val view = LayoutInflater.from(llContent.context).inflate(R.layout.legal_message_file_in, null, false)
                    val tvSign: TextView = view.findViewById(R.id.tv_sign)
                    val tvSignSize: TextView = view.findViewById(R.id.tv_sign_size)
                    // The default label is the last path segment of the url, so
                    // ".../docs/contract.pdf" gives "contract.pdf". A null url throws here.
                    var name: String = url!!.substring(url.lastIndexOf("/") + 1)

                    tvSign.text = name

                    // With a doc part, its name and size replace the defaults. Without one, and
                    // only when the network is available, the message id and url are handed to
                    // onScreenMessage.
                    if (message.messagePartsDoc != null) {

                        val messagePartsDoc: MessagePartsDoc? = message.messagePartsDoc
                        if (messagePartsDoc != null) {
                            if (messagePartsDoc.name != null && messagePartsDoc.name.isNotEmpty()) {
                                name = messagePartsDoc.name
                                tvSign.text = name
                            }

                            if (messagePartsDoc.width != 0) {
                                // The width value is divided by 1024 with integer division and
                                // labelled kB, so 2560 shows "(2) kB". A width of 0 leaves the
                                // size text as inflated.
                                val size = "(" + messagePartsDoc.width / 1024 + ") kB"
                                tvSign.text = name
                                tvSignSize.text = size
                            }
                        }

                    } else {
                        if (Utils.isNetworkAvailable(getContext()!!)) {
                            onItemMessageListener.onScreenMessage(message.id, url)
                        }
                    }

                    view.setOnClickListener {
                        onItemMessageListener.onClickMessage(attach, position, message.id)
                    }

                    llContent.addView(view)

                }

                if ("image" == type) {

                    val view = LayoutInflater.from(llContent.context).inflate(R.layout.legal_message_media_in, null, false)
                    val ivContent: ImageView? = view.findViewById(R.id.iv_content)

                    val glideOptions: RequestOptions = Utils.getGlideOptions(true, true)

                    // Whenever any image part is local_content, the local path derived from the
                    // url is tried first. The first file found loads and ends the loop, and each
                    // missing file falls back to loading the url. Without such a part the url
                    // loads directly.
                    if (message.messagePartsImage != null && message.messagePartsImage.images.any { it.type == "local_content" }) {
                        val images = message.messagePartsImage.images
                        for (image in images) {
                            if ("local_content" == image.type && "" != url) {
                                // strip the 6-character scheme prefix to get the local path
                                val s = url!!.substring(6)
                                val file = File(s)
                                if (file.exists()) {
                                    Utils.loadImageWithListener(ivContent!!, file, glideOptions, null)
                                    break
                                } else {
                                    Utils.loadImageWithListener(ivContent!!, url, glideOptions, null)
                                }
                            }
                        }
                    } else {
                        Utils.loadImageWithListener(ivContent!!, url, glideOptions, null)
                    }

                    view.setOnClickListener {
                        onItemMessageListener.onClickMessage(attach, position, message.id)
                    }

                    llContent.addView(view)

                }

                if ("video" == type) {

                    val view = LayoutInflater.from(llContent.context).inflate(R.layout.legal_message_media_in, null, false)
                    val ivContent: ImageView? = view.findViewById(R.id.iv_content)
                    val ivVideo: ImageView? = view.findViewById(R.id.iv_video)

                    // The preview image comes from a frame of the video at the url. A null url
                    // throws here.
                    PreviewVideoLoader.loadFrameFromVideo(url!!, ivContent!!, null, ivVideo, false, R.drawable.balloon_bg_media)

                    view.setOnClickListener {
                        onItemMessageListener.onClickMessage(attach, position, message.id)
                    }

                    llContent.addView(view)
                }

                if ("audio" == type) {

                    // Every audio bind starts from a reset: placeholder text, no click listeners,
                    // a zero duration and the idle views. Any pending poll is also removed before
                    // fillAudioDuration decides the real state.
                    val view = LayoutInflater.from(llContent.context).inflate(R.layout.legal_message_audio_in, null, false)
                    ivPlay = view.findViewById(com.privilix.privilix.R.id.iv_play)
                    ivStop = view.findViewById(R.id.iv_stop)
                    tvContent = view.findViewById(R.id.tv_content)
                    audioWaveView = view.findViewById(R.id.wave)
                    tvContent!!.text = "--:--"
                    ivPlay!!.setOnClickListener(null)
                    ivStop!!.setOnClickListener(null)
                    durationFromMessagePart = 0
                    boundMessage = message
                    playIsVisible(ivPlay, ivStop, audioWaveView, tvContent)
                    clear()

                    fillAudioDuration(tvContent, message, ivPlay, ivStop, audioWaveView, tvContent, url, onItemMessageListener, attach, position)

                    llContent.addView(view)
                }

            }

        }

    }

    /**
     * Idle state: play is visible, stop and the waveform are hidden, and the duration text is
     * refreshed from the player or the message part.
     */
    private fun playIsVisible(ivPlay: ImageView?, ivStop: ImageView?, audioWaveView: AudioWaveView?, tvContent: TextView?) {
        ivPlay!!.visibility = View.VISIBLE
        ivStop!!.visibility = View.GONE
        audioWaveView!!.visibility = View.GONE
        setFullAudioDuration(tvContent)
    }

    /**
     * Playing state, the reverse of playIsVisible, with the duration text left unchanged.
     */
    private fun playIsInvisible(ivPlay: View?, ivStop: View?, audioWaveView: View?) {
        ivPlay!!.visibility = View.GONE
        ivStop!!.visibility = View.VISIBLE
        audioWaveView!!.visibility = View.VISIBLE
    }

    /**
     * The player's duration is preferred while this message is the one playing. Otherwise, or when
     * the player reports 0, the message-part duration is used, and nothing changes when both are 0.
     */
    private fun setFullAudioDuration(tvContent: TextView?) {
        if (AudioLegalMediaPlayer.playingAudioDuration != 0L && AudioLegalMediaPlayer.playingAudioMessageId == boundMessage?.id) {
            tvContent!!.text = formatter.format(Date(AudioLegalMediaPlayer.playingAudioDuration))
        } else if (durationFromMessagePart != 0L) {
            tvContent!!.text = formatter.format(Date(durationFromMessagePart))
        }
    }

    /**
     * With an audio part, this shows its duration, wires play and stop, and restores the playing
     * state if this message is the one the player reports. Without one, it only asks
     * AudioDataRetriever for the duration and saves it through DatabaseUtils in the callback, so
     * this bind keeps showing "--:--". Both tvContent and tvDuration receive the same view from
     * setMessage.
     */
    private fun fillAudioDuration(tvContent: TextView?, message: LegalMessage, ivPlay: ImageView?, ivStop: ImageView?, audioWaveView: AudioWaveView?, tvDuration: TextView?, url: String?, onItemMessageListener: OnItemLegalMessageListener?, attach: MessageAttach, position: Int) {
        val messagePartsAudio: MessagePartsAudio? = message.messagePartsAudio
        if (messagePartsAudio != null) {
            durationFromMessagePart = messagePartsAudio.duration
            tvContent!!.text = formatter.format(Date(durationFromMessagePart))

            ivPlay!!.setOnClickListener {
                // The id check limits the handler to clicks on the play view itself.
                if (it.id == com.privilix.privilix.R.id.iv_play) {
                    // Play and stop make the same onClickMessage call. The holder itself only
                    // switches its views and starts or stops polling.
                    onItemMessageListener?.onClickMessage(attach, position, message.id)
                    playIsInvisible(ivPlay, ivStop, audioWaveView)
                    updateProgress()
                }
            }
            ivStop!!.setOnClickListener {
                if (it.id == R.id.iv_stop) {
                    onItemMessageListener?.onClickMessage(attach, position, message.id)
                    playIsVisible(ivPlay, ivStop, audioWaveView, tvDuration)
                    clear()
                    setFullAudioDuration(tvDuration)
                }
            }

            // Rebinding a row whose message is already playing, for example after scrolling back
            // to it, resumes the playing views and polling.
            if (AudioLegalMediaPlayer.playingAudioMessageId != -1 && AudioLegalMediaPlayer.playingAudioMessageId == message.id) {
                playIsInvisible(ivPlay, ivStop, audioWaveView)
                updateProgress()
            } else {
                playIsVisible(ivPlay, ivStop, audioWaveView, tvDuration)
            }
        } else {
            // With neither an audio part nor a url, the row stays idle with the placeholder text.
            if (url == null) return

            try {
                // Urls containing "http" use the one-argument constructor, and any other url uses
                // the two-argument form with true. Any exception is printed and the row is left as
                // it is.
                val audioDataRetriever = if (url.contains("http")) AudioDataRetriever(url) else AudioDataRetriever(url, true)
                audioDataRetriever.getDuration { l -> DatabaseUtils.saveLegalMessagePartsAudio(message, l) }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Does nothing until updateProgress has created the handler.
     */
    private fun clear() {
        if (handler != null) {
            handler!!.removeCallbacks(updateProgressRunnable)
        }
    }

    private fun updateProgress() {
        if (handler == null) {
            handler = Handler()
        }
        // Removing the callbacks before posting keeps at most one pending run of the runnable, so
        // repeated play taps or rebinds never start parallel polling loops.
        handler!!.removeCallbacks(updateProgressRunnable)
        handler!!.post(updateProgressRunnable)
    }

}
