/*
 * Keeps one Socket.IO connection to the chat server per user token, stores incoming chat data in
 * the default Realm and forwards events to registered SocketEventListener callbacks. A static
 * singleton is created by newInstance or getOrCreateInstance; the constructor builds the URL with
 * the token, configures reconnection and calls connectSocket, which registers every handler before
 * connecting. Incoming message batches and server acknowledgements are merged with stored rows by
 * hash or id and written in one transaction, then reported through sendEventToListeners or direct
 * onMessage and onHistoryLoaded calls. Most outgoing methods emit only while connected and
 * otherwise pass the message to SendMessagesUtils for offline storage.
 */
package com.privilix.privilix.socket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.privilix.privilix.PrivilixApplication;
import com.privilix.privilix.api.ServerConfig;
import com.privilix.privilix.contract.IContract;
import com.privilix.privilix.entities.message.Message;
import com.privilix.privilix.entities.message.MessageParts;
import com.privilix.privilix.entities.message.MessageReply;
import com.privilix.privilix.entities.request.Request;
import com.privilix.privilix.helpers.AppStorage;
import com.privilix.privilix.helpers.DateHelper;
import com.privilix.privilix.utils.DatabaseUtils;
import com.privilix.privilix.utils.SendMessagesUtils;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;

import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// ОТВЕЧАЕТ ЗА РАБОТУ С СОКЕТАМИ , ПЕРЕДАЕТ СОБЫТИЯ В FRAGMENT, ACTIVITY И ЗАПРОСАМИ К СОКЕТУ
public class SocketClient implements IContract {

		/**
		 * Stays null only when the URL fails to parse in the constructor; isConnected and
		 * closeSocket both check for null before touching it.
		 */
		private Socket socket;
		private final String TAG = "SocketClient";
		/**
		 * Last status read from a bot:message:status payload and handed to onMessageBotStatus; if
		 * the payload fails to parse, listeners are still notified but receive the previous value.
		 */
		private String botStatus;
		/**
		 * The single active client, replaced by newInstance and cleared by deleteInstance; it
		 * holds a Context, which is why the static-leak lint warning is suppressed.
		 */
		@SuppressLint("StaticFieldLeak")
		private static SocketClient socketClient;
		private final Context context;
		/**
		 * Gate for sendTyping: set to false after each typing emit and restored 2.5 seconds later
		 * by a posted Handler task.
		 */
		private boolean isTypingEnable = true;
		/**
		 * Sent as the user_type query parameter of the connection URL.
		 */
		private static final String TYPE_CLIENT = "client";

		// ВЕРСИЯ КЛИЕНТА ДЛЯ URL ПОДКЛЮЧЕНИЯ
		private static final String CLIENT_VERSION = "7";
		/**
		 * Persists the date of the newest known message, written by getHistoryAfterDate and by
		 * HistoryAck.
		 */
		private final AppStorage mAppStorage;
		/**
		 * Server-format creation date of the last element in the most recent history batch; it
		 * keeps its old value when that element fails to parse.
		 */
		private String dateLastMessage;


		private SocketClient(Context context, String token) {
				this.context = context;
				mAppStorage = new AppStorage(context);  // ИНИЦАЛИЗАЦИЯ

				// ДОБАВЛЯЕМ ТОКЕН И ПАРСИМ URL АДРЕС ДЛЯ СОЕДИНЕНИЯ К СЕРВЕРУ
				String url = generateUrl(token);
				// Reconnection waits 5000 ms between attempts, timeout -1 is passed to the client
				// as given, and forceNew gives this client its own Manager instead of sharing one
				// with other sockets to the same host.
				try {
						IO.Options options = new IO.Options();
						options.reconnectionDelay = 5000;
						options.timeout = -1;
						options.forceNew = true;
						options.reconnection = true;
						socket = IO.socket(url, options);
				} catch (URISyntaxException e) {
						// A parse failure is only printed, so the socket field stays null for the
						// rest of construction.
						e.printStackTrace();
				}
				// ПОДКЛЮЧЕНИЕ
				connectSocket();
		}


		/**
		 * The previous instance's socket is closed first, so two live connections never deliver
		 * the same events twice to the shared static listener list.
		 */
		public static SocketClient newInstance(Context context, String token) {
				SocketClient.deleteInstance();
				SocketClient.socketClient = new SocketClient(context, token);
				return socketClient;
		}


		/**
		 * Returns null until newInstance or getOrCreateInstance has run, and again after
		 * deleteInstance.
		 */
		public static SocketClient getInstance() {
				return socketClient;
		}


		//  ПРЕДОТВРАЩАЕТ ПОВТОРНОЕ ПОДКЛЮЧЕНИЕ К СОКЕТУ И ДУБЛИРОВАНИЕ СОБЫТИЙ
		public static SocketClient getOrCreateInstance(Context context, String token) {
				// An existing instance is returned unchanged even when a different token is
				// passed; with no instance and a null token the method returns null without
				// connecting.
				if (SocketClient.socketClient == null && token != null) {
						SocketClient.socketClient = SocketClient.newInstance(context, token);
				}
				return SocketClient.socketClient;
		}


		// ЗАКРЫВАЕТ СОКЕТ И СБРАСЫВАЕТ ЭКЗЕМПЛЯР
		public static void deleteInstance() {
				// Closing the socket before clearing the reference stops its handlers from firing
				// after the singleton is gone.
				if (SocketClient.socketClient != null) {
						SocketClient.socketClient.closeSocket();
				}

				SocketClient.socketClient = null;
		}


		// ПРИСОБЕДИНЯЕМ ТОКЕН ПОЛЬЗОВАТЕЛЯ К ССЫЛКЕ
		private String generateUrl(String token) {
				// Query parameters are appended in a fixed order; with token abc the suffix
				// becomes ?user_type=client&user_token=abc&client_version=7 after the base address
				// from ServerConfig.url.
				return ServerConfig.url("chat", "https://chat.example") + "?user_type=" + TYPE_CLIENT + "&user_token=" + token + "&client_version=" + CLIENT_VERSION;
		}


		/**
		 * Static, so registered listeners outlive deleteInstance and are reused by the next
		 * instance; copy-on-write lets socket threads iterate while the UI adds or removes
		 * listeners.
		 */
		private static CopyOnWriteArrayList<SocketEventListener> callbacks;

		// КОЛЛБЭК СОБЫТИЙ РАБОТЫ С СОКЕТОМ
		public static void addCallback(SocketEventListener listener) {
				// The list is created lazily on the first registration, so every reader elsewhere
				// first checks it for null.
				if (callbacks == null) {
						callbacks = new CopyOnWriteArrayList<>();
				}
				// A listener already in the list is not added again, which keeps it from receiving
				// each event twice.
				if (!callbacks.contains(listener)) {
						callbacks.add(listener);
				}
		}


		// УДАЛЕНИЕ КОЛБЭКА
		public static void removeCallback(SocketEventListener listener) {
				// Does nothing before the first addCallback, since the list is still null then.
				if (callbacks != null && callbacks.size() != 0) {
						callbacks.remove(listener);
				}
		}


