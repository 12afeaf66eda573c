// A stand-in for the app's servers: the flights server (the "aviasales" port), as
// api/AviasalesAuthApiService asks it. A small seeded catalogue of cities, airports and daily
// flights; the search finds direct flights and one-stop connections on the asked dates and prices
// them by the passengers, the currency and how soon the flight leaves.
package com.privilix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class Flights {

    /** city code, name, country. */
    private static final String[][] CITIES = {
            {"MOW", "Москва", "Россия"}, {"LED", "Санкт-Петербург", "Россия"}, {"AER", "Сочи", "Россия"},
            {"KGD", "Калининград", "Россия"}, {"MSQ", "Минск", "Беларусь"}};
    /** airport code, name, city code; a city with one airport of its own code is offered as the city alone. */
    private static final String[][] AIRPORTS = {
            {"SVO", "Шереметьево", "MOW"}, {"VKO", "Внуково", "MOW"}, {"LED", "Пулково", "LED"},
            {"AER", "Сочи", "AER"}, {"KGD", "Храброво", "KGD"}, {"MSQ", "Минск", "MSQ"}};
    /** carrier, name, rating. */
    private static final Object[][] AIRLINES = {
            {"NA", "Северные авиалинии", 4.6f}, {"YA", "Южные авиалинии", 4.1f}, {"WA", "Западные авиалинии", 3.8f}};
    /** aircraft, seat pitch and width (cm), row layout. */
    private static final String[][] PLANES = {
            {"Airbus A320", "81", "46", "3_3"}, {"Boeing 737", "79", "43", "3_3"},
            {"Sukhoi Superjet 100", "86", "46", "2_3"}, {"Embraer 175", "79", "47", "2_2"}};
    /**
     * Daily flights, each also flown back under the next number: from, to, carrier, number,
     * departure time, minutes in the air, aircraft, fare in roubles.
     */
    private static final Object[][] ROUTES = {
            {"SVO", "AER", "NA", 100, "08:10", 160, "Airbus A320", 6500},
            {"VKO", "AER", "YA", 204, "13:40", 165, "Boeing 737", 5200},
            {"SVO", "LED", "NA", 20, "07:00", 80, "Sukhoi Superjet 100", 3900},
            {"VKO", "LED", "WA", 330, "19:15", 85, "Airbus A320", 3300},
            {"LED", "AER", "YA", 410, "10:30", 225, "Boeing 737", 7400},
            {"SVO", "KGD", "NA", 514, "11:20", 135, "Sukhoi Superjet 100", 5100},
            {"LED", "KGD", "WA", 612, "16:05", 95, "Airbus A320", 4300},
            {"SVO", "MSQ", "WA", 702, "09:45", 90, "Embraer 175", 4200}};
    /** gate, markup, baggage, hand baggage, carriers it sells (all when empty). */
    private static final Object[][] GATES = {
            {"Агентство Полёт", 1.0, "1PC23", "1PC10", ""},
            {"Билетный центр", 0.9, "", "1PC5", ""},
            {"Авиакасса", 1.05, "1PC", "1PC", "NA WA"}};
    /** code, name, roubles per unit. */
    private static final Object[][] CURRENCIES = {
            {"RUB", "Российский рубль", 1.0}, {"USD", "Доллар США", 90.0},
            {"EUR", "Евро", 98.0}, {"BYN", "Белорусский рубль", 28.0}};
    private static final int MAX_TICKETS = 20;

    /** One flight on one date. */
    private record Leg(Object[] route, boolean back, LocalDateTime departure) {
        String from() {
            return (String) route[back ? 1 : 0];
        }

        String to() {
            return (String) route[back ? 0 : 1];
        }

        String carrier() {
            return (String) route[2];
        }

        String number() {
            return String.valueOf((Integer) route[3] + (back ? 1 : 0));
        }

        int minutes() {
            return (Integer) route[5];
        }

        LocalDateTime arrival() {
            return departure.plusMinutes(minutes());
        }
    }

    boolean handle(Call call) throws IOException {
        String[] path;
        if (call.at("GET", "/api/v1/flights/places") != null) {
            call.json(200, places(call.q("term")));
        } else if (call.at("GET", "/api/v1/flights/currencies") != null) {
            JsonArray currencies = new JsonArray();
            for (Object[] currency : CURRENCIES) {
                JsonObject item = Api.object("code", currency[0]);
                item.addProperty("name", (String) currency[1]);
                currencies.add(item);
            }
            call.json(200, currencies);
        } else if (call.at("POST", "/api/v1/flights/search") != null) {
            search(call);
        } else if ((path = call.at("GET", "/api/v1/flights/logos/(\\w+)\\.png")) != null) {
            if (Api.find(AIRLINES, path[0]) == null) call.error(404, "not_found");
            else call.send(200, "image/png", Call.picture(path[0], 64, 64, "png"));
        } else {
            return false;
        }
        return true;
    }

    /** Cities and airports whose name, city or code starts with term. */
    private static JsonArray places(String term) {
        JsonArray places = new JsonArray();
        String start = term == null ? "" : term.trim().toLowerCase(Locale.ROOT);
        if (start.isEmpty()) return places;
        for (String[] city : CITIES) {
            List<String[]> airports = new ArrayList<>();
            for (String[] airport : AIRPORTS) if (airport[2].equals(city[0])) airports.add(airport);
            boolean cityMatches = city[1].toLowerCase(Locale.ROOT).startsWith(start) || city[0].toLowerCase(Locale.ROOT).startsWith(start);
            if (cityMatches) places.add(place(city[0], city[1], city[2]));
            if (airports.size() == 1 && airports.get(0)[0].equals(city[0])) continue;
            for (String[] airport : airports) {
                if (cityMatches || airport[1].toLowerCase(Locale.ROOT).startsWith(start)
                        || airport[0].toLowerCase(Locale.ROOT).startsWith(start)) {
                    places.add(place(airport[0], airport[1], city[2]));
                }
            }
        }
        return places;
    }

    private static JsonObject place(String code, String name, String country) {
        JsonObject place = Api.object("code", code);
        place.addProperty("name", name);
        place.addProperty("country_name", country);
        return place;
    }

    private static void search(Call call) throws IOException {
        JsonObject body = call.json();
        int adults = number(body, "adults", 1);
        int children = number(body, "children", 0);
        int infants = number(body, "infants", 0);
        Object[] currency = Api.find(CURRENCIES, text(body, "currency"));
        if (currency == null) {
            call.error(422, "unknown_currency");
            return;
        }
        if (adults < 1 || children < 0 || infants < 0 || infants > adults || adults + children + infants > 9) {
            call.error(422, "passengers");
            return;
        }
        boolean direct = body.has("direct") && body.get("direct").getAsBoolean();
        JsonArray segments = body.has("segments") ? body.getAsJsonArray("segments") : new JsonArray();
        if (segments.isEmpty()) {
            call.error(422, "no_segments");
            return;
        }
        LocalDate today = LocalDate.now();
        List<List<List<Leg>>> options = new ArrayList<>();
        for (JsonElement element : segments) {
            JsonObject segment = element.getAsJsonObject();
            String origin = text(segment, "origin");
            String destination = text(segment, "destination");
            LocalDate date;
            try {
                date = LocalDate.parse(text(segment, "date"));
            } catch (DateTimeParseException | NullPointerException e) {
                call.error(422, "date");
                return;
            }
            if (origin == null || destination == null) {
                call.error(422, "place");
                return;
            }
            if (date.isBefore(today)) {
                call.error(422, "date_in_past");
                return;
            }
            options.add(connections(airports(origin), airports(destination), date, direct));
        }

        List<List<List<Leg>>> tickets = new ArrayList<>();
        combine(options, 0, new ArrayList<>(), tickets);
        double rate = (Double) currency[2];
        double passengers = adults + 0.75 * children + 0.1 * infants;
        List<JsonObject> found = new ArrayList<>();
        JsonObject planes = new JsonObject();
        JsonObject airports = new JsonObject();
        JsonObject airlines = new JsonObject();
        for (List<List<Leg>> ticket : tickets) {
            JsonArray proposals = new JsonArray();
            for (Object[] gate : GATES) {
                JsonObject proposal = proposal(ticket, gate, today, passengers / rate);
                if (proposal != null) proposals.add(proposal);
            }
            if (proposals.isEmpty()) continue;
            JsonArray ticketSegments = new JsonArray();
            for (List<Leg> legs : ticket) {
                JsonArray flights = new JsonArray();
                for (Leg leg : legs) {
                    flights.add(flight(leg));
                    String[] plane = Api.find(PLANES, leg.route[6]);
                    JsonObject seat = Api.object("pitch", plane[1]);
                    seat.addProperty("width", plane[2]);
                    JsonObject info = Api.object("seat", seat);
                    info.add("amenities", Api.object("layout", Api.object("row_layout", plane[3])));
                    planes.add("Y" + leg.carrier() + leg.number(), info);
                    for (String code : List.of(leg.from(), leg.to())) {
                        String[] airport = Api.find(AIRPORTS, code);
                        JsonObject item = Api.object("name", airport[1]);
                        item.addProperty("city", Api.find(CITIES, airport[2])[1]);
                        airports.add(code, item);
                    }
                    airlines.add(leg.carrier(), Api.object("name", Api.find(AIRLINES, leg.carrier())[1]));
                }
                ticketSegments.add(Api.object("flight", flights));
            }
            JsonObject item = Api.object("segment", ticketSegments);
            item.add("proposals", proposals);
            found.add(item);
        }
        found.sort((a, b) -> Double.compare(lowest(a), lowest(b)));
        JsonArray result = new JsonArray();
        found.stream().limit(MAX_TICKETS).forEach(result::add);

        JsonObject reply = Api.object("search_id", UUID.randomUUID().toString());
        reply.addProperty("until", System.currentTimeMillis() + 15 * 60 * 1000);
        reply.add("tickets", result);
        reply.add("planes", planes);
        reply.add("airports", airports);
        reply.add("airlines", airlines);
        call.json(200, reply);
    }

    /** The ways from an origin airport to a destination one leaving on date: direct, and with one change unless direct is asked. */
    private static List<List<Leg>> connections(List<String> origins, List<String> destinations, LocalDate date, boolean direct) {
        List<List<Leg>> found = new ArrayList<>();
        for (Leg first : departures(origins, date)) {
            if (destinations.contains(first.to())) {
                found.add(List.of(first));
            } else if (!direct && !origins.contains(first.to())) {
                for (Leg second : departures(List.of(first.to()), first.arrival().toLocalDate())) {
                    // A change takes at least an hour; a later flight is taken the next day.
                    Leg next = second.departure.isBefore(first.arrival().plusHours(1))
                            ? new Leg(second.route, second.back, second.departure.plusDays(1)) : second;
                    if (destinations.contains(next.to())) found.add(List.of(first, next));
                }
            }
        }
        return found;
    }

    private static List<Leg> departures(List<String> from, LocalDate date) {
        List<Leg> legs = new ArrayList<>();
        for (Object[] route : ROUTES) {
            LocalTime out = LocalTime.parse((String) route[4]);
            if (from.contains((String) route[0])) legs.add(new Leg(route, false, date.atTime(out)));
            // The flight back leaves an hour after the plane lands.
            LocalTime back = out.plusMinutes((Integer) route[5] + 60);
            if (from.contains((String) route[1])) legs.add(new Leg(route, true, date.atTime(back)));
        }
        return legs;
    }

    private static void combine(List<List<List<Leg>>> options, int index, List<List<Leg>> ticket, List<List<List<Leg>>> tickets) {
        if (index == options.size()) {
            tickets.add(new ArrayList<>(ticket));
            return;
        }
        for (List<Leg> legs : options.get(index)) {
            ticket.add(legs);
            combine(options, index + 1, ticket, tickets);
            ticket.remove(ticket.size() - 1);
        }
    }

    /** The gate's offer for the whole ticket, or null when it doesn't sell one of its carriers. */
    private static JsonObject proposal(List<List<Leg>> ticket, Object[] gate, LocalDate today, double factor) {
        String carriers = (String) gate[4];
        double price = 0;
        JsonArray baggage = new JsonArray();
        JsonArray handbags = new JsonArray();
        for (List<Leg> legs : ticket) {
            for (Leg leg : legs) {
                if (!carriers.isEmpty() && !carriers.contains(leg.carrier())) return null;
                long days = ChronoUnit.DAYS.between(today, leg.departure.toLocalDate());
                // Seats cost more the sooner the flight leaves.
                price += (Integer) leg.route[7] * (days < 7 ? 1.3 : days < 30 ? 1.1 : 1.0);
                baggage.add((String) gate[2]);
                handbags.add((String) gate[3]);
            }
        }
        JsonObject proposal = Api.object("gate", gate[0]);
        proposal.addProperty("price", Math.round(price * (Double) gate[1] * factor));
        proposal.add("flights_baggage", baggage);
        proposal.add("flights_handbags", handbags);
        return proposal;
    }

    private static double lowest(JsonObject ticket) {
        double lowest = Double.MAX_VALUE;
        for (JsonElement proposal : ticket.getAsJsonArray("proposals")) {
            lowest = Math.min(lowest, proposal.getAsJsonObject().get("price").getAsDouble());
        }
        return lowest;
    }

    private static JsonObject flight(Leg leg) {
        JsonObject flight = Api.object("number", leg.number());
        flight.addProperty("operating_carrier", leg.carrier());
        flight.addProperty("trip_class", "Y");
        flight.addProperty("departure", leg.from());
        flight.addProperty("arrival", leg.to());
        flight.addProperty("departure_date", leg.departure.toLocalDate().toString());
        flight.addProperty("departure_time", leg.departure.toLocalTime().toString());
        flight.addProperty("arrival_date", leg.arrival().toLocalDate().toString());
        flight.addProperty("arrival_time", leg.arrival().toLocalTime().toString());
        flight.addProperty("aircraft", (String) leg.route[6]);
        flight.addProperty("rating", (Float) Api.find(AIRLINES, leg.carrier())[2]);
        flight.addProperty("duration", leg.minutes());
        return flight;
    }

    /** The airports of a city code, or the airport of an airport code. */
    private static List<String> airports(String code) {
        List<String> airports = new ArrayList<>();
        for (String[] airport : AIRPORTS) {
            if (airport[2].equals(code) || airport[0].equals(code)) airports.add(airport[0]);
        }
        return airports;
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static int number(JsonObject object, String name, int otherwise) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? otherwise : value.getAsInt();
    }

    /** The route of a flight sent to the chat, as the managers read it: "SVO → AER, AER → SVO". */
    @SuppressWarnings("unchecked")
    static String route(Object flight) {
        List<String> legs = new ArrayList<>();
        if (flight instanceof Map<?, ?> map && map.get("segments") instanceof List<?> segments) {
            for (Object segment : segments) {
                Map<String, Object> leg = (Map<String, Object>) segment;
                legs.add(leg.get("departure_code") + " → " + leg.get("arrival_code"));
            }
        }
        return String.join(", ", legs);
    }
}
