package com.privilix.privilix.ui.adapters.chatViewHolder

import android.view.View
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.privilix.privilix.R
import com.privilix.privilix.entities.Place
import com.privilix.privilix.entities.Service
import com.privilix.privilix.entities.Tariff
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.interfaces.OnItemMessageListener

/**
 * Incoming place: its name from the JSON content. A tap reaches onClickMessage, which opens the map.
 */
class PlaceInViewHolder(itemView: View, service: Service?, tariff: Tariff?) :
    ChatViewHolder(itemView, service, tariff) {

    private val tvPlaceName: TextView = itemView.findViewById(R.id.tv_place_name)
    private val tvDate: TextView = itemView.findViewById(R.id.tv_date)
    private val tvReaction: TextView = itemView.findViewById(R.id.tv_reaction)

    override fun setMessage(
        message: Message,
        showDay: Boolean,
        position: Int,
        onItemMessageListener: OnItemMessageListener
    ) {
        super.setMessage(message, showDay, position, onItemMessageListener)
        // Content that is not a place object is shown as it is.
        val name = try {
            Place(Gson().fromJson(message.content, JsonObject::class.java)).name
        } catch (e: Exception) {
            null
        }
        tvPlaceName.text = name ?: message.content
        tvDate.text = message.time
        tvReaction.text = message.reaction ?: ""
    }
}
