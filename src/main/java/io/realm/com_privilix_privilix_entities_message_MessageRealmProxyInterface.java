/*
 * Declares the accessor contract for a stored chat message: every persisted property appears as a
 * realmGet$/realmSet$ pair whose suffix is the field name, and Realm routes reads and writes of
 * the model's fields through these methods. Scalar properties hold identity, timestamps, text,
 * type and status strings, and flags. Object properties link to one reply, an ordered list of
 * parts, and one optional link per kind of structured bot or parts payload. The interface imposes
 * no call order, and each getter/setter pair is independent of the others.
 */
package io.realm;

import com.privilix.privilix.entities.atm.AtmInfoForChat;
import com.privilix.privilix.entities.atm.MessagePartsAtm;
import com.privilix.privilix.entities.message.MessageParts;
import com.privilix.privilix.entities.message.MessagePartsAfisha;
import com.privilix.privilix.entities.message.MessagePartsAudio;
import com.privilix.privilix.entities.message.MessagePartsAviaTicket;
import com.privilix.privilix.entities.message.MessagePartsAviaTicketNew;
import com.privilix.privilix.entities.message.MessagePartsAviasales;
import com.privilix.privilix.entities.message.MessagePartsBank;
import com.privilix.privilix.entities.message.MessagePartsDelivery;
import com.privilix.privilix.entities.message.MessagePartsDeliveryBag;
import com.privilix.privilix.entities.message.MessagePartsDeliveryCourier;
import com.privilix.privilix.entities.message.MessagePartsDoc;
import com.privilix.privilix.entities.message.MessagePartsFeedback;
import com.privilix.privilix.entities.message.MessagePartsHotel;
import com.privilix.privilix.entities.message.MessagePartsHotelIn;
import com.privilix.privilix.entities.message.MessagePartsImage;
import com.privilix.privilix.entities.message.MessagePartsLegal;
import com.privilix.privilix.entities.message.MessagePartsLocation;
import com.privilix.privilix.entities.message.MessagePartsMeetingRoom;
import com.privilix.privilix.entities.message.MessagePartsPlaneryMeeting;
import com.privilix.privilix.entities.message.MessagePartsRCBeauty;
import com.privilix.privilix.entities.message.MessagePartsRCRestaurant;
import com.privilix.privilix.entities.message.MessagePartsRequest;
import com.privilix.privilix.entities.message.MessagePartsRequestClosed;
import com.privilix.privilix.entities.message.MessagePartsRequestOpened;
import com.privilix.privilix.entities.message.MessagePartsRestaurant;
import com.privilix.privilix.entities.message.MessagePartsSticker;
import com.privilix.privilix.entities.message.MessagePartsTransfer;
import com.privilix.privilix.entities.message.MessagePartsTransferDriver;
import com.privilix.privilix.entities.message.MessagePartsTransport;
import com.privilix.privilix.entities.message.MessagePartsUrl;
import com.privilix.privilix.entities.message.MessagePartsWeather;
import com.privilix.privilix.entities.message.MessageReply;
import com.privilix.privilix.entities.message.bot.MessageBotCurrency;
import com.privilix.privilix.entities.message.bot.MessageBotSimple;
import com.privilix.privilix.entities.message.bot.MessageBotVisa;
import com.privilix.privilix.entities.message.bot.MessageBotWeather;
import com.privilix.privilix.entities.message.bot.MessageBotWeatherDetail;

import java.util.Date;

/**
 * The part after the dollar sign must match the stored field name exactly, so renaming a field on
 * the model means renaming its pair here in the same way.
 */