		// СОЕДИНЕНИЕ И СЛУШАТЕЛИ СОБЫТИЙ С СЕРВЕРА (ВВОДНЫЕ)
		private void connectSocket() {

				// СОКЕТ НАСТРОЕН
				socket.on("socket_configured", args ->
				{
						// Server signal forwarded to onConfigured on every listener.
						Log.d("SocketClient", "SOCKET_CONFIGURED");
						sendEventToListeners("socket_configured");
				});


				// НЕ АВТОРИЗОВАН
				socket.on("unauthorized", args ->
				{
						// Forwarded to onUnauthorized; the disconnect_reason handler below can
						// raise the same callback.
						Log.d("SocketClient", "UNAUTHORIZED");
						sendEventToListeners("unauthorized");
				});

				// ОБРАБОТЧИК СОБЫТИЯ СОЕДИНЕНИЕ_ПРОШЛО_УСПЕШНО
				socket.on(Socket.EVENT_CONNECT, args ->
				{
						// On each connect, reconnects included, the latest 50 messages are
						// requested with no discussion filter before listeners hear onConnect, so
						// history loading starts without waiting for the UI.
						Log.d(TAG, "EVENT_CONNECT");
						Log.d(TAG, "socketId " + socket.id());
						getHistory(50, "", false, -1);
						sendEventToListeners(Socket.EVENT_CONNECT);
				});



				// Only logged; listeners learn about a restored connection through the
				// EVENT_CONNECT handler above.
				socket.on("reconnect", args -> Log.d(TAG, "EVENT_RECONNECT"));
				socket.on(Socket.EVENT_DISCONNECT, args ->
				{
						Log.d(TAG, "EVENT_DISCONNECT");
						sendEventToListeners(Socket.EVENT_DISCONNECT);
				});
				// Decides which callback a server-side disconnect triggers, reading a JSONObject
				// from the first argument. Reason connected_from_another_device reaches
				// onDisconnectReason only when this socket's id equals old_sid, so only the
				// replaced session reacts; reason unauthorized reaches onUnauthorized; any other
				// reason, or a null payload, reaches onDisconnect.
				socket.on("disconnect_reason", args ->
				{
						JSONObject obj = (JSONObject) args[0];
						Log.d(TAG, "DISCONNECT_REASON ");
						if (obj != null) {
								String message = obj.optString("reason");
								Log.d(TAG, "DISCONNECT_REASON " + message);
								if (!("").equals(message) && "connected_from_another_device".equals(message)) {
										if (socket != null && socket.id() != null && socket.id().equals(obj.optString("old_sid"))) {
												sendEventToListeners("disconnect_reason");
										}
								} else if (!("").equals(message) && "unauthorized".equals(message)) {
										sendEventToListeners("unauthorized");
								} else {
										sendEventToListeners(Socket.EVENT_DISCONNECT);
								}
						} else {
								sendEventToListeners(Socket.EVENT_DISCONNECT);
						}
				});



				// The first argument is a JSON string, not a JSONObject, so it is parsed here; for
				// a payload with status "typing" listeners receive "typing" through
				// onMessageBotStatus.
				socket.on("bot:message:status", args ->
				{
						try {
								Log.d(TAG, "MESSAGE_BOT_STATUS");
								JSONObject obj = new JSONObject((String) args[0]);
								botStatus = obj.optString("status");
								sendEventToListeners("bot:message:status");
						} catch (JSONException e) {
								e.printStackTrace();
								sendEventToListeners("bot:message:status");
						}
				});


				// ПРИХОД СООБЩЕНИЙ
				socket.on("message", args ->
				{
						Log.d(TAG, "MESSAGE");
						// Stores a batch of incoming messages, taking the array from the second
						// argument, and notifies listeners once with the last message stored.
						if (args.length != 0) {
								// Final, transient and static fields are skipped so Gson fills
								// only the plain persisted fields of Message and MessageReply.
								Gson mGson = new GsonBuilder()
										.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
										.create();
								Message lastMessage = null;
								// The whole batch is written in a single transaction on this
								// thread's Realm; a new one is begun only if none is already open.
								Realm mRealm = Realm.getDefaultInstance();
								if (!mRealm.isInTransaction()) {
										mRealm.beginTransaction();
								}
								JSONArray array = (JSONArray) args[1];
								for (int i = 0; i < array.length(); i++) {
										try {
												String messageJsonStr = array.get(i).toString();
												Message message = mGson.fromJson(messageJsonStr, Message.class);
												// Messages with a non-empty hash replace any stored
												// rows carrying the same hash. For example, a local
												// row with hash h and two parts gives its parts and
												// part data to the incoming message, and is then
												// deleted, so after the upsert one row with hash h
												// remains.
												if (message.getHash() != null && !"".equals(message.getHash())) {
														RealmResults<Message> storedMessages = mRealm.where(Message.class).equalTo("hash", message.getHash()).findAll();
														if (storedMessages != null) {
																if (storedMessages.size() > 0) {
																		for (Message storedMessage : storedMessages) {
																				if (storedMessage != null) {
																						if (storedMessage.getParts() != null) {
																								RealmList<MessageParts> mMessageParts = new RealmList<>();
																								mMessageParts.addAll(storedMessage.getParts());
																								message.setParts(mMessageParts);
																						}
																						message.setMessageParts(storedMessage);
																				}
																		}
																}
																storedMessages.deleteAllFromRealm();
														}
												}
												// The check looks for the substring anywhere in the
												// raw JSON; the parts array is then parsed into the
												// message, and when it yields request data a Request
												// row is filled from it and upserted as well.
												if (messageJsonStr.contains("parts")) {
														JSONObject obj = new JSONObject(messageJsonStr);
														Message.parseMessageParts(message, obj.optJSONArray("parts"));
														if (message.getMessagePartsRequest() != null) {
																Request request = new Request();
																request.fillFromParts(message.getMessagePartsRequest());
																mRealm.copyToRealmOrUpdate(request);
														}
												}
												// The reply is attached only when a MessageReply
												// with the same _id is already stored; otherwise the
												// message is saved without a reply object.
												if (messageJsonStr.contains("reply_for")) {
														JSONObject reply = new JSONObject(messageJsonStr);
														reply = reply.optJSONObject("reply_for");
														if (reply != null) {
																MessageReply messageReply = mGson.fromJson(reply.toString(), MessageReply.class);
																if (messageReply != null) {
																		MessageReply realmReply = mRealm.where(MessageReply.class).equalTo("_id", messageReply.getId()).findFirst();
																		if (realmReply != null) {
																				if (reply.toString().contains("parts")) {
																						JSONObject object = new JSONObject(reply.toString());
																						JSONArray replyParts = object.optJSONArray("parts");
																						if (replyParts != null) {
																								MessageReply.parseMessageParts(messageReply, replyParts);
																						}
																				}
																				message.setReplyMessage(messageReply);
																		}
																}
														}
												}

												// Upsert by primary key, so an element that repeats
												// an already stored id overwrites that row rather
												// than adding another.
												mRealm.copyToRealmOrUpdate(message);
												// Ends as the last element that stored without
												// error; it stays null when the array is empty or
												// every element failed.
												lastMessage = message;
										} catch (Exception e) {
												// A failure skips only this element. The rest
												// of the batch is still saved.
												e.printStackTrace();
										}
								}

								// The commit runs even when some elements were skipped, saving
								// everything processed before and after them.
								mRealm.commitTransaction();

								// Global flag set for each received batch, including an empty one.
								PrivilixApplication.newMessage = true;
								// Listeners are called directly with the stored message instead of
								// through sendEventToListeners, which would pass null.
								if (callbacks != null && callbacks.size() != 0) {
										for (SocketEventListener mCallback :  callbacks) {
												mCallback.onMessage(lastMessage);
										}
								}
								mRealm.close();
						}
				});



				// Marks every stored message whose status_new is created as seen; listeners are
				// not notified of this change.
				socket.on("messages_viewed", args ->
				{
						Log.d(TAG, "MESSAGES_VIEWED");
						Realm realm = Realm.getDefaultInstance();
						RealmResults<Message> messages = realm.where(Message.class).equalTo("status_new", "created").findAll();
						Log.d(TAG, "MESSAGES_VIEWED messages.size() " + messages.size());
						// A transaction is opened only when at least one row needs updating.
						if (messages.size() != 0) {
								if (!realm.isInTransaction()) {
										realm.beginTransaction();
								}
								for (Message message : messages) {
										message.setStatusNew("seen");
										Log.d(TAG, "MESSAGES_VIEWED messages SEEN");
								}
								realm.commitTransaction();
						}
						realm.close();
				});

				// СОБЫТИЯ, КОТОРЫЕ ТОЛЬКО ЛОГИРУЮТСЯ
				socket.on("place", args -> Log.d(TAG, "PLACE"));
				// These events are only logged here; their names come back through the
				// acknowledgement classes below, which route them to onMessage(null).
				socket.on("bank_card", args -> Log.d(TAG, "BANK_CARD"));
				socket.on("fly_tickets", args -> Log.d(TAG, "FLY_TICKETS"));
				socket.on("hotels", args -> Log.d(TAG, "HOTELS"));
				socket.on("fly_tickets_v3", args -> Log.d(TAG, "FLY_TICKETS3"));
				socket.on("sticker", args -> Log.d(TAG, "STICKER"));
				socket.on("transfer", args -> Log.d(TAG, "TRANSFER"));
				socket.on("rc_transport", args -> Log.d(TAG, "TRANSPORT"));
				socket.on("rc_delivery_bag", args -> Log.d(TAG, "DELIVERY_BAG"));
				socket.on("rc_meeting_room_reservation", args -> Log.d(TAG, "MEETING_ROOM"));
				socket.on("rc_plenary_meeting", args -> Log.d(TAG, "PLENARY_MEETING"));
				socket.on("rc_location", args -> Log.d(TAG, "LOCATION"));
				socket.on("delivery", args -> Log.d(TAG, "DELIVERY"));


				// ЛАЙК
				socket.on("message:like", args ->
				{
						Log.d(TAG, "LIKE");
						// Runs the same merge-and-store pipeline as the message handler on the
						// array in the second argument, so a liked message replaces its stored
						// copy and listeners get the last message stored.
						if (args.length != 0) {
								Gson mGson = new GsonBuilder()
										.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
										.create();
								Message lastMessage = null;
								Realm mRealm = Realm.getDefaultInstance();
								if (!mRealm.isInTransaction()) {
										mRealm.beginTransaction();
								}
								JSONArray array = (JSONArray) args[1];
								for (int i = 0; i < array.length(); i++) {
										try {
												String messageJsonStr = array.get(i).toString();
												Message message = mGson.fromJson(messageJsonStr, Message.class);
												if (message.getHash() != null && !"".equals(message.getHash())) {
														RealmResults<Message> storedMessages = mRealm.where(Message.class).equalTo("hash", message.getHash()).findAll();
														if (storedMessages != null) {
																if (storedMessages.size() > 0) {
																		for (Message storedMessage : storedMessages) {
																				if (storedMessage != null) {
																						if (storedMessage.getParts() != null) {
																								RealmList<MessageParts> mMessageParts = new RealmList<>();
																								mMessageParts.addAll(storedMessage.getParts());
																								message.setParts(mMessageParts);
																						}
																						message.setMessageParts(storedMessage);
																				}
																		}
																}

																storedMessages.deleteAllFromRealm();
														}
												}
												if (messageJsonStr.contains("parts")) {
														JSONObject obj = new JSONObject(messageJsonStr);
														Message.parseMessageParts(message, obj.optJSONArray("parts"));
														if (message.getMessagePartsRequest() != null) {
																Request request = new Request();
																request.fillFromParts(message.getMessagePartsRequest());
																mRealm.copyToRealmOrUpdate(request);
														}
												}
												if (messageJsonStr.contains("reply_for")) {
														JSONObject reply = new JSONObject(messageJsonStr);
														reply = reply.optJSONObject("reply_for");
														if (reply != null) {
																MessageReply messageReply = mGson.fromJson(reply.toString(), MessageReply.class);
																if (messageReply != null) {
																		MessageReply realmReply = mRealm.where(MessageReply.class).equalTo("_id", messageReply.getId()).findFirst();
																		if (realmReply != null) {
																				if (reply.toString().contains("parts")) {
																						JSONObject object = new JSONObject(reply.toString());
																						JSONArray replyParts = object.optJSONArray("parts");
																						if (replyParts != null) {
																								MessageReply.parseMessageParts(messageReply, replyParts);
																						}
																				}
																				message.setReplyMessage(messageReply);
																		}
																}
														}
												}

												mRealm.copyToRealmOrUpdate(message);
												lastMessage = message;
										} catch (Exception e) {
												e.printStackTrace();
										}
								}

								mRealm.commitTransaction();

								PrivilixApplication.newMessage = true;
								if (callbacks != null && callbacks.size() != 0) {
										for (SocketEventListener mCallback : callbacks) {
												mCallback.onMessage(lastMessage);
										}
								}
								mRealm.close();
						}
				});


				socket.on("message:dislike", args ->
				{
						Log.d(TAG, "DISLIKE");
						// Mirrors the like handler: each element of the second argument is merged
						// with stored rows by hash, upserted in one transaction, and the last
						// stored message is passed to onMessage.
						if (args.length != 0) {
								Gson mGson = new GsonBuilder()
										.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
										.create();
								Message lastMessage = null;
								Realm mRealm = Realm.getDefaultInstance();
								if (!mRealm.isInTransaction()) {
										mRealm.beginTransaction();
								}

								JSONArray array = (JSONArray) args[1];
								for (int i = 0; i < array.length(); i++) {
										try {
												String messageJsonStr = array.get(i).toString();
												Message message = mGson.fromJson(messageJsonStr, Message.class);
												if (message.getHash() != null && !"".equals(message.getHash())) {
														RealmResults<Message> storedMessages = mRealm.where(Message.class).equalTo("hash", message.getHash()).findAll();
														if (storedMessages != null) {
																if (storedMessages.size() > 0) {
																		for (Message storedMessage : storedMessages) {
																				if (storedMessage != null) {
																						if (storedMessage.getParts() != null) {
																								RealmList<MessageParts> mMessageParts = new RealmList<>();
																								mMessageParts.addAll(storedMessage.getParts());
																								message.setParts(mMessageParts);
																						}
																						message.setMessageParts(storedMessage);
																				}
																		}
																}

																storedMessages.deleteAllFromRealm();
														}
												}
												if (messageJsonStr.contains("parts")) {
														JSONObject obj = new JSONObject(messageJsonStr);
														Message.parseMessageParts(message, obj.optJSONArray("parts"));
														if (message.getMessagePartsRequest() != null) {
																Request request = new Request();
																request.fillFromParts(message.getMessagePartsRequest());
																mRealm.copyToRealmOrUpdate(request);
														}
												}
												if (messageJsonStr.contains("reply_for")) {
														JSONObject reply = new JSONObject(messageJsonStr);
														reply = reply.optJSONObject("reply_for");
														if (reply != null) {
																MessageReply messageReply = mGson.fromJson(reply.toString(), MessageReply.class);
																if (messageReply != null) {
																		MessageReply realmReply = mRealm.where(MessageReply.class).equalTo("_id", messageReply.getId()).findFirst();
																		if (realmReply != null) {
																				if (reply.toString().contains("parts")) {
																						JSONObject object = new JSONObject(reply.toString());
																						JSONArray replyParts = object.optJSONArray("parts");
																						if (replyParts != null) {
																								MessageReply.parseMessageParts(messageReply, replyParts);
																						}
																				}
																				message.setReplyMessage(messageReply);
																		}
																}
														}
												}

												mRealm.copyToRealmOrUpdate(message);
												lastMessage = message;
										} catch (Exception e) {
												e.printStackTrace();
										}
								}
								mRealm.commitTransaction();
								PrivilixApplication.newMessage = true;
								if (callbacks != null && callbacks.size() != 0) {
										for (SocketEventListener mCallback : callbacks) {
												mCallback.onMessage(lastMessage);
										}
								}
								mRealm.close();
						}
				});

				// ПРИХОД СОБЫТИЯ ТЕКСТ ВВОДЯТСЯ
				socket.on("typing", args ->
				{
						// Forwarded to onTyping; no payload is read.
						Log.d(TAG, "TYPING");
						sendEventToListeners("typing");
				});
				// ИЗМЕНЕНИЯ В ОБРАЩЕНИИ
				socket.on("discussion_updated", args ->
				{
						// Forwarded to onDiscussionUpdated.
						Log.d(TAG, "DISCUSSION_UPDATED");
						sendEventToListeners("discussion_updated");
				});
				// НАЧАЛО ОБРАЩЕНИЯ
				socket.on("discussion_start", args ->
				{
						// Routed to onMessage(null) by sendEventToListeners, which treats a
						// started discussion like a new message.
						Log.d(TAG, "DISCUSSION_START");
						sendEventToListeners("discussion_start");
				});
				// ПРИХОД КАРТОЧКИ ЗАКАЗА
				socket.on("new_request_event", args ->
				{
						// Forwarded to onNewCards.
						Log.d(TAG, "NEW_CARDS");
						sendEventToListeners("new_request_event");
				});

				// СООБЩЕНИЕ УДАЛЕНО
				socket.on("delete_message", args -> Log.d(TAG, "DELETE_MESSAGE"));


				// СООБЩЕНИЕ ОБНОВЛЕНО
				socket.on("update_message", args ->
				{
						Log.d(TAG, "UPDATE_MESSAGE");
						// Reads only the first element of the array in the first argument, unlike
						// the message handler, and stores it as the new version of a message.
						if (args.length != 0) {
								Gson mGson = new GsonBuilder()
										.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
										.create();
								Message message;
								JSONArray array = (JSONArray) args[0];
								Realm realm = Realm.getDefaultInstance();
								if (!realm.isInTransaction()) {
										realm.beginTransaction();
								}
								try {
										// Only index 0 is processed; further elements in the same
										// update are ignored.
										String messageJsonStr = array.get(0).toString();

										message = mGson.fromJson(messageJsonStr, Message.class);
										// Stored rows sharing the hash pass on their parts and are
										// deleted before the updated copy is written.
										if (message.getHash() != null && !"".equals(message.getHash())) {
												RealmResults<Message> messages = realm.where(Message.class).equalTo("hash", message.getHash()).findAll();
												if (messages != null) {
														if (messages.size() > 0) {
																for (Message storedMessage : messages) {
																		if (storedMessage != null) {
																				if (storedMessage.getParts() != null) {
																						RealmList<MessageParts> mMessageParts = new RealmList<>();
																						mMessageParts.addAll(storedMessage.getParts());
																						message.setParts(mMessageParts);
																				}
																				message.setMessageParts(storedMessage);
																		}
																}
														}
														messages.deleteAllFromRealm();
												}
										}
										// No Request row is created from the parts here, unlike
										// the message and like handlers.
										if (messageJsonStr.contains("parts")) {
												JSONObject obj = new JSONObject(messageJsonStr);
												Message.parseMessageParts(message, obj.optJSONArray("parts"));
										}
										if (messageJsonStr.contains("reply_for")) {
												JSONObject reply = new JSONObject(messageJsonStr);
												reply = reply.optJSONObject("reply_for");
												if (reply != null) {
														MessageReply messageReply = mGson.fromJson(reply.toString(), MessageReply.class);
														if (messageReply != null) {
																MessageReply realmReply = realm.where(MessageReply.class).equalTo("_id", messageReply.getId()).findFirst();
																if (realmReply != null) {
																		if (reply.toString().contains("parts")) {
																				JSONObject object = new JSONObject(reply.toString());
																				JSONArray replyParts = object.optJSONArray("parts");
																				if (replyParts != null) {
																						MessageReply.parseMessageParts(messageReply, replyParts);
																				}
																		}
																		message.setReplyMessage(messageReply);
																}
														}
												}
										}

										realm.copyToRealmOrUpdate(message);
								} catch (JsonSyntaxException | JSONException e) {
										e.printStackTrace();
								}
								// The commit runs whether or not parsing succeeded; listeners are
								// notified after the Realm is closed.
								realm.commitTransaction();
								realm.close();
								sendEventToListeners("update_message");
						}
				});
				// Only logged.
				socket.on("update_message_confirmation", args -> Log.d(TAG, "UPDATE_MESSAGE_CONFIRMATION"));
				socket.on("client_updated", args ->
				{
						Log.d(TAG, "UPDATE_CLIENT");
						// Forwarded to onClientUpdated.
						sendEventToListeners("client_updated");
				});


				// Manager settings: reconnection enabled, effectively unlimited attempts, 5 s
				// between them, matching the options given in the constructor.
				socket.io()
						.reconnection(true)
						.reconnectionAttempts(Integer.MAX_VALUE)
						.reconnectionDelay(5000);

				// Connecting comes after all handlers are registered, so no early server event
				// arrives without a handler.
				socket.connect();
				Log.d("qw", "q");
		}


