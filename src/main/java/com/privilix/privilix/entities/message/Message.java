/*
 * Holds one chat message as a Realm object and turns the socket's typed parts into typed links. A
 * message either comes from server JSON, where Gson fills the plain fields and parseMessageParts
 * then sets one link per part it recognises, or is built on the device by newLocal. When a newer
 * copy of a known message arrives, setMessageParts moves the old copy's links and download state
 * onto it. Every public getter and setter goes through its field's realmGet$/realmSet$ pair, so
 * the same code works on a plain instance and on a Realm-managed proxy, whose accessors read and
 * write the stored object.
 */
package com.privilix.privilix.entities.message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.privilix.privilix.contract.IContract;
import com.privilix.privilix.entities.atm.AtmInfoForChat;
import com.privilix.privilix.entities.atm.MessagePartsAtm;
import com.privilix.privilix.entities.message.bot.MessageBotCurrency;
import com.privilix.privilix.entities.message.bot.MessageBotSimple;
import com.privilix.privilix.entities.message.bot.MessageBotVisa;
import com.privilix.privilix.entities.message.bot.MessageBotWeather;
import com.privilix.privilix.entities.message.bot.MessageBotWeatherDetail;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.com_privilix_privilix_entities_message_MessageRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * A chat message. Gson fills it from the socket JSON, whose keys are the field names; _id is the
 * server id and hash the client's UUID. The messageParts and messageBot links are filled by
 * parseMessageParts from the "parts" array, one link per part type; reply_for is attached by
 * SocketClient, not by Gson. fileState, filePath and isNotDelivered are kept on the device only.
 */
