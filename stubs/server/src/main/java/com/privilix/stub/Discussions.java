// A stand-in for the app's servers: the discussions server (the "discussions" port), as
// dataManager/DataManagerDiscussions and ChatSearchObservable call it: discussion types, the user's
// discussions with experts (created from a multipart form), their close, the user's children, the
// consultation schedule and its reservations; and the unread counts of the law, medicine and
// accounting servers. The user is the profile token, sent as client_id. The chat socket starts a
// discussion and carries its messages (Chat); the experts' side acts through /stub/discussions.
package com.privilix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.privilix.stub.State.User;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Discussions {

    /** id, key, name of each discussion type; medicine (2) has the consultation schedule. */
    private static final Object[][] TYPES = {
            {1, "legal", "Юрист"}, {2, "medicine", "Врач"}, {3, "accounting", "Бухгалтер"}, {4, "psychology", "Психолог"},
            {5, "stylist", "Стилист"}, {6, "fitness", "Фитнес"}, {7, "children", "Детский консультант"}};
    private static final int LEGAL_TYPE = 1;
    private static final int SCHEDULE_TYPE = 2;
    private static final int ACCOUNTING_TYPE = 3;
    private static final int CHILDREN_TYPE = 7;
    /** Legal questions the tariff includes; the profile's available_legal_discussions counts down from it. */
    static final int LEGAL = 2;
    /** Status names by id: new, in progress (an expert has it), closed, answered and waiting to be closed. */
    private static final String[] STATUSES = {null, "Новый", "В работе", "Закрыт", "Ожидает закрытия"};
    private static final int PAGE = 20;
    private static final DateTimeFormatter BIRTHDAY = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    private static final DateTimeFormatter SLOT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    /** The consultation hours of each of the next days. */
    private static final int[] HOURS = {10, 12, 16};
    private static final int DAYS = 3;

    /** What the discussions server holds for one user. */
    static final class Account {
        /** Oldest first. */
        final List<JsonObject> discussions = new ArrayList<>();
        final List<JsonObject> children = new ArrayList<>();
        /** Reserved consultation slots. */
        final List<JsonObject> reserved = new ArrayList<>();
    }

    private final State state;
    /** The free slots of the schedule, by id; a reserved slot leaves it until it is cancelled. */
    private final Map<Integer, JsonObject> slots = new LinkedHashMap<>();
    private int nextDiscussionId = 1;
    private long nextKidId = 1;

    Discussions(State state) {
        this.state = state;
        LocalDate day = LocalDate.now();
        int id = 1;
        for (int d = 1; d <= DAYS; d++) {
            for (int hour : HOURS) {
                JsonObject slot = new JsonObject();
                slot.addProperty("id", id);
                slot.addProperty("starts_at", day.plusDays(d).atTime(hour, 0).format(SLOT));
                slots.put(id++, slot);
            }
        }
    }

    boolean handle(Call call) throws IOException {
        String[] path;
        if (call.at("GET", "/api/v1/discussion_types") != null) {
            JsonArray types = new JsonArray();
            for (Object[] t : TYPES) {
                JsonObject type = new JsonObject();
                type.addProperty("id", (Integer) t[0]);
                type.addProperty("key", (String) t[1]);
                type.addProperty("name", (String) t[2]);
                type.addProperty("is_schedule_enabled", (Integer) t[0] == SCHEDULE_TYPE);
                types.add(type);
            }
            call.json(200, Api.object("result", types));
        } else if (call.at("GET", "/api/v1/schedule") != null) {
            call.json(200, Api.object("result", schedule(call)));
        } else if ((path = call.at("POST", "/stub/discussions/(\\d+)")) != null) {
            expertSetsStatus(call, Integer.parseInt(path[0]));
        } else if ((path = call.at("DELETE", "/api/v1/children/(\\d+)")) != null) {
            removeKid(call, Long.parseLong(path[0]));
        } else {
            User user = client(call);
            if (user == null) {
                call.error(404, "unknown_client");
            } else if (call.at("GET", "/api/v1/discussions") != null) {
                call.json(200, Api.object("result", discussions(user, call)));
            } else if (call.at("POST", "/api/v1/discussions") != null) {
                create(call, user);
            } else if ((path = call.at("POST", "/api/v1/discussions/(\\d+)/close")) != null) {
                close(call, user, Integer.parseInt(path[0]));
            } else if (call.at("GET", "/api/v1/children") != null) {
                JsonArray children = new JsonArray();
                user.discussions.children.forEach(children::add);
                call.json(200, Api.object("result", children));
            } else if (call.at("POST", "/api/v1/children") != null) {
                saveKid(call, user, null);
            } else if ((path = call.at("PUT", "/api/v1/children/(\\d+)")) != null) {
                saveKid(call, user, kid(user, Long.parseLong(path[0])));
            } else if (call.at("GET", "/api/v1/schedule/reserved") != null) {
                JsonArray reserved = new JsonArray();
                user.discussions.reserved.forEach(reserved::add);
                call.json(200, Api.object("result", reserved));
            } else if ((path = call.at("POST", "/api/v1/schedule/(\\d+)/reserve")) != null) {
                reserve(call, user, Integer.parseInt(path[0]));
            } else if ((path = call.at("POST", "/api/v1/schedule/(\\d+)/cancel")) != null) {
                cancelReserve(call, user, Integer.parseInt(path[0]));
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * law, medicine and accounting: the messages that the user's experts of that kind sent in the chat
     * and the user has not seen yet.
     */
    boolean unread(Call call, String server) throws IOException {
        String[] path = call.at("GET", "/api/v1/profiles/([^/]+)");
        if (path == null) return false;
        User user = state.userByToken(path[0]);
        if (user == null) {
            call.error(404, "not_found");
            return true;
        }
        int type = switch (server) {
            case "law" -> LEGAL_TYPE;
            case "medicine" -> SCHEDULE_TYPE;
            default -> ACCOUNTING_TYPE;
        };
        int unread = 0;
        for (Map<String, Object> message : user.messages) {
            if (message.get("discussion_type_id") instanceof Number id && id.intValue() == type
                    && !"client".equals(message.get("owner_type")) && "created".equals(message.get("status_new"))
                    && !Boolean.TRUE.equals(message.get("deleted"))) {
                unread++;
            }
        }
        call.json(200, Api.object("result", Api.object("unread_messages_count", unread)));
        return true;
    }

    /** The chat's "discussion_start": the new discussion goes to its experts and is in progress. */
    static void start(User user, Object id) {
        JsonObject discussion = id instanceof Number number ? find(user, number.intValue()) : null;
        if (discussion != null && discussion.get("status_id").getAsInt() == 1) {
            status(discussion, 2);
            user.sockets.forEach(socket -> socket.sendEvent("discussion_updated"));
        }
    }

    /** The user of the request's client_id (query, form or JSON body), or null. */
    private User client(Call call) {
        String id = call.q("client_id");
        if (id == null && call.body.startsWith("{")) {
            JsonElement value = call.json().get("client_id");
            id = value == null || value.isJsonNull() ? null : value.getAsString();
        }
        if (id == null) id = multipart(call).get("client_id");
        return id == null ? null : state.userByToken(id);
    }

    private static JsonObject find(User user, int id) {
        for (JsonObject discussion : user.discussions.discussions) {
            if (discussion.get("id").getAsInt() == id) return discussion;
        }
        return null;
    }

    private static void status(JsonObject discussion, int status) {
        discussion.addProperty("status_id", status);
        discussion.addProperty("status_name", STATUSES[status]);
    }

    private static boolean active(JsonObject discussion) {
        int status = discussion.get("status_id").getAsInt();
        return status == 1 || status == 2 || status == 4;
    }

    /** The legal questions the user has asked: each takes one of the tariff's. */
    static long legalUsed(User user) {
        return user.discussions.discussions.stream().filter(d -> d.get("discussion_type_id").getAsInt() == LEGAL_TYPE).count();
    }

    /** A page of the user's discussions, newest first, of one type and of some statuses when asked. */
    private static JsonArray discussions(User user, Call call) {
        String type = call.q("discussion_type_id");
        List<String> statuses = call.query.get("status_ids[]");
        List<JsonObject> found = new ArrayList<>();
        List<JsonObject> all = user.discussions.discussions;
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject discussion = all.get(i);
            if (type != null && !type.equals(discussion.get("discussion_type_id").getAsString())) continue;
            if (statuses != null && !statuses.contains(discussion.get("status_id").getAsString())) continue;
            found.add(discussion);
        }
        JsonArray result = new JsonArray();
        call.page(found, PAGE).forEach(result::add);
        return result;
    }

    /**
     * A new question: the form's title, type and params (files are kept by name), or the same as
     * JSON. One open discussion per type; legal ones only while the tariff has some left.
     */
    private void create(Call call, User user) throws IOException {
        Map<String, String> form;
        List<String> files = new ArrayList<>();
        if (call.body.startsWith("{")) {
            form = new LinkedHashMap<>();
            call.json().entrySet().forEach(entry -> form.put(entry.getKey(), entry.getValue().getAsString()));
        } else {
            form = multipart(call, files);
        }
        String typeText = form.getOrDefault("discussion_type_id", "");
        int type = typeText.matches("\\d{1,2}") ? Integer.parseInt(typeText) : 0;
        String title = form.getOrDefault("title", "").trim();
        String child = form.get("params[child_id]");
        if (type < 1 || type > TYPES.length) {
            call.error(422, "unknown_discussion_type");
        } else if (title.isEmpty()) {
            call.error(422, "title_required");
        } else if (child != null && (type != CHILDREN_TYPE || !child.matches("\\d+") || kid(user, Long.parseLong(child)) == null)) {
            call.error(422, "unknown_child");
        } else if (user.discussions.discussions.stream().anyMatch(d -> d.get("discussion_type_id").getAsInt() == type && active(d))) {
            call.error(409, "active_discussion");
        } else if (type == LEGAL_TYPE && legalUsed(user) >= LEGAL) {
            call.error(403, "no_legal_discussions");
        } else {
            JsonObject discussion = new JsonObject();
            discussion.addProperty("id", nextDiscussionId++);
            discussion.addProperty("title", title);
            status(discussion, 1);
            discussion.addProperty("discussion_type_id", type);
            discussion.addProperty("type_name", (String) TYPES[type - 1][2]);
            discussion.addProperty("created_at", State.isoNow());
            JsonObject params = new JsonObject();
            form.forEach((name, value) -> {
                if (name.startsWith("params[") && name.endsWith("]")) params.addProperty(name.substring(7, name.length() - 1), value);
            });
            JsonArray names = new JsonArray();
            files.forEach(names::add);
            params.add("files", names);
            discussion.add("params", params);
            user.discussions.discussions.add(discussion);
            // A legal question takes one of the tariff's: the app is told to load the profile again.
            if (type == LEGAL_TYPE) user.sockets.forEach(socket -> socket.sendEvent("client_updated"));
            call.json(200, Api.object("result", discussion));
        }
    }

    /** The user closes a discussion that is not closed yet. */
    private static void close(Call call, User user, int id) throws IOException {
        JsonObject discussion = find(user, id);
        if (discussion == null) {
            call.error(404, "not_found");
        } else if (!active(discussion)) {
            call.error(409, "already_closed");
        } else {
            status(discussion, 3);
            user.sockets.forEach(socket -> socket.sendEvent("discussion_updated"));
            call.json(200, Api.object("result", discussion));
        }
    }

    /** An expert takes (2), answers and asks to close (4) or closes (3) a discussion of any user. */
    private void expertSetsStatus(Call call, int id) throws IOException {
        JsonElement status = call.json().get("status_id");
        for (User user : state.users.values()) {
            JsonObject discussion = find(user, id);
            if (discussion == null) continue;
            if (status == null || status.getAsInt() < 1 || status.getAsInt() >= STATUSES.length) {
                call.error(422, "unknown_status");
            } else {
                status(discussion, status.getAsInt());
                user.sockets.forEach(socket -> socket.sendEvent("discussion_updated"));
                call.json(200, Api.object("result", discussion));
            }
            return;
        }
        call.error(404, "not_found");
    }

    private static JsonObject kid(User user, long id) {
        for (JsonObject kid : user.discussions.children) {
            if (kid.get("id").getAsLong() == id) return kid;
        }
        return null;
    }

    /**
     * A new kid (kid null) or changes to one: a name, a gender, a past birthday as the app's date
     * picker writes it (dd.MM.yyyy, kept as yyyy-MM-dd) or none, diseases.
     */
    private void saveKid(Call call, User user, JsonObject kid) throws IOException {
        JsonObject body = call.json();
        String name = text(body, "name").trim();
        String gender = text(body, "gender");
        String birthday = text(body, "birthday");
        LocalDate born = null;
        try {
            if (!birthday.isEmpty()) born = LocalDate.parse(birthday, BIRTHDAY);
        } catch (DateTimeParseException e) {
            call.error(422, "invalid_birthday");
            return;
        }
        if (call.method.equals("PUT") && kid == null) {
            call.error(404, "not_found");
        } else if (name.isEmpty()) {
            call.error(422, "name_required");
        } else if (!gender.equals("male") && !gender.equals("female")) {
            call.error(422, "invalid_gender");
        } else if (born != null && born.isAfter(LocalDate.now())) {
            call.error(422, "invalid_birthday");
        } else {
            if (kid == null) {
                kid = new JsonObject();
                kid.addProperty("id", nextKidId++);
                kid.addProperty("disabled", false);
                user.discussions.children.add(kid);
            }
            kid.addProperty("name", name);
            kid.addProperty("gender", gender);
            kid.addProperty("birthday", born == null ? null : born.toString());
            kid.addProperty("diseases", text(body, "diseases"));
            call.json(200, Api.object("result", kid));
        }
    }

    /** The app sends no client with the delete: the kid's id alone finds it. */
    private void removeKid(Call call, long id) throws IOException {
        for (User user : state.users.values()) {
            JsonObject kid = kid(user, id);
            if (kid != null) {
                user.discussions.children.remove(kid);
                call.json(200, Api.object("result", kid));
                return;
            }
        }
        call.error(404, "not_found");
    }

    private static String text(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The free slots of the types asked for, grouped by day, earliest first. */
    private JsonArray schedule(Call call) {
        JsonArray days = new JsonArray();
        List<String> types = call.query.get("discussion_type_ids[]");
        if (types == null || !types.contains(String.valueOf(SCHEDULE_TYPE))) return days;
        Map<String, JsonArray> byDay = new TreeMap<>();
        String now = LocalDateTime.now().format(SLOT);
        List<JsonObject> free = new ArrayList<>(slots.values());
        free.sort(Comparator.comparing((JsonObject slot) -> slot.get("starts_at").getAsString()));
        for (JsonObject slot : free) {
            String startsAt = slot.get("starts_at").getAsString();
            if (startsAt.compareTo(now) > 0) byDay.computeIfAbsent(startsAt.substring(0, 10), d -> new JsonArray()).add(slot);
        }
        byDay.forEach((date, daySlots) -> {
            JsonObject day = new JsonObject();
            day.addProperty("date", date);
            day.add("slots", daySlots);
            days.add(day);
        });
        return days;
    }

    /** Reserves a free slot for the user: a name, a phone and a subject are needed. */
    private void reserve(Call call, User user, int id) throws IOException {
        JsonObject body = call.json();
        JsonObject slot = slots.get(id);
        if (slot == null) {
            call.error(409, "slot_taken");
        } else if (text(body, "name").isBlank() || !text(body, "phone").matches("\\+?\\d{7,15}") || text(body, "subject").isBlank()) {
            call.error(422, "name_phone_subject_required");
        } else {
            slots.remove(id);
            JsonObject reserved = slot.deepCopy();
            for (String field : List.of("name", "phone", "subject", "client_timezone")) reserved.addProperty(field, text(body, field));
            user.discussions.reserved.add(reserved);
            call.json(200, Api.object("result", reserved));
        }
    }

    /** The user's reservation of that slot is cancelled and the slot is free again. */
    private void cancelReserve(Call call, User user, int id) throws IOException {
        for (JsonObject reserved : user.discussions.reserved) {
            if (reserved.get("id").getAsInt() == id) {
                user.discussions.reserved.remove(reserved);
                JsonObject slot = new JsonObject();
                slot.addProperty("id", id);
                slot.add("starts_at", reserved.get("starts_at"));
                slots.put(id, slot);
                call.json(200, Api.object("result", reserved));
                return;
            }
        }
        call.error(404, "not_found");
    }

    private static Map<String, String> multipart(Call call) {
        return multipart(call, new ArrayList<>());
    }

    /**
     * The text fields of a multipart/form-data body; the names of its files go to files. The body
     * was read as UTF-8, so only text is kept.
     */
    private static Map<String, String> multipart(Call call, List<String> files) {
        Map<String, String> fields = new LinkedHashMap<>();
        String type = call.headers("Content-Type").isEmpty() ? "" : call.headers("Content-Type").get(0);
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/form-data") || at < 0) return fields;
        String boundary = "--" + type.substring(at + 9).replace("\"", "");
        for (String part : call.body.split(Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) continue;
            String headers = part.substring(0, end);
            String value = part.substring(end + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (file.find()) files.add(file.group(1));
            else if (name.find()) fields.put(name.group(1), value);
        }
        return fields;
    }
}
