/*
 * Shows a chat's Realm-backed message list in a RecyclerView, displaying only a trailing window of
 * the live RealmResults and picking one of many row layouts for each message. Adapter position p
 * maps to messages[p + offset]. Binding, id lookup, search and change notifications all add or
 * subtract this shared offset. The offset starts by hiding all but the last 50 messages and
 * shrinks through setCountAddingObjects or showAllMessages. getItemViewType classifies each
 * message by its type, its owner type and which message part is set, and onCreateViewHolder turns
 * that id into a holder built with the stored service and tariff. Realm change ranges come in
 * through the notifyItemRange overloads, while text search collects matching adapter positions,
 * steps through them and pushes the query to the holders attached to the window.
 */
package com.privilix.privilix.ui.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.util.Patterns
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.privilix.privilix.R
import com.privilix.privilix.contract.IContract
import com.privilix.privilix.entities.Service
import com.privilix.privilix.entities.Sticker
import com.privilix.privilix.entities.Tariff
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.interfaces.OnItemMessageListener
import com.privilix.privilix.interfaces.OnSearchListener
import com.privilix.privilix.ui.adapters.chatViewHolder.AfishaViewHolder
import com.privilix.privilix.ui.adapters.chatViewHolder.AtmViewHolder
import com.privilix.privilix.ui.adapters.chatViewHolder.AudioInViewHolder
import com.privilix.privilix.ui.adapters.chatViewHolder.AudioOutViewHolder
import com.privilix.privilix.ui.adapters.chatViewHolder.AviaTicketsViewHolderNew
import com.privilix.privilix.ui.adapters.chatViewHolder.AviasalesViewHolder
import com.privilix.privilix.ui.adapters.chatViewHolder.BankcardOutViewHolder
import com.privilix.privilix.ui.adapters.chatViewHolder.ChatViewHolder
import com.privilix.privilix.ui.adapters.chatViewHolder.CurrencyViewHolder
import com.privilix.privilix.ui.adapters.chatViewHolder.DefaultMessageViewHolder
import com.privilix.privilix.ui.adapters.chatViewHolder.DeliveryCourierInViewHolder
import com.privilix.privilix.ui.adapters.chatViewHolder.DeliveryViewHolder
import com.privilix.privilix.ui.adapters.chatViewHolder.FeedbackInViewHolder
import com.privilix.privilix.ui.adapters.chatViewHolder.FileInViewHolder
import com.privilix.privilix.ui.adapters.chatViewHolder.FileOutViewHolder
import com.privilix.privilix.ui.adapters.chatViewHolder.HotelInViewHolder
import com.privilix.privilix.ui.adapters.chatViewHolder.HotelViewHolder
import com.privilix.privilix.ui.adapters.chatViewHolder.LegalViewHolder
import com.privilix.privilix.ui.adapters.chatViewHolder.MedicineViewHolder
import com.privilix.privilix.ui.adapters.chatViewHolder.PhotoInViewHolder
import com.privilix.privilix.ui.adapters.chatViewHolder.PhotoOutViewHolder
import com.privilix.privilix.ui.adapters.chatViewHolder.PlaceInViewHolder
import com.privilix.privilix.ui.adapters.chatViewHolder.RequestClosedInViewHolder
import com.privilix.privilix.ui.adapters.chatViewHolder.RequestInViewHolder
import com.privilix.privilix.ui.adapters.chatViewHolder.RequestOpenedInViewHolder
import com.privilix.privilix.ui.adapters.chatViewHolder.RestaurantViewHolder
import com.privilix.privilix.ui.adapters.chatViewHolder.StickerInViewHolder
import com.privilix.privilix.ui.adapters.chatViewHolder.StickerOutViewHolder
import com.privilix.privilix.ui.adapters.chatViewHolder.TextBotViewHolder
import com.privilix.privilix.ui.adapters.chatViewHolder.TextBotVisaViewHolder
import com.privilix.privilix.ui.adapters.chatViewHolder.TextInViewHolder
import com.privilix.privilix.ui.adapters.chatViewHolder.TextOutViewHolder
import com.privilix.privilix.ui.adapters.chatViewHolder.TextTypingViewHolder
import com.privilix.privilix.ui.adapters.chatViewHolder.TransferDriverInViewHolder
import com.privilix.privilix.ui.adapters.chatViewHolder.TransferViewHolder
import com.privilix.privilix.ui.adapters.chatViewHolder.UrlInViewHolder
import com.privilix.privilix.ui.adapters.chatViewHolder.UrlOutViewHolder
import com.privilix.privilix.ui.adapters.chatViewHolder.VideoInViewHolder
import com.privilix.privilix.ui.adapters.chatViewHolder.VideoOutViewHolder
import com.privilix.privilix.ui.adapters.chatViewHolder.WeatherBotDetailViewHolder
import com.privilix.privilix.ui.adapters.chatViewHolder.WeatherBotViewHolder

