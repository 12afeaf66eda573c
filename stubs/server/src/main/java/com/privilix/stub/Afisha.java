// A stand-in for the app's servers: the ticket office (the "afisha" port), as
// api/KassaAuthApiServiceV3 calls it. A small seeded catalogue of cities, places and events, with
// sessions laid out over the three weeks from today, is filtered by city, period, formats, genres and
// query, and paged; the user (user_id, the profile token) reserves tickets for an event or at a place,
// and a session that sells online has its booking page here (its "widget").
package com.privilix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.privilix.stub.State.User;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

final class Afisha {

    static final int PAGE = 10;
    static final int DAYS = 21;
    /** Id, name, region, capital. */
    private static final Object[][] CITIES = {
            {"1", "Киев", "Киевская область", true}, {"2", "Львов", "Львовская область", false},
            {"3", "Одесса", "Одесская область", false}};
    /** Id, city, name, address, metro, rating, latitude, longitude, category id, category name. */
    private static final Object[][] PLACES = {
            {"1", "1", "Национальная опера", "ул. Владимирская, 50", "Золотые ворота", "9.1", 50.4467f, 30.5122f, "1", "Театры"},
            {"2", "1", "Кинотеатр Жовтень", "ул. Константиновская, 26", "Контрактовая площадь", "8.4", 50.4660f, 30.5110f, "2", "Кинотеатры"},
            {"3", "1", "Дворец Украина", "ул. Большая Васильковская, 103", "Дворец Украина", "8.7", 50.4210f, 30.5200f, "3", "Концертные залы"},
            {"4", "1", "Театр на Подоле", "Андреевский спуск, 20Б", "Контрактовая площадь", "9.0", 50.4600f, 30.5170f, "1", "Театры"},
            {"5", "2", "Львовская опера", "пр. Свободы, 28", "", "9.3", 49.8440f, 24.0260f, "1", "Театры"},
            {"6", "1", "Музей книги", "ул. Лаврская, 9", "Арсенальная", "8.0", 50.4340f, 30.5570f, "4", "Музеи"}};
    /** Genre id, name. */
    private static final String[][] GENRES = {{"11", "Балет"}, {"12", "Комедия"}, {"21", "Драма"}, {"22", "Мультфильм"}, {"31", "Классика"}};
    /** Format id, name. */
    private static final String[][] FORMATS = {{"1", "2D"}, {"2", "3D"}, {"3", "Оригинал с рус. субтитрами"}};
    /**
     * Id, type (the compilations' external_type), name, rating, duration, country, director, cast
     * (separated by ";"), release date, age restriction, genre ids, views, description.
     */
    private static final Object[][] EVENTS = {
            {"101", "Performance", "Лебединое озеро", "9.2", "2 ч 30 мин", "", "", "", "", 6, "11", 5400,
                    "Балет Чайковского в классической постановке."},
            {"102", "Movie", "Тени забытых предков", "8.8", "1 ч 37 мин", "Украина", "Сергей Параджанов",
                    "Иван Миколайчук;Лариса Кадочникова", "1965-09-04", 16, "21", 3100,
                    "Фильм о любви Ивана и Марички в Карпатах."},
            {"103", "Concert", "Симфонический вечер", "8.6", "2 ч", "", "", "", "", 0, "31", 1200,
                    "Бетховен и Брамс в исполнении национального оркестра."},
            {"104", "Performance", "Кайдашева семья", "9.0", "2 ч", "", "", "", "", 12, "12", 4300,
                    "Комедия по повести Ивана Нечуя-Левицкого."},
            {"105", "Movie", "Мавка. Лесная песня", "7.9", "1 ч 39 мин", "Украина", "Олег Маламуж", "", "2023-03-02", 0,
                    "22 12", 6000, "Мультфильм о хранительнице леса."}};
    /**
     * Event, place, first day (from today), every how many days, hours (hour/format ids joined by +;
     * none after the slash for no format), lowest price, highest price, sells online (a booking page).
     */
    private static final Object[][] SCHEDULE = {
            {"101", "1", 0, 2, "19/", 400f, 2500f, true}, {"101", "5", 1, 3, "18/", 300f, 1500f, false},
            {"102", "2", 0, 1, "12/1+3 16/1 20/2", 120f, 180f, true}, {"103", "3", 0, 4, "19/", 250f, 900f, false},
            {"104", "4", 0, 2, "19/", 200f, 600f, false}, {"104", "1", 3, 7, "12/", 300f, 800f, true},
            {"105", "2", 0, 1, "10/1 14/2", 100f, 150f, true}};
    /** Id, name, external type (or "" with a URL), sort weight. */
    private static final Object[][] COMPILATIONS = {
            {"1", "Спектакли", "Performance", 50}, {"2", "Кино", "Movie", 40}, {"3", "Концерты", "Concert", 30},
            {"4", "Площадки", "Place", 20}, {"5", "Билеты онлайн", "", 10}};
    private static final DateTimeFormatter SESSION = DateTimeFormatter.ofPattern("yyyyMMddHHmm");

