/*
 * Shows a user's discussions of one type with paging and pull-to-refresh, and hosts the form that
 * starts a new discussion with a question, type-specific parameters and attachments.
 * DataManagerDiscussions runs each request and answers through onDiscussionsSuccess or
 * onDiscussionsError, keyed by endpoint id. After a list answer the rows are read back from the
 * local database, not from the reply. Creating a discussion posts a multipart form, opens the
 * discussion over the socket, sends its title as the first message and hands over to the chat. The
 * fields discussionType, discussionTypeId, pageID, flagLoading and files are shared by all these
 * paths.
 */
package com.privilix.privilix.ui.fragments.discussions

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.privilix.privilix.R
import com.privilix.privilix.contract.IContract
import com.privilix.privilix.customView.swipeLayout.CustomSwipeRefreshLayout
import com.privilix.privilix.dataManager.DataManagerDiscussions
import com.privilix.privilix.dataManager.StorageRepositoryImpl
import com.privilix.privilix.entities.Profile
import com.privilix.privilix.entities.discussions.Discussion
import com.privilix.privilix.entities.medicine.DiscussionsReservedSchedule
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.FileHelper
import com.privilix.privilix.helpers.KeyboardHelper
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.interfaces.MenuHandler
import com.privilix.privilix.interfaces.OnDataManagerDiscussionListener
import com.privilix.privilix.interfaces.OnKeyboardListener
import com.privilix.privilix.socket.SocketClient
import com.privilix.privilix.socket.SocketEventListener
import com.privilix.privilix.ui.activities.MainActivity
import com.privilix.privilix.ui.adapters.TutorialAdapterNew
import com.privilix.privilix.ui.adapters.discussions.DiscussionListAdapter
import com.privilix.privilix.ui.adapters.discussions.DiscussionsScheduleListAdapter
import com.privilix.privilix.ui.dialogs.InfoMainDialog
import com.privilix.privilix.ui.dialogs.LoadingDialog
import com.privilix.privilix.ui.fragments.BaseFragment
import com.privilix.privilix.ui.widgets.BottomSheetMenuFragment
import com.privilix.privilix.utils.FileUtils
import com.privilix.privilix.utils.ImageHelper
import com.privilix.privilix.utils.KeyboardWatcher
import com.privilix.privilix.utils.SendMessagesUtils
import com.privilix.privilix.utils.cropImage
import com.privilix.privilix.utils.getFileFromUri
import com.privilix.privilix.utils.showInfoAlert
import com.privilix.privilix.utils.showInfoDialog
import com.privilix.privilix.utils.showKeyboardDelayed
import com.privilix.privilix.utils.database.DataBaseHelper
import com.theartofdev.edmodo.cropper.CropImage

import io.realm.Realm

import java.io.File
import java.net.UnknownHostException
import java.util.Date
import java.util.UUID

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements the list and schedule adapter callbacks, the data manager listener, the keyboard
 * listener, the socket listener and the attachment menu handler itself. The adapters,
 * DataManagerDiscussions, KeyboardWatcher, SocketClient and BottomSheetMenuFragment therefore all
 * call back into this fragment.
 */
