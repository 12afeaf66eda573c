/*
 * Binds one incoming chat message to a list row: it shows the masked text and time, then inflates
 * one sub-view per attachment (file, image, video or audio) into llContent. Audio state is not
 * kept per row but read from static fields of AudioLegalMediaPlayer. A runnable posted on a lazily
 * created Handler polls those fields every 100 ms to move the wave and countdown, and stops when
 * another message or none is playing. setMessage must run before the audio helpers, because they
 * dereference the audio view fields with !!. When no stored audio duration exists, the duration is
 * fetched through AudioDataRetriever and saved through DatabaseUtils rather than shown directly.
 */
package com.privilix.privilix.ui.adapters.medicine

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
import com.privilix.privilix.entities.legal.MessageAttach
import com.privilix.privilix.entities.medicine.MedicineMessage
import com.privilix.privilix.entities.message.MessageImage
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

class TextInViewHolder(itemView: View) : ChatViewHolder(itemView) {
    private val mvText: MoreView
    private val tvDate: TextView
    private val llContent: LinearLayout
    private val textLayout: LinearLayout
    /**
     * Audio views are set only when an audio attachment is inflated; with several audio
     * attachments they point at the last one bound.
     */
    private var ivPlay: ImageView? = null
    private var ivStop: ImageView? = null
    private var tvContent: TextView? = null
    private var audioWaveView: AudioWaveView? = null
    /**
     * Audio length in milliseconds taken from the stored message parts; 0 means not yet known.
     */
    private var durationFromMessagePart: Long = 0
    private var handler: Handler? = null
    /**
     * Id of the message whose audio this row shows, compared with
     * AudioLegalMediaPlayer.playingAudioMessageId to decide whether the global playback belongs to
     * this row.
     */
    private var audioMessageId = AudioLegalMediaPlayer.playingAudioMessageId
    // Refreshes the remaining time and wave progress until playback stops
    private val updateProgressRunnable: Runnable = object : Runnable {
        override fun run() {
            // Another message is now playing, so the row returns to its idle look with the stored
            // length and the chain ends by not reposting.
            if (AudioLegalMediaPlayer.playingAudioMessageId != audioMessageId) {
                playIsVisible(ivPlay, ivStop, audioWaveView, tvContent)
                if (durationFromMessagePart != 0L) tvContent!!.text = formatter.format(Date(durationFromMessagePart))
                return
            }
            var progress = 0
            if (AudioLegalMediaPlayer.playingAudioDuration != 0L) {
                // Percent is computed in Long before toInt, e.g. 30000 ms passed of 120000 ms
                // gives 25.
                progress = (AudioLegalMediaPlayer.playingAudioPassed * 100 / AudioLegalMediaPlayer.playingAudioDuration).toInt()
            }
            if (AudioLegalMediaPlayer.playingAudioDuration != 0L) {
                // Shows the remaining time, e.g. 120000 − 30000 = 90000 ms formatted as "01:30".
                tvContent!!.text = formatter.format(Date(AudioLegalMediaPlayer.playingAudioDuration - AudioLegalMediaPlayer.playingAudioPassed))
            } else if (durationFromMessagePart != 0L) {
                tvContent!!.text = formatter.format(Date(durationFromMessagePart))
            }
            // At zero progress the wave is given random bytes, one per millisecond of duration; a
            // duration of 0 gives an empty array.
            if (progress == 0) {
                val random = Random()
                val data = ByteArray(AudioLegalMediaPlayer.playingAudioDuration.toInt())
                random.nextBytes(data)
                audioWaveView!!.setRawData(data)
            }
            audioWaveView!!.progress = progress
            // -1 means nothing is playing: the row resets, callbacks are removed and no further
            // post is made; otherwise the runnable reposts itself after 100 ms.
            if (AudioLegalMediaPlayer.playingAudioMessageId == -1) {
                playIsVisible(ivPlay, ivStop, audioWaveView, tvContent)
                clear()
                setFullAudioDuration(tvContent)
            } else {
                handler!!.postDelayed(this, UPDATE_PROGRESS_DELAY.toLong())
            }
        }
    }