		// ЗАКРЫТИЕ СОКЕТА
		public void closeSocket() {
				// Safe to call while the socket is null; deleteInstance relies on this.
				if (socket != null) {
						socket.close();
				}
		}


		// ПРОВЕРКА ПОДКЛЮЧЕНИЯ СОКЕТА
		public boolean isConnected() {
				// False while the socket is null, which sends most outgoing methods down their
				// offline branch.
				return socket != null && socket.connected();
		}


		// ТИПЫ ОТПРАВКИ СОБЫТИЯ С СЕРВЕРА
		private void sendEventToListeners(String event) {
				// Maps a server event name to a listener method and calls it on every listener in
				// list order. For example, place, sticker and discussion_start go to
				// onMessage(null), bot:message:status passes botStatus, and messages_seen calls
				// onSeen; a name matching no branch calls nothing.
				if (callbacks != null && callbacks.size() != 0) {

						for (SocketEventListener mCallback : callbacks) {
								if (Socket.EVENT_CONNECT.equals(event)) {
										mCallback.onConnect();
								} else if ("socket_configured".equals(event)) {
										mCallback.onConfigured();
								} else if ("unauthorized".equals(event)) {
										mCallback.onUnauthorized();
								} else if ("client_updated".equals(event)) {
										mCallback.onClientUpdated();
								} else if (Socket.EVENT_DISCONNECT.equals(event)) {
										mCallback.onDisconnect();
								} else if ("typing".equals(event)) {
										mCallback.onTyping();
								} else if ("new_request_event".equals(event)) {
										mCallback.onNewCards();
								} else if ("disconnect_reason".equals(event)) {
										mCallback.onDisconnectReason();
								} else if ("discussion_updated".equals(event)) {
										mCallback.onDiscussionUpdated();
								} else if ("message".equals(event) || "bank_card".equals(event) || "fly_tickets".equals(event) ||
										"fly_tickets_v3".equals(event) || "hotels".equals(event) || "sticker".equals(event) ||
										"place".equals(event) || "transfer".equals(event) || "rc_transport".equals(event) ||
										"rc_meeting_room_reservation".equals(event) || "rc_delivery_bag".equals(event) ||
										"rc_location".equals(event) || "delivery".equals(event) || "message:like".equals(event) ||
										"message:dislike".equals(event) || "discussion_start".equals(event) || "rc_plenary_meeting".equals(event)) {
										mCallback.onMessage(null);
								} else if ("bot:message:status".equals(event)) {
										mCallback.onMessageBotStatus(botStatus);
								} else if ("messages_seen".equals(event)) {
										mCallback.onSeen();
								}
						}

				}
		}


