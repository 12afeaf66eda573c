// A stand-in for the app's servers: the restaurants marketplace (the "restaurants" port), as
// api/RestaurantsAuthApiService calls it. A small seeded catalogue (cities, restaurants with their
// tags, compilations, photos and opening hours) is filtered, paged and searched by the request; free
// times are the opening hours less the tables already reserved; a reservation at a restaurant booked
// through the afisha partner waits for a five-digit code, which is logged and shown at
// /stub/reservation-code instead of being sent by SMS.
package com.privilix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.privilix.stub.State.User;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Restaurants {

    static final int PAGE = 5;
    static final int CODE_ATTEMPTS = 3;
    /** The tag groups, in the order they show. */
    private static final List<String> TAG_GROUPS = List.of("Кухни", "Тип", "Дополнительные");
    /** Tag id, group, name, afisha id. */
    private static final Object[][] TAGS = {
            {"101", "Кухни", "Итальянская", "2101"}, {"102", "Кухни", "Японская", "2102"},
            {"103", "Кухни", "Украинская", "2103"}, {"104", "Кухни", "Грузинская", "2104"},
            {"201", "Тип", "Ресторан", "2201"}, {"202", "Тип", "Кафе", "2202"}, {"203", "Тип", "Бар", "2203"},
            {"301", "Дополнительные", "Wi-Fi", "3134"}, {"302", "Дополнительные", "Веранда", "3047"},
            {"303", "Дополнительные", "Детская комната", "2999"}};
    /** Id, name, country, capital. */
    private static final Object[][] CITIES = {
            {"1", "Киев", "Украина", true}, {"2", "Львов", "Украина", false}, {"3", "Одесса", "Украина", false}};
    /**
     * Id, city, name, address, phone, average price, verdict, description, latitude, longitude, tag ids,
     * opening hour, closing hour (24 = midnight; 0 and 24 = around the clock), day off (1 Monday … 7
     * Sunday, 0 none), guests an hour, booking ("afisha": confirmed by a code; "restaurant": at once).
     */
    private static final Object[][] RESTAURANTS = {
            {"11", "1", "Траттория Соле", "ул. Крещатик, 15", "+380441110011", "от 600 грн", "Паста ручной работы",
                    "Итальянская кухня в центре города: паста, пицца из дровяной печи и большая винная карта.",
                    "50.4501", "30.5234", "101 201 301 302", 12, 23, 0, 12, "afisha"},
            {"12", "1", "Суши Мицу", "ул. Саксаганского, 40", "+380441110012", "от 500 грн", "Свежая рыба каждый день",
                    "Японский ресторан с открытой кухней и омакасе по вечерам.",
                    "50.4380", "30.5120", "102 201 301", 11, 22, 1, 10, "restaurant"},
            {"13", "1", "Вареничная Галя", "ул. Бассейная, 2", "+380441110013", "от 250 грн", "Как дома",
                    "Украинская кухня: вареники, борщ и домашние наливки.",
                    "50.4410", "30.5220", "103 202 301 303", 0, 24, 0, 20, "restaurant"},
            {"14", "1", "Хинкальная Мцхета", "ул. Льва Толстого, 9", "+380441110014", "от 400 грн", "Хинкали и вино",
                    "Грузинская кухня и вина Кахетии.",
                    "50.4420", "30.5110", "104 201 302", 12, 23, 0, 8, "afisha"},
            {"15", "1", "Бар Винил", "ул. Ярославов Вал, 21", "+380441110015", "от 350 грн", "", "",
                    "50.4490", "30.5100", "203 301", 18, 24, 0, 0, "restaurant"},
            {"16", "1", "Кафе Терраса", "Владимирский спуск, 2", "+380441110016", "от 300 грн", "Вид на Днепр",
                    "Кафе с верандой над Днепром.",
                    "50.4560", "30.5290", "101 202 301 302", 10, 22, 0, 16, "restaurant"},
            {"17", "1", "Сакура", "ул. Антоновича, 50", "+380441110017", "от 450 грн", "Роллы и рамен",
                    "Японское кафе: роллы, рамен и моти.",
                    "50.4330", "30.5150", "102 202 301", 11, 23, 0, 12, "afisha"},
            {"21", "2", "Кумпель", "ул. Винниченко, 6", "+380321110021", "от 300 грн", "Своя пивоварня",
                    "Галицкая кухня и своё пиво.",
                    "49.8410", "24.0330", "103 201 303", 10, 23, 0, 24, "restaurant"},
            {"31", "3", "Дача", "Французский бульвар, 85", "+380481110031", "от 500 грн", "Одесская классика",
                    "Одесская кухня в старом дачном доме.",
                    "46.4550", "30.7490", "103 201 302", 12, 23, 0, 14, "restaurant"}};
    /** Id, city, name, restaurant ids. */
    private static final Object[][] COMPILATIONS = {
            {"501", "1", "Романтический ужин", "11 14 16"}, {"502", "1", "Азия", "12 17"},
            {"503", "1", "С детьми", "13"}, {"504", "2", "Львов за один день", "21"}};
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private static final class Reservation {
        final String id;
        final User user;
        final String restaurantId;
        final LocalDateTime at;
        final int adults;
        final String phone;
        final String type;
        final String code;
        int attemptsLeft = CODE_ATTEMPTS;
        String status;

        Reservation(String id, User user, String restaurantId, LocalDateTime at, int adults, String phone, String type, String code) {
            this.id = id;
            this.user = user;
            this.restaurantId = restaurantId;
            this.at = at;
            this.adults = adults;
            this.phone = phone;
            this.type = type;
            this.code = code;
            status = code == null ? "confirmed" : "waiting_code";
        }
    }

    private final State state;
    private final StubServer server;
    private final Map<String, Reservation> reservations = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    Restaurants(State state, StubServer server) {
        this.state = state;
        this.server = server;
    }

    boolean handle(Call call) throws IOException {
        String[] path;
        if (call.at("GET", "/api/v1/cities") != null) {
            JsonArray cities = new JsonArray();
            String q = call.q("q");
            for (Object[] c : CITIES) if (q == null || matches((String) c[1], q)) cities.add(city(c));
            call.json(200, Api.object("result", cities));
        } else if (call.at("GET", "/api/v1/compilations") != null) {
            JsonArray compilations = new JsonArray();
            for (Object[] c : COMPILATIONS) if (inCity(c[1], call.q("city_id"))) compilations.add(compilation(c));
            call.json(200, Api.object("result", compilations));
        } else if ((path = call.at("GET", "/api/v1/compilations/(\\d+)")) != null) {
            Object[] compilation = Api.find(COMPILATIONS, path[0]);
            if (compilation == null) {
                call.error(404, "not_found");
                return true;
            }
            JsonArray restaurants = new JsonArray();
            for (Object[] r : RESTAURANTS) if (ids(compilation[3]).contains((String) r[0])) restaurants.add(restaurant(r));
            call.json(200, Api.object("result", restaurants));
        } else if (call.at("GET", "/api/v1/search") != null) {
            call.json(200, Api.object("result", search(call.q("city_id"), call.q("q"))));
        } else if (call.at("GET", "/api/v1/restaurants") != null) {
            restaurants(call);
        } else if ((path = call.at("GET", "/api/v1/restaurants/(\\d+)")) != null) {
            Object[] restaurant = Api.find(RESTAURANTS, path[0]);
            if (restaurant == null) call.error(404, "not_found");
            else call.json(200, Api.object("result", restaurant(restaurant)));
        } else if (call.at("GET", "/api/v1/tags") != null) {
            call.json(200, Api.object("result", tags(call.q("city_id"))));
        } else if ((path = call.at("GET", "/api/v1/restaurants/(\\d+)/times")) != null) {
            times(call, path[0]);
        } else if (call.at("POST", "/api/v1/reservations") != null) {
            reserve(call);
        } else if ((path = call.at("POST", "/api/v1/reservations/(\\d+)/confirm")) != null) {
            confirm(call, path[0]);
        } else if (call.at("GET", "/stub/reservation-code") != null) {
            Reservation waiting = null;
            for (Reservation r : reservations.values()) {
                if (r.phone.equals(call.q("phone")) && "waiting_code".equals(r.status)) waiting = r;
            }
            if (waiting == null) call.error(404, "no_code");
            else call.json(200, Api.object("code", waiting.code));
        } else if ((path = call.at("GET", "/restaurants/(\\d+)/menu")) != null && Api.find(RESTAURANTS, path[0]) != null) {
            Object[] r = Api.find(RESTAURANTS, path[0]);
            String page = "<html><body><h1>" + r[2] + "</h1><p>Меню. Средний чек " + r[5] + "</p></body></html>";
            call.send(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        } else if ((path = call.at("GET", "/images/([\\w-]+)\\.png")) != null) {
            call.send(200, "image/png", Call.picture(path[0], 64, 64, "png"));
        } else {
            return false;
        }
        return true;
    }

    private static boolean matches(String name, String q) {
        return name.toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT));
    }

    /** No city asked for means every city. */
    private static boolean inCity(Object city, String cityId) {
        return cityId == null || cityId.isEmpty() || city.equals(cityId);
    }

    private static List<String> ids(Object text) {
        return Arrays.asList(((String) text).split(" "));
    }

    private static JsonObject city(Object[] c) {
        JsonObject city = new JsonObject();
        city.addProperty("id", (String) c[0]);
        city.addProperty("name", (String) c[1]);
        city.addProperty("country", (String) c[2]);
        city.addProperty("is_capital", (Boolean) c[3]);
        return city;
    }

    private JsonObject compilation(Object[] c) {
        JsonObject compilation = new JsonObject();
        compilation.addProperty("id", (String) c[0]);
        compilation.addProperty("name", (String) c[2]);
        compilation.addProperty("image_url", imageUrl("c" + c[0]));
        return compilation;
    }

    private String imageUrl(String key) {
        return server.url("restaurants") + "/images/" + key + ".png";
    }

    private JsonObject restaurant(Object[] r) {
        JsonObject restaurant = new JsonObject();
        restaurant.addProperty("id", (String) r[0]);
        restaurant.addProperty("name", (String) r[2]);
        restaurant.addProperty("address", (String) r[3]);
        restaurant.addProperty("phone", (String) r[4]);
        restaurant.addProperty("site", "www.restaurant-" + r[0] + ".example");
        restaurant.addProperty("average_price", (String) r[5]);
        restaurant.addProperty("verdict", (String) r[6]);
        restaurant.addProperty("description", (String) r[7]);
        restaurant.addProperty("latitude", (String) r[8]);
        restaurant.addProperty("longitude", (String) r[9]);
        restaurant.addProperty("is_compliment", "afisha".equals(r[15]));
        restaurant.addProperty("is_created_by_admin", false);
        restaurant.addProperty("main_photo_url", imageUrl("r" + r[0]));
        JsonArray photos = new JsonArray();
        for (int i = 1; i <= 2; i++) photos.add(Api.object("url", imageUrl("r" + r[0] + "-" + i)));
        restaurant.add("photos", photos);
        restaurant.add("menu", Api.object("url", server.url("restaurants") + "/restaurants/" + r[0] + "/menu"));
        JsonArray groups = new JsonArray();
        for (String type : TAG_GROUPS) {
            JsonArray tags = new JsonArray();
            for (Object[] t : TAGS) {
                if (!t[1].equals(type) || !ids(r[10]).contains((String) t[0])) continue;
                if (type.equals("Тип") && !restaurant.has("main_tag")) restaurant.addProperty("main_tag", (String) t[2]);
                JsonObject tag = new JsonObject();
                tag.addProperty("name", (String) t[2]);
                tag.add("icon", Api.object("url", imageUrl("t" + t[0])));
                tag.addProperty("afisha_id", (String) t[3]);
                tags.add(tag);
            }
            JsonObject group = new JsonObject();
            group.addProperty("type", type);
            group.add("tags", tags);
            if (!tags.isEmpty()) groups.add(group);
        }
        restaurant.add("tag_groups", groups);
        JsonArray hours = new JsonArray();
        for (int day = 1; day <= 7; day++) {
            JsonObject time = new JsonObject();
            boolean off = (Integer) r[13] == day;
            time.addProperty("opens", off ? "" : String.format("%02d:00:00", (Integer) r[11]));
            time.addProperty("closes", off ? "" : String.format("%02d:00:00", (Integer) r[12] % 24));
            hours.add(time);
        }
        restaurant.add("working_hours", hours);
        return restaurant;
    }

    /** Tag groups of the tags that the city's restaurants have. */
    private static JsonArray tags(String cityId) {
        JsonArray groups = new JsonArray();
        for (String type : TAG_GROUPS) {
            JsonArray tags = new JsonArray();
            for (Object[] t : TAGS) {
                if (!t[1].equals(type)) continue;
                boolean used = false;
                for (Object[] r : RESTAURANTS) used |= inCity(r[1], cityId) && ids(r[10]).contains((String) t[0]);
                if (used) tags.add(tag(t));
            }
            JsonObject group = new JsonObject();
            group.addProperty("name", type);
            group.add("tags", tags);
            if (!tags.isEmpty()) groups.add(group);
        }
        return groups;
    }

    /** Restaurants, kitchens, types and compilations of the city whose names hold q, a group each. */
    private JsonArray search(String cityId, String q) {
        JsonArray groups = new JsonArray();
        if (q == null || q.isEmpty()) return groups;
        JsonArray restaurants = new JsonArray();
        for (Object[] r : RESTAURANTS) if (inCity(r[1], cityId) && matches((String) r[2], q)) restaurants.add(restaurant(r));
        addGroup(groups, "Рестораны", "restaurants", restaurants);
        for (String[] kind : new String[][]{{"Кухни", "kitchens"}, {"Типы", "types"}}) {
            JsonArray tags = new JsonArray();
            String type = kind[1].equals("kitchens") ? "Кухни" : "Тип";
            for (Object[] t : TAGS) {
                if (t[1].equals(type) && matches((String) t[2], q)) tags.add(tag(t));
            }
            addGroup(groups, kind[0], kind[1], tags);
        }
        JsonArray compilations = new JsonArray();
        for (Object[] c : COMPILATIONS) if (inCity(c[1], cityId) && matches((String) c[2], q)) compilations.add(compilation(c));
        addGroup(groups, "Подборки", "compilations", compilations);
        return groups;
    }

    /** A tag as the searches and filters list it: id and name. */
    private static JsonObject tag(Object[] t) {
        JsonObject tag = new JsonObject();
        tag.addProperty("id", (String) t[0]);
        tag.addProperty("name", (String) t[2]);
        return tag;
    }

    private static void addGroup(JsonArray groups, String title, String type, JsonArray items) {
        if (items.isEmpty()) return;
        JsonObject group = new JsonObject();
        group.addProperty("title", title);
        group.addProperty("type", type);
        group.add("items", items);
        groups.add(group);
    }

    /** A page of the city's restaurants that have every tag asked for; a compilation's id counts as a tag of its restaurants. */
    private void restaurants(Call call) throws IOException {
        String tagsParam = call.q("tags");
        List<String> wanted = tagsParam == null || tagsParam.isEmpty() ? List.of() : Arrays.asList(tagsParam.split(","));
        List<Object[]> found = new ArrayList<>();
        for (Object[] r : RESTAURANTS) {
            if (!inCity(r[1], call.q("city_id"))) continue;
            List<String> has = new ArrayList<>(ids(r[10]));
            for (Object[] c : COMPILATIONS) if (ids(c[3]).contains((String) r[0])) has.add((String) c[0]);
            if (has.containsAll(wanted)) found.add(r);
        }
        JsonArray result = new JsonArray();
        for (Object[] r : call.page(found, PAGE)) result.add(restaurant(r));
        JsonObject reply = Api.object("result", result);
        reply.addProperty("total_count", found.size());
        call.json(200, reply);
    }

    /**
     * The hours of the day (yyyy-MM-dd) when the restaurant is open and has room for adults more
     * guests; today only the hours still to come.
     */
    private List<LocalTime> freeTimes(Object[] r, LocalDate date, int adults) {
        List<LocalTime> times = new ArrayList<>();
        LocalDateTime now = LocalDateTime.now();
        if (date.isBefore(now.toLocalDate()) || (Integer) r[13] == date.getDayOfWeek().getValue()) return times;
        for (int hour = (Integer) r[11]; hour < (Integer) r[12]; hour++) {
            LocalDateTime at = date.atTime(hour, 0);
            int taken = 0;
            for (Reservation reservation : reservations.values()) {
                if (reservation.restaurantId.equals(r[0]) && reservation.at.equals(at) && !"cancelled".equals(reservation.status)) {
                    taken += reservation.adults;
                }
            }
            if (at.isAfter(now) && taken + adults <= (Integer) r[14]) times.add(at.toLocalTime());
        }
        return times;
    }

    private void times(Call call, String id) throws IOException {
        Object[] restaurant = Api.find(RESTAURANTS, id);
        if (restaurant == null) {
            call.error(404, "not_found");
            return;
        }
        JsonArray times = new JsonArray();
        try {
            LocalDate date = LocalDate.parse(call.q("date"));
            for (LocalTime time : freeTimes(restaurant, date, Integer.parseInt(call.q("adults")))) times.add(time.toString());
        } catch (DateTimeParseException | NumberFormatException | NullPointerException e) {
            call.error(422, "bad_date_or_adults");
            return;
        }
        call.json(200, Api.object("result", times));
    }

    private void reserve(Call call) throws IOException {
        JsonObject body = call.json();
        User user = body.has("user_id") ? state.userByToken(body.get("user_id").getAsString()) : null;
        Object[] restaurant = body.has("restaurant_id") ? Api.find(RESTAURANTS, body.get("restaurant_id").getAsString()) : null;
        if (user == null) {
            call.error(401, "unknown_user");
            return;
        }
        if (restaurant == null) {
            call.error(404, "not_found");
            return;
        }
        String name = body.has("name") ? body.get("name").getAsString().trim() : "";
        String phone = body.has("phone") ? body.get("phone").getAsString().trim() : "";
        int adults = body.has("adults") ? body.get("adults").getAsInt() : 0;
        LocalDateTime at;
        try {
            at = LocalDateTime.parse(body.get("date").getAsString(), DATE_TIME);
        } catch (DateTimeParseException | NullPointerException e) {
            call.error(422, "bad_date");
            return;
        }
        if (name.isEmpty() || phone.isEmpty() || adults < 1) {
            call.error(422, "name_phone_and_guests_needed");
            return;
        }
        if (!freeTimes(restaurant, at.toLocalDate(), adults).contains(at.toLocalTime())) {
            call.error(409, "time_taken");
            return;
        }
        String id = String.valueOf(reservations.size() + 1);
        String type = (String) restaurant[15];
        String code = type.equals("afisha") ? String.format("%05d", random.nextInt(100000)) : null;
        reservations.put(id, new Reservation(id, user, (String) restaurant[0], at, adults, phone, type, code));
        if (code != null) System.out.println("Reservation code for " + phone + ": " + code);
        call.json(200, Api.object("result", reservation(reservations.get(id))));
    }

    /** A refused code is still a 200 reply, with the text for the user under "error". */
    private void confirm(Call call, String id) throws IOException {
        Reservation reservation = reservations.get(id);
        JsonObject body = call.json();
        if (reservation == null || !body.has("user_id") || !reservation.user.token.equals(body.get("user_id").getAsString())) {
            call.error(404, "not_found");
        } else if (!"waiting_code".equals(reservation.status)) {
            call.json(200, Api.object("error", "Бронь уже " + ("confirmed".equals(reservation.status) ? "подтверждена" : "отменена")));
        } else if (body.has("code") && reservation.code.equals(body.get("code").getAsString())) {
            reservation.status = "confirmed";
            call.json(200, Api.object("result", reservation(reservation)));
        } else if (--reservation.attemptsLeft > 0) {
            call.json(200, Api.object("error", "Неверный код подтверждения. Осталось попыток: " + reservation.attemptsLeft));
        } else {
            reservation.status = "cancelled";
            call.json(200, Api.object("error", "Бронь отменена: попытки закончились"));
        }
    }

    private static JsonObject reservation(Reservation r) {
        JsonObject reservation = new JsonObject();
        reservation.addProperty("reservation_id", r.id);
        reservation.addProperty("reservation_type", r.type);
        reservation.addProperty("status", r.status);
        return reservation;
    }
}