    override fun setMessage(message: MedicineMessage, showTime: Boolean, itemLegalMessageListener: OnItemLegalMessageListener, position: Int) {
        super.setMessage(message, showTime, itemLegalMessageListener, position)
        // The text block is hidden when content is null or empty; otherwise it is formatted and
        // then masked with the chat_card_mask patterns.
        if (message.content != null) {
            if (message.content.length > 0) {
                val resources = tvDate.resources
                val masks = resources.getStringArray(R.array.chat_card_mask)
                mvText.setText(MaskCardHelper.transformByChatMasks(MaskCardHelper.formatString(message.content), masks))
                textLayout.visibility = View.VISIBLE
            } else {
                textLayout.visibility = View.GONE
            }
        } else {
            textLayout.visibility = View.GONE
        }
        tvDate.text = message.time
        // Rows are recycled, so attachment views from the previous bind must be dropped before new
        // ones are added.
        llContent.removeAllViews()
        if (message.attachments.size > 0) {
            for (answerAttach in message.attachments) {
                val type = answerAttach.type
                val url = answerAttach.url
                // Types are checked with separate ifs; an attachment whose type matches none of
                // them adds no view.
                if (type == "application") {
                    val view: View = LayoutInflater.from(llContent.context).inflate(R.layout.legal_message_file_in, null, false)
                    val tvSign = view.findViewById<TextView>(R.id.tv_sign)
                    val tvSignSize = view.findViewById<TextView>(R.id.tv_sign_size)
                    // The default name is the last path segment, e.g. "a/b/report.pdf" gives
                    // "report.pdf".
                    var filename = url.substring(url.lastIndexOf("/") + 1)
                    tvSign.text = filename
                    if (message.messagePartsDoc != null) {
                        val messagePartsDoc = message.messagePartsDoc
                        if (messagePartsDoc != null) {
                            val fileNameFromDb = messagePartsDoc.name
                            if (fileNameFromDb != null && fileNameFromDb.length > 0) {
                                filename = fileNameFromDb
                                tvSign.text = filename
                            }
                            // The width field is shown as a size in kB by integer division, e.g.
                            // 2560 gives "(2) kB"; a width of 0 leaves the size text unchanged.
                            if (messagePartsDoc.width != 0) {
                                val fileSize = "(" + messagePartsDoc.width / 1024 + ") kB"
                                tvSign.text = filename
                                tvSignSize.text = fileSize
                            }
                        }
                    } else {
                        // With no stored document parts and a network connection, the listener's
                        // onScreenMessage is called with the message id and url.
                        if (Utils.isNetworkAvailable(getContext()!!)) {
                            itemLegalMessageListener.onScreenMessage(message.id, url)
                        }
                    }
                    view.setOnClickListener { view1: View? -> itemLegalMessageListener.onClickMessage(answerAttach, position, message.id) }
                    llContent.addView(view)
                }
                if (type == "image") {
                    val view: View = LayoutInflater.from(llContent.context).inflate(R.layout.legal_message_media_in, null, false)
                    val imageView = view.findViewById<ImageView>(R.id.iv_content)
                    val options: RequestOptions = Utils.getGlideOptions(true, true)
                    val partsImage = message.messagePartsImage

                    // The local-file branch is taken only when at least one stored image has type
                    // "local_content".
                    if (partsImage != null && partsImage.images.any { it.type == "local_content" }) {

                        for (cont: MessageImage in partsImage.images) {
                            if (cont.type == "local_content") {
                                if ("" != url) {
                                    // The first six characters of url are dropped and the rest
                                    // used as a file path; an existing file is loaded and the loop
                                    // stops, otherwise the url itself is loaded.
                                    val newUri = url.substring(6)
                                    val file = File(newUri)
                                    if (file.exists()) {
                                        Utils.loadImageWithListener(imageView, file, options, null)
                                        break
                                    }
                                    Utils.loadImageWithListener(imageView, url, options, null)
                                }
                            }
                        }
                    } else {
                        Utils.loadImageWithListener(imageView, url, options, null)
                    }
                    view.setOnClickListener { view1: View? -> itemLegalMessageListener.onClickMessage(answerAttach, position, message.id) }
                    llContent.addView(view)
                }
                if (type == "video") {
                    val view: View = LayoutInflater.from(llContent.context).inflate(R.layout.legal_message_media_in, null, false)
                    val imageView = view.findViewById<ImageView>(R.id.iv_content)
                    val ivVideo = view.findViewById<ImageView>(R.id.iv_video)
                    // The preview shows a frame taken from the video, with balloon_bg_media passed
                    // as the drawable.
                    PreviewVideoLoader.loadFrameFromVideo(url, imageView, null, ivVideo, false, R.drawable.balloon_bg_media)
                    view.setOnClickListener { view12: View? -> itemLegalMessageListener.onClickMessage(answerAttach, position, message.id) }
                    llContent.addView(view)
                }
                if (type == "audio") {
                    val view: View = LayoutInflater.from(llContent.context).inflate(R.layout.legal_message_audio_in, null, false)
                    ivPlay = view.findViewById<ImageView>(com.privilix.privilix.R.id.iv_play)
                    ivStop = view.findViewById<ImageView>(R.id.iv_stop)
                    tvContent = view.findViewById<TextView>(R.id.tv_content)
                    audioWaveView = view.findViewById<AudioWaveView>(R.id.wave)
                    // "--:--" stays until a duration is known; listeners are cleared so a recycled
                    // row cannot act for the message it showed before.
                    tvContent!!.text = "--:--"
                    ivPlay!!.setOnClickListener(null)
                    ivStop!!.setOnClickListener(null)
                    durationFromMessagePart = 0
                    audioMessageId = message.id
                    playIsVisible(ivPlay, ivStop, audioWaveView, tvContent)
                    // Stops any polling chain left from an earlier bind of this holder.
                    clear()
                    fillAudioDuration(tvContent, message, ivPlay, ivStop, audioWaveView, tvContent, url, itemLegalMessageListener, answerAttach, position)
                    llContent.addView(view)
                }
            }
        }
    }