		// ОБНОВЛЕНИЕ СЧЁТЧИКА ЧАТА У СЛУШАТЕЛЕЙ
		public void updateChatCountCallback() {
				// Each listener's exception is swallowed, so one failing listener does not stop
				// the remaining ones from being updated.
				if (callbacks != null && callbacks.size() != 0) {
						for (SocketEventListener mCallback : callbacks) {
								try {
										mCallback.updateChatCountCallback();
								} catch (final Exception e) {
								}
						}
				}
		}


		// ВЫЙТИ ИЗ АККАУНТА
		public void logout() {
				// Emitted only while connected; nothing is queued when offline.
				if (isConnected()) {
						socket.emit("log_out");
				}
		}


		// РЕГИСТРАЦИЯ/СОЗДАНИЕ ТОКЕНА УСТРОЙСТВА
		public void registrationDevice(String token) {
				// Sends a payload such as {"device_token": token, "device_platform": "android"};
				// when offline the registration is dropped rather than stored.
				if (isConnected()) {
						try {
								JSONObject jsonPartsObject = new JSONObject();
								jsonPartsObject.put("device_token", token);
								jsonPartsObject.put("device_platform", "android");
								socket.emit("register_device", jsonPartsObject);
						} catch (JSONException e) {
								e.printStackTrace();
						}
				}
		}


		// НАЧАЛО ОБРАЩЕНИЯ ЗАДАННОГО ТИПА
		public void startDiscussion(int type_id) {
				// Emits discussion_start with the given type id; the server's reply arrives
				// through the discussion_start handler above.
				if (isConnected()) {
						try {
								JSONObject json = new JSONObject();
								json.put("discussion_type_id", type_id);
								socket.emit("discussion_start", json);
						} catch (JSONException e) {
								e.printStackTrace();
						}
				}
		}


		// ОТПРАВКА СООБЩЕНИЙ
		public void sendMessage(Message message, int discussion_id, int discussion_type_id) {
				// Payload carries content, hash, time-zone meta and language; discussion_id -1
				// means no discussion, so both discussion fields are left out. The server echo
				// goes to MessageAck, which replaces the local row with the same hash; when
				// offline the message is handed to the offline store instead.
				if (isConnected()) {
						try {
								JSONObject jsonMessageParts = new JSONObject();
								jsonMessageParts.put("content", message.getContent());
								jsonMessageParts.put("hash", message.getHash());
								jsonMessageParts.put("meta", SendMessagesUtils.getTimeZoneObject());
								jsonMessageParts.put("lang", AppStorage.getLanguage(context));
								if (discussion_id != -1) {
										jsonMessageParts.put("discussion_id", discussion_id);
										jsonMessageParts.put("discussion_type_id", discussion_type_id);
								}
								// reply_for is added only for a reply with a non-empty id.
								if (message.getReplyMessage() != null && !"".equals(message.getReplyMessage().getId())) {
										jsonMessageParts.put("reply_for", message.getReplyMessage().getId());
								}
								socket.emit("message", jsonMessageParts, new MessageAck());
						} catch (JSONException e) {
								e.printStackTrace();
						}
				} else {
						SendMessagesUtils.saveMessageWithoutInternet(message, context);
				}
		}


		// ОТПРАВКА ЛАЙКОВ
		public void sendLikeMessage(Message message, boolean isLike) {
				// Event name follows the flag: true emits message:like, false message:dislike,
				// both with the message id only; offline, the whole message goes to the offline
				// store.
				if (isConnected()) {
						try {
								JSONObject jsonMessageParts = new JSONObject();
								jsonMessageParts.put("message_id", message.getId());
								socket.emit(isLike ? "message:like" : "message:dislike", jsonMessageParts, new MessageAck());
						} catch (JSONException e) {
								e.printStackTrace();
						}
				} else {
						SendMessagesUtils.saveMessageWithoutInternet(message, context);
				}
		}

		/**
		 * comment is optional and omitted when null; unlike the send methods, nothing is stored
		 * when offline.
		 */
		public void sendFeedbackMessage(String idMessage, String type, String comment) {
				if (isConnected()) {
						try {
								JSONObject jsonMessageParts = new JSONObject();
								jsonMessageParts.put("message_id", idMessage);
								jsonMessageParts.put("selected_answer", type);
								if (comment != null) {
										jsonMessageParts.put("comment", comment);
								}
								socket.emit("message:feedback", jsonMessageParts, new MessageAck());
						} catch (JSONException e) {
								e.printStackTrace();
						}
				}
		}

		// ОТПРАВКА СООБЩЕНИЙ ДЛЯ БОТА
		public void sendBotMessage(Message message, String action, String type) {
				// Same payload as sendMessage without discussion fields, plus recipient bot, the
				// message type and the intent; the echo is handled by MessageAck.
				if (isConnected()) {
						try {
								JSONObject jsonMessageParts = new JSONObject();
								jsonMessageParts.put("content", message.getContent());
								jsonMessageParts.put("hash", message.getHash());
								jsonMessageParts.put("meta", SendMessagesUtils.getTimeZoneObject());
								jsonMessageParts.put("lang", AppStorage.getLanguage(context));
								if (message.getReplyMessage() != null && !"".equals(message.getReplyMessage().getId())) {
										jsonMessageParts.put("reply_for", message.getReplyMessage().getId());
								}
								jsonMessageParts.put("recipient", "bot");
								jsonMessageParts.put("message_type", type);
								jsonMessageParts.put("intent", action);
								socket.emit("message", jsonMessageParts, new MessageAck());
						} catch (JSONException e) {
								e.printStackTrace();
						}
				} else {
						SendMessagesUtils.saveMessageWithoutInternet(message, context);
				}
		}


