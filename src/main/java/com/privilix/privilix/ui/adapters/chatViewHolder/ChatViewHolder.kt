/*
 * Binds the parts shared by every chat message row in a RecyclerView, and subclasses call it first
 * before filling in their own fields. setMessage shows an optional day header, then either the
 * delivery state (for client messages) or the sender avatar (for everything else), and finally
 * attaches the click and long-click handlers. To pick the avatar it reads the message's discussion
 * type key from the default Realm instance. Clicks go to the OnItemMessageListener held by each
 * holder. The search query is a single static value shared by all holders: setSearchText stores it
 * and highlightSearchResult applies it.
 */
package com.privilix.privilix.ui.adapters.chatViewHolder

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.BackgroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.privilix.privilix.R
import com.privilix.privilix.entities.Service
import com.privilix.privilix.entities.Tariff
import com.privilix.privilix.entities.discussions.Discussion
import com.privilix.privilix.entities.discussions.DiscussionType
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.helpers.DateHelper
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.interfaces.OnItemMessageListener
import com.privilix.privilix.interfaces.OnSearchListener

import io.realm.Realm

import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * service and tariff supply the remote icon URLs for bot, robot and operator avatars; either may
 * be null, and then a null URL is handed to the image loader.
 */
abstract class ChatViewHolder(
    itemView: View,
    private val service: Service?,
    private val tariff: Tariff?
) : RecyclerView.ViewHolder(itemView), View.OnClickListener,
    View.OnLongClickListener, OnSearchListener {
    /**
     * The message from the last bind. onClick, onAgainClick and onLongClick read it, so it stays
     * null until setMessage runs.
     */
    private var message: Message? = null
    var onMessageListener: OnItemMessageListener? = null
    /**
     * The holder acts as its own search listener, exposed through onSearchListener, so an adapter
     * can forward query changes to onTextChange.
     */
    private val onMessageSearchListener: OnSearchListener = this
    private val tvDay: TextView
    /**
     * Set to itemView in init; the context getter depends on it.
     */
    val view: View?
    private val llMessageDay: LinearLayout
    /**
     * Nullable because the layout may lack tv_state, but client messages dereference it with !!.
     */
    private val tvState: TextView?
    private val ivOperatorAvatar: ImageView?

    @SuppressLint("CheckResult")
    open fun setMessage(
        message: Message,
        showDay: Boolean,
        position: Int,
        onItemMessageListener: OnItemMessageListener
    ) {
        // Stored first so the click handlers attached at the end refer to this message and not to
        // one bound earlier to the recycled row.
        this.message = message
        onMessageListener = onItemMessageListener
        if (showDay) {
            // A message without a date gets today's header instead of none.
            val date: Date = if (message.date != null) {
                Date(message.date!!.toLong())
            } else {
                Date(System.currentTimeMillis())
            }
            // Only the year is compared. For a message from an earlier year the header adds ",
            // yyyy"; for one from this year it shows just the weekday, day and month.
            val calendar = Calendar.getInstance()
            calendar.time = Date(System.currentTimeMillis())
            val currentYear = calendar[Calendar.YEAR]
            calendar.time = date
            if (currentYear == calendar[Calendar.YEAR]) {
                tvDay.text = DateHelper.getDateInNormalFormat(date, "EEEE, dd MMMM")
            } else {
                tvDay.text = DateHelper.getDateInNormalFormat(date, "EEEE, dd MMMM, yyyy")
            }
            llMessageDay.visibility = View.VISIBLE
        } else {
            llMessageDay.visibility = View.GONE
        }
        // Stays "all" when there is no discussion id, no matching Discussion or no matching
        // DiscussionType; "all" makes the avatar depend on the sender type.
        var discType = "all"
        if (message.discussion_id != null) {
            val idDisc = message.discussion_id
            // A Realm is opened for each bind and closed below. The key is copied into a plain
            // String before close, so nothing read from Realm is used afterwards. A matching type
            // with a null key throws at the !!.
            val realm = Realm.getDefaultInstance()
            val discussion = realm.where(
                Discussion::class.java
            ).equalTo("id", idDisc).findFirst()
            if (discussion != null) {
                val idType = discussion.discussion_type_id
                val discussionType = realm.where(
                    DiscussionType::class.java
                ).equalTo("id", idType).findFirst()
                if (discussionType != null) discType = discussionType.key!!
            }
            realm.close()
        }
        if ("client" == message.ownerType) {
            // Clicks on the state label always reach onClick, but they only trigger a resend while
            // the message is not delivered.
            tvState!!.setOnClickListener(this)
            if (message.isNotDelivered) {
                tvState.setTextColor(ContextCompat.getColor(context, R.color.colorRed))
                // Removes any status icon left by a recycled row, so a failed message shows only
                // the red text.
                tvState.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                tvState.setText(R.string.message_state_not_delivered)
            } else {
                // "seen" shows the seen icon and "created" the delivered icon; any other status,
                // including null, shows the send icon.
                tvState.text = ""
                when (message.statusNew) {
                    "seen" -> tvState.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.seen,
                        0,
                        0,
                        0
                    )
                    "created" -> tvState.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.delivered,
                        0,
                        0,
                        0
                    )
                    else -> tvState.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.send,
                        0,
                        0,
                        0
                    )
                }
            }
        } else {
            if (ivOperatorAvatar != null) {
                // Cancels any pending Glide load for this view, so a late result for the previous
                // message can't replace this row's avatar. It also leaves the avatar empty for
                // branches that set nothing.
                Glide.with(ivOperatorAvatar).clear(ivOperatorAvatar)
                val options = Utils.getGlideOptionsCenterCrop(false, false)
                // Falls back to the default logo when the remote avatar can't be loaded
                val imageLoadingListener = object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        ivOperatorAvatar.setImageResource(R.drawable.icon_request_logo)
                        // Returning false lets Glide still notify its target as usual after the
                        // fallback image is set.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }
                }

                // The avatar follows the discussion type; for general discussions it follows the sender type
                when (discType) {
                    "stylist" -> {
                        // An unrecognised discussion key matches the empty else branch and leaves
                        // the avatar cleared.
                        ivOperatorAvatar!!.setImageResource(R.drawable.ic_chat_stylist)
                    }

                    "psychology" -> {
                        ivOperatorAvatar!!.setImageResource(R.drawable.ic_chat_psych)
                    }

                    "medicine" -> {
                        ivOperatorAvatar!!.setImageResource(R.drawable.ic_chat_medicine)
                    }

                    "fitness" -> {
                        ivOperatorAvatar!!.setImageResource(R.drawable.ic_chat_fitness)
                    }

                    "accounting" -> {
                        ivOperatorAvatar!!.setImageResource(R.drawable.ic_chat_accounting)
                    }

                    "legal" -> {
                        ivOperatorAvatar!!.setImageResource(R.drawable.ic_chat_legal)
                    }

                    "children" -> {
                        ivOperatorAvatar!!.setImageResource(R.drawable.ic_chat_children)
                    }

                    "all" -> {
                        // Bot and AI senders use the service bot icon, "robot" uses the tech
                        // operator icon, and specialist sender types use fixed icons. Other sender
                        // types show no avatar.
                        when (message.ownerType) {
                            "ai",
                            "bot" -> {
                                // "ai" and "bot" senders both load the service's bot icon.
                                Utils.loadImageWithListener(
                                    ivOperatorAvatar,
                                    service?.botIconUrl,
                                    options,
                                    imageLoadingListener
                                )
                            }

                            "operator" -> {
                                // A non-empty tariff image takes priority. A null or empty one
                                // falls back to the service's operator icon.
                                if (tariff?.image != null && !("" == tariff.image)) {
                                    Utils.loadImageWithListener(
                                        ivOperatorAvatar,
                                        tariff.image,
                                        options,
                                        imageLoadingListener
                                    )
                                } else {
                                    Utils.loadImageWithListener(
                                        ivOperatorAvatar,
                                        service?.operatorIconUrl,
                                        options,
                                        imageLoadingListener
                                    )
                                }
                            }

                            "stylist" -> {
                                ivOperatorAvatar!!.setImageResource(R.drawable.ic_chat_stylist)
                            }

                            "psychology" -> {
                                ivOperatorAvatar!!.setImageResource(R.drawable.ic_chat_psych)
                            }

                            "medicine" -> {
                                ivOperatorAvatar!!.setImageResource(R.drawable.ic_chat_medicine)
                            }

                            "fitness" -> {
                                ivOperatorAvatar!!.setImageResource(R.drawable.ic_chat_fitness)
                            }

                            "accounting" -> {
                                ivOperatorAvatar!!.setImageResource(R.drawable.ic_chat_accounting)
                            }

                            "legal" -> {
                                ivOperatorAvatar!!.setImageResource(R.drawable.ic_chat_legal)
                            }

                            "children" -> {
                                ivOperatorAvatar!!.setImageResource(R.drawable.ic_chat_children)
                            }

                            "robot" -> {
                                Utils.loadImageWithListener(
                                    ivOperatorAvatar,
                                    service?.techOperatorIconUrl,
                                    options,
                                    imageLoadingListener
                                )
                            }
                            else -> {
                            }
                        }
                    }

                    else -> {
                    }
                }
            }
        }
        // Set again on every bind; subclasses may also route their own views to onClick.
        itemView.setOnClickListener(this)
        itemView.setOnLongClickListener(this)
    }

    /**
     * Tints every compound drawable of the view with SRC_IN, skipping empty slots.
     */
    private fun setTextViewDrawableColor(textView: TextView, color: Int) {
        for (drawable in textView.compoundDrawables) {
            drawable?.colorFilter = PorterDuffColorFilter(
                color,
                PorterDuff.Mode.SRC_IN
            )
        }
    }

    /**
     * Throws if view is null; init assigns it from itemView.
     */
    val context: Context
        get() = view?.context!!

    /**
     * Drops the listener reference, for example when a row is recycled, so clicks stop reaching
     * the old listener.
     */
    open fun clearItemListener() {
        onMessageListener = null
    }

    open fun setOnItemMessageListener(onMessageListener: OnItemMessageListener?) {
        this.onMessageListener = onMessageListener
    }

    open fun getOnItemMessageListener(): OnItemMessageListener? {
        return onMessageListener
    }

    open val onSearchListener: OnSearchListener
        get() = onMessageSearchListener

    /**
     * No-op in the base class; subclasses override it to highlight again with the shared static
     * searchText.
     */
    override fun onTextChange(searchText: String) {}

    /**
     * Highlights only the first case-insensitive match, using the default locale. For example,
     * text "Hello hello" searched with "HELLO" gets one span over indexes 0 to 5. Client rows use
     * the client colour and other rows use the operator colour.
     */
    @SuppressLint("DefaultLocale")
    fun highlightSearchResult(
        resultView: TextView?,
        tvMessageContentReadLess: TextView?,
        isClient: Boolean
    ) {
        if (resultView != null) {
            val text = resultView.text.toString()
            // A null or empty query skips to the reset below, which removes any earlier highlight.
            if (searchText != null && searchText!!.isNotEmpty()) {
                if (text.lowercase(Locale.getDefault())
                        .contains(searchText.orEmpty().lowercase(Locale.getDefault()), false)
                ) {
                    val startIndex = text.lowercase(Locale.getDefault()).indexOf(
                        searchText.orEmpty().lowercase(Locale.getDefault()),
                        0,
                        false
                    )
                    if (startIndex != -1) {
                        val endIndex = startIndex + searchText.orEmpty().length
                        val spannable =
                            SpannableStringBuilder(text) as Spannable
                        if (isClient) {
                            spannable.setSpan(
                                BackgroundColorSpan(
                                    ContextCompat.getColor(
                                        resultView.context,
                                        R.color.colorHighlightClient
                                    )
                                ),
                                startIndex,
                                endIndex,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        } else {
                            spannable.setSpan(
                                BackgroundColorSpan(
                                    ContextCompat.getColor(
                                        resultView.context,
                                        R.color.colorHighlightOperator
                                    )
                                ),
                                startIndex,
                                endIndex,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                        resultView.text = spannable
                        // Expands the text fully so the match can't stay hidden in a collapsed
                        // view, and switches the toggle label to "read less" to match.
                        resultView.maxLines = Int.MAX_VALUE
                        tvMessageContentReadLess?.setText(R.string.read_less)
                    }
                    // Returns without the plain-text reset, both after highlighting and when no
                    // start index was found.
                    return
                }
            }
            // Replaces the text with its plain string, dropping spans from a previous query.
            resultView.text = text
        }
    }

    init {
        view = itemView
        tvDay = itemView.findViewById(R.id.tv_day)
        llMessageDay = itemView.findViewById(R.id.ll_message_day)
        tvState = itemView.findViewById(R.id.tv_state)
        // The cast to ImageView? gives null when the layout has no avatar view; setMessage checks
        // for that.
        ivOperatorAvatar =
            itemView.findViewById<View>(R.id.iv_operator_avatar) as ImageView?
    }

    override fun onClick(v: View) {
        // Does nothing before the first bind or once the Realm message is no longer valid.
        if (message != null && message!!.isValid()) {
            // Taps on the not-delivered indicator, or on the state label of an undelivered
            // message, request a resend. Other taps go to onClickMessage with the adapter
            // position, except for "text" and "notice" messages, which are ignored.
            if (v.id == R.id.iv_not_delivered_indicator ||
                (v.id == R.id.tv_state && message!!.isNotDelivered)
            ) {
                onAgainClick()
            } else {
                if (!("text" == message!!.type)) {
                    if (!("notice" == message!!.type) && onMessageListener != null) {
                        onMessageListener?.onClickMessage(message, adapterPosition)
                    }
                }
            }
        }
    }

    private fun onAgainClick() {
        onMessageListener?.onAgainSendMessage(message)
    }

    /**
     * Consumes the long click only when a listener is set; the listener may receive null if
     * nothing was bound.
     */
    override fun onLongClick(v: View): Boolean {
        if (onMessageListener != null) {
            onMessageListener?.onLongClickMessage(message)
            return true
        }
        return false
    }

    companion object {
        /**
         * One query for all holders. Setting it doesn't refresh any view; it takes effect on the
         * next bind or onTextChange.
         */
        private var searchText: String? = null

        @JvmStatic
        fun setSearchText(searchText: String?) {
            ChatViewHolder.searchText = searchText
        }
    }
}