    /**
     * Idle look: play button shown, stop button and wave hidden, full length shown.
     */
    private fun playIsVisible(ivPlay: ImageView?, ivStop: ImageView?, audioWaveView: AudioWaveView?, tvContent: TextView?) {
        ivPlay!!.visibility = View.VISIBLE
        ivStop!!.visibility = View.GONE
        audioWaveView!!.visibility = View.GONE
        setFullAudioDuration(tvContent)
    }

    /**
     * Playing look: stop button and wave shown, play button hidden.
     */
    private fun playIsInvisible(ivPlay: ImageView?, ivStop: ImageView?, audioWaveView: AudioWaveView?) {
        ivPlay!!.visibility = View.GONE
        ivStop!!.visibility = View.VISIBLE
        audioWaveView!!.visibility = View.VISIBLE
    }

    /**
     * The player's duration is used only when this row's message is the one playing; otherwise the
     * stored length is used, and if both are 0 the text is left as it is.
     */
    private fun setFullAudioDuration(tvContent: TextView?) {
        if (AudioLegalMediaPlayer.playingAudioDuration != 0L && AudioLegalMediaPlayer.playingAudioMessageId == audioMessageId) {
            tvContent!!.text = formatter.format(Date(AudioLegalMediaPlayer.playingAudioDuration))
        } else if (durationFromMessagePart != 0L) {
            tvContent!!.text = formatter.format(Date(durationFromMessagePart))
        }
    }

