/*
 * A fragment where the user picks one of the children passed in its arguments, or a trailing
 * "other" entry with id 0, types a question and attaches photos or documents, then sends
 * everything as a multipart form to create a discussion. The attach menu calls one of the three
 * menu handlers, which record `requestedPermission` and start the single permission launcher; its
 * callback uses that value to open the camera, gallery or document picker. Picked or cropped files
 * end up as paths in `files`, and `setFiles` redraws them. On success the new discussion is opened
 * on the socket, the title is sent as its first message, and the app navigates to the chat.
 */
package com.privilix.privilix.ui.fragments.discussions

import android.Manifest
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.privilix.privilix.R
import com.privilix.privilix.dataManager.DataManagerDiscussions
import com.privilix.privilix.entities.discussions.Discussion
import com.privilix.privilix.entities.discussions.Kid
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.FileHelper
import com.privilix.privilix.helpers.KeyboardHelper
import com.privilix.privilix.interfaces.MenuHandler
import com.privilix.privilix.interfaces.OnDataManagerDiscussionListener
import com.privilix.privilix.interfaces.OnKeyboardListener
import com.privilix.privilix.socket.SocketClient
import com.privilix.privilix.ui.activities.MainActivity
import com.privilix.privilix.ui.adapters.discussions.ChildrenListDecoration
import com.privilix.privilix.ui.adapters.discussions.ChildrenSmallAdapter
import com.privilix.privilix.ui.dialogs.LoadingDialog
import com.privilix.privilix.ui.widgets.BottomSheetMenuFragment
import com.privilix.privilix.utils.FileUtils
import com.privilix.privilix.utils.ImageHelper
import com.privilix.privilix.utils.KeyboardWatcher
import com.privilix.privilix.utils.SendMessagesUtils
import com.privilix.privilix.utils.cropImage
import com.privilix.privilix.utils.getFileFromUri
import com.privilix.privilix.utils.setOnTextChangeListener
import com.privilix.privilix.utils.showInfoAlert
import com.privilix.privilix.utils.showInfoDialog
import com.privilix.privilix.utils.showKeyboard
import com.theartofdev.edmodo.cropper.CropImage

import java.io.File
import java.util.Date
import java.util.UUID

import okhttp3.MultipartBody

