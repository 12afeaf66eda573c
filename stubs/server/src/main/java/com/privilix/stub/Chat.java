// A stand-in for the app's servers: the socket.io chat (the "chat" port), as socket/SocketClient.java
// talks to it. Every listener locks the State.
package com.privilix.stub;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.DataListener;
import com.corundumstudio.socketio.protocol.JacksonJsonSupport;
import com.fasterxml.jackson.core.JsonParser;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.privilix.stub.State.User;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

final class Chat {

    /** What the bot offers to pick from when a closed request is disliked. */
    private static final List<String> FEEDBACK_ANSWERS = List.of("Долго", "Не то, что я просил", "Другое");

    private final State state;
    private final SocketIOServer server;

    Chat(State state, String host, int port) {
        this.state = state;
        Configuration configuration = new Configuration();
        configuration.setHostname(host);
        configuration.setPort(port);
        configuration.getSocketConfig().setReuseAddress(true);
        // A binary attachment (a file the app sends) is put into the event's JSON as Base64 broken
        // into lines; the parser lets the line breaks through, and the reader decodes it as MIME.
        configuration.setJsonSupport(new JacksonJsonSupport() {
            {
                objectMapper.enable(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS);
            }
        });
        server = new SocketIOServer(configuration);
        // The token is checked at once, but the answer waits for the client's first packet: what the
        // server sends before the client's CONNECT reaches the app's listeners garbled.
        server.addConnectListener(client -> {
            synchronized (state) {
                User user = state.userByAccessToken(client.getHandshakeData().getSingleUrlParam("user_token"));
                if (user != null) client.set("user", user);
            }
        });
        server.addDisconnectListener(client -> {
            synchronized (state) {
                User user = client.get("user");
                if (user != null) user.sockets.remove(client);
            }
        });
        on("history", (client, user, data, ack) -> ack.sendAckData((Object) history(user, data)));
        on("message", (client, user, data, ack) -> {
            Map<String, Object> message = message(user, data);
            ack.sendAckData(message);
            others(client, user, "message", new HashMap<>(), List.of(message));
        });
        // A marketplace result sent to the concierge (a flight, a hotel room, a restaurant, a ticket office
        // session): the client's own message with the part as its one part, acknowledged as {message}.
        for (String part : List.of("aviasales_tickets", "hotels", "restaurants", "afisha")) {
            on(part, (client, user, data, ack) -> {
                Map<String, Object> message = message(user, "text", "", Map.of("hash", data.get("hash")),
                        List.of(Map.of("type", part, "content", data.get("content"))));
                if (part.equals("aviasales_tickets")) message.put("content", Flights.route(data.get("content")));
                ack.sendAckData(Map.of("message", message));
                others(client, user, "message", new HashMap<>(), List.of(message));
            });
        }
        on("typing", (client, user, data, ack) -> System.out.println("Typing: " + user.phone));
        // The app sends the new discussion's id as discussion_type_id.
        on("discussion_start", (client, user, data, ack) -> Discussions.start(user, data.get("discussion_type_id")));
        // A like or dislike of a message from the other side sets its mark; a dislike of a closed
        // request is followed by the bot's question why, with the answers to pick from.
        on("message:like", (client, user, data, ack) -> mark(client, user, data, ack, "like"));
        on("message:dislike", (client, user, data, ack) -> mark(client, user, data, ack, "dislike"));
        // The answer picked on a feedback question (one of its answers), and the comment added to it.
        on("message:feedback", (client, user, data, ack) -> {
            Map<String, Object> message = find(user, data.get("message_id"));
            Map<String, Object> feedback = message == null ? null : part(message, "feedback");
            Object answer = data.get("selected_answer");
            if (feedback == null || !((List<?>) feedback.get("answers")).contains(answer)) return;
            feedback.put("selected_answer", answer);
            if (data.get("comment") != null) feedback.put("comment", data.get("comment"));
            message.put("updated_at", State.isoNow());
            ack.sendAckData(message);
        });
        // A sticker the client may send, as a client message with its sticker part.
        on("sticker", (client, user, data, ack) -> {
            if (!Api.STICKERS.contains(data.get("sticker"))) return;
            Map<String, Object> message = message(user, "text", "", data, List.of(Map.of("type", "sticker", "key", data.get("sticker"))));
            ack.sendAckData(Map.of("message", message));
            others(client, user, "message", new HashMap<>(), List.of(message));
        });
        on("messages_seen", (client, user, data, ack) -> {
            int seen = 0;
            for (Map<String, Object> message : user.messages) {
                if (!"client".equals(message.get("owner_type")) && "created".equals(message.get("status_new"))
                        && Objects.equals(message.get("discussion_type_id"), data.get("discussion_type_id"))) {
                    message.put("status_new", "seen");
                    seen++;
                }
            }
            ack.sendAckData(Map.of("seen", seen));
        });
        on("delete_message", (client, user, data, ack) -> {
            Map<String, Object> message = find(user, data.get("message_id"));
            boolean deleted = message != null && "client".equals(message.get("owner_type")) && !Boolean.TRUE.equals(message.get("deleted"));
            if (deleted) {
                message.put("deleted", true);
                message.put("updated_at", State.isoNow());
                others(client, user, "update_message", List.of(message));
            }
            ack.sendAckData(deleted);
        });
        // One device per user: a device that registers ends the sockets of the user's other devices.
        on("register_device", (client, user, data, ack) -> {
            String token = (String) data.get("device_token");
            client.set("device", token);
            user.deviceTokens.add(token);
            for (SocketIOClient other : new ArrayList<>(user.sockets)) {
                String device = other.get("device");
                if (device != null && !device.equals(token)) replaced(user, other);
            }
        });
        on("log_out", (client, user, data, ack) -> {
            String device = client.get("device");
            if (device != null) user.deviceTokens.remove(device);
            client.del("device");
        });
    }