    /**
     * In the shown caller tvContent and tvContent1 are the same TextView.
     */
    private fun fillAudioDuration(
            tvContent: TextView?,
            message: MedicineMessage,
            ivPlay: ImageView?,
            ivStop: ImageView?,
            audioWaveView: AudioWaveView?,
            tvContent1: TextView?,
            url: String?,
            itemMessageListener: OnItemLegalMessageListener?,
            answerAttach: MessageAttach,
            position: Int
    ) {
        val messagePartsAudio = message.messagePartsAudio
        if (messagePartsAudio != null) {
            durationFromMessagePart = messagePartsAudio.duration
            audioMessageId = message.id
            tvContent!!.text = formatter.format(Date(durationFromMessagePart))
            // Play notifies the listener with this attachment, switches to the playing look and
            // starts polling.
            ivPlay!!.setOnClickListener { view1: View ->
                if (view1.id == com.privilix.privilix.R.id.iv_play) {
                    if (itemMessageListener != null) {
                        itemMessageListener.onClickMessage(answerAttach, position, message.id)
                    }
                    playIsInvisible(ivPlay, ivStop, audioWaveView)
                    updateProgress()
                }
            }
            // Stop notifies the same listener method, then returns to idle and stops polling.
            ivStop!!.setOnClickListener { view1: View ->
                if (view1.id == R.id.iv_stop) {
                    if (itemMessageListener != null) {
                        itemMessageListener.onClickMessage(answerAttach, position, message.id)
                    }
                    playIsVisible(ivPlay, ivStop, audioWaveView, tvContent1)
                    clear()
                    setFullAudioDuration(tvContent1)
                }
            }
            val playingAudioMessageId = AudioLegalMediaPlayer.playingAudioMessageId
            // Rebinding a row whose message is already playing resumes the playing look and
            // polling instead of showing idle.
            if (playingAudioMessageId != -1 && playingAudioMessageId == message.id) {
                playIsInvisible(ivPlay, ivStop, audioWaveView)
                updateProgress()
            } else {
                playIsVisible(ivPlay, ivStop, audioWaveView, tvContent1)
            }
        } else {
            // Without stored audio parts and without a url, the row keeps "--:--".
            if (url == null) return
            try {
                // Urls containing "http" use the one-argument constructor; any other url is passed
                // with true as the second argument.
                val audioDataRetriever = if (url.contains("http")) {
                    AudioDataRetriever(url)
                } else {
                    AudioDataRetriever(url, true)
                }
                // The duration reaches this row only through the saved message parts on a later
                // bind; the text is not updated here.
                audioDataRetriever.getDuration { duration: Long -> DatabaseUtils.saveMedicineMessagePartsAudio(message, duration) }
            } catch (e: Exception) {
                // Any failure is only printed, leaving the placeholder text.
                e.printStackTrace()
            }
        }
    }

    private fun clear() {
        // Removes pending runnable posts so the progress loop stops; it does nothing before the
        // first updateProgress.
        if (handler != null) handler!!.removeCallbacks(updateProgressRunnable)
    }

    private fun updateProgress() {
        // Handler() uses the looper of the calling thread, here the thread that handles the click
        // or bind.
        if (handler == null) {
            handler = Handler()
        }
        // Removing before posting keeps a single polling chain even when play is pressed
        // repeatedly.
        handler!!.removeCallbacks(updateProgressRunnable)
        handler!!.post(updateProgressRunnable)
    }

    companion object {
        /**
         * Milliseconds between progress refreshes.
         */
        private const val UPDATE_PROGRESS_DELAY = 100
        /**
         * UTC keeps millisecond durations from being shifted by a zone offset; lengths of an hour
         * or more wrap, e.g. 3661000 ms shows "01:01".
         */
        private val formatter = SimpleDateFormat("mm:ss", Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("UTC") }
    }

    /**
     * The fixed row views are looked up once per holder and reused on every bind.
     */
    init {
        mvText = itemView.findViewById(R.id.mv_text)
        tvDate = itemView.findViewById(R.id.tv_date)
        llContent = itemView.findViewById(R.id.ll_files_content)
        textLayout = itemView.findViewById(R.id.textLayout)
    }
}
