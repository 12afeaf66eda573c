/*
 * Base holder for one chat row: on each bind it shows or hides a day separator, then draws either
 * a read/delivered icon for client messages or the operator avatar for all other cases. The
 * adapter calls setMessage with the header flag it worked out, and it also sets and clears
 * onItemMessageListener on attach and detach. tv_state and the avatar view may be absent from a
 * layout, and their branches do nothing when the view is null.
 */
package com.privilix.privilix.ui.adapters.medicine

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
import com.privilix.privilix.entities.Service
import com.privilix.privilix.entities.medicine.MedicineMessage
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.DateHelper
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.interfaces.OnItemLegalMessageListener
import java.util.Calendar
import java.util.Date

abstract class ChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Holds itemView; getContext reads the context through it.
     */
    val view: View?

    var onItemMessageListener: OnItemLegalMessageListener? = null

    private val tvDay: TextView = itemView.findViewById(R.id.tv_day)
    private val tvState: TextView? = itemView.findViewById(R.id.tv_state)
    private val llMessageDay: LinearLayout = itemView.findViewById(R.id.ll_message_day)
    private val ivOperatorAvatar = itemView.findViewById<ImageView>(R.id.iv_operator_avatar)

    init {
        view = itemView
    }

    @SuppressLint("CheckResult")
    open fun setMessage(message: MedicineMessage, isFirstMessageInDay: Boolean, onItemMessageListener: OnItemLegalMessageListener, position: Int) {
        this.onItemMessageListener = onItemMessageListener

        if (isFirstMessageInDay) {
            // A message with no creation date gets the current time, so its header shows today.
            var date = if (message.getCreatedAt() != null) message.getCreatedAt() else Date(System.currentTimeMillis())

            // The current year is read first and then compared with the message's year; the year
            // is added to the header only when they differ.
            val maCalendar = Calendar.getInstance()
            maCalendar.time = Date(System.currentTimeMillis())
            val year = maCalendar.get(Calendar.YEAR)

            maCalendar.time = date
            if (year == maCalendar.get(Calendar.YEAR)) {
                tvDay.setText(DateHelper.getDateInNormalFormat(date, "EEEE, dd MMMM"))
            } else {
                tvDay.setText(DateHelper.getDateInNormalFormat(date, "EEEE, dd MMMM, yyyy"))
            }

            llMessageDay.visibility = View.VISIBLE
        } else {
            llMessageDay.visibility = View.GONE
        }

        // The status icon is drawn only for client messages in layouts that have tv_state; all
        // other cases go to the avatar branch, including client messages without tv_state.
        if (message.getAuthorType() == "concierge_client" && tvState != null) {
            tvState.let {
                if (message.isReaded) {
                    // The seen and delivered states differ only in their drawable; both clear the
                    // text and use the same colour.
                    it.setCompoundDrawablesWithIntrinsicBounds(R.drawable.seen, 0, 0, 0)
                    it.setTextColor(ContextCompat.getColor(getContext()!!, R.color.color_message_status_B8B8B8))
                    it.text = ""
                } else {
                    it.setTextColor(ContextCompat.getColor(getContext()!!, R.color.color_message_status_B8B8B8))
                    it.text = ""
                    it.setCompoundDrawablesWithIntrinsicBounds(R.drawable.delivered, 0, 0, 0)
                }
            }
        } else {
            ivOperatorAvatar?.let {
                val requestOptions = Utils.getGlideOptionsCenterCrop(false, false)

                val imageLoadListener = object: RequestListener<Drawable> {
                    // On failure a fixed logo is set; returning false still lets Glide carry on
                    // with its own failure handling of the target.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        it.setImageResource(R.drawable.icon_request_logo)
                        return false
                    }

                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        return false
                    }

                }
                // The avatar URL is read from the stored service on every bind; a missing service
                // passes a null URL to the loader.
                val appStorage = AppStorage(it.context)
                val service: Service? = appStorage.newService
                Utils.loadImageWithListener(it, service?.medicineIconUrl, requestOptions, imageLoadListener)
            }
        }
    }

    fun getContext(): Context? {
        // Returns null only when view is null.
        return view?.context
    }

    fun clearItemListener() {
        // Called by the adapter on detach, so a detached holder keeps no listener reference.
        onItemMessageListener = null
    }
}
