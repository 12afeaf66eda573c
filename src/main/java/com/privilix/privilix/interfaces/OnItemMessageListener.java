/*
 * Callbacks through which a message list hands the user's actions on its items to the implementor:
 * clicks, long clicks, resending, dislike comments and reasons, sticker downloads, reply taps, the
 * request buttons, screenshots and the more-info taps of the different message kinds.
 */
package com.privilix.privilix.interfaces;

import com.privilix.privilix.entities.message.Message;
import com.privilix.privilix.entities.message.MessageReply;

/**
 * Actions on the messages of a chat list. Implementors choose the nullability of the parameters.
 */
public interface OnItemMessageListener {
    void onClickMessage(Message message, int position);

    void onLongClickMessage(Message message);

    void onClickRequestsMessage();

    void onLoadedRequestMessage();

    void onAgainSendMessage(Message message);

    void onAddDislikeComment(Message message);

    void onSelectDislikeReason(String question, String reason);

    void onStickerDownload(Message message);

    void onClickReplyMessage(MessageReply reply);

    /**
     * requestId is a boxed Long, so null may be passed; onClickRequestMore below takes a primitive
     * long.
     */
    void onCancelRequest(Long requestId, String type);

    void onClickRequestLike(Message message);

    void onClickRequestDislike(Message message);

    void onClickRequestMore(long requestId, int position, Integer discussionTypeId, Integer discussionId);

    void onScreenMessage(String messageId, String messageContent);

    void onMedicineMoreInfoClick(Message message, String purpose);

    void onAccountingMoreInfoClick(Message message, String discussionId);

    void onLegalMoreInfoClick(Message message, String discussionId);

    void onCurrencyMoreInfoClick(Message message);

    void onAtmMoreInfoClick(Message message, String atmItemId);

    void onAtmClick(Message message, String atmItemId);

    /**
     * Gets no Message; the city id, date and text of the weather card are passed instead.
     */
    void onWeatherMoreInfoClick(int cityId, String date, String messageText);

    void onHotelInClick(Message message, String params);
}