		// ОТПРАВКА НАМЕРЕНИЯ ДЛЯ БОТА
		public void sendNewBotMessage(Message message, String action) {
				// Sends an ai:intent request using the key message rather than content, with
				// actions holding one object, e.g. [{"intent": action}].
				if (isConnected()) {
						try {
								JSONObject jsonMessageParts = new JSONObject();
								jsonMessageParts.put("hash", message.getHash());
								jsonMessageParts.put("message", message.getContent());
								jsonMessageParts.put("meta", SendMessagesUtils.getTimeZoneObject());
								jsonMessageParts.put("lang", AppStorage.getLanguage(context));
								JSONArray jsonArray = new JSONArray();
								JSONObject jobject = new JSONObject();
								jobject.put("intent", action);
								jsonArray.put(jobject);
								jsonMessageParts.put("actions", jsonArray);
								socket.emit("ai:intent", jsonMessageParts, new MessageAck());
								// The saved button selection is cleared only after a successful
								// emit; an offline call or a JSON error keeps it.
								AppStorage.saveSelectedAtmButton(context, "");
						} catch (JSONException e) {
								e.printStackTrace();
						}
				} else {
						SendMessagesUtils.saveMessageWithoutInternet(message, context);
				}
		}


		// ОТПРАВКА ЗАПРОСА ПОГОДЫ ДЛЯ БОТА
		public void sendWeatherMessage(Message message, String action, String local_date, int city_id) {
				// Like sendNewBotMessage, but the action carries params, e.g. {"intent": action,
				// "params": {"local_date": local_date, "city_id": city_id}}.
				if (isConnected()) {
						try {
								JSONObject jsonMessageParts = new JSONObject();
								jsonMessageParts.put("hash", message.getHash());
								jsonMessageParts.put("message", message.getContent());
								jsonMessageParts.put("meta", SendMessagesUtils.getTimeZoneObject());
								jsonMessageParts.put("lang", AppStorage.getLanguage(context));
								JSONArray jsonArray = new JSONArray();
								JSONObject jobject = new JSONObject();
								jobject.put("intent", action);
								JSONObject jobject1 = new JSONObject();
								jobject1.put("local_date", local_date);
								jobject1.put("city_id", city_id);
								jobject.put("params", jobject1);
								jsonArray.put(jobject);
								jsonMessageParts.put("actions", jsonArray);
								socket.emit("ai:intent", jsonMessageParts, new MessageAck());
								AppStorage.saveSelectedAtmButton(context, "");
						} catch (JSONException e) {
								e.printStackTrace();
						}
				} else {
						SendMessagesUtils.saveMessageWithoutInternet(message, context);
				}
		}


		// ОТПРАВКА МЕСТА БОТУ
		public void sendBotAtmPlace(Message message, JSONObject meta, String action) {
				// The caller's meta replaces the time-zone meta used elsewhere and is omitted when
				// null.
				if (isConnected()) {
						try {
								JSONObject jsonMessageParts = new JSONObject();
								jsonMessageParts.put("hash", message.getHash());
								jsonMessageParts.put("message", message.getContent());
								jsonMessageParts.put("lang", AppStorage.getLanguage(context));
								if (meta != null) {
										jsonMessageParts.put("meta", meta);
								}
								JSONArray jsonArray = new JSONArray();
								JSONObject jobject = new JSONObject();
								jobject.put("intent", action);
								jsonArray.put(jobject);
								jsonMessageParts.put("actions", jsonArray);
								socket.emit("ai:intent", jsonMessageParts, new MessageAck());
								AppStorage.saveSelectedAtmButton(context, "");
						} catch (JSONException e) {
								e.printStackTrace();
						}
				} else {
						SendMessagesUtils.saveMessageWithoutInternet(message, context);
				}
		}


		// ОТПРАВКА МЕСТА БОТУ ПО ХЭШУ СООБЩЕНИЯ
		public void sendBotAtmPlace(String hash, String message, JSONObject meta, String action) {
				// Variant keyed by hash: when offline, the stored message with that hash is looked
				// up and queued, and nothing is queued if no row matches.
				if (isConnected()) {
						try {
								JSONObject jsonMessageParts = new JSONObject();
								jsonMessageParts.put("hash", hash);
								jsonMessageParts.put("message", message);
								jsonMessageParts.put("lang", AppStorage.getLanguage(context));
								if (meta != null) {
										jsonMessageParts.put("meta", meta);
								}
								JSONArray jsonArray = new JSONArray();
								JSONObject jobject = new JSONObject();
								jobject.put("intent", action);
								jsonArray.put(jobject);
								jsonMessageParts.put("actions", jsonArray);
								socket.emit("ai:intent", jsonMessageParts, new MessageAck());
								AppStorage.saveSelectedAtmButton(context, "");
						} catch (JSONException e) {
								e.printStackTrace();
						}
				} else {
						Realm realm = Realm.getDefaultInstance();
						Message message1 = realm.where(Message.class).equalTo("hash", hash).findFirst();
						if (message1 != null) {
								SendMessagesUtils.saveMessageWithoutInternet(message1, context);
						}
						realm.close();
				}
		}


		// ОТПРАВКА МЕСТА В МАРКЕТПЛЕЙС
		public void sendAtmPlace(Message message, JSONObject meta) {
				// In org.json, putting null removes the key, so the payload has no attachments
				// field, and no meta field when meta is null.
				if (isConnected()) {
						try {
								JSONObject jsonMessageParts = new JSONObject();
								jsonMessageParts.put("content", message.getContent());
								jsonMessageParts.put("attachments", null);
								jsonMessageParts.put("meta", meta);
								jsonMessageParts.put("hash", message.getHash());
								jsonMessageParts.put("lang", AppStorage.getLanguage(context));
								socket.emit("marketplace:places", jsonMessageParts, new MessageAck());
						} catch (JSONException e) {
								e.printStackTrace();
						}
				} else {
						SendMessagesUtils.saveMessageWithoutInternet(message, context);
				}
		}


		// СОЗДАНИЕ СООБЩЕНИЯ С МЕСТОМ
		public void sendPlace(Message message, int discussion_id, int discussion_type_id) {
				// Same payload shape as sendMessage without reply_for; PlaceAck lets DatabaseUtils
				// store the server's result.
				if (isConnected()) {
						try {
								JSONObject jsonMessageParts = new JSONObject();
								jsonMessageParts.put("content", message.getContent());
								jsonMessageParts.put("hash", message.getHash());
								jsonMessageParts.put("meta", SendMessagesUtils.getTimeZoneObject());
								jsonMessageParts.put("lang", AppStorage.getLanguage(context));
								if (discussion_id != -1) {
										jsonMessageParts.put("discussion_id", discussion_id);
										jsonMessageParts.put("discussion_type_id", discussion_type_id);
								}
								socket.emit("place", jsonMessageParts, new PlaceAck());
						} catch (JSONException e) {
								e.printStackTrace();
						}
				} else {
						SendMessagesUtils.saveMessageWithoutInternet(message, context);
				}
		}


		// ПОПЫТКА ОТПРАВИТЬ СООБЩЕНИЕ С КАРТОЙ
		public void sendBankCard(Message message, int discussion_id, int discussion_type_id) {
				// Content comes from the bank part's JSON content, so the message needs that part
				// set before calling.
				if (isConnected()) {
						try {
								JSONObject jsonMessageParts = new JSONObject();
								jsonMessageParts.put("content", message.getMessagePartsBank().getJsonContent());
								jsonMessageParts.put("hash", message.getHash());
								jsonMessageParts.put("meta", SendMessagesUtils.getTimeZoneObject());
								jsonMessageParts.put("lang", AppStorage.getLanguage(context));
								if (discussion_id != -1) {
										jsonMessageParts.put("discussion_id", discussion_id);
										jsonMessageParts.put("discussion_type_id", discussion_type_id);
								}
								socket.emit("bank_card", jsonMessageParts, new BankCardAck());
								AppStorage.saveSelectedAtmButton(context, "");
						} catch (JSONException e) {
								e.printStackTrace();
						}
				} else {
						SendMessagesUtils.saveMessageWithoutInternet(message, context);
				}
		}


		// ПОПЫТКА ОТПРАВИТЬ/ЗАПРОСИТЬ ИНФОРМАЦИЮ О БИЛЕТАХ
		public void sendFlyTickets(Message message, JSONObject data) {
				// The caller's search data becomes the content; FlyTicketAck stores the response
				// when it contains a message object.
				if (isConnected()) {
						try {
								JSONObject jsonMessageParts = new JSONObject();
								jsonMessageParts.put("content", data);
								jsonMessageParts.put("hash", message.getHash());
								jsonMessageParts.put("meta", SendMessagesUtils.getTimeZoneObject());
								jsonMessageParts.put("lang", AppStorage.getLanguage(context));
								socket.emit("fly_tickets", jsonMessageParts, new FlyTicketAck());
								AppStorage.saveSelectedAtmButton(context, "");
						} catch (JSONException e) {
								e.printStackTrace();
						}
				} else {
						SendMessagesUtils.saveMessageWithoutInternet(message, context);
				}
		}