class DiscussionsListFragment : BaseFragment(), IContract.ITabs, IContract.IUrl,
    DiscussionListAdapter.OnDetectClickItemDiscussion, OnDataManagerDiscussionListener,
    OnKeyboardListener, SocketEventListener, MenuHandler, DiscussionsScheduleListAdapter.OnDetectClickItemSchedule {

    /**
     * The three permission codes are never passed to Android. They only tag requestedPermission,
     * so the shared permission callback knows which picker to open after the answer.
     */
    companion object {
        private const val CHOOSE_FILE = 0x103
        private const val PERMISSIONS_REQUEST_CODE_FILES = 1000
        private const val PERMISSIONS_REQUEST_CODE_CAMERA = 1001
        private const val PERMISSIONS_REQUEST_CODE_PHOTOS = 1002
    }

    /**
     * Created in onViewCreated. showSpinner and hideSpinner must not run before that, because the
     * lateinit field would throw.
     */
    private lateinit var spinnerDialog: LoadingDialog
    /**
     * Read from AppStorage in initViews. Its token is sent as client_id with every request, and an
     * empty string is sent when there is no profile.
     */
    private var profile: Profile? = null
    /**
     * Created in onViewCreated after initViews. The safe calls skip any request made before that
     * point.
     */
    private var dataManager: DataManagerDiscussions? = null
    /**
     * Replaced by a new adapter each time fillDiscussion runs. Success callbacks only swap its
     * data through setBenefits.
     */
    private var discussionListAdapter: DiscussionListAdapter? = null
    /**
     * Key of the discussion type, read from the arguments and changed by the medicine and
     * psychology tabs. It selects the form, the texts, the tutorial and the empty layouts.
     */
    private var discussionType = ""
    private var title = ""
    /**
     * One-based page number for the list request. Scrolling to the last row increments it, and
     * refresh, resume and socket updates reset it to 1. A failed page request decrements it.
     */
    private var pageID = 1
    /**
     * True while a list request is in flight. It blocks scroll paging and pull-to-refresh until
     * onDiscussionsSuccess or onDiscussionsError clears it.
     */
    private var flagLoading = false
    /**
     * Rows of the current type read from the local database, newest id first. The scroll listener
     * compares the last visible position with its size.
     */
    private var discussionsList: ArrayList<Discussion> = arrayListOf()
    /**
     * Database id of discussionType, or -1 when no stored type has that key. It is sent with the
     * list, create and schedule requests.
     */
    private var discussionTypeId = -1
    /**
     * Set once in onViewCreated from the stored type's schedule flag, and loadReservedSchedule
     * does nothing while it is false. The tab clicks change the type without recomputing it.
     */
    private var showSchedule = false

    /**
     * Assumes the host activity is MainActivity; the cast fails on first use otherwise.
     */
    private val mainActivity: MainActivity by lazy { activity as MainActivity }

    /**
     * True when some listed discussion has status_id 1, 2 or 4. While it is true, no new
     * discussion can be started and tvError is shown.
     */
    private var isActiveDiscussion = true
    /**
     * This socket instance starts discussions and sends messages. The event callback, by contrast,
     * is registered through SocketClient's static addCallback and removeCallback.
     */
    private val socketClient: SocketClient by lazy { mainActivity.socketClient }
    /**
     * Paths of files attached to the new-discussion form. One list serves the common, medicine and
     * stylist forms. setFiles draws it, and a tab switch clears it.
     */
    private val files = ArrayList<String>()
    /**
     * Holds the empty file the camera writes into, and later the file built from the cropped
     * result in onActivityResult.
     */
    private var mFile: File? = null

    /**
     * The camera writes into the FileProvider uri made from mFile. On success the same file, as a
     * file uri, goes to the cropper, whose result comes back through onActivityResult.
     */
    private val getCameraImage =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { isSuccess: Boolean ->
            if (isSuccess) {
                mFile?.let {
                    val uri = it.toUri()
                    cropImage(uri)
                }
            }
        }

    /**
     * FileProvider uri of mFile handed to the camera; it is set just before each launch.
     */
    private lateinit var uri: Uri

    /**
     * Gallery images and picked documents both go through addFile, one uri at a time. An empty
     * selection makes no addFile call at all.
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
     * Records which of the three pickers asked for a permission. It must be set before
     * requestWriteStoragePermissionLauncher is launched, because the callback branches on it.
     */
    private var requestedPermission: Int? = null

    /**
     * One launcher serves the camera and both pickers. Each caller passes its own permission
     * string to launch, and requestedPermission decides what happens after the answer.
     */
    private val requestWriteStoragePermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            // A grant always proceeds. From Android 11 (API R) on, a denied storage permission
            // still opens the photo or file picker. A denied camera permission never opens the
            // camera on any version and goes to the alert below.
            if (it || (requestedPermission != PERMISSIONS_REQUEST_CODE_CAMERA && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)) {
                when (requestedPermission) {
                    PERMISSIONS_REQUEST_CODE_CAMERA -> {
                        // The file comes from ImageHelper.createFile. When that returns null,
                        // nothing is launched and no message is shown.
                        val file = ImageHelper.createFile(mainActivity)
                        mFile = file
                        if (file != null) {
                            // The authority is the package name plus ".provider". It must match a
                            // FileProvider declared for the app, or getUriForFile throws.
                            uri = FileProvider.getUriForFile(
                                requireActivity(),
                                requireActivity().packageName + ".provider",
                                file
                            )
                            getCameraImage.launch(uri)
                        }
                    }

                    PERMISSIONS_REQUEST_CODE_PHOTOS -> {
                        // Any image type may be picked, and several can be chosen at once.
                        getMultipleContent.launch("image/*")
                    }

                    PERMISSIONS_REQUEST_CODE_FILES -> {
                        // The document picker offers only Word, Excel, plain text and PDF MIME
                        // types.
                        getMultipleDocument.launch(
                            arrayOf(
                                "application/msword",
                                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                                "application/vnd.ms-excel",
                                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                                "text/plain",
                                "application/pdf"
                            )
                        )
                    }
                }

            } else {
                // The alert names the camera for the camera code and files for both other codes.
                requireActivity().showInfoAlert(
                    message = "Необходимо выдать разрешение на доступ к ${
                        when (requestedPermission) {
                            PERMISSIONS_REQUEST_CODE_CAMERA -> "камере"
                            else -> "файлам"
                        }
                    }!"
                )
            }
        }

    /**
     * Only inflates the layout. All lookups and wiring happen in onViewCreated on the returned
     * view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_discussions_list, container, false)
    }

    /**
     * Reads the type and title and wires the tab and tutorial buttons. It then builds the list and
     * forms in initViews and creates dataManager. The first request runs from onResume, which
     * follows, so dataManager exists by then.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        spinnerDialog = LoadingDialog(requireContext())
        // A missing type argument becomes "legal". With no arguments at all the type stays empty,
        // and the when blocks below fall to their else (medicine) branches.
        if (arguments != null) {
            arguments?.let {
                discussionType = it.getString("discussionType", "legal")
                title = it.getString("title", "")
            }
        }

        // Only the medicine type shows flMedicine, and its title is replaced by a fixed string
        // resource.
        if (discussionType == "medicine") {
            this.title = getString(R.string.discussion_medicine_title)
            requireView().findViewById<FrameLayout>(R.id.flMedicine).visibility = View.VISIBLE
        } else {
            requireView().findViewById<FrameLayout>(R.id.flMedicine).visibility = View.GONE
        }

        // Both lookups read the stored discussion types and match by key. An unknown key yields id
        // -1 and no schedule.
        discussionTypeId =
            DataBaseHelper().getDiscussionTypeFromDB().find { it.key == discussionType }?.id
                ?: -1
        showSchedule = DataBaseHelper().getDiscussionTypeFromDB()
            .find{ it.key == discussionType }?.is_schedule_enabled ?: false

        // Switching tabs recolours the two tabs, changes the type and its id, and returns from the
        // form to the list panel. It then updates texts and tutorial, rebuilds the list from the
        // database and drops attachments made for the previous type. No server request is made
        // here; the next refresh or resume does that.
        requireView().findViewById<TextView>(R.id.tabMedicine).setOnClickListener {
            requireView().findViewById<TextView>(R.id.tabMedicine)
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.colorBlack))
            requireView().findViewById<TextView>(R.id.tabPsych)
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.colorBlack50))
            discussionType = "medicine"
            discussionTypeId =
                DataBaseHelper().getDiscussionTypeFromDB().find { it.key == discussionType }?.id
                    ?: -1
            requireView().findViewById<LinearLayout>(R.id.llAccountDiscussion).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llAccountCreateDiscussion).visibility =
                View.GONE
            setupDiscussionViews(discussionType)
            showTutorial(discussionType)
            fillDiscussion()
            files.clear()
        }
        // Same steps as the medicine tab, for psychology.
        requireView().findViewById<TextView>(R.id.tabPsych).setOnClickListener {
            requireView().findViewById<TextView>(R.id.tabPsych)
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.colorBlack))
            requireView().findViewById<TextView>(R.id.tabMedicine)
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.colorBlack50))
            discussionType = "psychology"
            discussionTypeId =
                DataBaseHelper().getDiscussionTypeFromDB().find { it.key == discussionType }?.id
                    ?: -1
            requireView().findViewById<LinearLayout>(R.id.llAccountDiscussion).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llAccountCreateDiscussion).visibility =
                View.GONE
            setupDiscussionViews(discussionType)
            showTutorial(discussionType)
            fillDiscussion()
            files.clear()
        }


        // Only hides the overlay; the shown state was already saved when showTutorial displayed
        // it.
        requireView().findViewById<AppCompatTextView>(R.id.ok_tutorial_btn).setOnClickListener {
            requireView().findViewById<ConstraintLayout>(R.id.llTutorial).visibility = View.GONE
        }

        setupActionBarDiscussions()
        initViews()
        dataManager = DataManagerDiscussions(requireContext(), this)
        showTutorial(discussionType)
        setupDiscussionViews(discussionType)
    }

    /**
     * Created on the first onResume and reused after that. It is subscribed in onResume and
     * unsubscribed in onPause, so keyboard callbacks arrive only while the fragment is resumed.
     */
    private var keyboardWatcher: KeyboardWatcher? = null

    /**
     * Each resume registers the socket callback and reloads the list from page 1.
     */
    override fun onResume() {
        super.onResume()

        keyboardWatcher = keyboardWatcher ?: KeyboardWatcher(mainActivity, this)
        keyboardWatcher?.subscribe()
        SocketClient.addCallback(this)
        pageID = 1
        loadDiscussions()
    }

    override fun onPause() {
        super.onPause()
        keyboardWatcher?.unsubscribe()
    }

    /**
     * The socket callback lives from onResume to onStop, so socket events still arrive while the
     * fragment is paused but still started.
     */
    override fun onStop() {
        super.onStop()
        SocketClient.removeCallback(this)
    }

    /**
     * Returns null when title is null. Otherwise the text is trimmed of spaces and control
     * characters at both ends and stamped with a random id and the server-corrected time.
     * discussion_id is set only when discussionId is not -1.
     */
    private fun createMessage(
        title: String?,
        text: String?,
        messageType: String,
        discussionId: Int
    ): Message? {
        return if (title != null) {
            if (discussionId != -1) {
                Message(
                    typeMessage = messageType,
                    text = text!!.trim { it <= ' ' },
                    message_id = UUID.randomUUID().toString(),
                    date_time = getMessageDate(),
                    discussion_id = discussionId
                )
            } else {
                Message(
                    typeMessage = messageType,
                    text = text!!.trim { it <= ' ' },
                    message_id = UUID.randomUUID().toString(),
                    date_time = getMessageDate()
                )
            }
        } else {
            null
        }
    }

    /**
     * Wires refresh, the create panel, the submit button, the enable rules of the three forms and
     * the attachment buttons. It also draws the cached list once through fillDiscussion.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        val appStorage = AppStorage(requireContext())
        profile = appStorage.profile

        requireView().findViewById<CustomSwipeRefreshLayout>(R.id.srlAccountDiscussionRefresh)
            .setOnRefreshListener {
                // Refresh is refused while a request is in flight or no network is found, and the
                // refresh indicator is turned off at once in that case.
                if (!flagLoading && Utils.isNetworkAvailable(requireContext())) {
                    requireView().findViewById<CustomSwipeRefreshLayout>(R.id.srlAccountDiscussionRefresh).isRefreshing =
                        true
                    pageID = 1
                    loadDiscussions()
                } else {
                    requireView().findViewById<CustomSwipeRefreshLayout>(R.id.srlAccountDiscussionRefresh).isRefreshing =
                        false
                }
            }

        fillDiscussion()

        // Opens the create panel. The common form is hidden for medicine and stylist, and the
        // medicine and stylist forms each show only for their own type.
        requireView().findViewById<TextView>(R.id.tvDiscussionCreate).setOnClickListener {
            setupActionBarNewDiscussions()
            requireView().findViewById<LinearLayout>(R.id.llAccountDiscussion).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.llAccountCreateDiscussion).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.simpleLayout).visibility =
                if (discussionType == "medicine" || discussionType == "stylist") View.GONE
                else View.VISIBLE
            requireView().findViewById<ScrollView>(R.id.complexLayout).visibility =
                if (discussionType == "medicine") View.VISIBLE
                else View.GONE
            requireView().findViewById<ScrollView>(R.id.complexStylistLayout).visibility =
                if (discussionType == "stylist") View.VISIBLE
                else View.GONE
        }

        // Starts disabled; the text watchers below enable it once the current form's required
        // fields are filled.
        requireView().findViewById<TextView>(R.id.tvAccountNewDiscussion).isEnabled = false
        requireView().findViewById<TextView>(R.id.tvAccountNewDiscussion).setOnClickListener {
            // Disabled on tap, so a second tap can't post again until a text change re-enables it.
            // The create answer or error hides the spinner.
            requireView().findViewById<TextView>(R.id.tvAccountNewDiscussion).isEnabled = false
            showSpinner()
            val formData = MultipartBody.Builder().setType(MultipartBody.FORM)
            // The title comes from the medicine question, the stylist question or the common
            // message field, chosen by type. The medicine and stylist branches first add their
            // parameters to formData.
            val message: String =
                if (discussionType == "medicine") {
                    // A checked btnMale gives the first label; any other state, including no
                    // choice, gives the second.
                    val gender =
                        if (requireView().findViewById<RadioGroup>(R.id.radioGroupGender).checkedRadioButtonId == R.id.btnMale) "Мужской" else "Женский"
                    // An empty or unparsable age becomes 0 and is still sent.
                    val yearsOld: Int = try {
                        requireView().findViewById<TextInputEditText>(R.id.tietAge).text.toString()
                            .toInt()
                    } catch (e: Exception) {
                        0
                    }
                    // The entered weight is multiplied by 1000 and truncated, so "72.5" sends
                    // 72500 and "70" sends 70000. Unparsable input sends 0.
                    val weightKg: Int = try {
                        (requireView().findViewById<TextInputEditText>(R.id.tietWeight).text.toString()
                            .toFloat() * 1000).toInt()
                    } catch (e: Exception) {
                        0
                    }
                    formData.addFormDataPart("params[sex]", gender)
                    formData.addFormDataPart("params[age]", yearsOld.toString())
                    formData.addFormDataPart("params[weight]", weightKg.toString())
                    // Diseases and operations are only sent when filled in.
                    if (!requireView().findViewById<TextInputEditText>(R.id.tietIllness).text.isNullOrEmpty()) {
                        formData.addFormDataPart(
                            "params[diseases]",
                            requireView().findViewById<TextInputEditText>(R.id.tietIllness).text.toString()
                        )
                    }
                    if (!requireView().findViewById<TextInputEditText>(R.id.tietOperation).text.isNullOrEmpty()) {
                        formData.addFormDataPart(
                            "params[operations]",
                            requireView().findViewById<TextInputEditText>(R.id.tietOperation).text.toString()
                        )
                    }
                    requireView().findViewById<AppCompatEditText>(R.id.tietQuestion)?.text.toString()
                }
                else if (discussionType == "stylist") {
                    // Height and shoe size parse to 0 when empty or not whole numbers, and are
                    // then left out of the form. Clothing size and budget are always sent as
                    // typed, even when empty.
                    val tall = try {
                        requireView().findViewById<TextInputEditText>(R.id.tietTall).text.toString()
                            .toInt()
                    } catch (e: Exception) {
                        0
                    }
                    val budget = requireView().findViewById<TextInputEditText>(R.id.tietBudget).text.toString()
                    val shoesSize = try {
                        requireView().findViewById<TextInputEditText>(R.id.tietShoesSize).text.toString()
                            .toInt()
                    } catch (e: Exception) {
                        0
                    }
                    formData.addFormDataPart(
                        "params[clothing_size]",
                        requireView().findViewById<TextInputEditText>(R.id.tietSize).text.toString()
                    )
                    if (shoesSize != 0) formData.addFormDataPart(
                        "params[shoe_size]",
                        shoesSize.toString()
                    )
                    if (tall != 0) formData.addFormDataPart("params[height]", tall.toString())
                    formData.addFormDataPart("params[budget]", budget)
                    requireView().findViewById<AppCompatEditText>(R.id.tietQuestionStylist)?.text.toString()                }
                else requireView().findViewById<AppCompatEditText>(R.id.etAccountMessage)?.text.toString()
            // Each attachment is added under the repeated key params[files][] with the file name
            // and body from SendMessagesUtils. A null result adds no files.
            val sendFiles = SendMessagesUtils.getMultipart(files.toList())
            sendFiles?.forEach {
                formData.addFormDataPart("params[files][]", it.second, it.first)
            }
            formData.addFormDataPart("client_id", profile?.token ?: "")
            formData.addFormDataPart("discussion_type_id", discussionTypeId.toString())
            formData.addFormDataPart("title", message)
            // The answer arrives in onDiscussionsSuccess or onDiscussionsError under
            // ENDPOINT_DISCUSSION_CREATE.
            dataManager?.createDiscussion(formData)
        }

        requireView().findViewById<TextInputEditText>(R.id.etAccountMessage).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
            // For the common types a non-empty message is the only requirement for submitting.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (discussionType != "medicine" && discussionType != "stylist")
                    requireView().findViewById<TextView>(R.id.tvAccountNewDiscussion).isEnabled =
                    s.toString().isNotEmpty()
            }
        })
        // Tapping the text-input frame, not only the field, focuses the field and opens the
        // keyboard. The two listeners below do the same for the medicine and stylist questions.
        requireView().findViewById<TextInputLayout>(R.id.tilAccountMessage).setOnClickListener {
            requireView().findViewById<TextInputEditText>(R.id.etAccountMessage).requestFocus()
            requireView().findViewById<TextInputEditText>(R.id.etAccountMessage)
                .showKeyboardDelayed()
        }

        requireView().findViewById<TextInputLayout>(R.id.tilQuestion).setOnClickListener {
            requireView().findViewById<TextInputEditText>(R.id.tietQuestion).requestFocus()
            requireView().findViewById<TextInputEditText>(R.id.tietQuestion).showKeyboardDelayed()
        }

        requireView().findViewById<TextInputLayout>(R.id.tilQuestionStylist).setOnClickListener {
            requireView().findViewById<TextInputEditText>(R.id.tietQuestionStylist).requestFocus()
            requireView().findViewById<TextInputEditText>(R.id.tietQuestionStylist).showKeyboardDelayed()
        }

        // Age, weight and question must all be non-empty for a medicine discussion, and each
        // change re-checks all three.
        listOf(
            requireView().findViewById<TextInputEditText>(R.id.tietAge),
            requireView().findViewById<TextInputEditText>(R.id.tietWeight),
            requireView().findViewById<TextInputEditText>(R.id.tietQuestion)
        ).forEach { editText ->
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    requireView().findViewById<TextView>(R.id.tvAccountNewDiscussion).isEnabled = isMedicineButtonEnabled()
                }
            })
        }

        // All five stylist fields trigger the check, but only the question is required.
        listOf(
            requireView().findViewById<TextInputEditText>(R.id.tietSize),
            requireView().findViewById<TextInputEditText>(R.id.tietShoesSize),
            requireView().findViewById<TextInputEditText>(R.id.tietTall),
            requireView().findViewById<TextInputEditText>(R.id.tietBudget),
            requireView().findViewById<TextInputEditText>(R.id.tietQuestionStylist)
        ).forEach { editText ->
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    requireView().findViewById<TextView>(R.id.tvAccountNewDiscussion).isEnabled = isStylistButtonEnabled()
                }
            })
        }

        // Focusing any of these stylist fields hides the activity's tab layout. onKeyboardHide
        // shows it again.
        listOf(
            requireView().findViewById<TextInputEditText>(R.id.tietSize),
            requireView().findViewById<TextInputEditText>(R.id.tietShoesSize),
            requireView().findViewById<TextInputEditText>(R.id.tietTall),
            requireView().findViewById<TextInputEditText>(R.id.tietBudget)
        ).forEach { editText ->
            editText.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) mainActivity.isShowTabLayout(false)
            }
        }

        requireView().findViewById<TextView>(R.id.tvAccountNewDiscussion).visibility = View.VISIBLE

        // All three attach buttons open the same bottom sheet. It calls back onCreatePhoto,
        // onChoosePhoto or onChooseFile.
        listOf(
            requireView().findViewById<AppCompatButton>(R.id.tvFile),
            requireView().findViewById<AppCompatButton>(R.id.tvFileStylist),
            requireView().findViewById<AppCompatButton>(R.id.attach_file_btn)
        ).forEach { button ->
            button.setOnClickListener {
                val menuBottomSheetFragment = BottomSheetMenuFragment(
                    menuHandler = this
                )
                menuBottomSheetFragment.show(childFragmentManager, tag)
            }
        }
    }

    /**
     * Rebuilds the list from cached rows of discussionTypeId without a request, installing a new
     * adapter and layout manager. It toggles the empty layouts: medicine and psychology hide the
     * list entirely when it is empty, while other types keep it visible. It ends with showButton.
     */
    private fun fillDiscussion() {
        discussionsList = ArrayList(
            DataBaseHelper().getDiscussionsByIdFromDB(discussionTypeId)
                .sortedByDescending { it.id }
        )

        discussionListAdapter = DiscussionListAdapter(this, discussionsList, requireContext())

        requireView().findViewById<CustomSwipeRefreshLayout>(R.id.srlAccountDiscussionRefresh)
            .visibility =
            if ((discussionType == "medicine" || discussionType == "psychology")
                && discussionsList.isEmpty()
            ) View.GONE
            else View.VISIBLE

        requireView().findViewById<ScrollView>(R.id.emptyMedicineLayout).visibility =
            if (discussionType == "medicine" && discussionsList.isEmpty()) View.VISIBLE
            else View.GONE

        requireView().findViewById<ScrollView>(R.id.emptyPsychLayout).visibility =
            if (discussionType == "psychology" && discussionsList.isEmpty()) View.VISIBLE
            else View.GONE

        val mLayoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        mLayoutManager.isSmoothScrollbarEnabled = true

        requireView().findViewById<RecyclerView>(R.id.rvAccountDiscussion).layoutManager = mLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rvAccountDiscussion).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rvAccountDiscussion).adapter = discussionListAdapter
        requireView().findViewById<RecyclerView>(R.id.rvAccountDiscussion).isVerticalScrollBarEnabled = true
        requireView().findViewById<RecyclerView>(R.id.rvAccountDiscussion).addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Loads the next page once the end of the list is reached
                    if (dy > 0 && !flagLoading &&
                        mLayoutManager.findLastVisibleItemPosition() == discussionsList.size - 1
                    ) {
                        // Only downward scrolls count. With 20 rows, reaching position 19 while no
                        // request runs moves pageID from 1 to 2 and loads it. loadDiscussions sets
                        // flagLoading at once, so later scroll events don't skip pages.
                        pageID++
                        loadDiscussions()
                    }
                }
            }
        )
        showButton()
    }

    /**
     * Redraws the attachment rows of the current form from files. Images become thumbnails in the
     * flexbox and everything else a name row. Each remove icon drops its path and redraws
     * everything.
     */
    private fun setFiles() {
        // Medicine and stylist have their own containers; all other types use the common ones.
        val (filesLayout: LinearLayout, photosLayout: FlexboxLayout) =
            if (discussionType == "medicine") Pair(
                requireView().findViewById<LinearLayout>(R.id.filesLayout),
                requireView().findViewById<FlexboxLayout>(R.id.photosLayout)
            )
            else if (discussionType == "stylist") Pair(
                requireView().findViewById<LinearLayout>(R.id.filesStylistLayout),
                requireView().findViewById<FlexboxLayout>(R.id.photosStylistLayout)
            )
            else Pair(
                requireView().findViewById<LinearLayout>(R.id.filesLayoutCommon),
                requireView().findViewById<FlexboxLayout>(R.id.photosLayoutCommon)
            )

        filesLayout.removeAllViews()
        photosLayout.removeAllViews()

        for (filePath in files) {
            // The type comes from the extension: "/x/a.png" maps to image/png and shows as a
            // thumbnail, while "/x/b.pdf" maps to application/pdf and shows as a name row. An
            // unknown extension yields null and a name row.
            val extension: String = MimeTypeMap.getFileExtensionFromUrl(filePath)
            if (MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)?.contains("image") == true) {
                val view = LayoutInflater.from(requireContext())
                    .inflate(R.layout.item_attached_photo, null, false)
                // The whole file is decoded to a bitmap with no scaling options.
                view.findViewById<ImageView>(R.id.photo_iv).setImageBitmap(
                    BitmapFactory.decodeFile(
                        filePath
                    )
                )
                view.findViewById<ImageView>(R.id.remove_iv).setOnClickListener {
                    // remove drops the first equal path, so a file attached twice needs two taps.
                    files.remove(filePath)
                    setFiles()
                }
                photosLayout.addView(view)
            } else {
                val view: View =
                    LayoutInflater.from(requireContext()).inflate(R.layout.item_file, null, false)
                view.findViewById<TextView>(R.id.fileName).text =
                    FileHelper.getFileNameFromUrlWithFormat(filePath)
                view.findViewById<ImageView>(R.id.imageClear).setOnClickListener {
                    files.remove(filePath)
                    setFiles()
                }
                filesLayout.addView(view)
            }
        }

        // Only the photo container is hidden when empty; the file container's visibility is set by
        // setupDiscussionViews.
        photosLayout.visibility = if (photosLayout.childCount > 0) View.VISIBLE else View.GONE
    }

    /**
     * Sets the hint and button text for the type; any unlisted key, including "medicine", gets the
     * medicine texts. The attach button and common files list show only for legal, accounting and
     * psychology.
     */
    private fun setupDiscussionViews(discussionType: String) {
        when(discussionType) {
            "legal" -> {
                requireView().findViewById<TextView>(R.id.tvDiscussionsTitle).setText(R.string.legal_create_discussion_hint)
                requireView().findViewById<TextView>(R.id.tvAccountNewDiscussion).setText(R.string.legal_send_question)
            }
            "accounting" -> {
                requireView().findViewById<TextView>(R.id.tvDiscussionsTitle).setText(R.string.accounting_create_discussion_hint)
                requireView().findViewById<TextView>(R.id.tvAccountNewDiscussion).setText(R.string.account_send_question)
            }
            "fitness" -> {
                requireView().findViewById<TextView>(R.id.tvDiscussionsTitle).setText(R.string.fitness_create_discussion_hint)
                requireView().findViewById<TextView>(R.id.tvAccountNewDiscussion).setText(R.string.fitness_send_question)
            }
            "psychology" -> {
                requireView().findViewById<TextView>(R.id.tvDiscussionsTitle).setText(R.string.psych_create_discussion_hint)
                requireView().findViewById<TextView>(R.id.tvAccountNewDiscussion).setText(R.string.psych_send_question)
            }
            "stylist" -> {
                requireView().findViewById<TextView>(R.id.tvDiscussionsTitle).setText(R.string.stylist_create_discussion_hint)
                requireView().findViewById<TextView>(R.id.tvAccountNewDiscussion).setText(R.string.stylist_send_question)
            }
            else -> {
                requireView().findViewById<TextView>(R.id.tvDiscussionsTitle).setText(R.string.medicine_create_discussion_hint)
                requireView().findViewById<TextView>(R.id.tvAccountNewDiscussion).setText(R.string.medicine_send_question)
            }
        }
        val isAttachVisible = listOf("legal", "accounting", "psychology").contains(discussionType)
        requireView().findViewById<AppCompatButton>(R.id.attach_file_btn).visibility =
            if(isAttachVisible) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.filesLayoutCommon).visibility =
            if(isAttachVisible) View.VISIBLE else View.GONE
    }

    /**
     * The create link is enabled only when nothing is active and the type is not legal; for legal,
     * downloadProfileAndTariff decides asynchronously. For example, legal with no active
     * discussion stays disabled here, and may be enabled once the profile reply shows remaining
     * discussions.
     */
    private fun showButton() {
        isActiveDiscussion = discussionsList.firstOrNull {
            it.status_id in listOf(1,2,4)
        } != null
        if (discussionType == "legal" && !isActiveDiscussion) downloadProfileAndTariff()
        requireView().findViewById<TextView>(R.id.tvDiscussionCreate).isEnabled =
            !(isActiveDiscussion || discussionType == "legal")
        // The generic text is set on every call, replacing any legal-only text set by
        // downloadProfileAndTariff.
        requireView().findViewById<TextView>(R.id.tvError).text = getString(R.string.discussions_error)
        requireView().findViewById<TextView>(R.id.tvError).visibility = if (isActiveDiscussion) View.VISIBLE else View.GONE
    }

    /**
     * Sets up the tutorial pager for the type and shows the overlay only if it is not yet marked
     * as shown. Showing it marks it as shown immediately.
     */
    private fun showTutorial(discussionType: String) {

        // Stylist has two pages, medicine and any unknown key three, and the others one. The
        // string list below must keep the same length and order as the pictures.
        val tutorialPics: ArrayList<Int> = when (discussionType) {
            "stylist" -> { arrayListOf(
                R.drawable.ic_tutorial_stylist,
                R.drawable.ic_tutorial_stylist2)}
            "psychology" ->
                arrayListOf(R.drawable.ic_tutorial_psych)

            "fitness" ->
                arrayListOf(R.drawable.ic_tutorial_fitness)
            "accounting" ->
                arrayListOf(R.drawable.ic_tutorial_accounting)
            "legal" ->
                (arrayListOf(R.drawable.ic_tutorial_legal))
            else ->
                arrayListOf(
                    R.drawable.ic_tutorial_medicine,
                    R.drawable.ic_tutorial_medicine2,
                    R.drawable.ic_tutorial_medicine3
                )
        }
        val tutorialStrings: ArrayList<String> = when (discussionType) {
            "stylist" -> {
                arrayListOf(
                    getString(R.string.tutorial_stylist),
                    getString(R.string.tutorial_stylist2)
                )
            }
            "psychology" ->
                arrayListOf(getString(R.string.tutorial_psych))
            "fitness" ->
                arrayListOf(getString(R.string.tutorial_fitness))
            "accounting" ->
                arrayListOf(getString(R.string.tutorial_accounting))
            "legal" ->
                (arrayListOf(getString(R.string.tutorial_legal)))
            else ->
                arrayListOf(
                    getString(R.string.tutorial_medicine),
                    getString(R.string.tutorial_medicine2),
                    getString(R.string.tutorial_medicine3)
                )
        }

        requireView().findViewById<ViewPager2>(R.id.tutorial_pager).adapter =
            TutorialAdapterNew(mainActivity, tutorialPics, tutorialStrings)
        // Dots appear only when there is more than one page.
        requireView().findViewById<TabLayout>(R.id.page_indicator_layout).visibility =
            if (tutorialPics.size > 1) View.VISIBLE else View.GONE
        TabLayoutMediator(
            requireView().findViewById<TabLayout>(R.id.page_indicator_layout),
            requireView().findViewById<ViewPager2>(R.id.tutorial_pager)
        )
        { tab, _ ->
        }.attach()

        // Stylist has no flag of its own and reads the medicine flag through else.
        val isTutorialShowed = when(discussionType){
            "psychology" ->
                StorageRepositoryImpl(requireContext()).isTutorialPsychShowed()
            "fitness" ->
                StorageRepositoryImpl(requireContext()).isTutorialFitnessShowed()
            "accounting" ->
                StorageRepositoryImpl(requireContext()).isTutorialAccountingShowed()
            "legal" ->
                StorageRepositoryImpl(requireContext()).isTutorialLegalShowed()
            else ->
                StorageRepositoryImpl(requireContext()).isTutorialMedicineShowed()
        }
        // Both medicine and psychology advance the stored medicine step in a 0 to 3 cycle and save
        // it: a stored 2 becomes 3, and a stored 3 becomes 0. Other types read the step without
        // saving it.
        var tutorialStep = StorageRepositoryImpl(requireContext()).getTutorialMedicine()
        if (discussionType == "medicine") {
            tutorialStep = if (tutorialStep == 3) 0 else tutorialStep +1
            StorageRepositoryImpl(requireContext()).setTutorialMedicine(true, tutorialStep)
        }
        if (discussionType == "psychology") {
            tutorialStep = if (tutorialStep == 3) 0 else tutorialStep +1
            StorageRepositoryImpl(requireContext()).setTutorialPsych(true, tutorialStep)
        }
        // For medicine and psychology the same flag and step were just saved above, so the writes
        // below repeat them for those types.
        if (isTutorialShowed)
            requireView().findViewById<ConstraintLayout>(R.id.llTutorial).visibility = View.GONE
        else {
            requireView().findViewById<ConstraintLayout>(R.id.llTutorial).visibility = View.VISIBLE
            when(discussionType){
                "psychology" ->
                    StorageRepositoryImpl(requireContext()).setTutorialPsych(true, tutorialStep)
                "fitness" ->
                    StorageRepositoryImpl(requireContext()).setTutorialFitness(true)
                "accounting" ->
                    StorageRepositoryImpl(requireContext()).setTutorialAccounting(true)
                "legal" ->
                    StorageRepositoryImpl(requireContext()).setTutorialLegal(true)
                else ->
                    StorageRepositoryImpl(requireContext()).setTutorialMedicine(true, tutorialStep)
            }
        }
    }

    /**
     * Ignored once the fragment is detached. Each endpoint id has its own branch, and the ifs are
     * checked independently.
     */
    override fun onDiscussionsSuccess(typeID: Int, bundle: Bundle?) {
        if (isAdded) {
            // Cleared here and recomputed by showButton in the list branch.
            isActiveDiscussion = false
            flagLoading = false
            if (typeID == DataManagerDiscussions.ENDPOINT_DISCUSSIONS_LIST) {
                requireView().findViewById<CustomSwipeRefreshLayout>(R.id.srlAccountDiscussionRefresh).isRefreshing =
                    false
                // The reply isn't read here. The whole cached set for the type is reread, sorted
                // newest first, and handed to the adapter.
                discussionsList =
                    ArrayList(
                        DataBaseHelper().getDiscussionsByIdFromDB(discussionTypeId)
                            .sortedByDescending { it.id }
                    )
                discussionListAdapter?.setBenefits(discussionsList)
                requireView().findViewById<CustomSwipeRefreshLayout>(R.id.srlAccountDiscussionRefresh).visibility =
                    if ((discussionType == "medicine" || discussionType == "psychology")
                        && discussionsList.isEmpty()) View.GONE
                    else View.VISIBLE

                requireView().findViewById<ScrollView>(R.id.emptyMedicineLayout).visibility =
                    if (discussionType == "medicine" && discussionsList.isEmpty()) View.VISIBLE
                    else View.GONE

                requireView().findViewById<ScrollView>(R.id.emptyPsychLayout).visibility =
                    if (discussionType == "psychology" && discussionsList.isEmpty()) View.VISIBLE
                    else View.GONE

                showButton()
                // Reservations are loaded only for medicine, and then only when showSchedule is
                // set.
                if (discussionType == "medicine") loadReservedSchedule()
            }
            // Create reply: leaves the form, reloads the list from page 1 and clears the common
            // message field before starting the chat.
            if (typeID == DataManagerDiscussions.ENDPOINT_DISCUSSION_CREATE && bundle != null) {
                KeyboardHelper.hideKeyboard(
                    requireView().findViewById<TextInputEditText>(R.id.etAccountMessage),
                    requireContext()
                )
                requireView().findViewById<LinearLayout>(R.id.llAccountCreateDiscussion).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.llAccountDiscussion).visibility =
                    View.VISIBLE
                setupActionBarDiscussions()
                pageID = 1
                loadDiscussions()
                requireView().findViewById<TextInputEditText>(R.id.etAccountMessage).setText("")

                // The bundle holds an ArrayList whose first item is the created Discussion;
                // first() throws on an empty list.
                val data = bundle.getSerializable(DataManagerDiscussions.BUNDLE_ENDPOINT_DISCUSSION_CREATE)
                val discussionData = data as ArrayList<*>
                val discussion = discussionData.first() as Discussion

                val newDiscussion = discussion.discussion_type_id

                // A missing id becomes 0 and is still used for the socket calls.
                val discussionIdFromDB = discussion.id ?: 0

                // The discussion is started over the socket before its title is sent as the first
                // text message. When the title is null, createMessage returns null and nothing is
                // sent.
                socketClient.startDiscussion(discussionIdFromDB)
                createMessage(
                    title = discussion.title,
                    text = discussion.title,
                    messageType = "text",
                    discussionId = discussionIdFromDB
                )
                    ?.let { message ->
                        socketClient.sendMessage(
                            message, discussionIdFromDB, newDiscussion
                        )
                    }
                // Listeners of "changedDiscussionType" learn the type and that it was just
                // created. Then the chat opens and the spinner closes.
                setFragmentResult(
                    "changedDiscussionType",
                    bundleOf("discussionType" to discussionType, "isCreated" to true)
                )
                mainActivity.openChat(true)
                hideSpinner()
            }
            // Reservation reply: the schedule list is redrawn from the local database.
            if (typeID == DataManagerDiscussions.ENDPOINT_DISCUSSIONS_RESERVED_SCHEDULE) setReservedSchedule()
            // A cancelled reservation frees its slot, and the reservations are read again.
            if (typeID == DataManagerDiscussions.ENDPOINT_DISCUSSIONS_CANCEL_RESERVE) {
                hideSpinner()
                loadReservedSchedule()
            }
        }
    }

    /**
     * The user's reserved consultations, or one row that opens the booking screen of this type.
     */
    private fun setReservedSchedule() {
        // use closes the Realm instance; copyFromRealm first detaches the rows, so the adapter can
        // read them after the close.
        val reserved = Realm.getDefaultInstance().use { realm ->
            realm.copyFromRealm(realm.where(DiscussionsReservedSchedule::class.java).findAll())
        }
        val rvSchedule = requireView().findViewById<RecyclerView>(R.id.rvSchedule)
        rvSchedule.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        rvSchedule.adapter = DiscussionsScheduleListAdapter(this, ArrayList(reserved))
        rvSchedule.visibility = View.VISIBLE
    }

    /**
     * Tapping a reservation does nothing.
     */
    override fun onClickSchedule(position: Int) {}

    /**
     * Sends the cancel request with the reservation id. The spinner closes in the cancel branch of
     * onDiscussionsSuccess or in onDiscussionsError.
     */
    override fun onCancelSchedule(id: Int) {
        showSpinner()
        dataManager?.cancelReserve(profile?.token ?: "", id)
    }

    /**
     * Opens the booking screen for the current type id and key.
     */
    override fun onClickEmptySchedule() {
        val fragment = DiscussionsReserveFragment()
        fragment.arguments = DiscussionsReserveFragmentArgs(discussionTypeId, discussionType).toBundle()
        // This list pauses beneath the booking screen, and its onResume reloads the reservations once that closes.
        requireActivity().supportFragmentManager.beginTransaction()
            .add(R.id.cards_fragment_container_view, fragment)
            .setMaxLifecycle(this, Lifecycle.State.STARTED)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Handles only a successful crop: the result uri becomes a file through ImageHelper.from and
     * is attached if it exists. A cancelled crop attaches nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val result = CropImage.getActivityResult(data)
            mFile = ImageHelper.from(mainActivity, result.uri)
            if (mFile != null && mFile!!.exists()) {
                files.add(mFile!!.path)
                setFiles()
            }
        }
    }

    /**
     * A socket update reloads the list from page 1.
     */
    override fun onDiscussionUpdated() {
        pageID = 1
        loadDiscussions()
    }

    /**
     * Header for the create panel. The home button returns to the list panel instead of leaving,
     * and the exit icon leaves the screen and brings back the tab layout.
     */
    private fun setupActionBarNewDiscussions() {
        requireView().findViewById<TextView>(R.id.tvTitle).text = title
        requireView().findViewById<LinearLayout>(R.id.llHome).setOnClickListener {
            KeyboardHelper.hideKeyboard(it, context)
            setupActionBarDiscussions()
            requireView().findViewById<LinearLayout>(R.id.llAccountCreateDiscussion).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.llAccountDiscussion).visibility =
                View.VISIBLE
        }

        requireView().findViewById<AppCompatImageView>(R.id.ivExit).setOnClickListener {
            KeyboardHelper.hideKeyboard(it, context)
            mainActivity.isShowTabLayout(true)
            mainActivity.onBackPressed()
        }

    }

    /**
     * Header for the list panel: home and exit both hide the keyboard, show the tab layout and go
     * back.
     */
    private fun setupActionBarDiscussions() {
        requireView().findViewById<TextView>(R.id.tvTitle).text = title
        requireView().findViewById<LinearLayout>(R.id.llHome).setOnClickListener {
            KeyboardHelper.hideKeyboard(it, context)
            mainActivity.isShowTabLayout(true)
            mainActivity.onBackPressed()
        }
        requireView().findViewById<AppCompatImageView>(R.id.ivExit).setOnClickListener {
            KeyboardHelper.hideKeyboard(it, context)
            mainActivity.isShowTabLayout(true)
            mainActivity.onBackPressed()
        }
    }

    /**
     * Shifts the device clock by the stored server difference, where -1 means none is stored. A
     * difference of 5000 gives a time 5 seconds ahead of the device.
     */
    private fun getMessageDate(): Date {

        val diff = AppStorage.getServerTimeDiff(context)

        return if (diff != -1L) {
            Date(Date().time + diff)
        } else {
            Date()
        }
    }


    /**
     * The answer arrives under ENDPOINT_DISCUSSIONS_RESERVED_SCHEDULE and is drawn by
     * setReservedSchedule.
     */
    private fun loadReservedSchedule() {
        if (showSchedule) {
            dataManager?.getReservedSchedule(profile?.token ?: "", discussionTypeId)
        }
    }

    /**
     * Requests pageID for discussionTypeId, sending an empty token when there is no profile.
     * flagLoading stays set until a success or error callback.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun loadDiscussions() {
        flagLoading = true

        profile?.token?.let {
            dataManager?.getDiscussions(it, discussionTypeId, pageID)
        } ?: run{
            dataManager?.getDiscussions("", discussionTypeId, pageID)
        }
    }

    /**
     * Without chat, the discussion opens in a DiscussionChatFragment added over this one, and its
     * id must be non-null. With chat, the type is stored as the active chat tab, listeners learn
     * it was not just created, and the chat opens.
     */
    override fun onClickDiscussion(item: Discussion, withChat: Boolean) {
        if(!withChat) {
            val fragment = DiscussionChatFragment()
            fragment.arguments = bundleOf(
                "discussionId" to item.id!!,
                "discussionTypeId" to item.discussion_type_id,
                "discussionType" to discussionType,
                "title" to (item.title ?: "")
            )
            requireActivity().supportFragmentManager.beginTransaction()
                .add(R.id.cards_fragment_container_view, fragment)
                .addToBackStack(null)
                .commit()
        } else {
            val repo = StorageRepositoryImpl(requireContext())
            repo.setChatActiveTab(discussionType)
            setFragmentResult(
                "changedDiscussionType",
                bundleOf("discussionType" to discussionType, "isCreated" to false)
            )
            mainActivity.openChat(true)
        }
    }

    /**
     * Paging state is restored even when the fragment is detached; UI updates run only while
     * attached. A create failure shows the error dialog, while other failures only reset the
     * spinner, button and refresh indicator.
     */
    override fun onDiscussionsError(typeID: Int, bundle: Bundle?) {
        // A failed page is requested again on the next scroll.
        if (flagLoading && typeID == DataManagerDiscussions.ENDPOINT_DISCUSSIONS_LIST && pageID > 1) {
            // A failure on page 3 sets pageID back to 2, so scrolling requests 3 again. Page 1 is
            // never decreased.
            pageID--
        }
        flagLoading = false
        if (isAdded) {

            hideSpinner()
            showButton()
            requireView().findViewById<CustomSwipeRefreshLayout>(R.id.srlAccountDiscussionRefresh)
                ?.isRefreshing = false

            if (typeID == DataManagerDiscussions.ENDPOINT_DISCUSSION_CREATE) {
                showInfoDialog(getString(R.string.dialog_error_auth), requireActivity())
            }
        }
    }

    // <---------------------------------- OnKeyboardListener ------------------------------------>

    override fun onKeyboardShow() {
        // The keyboard callbacks hide and show the activity's tab layout so it does not sit above
        // the keyboard.
        mainActivity.isShowTabLayout(false)
    }

    override fun onKeyboardHide() {
        mainActivity.isShowTabLayout(true)
    }

    /**
     * Camera path: permission first, then the file and its FileProvider uri, then TakePicture, the
     * cropper and onActivityResult.
     */
    override fun onCreatePhoto() {
        requestedPermission = PERMISSIONS_REQUEST_CODE_CAMERA
        requestWriteStoragePermissionLauncher.launch(Manifest.permission.CAMERA)
    }

    override fun onChoosePhoto() {
        requestedPermission = PERMISSIONS_REQUEST_CODE_PHOTOS
        // Both pickers are gated on the storage permission on older versions. Only the camera path
        // asks for CAMERA.
        requestWriteStoragePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Documents use the same storage permission gate as photos.
     */
    override fun onChooseFile() {
        requestedPermission = PERMISSIONS_REQUEST_CODE_FILES
        requestWriteStoragePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Resolves the uri to a File with FileUtils first, falling back to getFileFromUri with the
     * cache directory. A missing or unresolved file is skipped, but the attachments are redrawn in
     * every case.
     */
    private fun addFile(uri: Uri) {
        val fileResult: File? = FileUtils.getFile(requireContext(), uri)
            ?: getFileFromUri(requireContext(), mainActivity.contentResolver, uri, requireContext().cacheDir)
        if (fileResult != null && fileResult.exists()) {
            try {
                files.add(fileResult.path)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        setFiles()
    }

    /**
     * Skips the dialog when the activity is finishing or the dialog is already showing.
     */
    private fun showSpinner() {
        if (!spinnerDialog.isShowing && !mainActivity.isFinishing) spinnerDialog.show()
    }

    private fun hideSpinner() {
        if (spinnerDialog.isShowing && !mainActivity.isFinishing) spinnerDialog.dismiss()
    }

    /**
     * Medicine submit rule. Age and weight only need to be non-empty here; parsing happens on
     * submit.
     */
    private fun isMedicineButtonEnabled(): Boolean {
        val age = requireView().findViewById<TextInputEditText>(R.id.tietAge).text
        val weight = requireView().findViewById<TextInputEditText>(R.id.tietWeight).text
        val question = requireView().findViewById<TextInputEditText>(R.id.tietQuestion).text
        return !age.isNullOrEmpty() && !weight.isNullOrEmpty() && !question.isNullOrEmpty()
    }

    /**
     * Stylist submit rule: only the question is required.
     */
    private fun isStylistButtonEnabled(): Boolean {
        val question = requireView().findViewById<TextInputEditText>(R.id.tietQuestionStylist).text
        return !question.isNullOrEmpty()
    }

    /**
     * Runs only for legal: fetches the profile and enables creation when availableLegalDiscussions
     * is above zero and nothing is active. Otherwise it shows the not-available text. The parsed
     * profile is a local value, so the profile field is not changed.
     */
    private fun downloadProfileAndTariff() {
        mainActivity.privilixApiService.getProfile().enqueue(
            object : Callback<JsonObject?> {
                override fun onResponse(
                    call: Call<JsonObject?>,
                    response: Response<JsonObject?>
                ) {
                    if (response.isSuccessful && response.body() != null) {
                        val profile: Profile = Gson().fromJson(
                            response.body(), Profile::class.java
                        )
                        val hasLegalDiscussions = profile.availableLegalDiscussions > 0
                        // requireView throws when the reply arrives after the view is gone; the
                        // empty catch drops the update in that case.
                        try {
                            requireView().findViewById<TextView>(R.id.tvDiscussionCreate).isEnabled =
                                !(isActiveDiscussion || !hasLegalDiscussions)
                            if (!hasLegalDiscussions) {
                                with(requireView().findViewById<TextView>(R.id.tvError)) {
                                    text = getString(R.string.discussions_legal_not_available_text)
                                    visibility = View.VISIBLE
                                }
                            }
                        } catch (ex: Exception) {
                        }
                    }
                }
                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    // Only an unknown host shows the no-connection dialog; other failures leave
                    // the link as showButton set it. The activity check skips the dialog when the
                    // fragment is detached.
                    if (t is UnknownHostException) {
                        activity?.let {
                            InfoMainDialog(it)
                                .apply {
                                    setMessage(getString(R.string.dialog_no_connection))
                                    setPositiveButton(
                                        getString(R.string.dialog_ok),
                                        object : InfoMainDialog.OnActionsClickListener {
                                            override fun onActionClick(dialogInfoMain: InfoMainDialog) {}
                                        }
                                    )
                                }
                                .show()
                        }
                    }
                }
            }
        )
    }
}