import io.realm.OrderedCollectionChangeSet
import io.realm.Realm
import io.realm.RealmResults

import java.util.Locale

/**
 * The messages collection is read directly on every call and is never copied, so item counts and
 * lookups always follow its current size. The caller must send matching notifications through the
 * range methods below whenever that size changes.
 */
class ChatListAdapter(
    context: Context?,
    private val onItemMessageListener: OnItemMessageListener,
    private val messages: RealmResults<Message>
) :
    RecyclerView.Adapter<ChatViewHolder>(), IContract.IMessage,
    IContract.ITypeFile {

    // only the last 50 messages are shown until showAllMessages() is called
    private var offset: Int = if (messages.size > 50) {
        // For example, 120 messages give an offset of 70, so adapter position 0 binds messages[70]
        // and 50 rows are shown.
        messages.size - 50
    } else {
        0
    }
    /**
     * Read once, when the adapter is built, from a fresh AppStorage over the given context. It is
     * then passed to every holder this adapter creates.
     */
    private val service: Service = AppStorage(context).newService
    /**
     * Replaced through setTariff. Holders receive whatever object this field holds at the moment
     * they are created.
     */
    private var tariff: Tariff = AppStorage(context).tariff
    /**
     * Index into searchList of the match currently stepped to, not an adapter position. It is -1
     * only before the first search has run.
     */
    private var lastPosition = -1
    /**
     * Adapter positions of matching messages in ascending order. It stays null until research or
     * setSearchString first runs.
     */
    private var searchList: MutableList<Int>? = null
    /**
     * The last query passed to setSearchString. Both sides are lowercased with the default locale
     * only at the moment they are compared.
     */
    private var filter: String = ""
    /**
     * Search listeners of the holders currently attached to the window, added and removed by the
     * attach and detach callbacks.
     */
    private var searchListenerList: MutableList<OnSearchListener?>? = null

    /**
     * The incoming position is an adapter position, so it is shifted by offset before the message
     * is looked up. A null message falls through every branch and ends as VIEW_TYPE_DEFAULT.
     */
    @SuppressLint("DefaultLocale")
    override fun getItemViewType(position: Int): Int {
        val message = messages[position + offset]
        if (message != null && "text" == message.type) {
            val ownerType = message.ownerType
            if (ownerType != null) {
                // The hash values only preselect a case. The string comparison inside each case
                // decides the result, so any owner type other than the four compared strings falls
                // through to the generic incoming checks further down.
                when (ownerType.hashCode()) {
                    // Parts are tested in a fixed order and the first one present wins. For
                    // example, a bot message carrying both ATM parts and currency parts renders as
                    // an ATM row. A bot message with none of these parts gets the plain bot
                    // bubble.
                    3112, 97735, 108685930 -> if (ownerType == "ai" || ownerType == "bot" || ownerType == "robot") {
                        return if (message.messagePartsAtm != null) {
                            VIEW_TYPE_ATM
                        } else if (message.messageBotVisa != null) {
                            VIEW_TYPE_BOT_VISA
                        } else if (message.messageBotWeather != null) {
                            VIEW_TYPE_BOT_WEATHER
                        } else if (message.messageBotWeatherDetail != null) {
                            VIEW_TYPE_BOT_WEATHER_DETAIL
                        } else if (message.messageBotCurrency != null) {
                            VIEW_TYPE_CURRENCY_IN
                        } else if (message.messagePartsRequestOpened != null) {
                            VIEW_TYPE_REQUEST_OPENED_IN
                        } else if (message.messagePartsRequestClosed != null) {
                            VIEW_TYPE_REQUEST_CLOSED_IN
                        }else if (message.messagePartsFeedback != null) {
                            VIEW_TYPE_FEEDBACK_IN
                        } else {
                            VIEW_TYPE_BOT
                        }
                    }

                    -1357712437 -> if (ownerType == "client") {
                        // For client messages, a bank card part is checked first, then a sticker
                        // part, and both take precedence over link detection and over the service
                        // cards below.
                        if (message.messagePartsBank != null) return VIEW_TYPE_CARD_OUT
                        if (message.messagePartsSticker != null) return VIEW_TYPE_STICKER_OUT
                        if ((message.content.lowercase(Locale.getDefault()).trim { it <= ' ' })
                                .contains("http://") || (message.content.lowercase(Locale.getDefault())
                                .trim { it <= ' ' }).contains("https://")
                        ) {
                            if (validateUrl(message.content.lowercase(Locale.getDefault()).trim { it <= ' ' })) {
                                return VIEW_TYPE_URL_OUT
                            }
                        }
                        // When the message is not a link, the service card parts are tried in
                        // order. A client message with none of them is shown as plain outgoing
                        // text.
                        return if (message.messagePartsAviaTicketNew != null) {
                            VIEW_TYPE_TICKETS_OUT_NEW
                        } else if (message.messagePartsDelivery != null) {
                            VIEW_TYPE_DELIVERY_OUT
                        } else if (message.messagePartsHotel != null) {
                            VIEW_TYPE_HOTEL_OUT
                        } else if (message.messagePartsTransfer != null) {
                            VIEW_TYPE_TRANSFER_OUT
                        } else if (message.messagePartsRestaurant != null) {
                            VIEW_TYPE_RESTAURANT_OUT
                        } else if (message.messagePartsAfisha != null) {
                            VIEW_TYPE_AFISHA_OUT
                        } else if (message.messagePartsAviasales != null) {
                            VIEW_TYPE_AVIASALES_OUT
                        } else {
                            VIEW_TYPE_TEXT_OUT
                        }
                    }
                }
            }
            // Reached by text messages whose owner type is null or is not one of the four strings
            // compared above. The order of checks is request card, then sticker, then closed
            // request, then link or plain incoming text.
            if (message.messagePartsRequest != null) return VIEW_TYPE_REQUEST_IN
            if (message.messagePartsSticker != null) {
                if (message.messagePartsSticker?.key != null) {
                    // A default Realm instance is opened only for this lookup, and `use` closes it
                    // again. The download callback fires every time the row's type is queried
                    // while the sticker is still absent locally. The row is STICKER_IN whether or
                    // not the sticker is present.
                    val stickerMissing = Realm.getDefaultInstance().use { realm ->
                        realm.where(Sticker::class.java)
                            .equalTo("key", message.messagePartsSticker?.key).findFirst() == null
                    }
                    if (stickerMissing) {
                        onItemMessageListener.onStickerDownload(message)
                    }
                }
                return VIEW_TYPE_STICKER_IN
            }
            if (message.messagePartsRequestClosed != null) return VIEW_TYPE_REQUEST_CLOSED_IN

            // Applies the same bare-link rule as for client messages. A message that merely
            // mentions a URL among other words stays TEXT_IN.
            return if ((message.content.lowercase(Locale.getDefault()).trim { it <= ' ' })
                    .contains("http://") || (message.content.lowercase(Locale.getDefault()).trim { it <= ' ' })
                    .contains("https://")
            ) {
                if (validateUrl(message.content.lowercase(Locale.getDefault()).trim { it <= ' ' })) {
                    VIEW_TYPE_URL_IN
                } else VIEW_TYPE_TEXT_IN
            } else VIEW_TYPE_TEXT_IN
        }
        // Notice messages are matched against their typed parts in order. Without any of those
        // parts, an owner type of "medicine" picks the medicine bot row and every other notice
        // picks the robot text row.
        if (message != null && "notice" == message.type) {
            return if (message.messagePartsLegal != null) {
                VIEW_TYPE_LEGAL
            } else if (message.messagePartsMedicine != null) {
                VIEW_TYPE_MEDICINE
            } else if (message.messagePartsHotelIn != null) {
                VIEW_TYPE_HOTEL_IN
            } else if (message.messagePartsDeliveryCourier != null) {
                VIEW_TYPE_DELIVERY_COURIER_IN
            } else if (message.messagePartsTransferDriver != null) {
                VIEW_TYPE_TRANSFER_DRIVER_IN
            } else if (message.messagePartsRequestClosed != null) {
                VIEW_TYPE_REQUEST_CLOSED_IN
            } else if (message.ownerType == "medicine") {
                VIEW_TYPE_BOT_MEDICINE
            } else VIEW_TYPE_TEXT_ROBOT
        }
        if (message != null && "typing" == message.type) {
            return VIEW_TYPE_BOT_TYPING
        }
        if (message != null && "image" == message.type) {
            return if ("client" == message.ownerType) VIEW_TYPE_PHOTO_OUT else VIEW_TYPE_PHOTO_IN
        }
        // A place message from the client matches none of the branches that follow, so it ends as
        // VIEW_TYPE_DEFAULT.
        if (message != null && "place" == message.type && "client" != message.ownerType) {
            return VIEW_TYPE_PLACE_IN
        }
        if (message != null && "file" == message.type) {
            return if ("client" != message.ownerType) VIEW_TYPE_FILE_IN else VIEW_TYPE_FILE_OUT
        }
        if (message != null && "video" == message.type) {
            return if ("client" == message.ownerType) VIEW_TYPE_VIDEO_OUT else VIEW_TYPE_VIDEO_IN
        }
        // A bank_card message that is not from the client, any unlisted message type, and a null
        // message all map to the default row.
        return if (message != null && "audio" == message.type) {
            if ("client" == message.ownerType) VIEW_TYPE_AUDIO_OUT else VIEW_TYPE_AUDIO_IN
        } else if (message != null && "bank_card" == message.type) {
            if ("client" == message.ownerType) VIEW_TYPE_CARD_OUT else VIEW_TYPE_DEFAULT
        } else VIEW_TYPE_DEFAULT
    }

    /**
     * Each view type inflates its own layout with attachToRoot set to false, because RecyclerView
     * attaches the row itself. Any id that is not listed, including the default id, gets
     * DefaultMessageViewHolder. Every holder receives the service and tariff objects held at this
     * moment, and a later setTariff does not replace the object already handed over.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder {
        return when (viewType) {
            VIEW_TYPE_PHOTO_IN -> PhotoInViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_media_in, parent, false), service, tariff
            )
            VIEW_TYPE_PHOTO_OUT -> PhotoOutViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_media_out, parent, false), service, tariff
            )
            VIEW_TYPE_VIDEO_IN -> VideoInViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_media_in, parent, false), service, tariff
            )
            VIEW_TYPE_VIDEO_OUT -> VideoOutViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_media_out, parent, false), service, tariff
            )
            VIEW_TYPE_AUDIO_IN -> AudioInViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_audio_in, parent, false), service, tariff
            )
            VIEW_TYPE_AUDIO_OUT -> AudioOutViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_audio_out, parent, false), service, tariff
            )
            VIEW_TYPE_TEXT_IN -> TextInViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_text_in, parent, false), service, tariff
            )
            VIEW_TYPE_TEXT_OUT -> TextOutViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_text_out, parent, false), service, tariff
            )
            // TEXT_ROBOT, BOT and BOT_MEDICINE build the same holder type on the same layout.
            // Because RecyclerView pools views by view type, they are still recycled separately.
            VIEW_TYPE_TEXT_ROBOT -> TextBotViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_bot_in, parent, false), service, tariff
            )
            VIEW_TYPE_DEFAULT -> DefaultMessageViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_default, parent, false), service, tariff
            )
            VIEW_TYPE_FILE_IN -> FileInViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_file_in, parent, false), service, tariff
            )
            VIEW_TYPE_FILE_OUT -> FileOutViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_file_out, parent, false), service, tariff
            )
            VIEW_TYPE_STICKER_IN -> StickerInViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_sticker_in, parent, false), service, tariff
            )
            VIEW_TYPE_STICKER_OUT -> StickerOutViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_sticker_out, parent, false), service, tariff
            )
            VIEW_TYPE_URL_IN -> UrlInViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_link_in, parent, false), service, tariff
            )
            VIEW_TYPE_URL_OUT -> UrlOutViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_link_out, parent, false), service, tariff
            )
            VIEW_TYPE_REQUEST_IN -> RequestInViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_request_in, parent, false), service, tariff
            )
            VIEW_TYPE_REQUEST_OPENED_IN -> RequestOpenedInViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_request_opened_in, parent, false), service, tariff
            )
            VIEW_TYPE_REQUEST_CLOSED_IN -> RequestClosedInViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_request_closed_in, parent, false), service, tariff
            )
            VIEW_TYPE_PLACE_IN -> PlaceInViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_place_in, parent, false), service, tariff
            )
            VIEW_TYPE_TICKETS_OUT_NEW -> AviaTicketsViewHolderNew(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_avia_out, parent, false), service, tariff
            )
            VIEW_TYPE_HOTEL_OUT -> HotelViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_hotel_out, parent, false), service, tariff
            )
            VIEW_TYPE_RESTAURANT_OUT -> RestaurantViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_restaurant_out, parent, false), service, tariff
            )
            VIEW_TYPE_BOT_WEATHER -> WeatherBotViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_weather_in, parent, false), service, tariff
            )
            // The detailed weather row reuses the summary weather layout and differs only in its
            // holder class.
            VIEW_TYPE_BOT_WEATHER_DETAIL -> WeatherBotDetailViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_weather_in, parent, false), service, tariff
            )
            VIEW_TYPE_BOT_VISA -> TextBotVisaViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_bot_in, parent, false), service, tariff
            )
            VIEW_TYPE_BOT_TYPING -> TextTypingViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_typing_in, parent, false), service, tariff
            )
            VIEW_TYPE_TRANSFER_OUT -> TransferViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_transfer_out, parent, false), service, tariff
            )
            VIEW_TYPE_BOT -> TextBotViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_bot_in, parent, false), service, tariff
            )
            VIEW_TYPE_LEGAL -> LegalViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_legal_in, parent, false), service, tariff
            )
            VIEW_TYPE_BOT_MEDICINE -> TextBotViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_bot_in, parent, false), service, tariff
            )
            // The medicine card is drawn on the legal card layout, through its own holder.
            VIEW_TYPE_MEDICINE -> MedicineViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_legal_in, parent, false), service, tariff
            )
            VIEW_TYPE_CARD_OUT -> BankcardOutViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_bankcard_out, parent, false), service, tariff
            )
            VIEW_TYPE_HOTEL_IN -> HotelInViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_hotel_in, parent, false), service, tariff
            )
            VIEW_TYPE_TRANSFER_DRIVER_IN -> TransferDriverInViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_transfer_driver_in, parent, false), service, tariff
            )
            VIEW_TYPE_DELIVERY_COURIER_IN -> DeliveryCourierInViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_delivery_courier_in, parent, false), service, tariff
            )
            VIEW_TYPE_DELIVERY_OUT -> DeliveryViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_delivery_out, parent, false), service, tariff
            )
            VIEW_TYPE_CURRENCY_IN -> CurrencyViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_currency_in, parent, false), service, tariff
            )
            VIEW_TYPE_AFISHA_OUT -> AfishaViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_afisha_out, parent, false), service, tariff
            )
            VIEW_TYPE_AVIASALES_OUT -> AviasalesViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_aviasales_out, parent, false), service, tariff
            )
            VIEW_TYPE_FEEDBACK_IN -> FeedbackInViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_feedback_in, parent, false), service, tariff
            )
            VIEW_TYPE_ATM -> AtmViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_atm_in, parent, false), service, tariff
            )
            else -> DefaultMessageViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.message_default, parent, false), service, tariff
            )
        }
    }

    /**
     * The holder receives the absolute index into messages, not the adapter position, together
     * with the day-break flag. The !! throws if Realm returns null at that index.
     */
    override fun onBindViewHolder(holder: ChatViewHolder, position: Int) {
        val item = position + offset
        val message = messages[item]
        val firstMessageInDay = isFirstMessageInDay(message, item)
        holder.setMessage(message!!, firstMessageInDay, item, onItemMessageListener)
    }

    /**
     * Counts only the rows in the window. For example, 120 messages with an offset of 70 give 50
     * rows, and an offset of 0 shows every message.
     */
    override fun getItemCount(): Int {
        return messages.size - offset
    }

    /**
     * Takes an absolute index and compares the message with the one directly before it in the full
     * list, even when that previous message is hidden by offset. It returns true for index 0, for
     * a list of one message, when either message is null, or when the day values differ.
     */
    private fun isFirstMessageInDay(message: Message?, position: Int): Boolean {
        val size = messages.size
        var previousMessage: Message? = null
        if (size > 1 && position != 0) {
            previousMessage = messages[position - 1]
        }
        return !(message != null && previousMessage != null && message.day == previousMessage.day)
    }

    /**
     * Scans the full list linearly and stops at the first message with this id. A matching message
     * hidden above the window produces no notification.
     */
    fun notifyItemById(id: String?) {
        if (messages != null && id != null) {
            for (i in messages.indices) {
                val message = messages[i]
                if (message != null && message.id == id) {
                    if (i >= offset) {
                        notifyItemChanged(i - offset)
                    }
                    break
                }
            }
        }
    }

    /**
     * Returns the adapter position of the first message with this id. It returns 0 when the id is
     * null or not found, and a negative value when the message is hidden above the window.
     */
    fun getSelectedPosition(id: String?): Int {
        if (messages != null && id != null) {
            for (i in messages.indices) {
                val message = messages[i]
                if (message != null && message.id == id) {
                    return i - offset
                }
            }
        }
        return 0
    }

    /**
     * Behaves like getSelectedPosition but signals a missing id with -1. Note that a message
     * hidden directly above the window, at index offset - 1, also yields -1.
     */
    fun getMessagePosition(id: String?): Int {
        if (messages != null && id != null) {
            for (i in messages.indices) {
                val message = messages[i]
                if (message != null && message.id == id) {
                    return i - offset
                }
            }
        }
        return -1
    }

    /**
     * The selection is kept in the companion object, so every instance of this adapter shares it.
     * The previously selected row is notified before the new one, so both rows are rebound.
     */
    fun setSelectedItem(selectedItem: String?) {
        if (messageSelectedId != null) {
            val deselectedId = messageSelectedId
            messageSelectedId = null
            notifyItemById(deselectedId)
        }
        messageSelectedId = selectedItem
        notifyItemById(selectedItem)
    }

    /**
     * Clears the shared selection whatever it pointed to, and rebinds only the row of the id
     * passed in.
     */
    fun clearSelectedItem(uuid: String?) {
        messageSelectedId = null
        notifyItemById(uuid)
    }

    /**
     * Range starts are shifted by offset into adapter positions. The offset itself is not changed
     * here. The extra refresh targets the adapter position equal to the range length, which is the
     * row right after the inserted block when that block starts at adapter position 0. For
     * example, 3 rows inserted at the top refresh row 3, the former first row, so its day header
     * is recomputed.
     */
    fun notifyItemRangeInserted(ranges: Array<OrderedCollectionChangeSet.Range>) {
        for (range in ranges) {
            notifyItemRangeInserted(range.startIndex - offset, range.length)
            if (itemCount > range.length) {
                notifyItemChanged(range.length)
            }
        }
    }

    /**
     * Range starts are translated to adapter positions by subtracting offset, and each range
     * length is passed through unchanged.
     */
    fun notifyItemRangeChanged(ranges: Array<OrderedCollectionChangeSet.Range>) {
        for (range in ranges) {
            notifyItemRangeChanged(range.startIndex - offset, range.length)
        }
    }

    fun notifyItemRangeRemoved(ranges: Array<OrderedCollectionChangeSet.Range>) {
        // Ranges are handled from last to first, so removing a later block does not shift the
        // positions of earlier blocks that RecyclerView has yet to be told about.
        for (index in ranges.indices.reversed()) {
            val range = ranges[index]
            notifyItemRangeRemoved(range.startIndex - offset, range.length)
            // This rebinds the row that now follows the removed block, if any, so its day header is
            // recomputed against its new neighbour.
            val removedBefore = ranges.take(index).fold(0) { acc, r -> acc + r.length }
            // removedBefore counts the rows deleted by the earlier ranges. Subtracting it gives
            // the index in the updated list of the row that followed this block. For example, with
            // ranges at 2 (length 2) and 7 (length 1) leaving 7 messages, the second range checks
            // 7 - 2 = 5 < 7 and refreshes position 7 - offset.
            if (range.startIndex - removedBefore < messages.size) {
                notifyItemChanged(range.startIndex - offset)
            }
        }
    }

    /**
     * Lowers the number of hidden messages by the given count, never below zero. An offset of 30
     * with a count of 10 becomes 20, and with a count of 40 becomes 0. Nothing is notified here,
     * so the caller must refresh the list afterwards.
     */
    fun setCountAddingObjects(countAddedDate: Int) {
        if (offset < countAddedDate) {
            offset = 0
        } else {
            offset -= countAddedDate
        }
    }

    /**
     * Returns the first message in the window, or null when the window is empty because the offset
     * equals the list size.
     */
    val firstMessage: Message?
        get() = if (messages.size != offset) messages[offset] else null

    /**
     * Every adapter position shifts when the offset drops to zero, so the whole list is refreshed
     * rather than a single range.
     */
    fun showAllMessages() {
        offset = 0
        notifyDataSetChanged()
    }

    /**
     * Rebuilds searchList from scratch. A notice or text message matches when its lowercased
     * content contains the lowercased filter. An empty filter leaves the list empty. Nothing is
     * notified here.
     */
    @SuppressLint("DefaultLocale")
    fun research() {
        if (filter != null) {
            if (searchList == null) searchList = ArrayList()
            searchList!!.clear()
            if (filter.isNotEmpty()) {
                for (message in messages) {
                    if (message.type == "notice" || message.type == "text") {
                        if (message.content
                                .lowercase(Locale.getDefault())
                                .indexOf(filter.lowercase(Locale.getDefault())) >= 0
                        ) {
                            // indexOf scans the list again for each match to find its absolute
                            // index. Matches hidden above the window are dropped, so with an
                            // offset of 70, a match at index 75 is stored as position 5.
                            val position = messages.indexOf(message) - offset
                            if (position >= 0) {
                                searchList!!.add(position)
                            }
                        }
                    }
                }
            }
            // Starts the cursor at the last match only when no search has run before.
            // setSearchString then moves it to 0.
            if (lastPosition == -1) {
                lastPosition = searchList!!.size - 1
            }
        }
    }

    /**
     * A null query returns -1 and leaves the filter, the matches and the listeners untouched.
     * Otherwise the function returns the earliest matching adapter position, or -1 when nothing
     * matches, and stepping restarts from that first match.
     */
    fun setSearchString(str: String?): Int {
        if (str != null) {
            filter = str
        } else {
            return -1
        }
        research()
        notifySearchListeners(str)
        lastPosition = 0
        return if (!searchList!!.isEmpty()) searchList!![lastPosition] else -1
    }

    /**
     * Steps through the matches and stops at either end. With matches [3, 10, 25] and the cursor
     * at 0, moving forward gives 10, then 25, and then 25 again. The function returns -1 when no
     * search has run yet or nothing matched.
     */
    fun searchPosition(next: Boolean): Int {
        return if (searchList == null) {
            -1
        } else if (searchList!!.size > 0) if (next) {
            if (lastPosition + 1 <= searchList!!.size - 1) {
                lastPosition++
                searchList!![lastPosition]
            } else {
                searchList!![lastPosition]
            }
        } else {
            if (lastPosition - 1 >= 0) {
                lastPosition--
                searchList!![lastPosition]
            } else {
                searchList!![lastPosition]
            }
        } else {
            -1
        }
    }

    /**
     * Callable only after research or setSearchString has created the list, otherwise the !!
     * throws.
     */
    fun getSearchCount(): Int {
        return searchList!!.size
    }

    /**
     * Affects only holders created after this call, because onCreateViewHolder passes the field as
     * it is at creation time.
     */
    fun setTariff(tariff: Tariff) {
        this.tariff = tariff
    }

    /**
     * matches() requires the entire string to be a web URL, not just a part of it.
     */
    private fun validateUrl(link: String): Boolean {
        return Patterns.WEB_URL.matcher(link).matches()
    }

    /**
     * Stores the query statically on ChatViewHolder, then informs every holder currently attached
     * to the window. Each registered listener must be non-null by the time this runs, or the !!
     * throws.
     */
    private fun notifySearchListeners(str: String) {
        ChatViewHolder.setSearchText(str)
        if (this.searchListenerList != null) {
            for (ld in this.searchListenerList!!) {
                ld!!.onTextChange(str)
            }
        }
    }

    /**
     * The list is created on first use. It keeps duplicates and null entries exactly as they are
     * passed in.
     */
    private fun addSearchListener(l: OnSearchListener?) {
        if (this.searchListenerList == null) {
            this.searchListenerList = ArrayList()
        }
        searchListenerList!!.add(l)
    }

    /**
     * Removes only the first matching entry. The call does nothing when no listener has ever been
     * added.
     */
    private fun removeSearchListener(l: OnSearchListener?) {
        if (this.searchListenerList != null) {
            this.searchListenerList!!.remove(l)
        }
    }

    /**
     * Only attached holders get search updates and the item listener. This keeps the listener
     * lists limited to the rows actually on screen.
     */
    override fun onViewAttachedToWindow(holder: ChatViewHolder) {
        super.onViewAttachedToWindow(holder)
        this.addSearchListener(holder.onSearchListener)
        holder.setOnItemMessageListener(this.onItemMessageListener)
    }

    /**
     * Undoes the registration done on attach, so holders that have scrolled out receive no search
     * text or item callbacks.
     */
    override fun onViewDetachedFromWindow(holder: ChatViewHolder) {
        super.onViewDetachedFromWindow(holder)
        this.removeSearchListener(holder.onSearchListener)
        holder.clearItemListener()
    }

    /**
     * The ids only link getItemViewType to onCreateViewHolder. They need not be contiguous, but
     * each one must be unique, or two different rows would share the same view type.
     */
    companion object {
        private const val VIEW_TYPE_PHOTO_IN = 0           //0 - входящее фото
        private const val VIEW_TYPE_PHOTO_OUT = 1          //1 - исходящее фото
        private const val VIEW_TYPE_VIDEO_IN = 2           //2 - входящее видео
        private const val VIEW_TYPE_VIDEO_OUT = 3          //3 - исходящее видео
        private const val VIEW_TYPE_TEXT_IN = 4            //4 - входящее сообщение
        private const val VIEW_TYPE_TEXT_OUT = 5           //5 - исхожящее сообщение
        private const val VIEW_TYPE_TEXT_ROBOT = 6         //6 - сообщение от робота
        private const val VIEW_TYPE_FILE_IN = 7
        private const val VIEW_TYPE_PLACE_IN = 8           //8 - входящее сообщение о посещении
        private const val VIEW_TYPE_AUDIO_IN = 16          //16 - входящее аудио
        private const val VIEW_TYPE_AUDIO_OUT = 17         //17 - исходящее аудио
        private const val VIEW_TYPE_REQUEST_IN = 18
        private const val VIEW_TYPE_CARD_OUT = 19
        private const val VIEW_TYPE_URL_IN = 20            //20 - входящее ссылка
        private const val VIEW_TYPE_URL_OUT = 21           //21 - исходящая ссылка
        private const val VIEW_TYPE_DEFAULT = 22           //22 - неизвестное сообщение
        private const val VIEW_TYPE_STICKER_IN = 23        //23 - входящий стикер
        private const val VIEW_TYPE_STICKER_OUT = 24       //24 - исходящий стикер
        private const val VIEW_TYPE_FILE_OUT = 25
        private const val VIEW_TYPE_REQUEST_CLOSED_IN =
            70  //70 - закрытая карточка запроса в чате (прочие запросы)
        private const val VIEW_TYPE_REQUEST_OPENED_IN =
            80  //80 - открытая карточка запроса в чате (прочие запросы)
        private const val VIEW_TYPE_TICKETS_OUT_NEW = 32   //32 - сообщение с авиабилетами (новое)
        private const val VIEW_TYPE_HOTEL_OUT = 33         //33 - сообщение с отелями (новое)
        private const val VIEW_TYPE_RESTAURANT_OUT = 34
        private const val VIEW_TYPE_BOT = 35               //35 - входящее сообщение от бота
        private const val VIEW_TYPE_BOT_WEATHER = 36       //36 - карточка погоды от бота (новое)
        private const val VIEW_TYPE_BOT_WEATHER_DETAIL =
            41    //41 - карточка погоды от бота (детальная)
        private const val VIEW_TYPE_BOT_VISA = 40
        private const val VIEW_TYPE_BOT_TYPING = 48
        private const val VIEW_TYPE_TRANSFER_OUT = 37
        private const val VIEW_TYPE_ATM = 38
        private const val VIEW_TYPE_LEGAL = 39
        private const val VIEW_TYPE_BOT_MEDICINE = 64
        private const val VIEW_TYPE_MEDICINE = 65
        private const val VIEW_TYPE_HOTEL_IN = 66
        private const val VIEW_TYPE_DELIVERY_COURIER_IN = 67
        private const val VIEW_TYPE_TRANSFER_DRIVER_IN = 68
        private const val VIEW_TYPE_DELIVERY_OUT = 69
        private const val VIEW_TYPE_CURRENCY_IN = 50
        private const val VIEW_TYPE_AFISHA_OUT = 49
        private const val VIEW_TYPE_AVIASALES_OUT = 72
        private const val VIEW_TYPE_FEEDBACK_IN = 71
        /**
         * Id of the selected message, written by setSelectedItem and clearSelectedItem. Being in
         * the companion object, it is shared by every instance of this adapter.
         */
        var messageSelectedId: String? = null
    }


}