public interface com_privilix_privilix_entities_message_MessageRealmProxyInterface {
    /**
     * The date is a boxed Long and may be null, while created_at and updated_at carry
     * java.util.Date values, so the message has two separate time representations that nothing
     * here keeps in step.
     */
    public Long realmGet$date();
    public void realmSet$date(Long value);
    /**
     * Primitive boolean properties such as ignore, isNotDelivered and deleted can never be null;
     * an unset value reads as false.
     */
    public boolean realmGet$ignore();
    public void realmSet$ignore(boolean value);
    public Date realmGet$created_at();
    public void realmSet$created_at(Date value);
    /**
     * Integer rather than int, so a message can have no discussion id at all; callers that unbox
     * it must check for null first.
     */
    public Integer realmGet$discussion_id();
    public void realmSet$discussion_id(Integer value);
    /**
     * A single to-one link; passing null leaves the message without a reply target.
     */
    public MessageReply realmGet$replyFor();
    public void realmSet$replyFor(MessageReply value);
    /**
     * The type is a free-form string, and nothing in this contract ties its value to which payload
     * link below is filled.
     */
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$content();
    public void realmSet$content(String value);
    public boolean realmGet$isNotDelivered();
    public void realmSet$isNotDelivered(boolean value);
    /**
     * The only to-many link on a message: an ordered RealmList of parts, as opposed to the
     * single-object payload links further down.
     */
    public RealmList<MessageParts> realmGet$parts();
    public void realmSet$parts(RealmList<MessageParts> value);
    public String realmGet$_id();
    public void realmSet$_id(String value);
    public Date realmGet$updated_at();
    public void realmSet$updated_at(Date value);
    public String realmGet$user();
    public void realmSet$user(String value);
    /**
     * status_new and update_status are two separate string properties, so updating one does not
     * change the other.
     */
    public String realmGet$status_new();
    public void realmSet$status_new(String value);
    public String realmGet$to_token();
    public void realmSet$to_token(String value);
    public String realmGet$owner_type();
    public void realmSet$owner_type(String value);
    public String realmGet$service();
    public void realmSet$service(String value);
    public String realmGet$update_status();
    public void realmSet$update_status(String value);
    public String realmGet$reaction();
    public void realmSet$reaction(String value);
    public boolean realmGet$deleted();
    public void realmSet$deleted(boolean value);
    public String realmGet$mark();
    public void realmSet$mark(String value);
    /**
     * fileState, hash and filePath are plain strings with no link to any stored file object, so
     * their consistency is up to the callers that set them.
     */
    public String realmGet$fileState();
    public void realmSet$fileState(String value);
    public String realmGet$hash();
    public void realmSet$hash(String value);
    public String realmGet$filePath();
    public void realmSet$filePath(String value);
    /**
     * The five bot payloads from the bot package each get a single nullable link, so one message
     * can hold any mix of them at once.
     */
    public MessageBotSimple realmGet$messageBotSimple();
    public void realmSet$messageBotSimple(MessageBotSimple value);
    public MessageBotWeatherDetail realmGet$messageBotWeatherDetail();
    public void realmSet$messageBotWeatherDetail(MessageBotWeatherDetail value);
    public MessageBotWeather realmGet$messageBotWeather();
    public void realmSet$messageBotWeather(MessageBotWeather value);
    public MessageBotVisa realmGet$messageBotVisa();
    public void realmSet$messageBotVisa(MessageBotVisa value);
    public MessageBotCurrency realmGet$messageBotCurrency();
    public void realmSet$messageBotCurrency(MessageBotCurrency value);
    /**
     * From here on, each parts payload is its own nullable to-one link, independent of the list
     * returned by realmGet$parts.
     */
    public MessagePartsFeedback realmGet$messagePartsFeedback();
    public void realmSet$messagePartsFeedback(MessagePartsFeedback value);
    public MessagePartsDoc realmGet$messagePartsDoc();
    public void realmSet$messagePartsDoc(MessagePartsDoc value);
    public MessagePartsImage realmGet$messagePartsImage();
    public void realmSet$messagePartsImage(MessagePartsImage value);
    public MessagePartsAudio realmGet$messagePartsAudio();
    public void realmSet$messagePartsAudio(MessagePartsAudio value);
    public MessagePartsSticker realmGet$messagePartsSticker();
    public void realmSet$messagePartsSticker(MessagePartsSticker value);
    public MessagePartsLocation realmGet$messagePartsLocation();
    public void realmSet$messagePartsLocation(MessagePartsLocation value);
    public MessagePartsDelivery realmGet$messagePartsDelivery();
    public void realmSet$messagePartsDelivery(MessagePartsDelivery value);
    public MessagePartsDeliveryBag realmGet$messagePartsDeliveryBag();
    public void realmSet$messagePartsDeliveryBag(MessagePartsDeliveryBag value);
    public MessagePartsDeliveryCourier realmGet$messagePartsDeliveryCourier();
    public void realmSet$messagePartsDeliveryCourier(MessagePartsDeliveryCourier value);
    public MessagePartsTransport realmGet$messagePartsTransport();
    public void realmSet$messagePartsTransport(MessagePartsTransport value);
    public MessagePartsHotel realmGet$messagePartsHotel();
    public void realmSet$messagePartsHotel(MessagePartsHotel value);
    public MessagePartsAviaTicket realmGet$messagePartsAviaTicket();
    public void realmSet$messagePartsAviaTicket(MessagePartsAviaTicket value);
    public MessagePartsAviasales realmGet$messagePartsAviasales();
    public void realmSet$messagePartsAviasales(MessagePartsAviasales value);
    /**
     * messagePartsLegal, messagePartsAccounting and messagePartsMedicine all hold
     * MessagePartsLegal objects but are three distinct links, so the target type alone does not
     * say which one a value was stored under.
     */
    public MessagePartsLegal realmGet$messagePartsLegal();
    public void realmSet$messagePartsLegal(MessagePartsLegal value);
    public MessagePartsLegal realmGet$messagePartsAccounting();
    public void realmSet$messagePartsAccounting(MessagePartsLegal value);
    public MessagePartsLegal realmGet$messagePartsMedicine();
    public void realmSet$messagePartsMedicine(MessagePartsLegal value);
    public MessagePartsWeather realmGet$messagePartsWeather();
    public void realmSet$messagePartsWeather(MessagePartsWeather value);
    public MessagePartsAfisha realmGet$messagePartsAfisha();
    public void realmSet$messagePartsAfisha(MessagePartsAfisha value);
    public MessagePartsTransfer realmGet$messagePartsTransfer();
    public void realmSet$messagePartsTransfer(MessagePartsTransfer value);
    public MessagePartsRequest realmGet$messagePartsRequest();
    public void realmSet$messagePartsRequest(MessagePartsRequest value);
    public MessagePartsTransferDriver realmGet$messagePartsTransferDriver();
    public void realmSet$messagePartsTransferDriver(MessagePartsTransferDriver value);
    public MessagePartsHotelIn realmGet$messagePartsHotelIn();
    public void realmSet$messagePartsHotelIn(MessagePartsHotelIn value);
    public MessagePartsRestaurant realmGet$messagePartsRestaurant();
    public void realmSet$messagePartsRestaurant(MessagePartsRestaurant value);
    public MessagePartsAtm realmGet$messagePartsAtm();
    public void realmSet$messagePartsAtm(MessagePartsAtm value);
    /**
     * Unlike the neighbouring messagePartsAtm link of type MessagePartsAtm, this property holds an
     * AtmInfoForChat from the atm package, so the two ATM links are not interchangeable.
     */
    public AtmInfoForChat realmGet$messagePartsAtmForChat();
    public void realmSet$messagePartsAtmForChat(AtmInfoForChat value);
    public MessagePartsRCBeauty realmGet$messagePartsRCBeauty();
    public void realmSet$messagePartsRCBeauty(MessagePartsRCBeauty value);
    public MessagePartsRCRestaurant realmGet$messagePartsRCRestaurant();
    public void realmSet$messagePartsRCRestaurant(MessagePartsRCRestaurant value);
    public MessagePartsBank realmGet$messagePartsBank();
    public void realmSet$messagePartsBank(MessagePartsBank value);
    public MessagePartsMeetingRoom realmGet$messagePartsMeetingRoom();
    public void realmSet$messagePartsMeetingRoom(MessagePartsMeetingRoom value);
    public MessagePartsPlaneryMeeting realmGet$messagePartsPlaneryMeeting();
    public void realmSet$messagePartsPlaneryMeeting(MessagePartsPlaneryMeeting value);
    public MessagePartsRequestOpened realmGet$messagePartsRequestOpened();
    public void realmSet$messagePartsRequestOpened(MessagePartsRequestOpened value);
    public MessagePartsRequestClosed realmGet$messagePartsRequestClosed();
    public void realmSet$messagePartsRequestClosed(MessagePartsRequestClosed value);
    /**
     * Kept alongside messagePartsAviaTicket with a different type; the two ticket links are stored
     * separately and setting one does not clear the other.
     */
    public MessagePartsAviaTicketNew realmGet$messagePartsAviaTicketNew();
    public void realmSet$messagePartsAviaTicketNew(MessagePartsAviaTicketNew value);
    /**
     * The last payload link, of type MessagePartsUrl, follows the same nullable to-one pattern as
     * the other parts links.
     */
    public MessagePartsUrl realmGet$messagePartsUrl();
    public void realmSet$messagePartsUrl(MessagePartsUrl value);
}