		// ПОПЫТКА ОТПРАВИТЬ/ЗАПРОСИТЬ ИНФОРМАЦИЮ О БИЛЕТАХ (fly_tickets_v3)
		public void sendFlyTickets3(Message message, JSONObject data) {
				// Same as sendFlyTickets but emitted as fly_tickets_v3, sharing the same
				// acknowledgement handler.
				if (isConnected()) {
						try {
								JSONObject jsonMessageParts = new JSONObject();
								jsonMessageParts.put("content", data);
								jsonMessageParts.put("hash", message.getHash());
								jsonMessageParts.put("meta", SendMessagesUtils.getTimeZoneObject());
								jsonMessageParts.put("lang", AppStorage.getLanguage(context));
								socket.emit("fly_tickets_v3", jsonMessageParts, new FlyTicketAck());
								AppStorage.saveSelectedAtmButton(context, "");
						} catch (JSONException e) {
								e.printStackTrace();
						}
				} else {

						SendMessagesUtils.saveMessageWithoutInternet(message, context);
				}
		}


		// ЗАПРОСИТЬ ИНФОРМАЦИЮ ОБ ОТЕЛЕ
		public void sendHotelTickets(Message message, JSONObject data) {
				// Emits hotels with the caller's data; HotelTicketAck processes the response.
				if (isConnected()) {
						try {
								JSONObject jsonMessageParts = new JSONObject();
								jsonMessageParts.put("content", data);
								jsonMessageParts.put("hash", message.getHash());
								jsonMessageParts.put("meta", SendMessagesUtils.getTimeZoneObject());
								jsonMessageParts.put("lang", AppStorage.getLanguage(context));
								socket.emit("hotels", jsonMessageParts, new HotelTicketAck());
								AppStorage.saveSelectedAtmButton(context, "");
						} catch (JSONException e) {
								e.printStackTrace();
						}
				} else {
						SendMessagesUtils.saveMessageWithoutInternet(message, context);
				}
		}


		// ЗАПРОСИТЬ ИНФОРМАЦИЮ О РЕСТОРАНЕ
		public void sendRestaurantTickets(Message message, JSONObject data) {
				// Emits restaurants; RestaurantTicketAck handles the response.
				if (isConnected()) {
						try {
								JSONObject jsonMessageParts = new JSONObject();
								jsonMessageParts.put("content", data);
								jsonMessageParts.put("hash", message.getHash());
								jsonMessageParts.put("meta", SendMessagesUtils.getTimeZoneObject());
								jsonMessageParts.put("lang", AppStorage.getLanguage(context));
								socket.emit("restaurants", jsonMessageParts, new RestaurantTicketAck());
								AppStorage.saveSelectedAtmButton(context, "");
						} catch (JSONException e) {
								e.printStackTrace();
						}
				} else {
						SendMessagesUtils.saveMessageWithoutInternet(message, context);
				}
		}


		// ОТПРАВИТЬ ПЕРЕВОД
		public void sendTransfer(Message message) {
				// Content comes from the transfer part's JSON content; meta carries only the
				// default time-zone id, e.g. {"timezone_name": "Europe/Berlin"}.
				if (isConnected()) {
						try {
								JSONObject jsonMessageParts = new JSONObject();
								jsonMessageParts.put("content", message.getMessagePartsTransfer().getJsonContent());
								jsonMessageParts.put("hash", message.getHash());
								jsonMessageParts.put("lang", AppStorage.getLanguage(context));
								JSONObject meta = new JSONObject();
								meta.put("timezone_name", TimeZone.getDefault().getID());
								jsonMessageParts.put("meta", meta);
								socket.emit("transfer", jsonMessageParts, new TransferAck());
								AppStorage.saveSelectedAtmButton(context, "");
						} catch (JSONException e) {
								e.printStackTrace();
						}
				} else {
						SendMessagesUtils.saveMessageWithoutInternet(message, context);
				}
		}


		// ОТПРАВИТЬ ПЕРЕВОД ИЗ НОВОГО ЭКРАНА ПЕРЕВОДА
		public void sendNewTransfer(Message message) {
				// Builds the same payload as sendTransfer(Message) and uses the same TransferAck.
				if (isConnected()) {
						try {
								JSONObject jsonMessageParts = new JSONObject();
								jsonMessageParts.put("content", message.getMessagePartsTransfer().getJsonContent());
								jsonMessageParts.put("hash", message.getHash());
								jsonMessageParts.put("lang", AppStorage.getLanguage(context));
								JSONObject meta = new JSONObject();
								meta.put("timezone_name", TimeZone.getDefault().getID());
								jsonMessageParts.put("meta", meta);
								socket.emit("transfer", jsonMessageParts, new TransferAck());
								AppStorage.saveSelectedAtmButton(context, "");
						} catch (JSONException e) {
								e.printStackTrace();
						}
				} else {
						SendMessagesUtils.saveMessageWithoutInternet(message, context);
				}
		}


		// ОТПРАВИТЬ ПЕРЕВОД С ГОТОВЫМ СОДЕРЖИМЫМ
		public void sendTransfer(Message message, JSONObject data) {
				// Overload taking ready-made content instead of reading it from the message's
				// transfer part.
				if (isConnected()) {
						try {
								JSONObject jsonMessageParts = new JSONObject();
								jsonMessageParts.put("content", data);
								jsonMessageParts.put("hash", message.getHash());
								jsonMessageParts.put("lang", AppStorage.getLanguage(context));
								JSONObject meta = new JSONObject();
								meta.put("timezone_name", TimeZone.getDefault().getID());
								jsonMessageParts.put("meta", meta);
								socket.emit("transfer", jsonMessageParts, new TransferAck());
								AppStorage.saveSelectedAtmButton(context, "");
						} catch (JSONException e) {
								e.printStackTrace();
						}
				} else {
						SendMessagesUtils.saveMessageWithoutInternet(message, context);
				}
		}


		// ОТПРАВИТЬ СТИКЕР
		public void sendSticker(Message message, int discussion_id, int discussion_type_id) {
				// The sticker key is sent in place of content; discussion fields follow the same
				// -1 rule as sendMessage.
				if (isConnected()) {
						try {
								JSONObject object = new JSONObject();
								object.put("sticker", message.getMessagePartsSticker().getKey());
								object.put("hash", message.getHash());
								object.put("lang", AppStorage.getLanguage(context));
								JSONObject meta = new JSONObject();
								meta.put("timezone_name", TimeZone.getDefault().getID());
								object.put("meta", meta);
								if (discussion_id != -1) {
										object.put("discussion_id", discussion_id);
										object.put("discussion_type_id", discussion_type_id);
								}
								socket.emit("sticker", object, new StickerAck());
								AppStorage.saveSelectedAtmButton(context, "");
						} catch (JSONException e) {
								e.printStackTrace();
						}
				} else {
						SendMessagesUtils.saveMessageWithoutInternet(message, context);
				}
		}


		// ЗАПРОС ТРАНСПОРТА
		public void sendMessageWithPart(Message message, JSONObject data, String socketMethod) {
				// The event name is chosen by the caller, while TransportAck reports rc_transport
				// to listeners whatever that name was.
				if (isConnected()) {
						try {
								JSONObject jsonMessageObject = new JSONObject();
								jsonMessageObject.put("content", data);
								jsonMessageObject.put("hash", message.getHash());
								jsonMessageObject.put("lang", AppStorage.getLanguage(context));
								JSONObject meta = new JSONObject();
								meta.put("timezone_name", TimeZone.getDefault().getID());
								jsonMessageObject.put("meta", meta);
								socket.emit(socketMethod, jsonMessageObject, new TransportAck());
								AppStorage.saveSelectedAtmButton(context, "");
						} catch (JSONException e) {
								e.printStackTrace();
						}
				} else {
						SendMessagesUtils.saveMessageWithoutInternet(message, context);
				}
		}


		// СООБЩАЕТ, ЧТО КЛИЕНТ ПЕЧАТАЕТ (НЕ ЧАЩЕ РАЗА В 2,5 СЕКУНДЫ)
		public void sendTyping() {
				// Throttles typing notices: calls at 0 s, 1 s and 3 s emit at 0 s and 3 s only.
				// The Handler needs a Looper on the calling thread, such as the main thread.
				if (isConnected() && isTypingEnable) {
						socket.emit("typing");
						isTypingEnable = false;
						new Handler().postDelayed(() -> isTypingEnable = true, 2500);
				}
		}


		// ИЗМЕНЕНЕ СТАТУСА ЧТО КЛИЕНТ УВИДИЛ
		public void sendViewed(int discussion_type_id) {
				// The chat count is refreshed right after the emit, without waiting for the
				// acknowledgement, which later calls onSeen on every listener.
				try {
						JSONObject json = new JSONObject();
						if (discussion_type_id != -1) {
								json.put("discussion_type_id", discussion_type_id);
						}
						if (isConnected()) {
								socket.emit("messages_seen", json, (Ack) args -> sendEventToListeners("messages_seen"));
								updateChatCountCallback();
						}
				} catch (JSONException e) {
						e.printStackTrace();
				}
		}


		// ОТПРАВИТЬ ОБНОВЛЕННОЕ СООБЩЕНИЕ
		private void sendUpdated(String id) {
				// Confirms an update by emitting the message id as a plain string, only while
				// connected.
				if (isConnected()) {
						socket.emit("update_message_confirmation", id);
				}
		}

