/*
 * Shows a two-level media picker: a grid of albums and, after one is tapped, a
 * MediaSelectionFragment listing that album's items, cross-faded in place of the grid.
 * AlbumCollection delivers album rows asynchronously as a cursor, which feeds the inner
 * AlbumAdapter. The chosen items live in one SelectedItemCollection, which the fragment reaches
 * through SelectionProvider, and each check change updates the send button and count badge. Paths
 * go back to the caller under "selected_photo", either from the send button or from the preview
 * screen's apply action, and every cancel path returns RESULT_CANCELED.
 */
package com.privilix.privilix.ui.activities.chatMultiselect

import android.Manifest
import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CursorAdapter
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.privilix.privilix.R
import com.privilix.privilix.customView.matisse.internal.entity.Album
import com.privilix.privilix.customView.matisse.internal.entity.Item
import com.privilix.privilix.customView.matisse.internal.entity.SelectionSpec
import com.privilix.privilix.customView.matisse.internal.model.AlbumCollection
import com.privilix.privilix.customView.matisse.internal.model.SelectedItemCollection
import com.privilix.privilix.customView.matisse.internal.ui.adapter.AlbumMediaAdapter
import com.privilix.privilix.customView.matisse.internal.utils.PathUtils
import com.privilix.privilix.customView.matisse.ui.AlbumPreviewActivity
import com.privilix.privilix.customView.matisse.ui.MediaSelectionFragment
import com.privilix.privilix.customView.pageIndicator.AnimatorListener
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.LanguageHelper
import com.privilix.privilix.interfaces.SelectionProvider
import com.privilix.privilix.utils.changeLocale

import kotlinx.android.synthetic.main.activity_chat_multiselect_albums.*

import kotlin.math.roundToInt

/**
 * The activity is its own listener for the album grid, album loading, media clicks, selection
 * lookup and check-state changes, so the collections and the fragment all call back into this one
 * object.
 */
