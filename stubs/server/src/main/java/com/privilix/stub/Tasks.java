// A stand-in for the app's servers: the people's side of what the app's tasks tab shows (the stand-in's
// own routes on the api port). An operator opens a request of any type with its event card, bills it,
// writes result lines, attaches documents, and closes it when done.
package com.privilix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.privilix.stub.State.User;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Tasks {

    /** request_type → the type's name, as type_field and the event's type title, and its colour. */
    private static final Map<String, String[]> TYPES = Map.of(
            "flights", new String[]{"Авиабилеты", "#56CCF2"}, "trains", new String[]{"Ж/д билеты", "#6FCF97"},
            "transfers", new String[]{"Трансфер", "#F2994A"}, "restaurants", new String[]{"Рестораны", "#EB5757"},
            "hotels", new String[]{"Отели", "#2F80ED"}, "other", new String[]{"Другое", "#7B61FF"},
            "delivery", new String[]{"Доставка", "#F2C94C"});

    private final State state;
    private final StubServer server;
    /** "request id/file name" → the document's bytes. */
    private final Map<String, byte[]> documents = new HashMap<>();

    Tasks(State state, StubServer server) {
        this.state = state;
        this.server = server;
    }

    boolean handle(Call call) throws IOException {
        String[] path;
        if (call.at("POST", "/stub/request_events") != null) {
            JsonObject body = call.json();
            User user = Account.user(state, call, body.get("phone").getAsString());
            if (user == null) return true;
            String type = body.has("request_type") ? body.get("request_type").getAsString() : null;
            if (!TYPES.containsKey(type)) call.error(422, "unknown_request_type");
            else call.json(200, open(user, type, body));
        } else if ((path = call.at("GET", "/stub/documents/(\\d+)/([^/]+)")) != null) {
            byte[] document = documents.get(path[0] + "/" + path[1]);
            if (document == null) call.error(404, "not_found");
            else call.send(200, "application/octet-stream", document);
        } else {
            return false;
        }
        return true;
    }

    /**
     * A request of type with its event card (the parts in data), its billings (payments: amount,
     * description, status), result lines (results) and documents (documents: name, content); a
     * completed one is closed at once and has no card.
     */
    private JsonObject open(User user, String type, JsonObject body) {
        long id = state.nextRequestId++;
        String now = State.isoNow();
        boolean completed = body.has("completed") && body.get("completed").getAsBoolean();
        JsonObject request = new JsonObject();
        request.addProperty("id", id);
        request.addProperty("text", body.has("text") ? body.get("text").getAsString() : "");
        request.addProperty("type_field", TYPES.get(type)[0]);
        request.addProperty("type_key", type);
        request.addProperty("request_status", completed ? "completed" : "in progress");
        request.addProperty("created_at", now);
        if (completed) request.addProperty("complete_date", now);
        request.addProperty("mark", 0);
        request.addProperty("is_cancel_available", !completed);
        request.addProperty("cancel_in_progress", false);
        JsonArray payments = new JsonArray();
        for (JsonElement element : array(body, "payments")) {
            JsonObject given = element.getAsJsonObject();
            JsonObject payment = new JsonObject();
            // One id sequence with the requests: the app finds a request by its own id or a payment's
            payment.addProperty("id", state.nextRequestId++);
            payment.add("amount", given.get("amount"));
            payment.add("description", given.get("description"));
            payment.add("status", given.get("status"));
            payment.addProperty("date", now);
            payments.add(payment);
        }
        request.add("request_payments", payments);
        JsonArray results = new JsonArray();
        for (JsonElement result : array(body, "results")) {
            JsonObject record = Api.object("result", result.getAsString());
            record.addProperty("updated_at", now);
            results.add(record);
        }
        request.add("request_result_records", results);
        JsonArray urls = new JsonArray();
        for (JsonElement element : array(body, "documents")) {
            String name = element.getAsJsonObject().get("name").getAsString();
            documents.put(id + "/" + name, element.getAsJsonObject().get("content").getAsString().getBytes(StandardCharsets.UTF_8));
            JsonObject url = Api.object("url", server.url("api") + "/stub/documents/" + id + "/" + name);
            url.addProperty("updated_at", now);
            urls.add(url);
        }
        request.add("request_urls", urls);
        user.requests.add(request);
        if (!completed) {
            JsonObject event = new JsonObject();
            event.addProperty("event_id", String.valueOf(id));
            event.addProperty("request_id", String.valueOf(id));
            event.addProperty("request_type", type);
            event.addProperty("event_date", now);
            JsonObject eventType = new JsonObject();
            eventType.addProperty("id", type);
            eventType.addProperty("key", type);
            eventType.addProperty("name", TYPES.get(type)[0]);
            eventType.addProperty("title", TYPES.get(type)[0]);
            eventType.addProperty("color", TYPES.get(type)[1]);
            event.add("type", eventType);
            event.addProperty("is_cancel_available", true);
            event.addProperty("cancel_in_progress", false);
            event.add("data", array(body, "data"));
            user.events.add(event);
        }
        user.sockets.forEach(socket -> socket.sendEvent("new_request_event"));
        return request;
    }

    private static JsonArray array(JsonObject body, String key) {
        return body.has(key) ? body.getAsJsonArray(key) : new JsonArray();
    }
}
