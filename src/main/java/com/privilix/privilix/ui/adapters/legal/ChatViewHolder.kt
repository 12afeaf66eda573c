/*
 * Base view holder for legal chat message rows. setMessage shows a day header when the caller
 * passes isFirst. Client-authored messages then get a read or delivered icon, and other messages
 * get an operator avatar loaded through Glide. setMessage is open so subclasses can extend the
 * binding, and the listener it stores is dropped again by clearItemListener.
 */
package com.privilix.privilix.ui.adapters.legal

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.privilix.privilix.R
import com.privilix.privilix.entities.legal.LegalMessage
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.DateHelper
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.interfaces.OnItemLegalMessageListener
import java.util.Calendar
import java.util.Date

abstract class ChatViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Assigned on every setMessage call and cleared by clearItemListener; nothing in this class
     * reads it.
     */
    var onItemMessageListener: OnItemLegalMessageListener? = null
    private val view = itemView
    private val tvDay: TextView = view.findViewById(R.id.tv_day)
    /**
     * Nullable because a row layout may lack this view; findViewById then returns null and the
     * branch that uses it is skipped.
     */
    private val tvState: TextView? = view.findViewById(R.id.tv_state)
    private val llMessageDay: LinearLayout = view.findViewById(R.id.ll_message_day)
    /**
     * Nullable for the same reason as tvState; without it, non-client messages get no avatar
     * handling.
     */
    private val ivOperatorAvatar: ImageView? = view.findViewById(R.id.iv_operator_avatar)

    fun getView(): View {
        return this.view
    }

    @SuppressLint("CheckResult")
    open fun setMessage(message: LegalMessage, isFirst: Boolean, onItemMessageListener: OnItemLegalMessageListener, position: Int) {
        this.onItemMessageListener = onItemMessageListener
        if (isFirst) {
            // A missing createdAt falls back to the current time, so the header shows today's
            // date.
            val date = if (message.createdAt != null) message.createdAt else Date(System.currentTimeMillis())
            val calendar = Calendar.getInstance()
            val yearCurrent: Int
            calendar.time = Date(System.currentTimeMillis())
            yearCurrent = calendar.get(Calendar.YEAR)
            calendar.time = date
            // Only the years are compared. A message from the current year uses the pattern
            // without a year, and any other year adds ", yyyy".
            if (yearCurrent == calendar.get(Calendar.YEAR)) {
                tvDay.text = DateHelper.getDateInNormalFormat(date, "EEEE, dd MMMM")
            } else {
                tvDay.text = DateHelper.getDateInNormalFormat(date, "EEEE, dd MMMM, yyyy")
            }
            llMessageDay.visibility = View.VISIBLE
        } else {
            llMessageDay.visibility = View.GONE
        }

        // The status branch needs both a client author and a tvState view. A client message in a
        // layout without tvState falls through to the avatar branch if that layout has an avatar
        // view.
        if (message.authorType == "concierge_client" && tvState != null) {
            // Both states use the same color and clear the text, so only the compound drawable
            // tells seen from delivered.
            if (message.isReaded) {
                tvState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.seen, 0, 0, 0)
                tvState.setTextColor(ContextCompat.getColor(getContext()!!, R.color.color_message_status_B8B8B8))
                tvState.text = ""
            } else {
                tvState.setTextColor(ContextCompat.getColor(getContext()!!, R.color.color_message_status_B8B8B8))
                tvState.text = ""
                tvState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.delivered, 0, 0, 0)
            }
        } else if (ivOperatorAvatar != null) {
            val options = Utils.getGlideOptionsCenterCrop(false, false)
            // Both callbacks return false, so Glide still updates the target itself. On failure
            // the fallback logo is set first.
            val listener = object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    ivOperatorAvatar.setImageResource(R.drawable.icon_request_logo)
                    return false
                }

                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    return false
                }
            }
            // The avatar URL comes from the stored newService; a null service passes a null URL to
            // the loader.
            val newService = AppStorage(ivOperatorAvatar.context).newService
            Utils.loadImageWithListener(ivOperatorAvatar, newService?.legalIconUrl, options, listener)
        }
    }

    fun getContext(): Context? {
        return this.view.context
    }

    fun clearItemListener() {
        this.onItemMessageListener = null
    }
}
