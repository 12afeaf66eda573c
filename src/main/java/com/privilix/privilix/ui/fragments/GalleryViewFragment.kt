/*
 * Shows one media item full-screen: an image in a zoomable view, or a video as a preview frame
 * with a play button that can switch to inline playback. newInstance puts the URI and MIME type
 * into arguments, onCreate copies them into fields, and onActivityCreated runs setupView, which
 * needs contentType to be non-null. Tapping the play button runs openVideo, which swaps the
 * preview for a VideoView. closeVideo swaps it back and is reached from completion, the error
 * dialogs, a cancelled chooser, or changePage when the page is hidden. If the VideoView cannot
 * play the item, openVideoIntent offers to open the URI in another app.
 */
package com.privilix.privilix.ui.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.MediaController
import android.widget.ProgressBar
import android.widget.VideoView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.request.BaseRequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.privilix.privilix.R
import com.privilix.privilix.contract.IContract
import com.privilix.privilix.helpers.FileHelper
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.ui.dialogs.InfoMainDialog
import com.privilix.privilix.utils.PreviewVideoLoader

import it.sephiroth.android.library.imagezoom.ImageViewTouch
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase

import java.io.File

class GalleryViewFragment : Fragment(), View.OnClickListener, MediaPlayer.OnCompletionListener, IContract.IMessage {
    /**
     * Stays null unless both arguments were present in onCreate; setupView then throws on
     * contentType!!.
     */
    private var contentType: String? = null
    private var contentUri: Uri? = null
    /**
     * Set only by setupView's video branch; changePage does nothing while it is false.
     */
    private var video = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Either both values are read or neither is, so a URI without a type leaves both
            // fields null.
            if (arguments?.getParcelable<Parcelable>(EXTRA_CONTENT_URI) != null && arguments?.getString(EXTRA_CONTENT_TYPE) != null) {
                contentUri = arguments?.getParcelable(EXTRA_CONTENT_URI)
                contentType = arguments?.getString(EXTRA_CONTENT_TYPE)
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated into a new LinearLayout with attach set to true, and that wrapper
        // becomes the fragment's view.
        val root = LinearLayout(activity)
        inflater.inflate(R.layout.fragment_gallery_view, root, true)
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupView()
    }