		// ЗАПРОС НА УДАЛЕНИЕ СООБЩЕНИЯ
		public void deleteMessage(String id) {
				// The server's acknowledgement flags the local message as deleted whatever it
				// answered; the first acknowledgement argument is then read as a Boolean success
				// flag.
				try {
						JSONObject json = new JSONObject();
						json.put("message_id", id);
						if (isConnected()) {
								socket.emit("delete_message", json, (Ack) args ->
								{
										Realm realm = Realm.getDefaultInstance();
										if (!realm.isInTransaction()) {
												realm.beginTransaction();
										}
										Message message = realm.where(Message.class).equalTo("_id", id).findFirst();
										if (message != null) {
												message.setDeleted(true);
												realm.copyToRealmOrUpdate(message);
										}
										realm.commitTransaction();
										realm.close();
										if ((boolean) args[0]) {
												sendEventToListeners("delete_message");
										}
								});
						}
				} catch (JSONException e) {
						e.printStackTrace();
				}
		}


		// ЗАПРОС ИСТОРИИ СООБЩЕНИЙ
		public void getHistory(int count, String isRead, boolean isFromPush, int discussion_id) {
				// Requests up to count messages; discussion_id -1 means no filter. The response is
				// stored by HistoryAck with type 0.
				try {
						JSONObject json = new JSONObject();
						json.put("limit", count);
						if (discussion_id != -1) {
								json.put("discussion_id", discussion_id);
						}
						if (isConnected()) {
								socket.emit("history", json, new HistoryAck(0, isFromPush));
						}
				} catch (JSONException e) {
						e.printStackTrace();
				}
		}


		// ЗАПРОС ИСТОРИИ РАССЫЛОК
		public void getHistoryMailing(int count, String isRead, boolean isFromPush, int discussion_id) {
				// Same as getHistory but limited to owner_type mailing.
				try {
						JSONObject json = new JSONObject();
						json.put("limit", count);
						json.put("owner_type", "mailing");
						if (discussion_id != -1) {
								json.put("discussion_id", discussion_id);
						}
						if (isConnected()) {
								socket.emit("history", json, new HistoryAck(0, isFromPush));
						}
				} catch (JSONException e) {
						e.printStackTrace();
				}
		}



		// ЗАПРОС НА ИСТОРИЮ СООБЩЕНИЙ ДО ЭТОЙ ДАТЫ
		public void getHistoryBeforeDate(int count, Date serverDate, boolean isFromPush, int discussion_id) {
				// Asks for count messages created before serverDate, formatted by DateHelper;
				// HistoryAck reports type 100 to listeners.
				try {
						JSONObject json = new JSONObject();
						json.put("limit", count);
						if (discussion_id != -1) {
								json.put("discussion_id", discussion_id);
						}
						String timeForServer = DateHelper.convertDateToServerFormat(serverDate);
						json.put("before_date", timeForServer);
						if (isConnected()) {
								socket.emit("history", json, new HistoryAck(HISTORY_BEFORE_DATE, isFromPush));
						}
				} catch (JSONException e) {
						e.printStackTrace();
				}
		}


		/**
		 * Type codes passed to onHistoryLoaded; plain history requests use 0.
		 */
		public static final int HISTORY_AFTER_DATE = 101;
		private static final int HISTORY_BEFORE_DATE = 100;

		// ЗАПРОС НА ИСТОРИЙ СООЩЕНИЙ ПОСЛЕ ДАТЫ
		public void getHistoryAfterDate(String afterDate, String isRead, boolean isFromPush, int discussion_id) {
				// Unless called from a push, afterDate is saved as the last-message date before
				// the request is sent; no limit is included in this request.
				try {
						Log.d("SocketClient", "getHistoryAfterDate afterDate " + afterDate);
						if (!isFromPush) {
								mAppStorage.saveDateLastMessage(afterDate);
						}
						JSONObject json = new JSONObject();
						json.put("after_date", afterDate);
						if (discussion_id != -1) {
								json.put("discussion_id", discussion_id);
						}
						if (isConnected()) {
								socket.emit("history", json, new HistoryAck(HISTORY_AFTER_DATE, isFromPush));
						}
				} catch (JSONException e) {
						e.printStackTrace();
				}
		}

		// СООБЩЕНИЕ ПОЛУЧЕНО ОТПРАВЛЕНО ОТ СЕРВЕРА
		private class MessageAck implements Ack {
				/**
				 * Handles the server's echo of a sent message: the object in the first argument
				 * goes through the same hash merge and upsert as the message handler, without
				 * saving a Request, and listeners then get onMessage(null).
				 */
				@Override
				public void call(Object... args) {
						Log.d("SocketClient", "MessageAck");
						if (args.length != 0) {
								Gson mGson = new GsonBuilder()
										.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
										.create();
								JSONObject obj = (JSONObject) args[0];
								if (obj != null) {
										Realm mRealm = Realm.getDefaultInstance();
										if (!mRealm.isInTransaction()) {
												mRealm.beginTransaction();
										}
										try {
												String messageJsonStr = obj.toString();
												Message message = mGson.fromJson(messageJsonStr, Message.class);
												if (message.getHash() != null && !"".equals(message.getHash())) {
														RealmResults<Message> storedMessages = mRealm.where(Message.class).equalTo("hash", message.getHash()).findAll();
														if (storedMessages != null) {
																if (storedMessages.size() > 0) {
																		for (Message storedMessage : storedMessages) {
																				if (storedMessage != null) {
																						if (storedMessage.getParts() != null) {
																								RealmList<MessageParts> mMessageParts = new RealmList<>();
																								mMessageParts.addAll(storedMessage.getParts());
																								message.setParts(mMessageParts);
																						}
																						message.setMessageParts(storedMessage);
																				}
																		}
																}

																storedMessages.deleteAllFromRealm();
														}
												}
												if (messageJsonStr.contains("parts")) {
														JSONObject obj1 = new JSONObject(messageJsonStr);
														Message.parseMessageParts(message, obj1.optJSONArray("parts"));
												}
												if (messageJsonStr.contains("reply_for")) {
														JSONObject reply = new JSONObject(messageJsonStr);
														reply = reply.optJSONObject("reply_for");
														if (reply != null) {
																MessageReply messageReply = mGson.fromJson(reply.toString(), MessageReply.class);
																if (messageReply != null) {
																		MessageReply realmReply = mRealm.where(MessageReply.class).equalTo("_id", messageReply.getId()).findFirst();
																		if (realmReply != null) {
																				if (reply.toString().contains("parts")) {
																						JSONObject object = new JSONObject(reply.toString());
																						JSONArray replyParts = object.optJSONArray("parts");
																						if (replyParts != null) {
																								MessageReply.parseMessageParts(messageReply, replyParts);
																						}
																				}
																				message.setReplyMessage(messageReply);
																		}
																}
														}
												}

												mRealm.copyToRealmOrUpdate(message);
										} catch (JsonSyntaxException | JSONException e) {
												e.printStackTrace();
										}
										mRealm.commitTransaction();
										mRealm.close();
										sendEventToListeners("message");
								}
						}
				}
		}

		// ОТВЕТ НА ОТПРАВКУ МЕСТА
		private class PlaceAck implements Ack {
				/**
				 * DatabaseUtils stores the server's place result; listeners then get
				 * onMessage(null) via the place event.
				 */
				@Override
				public void call(Object... args) {
						Log.d("SocketClient", "PlaceAck");
						if (args.length != 0) {
								JSONObject obj = (JSONObject) args[0];
								if (obj != null) {

										DatabaseUtils.parsePlaceMessagePartAfterSending(obj);

										sendEventToListeners("place");
								}
						}
				}
		}

		// ОБРАТНЫЙ ВЫЗОВ ОТПРАВИТЬ СООБЩЕНИЕ С БАНКОВСКОЙ КАРТОЙ
		private class BankCardAck implements Ack {
				/**
				 * Acts only when the response contains a message object; otherwise neither storage
				 * nor notification happens.
				 */
				@Override
				public void call(Object... args) {
						Log.d("SocketClient", "BankCardAck");
						if (args.length != 0) {
								JSONObject obj = (JSONObject) args[0];
								if (obj != null) {

										JSONObject msg = obj.optJSONObject("message");
										if (msg != null) {

												DatabaseUtils.parseMessagePartAfterSending(obj);

												sendEventToListeners("bank_card");
										}
								}
						}
				}
		}

		// ОТВЕТ НА ЗАПРОС АВИАБИЛЕТОВ
		private class FlyTicketAck implements Ack {
				/**
				 * Shared by both fly ticket requests; a response with a message object is stored
				 * and reported as fly_tickets.
				 */
				@Override
				public void call(Object... args) {
						Log.d("SocketClient", "BankCardAck");
						if (args.length != 0) {
								JSONObject obj = (JSONObject) args[0];
								if (obj != null) {
										if (obj.optJSONObject("message") != null) {

												DatabaseUtils.parseMessagePartAfterSending(obj);

												sendEventToListeners("fly_tickets");
										}
								}
						}
				}
		}