    /** One session of an event at a place. */
    private record Show(Object[] event, Object[] place, LocalDateTime at, List<String> formats, Object[] plan) {
        String key() {
            return event[0] + "-" + place[0] + "-" + at.format(SESSION);
        }
    }

    private final State state;
    private final StubServer server;
    /** The user's ticket reservations, newest last: event or place id and city. */
    private final List<JsonObject> reservations = new ArrayList<>();

    Afisha(State state, StubServer server) {
        this.state = state;
        this.server = server;
    }

    boolean handle(Call call) throws IOException {
        String[] path;
        if (call.at("GET", "/api/v3/cities") != null) {
            JsonArray cities = new JsonArray();
            String q = call.q("q");
            for (Object[] c : CITIES) if (matches((String) c[1], q)) cities.add(city(c));
            call.json(200, Api.object("result", cities));
        } else if (call.at("GET", "/api/v3/compilations") != null) {
            call.json(200, Api.object("result", compilations(call)));
        } else if (call.at("GET", "/api/v3/events") != null) {
            String type = call.q("compilation_name");
            JsonArray events = new JsonArray();
            for (Object[] e : events(call, type == null ? "" : type)) {
                if (events.size() < limit(call) && matches((String) e[2], call.q("q"))) events.add(event(e, call));
            }
            call.json(200, Api.object("result", events));
        } else if (call.at("GET", "/api/v3/places") != null) {
            JsonArray places = new JsonArray();
            for (Object[] p : PLACES) {
                if (places.size() < limit(call) && p[1].equals(call.q("city_id")) && matches((String) p[2], call.q("q"))) {
                    places.add(place(p, call));
                }
            }
            call.json(200, Api.object("result", places));
        } else if ((path = call.at("GET", "/api/v3/events/compilations/([^/]*)/filter")) != null) {
            eventFilters(call, path[0]);
        } else if ((path = call.at("GET", "/api/v3/events/compilations/([^/]*)")) != null) {
            compilationEvents(call, path[0]);
        } else if (call.at("GET", "/api/v3/places/compilations/([^/]*)/filter") != null) {
            Map<String, JsonObject> categories = new LinkedHashMap<>();
            for (Object[] p : PLACES) if (p[1].equals(call.q("city_id"))) categories.put((String) p[8], category(p));
            JsonArray list = new JsonArray();
            categories.values().forEach(list::add);
            call.json(200, Api.object("result", Api.object("categories", list)));
        } else if (call.at("GET", "/api/v3/places/compilations/([^/]*)") != null) {
            List<String> categories = call.query.getOrDefault("categories[]", List.of());
            List<Object[]> places = new ArrayList<>();
            for (Object[] p : PLACES) if (p[1].equals(call.q("city_id")) && (categories.isEmpty() || categories.contains(p[8]))) places.add(p);
            JsonArray page = new JsonArray();
            for (Object[] p : call.page(places, PAGE)) page.add(place(p, call));
            call.json(200, Api.object("result", page));
        } else if ((path = call.at("GET", "/api/v3/(events|places)/(\\d+)")) != null) {
            Object[] found = Api.find(path[0].equals("events") ? EVENTS : PLACES, path[1]);
            if (found == null) call.error(404, "not_found");
            else call.json(200, Api.object("result", path[0].equals("events") ? event(found, call) : place(found, call)));
        } else if ((path = call.at("GET", "/api/v3/(events|places)/(\\d+)/schedule/filter")) != null) {
            Set<String> ids = new LinkedHashSet<>();
            for (Show show : shows(path[0], path[1], call)) ids.addAll(show.formats);
            call.json(200, Api.object("result", named(FORMATS, ids)));
        } else if ((path = call.at("GET", "/api/v3/(events|places)/(\\d+)/schedule")) != null) {
            schedule(call, path[0], path[1]);
        } else if ((path = call.at("GET", "/api/v3/(events|places)/(\\d+)/reservation")) != null) {
            reserve(call, path[0], path[1]);
        } else if ((path = call.at("GET", "/widget/(\\d+-\\d+-\\d{12})")) != null) {
            widget(call, path[0]);
        } else if (call.at("GET", "/pages/online") != null) {
            StringBuilder page = new StringBuilder("<html><body><h1>Билеты онлайн</h1><ul>");
            for (Show show : shows(null, null, call)) {
                if ((Boolean) show.plan[7]) page.append("<li><a href=\"/widget/").append(show.key()).append("\">")
                        .append(show.event[2]).append(", ").append(show.place[2]).append(", ").append(show.at).append("</a></li>");
            }
            call.send(200, "text/html; charset=utf-8", page.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
        } else if ((path = call.at("GET", "/images/([\\w-]+)\\.png")) != null) {
            call.send(200, "image/png", Call.picture(path[0], 64, 64, "png"));
        } else {
            return false;
        }
        return true;
    }

    /** An empty or missing query matches every name. */
    private static boolean matches(String name, String q) {
        return q == null || name.toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT));
    }

    private static int limit(Call call) {
        return call.q("limit") == null ? Integer.MAX_VALUE : Integer.parseInt(call.q("limit"));
    }

    private static List<String> ids(Object text) {
        return ((String) text).isEmpty() ? List.of() : Arrays.asList(((String) text).split(" "));
    }

    /** date_from and date_to as the app sends them (local ISO time); an empty or missing end is none. */
    private static LocalDateTime time(Call call, String name) {
        String value = call.q(name);
        try {
            return value == null || value.isEmpty() ? null : LocalDateTime.parse(value);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /**
     * Sessions of the event (kind "events") or at the place ("places"), or all (null), in the
     * request's city (an event's sessions only), period and formats, by time.
     */
    private static List<Show> shows(String kind, String id, Call call) {
        LocalDateTime from = time(call, "date_from");
        LocalDateTime to = time(call, "date_to");
        List<String> formats = call.query.getOrDefault("formats[]", List.of());
        LocalDate today = LocalDate.now();
        List<Show> shows = new ArrayList<>();
        for (Object[] plan : SCHEDULE) {
            Object[] event = Api.find(EVENTS, (String) plan[0]);
            Object[] place = Api.find(PLACES, (String) plan[1]);
            if ("events".equals(kind) && (!plan[0].equals(id) || !place[1].equals(call.q("city_id")))) continue;
            if ("places".equals(kind) && !plan[1].equals(id)) continue;
            if (kind == null && call.q("city_id") != null && !place[1].equals(call.q("city_id"))) continue;
            for (int day = (Integer) plan[2]; day < DAYS; day += (Integer) plan[3]) {
                for (String hour : ((String) plan[4]).split(" ")) {
                    String[] spec = hour.split("/", -1);
                    LocalDateTime at = today.plusDays(day).atTime(Integer.parseInt(spec[0]), 0);
                    List<String> showFormats = spec[1].isEmpty() ? List.of() : Arrays.asList(spec[1].split("\\+"));
                    if ((from != null && at.isBefore(from)) || (to != null && at.isAfter(to))) continue;
                    if (!formats.isEmpty() && showFormats.stream().noneMatch(formats::contains)) continue;
                    shows.add(new Show(event, place, at, showFormats, plan));
                }
            }
        }
        shows.sort(Comparator.comparing(Show::at));
        return shows;
    }

    /** The events of the type ("" for any) that have sessions in the request's city and period, best rated first. */
    private static List<Object[]> events(Call call, String type) {
        List<Object[]> events = new ArrayList<>();
        for (Object[] e : EVENTS) {
            if ((type.isEmpty() || e[1].equals(type)) && !shows("events", (String) e[0], call).isEmpty()) events.add(e);
        }
        events.sort(Comparator.comparing(e -> -Float.parseFloat((String) e[3])));
        return events;
    }

    private static JsonObject city(Object[] c) {
        JsonObject city = new JsonObject();
        city.addProperty("id", (String) c[0]);
        city.addProperty("name", (String) c[1]);
        city.addProperty("region", (String) c[2]);
        city.addProperty("is_capital", (Boolean) c[3]);
        return city;
    }

    private String imageUrl(String key) {
        return server.url("afisha") + "/images/" + key + ".png";
    }

    /** The compilations that have something in the request's city and period; the URL one always. */
    private JsonArray compilations(Call call) {
        JsonArray compilations = new JsonArray();
        boolean places = false;
        for (Object[] p : PLACES) places |= p[1].equals(call.q("city_id"));
        for (Object[] c : COMPILATIONS) {
            String type = (String) c[2];
            if (type.equals("Place") ? !places : !type.isEmpty() && events(call, type).isEmpty()) continue;
            JsonObject compilation = new JsonObject();
            compilation.addProperty("id", (String) c[0]);
            compilation.addProperty("name", (String) c[1]);
            compilation.addProperty("external_type", type);
            compilation.addProperty("description", (String) c[1]);
            compilation.addProperty("url", type.isEmpty() ? server.url("afisha") + "/pages/online?city_id=" + call.q("city_id") : "");
            compilation.addProperty("active", true);
            compilation.addProperty("sort_weight", (Integer) c[3]);
            compilation.add("image", Api.object("url", imageUrl("c" + c[0])));
            compilation.add("icon", Api.object("url", imageUrl("i" + c[0])));
            compilations.add(compilation);
        }
        return compilations;
    }

    private static JsonObject category(Object[] p) {
        JsonObject category = new JsonObject();
        category.addProperty("id", (String) p[8]);
        category.addProperty("name", (String) p[9]);
        return category;
    }

    /** The rows of table (id, name) whose ids are asked for, in the table's order, as {id, name}. */
    private static JsonArray named(String[][] table, Collection<String> ids) {
        JsonArray named = new JsonArray();
        for (String[] row : table) {
            if (!ids.contains(row[0])) continue;
            JsonObject item = new JsonObject();
            item.addProperty("id", row[0]);
            item.addProperty("name", row[1]);
            named.add(item);
        }
        return named;
    }

    /** The place; is_exist_show tells whether it has sessions in the request's period. */
    private JsonObject place(Object[] p, Call call) {
        JsonObject place = new JsonObject();
        place.addProperty("id", (String) p[0]);
        place.addProperty("name", (String) p[2]);
        place.addProperty("address", (String) p[3]);
        place.addProperty("metro", (String) p[4]);
        place.addProperty("rating", (String) p[5]);
        place.addProperty("latitude", (Float) p[6]);
        place.addProperty("longitude", (Float) p[7]);
        place.add("category", category(p));
        place.addProperty("is_exist_show", !shows("places", (String) p[0], call).isEmpty());
        return place;
    }

    /** The event with the places of the request's city that show it in the period, the nearest session and the price range there. */
    private JsonObject event(Object[] e, Call call) {
        JsonObject event = new JsonObject();
        event.addProperty("id", (String) e[0]);
        event.addProperty("type", (String) e[1]);
        event.addProperty("name", (String) e[2]);
        event.addProperty("description", (String) e[12]);
        event.addProperty("thumbnail", imageUrl("e" + e[0]));
        JsonArray frames = new JsonArray();
        frames.add(imageUrl("e" + e[0] + "-1"));
        frames.add(imageUrl("e" + e[0] + "-2"));
        event.add("frames", frames);
        event.addProperty("rating", (String) e[3]);
        event.addProperty("duration", (String) e[4]);
        event.addProperty("country", (String) e[5]);
        event.addProperty("director", (String) e[6]);
        JsonArray cast = new JsonArray();
        for (String actor : ((String) e[7]).split(";")) if (!actor.isEmpty()) cast.add(actor);
        event.add("cast", cast);
        event.addProperty("release_date", (String) e[8]);
        event.addProperty("age_restriction", (Integer) e[9]);
        event.add("genres", named(GENRES, ids(e[10])));
        List<Show> shows = shows("events", (String) e[0], call);
        Map<String, JsonObject> places = new LinkedHashMap<>();
        Float min = null;
        Float max = null;
        for (Show show : shows) {
            places.computeIfAbsent((String) show.place[0], id -> place(show.place, call));
            min = min == null ? (Float) show.plan[5] : Math.min(min, (Float) show.plan[5]);
            max = max == null ? (Float) show.plan[6] : Math.max(max, (Float) show.plan[6]);
        }
        JsonArray placeList = new JsonArray();
        places.values().forEach(placeList::add);
        event.add("places", placeList);
        if (!shows.isEmpty()) event.addProperty("min_date", shows.get(0).at.toString() + ":00");
        event.addProperty("min_price", min);
        event.addProperty("max_price", max);
        event.addProperty("currency", "UAH");
        return event;
    }

    /** The genres and age labels of the compilation's events (a type, "" for any) in the city and period. */
    private static void eventFilters(Call call, String type) throws IOException {
        Set<String> genreIds = new LinkedHashSet<>();
        Set<Integer> ages = new TreeSet<>();
        for (Object[] e : events(call, type)) {
            genreIds.addAll(ids(e[10]));
            ages.add((Integer) e[9]);
        }
        JsonArray ageLabels = new JsonArray();
        ages.forEach(age -> ageLabels.add(age + "+"));
        JsonObject filters = new JsonObject();
        filters.add("genres", named(GENRES, genreIds));
        filters.add("age_restrictions", ageLabels);
        call.json(200, Api.object("result", filters));
    }

    /** A page of the compilation's events with any of the genres asked for, for the age asked for ("12+": 12 and under), in the order asked for. */
    private void compilationEvents(Call call, String type) throws IOException {
        List<String> genres = call.query.getOrDefault("genres[]", List.of());
        String age = call.q("age_restriction");
        List<Object[]> events = new ArrayList<>();
        for (Object[] e : events(call, type)) {
            if (!genres.isEmpty() && ids(e[10]).stream().noneMatch(genres::contains)) continue;
            if (age != null && !age.isEmpty() && (Integer) e[9] > Integer.parseInt(age.replace("+", ""))) continue;
            events.add(e);
        }
        if ("views".equals(call.q("order"))) events.sort(Comparator.comparing(e -> -(Integer) e[11]));
        if ("date".equals(call.q("order"))) events.sort(Comparator.comparing(e -> shows("events", (String) e[0], call).get(0).at));
        JsonArray page = new JsonArray();
        for (Object[] e : call.page(events, PAGE)) page.add(event(e, call));
        call.json(200, Api.object("result", page));
    }

    /** A page of sessions by time, each under its place (of an event) or its event (at a place), in order of first session. */
    private void schedule(Call call, String kind, String id) throws IOException {
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (Show show : call.page(shows(kind, id, call), PAGE)) {
            Object[] other = kind.equals("events") ? show.place : show.event;
            JsonObject group = groups.computeIfAbsent((String) other[0], k -> {
                JsonObject g = new JsonObject();
                g.add(kind.equals("events") ? "place" : "event", kind.equals("events") ? place(other, call) : event(other, call));
                g.add("shows", new JsonArray());
                return g;
            });
            JsonObject session = new JsonObject();
            session.addProperty("datetime", show.at.toString() + ":00");
            session.add("formats", named(FORMATS, show.formats));
            session.addProperty("min_price", (Float) show.plan[5]);
            session.addProperty("max_price", (Float) show.plan[6]);
            session.addProperty("currency", "UAH");
            session.addProperty("widget", (Boolean) show.plan[7] ? server.url("afisha") + "/widget/" + show.key() : "");
            group.getAsJsonArray("shows").add(session);
        }
        JsonArray result = new JsonArray();
        groups.values().forEach(result::add);
        call.json(200, Api.object("result", result));
    }

    /** The user reserves tickets for the event (in the city) or at the place, then pays on the session's page. */
    private void reserve(Call call, String kind, String id) throws IOException {
        User user = state.userByToken(call.q("user_id"));
        if (user == null) {
            call.error(401, "unknown_user");
        } else if (Api.find(kind.equals("events") ? EVENTS : PLACES, id) == null) {
            call.error(404, "not_found");
        } else {
            JsonObject reservation = new JsonObject();
            reservation.addProperty("id", reservations.size() + 1);
            reservation.addProperty("user", user.phone);
            reservation.addProperty(kind.equals("events") ? "event_id" : "place_id", id);
            if (call.q("city_id") != null) reservation.addProperty("city_id", call.q("city_id"));
            reservation.addProperty("status", "created");
            reservations.add(reservation);
            call.json(200, Api.object("result", reservation));
        }
    }

    /** The booking page of a session that sells online; its link back to the app ends the booking. */
    private static void widget(Call call, String key) throws IOException {
        for (Show show : shows(null, null, call)) {
            if (!show.key().equals(key) || !(Boolean) show.plan[7]) continue;
            String page = "<html><body><h1>" + show.event[2] + "</h1><p>" + show.place[2] + ", " + show.place[3] + "</p><p>"
                    + show.at + "</p><a href=\"alfa://tickets\">Оплатить</a></body></html>";
            call.send(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            return;
        }
        call.error(404, "not_found");
    }
}