class ChatMultiselectAlbumsActivity : AppCompatActivity(), AdapterView.OnItemSelectedListener,
    AlbumCollection.AlbumCallbacks, AlbumMediaAdapter.OnMediaClickListener, SelectionProvider,
    AlbumMediaAdapter.CheckStateListener, AlbumMediaAdapter.OnPhotoCapture {

    /**
     * Reports its cursor through onAlbumLoad and onAlbumReset once onCreate(this, this) has run,
     * and keeps the current album position that is saved with the instance state.
     */
    private val mAlbumCollection = AlbumCollection()
    /**
     * Its onCreate(bundle) must run before anything reads its count, which is why it precedes
     * initViews in onCreate.
     */
    private val mSelectedCollection = SelectedItemCollection(this)
    /**
     * Shared SelectionSpec instance; the listeners this activity relies on are cleared from it in
     * onDestroy.
     */
    private var mSpec: SelectionSpec? = null
    /**
     * Starts with no cursor and is filled when the first album load arrives.
     */
    private var mAlbumsAdapter: AlbumAdapter? = null

    /**
     * Order matters: the selection is restored before initViews reads its count, and the album
     * collection is created and restored before loadAlbums so that a saved album position survives
     * recreation.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        LanguageHelper.setLocale(this)
        setContentView(R.layout.activity_chat_multiselect_albums)
        // After any back stack change, an empty stack finishes the activity; otherwise the top
        // entry is popped at once.
        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager != null) {
                if (supportFragmentManager.backStackEntryCount == 0) {
                    finish()
                } else {
                    supportFragmentManager.popBackStackImmediate()
                }
            }
        }
        val selectionSpec = SelectionSpec.getInstance()
        mSpec = selectionSpec
        // Capture is switched off on the shared spec, so onItemSelected only adds a capture count
        // when something else turns it back on.
        selectionSpec?.capture = false
        mSelectedCollection.onCreate(bundle)
        mAlbumsAdapter = AlbumAdapter(this, null, false)
        mAlbumCollection.onCreate(this, this)
        mAlbumCollection.onRestoreInstanceState(bundle)
        mAlbumCollection.loadAlbums()
        initViews()
        setupActionBar()
    }

    /**
     * The base context is wrapped with the stored language before any resources are resolved from
     * it.
     */
    override fun attachBaseContext(base: Context) {
        val mCurrentLanguage = AppStorage.getLanguage(base)
        super.attachBaseContext(base.changeLocale(mCurrentLanguage))
    }

    /**
     * Saving both collections keeps the checked items and the album position across recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mSelectedCollection.onSaveInstanceState(outState)
        mAlbumCollection.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mAlbumCollection.onDestroy()
        // Clearing these stops the shared spec from holding callbacks that point into a destroyed
        // activity.
        mSpec!!.onCheckedListener = null
        mSpec!!.onSelectedListener = null
    }

    /**
     * Root state: home and exit both cancel and close.
     */
    private fun setupActionBar() {
        tvTitle.text = getString(R.string.title_gallery)
        llHome.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finishActivityWithAnimation()
        }
        ivExit.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finishActivityWithAnimation()
        }
    }

    /**
     * While an album is open, home returns to the album grid instead of closing, but exit still
     * cancels and closes.
     */
    private fun setupActionBarAlbum(title: String) {
        tvTitle.text = title
        llHome.setOnClickListener {
            setupActionBar()
            // The grid starts fully transparent and fades in while the container fades out; the
            // container is hidden only when its fade ends.
            galleryGridView.alpha = 0f
            galleryGridView.animate()
                .alpha(1f)
                .setListener(object : AnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        galleryGridView.visibility = View.VISIBLE
                    }
                })
            container.animate()
                .alpha(0f)
                .setListener(object : AnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        container.visibility = View.GONE
                    }
                })
        }
        ivExit.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finishActivityWithAnimation()
        }
    }

    private fun initViews() {
        setSendButtonActive()
        galleryGridView.adapter = mAlbumsAdapter
        galleryGridView.setOnItemClickListener { parent, view, position, id ->
            onItemSelected(parent, view, position, id)
        }
        // On screens narrower than 360dp the column width is fitted to two columns
        val widthInDp: Float = resources.displayMetrics.widthPixels / (applicationContext.resources.displayMetrics.densityDpi / 160f)
        if (widthInDp < 360) {
            // For a 320 dp screen the value is (320 - 17) / 2 = 151.5 dp, passed through
            // Function.convertDpToPixel and rounded.
            galleryGridView.columnWidth = Function.convertDpToPixel((widthInDp - 17)  / 2, applicationContext).roundToInt()
        }
        // The grant result arrives in onRequestPermissionsResult under REQUEST_PERMISSION_KEY.
        if (Function.hasNotPermissions(this, *PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSION_KEY)
        }

        tvCancel.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finishActivityWithAnimation()
        }

        tvSend.setOnClickListener {
            // putStringArrayListExtra takes an ArrayList, so the collection's string list is
            // copied into one.
            val paths = ArrayList(mSelectedCollection.asListOfString())
            val returnIntent = Intent()
            returnIntent.putStringArrayListExtra("selected_photo", paths)
            setResult(Activity.RESULT_OK, returnIntent)
            finishActivityWithAnimation()
        }
    }

    /**
     * A count of zero disables send and hides the badge; the count text is set in both cases.
     */
    private fun setSendButtonActive() {
        val selectedCount = mSelectedCollection.count()
        if (selectedCount > 0) {
            tvSend.isEnabled = true
            flCount.visibility = View.VISIBLE
        } else {
            tvSend.isEnabled = false
            flCount.visibility = View.GONE
        }
        tvCount.text = selectedCount.toString()
    }

    private fun finishActivityWithAnimation() {
        finish()
        // Called right after finish so the closing transition is a fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Handles the preview screen's result. Apply converts each item's content URI to a path and
     * returns RESULT_OK at once. Any other result overwrites the local selection with the
     * preview's edits and then refreshes the open grid and the send button.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
            val resultBundle = data.getBundleExtra("extra_result_bundle")
            if (resultBundle != null) {
                val selected = resultBundle.getParcelableArrayList<Item>("state_selection")
                // Defaults to 0 when the preview bundle carries no type.
                val collectionType = resultBundle.getInt("state_collection_type", 0)
                if (data.getBooleanExtra("extra_result_apply", false)) {
                    val paths: MutableList<String?> = ArrayList()
                    // A missing selection list still finishes with RESULT_OK and an empty path
                    // list.
                    if (selected != null) for (item in selected) {
                        paths.add(PathUtils.getPath(this, item.contentUri))
                    }
                    val returnIntent = Intent()
                    returnIntent.putStringArrayListExtra("selected_photo", ArrayList(paths))
                    setResult(RESULT_OK, returnIntent)
                    finishActivityWithAnimation()
                } else {
                    mSelectedCollection.overwrite(selected, collectionType)
                    // Found by the same class-name tag used when the fragment is added in
                    // onItemSelected.
                    val mediaSelectionFragment = supportFragmentManager.findFragmentByTag(MediaSelectionFragment::class.java.simpleName)
                    if (mediaSelectionFragment is MediaSelectionFragment) {
                        mediaSelectionFragment.refreshMediaGrid()
                    }
                    setSendButtonActive()
                }
            }
        }
        // Checked regardless of request code or data, so any cancelled child result also cancels
        // and closes this picker.
        if (resultCode == Activity.RESULT_CANCELED) {
            setResult(Activity.RESULT_CANCELED)
            finishActivityWithAnimation()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Albums queried before the grant are loaded again once access is given.
        if (requestCode == REQUEST_PERMISSION_KEY && grantResults.contains(PackageManager.PERMISSION_GRANTED)) {
            // The collection is torn down and recreated so that the album query runs again.
            mAlbumCollection.onDestroy()
            mAlbumCollection.onCreate(this, this)
            mAlbumCollection.loadAlbums()
        }
    }

    /**
     * Also called by the grid's click listener. The position is stored as the current selection,
     * and the adapter cursor is moved to that row so Album.valueOf reads the tapped album.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        mAlbumCollection.setStateCurrentSelection(position)
        mAlbumsAdapter!!.cursor.moveToPosition(position)
        val album = Album.valueOf(mAlbumsAdapter!!.cursor)
        if (album.isAll && SelectionSpec.getInstance().capture) {
            album.addCaptureCount()
        }
        val title = album.getDisplayName(this)
        setupActionBarAlbum(title)
        // This cross-fade is the reverse of the one used on back: the container fades in and the
        // grid is hidden once its fade ends.
        container.alpha = 0f
        container.animate()
            .alpha(1f)
            .setListener(object : AnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    container.visibility = View.VISIBLE
                }
            })
        galleryGridView.animate()
            .alpha(0f)
            .setListener(object : AnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    galleryGridView.visibility = View.GONE
                }
            })
        // commitAllowingStateLoss lets the replace go through even after the instance state has
        // been saved, at the cost of not recording it in that state.
        val fragment = MediaSelectionFragment.newInstance(album)
        supportFragmentManager
            .beginTransaction()
            .replace(androidx.navigation.ui.R.id.container, fragment, MediaSelectionFragment::class.java.simpleName)
            .commitAllowingStateLoss()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
    override fun onAlbumLoad(cursor: Cursor) {
        // The adapter now owns this cursor; the move to the saved position is posted to the main
        // looper so it runs after the current callback returns.
        mAlbumsAdapter!!.swapCursor(cursor)
        Handler(Looper.getMainLooper()).post {
            cursor.moveToPosition(mAlbumCollection.currentSelection)
            onAlbumSelected()
        }
    }

    private fun onAlbumSelected() {

    }

    override fun onAlbumReset() {
        // Dropping the cursor empties the album grid until the next load.
        mAlbumsAdapter!!.swapCursor(null)
    }

    override fun capture() {
    }

    /**
     * Runs on each check change: it refreshes the send controls, then passes both the URI and path
     * lists to the spec's listener if one is set.
     */
    override fun onUpdate() {
        setSendButtonActive()
        if (mSpec!!.onSelectedListener != null) {
            mSpec!!.onSelectedListener.onSelected(mSelectedCollection.asListOfUri(), mSelectedCollection.asListOfString())
        }
    }

    /**
     * Opens the preview with the tapped album, the item and the current selection; edits come back
     * through onActivityResult with REQUEST_CODE_PREVIEW.
     */
    override fun onMediaClick(album: Album, item: Item, adapterPosition: Int) {
        val intent = Intent(this, AlbumPreviewActivity::class.java)
        intent.putExtra("extra_album", album)
        intent.putExtra("extra_item", item)
        intent.putExtra("extra_default_bundle", mSelectedCollection.getDataWithBundle())
        startActivityForResult(intent, REQUEST_CODE_PREVIEW)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * The fragment reads and changes this same instance, so checks made there show in the count
     * here.
     */
    override fun provideSelectedItemCollection(): SelectedItemCollection {
        return mSelectedCollection
    }

    /**
     * A hidden grid means an album is open, so back returns to the grid; otherwise the picker
     * cancels and closes.
     */
    override fun onBackPressed() {
        if (galleryGridView.visibility == View.GONE) {
            setupActionBar()
            galleryGridView.alpha = 0f
            galleryGridView.animate()
                .alpha(1f)
                .setListener(object : AnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        galleryGridView.visibility = View.VISIBLE
                    }
                })
            container.animate()
                .alpha(0f)
                .setListener(object : AnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        container.visibility = View.GONE
                    }
                })
        } else {
            setResult(Activity.RESULT_CANCELED)
            finishActivityWithAnimation()
        }
    }

    /**
     * Each cursor row becomes an Album, shown as its display name and a cover thumbnail loaded by
     * the spec's image engine at media_grid_size, with a placeholder drawable.
     */
    inner class AlbumAdapter(context: Context?, c: Cursor?, autoRequery: Boolean) : CursorAdapter(context, c, autoRequery) {
        override fun newView(context: Context, cursor: Cursor, viewGroup: ViewGroup): View {
            return LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_album, viewGroup, false)
        }

        override fun bindView(view: View, context: Context, cursor: Cursor) {
            val album = Album.valueOf(cursor)
            val title = view.findViewById<TextView>(R.id.gallery_title)
            val coverUri = album.getCoverUri()
            title.text = album.getDisplayName(context)
            SelectionSpec.getInstance().imageEngine.loadThumbnail(context, context.resources.getDimensionPixelSize(R.dimen.media_grid_size),
                ContextCompat.getDrawable(context, R.drawable.ballon_bg_weather), view.findViewById(R.id.iv_content), coverUri)
        }
    }

    companion object {
        /**
         * Request code for the storage permission prompt in initViews.
         */
        private const val REQUEST_PERMISSION_KEY = 1

        /**
         * Request code that onActivityResult uses to recognise the preview screen's result.
         */
        private const val REQUEST_CODE_PREVIEW = 23
        /**
         * Storage permissions checked together; initViews requests all of them if any is missing.
         */
        private val PERMISSIONS = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )

    }
}