    @SuppressLint("CheckResult")
    private fun setupView() {
        view!!.findViewById<ImageViewTouch>(R.id.imageView).displayType = ImageViewTouchBase.DisplayType.FIT_TO_SCREEN
        view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        val options: BaseRequestOptions<*> = Utils.getGlideOptionsFitCenter(false, false)
        // This is a substring test, so "video/mp4" takes this branch and every other type, such as
        // "image/png", is handled as an image.
        if (contentType!!.contains("video")) {
            // Videos get no placeholder or error drawable, so nothing is drawn until a frame
            // arrives.
            options.error(null)
            options.placeholder(null)
            video = true
            val iv_play = view!!.findViewById<ImageView>(R.id.iv_play)
            iv_play.visibility = View.VISIBLE
            view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            // String.valueOf turns a null URI into "null", which fails this test and goes to the
            // frame loader below.
            if (java.lang.String.valueOf(contentUri).startsWith("file")) {
                val file =
                        File(java.lang.String.valueOf(contentUri).substring(6))
                if (file.exists()) {
                    // The File is turned back into a file URI, and Glide loads the image for it.
                    val tmpUri = Uri.fromFile(file)
                    Glide.with(view!!.findViewById<ImageViewTouch>(R.id.imageView).context)
                            .load(tmpUri)
                            .apply(options)
                            .into(object : SimpleTarget<Drawable>() {
                                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable?>?) {
                                    view!!.findViewById<ImageViewTouch>(R.id.imageView).setImageDrawable(resource.current)
                                    view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                                }
                            })
                } else {
                    val filePath = java.lang.String.valueOf(contentUri)
                    val cellIvPreView = view!!.findViewById<ImageViewTouch>(R.id.imageView)
                    val progressView = view!!.findViewById<ProgressBar>(R.id.progressBar)
                    // If the local file is gone, the full URI string goes to PreviewVideoLoader,
                    // which is also handed the progress bar and the play button.
                    PreviewVideoLoader.loadFrameFromVideo(filePath, cellIvPreView, progressView, iv_play, true, R.drawable.balloon_bg_image_client)
                }
            } else {
                val filePath = java.lang.String.valueOf(contentUri)
                val cellIvPreView = view!!.findViewById<ImageViewTouch>(R.id.imageView)
                val progressView = view!!.findViewById<ProgressBar>(R.id.progressBar)
                PreviewVideoLoader.loadFrameFromVideo(filePath, cellIvPreView, progressView, iv_play, true, R.drawable.balloon_bg_image_client)
            }
            // The play button is the only view wired to onClick, and only for videos.
            iv_play.setOnClickListener(this)
        } else {
            // Images show this drawable while loading and when the load fails.
            options.error(R.drawable.balloon_user_media)
            options.placeholder(R.drawable.balloon_user_media)
            if (java.lang.String.valueOf(contentUri).startsWith("file")) {
                val file =
                        File(java.lang.String.valueOf(contentUri).substring(6))
                if (file.exists()) {
                    Glide.with(view!!.findViewById<ImageViewTouch>(R.id.imageView).context)
                            .load(file)
                            .apply(options)
                            .into(object : SimpleTarget<Drawable>() {
                                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable?>?) {
                                    view!!.findViewById<ImageViewTouch>(R.id.imageView).setImageDrawable(resource.current)
                                    view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                                }
                            })
                } else {
                    // If the stripped path does not exist, the original URI string is loaded, and
                    // onLoadFailed puts the error drawable in place.
                    Glide.with(view!!.findViewById<ImageViewTouch>(R.id.imageView).context)
                            .load(java.lang.String.valueOf(contentUri))
                            .apply(options)
                            .into(object : SimpleTarget<Drawable>() {
                                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable?>?) {
                                    view!!.findViewById<ImageViewTouch>(R.id.imageView).setImageDrawable(resource.current)
                                    view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                                }

                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    // The callback can arrive after the view is gone, so it
                                    // returns without touching views.
                                    val root = view ?: return
                                    root.findViewById<ImageViewTouch>(R.id.imageView).setImageDrawable(errorDrawable)
                                    root.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                                }
                            })
                }
            } else {
                // Content and network URIs reach Glide as plain strings.
                Glide.with(view!!.findViewById<ImageViewTouch>(R.id.imageView).context)
                        .load(java.lang.String.valueOf(contentUri))
                        .apply(options)
                        .into(object : SimpleTarget<Drawable>() {
                            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable?>?) {
                                val root = view ?: return
                                root.findViewById<ImageViewTouch>(R.id.imageView).setImageDrawable(resource.current)
                                root.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                val root = view ?: return
                                root.findViewById<ImageViewTouch>(R.id.imageView).setImageDrawable(errorDrawable)
                                root.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                            }
                        })
            }
        }
    }

    /**
     * Hides the preview and the play button, shows the VideoView with a spinner, and starts
     * playback from the same URI that setupView used.
     */
    private fun openVideo() {
        val videoView = view!!.findViewById<VideoView>(R.id.videoView)
        videoView.visibility = View.VISIBLE
        val imageView = view!!.findViewById<ImageViewTouch>(R.id.imageView)
        imageView.visibility = View.GONE
        val ivPlay = view!!.findViewById<ImageView>(R.id.iv_play)
        ivPlay.visibility = View.GONE
        val progressBar = view!!.findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility = View.VISIBLE
        val activity = this.activity
        val mediaController = MediaController(activity)
        mediaController.setAnchorView(videoView)
        mediaController.setMediaPlayer(videoView)
        videoView.setMediaController(mediaController)
        if (java.lang.String.valueOf(contentUri).startsWith("file")) {
            val file =
                    File(java.lang.String.valueOf(contentUri).substring(6))
            if (file.exists())
                // A local file plays from the stripped path, which is the same string checked with
                // exists() above.
                videoView.setVideoPath(java.lang.String.valueOf(contentUri).substring(6))
            else {
                // A file URI whose file is missing is treated like a remote one and needs a
                // network.
                if (Utils.isNetworkAvailable(videoView.context)) {
                    videoView.setVideoURI(Uri.parse(java.lang.String.valueOf(contentUri)))
                } else {
                    // With no network, the dialog's OK button restores the preview.
                    val dialog = InfoMainDialog(activity)
                    dialog.setMessage(getString(R.string.dialog_error_loading_video))
                    dialog.setPositiveButton(getString(R.string.dialog_ok), object : InfoMainDialog.OnActionsClickListener {
                        override fun onActionClick(mDialog: InfoMainDialog) {
                            closeVideo()
                        }
                    })
                    dialog.show()
                }
            }
        } else { //URL
            if (Utils.isNetworkAvailable(videoView.context)) {
                videoView.setVideoURI(Uri.parse(java.lang.String.valueOf(contentUri)))
            } else {
                val dialog = InfoMainDialog(activity)
                dialog.setMessage(getString(R.string.dialog_error_loading_video))
                dialog.setPositiveButton(getString(R.string.dialog_ok), object : InfoMainDialog.OnActionsClickListener {
                    override fun onActionClick(mDialog: InfoMainDialog) {
                        closeVideo()
                    }
                })
                dialog.show()
            }
        }
        // When playback ends, onCompletion calls closeVideo.
        videoView.setOnCompletionListener(this)
        videoView.setOnPreparedListener {
            // If the controller has a first child, its background is recoloured once the video is
            // prepared.
            if (mediaController.childCount > 0) {
                val context = context
                if (context != null) mediaController.getChildAt(0).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.video_controller_color))
            }
            view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            // A prepared video that reports a duration of 0 is handed to openVideoIntent.
            if (videoView.duration == 0) openVideoIntent()
        }
        // Returning true marks the error as handled, so the VideoView shows no dialog of its own
        // and the completion listener is not called.
        videoView.setOnErrorListener { mp, what, extra ->
            openVideoIntent()
            true
        }
        // start runs in every branch, including the no-network ones where no source was set.
        videoView.start()
        ivPlay.visibility = View.GONE
    }

    /**
     * Offers to open the URI in another app, using a MIME type guessed from the file extension.
     * The dialog appears only if some activity resolves ACTION_VIEW. Any exception is printed and
     * the preview is restored.
     */
    private fun openVideoIntent() {
        try {
            if (activity == null) return
            // The extension comes from the URI string; if the type map does not know it, mimeType
            // is null and the intent carries no type.
            val extension = FileHelper.fileExt(contentUri.toString())
            val mimeTypeMap = MimeTypeMap.getSingleton()
            val mimeType = mimeTypeMap.getMimeTypeFromExtension(extension)
            val intent2 = Intent(Intent.ACTION_VIEW)
            intent2.setDataAndType(contentUri, mimeType)
            val packageManager: PackageManager? = requireActivity().packageManager
            if (packageManager != null && intent2.resolveActivity(packageManager) != null) {
                val dialog = InfoMainDialog(activity)
                dialog.setMessage(getString(R.string.dialog_error_loading_video_open_in_other_app))
                dialog.setPositiveButton(getString(R.string.dialog_yes), object : InfoMainDialog.OnActionsClickListener {
                    override fun onActionClick(mDialog: InfoMainDialog) {
                        // Request code 100 comes back through onActivityResult, which looks only
                        // at the result code.
                        startActivityForResult(Intent.createChooser(intent2, getString(R.string.choose)), 100)
                    }
                })
                dialog.setNegativeButton(getString(R.string.dialog_no), object : InfoMainDialog.OnActionsClickListener {
                    override fun onActionClick(mDialog: InfoMainDialog) {
                        closeVideo()
                    }
                })
                dialog.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            closeVideo()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // A cancelled chooser, with any request code, brings back the preview.
        if (resultCode == Activity.RESULT_CANCELED) closeVideo()
    }

    override fun onClick(v: View) {
        // Only the play button uses this listener, so any click starts playback.
        val iv_play = requireView().findViewById<ImageView>(R.id.iv_play)
        iv_play.visibility = View.GONE
        openVideo()
    }

    override fun onCompletion(mp: MediaPlayer) {
        closeVideo()
    }

    /**
     * Restores the preview layout that openVideo hid, without stopping playback; changePage stops
     * playback before calling it. requireView throws if the view is gone.
     */
    private fun closeVideo() {
        val videoView = requireView().findViewById<VideoView>(R.id.videoView)
        videoView.visibility = View.GONE
        val imageView = requireView().findViewById<ImageViewTouch>(R.id.imageView)
        imageView.visibility = View.VISIBLE
        val ivPlay = requireView().findViewById<ImageView>(R.id.iv_play)
        ivPlay.visibility = View.VISIBLE
        val progressBar = requireView().findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // After the view is destroyed, view is null and this cleanup is skipped.
        if (view?.findViewById<VideoView>(R.id.videoView) != null) {
            val videoView = requireView().findViewById<VideoView>(R.id.videoView)
            videoView.stopPlayback()
            // The prepared and error listeners are removed so they no longer call openVideoIntent.
            videoView.setOnPreparedListener(null)
            videoView.setOnErrorListener(null)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (activity != null) {
            // When the page stops being visible to the user while attached to an activity, any
            // playing video is stopped and reset.
            if (!isVisibleToUser) {
                changePage()
            }
        }
    }

    private fun changePage() {
        if (video) {
            // If no view exists yet, there is nothing to stop.
            val videoView = view?.findViewById<VideoView>(R.id.videoView) ?: return
            videoView.stopPlayback()
            closeVideo()
        }
    }

    companion object {
        private const val EXTRA_CONTENT_URI = "content_uri"
        private const val EXTRA_CONTENT_TYPE = "content_type"

        /**
         * Both values go into arguments, and onCreate reads them back only if both are non-null.
         */
        fun newInstance(contentUri: Uri?, contentType: String?): GalleryViewFragment {
            val fragment = GalleryViewFragment()
            val bundle = Bundle()
            bundle.putParcelable(EXTRA_CONTENT_URI, contentUri)
            bundle.putString(EXTRA_CONTENT_TYPE, contentType)
            fragment.arguments = bundle
            return fragment
        }
    }
}