    void start() {
        server.start();
    }

    void stop() {
        server.stop();
    }

    interface Handler {
        void handle(SocketIOClient client, User user, Map<String, Object> data, AckRequest ack);
    }

    /**
     * Runs handler for the event once the client is known: a client with a bad token gets
     * "unauthorized" and is disconnected; a good one is told "socket_configured" on its first packet.
     */
    @SuppressWarnings("unchecked")
    void on(String event, Handler handler) {
        server.addEventListener(event, Object.class, (DataListener<Object>) (client, data, ack) -> {
            synchronized (state) {
                User user = client.get("user");
                if (user == null) {
                    client.sendEvent("unauthorized");
                    client.disconnect();
                    return;
                }
                if (user.sockets.add(client)) client.sendEvent("socket_configured");
                handler.handle(client, user, data instanceof Map ? (Map<String, Object>) data : Map.of(), ack);
            }
        });
    }

    private static void others(SocketIOClient client, User user, String event, Object... data) {
        for (SocketIOClient other : user.sockets) if (other != client) other.sendEvent(event, data);
    }

    static Map<String, Object> find(User user, Object id) {
        for (Map<String, Object> message : user.messages) if (message.get("_id").equals(id)) return message;
        return null;
    }

    private static void mark(SocketIOClient client, User user, Map<String, Object> data, AckRequest ack, String mark) {
        Map<String, Object> message = find(user, data.get("message_id"));
        if (message == null || "client".equals(message.get("owner_type"))) return;
        message.put("mark", mark);
        message.put("updated_at", State.isoNow());
        ack.sendAckData(message);
        others(client, user, "message:" + mark, new HashMap<>(), List.of(message));
        Map<String, Object> request = part(message, "request_closed");
        if (mark.equals("dislike") && request != null) {
            Map<String, Object> feedback = new LinkedHashMap<>();
            feedback.put("type", "feedback");
            feedback.put("request_id", request.get("request_id"));
            feedback.put("feedback_type", "dislike");
            feedback.put("answers", FEEDBACK_ANSWERS);
            bot(user, "Что пошло не так?", List.of(feedback));
        }
    }

    /** The first part of the message of that type, or null. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> part(Map<String, Object> message, String type) {
        for (Object part : (List<?>) message.get("parts")) {
            if (part instanceof Map && type.equals(((Map<?, ?>) part).get("type"))) return (Map<String, Object>) part;
        }
        return null;
    }

    /** The manager has read the user's messages: each client message is seen, and the user's sockets are told. */
    static void viewed(User user) {
        for (Map<String, Object> message : user.messages) {
            if ("client".equals(message.get("owner_type"))) message.put("status_new", "seen");
        }
        user.sockets.forEach(socket -> socket.sendEvent("messages_viewed"));
    }

