// A stand-in for the app's servers: the app's own API server (the "api" port), login included, and
// the stand-in's own routes under /stub/.
package com.privilix.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.privilix.stub.State.Code;
import com.privilix.stub.State.User;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Api {

    /** id, English name, dialling code, digits after it, phone_mask, Russian and Ukrainian names. */
    private static final Object[][] COUNTRIES = {
            {"1", "Ukraine", "380", 9, "__ ___ __ __", "Украина", "Україна"},
            {"2", "Poland", "48", 9, "___ ___ ___", "Польша", "Польща"},
            {"3", "Moldova", "373", 8, "__ ___ ___", "Молдова", "Молдова"}};
    /** key, name, server name of its port, color, sort weight, Ukrainian name. */
    private static final Object[][] MARKETPLACES = {
            {"hotels", "Отели", "hotels", "#2F80ED", 80, "Готелі"}, {"restaurants", "Рестораны", "restaurants", "#EB5757", 70, "Ресторани"},
            {"afisha", "Афиша", "afisha", "#9B51E0", 60, "Афіша"}, {"flight", "Авиабилеты", "flight", "#56CCF2", 50, "Авіаквитки"},
            {"law", "Юрист", "law", "#F2994A", 40, "Юрист"}, {"medicine", "Врач", "medicine", "#27AE60", 30, "Лікар"},
            {"accounting", "Бухгалтер", "accounting", "#F2C94C", 20, "Бухгалтер"}, {"afishaby", "Афиша BY", "afishaby", "#BB6BD9", 10, "Афіша BY"},
            {"stylist", "Стилист", "discussions", "#EB6FA1", 25, "Стиліст"}, {"children", "Дети", "discussions", "#6FCF97", 15, "Діти"},
            {"fitness", "Фитнес", "discussions", "#219653", 5, "Фітнес"}};
    /** The stickers a client may send: the list the app loads. */
    static final List<String> STICKERS = List.of("hello", "thanks", "ok");
    /** Stickers only the managers send: fetched by key when a message names one. */
    private static final List<String> MANAGER_STICKERS = List.of("welcome");
    /** id, name, description, threshold, reward name, reward key; progress is counted by done(). */
    private static final Object[][] ACHIEVEMENTS = {
            {1, "Первое сообщение", "Напишите в чат", 1, "Набор стикеров", "stickers"},
            {2, "Пять запросов", "Оставьте пять запросов", 5, "Приоритетный ответ", "priority"}};
    private static final String PRIVACY = "Локальный сервер-заменитель хранит номера телефонов, токены, устройства, "
            + "сообщения и запросы только в памяти и забывает их, когда останавливается.";

    private final State state;
    private final StubServer server;
    private final String startedAt = State.isoNow();

    Api(State state, StubServer server) {
        this.state = state;
        this.server = server;
    }

    boolean handle(Call call) throws IOException {
        String[] path;
        if (call.at("GET", "/api/v4/countries") != null) {
            call.json(200, countries(call.q("lang")));
        } else if (call.at("POST", "/api/v4/client/verification_code") != null) {
            sendCode(call);
        } else if (call.at("POST", "/oauth/token") != null) {
            token(call);
        } else if (call.at("GET", "/stub/sms-code") != null) {
            Code code = state.codes.get(call.q("phone"));
            if (code == null) call.error(404, "no_code");
            else call.json(200, object("code", code.code));
        } else if (call.at("POST", "/stub/requests") != null) {
            User user = Account.user(state, call, call.field("phone"));
            if (user != null) call.json(200, addRequest(user, call.field("text")));
        } else if (call.at("POST", "/stub/messages") != null) {
            JsonObject body = call.json();
            User user = Account.user(state, call, body.get("phone").getAsString());
            if (user != null) call.json(200, new Gson().toJsonTree(Chat.incoming(user, Chat.map(body.get("message")))));
        } else if ((path = call.at("GET", "/stub/stickers/(\\w+)\\.png")) != null
                && (STICKERS.contains(path[0]) || MANAGER_STICKERS.contains(path[0]))) {
            call.send(200, "image/png", Call.picture(path[0], 128, 128, "png"));
        } else if (call.path.startsWith("/api/v4/")) {
            User user = state.bearer(call);
            if (user == null) call.error(401, "invalid_token");
            else return signedIn(call, user);
        } else {
            return false;
        }
        return true;
    }

    private boolean signedIn(Call call, User user) throws IOException {
        String[] path;
        if (call.at("GET", "/api/v4/client/profile") != null) {
            call.json(200, state.profile(user));
        } else if (call.at("PATCH", "/api/v4/client/profile") != null) {
            user.mailingDisabled = Boolean.parseBoolean(call.field("is_mailing_disabled"));
            user.sockets.forEach(socket -> socket.sendEvent("client_updated"));
            call.json(200, state.profile(user));
        } else if (call.at("POST", "/api/v4/client/devices") != null) {
            user.device = call.json();
            call.json(200, object("result", user.device));
        } else if (call.at("GET", "/api/v4/client/privacy_policy") != null) {
            call.send(200, "text/plain; charset=utf-8", PRIVACY.getBytes(StandardCharsets.UTF_8));
        } else if (call.at("GET", "/api/v4/client/marketplace_settings") != null) {
            call.json(200, object("result", marketplaces(call.q("lang"))));
        } else if (call.at("GET", "/api/v4/server_time") != null) {
            call.json(200, object("result", State.isoNow()));
        } else if (call.at("GET", "/api/v4/stickers") != null) {
            JsonArray stickers = new JsonArray();
            STICKERS.forEach(key -> stickers.add(sticker(key)));
            call.json(200, object("result", stickers));
        } else if ((path = call.at("GET", "/api/v4/stickers/([^/]+)")) != null) {
            if (STICKERS.contains(path[0]) || MANAGER_STICKERS.contains(path[0])) call.json(200, object("result", sticker(path[0])));
            else call.error(404, "not_found");
        } else if (call.at("GET", "/api/v4/client/requests") != null) {
            call.json(200, object("result", requests(user, call)));
        } else if (call.at("GET", "/api/v4/client/request_events") != null) {
            JsonArray events = new JsonArray();
            for (int i = user.events.size() - 1; i >= 0; i--) events.add(user.events.get(i));
            call.json(200, object("result", events));
        } else if ((path = call.at("POST", "/api/v4/client/requests/(\\d+)/(cancel|like|dislike)")) != null) {
            JsonObject request = request(user, Long.parseLong(path[0]));
            if (request == null) call.error(404, "not_found");
            else if (path[1].equals("cancel")) cancel(call, user, request);
            else {
                request.addProperty("mark", path[1].equals("like") ? 1 : 2);
                call.json(200, request);
            }
        } else if (call.at("GET", "/api/v4/client/achievements") != null) {
            JsonArray achievements = new JsonArray();
            for (Object[] achievement : ACHIEVEMENTS) achievements.add(achievement(user, achievement));
            JsonObject reply = object("result", achievements);
            reply.addProperty("info", "Награды за то, что вы пользуетесь приложением");
            call.json(200, reply);
        } else if ((path = call.at("POST", "/api/v4/client/achievements/(\\d+)/claim")) != null) {
            claim(call, user, Integer.parseInt(path[0]));
        } else {
            return false;
        }
        return true;
    }

    private JsonArray countries(String lang) {
        JsonArray countries = new JsonArray();
        for (Object[] c : COUNTRIES) {
            JsonObject country = new JsonObject();
            country.addProperty("id", (String) c[0]);
            country.addProperty("name", (String) c[1]);
            country.addProperty("code", (String) c[2]);
            country.addProperty("mask", (Integer) c[3]);
            country.addProperty("phone_mask", (String) c[4]);
            country.addProperty("translated_name", (String) ("ru".equals(lang) ? c[5] : "uk".equals(lang) ? c[6] : c[1]));
            countries.add(country);
        }
        return countries;
    }

    /** No SMS goes out: the code is logged and readable from /stub/sms-code. A code is asked for again only after the timeout. */
    private void sendCode(Call call) throws IOException {
        String phone = call.field("phone");
        if (phone == null || phone.isEmpty()) {
            call.error(422, "no_phone");
            return;
        }
        long now = State.now();
        Code code = state.codes.get(phone);
        if (code != null && now < code.issuedAt + State.SMS_TIMEOUT) {
            call.send(422, "application/json", ("{\"errors\":{\"verification_code\":[\"timeout: "
                    + (code.issuedAt + State.SMS_TIMEOUT - now) + "\"]}}").getBytes(StandardCharsets.UTF_8));
            return;
        }
        code = new Code(state.newCode(), now);
        state.codes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code.code);
        call.json(200, object("sms_timeout", State.SMS_TIMEOUT));
    }

    private void token(Call call) throws IOException {
        if ("refresh_token".equals(call.field("grant_type"))) {
            JsonObject credentials = state.refresh(call.field("refresh_token"));
            if (credentials == null) call.error(401, "invalid_grant");
            else call.json(200, credentials);
            return;
        }
        String phone = call.field("phone");
        Code code = phone == null ? null : state.codes.get(phone);
        if (code == null || State.now() >= code.issuedAt + State.CODE_LIFETIME) {
            state.codes.remove(phone);
            call.send(400, "application/json", "{\"errors\":{\"verification_code\":[\"expired\"]}}".getBytes(StandardCharsets.UTF_8));
        } else if (!code.code.equals(call.field("verification_code"))) {
            if (--code.attemptsLeft == 0) state.codes.remove(phone);
            call.send(400, "application/json", ("{\"attempts_left\":" + code.attemptsLeft
                    + ",\"errors\":{\"verification_code\":[\"wrong\"]}}").getBytes(StandardCharsets.UTF_8));
        } else {
            state.codes.remove(phone);
            call.json(200, state.issueCredentials(state.users.computeIfAbsent(phone, User::new)));
        }
    }

    private JsonArray marketplaces(String lang) {
        JsonArray settings = new JsonArray();
        for (Object[] m : MARKETPLACES) {
            JsonObject setting = new JsonObject();
            setting.addProperty("key", (String) m[0]);
            setting.addProperty("name", (String) ("uk".equals(lang) ? m[5] : m[1]));
            setting.addProperty("url", server.url((String) m[2]));
            setting.addProperty("type", "marketplace");
            setting.addProperty("color", (String) m[3]);
            setting.addProperty("sort_weight", (Integer) m[4]);
            setting.addProperty("ui_visible", true);
            settings.add(setting);
        }
        ChatContent.addIntents(settings);
        return settings;
    }

    private JsonObject sticker(String key) {
        JsonObject sticker = new JsonObject();
        sticker.addProperty("key", key);
        sticker.add("url", object("url", server.url("api") + "/stub/stickers/" + key + ".png"));
        sticker.addProperty("available_for", STICKERS.contains(key) ? "client anyone" : "operator");
        sticker.addProperty("updated_at", startedAt);
        return sticker;
    }

    /** A page of 25, newest first, of the types asked for (all when none). */
    private static JsonArray requests(User user, Call call) {
        List<String> types = call.query.get("types[]");
        List<JsonObject> found = new ArrayList<>();
        for (int i = user.requests.size() - 1; i >= 0; i--) {
            JsonObject request = user.requests.get(i);
            if (types == null || types.contains(request.get("type_key").getAsString())) found.add(request);
        }
        JsonArray result = new JsonArray();
        call.page(found, 25).forEach(result::add);
        return result;
    }

    private static JsonObject request(User user, long id) {
        for (JsonObject request : user.requests) if (request.get("id").getAsLong() == id) return request;
        return null;
    }

    /** A request of the "other" type with its event card, as an operator would open it. */
    JsonObject addRequest(User user, String text) {
        long id = state.nextRequestId++;
        String now = State.isoNow();
        JsonObject request = new JsonObject();
        request.addProperty("id", id);
        request.addProperty("text", text);
        request.addProperty("type_field", "Другое");
        request.addProperty("type_key", "other");
        request.addProperty("request_status", "new");
        request.addProperty("created_at", now);
        request.addProperty("mark", 0);
        request.addProperty("is_cancel_available", true);
        request.addProperty("cancel_in_progress", false);
        user.requests.add(request);

        JsonObject type = new JsonObject();
        type.addProperty("id", "1");
        type.addProperty("key", "other");
        type.addProperty("name", "Другое");
        type.addProperty("title", "Другое");
        type.addProperty("color", "#7B61FF");
        JsonObject part = new JsonObject();
        part.addProperty("title", "Запрос #" + id);
        part.addProperty("description", text);
        JsonArray data = new JsonArray();
        data.add(part);
        JsonObject event = new JsonObject();
        event.addProperty("event_id", String.valueOf(id));
        event.addProperty("request_id", String.valueOf(id));
        event.addProperty("request_type", "other");
        event.addProperty("event_date", now);
        event.add("type", type);
        event.addProperty("is_cancel_available", true);
        event.addProperty("cancel_in_progress", false);
        event.add("data", data);
        user.events.add(event);
        user.sockets.forEach(socket -> socket.sendEvent("new_request_event"));
        return request;
    }

    /** Cancels at once; asking again for a cancelled request is 209, success without news. */
    private static void cancel(Call call, User user, JsonObject request) throws IOException {
        if ("cancelled".equals(request.get("request_status").getAsString())) {
            call.json(209, request);
            return;
        }
        if (!request.get("is_cancel_available").getAsBoolean()) {
            call.error(403, "cancel_not_available");
            return;
        }
        request.addProperty("request_status", "cancelled");
        request.addProperty("is_cancel_available", false);
        request.addProperty("complete_date", State.isoNow());
        for (JsonObject event : user.events) {
            if (event.get("request_id").getAsString().equals(request.get("id").getAsString())) {
                event.addProperty("is_cancel_available", false);
            }
        }
        user.sockets.forEach(socket -> socket.sendEvent("new_request_event"));
        call.json(200, request);
    }

    /** How often the user did what achievement a counts. */
    private static int done(User user, Object[] a) {
        if ((Integer) a[0] == 2) return user.requests.size();
        int sent = 0;
        for (Map<String, Object> message : user.messages) if ("client".equals(message.get("owner_type"))) sent++;
        return sent;
    }

    /** progress counts from the last claim, so an achievement can be claimed once per threshold reached. */
    private static JsonObject achievement(User user, Object[] a) {
        int threshold = (Integer) a[3];
        int claimed = user.claimed.getOrDefault((Integer) a[0], 0);
        JsonObject reward = new JsonObject();
        reward.addProperty("name", (String) a[4]);
        reward.addProperty("reward_key", (String) a[5]);
        JsonArray rewards = new JsonArray();
        rewards.add(reward);
        JsonObject achievement = new JsonObject();
        achievement.addProperty("id", (Integer) a[0]);
        achievement.addProperty("name", (String) a[1]);
        achievement.addProperty("description", (String) a[2]);
        achievement.addProperty("threshold", threshold);
        achievement.add("rewards", rewards);
        achievement.addProperty("times_claimed", claimed);
        achievement.addProperty("progress", done(user, a) - claimed * threshold);
        return achievement;
    }

    private void claim(Call call, User user, int id) throws IOException {
        for (Object[] a : ACHIEVEMENTS) {
            if ((Integer) a[0] != id) continue;
            JsonObject achievement = achievement(user, a);
            JsonElement key = call.json().get("reward_key");
            if (key == null || !a[5].equals(key.getAsString())
                    || achievement.get("progress").getAsInt() < (Integer) a[3]) {
                call.error(400, "nothing_to_claim");
                return;
            }
            user.claimed.merge(id, 1, Integer::sum);
            call.json(200, achievement(user, a));
            return;
        }
        call.error(404, "not_found");
    }

    /** The row of table whose first column is id, or null. */
    static <T> T[] find(T[][] table, Object id) {
        for (T[] row : table) if (row[0].equals(id)) return row;
        return null;
    }

    static JsonObject object(String key, Object value) {
        JsonObject object = new JsonObject();
        if (value instanceof JsonElement element) object.add(key, element);
        else if (value instanceof Number number) object.addProperty(key, number);
        else object.addProperty(key, (String) value);
        return object;
    }
}
