// A stand-in for the app's servers: the "hotels" marketplace server (HotelsClient), from a small seeded
// catalogue of regions, hotels, rooms and rates. Searches are priced by the request (nights, weekend
// nights, guests, currency, residency), orders are kept per user, and the payment page is its own:
// paying sends the browser to the app's scheme, as a payment provider's page would.
package com.privilix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.privilix.stub.State.User;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Hotels {

    /** id, name, country, country code, slug. */
    private static final Object[][] REGIONS = {
            {1001, "Минск", "Беларусь", "BY", "minsk"},
            {1002, "Брест", "Беларусь", "BY", "brest"},
            {2001, "Вильнюс", "Литва", "LT", "vilnius"}};
    /** id, region, name, address, latitude, longitude, kind, stars, guest rating, amenities, description. */
    private static final Object[][] HOTELS = {
            {"minsk_central", 1001, "Гостиница Центральная", "Минск, проспект Независимости, 10", 53.8985, 27.5551,
                    "Hotel", 4, 8.7, List.of("has_internet", "has_fitness", "has_spa"), "Гостиница в центре города"},
            {"minsk_loft", 1001, "Хостел Лофт", "Минск, улица Немига, 3", 53.9045, 27.5522,
                    "Hostel", 0, 7.9, List.of("has_internet"), "Хостел у Немиги"},
            {"minsk_garden", 1001, "Гарден Апартаменты", "Минск, улица Сурганова, 57", 53.9262, 27.5940,
                    "Apartment", 3, 9.1, List.of("has_internet", "has_pool"), "Апартаменты с кухней у парка"},
            {"brest_fortress", 1002, "Отель Крепость", "Брест, улица Советская, 2", 52.0917, 23.6854,
                    "Hotel", 3, 8.2, List.of("has_internet", "has_airport_transfer"), "Гостиница у крепости"},
            {"vilnius_old_town", 2001, "Старый город", "Вильнюс, улица Пилес, 5", 54.6836, 25.2897,
                    "Hotel", 5, 9.4, List.of("has_internet", "has_spa", "has_pool"), "Отель в Старом городе"}};
    /** hotel, room group id, name, bedding, guests it sleeps, size m², price a night in RUB. */
    private static final Object[][] ROOMS = {
            {"minsk_central", 1, "Стандартный номер", "двуспальная кровать", 2, "22", 6200},
            {"minsk_central", 2, "Семейный номер", "две раздельные кровати и диван", 4, "38", 9800},
            {"minsk_loft", 1, "Место в общем номере", "односпальная кровать", 1, "12", 1500},
            {"minsk_loft", 2, "Двухместный номер", "двуспальная кровать", 2, "14", 3100},
            {"minsk_garden", 1, "Апартаменты с одной спальней", "двуспальная кровать и диван", 4, "45", 7400},
            {"brest_fortress", 1, "Стандартный номер", "две раздельные кровати", 2, "20", 4300},
            {"vilnius_old_town", 1, "Номер делюкс", "кровать king-size", 2, "30", 14500},
            {"vilnius_old_town", 2, "Люкс", "кровать king-size и диван", 3, "55", 23900}};
    /** Each room's rates: meal key, meal name, extra a night in RUB, free cancellation. */
    private static final Object[][] RATES = {
            {"nomeal", "Без питания", 0, false},
            {"breakfast", "Завтрак включён", 900, true}};
    /** code, name, RUB for one unit. */
    private static final Object[][] CURRENCIES = {
            {"RUB", "Российский рубль", 1.0}, {"BYN", "Белорусский рубль", 28.0},
            {"USD", "Доллар США", 92.0}, {"EUR", "Евро", 100.0}};
    /** id, name, code. */
    private static final Object[][] RESIDENCES = {
            {"1", "Беларусь", "by"}, {"2", "Россия", "ru"}, {"3", "Литва", "lt"}, {"4", "Польша", "pl"},
            {"5", "Украина", "ua"}};
    /** Hotels on a page of a session. */
    private static final int PAGE = 2;
    /** How long a session searches before its hotels can be read, in ms. */
    private static final long SEARCH_TIME = 300;
    /** Weekend nights (Friday and Saturday) cost this much more; residents of the hotel's country pay less. */
    private static final double WEEKEND = 1.2;
    private static final double RESIDENT = 0.9;

    /** What a search asked for, checked. */
    private record Search(String region, LocalDate checkin, LocalDate checkout, int adults, int children,
                          String currency, String residency) {
        int guests() {
            return adults + children;
        }
    }

    private record Session(Search search, long readyAt) {
    }

    /** One bookable rate of a room search. */
    private record Offer(Search search, Object[] hotel, Object[] room, Object[] rate) {
    }

    private static final class Order {
        final String digest = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        final Offer offer;
        final String returnPath;
        String status = "created";

        Order(Offer offer, String returnPath) {
            this.offer = offer;
            this.returnPath = returnPath;
        }
    }

    private final State state;
    /** This server's own base URL, for the images and the payment page. */
    private final String url;
    private final Map<String, Session> sessions = new HashMap<>();
    /** book_hash → offer, and search_rooms_id → its offers' hashes. */
    private final Map<String, Offer> offers = new HashMap<>();
    private final Map<String, Set<String>> roomSearches = new HashMap<>();
    private final Map<User, List<Order>> orders = new HashMap<>();

    Hotels(State state, StubServer server) {
        this.state = state;
        url = server.url("hotels");
    }

    boolean handle(Call call) throws IOException {
        String[] path;
        if (call.at("GET", "/api/v1/search") != null) {
            call.json(200, Api.object("result", search(call.q("q"))));
        } else if (call.at("GET", "/api/v1/currencies") != null) {
            JsonArray currencies = new JsonArray();
            for (Object[] c : CURRENCIES) currencies.add(named("code", (String) c[0], (String) c[1]));
            call.json(200, Api.object("result", currencies));
        } else if (call.at("GET", "/api/v1/residences") != null) {
            String q = call.q("q") == null ? "" : call.q("q").toLowerCase(Locale.ROOT);
            JsonArray residences = new JsonArray();
            for (Object[] r : RESIDENCES) {
                if (!((String) r[1]).toLowerCase(Locale.ROOT).contains(q)) continue;
                JsonObject residence = named("id", (String) r[0], (String) r[1]);
                residence.addProperty("code", (String) r[2]);
                residences.add(residence);
            }
            call.json(200, Api.object("result", residences));
        } else if (call.at("POST", "/api/v1/sessions") != null) {
            createSession(call);
        } else if ((path = call.at("GET", "/api/v1/sessions/([^/]+)/status")) != null) {
            Session session = sessions.get(path[0]);
            if (session == null) reply(call, null, "Поиск не найден");
            else reply(call, new JsonPrimitive(System.currentTimeMillis() >= session.readyAt), "");
        } else if ((path = call.at("GET", "/api/v1/sessions/([^/]+)/hotels")) != null) {
            page(call, sessions.get(path[0]));
        } else if ((path = call.at("GET", "/api/v1/hotels/([^/]+)/rooms")) != null) {
            rooms(call, Api.find(HOTELS, path[0]));
        } else if ((path = call.at("GET", "/api/v1/images/(\\w+)/(\\d+)/(\\d+)/(\\d+)x(\\d+)\\.png")) != null) {
            call.send(200, "image/png", image(path[0] + path[1] + path[2], Integer.parseInt(path[3]), Integer.parseInt(path[4])));
        } else if (call.at("POST", "/api/v1/orders") != null) {
            createOrder(call);
        } else if (call.at("GET", "/api/v1/orders") != null) {
            listOrders(call);
        } else if ((path = call.at("POST", "/api/v1/orders/([^/]+)/cancel")) != null) {
            Order order = order(call, path[0]);
            if (order != null) cancel(call, order, "paid");
        } else if ((path = call.at("DELETE", "/api/v1/orders/([^/]+)")) != null) {
            Order order = order(call, path[0]);
            if (order != null) cancel(call, order, "created");
        } else if ((path = call.at("GET", "/api/v1/orders/([^/]+)/voucher/(ru|en)")) != null) {
            Order order = order(call, path[0]);
            if (order == null) return true;
            if (!"paid".equals(order.status)) call.error(404, "not_paid");
            else call.send(200, "application/pdf", voucher(order, path[1]));
        } else if ((path = call.at("GET", "/pay/([^/]+)")) != null) {
            Order order = byDigest(path[0]);
            if (order == null) call.error(404, "not_found");
            else call.send(200, "text/html; charset=utf-8", paymentPage(order).getBytes(StandardCharsets.UTF_8));
        } else if ((path = call.at("POST", "/pay/([^/]+)")) != null) {
            pay(call, byDigest(path[0]));
        } else {
            return false;
        }
        return true;
    }

    /** Hotels whose name or region's name and regions whose name hold q, ignoring case. */
    private static JsonObject search(String q) {
        String text = q == null ? "" : q.toLowerCase(Locale.ROOT);
        JsonArray hotels = new JsonArray();
        for (Object[] h : HOTELS) {
            String region = (String) region(h[1])[1];
            if (!((String) h[2]).toLowerCase(Locale.ROOT).contains(text) && !region.toLowerCase(Locale.ROOT).contains(text)) continue;
            JsonObject hotel = named("id", (String) h[0], (String) h[2]);
            hotel.addProperty("region_name", region);
            hotels.add(hotel);
        }
        JsonArray regions = new JsonArray();
        for (Object[] r : REGIONS) {
            if (!((String) r[1]).toLowerCase(Locale.ROOT).contains(text)) continue;
            JsonObject region = new JsonObject();
            region.addProperty("id", (Integer) r[0]);
            region.addProperty("name", (String) r[1]);
            region.addProperty("country", (String) r[2]);
            region.addProperty("country_code", (String) r[3]);
            region.addProperty("slug", (String) r[4]);
            region.addProperty("type", "City");
            regions.add(region);
        }
        JsonObject result = new JsonObject();
        result.add("hotels", hotels);
        result.add("regions", regions);
        return result;
    }

    /**
     * The search of a request (form fields or query), or null after replying its error: dates from today
     * on with at least one night, 1 to 6 adults, children as comma-separated ages, a known currency and
     * residency.
     */
    private static Search read(Call call, boolean form, String region) throws IOException {
        Map<String, String> in = new HashMap<>();
        for (String name : List.of("region_id", "checkin", "checkout", "adults", "children", "currency", "residency")) {
            in.put(name, form ? call.field(name) : call.q(name));
        }
        String error = null;
        LocalDate checkin = null;
        LocalDate checkout = null;
        int adults = 0;
        int children = 0;
        try {
            checkin = LocalDate.parse(in.get("checkin"));
            checkout = LocalDate.parse(in.get("checkout"));
        } catch (DateTimeParseException | NullPointerException e) {
            error = "Укажите даты заезда и выезда";
        }
        if (error == null && (checkin.isBefore(LocalDate.now()) || !checkout.isAfter(checkin))) {
            error = "Дата выезда должна быть позже даты заезда, а заезд не раньше сегодняшнего дня";
        }
        try {
            adults = Integer.parseInt(in.get("adults"));
            String ages = in.get("children") == null ? "" : in.get("children").trim();
            for (String age : ages.isEmpty() ? new String[0] : ages.split(",")) {
                if (Integer.parseInt(age.trim()) < 0) throw new NumberFormatException(age);
                children++;
            }
        } catch (NumberFormatException e) {
            error = "Неверное число гостей";
        }
        if (error == null && (adults < 1 || adults > 6)) error = "Взрослых может быть от 1 до 6";
        String currency = in.get("currency");
        if (error == null && currency(currency) == null) error = "Неизвестная валюта " + currency;
        String residency = in.get("residency") == null ? "" : in.get("residency").toLowerCase(Locale.ROOT);
        boolean known = false;
        for (Object[] r : RESIDENCES) known |= r[2].equals(residency);
        if (error == null && !known) error = "Неизвестная страна проживания";
        if (error != null) {
            reply(call, null, error);
            return null;
        }
        return new Search(region != null ? region : in.get("region_id"), checkin, checkout, adults, children, currency, residency);
    }

    private void createSession(Call call) throws IOException {
        Search search = read(call, true, null);
        if (search == null) return;
        if (region(search.region) == null) {
            reply(call, null, "Регион не найден");
            return;
        }
        String id = UUID.randomUUID().toString();
        sessions.put(id, new Session(search, System.currentTimeMillis() + SEARCH_TIME));
        reply(call, new JsonPrimitive(id), "");
    }

    /** A page of the region's hotels with a room for every guest, each with its cheapest rate a night; empty after the last. */
    private void page(Call call, Session session) throws IOException {
        if (session == null) {
            reply(call, null, "Поиск не найден");
            return;
        }
        if (System.currentTimeMillis() < session.readyAt) {
            reply(call, null, "Поиск ещё не закончен");
            return;
        }
        Search search = session.search;
        List<JsonObject> found = new ArrayList<>();
        for (Object[] h : HOTELS) {
            if (!h[1].toString().equals(search.region)) continue;
            double low = Double.MAX_VALUE;
            Set<String> meals = new LinkedHashSet<>();
            for (Object[] room : ROOMS) {
                if (!room[0].equals(h[0]) || (Integer) room[4] < search.guests()) continue;
                for (Object[] rate : RATES) {
                    low = Math.min(low, total(search, h, room, rate) / nights(search));
                    meals.add((String) rate[0]);
                }
            }
            if (meals.isEmpty()) continue;
            JsonObject lowRate = new JsonObject();
            lowRate.addProperty("approx_amount", Math.round(low * 100) / 100.0);
            JsonArray mealKeys = new JsonArray();
            meals.forEach(mealKeys::add);
            JsonObject rates = new JsonObject();
            rates.addProperty("currency", search.currency);
            rates.add("low_rate", lowRate);
            rates.add("meals", mealKeys);
            JsonObject item = new JsonObject();
            item.add("hotel", hotelJson(h, null));
            item.add("rates", rates);
            found.add(item);
        }
        JsonArray result = new JsonArray();
        call.page(found, PAGE).forEach(result::add);
        reply(call, result, "");
    }

    /** The hotel's rooms that sleep every guest, each with its rates for the stay; the search is kept for the order. */
    private void rooms(Call call, Object[] hotel) throws IOException {
        if (hotel == null) {
            reply(call, null, "Отель не найден");
            return;
        }
        Search search = read(call, false, hotel[1].toString());
        if (search == null) return;
        String searchId = UUID.randomUUID().toString();
        Set<String> hashes = new LinkedHashSet<>();
        JsonArray groups = new JsonArray();
        for (Object[] room : ROOMS) {
            if (!room[0].equals(hotel[0]) || (Integer) room[4] < search.guests()) continue;
            JsonObject group = roomJson(room);
            JsonArray rates = new JsonArray();
            for (Object[] rate : RATES) {
                String hash = UUID.randomUUID().toString().replace("-", "");
                Offer offer = new Offer(search, hotel, room, rate);
                offers.put(hash, offer);
                hashes.add(hash);
                rates.add(rateJson(offer, hash));
            }
            group.add("rates", rates);
            groups.add(group);
        }
        roomSearches.put(searchId, hashes);
        JsonObject result = new JsonObject();
        result.addProperty("search_rooms_id", searchId);
        result.add("hotel", hotelJson(hotel, search));
        result.add("room_groups", groups);
        reply(call, result, "");
    }

    private void createOrder(Call call) throws IOException {
        User user = state.userByToken(call.field("user_id"));
        Set<String> hashes = roomSearches.get(call.field("search_rooms_id"));
        String bookHash = call.field("book_hash");
        String returnPath = call.field("return_path");
        if (user == null) {
            call.json(200, Api.object("error", "Пользователь не найден"));
        } else if (hashes == null || !hashes.contains(bookHash)) {
            call.json(200, Api.object("error", "Предложение больше недоступно, повторите поиск"));
        } else if (returnPath == null || !returnPath.contains("://")) {
            call.json(200, Api.object("error", "Не указан адрес возврата"));
        } else {
            Order order = new Order(offers.get(bookHash), returnPath);
            orders.computeIfAbsent(user, u -> new ArrayList<>()).add(order);
            call.json(200, Api.object("result", url + "/pay/" + order.digest));
        }
    }

    /** The user's orders, newest first, per_page to a page. */
    private void listOrders(Call call) throws IOException {
        User user = state.userByToken(call.q("user_id"));
        if (user == null) {
            call.error(404, "no_user");
            return;
        }
        int perPage = call.q("per_page") == null ? 25 : Integer.parseInt(call.q("per_page"));
        List<Order> newestFirst = new ArrayList<>(orders.getOrDefault(user, List.of()));
        Collections.reverse(newestFirst);
        JsonArray result = new JsonArray();
        for (Order order : call.page(newestFirst, perPage)) result.add(orderJson(order));
        call.json(200, Api.object("result", result));
    }

    /**
     * An order in the status from is cancelled: a paid order's payment goes back (less the penalty of
     * the policy window the app shows), a booking not paid yet ("created") is dropped.
     */
    private static void cancel(Call call, Order order, String from) throws IOException {
        boolean done = from.equals(order.status);
        if (done) order.status = "cancelled";
        call.json(200, Api.object("result", new JsonPrimitive(done)));
    }

    /** Paying an order that waits for it; the browser goes on to the app's orders, in the scheme of its return path. */
    private static void pay(Call call, Order order) throws IOException {
        if (order == null) {
            call.error(404, "not_found");
            return;
        }
        // Unlike a payment provider's page, no card details or amount are taken: a bare POST marks
        // a created order paid. The redirect to the app's scheme is sent whatever state the order
        // was in.
        if ("created".equals(order.status)) order.status = "paid";
        call.exchange.getResponseHeaders().set("Location", ordersLink(order));
        call.send(303, "text/plain", new byte[0]);
    }

    private static String ordersLink(Order order) {
        return order.returnPath.substring(0, order.returnPath.indexOf("://")) + "://orders";
    }

    private static String paymentPage(Order order) {
        Offer offer = order.offer;
        String amount = money(total(offer)) + " " + offer.search.currency;
        String body = "paid".equals(order.status)
                ? "<p>Заказ оплачен.</p><p><a id=\"orders\" href=\"" + ordersLink(order) + "\">Мои заказы</a></p>"
                : "cancelled".equals(order.status) ? "<p>Заказ отменён.</p><p><a href=\"" + order.returnPath + "\">Вернуться</a></p>"
                : "<form id=\"pay\" method=\"post\" action=\"/pay/" + order.digest + "\"><button type=\"submit\">Оплатить "
                + amount + "</button></form><p><a id=\"back\" href=\"" + order.returnPath.replace("&", "&amp;").replace("\"", "&quot;")
                + "\">Вернуться к выбору номера</a></p>";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Оплата</title></head><body>"
                + "<h1>" + offer.hotel[2] + "</h1><p>" + offer.room[2] + ", " + offer.rate[1] + "</p><p>"
                + offer.search.checkin + " — " + offer.search.checkout + "</p><p>К оплате: " + amount + "</p>" + body + "</body></html>";
    }

    private Order order(Call call, String digest) throws IOException {
        User user = state.userByToken(call.q("user_id"));
        for (Order order : user == null ? List.<Order>of() : orders.getOrDefault(user, List.of())) {
            if (order.digest.equals(digest)) return order;
        }
        call.error(404, "not_found");
        return null;
    }

    private Order byDigest(String digest) {
        for (List<Order> list : orders.values()) for (Order order : list) if (order.digest.equals(digest)) return order;
        return null;
    }

    /** The voucher as a one-page PDF; the standard PDF fonts have no Cyrillic, so Russian is written in Latin letters. */
    private static byte[] voucher(Order order, String language) {
        Offer offer = order.offer;
        boolean ru = language.equals("ru");
        List<String> lines = List.of(ru ? "Vaucher na prozhivanie" : "Accommodation voucher",
                (ru ? "Zakaz " : "Order ") + order.digest,
                (ru ? "Otel: " : "Hotel: ") + offer.hotel[0],
                (ru ? "Zaezd: " : "Check-in: ") + offer.search.checkin,
                (ru ? "Vyezd: " : "Check-out: ") + offer.search.checkout,
                (ru ? "Gostei: " : "Guests: ") + offer.search.guests(),
                (ru ? "Oplacheno: " : "Paid: ") + money(total(offer)) + " " + offer.search.currency);
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 780 Td 20 TL");
        for (String line : lines) text.append(" (").append(line).append(") Tj T*");
        text.append(" ET");
        return Call.pdf(text.toString());
    }

    /** A room photo: one colour of its own, at the size asked (at most 1024 a side). */
    private static byte[] image(String key, int width, int height) throws IOException {
        return Call.picture(key, Math.max(1, Math.min(1024, width)), Math.max(1, Math.min(1024, height)), "png");
    }

    // prices

    private static long nights(Search search) {
        return search.checkout.toEpochDay() - search.checkin.toEpochDay();
    }

    /** The stay in the search's currency: each night of the room and rate, weekend nights dearer, residents of the hotel's country for less. */
    private static double total(Search search, Object[] hotel, Object[] room, Object[] rate) {
        double rub = 0;
        for (LocalDate night = search.checkin; night.isBefore(search.checkout); night = night.plusDays(1)) {
            boolean weekend = night.getDayOfWeek() == DayOfWeek.FRIDAY || night.getDayOfWeek() == DayOfWeek.SATURDAY;
            rub += ((Integer) room[6] + (Integer) rate[2]) * (weekend ? WEEKEND : 1);
        }
        if (search.residency.equalsIgnoreCase((String) region(hotel[1])[3])) rub *= RESIDENT;
        return Math.round(rub / currency(search.currency) * 100) / 100.0;
    }

    private static double total(Offer offer) {
        return total(offer.search, offer.hotel, offer.room, offer.rate);
    }

    /** Free cancellation ends at noon the day before check-in; after it the first night is kept. */
    private static LocalDateTime freeBefore(Search search) {
        return search.checkin.minusDays(1).atTime(12, 0);
    }

    /** What a cancellation at time keeps: nothing before the free cancellation ends, the first night after; all of it without free cancellation. */
    private static double penalty(Offer offer, LocalDateTime time) {
        double total = total(offer);
        if (!(Boolean) offer.rate[3]) return total;
        if (time.isBefore(freeBefore(offer.search))) return 0;
        return Math.round(total / nights(offer.search) * 100) / 100.0;
    }

    private static JsonObject cancellation(Offer offer) {
        JsonArray policies = new JsonArray();
        JsonObject cancellation = new JsonObject();
        if ((Boolean) offer.rate[3]) {
            String free = freeBefore(offer.search).toString() + ":00";
            cancellation.addProperty("free_cancellation_before", free);
            policies.add(policy(null, free, penalty(offer, LocalDateTime.MIN)));
            policies.add(policy(free, null, penalty(offer, LocalDateTime.MAX)));
        } else {
            cancellation.add("free_cancellation_before", JsonNull.INSTANCE);
            policies.add(policy(null, null, penalty(offer, LocalDateTime.MIN)));
        }
        cancellation.add("policies", policies);
        return cancellation;
    }

    private static JsonObject policy(String start, String end, double amount) {
        JsonObject policy = new JsonObject();
        policy.addProperty("start_at", start);
        policy.addProperty("end_at", end);
        policy.addProperty("amount_show", amount);
        return policy;
    }

    // JSON

    private JsonObject hotelJson(Object[] h, Search search) {
        JsonObject hotel = new JsonObject();
        hotel.addProperty("id", (String) h[0]);
        hotel.addProperty("hotel_id", (String) h[0]);
        hotel.addProperty("name", (String) h[2]);
        hotel.addProperty("address", (String) h[3]);
        hotel.addProperty("clean_address", (String) h[3]);
        hotel.addProperty("hotelpage", "https://hotels.example/" + h[0]);
        hotel.addProperty("latitude", (Double) h[4]);
        hotel.addProperty("longitude", (Double) h[5]);
        hotel.addProperty("kind", (String) h[6]);
        hotel.addProperty("star_rating", (Integer) h[7]);
        hotel.add("rating", Api.object("total", (Double) h[8]));
        JsonArray filters = new JsonArray();
        for (Object amenity : (List<?>) h[9]) filters.add(named("key", (String) amenity, (String) amenity));
        hotel.add("serp_filters", filters);
        if (search != null) {
            JsonArray groups = new JsonArray();
            for (Object[] room : ROOMS) if (room[0].equals(h[0])) groups.add(roomJson(room));
            hotel.add("room_groups", groups);
        }
        return hotel;
    }

    private JsonObject roomJson(Object[] room) {
        JsonObject group = new JsonObject();
        int id = (Integer) room[1];
        group.addProperty("room_group_id", id);
        group.addProperty("name", (String) room[2]);
        JsonObject nameStruct = new JsonObject();
        nameStruct.addProperty("main_name", (String) room[2]);
        nameStruct.addProperty("bedding_type", (String) room[3]);
        group.add("name_struct", nameStruct);
        group.addProperty("description", room[2] + " на " + room[4] + " гост., " + room[5] + " м²");
        String photos = url + "/api/v1/images/" + room[0] + "/" + id + "/";
        JsonArray images = new JsonArray();
        images.add(photos + "1/{size}.png");
        images.add(photos + "2/{size}.png");
        group.add("images", images);
        group.addProperty("thumbnail_tmpl", photos + "1/{size}.png");
        JsonArray amenities = new JsonArray();
        amenities.add("wi-fi");
        group.add("room_amenities", amenities);
        group.addProperty("size", (String) room[5]);
        return group;
    }

    private static JsonObject rateJson(Offer offer, String hash) {
        Search search = offer.search;
        Object[] room = offer.room;
        Object[] rate = offer.rate;
        String total = money(total(offer));
        JsonObject payment = new JsonObject();
        payment.addProperty("currency_code", search.currency);
        payment.addProperty("amount", total);
        payment.addProperty("show_amount", total);
        payment.addProperty("show_currency_code", search.currency);
        payment.add("cancellation_penalties", cancellation(offer));
        JsonArray payments = new JsonArray();
        payments.add(payment);
        JsonObject json = new JsonObject();
        json.addProperty("book_hash", hash);
        json.addProperty("room_group_id", (Integer) room[1]);
        json.addProperty("room_name", (String) room[2]);
        json.add("meal", named("key", (String) rate[0], (String) rate[1]));
        json.add("payment_types", payments);
        JsonArray amenities = new JsonArray();
        if ((Boolean) rate[3]) amenities.add(named("key", "free_cancellation", "Бесплатная отмена"));
        json.add("amenities_data", amenities);
        return json;
    }

    private JsonObject orderJson(Order order) {
        JsonObject json = new JsonObject();
        json.addProperty("digest", order.digest);
        json.addProperty("status", order.status);
        json.addProperty("amount", total(order.offer));
        json.addProperty("currency_code", order.offer.search.currency);
        json.addProperty("payment_link", url + "/pay/" + order.digest);
        JsonElement cancellation = cancellation(order.offer);
        JsonObject rate = new JsonObject();
        rate.add("free_cancellation_before", cancellation.getAsJsonObject().get("free_cancellation_before"));
        rate.add("cancellation_penalties", cancellation);
        json.add("order_info", Api.object("rate", rate));
        return json;
    }

    private static JsonObject named(String key, String value, String name) {
        JsonObject object = new JsonObject();
        object.addProperty(key, value);
        object.addProperty("name", name);
        return object;
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    private static void reply(Call call, JsonElement result, String error) throws IOException {
        JsonObject reply = new JsonObject();
        reply.add("result", result == null ? JsonNull.INSTANCE : result);
        reply.addProperty("error", error);
        call.json(200, reply);
    }

    private static Object[] region(Object id) {
        for (Object[] r : REGIONS) if (r[0].toString().equals(String.valueOf(id))) return r;
        return null;
    }

    private static Double currency(String code) {
        for (Object[] c : CURRENCIES) if (c[0].equals(code)) return (Double) c[2];
        return null;
    }
}
