/*
 * Binds an incoming feedback message in the chat list: after the parent's shared binding it fills
 * the date, reaction and text, then shows either the list of answer choices or the chosen answer
 * together with its comment or an add-comment button. The choices come from a
 * DislikeReasonsAdapter. Both its selection callback and the add-comment button forward to the
 * OnItemMessageListener and change no view themselves, so a new state appears only when setMessage
 * runs again with updated message data.
 */
package com.privilix.privilix.ui.adapters.chatViewHolder

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.privilix.privilix.R
import com.privilix.privilix.entities.Service
import com.privilix.privilix.entities.Tariff
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.interfaces.OnItemMessageListener
import com.privilix.privilix.ui.adapters.DislikeReasonsAdapter

class FeedbackInViewHolder(
    itemView: View,
    service: Service?,
    tariff: Tariff?
) : ChatViewHolder(itemView, service, tariff) {
    private val tvDate: TextView = itemView.findViewById(R.id.tv_date)
    private val tvReaction: TextView = itemView.findViewById(R.id.tv_reaction)
    private val tvText: TextView = itemView.findViewById(R.id.tvText)
    private val answersRv: RecyclerView = itemView.findViewById(R.id.answers_rv)
    private val answersTv: TextView = itemView.findViewById(R.id.answer_tv)
    private val commentTv: TextView = itemView.findViewById(R.id.comment_tv)
    private val addCommentBtn: MaterialCardView = itemView.findViewById(R.id.add_comment_btn)

    @SuppressLint("SetTextI18n")
    override fun setMessage(
        message: Message,
        isFirst: Boolean,
        position: Int,
        onItemMessageListener: OnItemMessageListener
    ) {
        super.setMessage(message, isFirst, position, onItemMessageListener)
        tvDate.text = message.time
        // A null reaction is written as an empty string so that a recycled holder does not keep
        // the previous message's reaction.
        tvReaction.text = message.reaction ?: ""
        tvText.text = message.content
        // The click listener is set on every bind, even while the button is hidden, so it always
        // refers to the message currently bound.
        addCommentBtn.setOnClickListener {
            onItemMessageListener.onAddDislikeComment(message)
        }
        // The id is captured here so that the adapter callback reports this message's id whenever
        // a reason is picked later.
        val messageId = message.id
        // When messagePartsFeedback is null nothing below runs, and the answer views keep the
        // visibility and adapter left by whatever message was bound before.
        message.messagePartsFeedback?.let { messagePart ->
            // вариант ответа ещё не выбран, отобразить список вариантов
            if (messagePart.selectedAnswer.isNullOrEmpty()) {
                answersRv.visibility = View.VISIBLE
                answersTv.visibility = View.GONE
                commentTv.visibility = View.GONE
                // The comment and its button stay hidden until an answer exists, so a comment can
                // only be added after a reason is chosen.
                addCommentBtn.visibility = View.GONE
            } else {
                // вариант ответа выбран, отобразить его текстом
                answersRv.visibility = View.GONE
                answersTv.text = messagePart.selectedAnswer
                answersTv.visibility = View.VISIBLE
                // комментарий не существует (не заполен поле для дизлайка), отобразить кнопку для заполнения комментария
                if (messagePart.comment.isNullOrEmpty()) {
                    addCommentBtn.visibility = View.VISIBLE
                    commentTv.visibility = View.GONE
                } else {
                    // комментарий существует, отобразить комментарий
                    addCommentBtn.visibility = View.GONE
                    commentTv.text = messagePart.comment
                    commentTv.visibility = View.VISIBLE
                }
            }
            // The adapter is replaced on every bind, even when an answer is already chosen and the
            // list is hidden. Null answers give an empty list.
            answersRv.adapter =
                DislikeReasonsAdapter(messagePart.answers ?: arrayListOf(),
                    onSelectDislikeReason = { reason ->
                        onItemMessageListener.onSelectDislikeReason(
                            messageId,
                            reason
                        )
                    })
        }
    }
}
