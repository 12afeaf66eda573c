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
        on("typing", (client, user, data, ack) -> System.out.println("Typing: " + user.phone));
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
                if (device != null && !device.equals(token)) {
                    other.sendEvent("disconnect_reason", Map.of("reason", "connected_from_another_device",
                            "old_sid", other.getSessionId().toString()));
                    user.sockets.remove(other);
                    other.disconnect();
                }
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

    /** Stores what the client sent as the server's message, owned by the client. */
    private Map<String, Object> message(User user, Map<String, Object> data) {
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

    private static Long time(Object date) {
        try {
            return date == null ? null : State.serverFormat().parse(date.toString()).getTime();
        } catch (ParseException e) {
            return null;
        }
    }
}