class ChildrenCreateDiscussionFragment : Fragment(), OnDataManagerDiscussionListener, OnKeyboardListener,
    MenuHandler {

    /**
     * Created in onViewCreated, so showSpinner and hideSpinner must not run before the view
     * exists.
     */
    private lateinit var spinnerDialog : LoadingDialog
    private var dataManagerDiscussions : DataManagerDiscussions? = null

    private var keyboardWatcher : KeyboardWatcher? = null

    private var startLoading : Long = 0

    /**
     * The cast requires the host activity to be MainActivity; it fails when first read if the
     * fragment is not attached to one.
     */
    private val mainActivity by lazy { activity as MainActivity }
    /**
     * Set only in the camera branch, just before TakePicture is launched; it is the content uri
     * the camera app writes the photo into.
     */
    private lateinit var uri: Uri
    /**
     * First holds the empty file the camera writes to, then is replaced by the cropped file read
     * back in onActivityResult.
     */
    private var mFile : File? = null

    private lateinit var childrenAdapter : ChildrenSmallAdapter

    /**
     * -1 means no child is chosen and keeps the send button disabled; 0 is the "other" entry, and
     * positive ids are real children.
     */
    private var selectedKidId : Long = -1

    /**
     * Absolute paths of the attachments in the order added; nothing stops the same path being
     * added twice, and removal drops the first match.
     */
    private val files: MutableList<String> = mutableListOf()
    /**
     * Tells the shared permission callback which action asked for it, so it must be set before the
     * launcher is started.
     */
    private var requestedPermission : Int?=null
    private val socketClient: SocketClient by lazy { mainActivity.socketClient }

    /**
     * On success the saved photo is passed to the cropper as a file uri; the cropped result comes
     * back through onActivityResult with the cropper's request code.
     */
    private val getCameraImage =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { success: Boolean ->
            if (success) {
                mFile?.let {
                    val imageUri = Uri.fromFile(it)
                    cropImage(imageUri)
                }
            }
        }

    /**
     * A cancelled pick gives an empty list, so nothing is added; each uri triggers its own redraw
     * in addFile.
     */
    private val getMultipleContent =
        registerForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
            uris.forEach { uri ->
                addFile(uri)
            }
        }

    private val getMultipleDocument =
        registerForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uris ->
            uris.forEach { uri ->
                addFile(uri)
            }
        }

    /**
     * One launcher serves all three menu actions. For example, if gallery access is refused on
     * Android 11 the picker still opens, but a refused camera permission always ends in the alert
     * naming the camera.
     */
    private val requestWriteStoragePermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            // From Android 11 the pickers need no permission, so a refusal does not stop them.
            if (isGranted || (requestedPermission != PERMISSIONS_REQUEST_CODE_CAMERA && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)) {
                when (requestedPermission) {
                    PERMISSIONS_REQUEST_CODE_CAMERA -> {
                        mFile = ImageHelper.createFile(mainActivity)
                        mFile?.let {
                            uri =
                                FileProvider.getUriForFile(requireActivity(), requireActivity().packageName + ".provider", it)
                            getCameraImage.launch(uri)
                        }
                    }
                    PERMISSIONS_REQUEST_CODE_PHOTOS -> {
                        getMultipleContent.launch("image/*")
                    }
                    PERMISSIONS_REQUEST_CODE_FILES -> {
                        // Limits the document picker to Word, Excel, plain text and PDF types.
                        val mimetypes = arrayOf("application/msword",
                            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                            "application/vnd.ms-excel",
                            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                            "text/plain", "application/pdf")

                        getMultipleDocument.launch(mimetypes)
                    }
                }

            } else {
                requireActivity().showInfoAlert(message = "Необходимо выдать разрешение на доступ к ${if (requestedPermission == PERMISSIONS_REQUEST_CODE_CAMERA) "камере" else "файлам"}!")
            }
        }

    /**
     * Returns null when the title is null; otherwise builds a message with a fresh random uuid,
     * the server-adjusted date and the text trimmed of leading and trailing spaces and control
     * characters.
     */
    private fun createMessage(title: String?, text: String, type: String, id: Int): Message? {
        title?.let {
            val uuid = UUID.randomUUID().toString()
            val messageDate = getMessageDate()
            val msg = Message(type = type, text = text.trim { it <= ' ' }, uuid = uuid, createdDate = messageDate, discussionId = id)
            return msg
        }
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The manager reports back to this fragment through onDiscussionsSuccess and
        // onDiscussionsError.
        dataManagerDiscussions = DataManagerDiscussions(requireContext(), this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_create_children_discussion, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        spinnerDialog = LoadingDialog(requireContext())
        setupActionBarDiscussions()
        initRecyclerViews()
        initAdapters()

        requireView().findViewById<AppCompatButton>(R.id.attach_file_btn).setOnClickListener {
            // The bottom sheet receives this fragment as its MenuHandler and calls onCreatePhoto,
            // onChoosePhoto or onChooseFile.
            BottomSheetMenuFragment(this).show(childFragmentManager, tag)
        }

        // The initial state is set here and then re-evaluated on every text change and child
        // selection.
        requireView().findViewById<AppCompatTextView>(R.id.send_question_btn).isEnabled = setCreateButtonEnabled()

        requireView().findViewById<TextInputEditText>(R.id.question_tiet).setOnTextChangeListener {
            requireView().findViewById<AppCompatTextView>(R.id.send_question_btn).isEnabled = setCreateButtonEnabled()
        }

        requireView().findViewById<TextInputLayout>(R.id.question_til).setOnClickListener {
            requireView().findViewById<TextInputEditText>(R.id.question_tiet).requestFocus()
            showKeyboard(requireView().findViewById<TextInputEditText>(R.id.question_tiet))
        }

        requireView().findViewById<AppCompatTextView>(R.id.send_question_btn).setOnClickListener {
            // The spinner is dismissed in onDiscussionsSuccess or onDiscussionsError.
            showSpinner()

            val appStorage = AppStorage(requireContext())
            val profile = appStorage.getProfile()

            val multipartBodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)

            // The "other" entry has id 0, so choosing it sends no child id at all.
            if (selectedKidId > 0) {
               multipartBodyBuilder.addFormDataPart("params[child_id]", selectedKidId.toString())
            }
            // With no stored profile the client id is sent as an empty string rather than omitted.
            multipartBodyBuilder.addFormDataPart("client_id", profile?.token ?: "")
            multipartBodyBuilder.addFormDataPart("discussion_type_id", "7")
            multipartBodyBuilder.addFormDataPart("title", requireView().findViewById<TextInputEditText>(R.id.question_tiet).text.toString())

            // Each pair gives the request body in first and the file name in second; a null result
            // means no file parts are added.
            SendMessagesUtils.getMultipart(files.toList())?.let { part ->
                part.forEach {
                    multipartBodyBuilder.addFormDataPart("params[files][]", it.second, it.first)
                }
            }
            dataManagerDiscussions?.createDiscussion(multipartBodyBuilder)
        }

        // Redraws attachments still held in `files` when the view is rebuilt.
        setFiles()

    }

    /**
     * The watcher is created once and then re-subscribed on each resume, matching the unsubscribe
     * in onPause.
     */
    override fun onResume() {
        super.onResume()
        if (keyboardWatcher != null) {
            keyboardWatcher?.subscribe()
        }else {
            keyboardWatcher = KeyboardWatcher(mainActivity, this)
            keyboardWatcher?.subscribe()
        }
    }

    override fun onPause() {
        super.onPause()
        keyboardWatcher?.unsubscribe()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {
                if (resultCode== Activity.RESULT_OK){
                    val result= CropImage.getActivityResult(data)
                    val resultUri = result.uri
                    // The cropped image is added only if its file exists; a cancelled crop leaves
                    // `files` unchanged.
                    mFile = ImageHelper.from(mainActivity, resultUri)
                    mFile?.let {
                        if (it.exists()) {
                            files.add(it.path)
                            setFiles()
                        }
                    }
                }
            }
        }
    }

    /**
     * The tab bar is hidden while the keyboard is open and shown again when it closes.
     */
    override fun onKeyboardShow() {
        mainActivity.isShowTabLayout(false)
    }

    override fun onKeyboardHide() {
        mainActivity.isShowTabLayout(true)
    }

    private fun initAdapters() {
        // The "children" argument must be an array of Kid; the cast fails without it. With one
        // child of id 5 the list becomes [5, other 0], and id 5 is selected.
        val kids = (arguments?.getParcelableArray("children") as Array<*>).toMutableList() as MutableList<Kid>
        kids.forEach { it.isSelected = false }
        // When the argument array is empty, "other" becomes index 0 and is selected, so
        // selectedKidId becomes 0.
        kids.add(Kid(0, mainActivity.getString(R.string.other), "", "", "", false))
        kids[0].isSelected = true
        selectedKidId = kids[0].id

        childrenAdapter = ChildrenSmallAdapter(kids) { editKidInfo(it) }
        requireView().findViewById<RecyclerView>(R.id.children_rv).adapter = childrenAdapter
    }

    private fun initRecyclerViews() {
        val childrenLayoutManager = LinearLayoutManager(mainActivity)
        childrenLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.children_rv).layoutManager = childrenLayoutManager
        requireView().findViewById<RecyclerView>(R.id.children_rv).addItemDecoration(ChildrenListDecoration())

    }

    /**
     * Rebuilds the list from the arguments each time, with "other" appended, and marks as selected
     * only entries whose id equals the tapped id.
     */
    internal fun editKidInfo(id: Long) {
        selectedKidId = id
        requireView().findViewById<AppCompatTextView>(R.id.send_question_btn).isEnabled = setCreateButtonEnabled()

        val kids = (arguments?.getParcelableArray("children") as Array<*>).toMutableList() as MutableList<Kid>
        kids.add(Kid(0, mainActivity.getString(R.string.other), "", "", "", false))

        kids.forEach {
            it.isSelected = it.id == id
        }

        childrenAdapter.updateChildren(kids)
    }

    /**
     * Both containers are emptied and refilled from `files`. The type is guessed from the
     * extension, so "scan.pdf" maps to application/pdf and gets a file row, while a path with no
     * known image type is never shown as a photo.
     */
    private fun setFiles() {
        requireView().findViewById<FlexboxLayout>(R.id.photosLayoutCommon).removeAllViews()
        requireView().findViewById<LinearLayout>(R.id.files_container).removeAllViews()

        var isImage : Boolean
        files.forEach { item ->
            val fileExtension: String = MimeTypeMap.getFileExtensionFromUrl(item)
            val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension)
            isImage = type?.contains("image") == true
            when {
                isImage -> {
                    val view =
                        LayoutInflater.from(requireContext())
                            .inflate(R.layout.item_attached_photo, null, false)
                    view.findViewById<ImageView>(R.id.photo_iv)
                        .setImageBitmap(BitmapFactory.decodeFile(item))

                    view.findViewById<ImageView>(R.id.remove_iv).setOnClickListener {
                        // Removal changes `files` and redraws everything, so the views are always
                        // rebuilt from the list.
                        files.remove(item)
                        setFiles()
                    }

                    requireView().findViewById<FlexboxLayout>(R.id.photosLayoutCommon).addView(view)
                }
                else -> {
                    //видимо это файл
                    val view =
                        LayoutInflater.from(requireContext()).inflate(R.layout.item_file, null, false)
                    view.findViewById<TextView>(R.id.fileName).text =
                        FileHelper.getFileNameFromUrlWithFormat(item)

                    view.findViewById<ImageView>(R.id.imageClear).setOnClickListener {
                        files.remove(item)
                        setFiles()
                    }

                    val parentVg = requireView().findViewById<LinearLayout>(R.id.files_container)
                    parentVg.addView(view)
                }
            }

        }
        // Only the photo area is hidden when empty; the file list container keeps its visibility.
        requireView().findViewById<FlexboxLayout>(R.id.photosLayoutCommon).visibility =
            if (requireView().findViewById<FlexboxLayout>(R.id.photosLayoutCommon).childCount > 0
            ) View.VISIBLE else View.GONE

    }

    private fun closeFragment() {
        val fm = requireActivity().supportFragmentManager
        fm.beginTransaction().remove(this).commit()
    }

    private fun setupActionBarDiscussions() {

        requireView().findViewById<AppCompatImageView>(R.id.back_iv).setOnClickListener {
            KeyboardHelper.hideKeyboard(requireView().findViewById<ConstraintLayout>(R.id.create_children_main_container), context)
            mainActivity.isShowTabLayout(true)
            // Back pops one step, while the close button below pops twice to leave the previous
            // screen as well.
            mainActivity.onBackPressed()
        }
        requireView().findViewById<AppCompatImageView>(R.id.close_iv).setOnClickListener {
            KeyboardHelper.hideKeyboard(requireView().findViewById<ConstraintLayout>(R.id.create_children_main_container), context)
            mainActivity.isShowTabLayout(true)
            mainActivity.onBackPressed()
            mainActivity.onBackPressed()

        }
    }

    /**
     * Expects the result bundle to hold a non-empty list of discussions and uses the first. The
     * socket calls run before the attachment check, so they happen even if the fragment has since
     * left the screen.
     */
    override fun onDiscussionsSuccess(requestCode: Int, data: Bundle?) {
        when (requestCode) {
            DataManagerDiscussions.ENDPOINT_DISCUSSION_CREATE -> {
                data?.let {  results ->
                    val discussions = (results.getSerializable(DataManagerDiscussions.BUNDLE_ENDPOINT_DISCUSSION_CREATE) as ArrayList<Discussion>).first()

                    val discussionType = discussions.discussion_type_id

                    val discussionId = discussions.id ?: 0

                    // The discussion is started on the socket before the first message is sent
                    // into it.
                    socketClient.startDiscussion(discussionId)

                    createMessage(title = discussions.title, text = discussions.title ?: "",
                        type = "text",
                        id = discussionId)?.let { it ->
                        socketClient.sendMessage(it, discussionId, discussionType)
                    }

                    // This return leaves only the let block, so hideSpinner below still runs.
                    if (!isAdded || view == null) return@let

                    // Tells listening fragments that a request was created and that the children
                    // discussion list should be shown.
                    setFragmentResult("updatedKid", bundleOf("createdRequest" to true))
                    setFragmentResult("changedDiscussionType", bundleOf("discussionType" to "children", "isCreated" to true))

                    KeyboardHelper.hideKeyboard(requireView().findViewById<ConstraintLayout>(R.id.create_children_main_container), context)
                    mainActivity.isShowTabLayout(true)
                    mainActivity.onBackPressed()
                    // The chat opens after the back press has removed this screen.
                    mainActivity.openChat()

                }
            }
        }
        // Runs for every success code, not only discussion creation.
        hideSpinner()

    }

    private fun getMessageDate(): Date {
        val diff = AppStorage.getServerTimeDiff(context)
        // -1 marks that no server time difference is stored; with a stored difference of 5000 ms
        // the message date is five seconds ahead of the device clock.
        return if (diff != -1L) Date(Date().time + diff) else Date()
    }

    private fun hasPermissionsFiles(context: Context): Boolean {
        return PERMISSIONS_REQUIRED_FILES.all {
            ContextCompat.checkSelfPermission(
                context,
                it
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    private fun addFile(uri: Uri) {
        // First tries to resolve the uri to an existing file; if that fails, falls back to
        // getFileFromUri with the app cache folder.
        var file = FileUtils.getFile(requireContext(), uri)
        if (file == null) {
            file = getFileFromUri(requireContext(), mainActivity.contentResolver, uri, requireContext().cacheDir)
        }
        file?.let {
            if (it.exists()) {
                try {
                    files.add(it.path)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Runs even when no file could be resolved, which just redraws the current list.
        setFiles()
    }

    private fun showSpinner() {
        // Showing is skipped when the dialog is already up or the activity is finishing.
        if (!spinnerDialog.isShowing && !mainActivity.isFinishing) {
            startLoading = System.currentTimeMillis()
            spinnerDialog.show()
        }
    }

    private fun hideSpinner() {
        if (spinnerDialog.isShowing && !mainActivity.isFinishing) {
            spinnerDialog.dismiss()
        }
    }

    override fun onDiscussionsError(requestCode: Int, data: Bundle?) {
        // Errors that arrive after the fragment is detached are dropped without touching the
        // spinner.
        if (isAdded) {
            hideSpinner()
            when (requestCode) {
                DataManagerDiscussions.ENDPOINT_DISCUSSION_CREATE -> {
                    // Creation failures show the shared authorisation error text.
                    val message = this.getString(R.string.dialog_error_auth)
                    showInfoDialog(message, requireActivity())
                }
            }
        }
    }

    override fun onCreatePhoto(){
        requestedPermission = PERMISSIONS_REQUEST_CODE_CAMERA
        // The camera asks for the camera permission; the two pickers below ask for external
        // storage write access.
        requestWriteStoragePermissionLauncher.launch(Manifest.permission.CAMERA)
    }

    override fun onChoosePhoto(){
        requestedPermission = PERMISSIONS_REQUEST_CODE_PHOTOS
        requestWriteStoragePermissionLauncher.launch(WRITE_EXTERNAL_STORAGE)
    }

    override fun onChooseFile() {
        requestedPermission = PERMISSIONS_REQUEST_CODE_FILES
        requestWriteStoragePermissionLauncher.launch(WRITE_EXTERNAL_STORAGE)
    }

    private fun setCreateButtonEnabled(): Boolean {
        // Enabled only when a child entry is chosen and the question is non-empty; a question of
        // spaces counts as non-empty.
        if (selectedKidId == -1L) {
            return false
        } else {
            return !requireView().findViewById<TextInputEditText>(R.id.question_tiet).text.isNullOrEmpty()
        }
    }

    companion object {
        private const val CHOOSE_FILE = 259
        /**
         * These values are only stored in requestedPermission and compared in the permission
         * callback.
         */
        private const val PERMISSIONS_REQUEST_CODE_CAMERA = 1001
        private const val PERMISSIONS_REQUEST_CODE_PHOTOS = 1002
        private const val PERMISSIONS_REQUEST_CODE_FILES = 1000

        private val PERMISSIONS_REQUIRED_FILES = arrayOf(WRITE_EXTERNAL_STORAGE)
    }
}
