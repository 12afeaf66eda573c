/*
 * Binds a bot visa message into a chat row by building one text block from the MessageBotVisa
 * fields and showing it in a MoreView. setMessage calls the base binding first, then fills the
 * time and reaction. It then builds the text with getVisaText and applies search highlighting.
 * onTextChange repeats the highlighting on the same views whenever the search text changes.
 */
package com.privilix.privilix.ui.adapters.chatViewHolder

import android.view.View
import android.widget.TextView
import com.privilix.privilix.R
import com.privilix.privilix.customView.MoreView
import com.privilix.privilix.entities.Service
import com.privilix.privilix.entities.Tariff
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.entities.message.bot.MessageBotVisa
import com.privilix.privilix.interfaces.OnItemMessageListener

class TextBotVisaViewHolder(itemView: View, service: Service?, tariff: Tariff?) :
    ChatViewHolder(itemView, service, tariff) {

    private val mvText: MoreView = itemView.findViewById(R.id.mv_text)
    private val tvDate: TextView = itemView.findViewById(R.id.tv_date)
    private val tvReaction: TextView = itemView.findViewById(R.id.tv_reaction)

    override fun setMessage(
        message: Message,
        isSelected: Boolean,
        position: Int,
        onItemMessageListener: OnItemMessageListener
    ) {
        super.setMessage(message, isSelected, position, onItemMessageListener)
        tvDate.text = message.time
        tvReaction.text = message.reaction ?: ""
        // When messageBotVisa is null, setText is not called and mvText keeps whatever text it
        // already holds.
        message.messageBotVisa?.let { messageBotVisa ->
            mvText.setText(getVisaText(messageBotVisa))
        }
        highlightSearchResult(mvText.getTextView(), mvText.getMoreView(), false)
        itemView.setOnLongClickListener(this)
        mvText.setOnLongClickListener(this)
    }

    /**
     * Starts from the country name and picks one of three texts: required with visa on arrival,
     * required but not on arrival, or not required. Optional parts (requirements, comment, stay
     * time, embassy site) are added only when they are non-null and non-empty.
     */
    private fun getVisaText(visa: MessageBotVisa): String {
        val countryName: String = visa.country.name
        val validityRequirements =
            if (visa.validityRequirements != null && visa.validityRequirements.length > 0) "\n\n" + visa.validityRequirements else ""
        val comment = if (visa.comment != null && visa.comment.length > 0) "\n\n" + visa.comment else ""
        val text = if (visa.isRequired) {
            var stringBuilder = StringBuilder("\n\nДокументы для получения визы:\n")
            if (visa.documents != null) {
                for (document in visa.documents) {
                    stringBuilder.append(document).append(",")
                }
                // Removes the trailing separator. For example, ["passport","photo"] builds
                // "passport,photo," and is cut at the last comma to "passport,photo". An empty
                // list adds no comma, so only the header remains.
                if (stringBuilder.toString().contains(",")) {
                    stringBuilder = StringBuilder(
                        stringBuilder.substring(0, stringBuilder.lastIndexOf(","))
                    )
                }
            } else {
                // With no document list, the header is dropped as well, and nothing is appended.
                stringBuilder = StringBuilder()
            }
            // Only the on-arrival branch includes validityRequirements. The other branch shows
            // just the comment and the documents.
            countryName + if (visa.isOnArrival) {
                val timeOfValidity =
                    if (visa.timeOfValidityAfterArrival != null && visa.timeOfValidityAfterArrival.length > 0)
                        " на срок до " + visa.timeOfValidityAfterArrival else ""
                "\n\nГражданам РФ можно получить визу по прибытии $timeOfValidity. $validityRequirements$comment$stringBuilder"
            }
            else {
                "\n\nК сожалению, для граждан РФ визу необходимо оформлять заранее, получение по прибытии невозможно.$comment$stringBuilder"
            }
        }
        else {
            val timeDays: String = if (visa.stayWithoutVisaTime != null && visa.stayWithoutVisaTime.length > 0) ", срок пребывания без визы – до " + visa.stayWithoutVisaTime else ""
            countryName + "\n\nГражданам РФ виза не требуется $timeDays. $validityRequirements$comment"
        }
        // The consulate site is appended last, after whichever branch produced the text.
        if (visa.embassyWebsite != null && visa.embassyWebsite.length > 0) {
            return "$text\n\nСайт консульства: ${visa.embassyWebsite}"
        }
        return text
    }

    override fun onTextChange(searchText: String) {
        super.onTextChange(searchText)
        highlightSearchResult(mvText.getTextView(), mvText.getMoreView(), false)
    }

}