public class Message extends RealmObject
        implements com_privilix_privilix_entities_message_MessageRealmProxyInterface {

    /**
     * Creation time in epoch milliseconds. For a message built by newLocal it equals
     * created_at.getTime(), so the two fields agree on such a message.
     */
    private Long date;
    private boolean ignore;
    /**
     * getTime and getDay format this value; when it is null they return "" and null.
     */
    private Date created_at;
    /**
     * Boxed so that an absent discussion stays null rather than turning into 0.
     */
    private Integer discussion_id;
    /**
     * No @SerializedName: the "reply_for" key is left to SocketClient, which keeps a reply only
     * when its MessageReply is already stored.
     */
    private MessageReply replyFor;
    private String type;
    private String content;
    /**
     * Set only through realmSet$isNotDelivered and read by isNotDelivered.
     */
    private boolean isNotDelivered;
    /**
     * Raw parts as Gson reads them from the "parts" key. parseMessageParts works on a JSONArray
     * instead and never touches this list, and setMessageParts does not carry it over.
     */
    private RealmList<MessageParts> parts;
    /**
     * Server id, returned by getId. newLocal leaves it null.
     */
    private String _id;
    private Date updated_at;
    private String user;
    private String status_new;
    private String to_token;
    private String owner_type;
    private String service;
    private String update_status;
    private String reaction;
    /**
     * Read by isDelete and written by setDeleted.
     */
    private boolean deleted;
    private String mark;
    /**
     * "load", "loading" or "no_load"; a message read from JSON starts as "no_load".
     */
    private String fileState = IContract.IMessage.IFileState.NO_LOAD;
    /**
     * The client UUID given to newLocal, returned by getHash.
     */
    private String hash;
    /**
     * Local path of the attachment's file. It goes with fileState, and setMessageParts copies the
     * two together.
     */
    private String filePath;
    /**
     * The messageBot links hold the bot part types SIMPLE, WEATHER_NEW, WEATHER_DETAIL, VISA and
     * CURRENCY. The messageParts links hold the other types, each link set by its own case in
     * parseMessageParts.
     */
    private MessageBotSimple messageBotSimple;
    private MessageBotWeatherDetail messageBotWeatherDetail;
    private MessageBotWeather messageBotWeather;
    private MessageBotVisa messageBotVisa;
    private MessageBotCurrency messageBotCurrency;
    private MessagePartsFeedback messagePartsFeedback;
    private MessagePartsDoc messagePartsDoc;
    private MessagePartsImage messagePartsImage;
    private MessagePartsAudio messagePartsAudio;
    private MessagePartsSticker messagePartsSticker;
    private MessagePartsLocation messagePartsLocation;
    private MessagePartsDelivery messagePartsDelivery;
    private MessagePartsDeliveryBag messagePartsDeliveryBag;
    private MessagePartsDeliveryCourier messagePartsDeliveryCourier;
    private MessagePartsTransport messagePartsTransport;
    private MessagePartsHotel messagePartsHotel;
    private MessagePartsAviaTicket messagePartsAviaTicket;
    private MessagePartsAviasales messagePartsAviasales;
    private MessagePartsLegal messagePartsLegal;
    /**
     * Accounting and medicine parts are parsed into MessagePartsLegal, the same class as legal
     * parts. The part's type decides which of the three links receives the object.
     */
    private MessagePartsLegal messagePartsAccounting;
    private MessagePartsLegal messagePartsMedicine;
    private MessagePartsWeather messagePartsWeather;
    private MessagePartsAfisha messagePartsAfisha;
    private MessagePartsTransfer messagePartsTransfer;
    private MessagePartsRequest messagePartsRequest;
    private MessagePartsTransferDriver messagePartsTransferDriver;
    private MessagePartsHotelIn messagePartsHotelIn;
    private MessagePartsRestaurant messagePartsRestaurant;
    /**
     * Both ATM and ATM_NEW parts land here. If a message carries both, the one later in the array
     * wins.
     */
    private MessagePartsAtm messagePartsAtm;
    /**
     * No case in parseMessageParts sets this link. It changes only through
     * realmSet$messagePartsAtmForChat, which setMessageParts uses to carry it from an earlier
     * copy.
     */
    private AtmInfoForChat messagePartsAtmForChat;
    private MessagePartsRCBeauty messagePartsRCBeauty;
    private MessagePartsRCRestaurant messagePartsRCRestaurant;
    private MessagePartsBank messagePartsBank;
    private MessagePartsMeetingRoom messagePartsMeetingRoom;
    private MessagePartsPlaneryMeeting messagePartsPlaneryMeeting;
    private MessagePartsRequestOpened messagePartsRequestOpened;
    private MessagePartsRequestClosed messagePartsRequestClosed;
    private MessagePartsAviaTicketNew messagePartsAviaTicketNew;
    private MessagePartsUrl messagePartsUrl;

    /**
     * A managed Realm subclass needs its object context before any of its accessors run. On a
     * plain instance the instanceof test is false and the constructor does nothing.
     */
    public Message() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * A message written on this device, not yet sent: owned by the client, with the UUID as its
     * hash and the creation time as date. discussionId may be null (the general chat).
     */
    public static Message newLocal(String type, String content, String hash, Date createdAt, Integer discussionId) {
        // The new object is unmanaged, so its fields are assigned directly instead of through
        // realmSet$.
        Message message = new Message();
        message.type = type;
        message.content = content;
        message.hash = hash;
        message.created_at = createdAt;
        // createdAt must not be null, or getTime() throws NullPointerException. Example: a Date
        // 1500 ms after the epoch gives date = 1500L.
        message.date = createdAt.getTime();
        message.discussion_id = discussionId;
        // Marks the client as the owner. _id, status_new, replyFor and every part link stay null,
        // and fileState keeps its initial NO_LOAD value.
        message.owner_type = IContract.IMessage.CLIENT;
        return message;
    }

    /**
     * Reads each element of parts by its "type" into the matching link of message; the element
     * holds the part's own fields. Unknown types and elements that fail to parse are skipped, and
     * links of types absent from the array keep their value.
     */
    public static void parseMessageParts(Message message, JSONArray parts) {
        // With no array, every link keeps its current value.
        if (parts == null) {
            return;
        }
        // Gson already skips static and transient fields by default; listing FINAL as well stops
        // it from writing final fields. One Gson instance serves every part of this call.
        Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create();
        // Parts are read in array order. Two parts of the same type therefore write the same link,
        // and the later part replaces the earlier one.
        for (int index = 0; index < parts.length(); index++) {
            // optJSONObject returns null for an element that is not a JSON object, such as a
            // string or a number, and that element is skipped.
            JSONObject part = parts.optJSONObject(index);
            if (part == null) {
                continue;
            }
            // The part is turned back into text so Gson can map its keys onto the part class. Gson
            // ignores keys the class has no field for.
            String json = part.toString();
            // The try covers a single element. A malformed part is logged, and the loop goes on
            // with the next one.
            try {
                // optString returns "" when the part has no type key; that matches no case and
                // falls to default. The case labels are String constants from IContract, compared
                // with equals.
                switch (part.optString(IContract.IMessage.TYPE)) {
                    case IContract.IMessage.IType.FILE:
                        message.realmSet$messagePartsDoc(gson.fromJson(json, MessagePartsDoc.class));
                        break;
                    case IContract.IMessage.IType.IMAGE:
                        message.realmSet$messagePartsImage(gson.fromJson(json, MessagePartsImage.class));
                        break;
                    case IContract.IMessage.IType.AUDIO:
                        message.realmSet$messagePartsAudio(gson.fromJson(json, MessagePartsAudio.class));
                        break;
                    case IContract.IMessage.IType.STICKER:
                        message.realmSet$messagePartsSticker(gson.fromJson(json, MessagePartsSticker.class));
                        break;
                    case IContract.IMessage.IType.URL:
                        message.realmSet$messagePartsUrl(gson.fromJson(json, MessagePartsUrl.class));
                        break;
                    case IContract.IMessage.IType.LOCATION:
                        message.realmSet$messagePartsLocation(gson.fromJson(json, MessagePartsLocation.class));
                        break;
                    case IContract.IMessage.IType.DELIVERY:
                        message.realmSet$messagePartsDelivery(gson.fromJson(json, MessagePartsDelivery.class));
                        break;
                    case IContract.IMessage.IType.DELIVERY_BAG:
                        message.realmSet$messagePartsDeliveryBag(gson.fromJson(json, MessagePartsDeliveryBag.class));
                        break;
                    case IContract.IMessage.IType.DELIVERY_COURIER:
                        message.realmSet$messagePartsDeliveryCourier(gson.fromJson(json, MessagePartsDeliveryCourier.class));
                        break;
                    case IContract.IMessage.IType.TRANSPORT:
                        message.realmSet$messagePartsTransport(gson.fromJson(json, MessagePartsTransport.class));
                        break;
                    case IContract.IMessage.IType.HOTEL:
                        message.realmSet$messagePartsHotel(gson.fromJson(json, MessagePartsHotel.class));
                        break;
                    // A HOTEL_ORDER part fills the HotelIn link, not the Hotel link.
                    case IContract.IMessage.IType.HOTEL_ORDER:
                        message.realmSet$messagePartsHotelIn(gson.fromJson(json, MessagePartsHotelIn.class));
                        break;
                    case IContract.IMessage.IType.FLY_TICKETS:
                        message.realmSet$messagePartsAviaTicket(gson.fromJson(json, MessagePartsAviaTicket.class));
                        break;
                    // FLY_TICKETS3 parts use the newer ticket class and a link separate from
                    // FLY_TICKETS.
                    case IContract.IMessage.IType.FLY_TICKETS3:
                        message.realmSet$messagePartsAviaTicketNew(gson.fromJson(json, MessagePartsAviaTicketNew.class));
                        break;
                    case IContract.IMessage.IType.AVIASALES:
                        message.realmSet$messagePartsAviasales(gson.fromJson(json, MessagePartsAviasales.class));
                        break;
                    case IContract.IMessage.IType.LEGAL:
                        message.realmSet$messagePartsLegal(gson.fromJson(json, MessagePartsLegal.class));
                        break;
                    // Accounting and medicine reuse the legal class but keep their own links, so a
                    // legal part never overwrites an accounting or medicine one.
                    case IContract.IMessage.IType.ACCOUNTING:
                        message.realmSet$messagePartsAccounting(gson.fromJson(json, MessagePartsLegal.class));
                        break;
                    case IContract.IMessage.IType.MEDICINE:
                        message.realmSet$messagePartsMedicine(gson.fromJson(json, MessagePartsLegal.class));
                        break;
                    case IContract.IMessage.IType.WEATHER:
                        message.realmSet$messagePartsWeather(gson.fromJson(json, MessagePartsWeather.class));
                        break;
                    case IContract.IMessage.IType.AFISHA:
                        message.realmSet$messagePartsAfisha(gson.fromJson(json, MessagePartsAfisha.class));
                        break;
                    case IContract.IMessage.IType.TRANSFER:
                        message.realmSet$messagePartsTransfer(gson.fromJson(json, MessagePartsTransfer.class));
                        break;
                    case IContract.IMessage.IType.TRANSFER_DRIVER:
                        message.realmSet$messagePartsTransferDriver(gson.fromJson(json, MessagePartsTransferDriver.class));
                        break;
                    case IContract.IMessage.IType.REQUEST:
                        message.realmSet$messagePartsRequest(gson.fromJson(json, MessagePartsRequest.class));
                        break;
                    case IContract.IMessage.IType.RESTAURANTS:
                        message.realmSet$messagePartsRestaurant(gson.fromJson(json, MessagePartsRestaurant.class));
                        break;
                    // ATM and ATM_NEW fall through to the same statement and share one class and
                    // one link.
                    case IContract.IMessage.IType.ATM:
                    case IContract.IMessage.IType.ATM_NEW:
                        message.realmSet$messagePartsAtm(gson.fromJson(json, MessagePartsAtm.class));
                        break;
                    case IContract.IMessage.IType.BEAUTY:
                        message.realmSet$messagePartsRCBeauty(gson.fromJson(json, MessagePartsRCBeauty.class));
                        break;
                    case IContract.IMessage.IType.RESTAURANT:
                        message.realmSet$messagePartsRCRestaurant(gson.fromJson(json, MessagePartsRCRestaurant.class));
                        break;
                    case IContract.IMessage.IType.BANK_CARD:
                        message.realmSet$messagePartsBank(gson.fromJson(json, MessagePartsBank.class));
                        break;
                    case IContract.IMessage.IType.MEETING_ROOM:
                        message.realmSet$messagePartsMeetingRoom(gson.fromJson(json, MessagePartsMeetingRoom.class));
                        break;
                    case IContract.IMessage.IType.PLENARY_MEETING:
                        message.realmSet$messagePartsPlaneryMeeting(gson.fromJson(json, MessagePartsPlaneryMeeting.class));
                        break;
                    case IContract.IMessage.IType.FEEDBACK:
                        message.realmSet$messagePartsFeedback(gson.fromJson(json, MessagePartsFeedback.class));
                        break;
                    case IContract.IMessage.IType.REQUEST_OPENED:
                        message.realmSet$messagePartsRequestOpened(gson.fromJson(json, MessagePartsRequestOpened.class));
                        break;
                    case IContract.IMessage.IType.REQUEST_CLOSED:
                        message.realmSet$messagePartsRequestClosed(gson.fromJson(json, MessagePartsRequestClosed.class));
                        break;
                    // From here on, the bot part types fill the messageBot links.
                    case IContract.IMessage.IType.SIMPLE:
                        message.realmSet$messageBotSimple(gson.fromJson(json, MessageBotSimple.class));
                        break;
                    case IContract.IMessage.IType.WEATHER_NEW:
                        message.realmSet$messageBotWeather(gson.fromJson(json, MessageBotWeather.class));
                        break;
                    case IContract.IMessage.IType.WEATHER_DETAIL:
                        message.realmSet$messageBotWeatherDetail(gson.fromJson(json, MessageBotWeatherDetail.class));
                        break;
                    case IContract.IMessage.IType.VISA:
                        message.realmSet$messageBotVisa(gson.fromJson(json, MessageBotVisa.class));
                        break;
                    case IContract.IMessage.IType.CURRENCY:
                        message.realmSet$messageBotCurrency(gson.fromJson(json, MessageBotCurrency.class));
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Any Exception is caught, including Gson's JsonSyntaxException for a value of the
                // wrong JSON type. The link that part would have set keeps its earlier value.
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes over the parts and the file state of an earlier copy of this message (same hash or
     * _id), which the server's copy does not carry. The parts list itself is not copied.
     */
    public void setMessageParts(Message message) {
        // Each link is copied even when the source holds null, so a link set here but empty on the
        // earlier copy becomes null. The source's part objects are passed on as they are. If this
        // object is managed, Realm requires these calls to run inside a write transaction. message
        // must not be null.
        realmSet$messageBotSimple(message.realmGet$messageBotSimple());
        realmSet$messageBotWeatherDetail(message.realmGet$messageBotWeatherDetail());
        realmSet$messageBotWeather(message.realmGet$messageBotWeather());
        realmSet$messageBotVisa(message.realmGet$messageBotVisa());
        realmSet$messageBotCurrency(message.realmGet$messageBotCurrency());
        realmSet$messagePartsFeedback(message.realmGet$messagePartsFeedback());
        realmSet$messagePartsDoc(message.realmGet$messagePartsDoc());
        realmSet$messagePartsImage(message.realmGet$messagePartsImage());
        realmSet$messagePartsAudio(message.realmGet$messagePartsAudio());
        realmSet$messagePartsSticker(message.realmGet$messagePartsSticker());
        realmSet$messagePartsLocation(message.realmGet$messagePartsLocation());
        realmSet$messagePartsDelivery(message.realmGet$messagePartsDelivery());
        realmSet$messagePartsDeliveryBag(message.realmGet$messagePartsDeliveryBag());
        realmSet$messagePartsDeliveryCourier(message.realmGet$messagePartsDeliveryCourier());
        realmSet$messagePartsTransport(message.realmGet$messagePartsTransport());
        realmSet$messagePartsHotel(message.realmGet$messagePartsHotel());
        realmSet$messagePartsAviaTicket(message.realmGet$messagePartsAviaTicket());
        realmSet$messagePartsAviasales(message.realmGet$messagePartsAviasales());
        realmSet$messagePartsLegal(message.realmGet$messagePartsLegal());
        realmSet$messagePartsAccounting(message.realmGet$messagePartsAccounting());
        realmSet$messagePartsMedicine(message.realmGet$messagePartsMedicine());
        realmSet$messagePartsWeather(message.realmGet$messagePartsWeather());
        realmSet$messagePartsAfisha(message.realmGet$messagePartsAfisha());
        realmSet$messagePartsTransfer(message.realmGet$messagePartsTransfer());
        realmSet$messagePartsRequest(message.realmGet$messagePartsRequest());
        realmSet$messagePartsTransferDriver(message.realmGet$messagePartsTransferDriver());
        realmSet$messagePartsHotelIn(message.realmGet$messagePartsHotelIn());
        realmSet$messagePartsRestaurant(message.realmGet$messagePartsRestaurant());
        realmSet$messagePartsAtm(message.realmGet$messagePartsAtm());
        // The ATM-for-chat link is copied too, although parseMessageParts never sets it; this copy
        // is how it carries over.
        realmSet$messagePartsAtmForChat(message.realmGet$messagePartsAtmForChat());
        realmSet$messagePartsRCBeauty(message.realmGet$messagePartsRCBeauty());
        realmSet$messagePartsRCRestaurant(message.realmGet$messagePartsRCRestaurant());
        realmSet$messagePartsBank(message.realmGet$messagePartsBank());
        realmSet$messagePartsMeetingRoom(message.realmGet$messagePartsMeetingRoom());
        realmSet$messagePartsPlaneryMeeting(message.realmGet$messagePartsPlaneryMeeting());
        realmSet$messagePartsRequestOpened(message.realmGet$messagePartsRequestOpened());
        realmSet$messagePartsRequestClosed(message.realmGet$messagePartsRequestClosed());
        realmSet$messagePartsAviaTicketNew(message.realmGet$messagePartsAviaTicketNew());
        realmSet$messagePartsUrl(message.realmGet$messagePartsUrl());
        // The download state and the local path are copied together. The new copy then shows the
        // same state and file as the earlier one instead of starting again at NO_LOAD.
        realmSet$fileState(message.realmGet$fileState());
        realmSet$filePath(message.realmGet$filePath());
    }

    /**
     * Returns the server's _id; getHash returns the client's UUID.
     */
    public String getId() {
        return realmGet$_id();
    }

    public String getHash() {
        return realmGet$hash();
    }

    public String getType() {
        return realmGet$type();
    }

    public String getContent() {
        return realmGet$content();
    }

    public String getOwnerType() {
        return realmGet$owner_type();
    }

    public Date getCreatedAt() {
        return realmGet$created_at();
    }

    /**
     * Epoch milliseconds, or null.
     */
    public Long getDate() {
        return realmGet$date();
    }

    /**
     * null for a message that belongs to no discussion.
     */
    public Integer getDiscussion_id() {
        return realmGet$discussion_id();
    }

    /**
     * The sending time as "HH:mm", or "" without created_at.
     */
    public String getTime() {
        // A new SimpleDateFormat is built on each call because the class keeps mutable state and
        // must not be shared between threads. The device's default locale and time zone apply.
        // Example: 9:05 in the evening prints as "21:05".
        Date createdAt = realmGet$created_at();
        return createdAt == null ? "" : new SimpleDateFormat("HH:mm", Locale.getDefault()).format(createdAt);
    }

    /**
     * The calendar day as "yyyyMMdd", to group messages by day; null without created_at.
     */
    public String getDay() {
        // The key follows the device's time zone, so two messages a few minutes apart on either
        // side of local midnight get different keys. The fixed-width digits make string order
        // match day order.
        Date createdAt = realmGet$created_at();
        return createdAt == null ? null : new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(createdAt);
    }

    public String getStatusNew() {
        return realmGet$status_new();
    }

    public void setStatusNew(String statusNew) {
        realmSet$status_new(statusNew);
    }

    public String getReaction() {
        return realmGet$reaction();
    }

    public void setReaction(String reaction) {
        realmSet$reaction(reaction);
    }

    public String getMark() {
        return realmGet$mark();
    }

    public boolean isNotDelivered() {
        return realmGet$isNotDelivered();
    }

    /**
     * Reads the deleted field under the name isDelete.
     */
    public boolean isDelete() {
        return realmGet$deleted();
    }

    public void setDeleted(boolean deleted) {
        realmSet$deleted(deleted);
    }

    public String getFileState() {
        return realmGet$fileState();
    }

    /**
     * Expected values are those listed at the field. This setter does not check them.
     */
    public void setFileState(String fileState) {
        realmSet$fileState(fileState);
    }

    public String getFilePath() {
        return realmGet$filePath();
    }

    public void setFilePath(String filePath) {
        realmSet$filePath(filePath);
    }

    public RealmList<MessageParts> getParts() {
        return realmGet$parts();
    }

    /**
     * Replaces the raw list only; the typed links are left unchanged.
     */
    public void setParts(RealmList<MessageParts> parts) {
        realmSet$parts(parts);
    }

    /**
     * The reply link under another name; null when no reply is attached.
     */
    public MessageReply getReplyMessage() {
        return realmGet$replyFor();
    }

    public void setReplyMessage(MessageReply replyMessage) {
        realmSet$replyFor(replyMessage);
    }

    /**
     * Each getter returns null until parseMessageParts, setMessageParts or a realmSet$ call fills
     * its link.
     */
    public MessageBotWeatherDetail getMessageBotWeatherDetail() {
        return realmGet$messageBotWeatherDetail();
    }

    public MessageBotWeather getMessageBotWeather() {
        return realmGet$messageBotWeather();
    }

    public MessageBotVisa getMessageBotVisa() {
        return realmGet$messageBotVisa();
    }

    public MessageBotCurrency getMessageBotCurrency() {
        return realmGet$messageBotCurrency();
    }

    public MessagePartsFeedback getMessagePartsFeedback() {
        return realmGet$messagePartsFeedback();
    }

    public MessagePartsDoc getMessagePartsDoc() {
        return realmGet$messagePartsDoc();
    }

    public MessagePartsImage getMessagePartsImage() {
        return realmGet$messagePartsImage();
    }

    public MessagePartsAudio getMessagePartsAudio() {
        return realmGet$messagePartsAudio();
    }

    public MessagePartsSticker getMessagePartsSticker() {
        return realmGet$messagePartsSticker();
    }

    public MessagePartsLocation getMessagePartsLocation() {
        return realmGet$messagePartsLocation();
    }

    public MessagePartsDelivery getMessagePartsDelivery() {
        return realmGet$messagePartsDelivery();
    }

    public MessagePartsDeliveryBag getMessagePartsDeliveryBag() {
        return realmGet$messagePartsDeliveryBag();
    }

    public MessagePartsDeliveryCourier getMessagePartsDeliveryCourier() {
        return realmGet$messagePartsDeliveryCourier();
    }

    public MessagePartsTransport getMessagePartsTransport() {
        return realmGet$messagePartsTransport();
    }

    public MessagePartsHotel getMessagePartsHotel() {
        return realmGet$messagePartsHotel();
    }

    public MessagePartsAviaTicket getMessagePartsAviaTicket() {
        return realmGet$messagePartsAviaTicket();
    }

    public MessagePartsAviasales getMessagePartsAviasales() {
        return realmGet$messagePartsAviasales();
    }

    public MessagePartsLegal getMessagePartsLegal() {
        return realmGet$messagePartsLegal();
    }

    /**
     * Reads the medicine link. Its class is the same as the legal link's, but the object is
     * separate.
     */
    public MessagePartsLegal getMessagePartsMedicine() {
        return realmGet$messagePartsMedicine();
    }

    public MessagePartsAfisha getMessagePartsAfisha() {
        return realmGet$messagePartsAfisha();
    }

    public MessagePartsTransfer getMessagePartsTransfer() {
        return realmGet$messagePartsTransfer();
    }

    public MessagePartsRequest getMessagePartsRequest() {
        return realmGet$messagePartsRequest();
    }

    public MessagePartsTransferDriver getMessagePartsTransferDriver() {
        return realmGet$messagePartsTransferDriver();
    }

    public MessagePartsHotelIn getMessagePartsHotelIn() {
        return realmGet$messagePartsHotelIn();
    }

    public MessagePartsRestaurant getMessagePartsRestaurant() {
        return realmGet$messagePartsRestaurant();
    }

    /**
     * One link serves both ATM part types.
     */
    public MessagePartsAtm getMessagePartsAtm() {
        return realmGet$messagePartsAtm();
    }

    public MessagePartsBank getMessagePartsBank() {
        return realmGet$messagePartsBank();
    }

    public MessagePartsMeetingRoom getMessagePartsMeetingRoom() {
        return realmGet$messagePartsMeetingRoom();
    }

    public MessagePartsPlaneryMeeting getMessagePartsPlaneryMeeting() {
        return realmGet$messagePartsPlaneryMeeting();
    }

    public MessagePartsRequestOpened getMessagePartsRequestOpened() {
        return realmGet$messagePartsRequestOpened();
    }

    public MessagePartsRequestClosed getMessagePartsRequestClosed() {
        return realmGet$messagePartsRequestClosed();
    }

    public MessagePartsAviaTicketNew getMessagePartsAviaTicketNew() {
        return realmGet$messagePartsAviaTicketNew();
    }

    public MessagePartsUrl getMessagePartsUrl() {
        return realmGet$messagePartsUrl();
    }

    /**
     * Among the part links, only the URL link has a public setter besides its realmSet$ method.
     */
    public void setMessagePartsUrl(MessagePartsUrl messagePartsUrl) {
        realmSet$messagePartsUrl(messagePartsUrl);
    }

    /**
     * These pairs implement Realm's proxy interface. A managed subclass overrides them to read and
     * write the stored object, and that is why the public accessors call them instead of touching
     * the fields.
     */
    @Override
    public Long realmGet$date() {
        return date;
    }

    @Override
    public void realmSet$date(Long date) {
        this.date = date;
    }

    /**
     * A stored flag that only this accessor pair reads or writes.
     */
    @Override
    public boolean realmGet$ignore() {
        return ignore;
    }

    @Override
    public void realmSet$ignore(boolean ignore) {
        this.ignore = ignore;
    }

    @Override
    public Date realmGet$created_at() {
        return created_at;
    }

    @Override
    public void realmSet$created_at(Date created_at) {
        this.created_at = created_at;
    }

    /**
     * Holds the boxed discussion id, so null passes through unchanged.
     */
    @Override
    public Integer realmGet$discussion_id() {
        return discussion_id;
    }

    @Override
    public void realmSet$discussion_id(Integer discussion_id) {
        this.discussion_id = discussion_id;
    }

    @Override
    public MessageReply realmGet$replyFor() {
        return replyFor;
    }

    @Override
    public void realmSet$replyFor(MessageReply replyFor) {
        this.replyFor = replyFor;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public String realmGet$content() {
        return content;
    }

    @Override
    public void realmSet$content(String content) {
        this.content = content;
    }

    /**
     * Backs isNotDelivered, a flag kept only on the device.
     */
    @Override
    public boolean realmGet$isNotDelivered() {
        return isNotDelivered;
    }

    @Override
    public void realmSet$isNotDelivered(boolean isNotDelivered) {
        this.isNotDelivered = isNotDelivered;
    }

    /**
     * Backs getParts and setParts. parseMessageParts does not write it.
     */
    @Override
    public RealmList<MessageParts> realmGet$parts() {
        return parts;
    }

    @Override
    public void realmSet$parts(RealmList<MessageParts> parts) {
        this.parts = parts;
    }

    /**
     * Backs getId. Only this setter writes the server id.
     */
    @Override
    public String realmGet$_id() {
        return _id;
    }

    @Override
    public void realmSet$_id(String _id) {
        this._id = _id;
    }

    @Override
    public Date realmGet$updated_at() {
        return updated_at;
    }

    @Override
    public void realmSet$updated_at(Date updated_at) {
        this.updated_at = updated_at;
    }

    @Override
    public String realmGet$user() {
        return user;
    }

    @Override
    public void realmSet$user(String user) {
        this.user = user;
    }

    /**
     * Backs getStatusNew and setStatusNew.
     */
    @Override
    public String realmGet$status_new() {
        return status_new;
    }

    @Override
    public void realmSet$status_new(String status_new) {
        this.status_new = status_new;
    }

    @Override
    public String realmGet$to_token() {
        return to_token;
    }

    @Override
    public void realmSet$to_token(String to_token) {
        this.to_token = to_token;
    }

    /**
     * newLocal assigns CLIENT directly to the field; this setter covers every other write.
     */
    @Override
    public String realmGet$owner_type() {
        return owner_type;
    }

    @Override
    public void realmSet$owner_type(String owner_type) {
        this.owner_type = owner_type;
    }

    @Override
    public String realmGet$service() {
        return service;
    }

    @Override
    public void realmSet$service(String service) {
        this.service = service;
    }

    @Override
    public String realmGet$update_status() {
        return update_status;
    }

    @Override
    public void realmSet$update_status(String update_status) {
        this.update_status = update_status;
    }

    @Override
    public String realmGet$reaction() {
        return reaction;
    }

    @Override
    public void realmSet$reaction(String reaction) {
        this.reaction = reaction;
    }

    @Override
    public boolean realmGet$deleted() {
        return deleted;
    }

    @Override
    public void realmSet$deleted(boolean deleted) {
        this.deleted = deleted;
    }

    @Override
    public String realmGet$mark() {
        return mark;
    }

    @Override
    public void realmSet$mark(String mark) {
        this.mark = mark;
    }

    /**
     * On an instance created with new, the field initializer has already set NO_LOAD before this
     * getter is first called.
     */
    @Override
    public String realmGet$fileState() {
        return fileState;
    }

    @Override
    public void realmSet$fileState(String fileState) {
        this.fileState = fileState;
    }

    /**
     * Backs getHash. newLocal assigns the UUID directly to the field.
     */
    @Override
    public String realmGet$hash() {
        return hash;
    }

    @Override
    public void realmSet$hash(String hash) {
        this.hash = hash;
    }

    @Override
    public String realmGet$filePath() {
        return filePath;
    }

    @Override
    public void realmSet$filePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Written by the SIMPLE case of parseMessageParts and by setMessageParts.
     */
    @Override
    public MessageBotSimple realmGet$messageBotSimple() {
        return messageBotSimple;
    }

    @Override
    public void realmSet$messageBotSimple(MessageBotSimple messageBotSimple) {
        this.messageBotSimple = messageBotSimple;
    }

    @Override
    public MessageBotWeatherDetail realmGet$messageBotWeatherDetail() {
        return messageBotWeatherDetail;
    }

    @Override
    public void realmSet$messageBotWeatherDetail(MessageBotWeatherDetail messageBotWeatherDetail) {
        this.messageBotWeatherDetail = messageBotWeatherDetail;
    }

    @Override
    public MessageBotWeather realmGet$messageBotWeather() {
        return messageBotWeather;
    }

    @Override
    public void realmSet$messageBotWeather(MessageBotWeather messageBotWeather) {
        this.messageBotWeather = messageBotWeather;
    }

    @Override
    public MessageBotVisa realmGet$messageBotVisa() {
        return messageBotVisa;
    }

    @Override
    public void realmSet$messageBotVisa(MessageBotVisa messageBotVisa) {
        this.messageBotVisa = messageBotVisa;
    }

    @Override
    public MessageBotCurrency realmGet$messageBotCurrency() {
        return messageBotCurrency;
    }

    @Override
    public void realmSet$messageBotCurrency(MessageBotCurrency messageBotCurrency) {
        this.messageBotCurrency = messageBotCurrency;
    }

    @Override
    public MessagePartsFeedback realmGet$messagePartsFeedback() {
        return messagePartsFeedback;
    }

    @Override
    public void realmSet$messagePartsFeedback(MessagePartsFeedback messagePartsFeedback) {
        this.messagePartsFeedback = messagePartsFeedback;
    }

    /**
     * Written by the FILE case of parseMessageParts.
     */
    @Override
    public MessagePartsDoc realmGet$messagePartsDoc() {
        return messagePartsDoc;
    }

    @Override
    public void realmSet$messagePartsDoc(MessagePartsDoc messagePartsDoc) {
        this.messagePartsDoc = messagePartsDoc;
    }

    @Override
    public MessagePartsImage realmGet$messagePartsImage() {
        return messagePartsImage;
    }

    @Override
    public void realmSet$messagePartsImage(MessagePartsImage messagePartsImage) {
        this.messagePartsImage = messagePartsImage;
    }

    /**
     * Written by the AUDIO case of parseMessageParts.
     */
    @Override
    public MessagePartsAudio realmGet$messagePartsAudio() {
        return messagePartsAudio;
    }

    @Override
    public void realmSet$messagePartsAudio(MessagePartsAudio messagePartsAudio) {
        this.messagePartsAudio = messagePartsAudio;
    }

    @Override
    public MessagePartsSticker realmGet$messagePartsSticker() {
        return messagePartsSticker;
    }

    @Override
    public void realmSet$messagePartsSticker(MessagePartsSticker messagePartsSticker) {
        this.messagePartsSticker = messagePartsSticker;
    }

    @Override
    public MessagePartsLocation realmGet$messagePartsLocation() {
        return messagePartsLocation;
    }

    @Override
    public void realmSet$messagePartsLocation(MessagePartsLocation messagePartsLocation) {
        this.messagePartsLocation = messagePartsLocation;
    }

    @Override
    public MessagePartsDelivery realmGet$messagePartsDelivery() {
        return messagePartsDelivery;
    }

    @Override
    public void realmSet$messagePartsDelivery(MessagePartsDelivery messagePartsDelivery) {
        this.messagePartsDelivery = messagePartsDelivery;
    }

    @Override
    public MessagePartsDeliveryBag realmGet$messagePartsDeliveryBag() {
        return messagePartsDeliveryBag;
    }

    @Override
    public void realmSet$messagePartsDeliveryBag(MessagePartsDeliveryBag messagePartsDeliveryBag) {
        this.messagePartsDeliveryBag = messagePartsDeliveryBag;
    }

    @Override
    public MessagePartsDeliveryCourier realmGet$messagePartsDeliveryCourier() {
        return messagePartsDeliveryCourier;
    }

    @Override
    public void realmSet$messagePartsDeliveryCourier(MessagePartsDeliveryCourier messagePartsDeliveryCourier) {
        this.messagePartsDeliveryCourier = messagePartsDeliveryCourier;
    }

    @Override
    public MessagePartsTransport realmGet$messagePartsTransport() {
        return messagePartsTransport;
    }

    @Override
    public void realmSet$messagePartsTransport(MessagePartsTransport messagePartsTransport) {
        this.messagePartsTransport = messagePartsTransport;
    }

    @Override
    public MessagePartsHotel realmGet$messagePartsHotel() {
        return messagePartsHotel;
    }

    @Override
    public void realmSet$messagePartsHotel(MessagePartsHotel messagePartsHotel) {
        this.messagePartsHotel = messagePartsHotel;
    }

    @Override
    public MessagePartsAviaTicket realmGet$messagePartsAviaTicket() {
        return messagePartsAviaTicket;
    }

    @Override
    public void realmSet$messagePartsAviaTicket(MessagePartsAviaTicket messagePartsAviaTicket) {
        this.messagePartsAviaTicket = messagePartsAviaTicket;
    }

    @Override
    public MessagePartsAviasales realmGet$messagePartsAviasales() {
        return messagePartsAviasales;
    }

    @Override
    public void realmSet$messagePartsAviasales(MessagePartsAviasales messagePartsAviasales) {
        this.messagePartsAviasales = messagePartsAviasales;
    }

    @Override
    public MessagePartsLegal realmGet$messagePartsLegal() {
        return messagePartsLegal;
    }

    @Override
    public void realmSet$messagePartsLegal(MessagePartsLegal messagePartsLegal) {
        this.messagePartsLegal = messagePartsLegal;
    }

    /**
     * Written by the ACCOUNTING case, which parses into MessagePartsLegal.
     */
    @Override
    public MessagePartsLegal realmGet$messagePartsAccounting() {
        return messagePartsAccounting;
    }

    @Override
    public void realmSet$messagePartsAccounting(MessagePartsLegal messagePartsAccounting) {
        this.messagePartsAccounting = messagePartsAccounting;
    }

    /**
     * Written by the MEDICINE case. getMessagePartsMedicine reads it.
     */
    @Override
    public MessagePartsLegal realmGet$messagePartsMedicine() {
        return messagePartsMedicine;
    }

    @Override
    public void realmSet$messagePartsMedicine(MessagePartsLegal messagePartsMedicine) {
        this.messagePartsMedicine = messagePartsMedicine;
    }

    @Override
    public MessagePartsWeather realmGet$messagePartsWeather() {
        return messagePartsWeather;
    }

    @Override
    public void realmSet$messagePartsWeather(MessagePartsWeather messagePartsWeather) {
        this.messagePartsWeather = messagePartsWeather;
    }

    @Override
    public MessagePartsAfisha realmGet$messagePartsAfisha() {
        return messagePartsAfisha;
    }

    @Override
    public void realmSet$messagePartsAfisha(MessagePartsAfisha messagePartsAfisha) {
        this.messagePartsAfisha = messagePartsAfisha;
    }

    @Override
    public MessagePartsTransfer realmGet$messagePartsTransfer() {
        return messagePartsTransfer;
    }

    @Override
    public void realmSet$messagePartsTransfer(MessagePartsTransfer messagePartsTransfer) {
        this.messagePartsTransfer = messagePartsTransfer;
    }

    @Override
    public MessagePartsRequest realmGet$messagePartsRequest() {
        return messagePartsRequest;
    }

    @Override
    public void realmSet$messagePartsRequest(MessagePartsRequest messagePartsRequest) {
        this.messagePartsRequest = messagePartsRequest;
    }

    @Override
    public MessagePartsTransferDriver realmGet$messagePartsTransferDriver() {
        return messagePartsTransferDriver;
    }

    @Override
    public void realmSet$messagePartsTransferDriver(MessagePartsTransferDriver messagePartsTransferDriver) {
        this.messagePartsTransferDriver = messagePartsTransferDriver;
    }

    @Override
    public MessagePartsHotelIn realmGet$messagePartsHotelIn() {
        return messagePartsHotelIn;
    }

    @Override
    public void realmSet$messagePartsHotelIn(MessagePartsHotelIn messagePartsHotelIn) {
        this.messagePartsHotelIn = messagePartsHotelIn;
    }

    @Override
    public MessagePartsRestaurant realmGet$messagePartsRestaurant() {
        return messagePartsRestaurant;
    }

    @Override
    public void realmSet$messagePartsRestaurant(MessagePartsRestaurant messagePartsRestaurant) {
        this.messagePartsRestaurant = messagePartsRestaurant;
    }

    /**
     * Written for both ATM and ATM_NEW parts.
     */
    @Override
    public MessagePartsAtm realmGet$messagePartsAtm() {
        return messagePartsAtm;
    }

    @Override
    public void realmSet$messagePartsAtm(MessagePartsAtm messagePartsAtm) {
        this.messagePartsAtm = messagePartsAtm;
    }

    /**
     * Only setMessageParts calls this setter in the code above.
     */
    @Override
    public AtmInfoForChat realmGet$messagePartsAtmForChat() {
        return messagePartsAtmForChat;
    }

    @Override
    public void realmSet$messagePartsAtmForChat(AtmInfoForChat messagePartsAtmForChat) {
        this.messagePartsAtmForChat = messagePartsAtmForChat;
    }

    @Override
    public MessagePartsRCBeauty realmGet$messagePartsRCBeauty() {
        return messagePartsRCBeauty;
    }

    @Override
    public void realmSet$messagePartsRCBeauty(MessagePartsRCBeauty messagePartsRCBeauty) {
        this.messagePartsRCBeauty = messagePartsRCBeauty;
    }

    @Override
    public MessagePartsRCRestaurant realmGet$messagePartsRCRestaurant() {
        return messagePartsRCRestaurant;
    }

    @Override
    public void realmSet$messagePartsRCRestaurant(MessagePartsRCRestaurant messagePartsRCRestaurant) {
        this.messagePartsRCRestaurant = messagePartsRCRestaurant;
    }

    @Override
    public MessagePartsBank realmGet$messagePartsBank() {
        return messagePartsBank;
    }

    @Override
    public void realmSet$messagePartsBank(MessagePartsBank messagePartsBank) {
        this.messagePartsBank = messagePartsBank;
    }

    @Override
    public MessagePartsMeetingRoom realmGet$messagePartsMeetingRoom() {
        return messagePartsMeetingRoom;
    }

    @Override
    public void realmSet$messagePartsMeetingRoom(MessagePartsMeetingRoom messagePartsMeetingRoom) {
        this.messagePartsMeetingRoom = messagePartsMeetingRoom;
    }

    @Override
    public MessagePartsPlaneryMeeting realmGet$messagePartsPlaneryMeeting() {
        return messagePartsPlaneryMeeting;
    }

    @Override
    public void realmSet$messagePartsPlaneryMeeting(MessagePartsPlaneryMeeting messagePartsPlaneryMeeting) {
        this.messagePartsPlaneryMeeting = messagePartsPlaneryMeeting;
    }

    @Override
    public MessagePartsRequestOpened realmGet$messagePartsRequestOpened() {
        return messagePartsRequestOpened;
    }

    @Override
    public void realmSet$messagePartsRequestOpened(MessagePartsRequestOpened messagePartsRequestOpened) {
        this.messagePartsRequestOpened = messagePartsRequestOpened;
    }

    @Override
    public MessagePartsRequestClosed realmGet$messagePartsRequestClosed() {
        return messagePartsRequestClosed;
    }

    @Override
    public void realmSet$messagePartsRequestClosed(MessagePartsRequestClosed messagePartsRequestClosed) {
        this.messagePartsRequestClosed = messagePartsRequestClosed;
    }

    @Override
    public MessagePartsAviaTicketNew realmGet$messagePartsAviaTicketNew() {
        return messagePartsAviaTicketNew;
    }

    @Override
    public void realmSet$messagePartsAviaTicketNew(MessagePartsAviaTicketNew messagePartsAviaTicketNew) {
        this.messagePartsAviaTicketNew = messagePartsAviaTicketNew;
    }

    /**
     * Written by the URL case of parseMessageParts, by setMessageParts and by setMessagePartsUrl.
     */
    @Override
    public MessagePartsUrl realmGet$messagePartsUrl() {
        return messagePartsUrl;
    }

    @Override
    public void realmSet$messagePartsUrl(MessagePartsUrl messagePartsUrl) {
        this.messagePartsUrl = messagePartsUrl;
    }
}