    /** Stores what the client sent as the server's message, owned by the client. */
    static Map<String, Object> message(User user, Map<String, Object> data) {
        long date = System.currentTimeMillis();
        String now = State.serverFormat().format(new Date(date));
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("_id", UUID.randomUUID().toString().replace("-", ""));
        message.put("type", "text");
        message.put("content", data.get("content"));
        message.put("hash", data.get("hash"));
        message.put("user", user.token);
        message.put("owner_type", "client");
        message.put("status_new", "created");
        message.put("deleted", false);
        message.put("created_at", now);
        message.put("updated_at", now);
        message.put("date", date);
        for (String key : List.of("discussion_id", "discussion_type_id", "recipient", "intent")) {
            if (data.get(key) != null) message.put(key, data.get(key));
        }
        message.put("parts", List.of());
        Map<String, Object> reply = find(user, data.get("reply_for"));
        if (reply != null) {
            reply = new LinkedHashMap<>(reply);
            reply.remove("reply_for");
            message.put("reply_for", reply);
        }
        message.values().removeIf(Objects::isNull);
        user.messages.add(message);
        return message;
    }

    /** The client's message of that type, content and parts, stored as the server's. */
    static Map<String, Object> message(User user, String type, String content, Map<String, Object> data, List<Object> parts) {
        Map<String, Object> message = message(user, data);
        message.put("type", type);
        message.put("content", content == null ? "" : content);
        message.put("parts", parts);
        return message;
    }

    /** The bot's message with its content and parts. */
    static void bot(User user, String content, List<Object> parts) {
        incoming(user, new LinkedHashMap<>(Map.of("type", "text", "owner_type", "bot", "content", content, "parts", parts)));
    }

    /** The user's socket is ended, told that the user is connected from another device. */
    static void replaced(User user, SocketIOClient socket) {
        socket.sendEvent("disconnect_reason", Map.of("reason", "connected_from_another_device",
                "old_sid", socket.getSessionId().toString()));
        user.sockets.remove(socket);
        socket.disconnect();
    }

    /** A JSON object as the socket's listeners get one: whole numbers as Integer or Long. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> map(JsonElement json) {
        return new GsonBuilder().setObjectToNumberStrategy(reader -> {
            String number = reader.nextString();
            try {
                long value = Long.parseLong(number);
                return value == (int) value ? (Number) (int) value : (Number) value;
            } catch (NumberFormatException e) {
                return Double.parseDouble(number);
            }
        }).create().fromJson(json, Map.class);
    }

    /**
     * A message to the user from the other side (a manager, the bot, a discussion's expert): the fields
     * given (type, content, parts, owner_type, discussion_id, …) with the server's own; stored and sent
     * to the user's sockets as the "message" event.
     */
    static Map<String, Object> incoming(User user, Map<String, Object> data) {
        long date = System.currentTimeMillis();
        String now = State.serverFormat().format(new Date(date));
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("_id", UUID.randomUUID().toString().replace("-", ""));
        message.put("type", "text");
        message.put("owner_type", "operator");
        message.put("parts", List.of());
        message.putAll(data);
        message.put("hash", UUID.randomUUID().toString());
        message.put("user", user.token);
        message.put("status_new", "created");
        message.put("deleted", false);
        message.put("created_at", now);
        message.put("updated_at", now);
        message.put("date", date);
        user.messages.add(message);
        user.sockets.forEach(socket -> socket.sendEvent("message", new HashMap<>(), List.of(message)));
        return message;
    }

    /**
     * Messages of one discussion (or of none), oldest first: the last limit ones, before before_date,
     * or all after after_date.
     */
    private static List<Map<String, Object>> history(User user, Map<String, Object> data) {
        Long before = time(data.get("before_date"));
        Long after = time(data.get("after_date"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> message : user.messages) {
            long date = (Long) message.get("date");
            if (Objects.equals(message.get("discussion_id"), data.get("discussion_id"))
                    && (data.get("owner_type") == null || data.get("owner_type").equals(message.get("owner_type")))
                    && (before == null || date < before) && (after == null || date > after)) {
                found.add(message);
            }
        }
        int limit = data.get("limit") instanceof Number number ? number.intValue() : found.size();
        return new ArrayList<>(found.subList(Math.max(0, found.size() - limit), found.size()));
    }

    /** The time of a date in the server's format, or null. */
    static Long time(Object date) {
        try {
            return date == null ? null : State.serverFormat().parse(date.toString()).getTime();
        } catch (ParseException e) {
            return null;
        }
    }
}
