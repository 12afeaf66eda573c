package com.privilix.privilix.ui.adapters.chatViewHolder

import android.view.View

import com.privilix.privilix.entities.Service
import com.privilix.privilix.entities.Tariff

/**
 * The client's text message; its delivery state is bound by ChatViewHolder.
 */
class TextOutViewHolder(itemView: View, service: Service?, tariff: Tariff?) :
    TextInViewHolder(itemView, service, tariff, true)