		// ОТВЕТ НА ЗАПРОС ОТЕЛЕЙ
		private class HotelTicketAck implements Ack {
				/**
				 * A response holding a message object is stored by DatabaseUtils and reported as
				 * hotels.
				 */
				@Override
				public void call(Object... args) {
						Log.d("SocketClient", "BankCardAck");
						if (args.length != 0) {
								JSONObject obj = (JSONObject) args[0];
								if (obj != null) {

										JSONObject msg = obj.optJSONObject("message");
										if (msg != null) {

												DatabaseUtils.parseMessagePartAfterSending(obj);

												sendEventToListeners("hotels");
										}
								}
						}
				}
		}

		// ОТВЕТ НА ЗАПРОС РЕСТОРАНОВ
		private class RestaurantTicketAck implements Ack {
				/**
				 * Reports under the hotels event name, which like every ack event here reaches
				 * onMessage(null).
				 */
				@Override
				public void call(Object... args) {
						Log.d("SocketClient", "BankCardAck");
						if (args.length != 0) {
								JSONObject obj = (JSONObject) args[0];
								if (obj != null) {

										JSONObject msg = obj.optJSONObject("message");
										if (msg != null) {

												DatabaseUtils.parseMessagePartAfterSending(obj);

												sendEventToListeners("hotels");
										}
								}
						}
				}
		}

		// ОТВЕТ НА ОТПРАВКУ ПЕРЕВОДА
		private class TransferAck implements Ack {
				/**
				 * Stores the transfer result when it holds a message object, then reports
				 * transfer.
				 */
				@Override
				public void call(Object... args) {
						Log.d("SocketClient", "TransferAck");
						if (args.length != 0) {
								JSONObject obj = (JSONObject) args[0];
								if (obj != null) {

										JSONObject msg = obj.optJSONObject("message");
										if (msg != null) {

												DatabaseUtils.parseMessagePartAfterSending(obj);

												sendEventToListeners("transfer");
										}
								}
						}
				}
		}

		// ОТВЕТ НА ОТПРАВКУ СООБЩЕНИЯ С ЧАСТЬЮ (ТРАНСПОРТ И ДР.)
		private class TransportAck implements Ack {
				/**
				 * Used by sendMessageWithPart for any event name; a response with a message object
				 * is stored and reported as rc_transport.
				 */
				@Override
				public void call(Object... args) {
						Log.d("SocketClient", "TransportAck");
						if (args.length != 0) {
								JSONObject obj = (JSONObject) args[0];
								if (obj != null) {

										JSONObject msg = obj.optJSONObject("message");
										if (msg != null) {

												DatabaseUtils.parseMessagePartAfterSending(obj);

												sendEventToListeners("rc_transport");
										}
								}
						}
				}
		}

		// ОБРАТНЫЙ ВЫЗОВ ОТПРАВИТЬ СООБЩЕНИЕ СО СТИКЕРОМ
		private class StickerAck implements Ack {
				/**
				 * Stores the sticker result when it holds a message object, then reports sticker.
				 */
				@Override
				public void call(Object... args) {
						Log.d("SocketClient", "BankCardAck");
						if (args.length != 0) {
								JSONObject obj = (JSONObject) args[0];
								if (obj != null) {

										JSONObject msg = obj.optJSONObject("message");
										if (msg != null) {

												DatabaseUtils.parseMessagePartAfterSending(obj);

												sendEventToListeners("sticker");
										}
								}
						}
				}
		}


		// ОБРАТНЫЙ ВЫЗОВ ЗАПРОС ИСТОРИИ СООБЩЕНИЙ - ПРИ ПОЛУЧЕНИИ СЕРВЕР ИСТОРИЮ СООБЩЕНИЙ

		private class HistoryAck implements Ack {

				/**
				 * Carried through to the date bookkeeping: a push-triggered load never overwrites
				 * the stored last-message date.
				 */
				private final boolean isFromPush;
				/**
				 * Echoed to onHistoryLoaded: 0, HISTORY_BEFORE_DATE or HISTORY_AFTER_DATE.
				 */
				private final int historyType;

				HistoryAck(int type, boolean iS) {
						historyType = type;
						isFromPush = iS;
				}

				@Override
				public void call(Object... args) {
						// Stores one history page from the array in the first argument, counts new
						// incoming messages and advances the stored last-message date.
						Log.d("SocketClient", "HistoryAck");
						if (args.length != 0) {
								Gson mGson = new GsonBuilder()
										.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
										.create();
								Realm mRealm = Realm.getDefaultInstance();
								if (!mRealm.isInTransaction()) {
										mRealm.beginTransaction();
								}
								JSONArray array = (JSONArray) args[0];
								int messageCount = 0;
								for (int i = 0; i < array.length(); i++) {
										Message message;
										try {
												String messageJsonStr = array.get(i).toString();
												message = mGson.fromJson(messageJsonStr, Message.class);
												// Rows matching the hash only pass on their part
												// data here and are not deleted; the id lookup below
												// handles replacement.
												if (message.getHash() != null && !"".equals(message.getHash())) {
														RealmResults<Message> storedMessages = mRealm.where(Message.class).equalTo("hash", message.getHash()).findAll();
														if (storedMessages != null) {
																if (storedMessages.size() > 0) {
																		for (Message storedMessage : storedMessages) {
																				if (storedMessage != null) {
																						message.setMessageParts(storedMessage);
																				}
																		}
																}
														}
												}
												// A stored row with the same _id hands over its
												// parts and part data and is deleted, so the upsert
												// writes the server version.
												if (message.getId() != null && !"".equals(message.getId())) {
														Message storedMessage = mRealm.where(Message.class).equalTo("_id", message.getId()).findFirst();
														if (storedMessage != null) {
																if (storedMessage.getParts() != null) {
																		RealmList<MessageParts> mMessageParts = new RealmList<>();
																		mMessageParts.addAll(storedMessage.getParts());
																		message.setParts(mMessageParts);
																}
																message.setMessageParts(storedMessage);
																storedMessage.deleteFromRealm();
														}
												}

												if (messageJsonStr.contains("parts")) {
														JSONObject obj1 = new JSONObject(messageJsonStr);
														Message.parseMessageParts(message, obj1.optJSONArray("parts"));
												}
												if (messageJsonStr.contains("reply_for")) {
														JSONObject reply = new JSONObject(messageJsonStr);
														reply = reply.optJSONObject("reply_for");
														if (reply != null) {
																MessageReply messageReply = mGson.fromJson(reply.toString(), MessageReply.class);
																if (messageReply != null) {
																		MessageReply realmReply = mRealm.where(MessageReply.class).equalTo("_id", messageReply.getId()).findFirst();
																		if (realmReply != null) {
																				if (reply.toString().contains("parts")) {
																						JSONObject object = new JSONObject(reply.toString());
																						JSONArray replyParts = object.optJSONArray("parts");
																						if (replyParts != null) {
																								MessageReply.parseMessageParts(messageReply, replyParts);
																						}
																				}
																				message.setReplyMessage(messageReply);
																		}
																}
														}
												}

												// Counts messages not flagged deleted and not sent
												// by the client. For example, a page with one client
												// message, one operator message and one deleted
												// operator message gives 1.
												if (!message.isDelete()) {
														if (!message.getOwnerType().equals("client")) {
																messageCount++;
														}
												}
												// File messages keep state load; any other state is
												// reset to no_load.
												if ("file".equals(message.getType())) {
														if (!message.getFileState().equals("load")) {
																message.setFileState("no_load");
														}

												}
												mRealm.copyToRealmOrUpdate(message);
												// Taken from the last array element only if it
												// stores without error.
												if (i == array.length() - 1) {
														dateLastMessage = DateHelper.convertDateToServerFormat(message.getCreatedAt());
												}
										} catch (Exception e) {
												e.printStackTrace();
										}
								}
								mRealm.commitTransaction();
								mRealm.close();
								// The saved date moves forward only when the batch's last date is
								// later, and not for push loads. For example, saved 10:00 and
								// batch end 10:05 saves 10:05; nothing is saved while no date is
								// stored yet.
								if (dateLastMessage != null && mAppStorage.getDateLastMessage() != null) {
										Date date = DateHelper.getDateFromString(mAppStorage.getDateLastMessage());
										Date dateMessage = DateHelper.getDateFromString(dateLastMessage);
										if(date.before(dateMessage)) {
												Log.d("ChatFragment", "HistoryAck afterDate " + dateLastMessage);
												if(!isFromPush) {
														mAppStorage.saveDateLastMessage(dateLastMessage);
												}
										}
								}
								// Every listener receives the type and the count of new incoming
								// messages, including a zero count for an empty page.
								if (callbacks != null && callbacks.size() != 0) {
										for (SocketEventListener mCallback : callbacks) {
												mCallback.onHistoryLoaded(historyType, messageCount);
										}
								}
						}
				}
		}

		// ПРОВЕРКА ИМЕНИ ХОСТА СТАНДАРТНЫМ СПОСОБОМ ПЛАТФОРМЫ
		private static boolean verifyHostname(String hostname, SSLSession session) {
				// Delegates to the platform's default HttpsURLConnection hostname verifier,
				// returning true only when it accepts the host for the session.
				return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}


}
