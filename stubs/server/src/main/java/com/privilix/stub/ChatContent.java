// A stand-in for the app's servers: the chat's content beyond text. Files the app sends on the
// socket (the image, video and file events) are kept and served at /stub/files/<id>/<name>; a file
// that only its name describes (a picture, a PDF, a text, a tone) is made from that name at
// /stub/files/<name>. The bot answers ai:intent and marketplace:places from a small seeded data set,
// filtered by what was asked, and tells bot:message:status around each answer. Callers lock the State.
package com.privilix.stub;

import com.corundumstudio.socketio.SocketIOClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.privilix.stub.State.User;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ChatContent {

    /** The bot's buttons (marketplace settings of type "intent"): key, name, sort weight. */
    private static final Object[][] INTENTS = {
            {"weather", "Погода", 7}, {"currency", "Курсы валют", 6}, {"visa", "Визы", 5}, {"atm", "Банкоматы", 4},
            {"medicine_info", "Врач", 3}, {"legal_info", "Юрист", 2}, {"accounting_info", "Бухгалтер", 1}};
    /** id, name, region, country, time zone, mean temperature of the season (°C). */
    private static final Object[][] CITIES = {
            {625144, "Минск", "Минская область", "Беларусь", "Europe/Minsk", 2},
            {756135, "Варшава", "Мазовецкое воеводство", "Польша", "Europe/Warsaw", 4},
            {703448, "Киев", "Киевская область", "Украина", "Europe/Kyiv", 3}};
    private static final String[] SKIES = {"Ясно", "Переменная облачность", "Облачно", "Небольшой дождь", "Снег"};
    /** Currency code, its name, what one unit is worth in US dollars. */
    private static final Object[][] CURRENCIES = {
            {"USD", "Доллар США", 1.0}, {"EUR", "Евро", 1.08}, {"PLN", "Польский злотый", 0.25},
            {"BYN", "Белорусский рубль", 0.31}, {"UAH", "Украинская гривна", 0.024}};
    /** Dialling code of the user's phone → the currency rates are given in. */
    private static final Map<String, String> HOME_CURRENCY = Map.of("375", "BYN", "380", "UAH", "48", "PLN");
    /** Country, visa needed, on arrival, stay without a visa or on arrival, documents, embassy site. */
    private static final Object[][] VISAS = {
            {"Турция", false, false, "60 дней", List.of(), "https://turkey.consulate.example"},
            {"Египет", true, true, "30 дней", List.of("Загранпаспорт", "Обратный билет", "Бронь отеля"), "https://egypt.consulate.example"},
            {"США", true, false, "", List.of("Загранпаспорт", "Анкета DS-160", "Фотография", "Справка с работы"), "https://usa.consulate.example"}};
    /** id, name, address, working hours, description, latitude, longitude, tags. */
    private static final Object[][] ATMS = {
            {"atm-1", "Банкомат у метро Немига", "ул. Немига, 3", "Круглосуточно", "Выдача наличных в BYN и USD", 53.9045, 27.5530, List.of("cash", "usd")},
            {"atm-2", "Отделение на Октябрьской", "ул. Октябрьская, 16", "09:00–19:00", "Касса и обмен валют", 53.8983, 27.5670, List.of("cash", "exchange")},
            {"atm-3", "Банкомат в ТЦ Галерея", "пр. Победителей, 9", "10:00–22:00", "", 53.9085, 27.5485, List.of("cash")},
            {"atm-4", "Банкомат на Уручье", "пр. Независимости, 185", "Круглосуточно", "", 53.9440, 27.6880, List.of("cash")}};
    /** The radius of the ATM search when the app gives none, in metres. */
    private static final double ATM_RADIUS = 2000;
    /** Intent key → part type, title and text of the info notices. */
    private static final Map<String, String[]> INFO = Map.of(
            "medicine_info", new String[]{"medicine", "консультация врача",
                    "Врач ответит в чате в течение часа: опишите симптомы и приложите анализы, если они есть."},
            "legal_info", new String[]{"legal", "консультация юриста",
                    "Юрист разберёт договор, претензию или спор и ответит письменно в течение рабочего дня."},
            "accounting_info", new String[]{"accounting", "консультация бухгалтера",
                    "Бухгалтер поможет с декларацией, налогами и отчётностью; документы можно прислать файлами."});

    private final StubServer server;
    /** Files the app sent: "<id>/<name>" → bytes. */
    private final Map<String, byte[]> files = new HashMap<>();

    ChatContent(StubServer server) {
        this.server = server;
    }

    /** The bot's buttons, as the marketplace settings carry them. */
    static void addIntents(JsonArray settings) {
        for (Object[] intent : INTENTS) {
            JsonObject setting = new JsonObject();
            setting.addProperty("key", (String) intent[0]);
            setting.addProperty("name", (String) intent[1]);
            setting.addProperty("type", "intent");
            setting.addProperty("sort_weight", (Integer) intent[2]);
            setting.addProperty("ui_visible", true);
            settings.add(setting);
        }
    }

    void listen(Chat chat) {
        for (String type : List.of("image", "video", "file")) {
            chat.on(type, (client, user, data, ack) -> ack.sendAckData(Map.of("message", upload(user, type, data))));
        }
        chat.on("ai:intent", (client, user, data, ack) -> {
            Map<String, Object> asked = question(user, data, (String) data.get("message"));
            ack.sendAckData(asked);
            answer(user, data);
        });
        chat.on("marketplace:places", (client, user, data, ack) -> {
            Map<String, Object> asked = question(user, data, (String) data.get("content"));
            ack.sendAckData(asked);
            status(user, "typing");
            atms(user, map(data.get("meta")));
            status(user, "done");
        });
    }

    /** GET /stub/files/<id>/<name>: a file the app sent; GET /stub/files/<name>: a file made from its name. */
    boolean handle(Call call) throws IOException {
        String[] path = call.at("GET", "/stub/files/(.+)");
        if (path == null) return false;
        byte[] sent = files.get(path[0]);
        if (sent != null) {
            call.send(200, mimeType(path[0]), sent);
        } else if (path[0].contains("/")) {
            call.error(404, "not_found");
        } else {
            byte[] made = make(path[0]);
            if (made == null) call.error(404, "unknown_type");
            else call.send(200, mimeType(path[0]), made);
        }
        return true;
    }

    /** The URL at which the stand-in serves a file: one kept, or one made from name. */
    private String fileUrl(String name) {
        return server.url("api") + "/stub/files/" + name;
    }

    // region files

    /** A file the app sent as the socket event type: kept, and stored as the client's message of that type. */
    private Map<String, Object> upload(User user, String type, Map<String, Object> data) {
        Map<String, Object> content = map(data.get("content"));
        String name = String.valueOf(content.get("name")).replaceAll("[/\\\\]", "_");
        byte[] bytes = content.get("file") instanceof String text ? Base64.getMimeDecoder().decode(text) : new byte[0];
        String key = UUID.randomUUID().toString().replace("-", "") + "/" + name;
        files.put(key, bytes);
        List<Object> parts = new ArrayList<>();
        if (type.equals("file")) parts.add(new LinkedHashMap<>(Map.of("type", "file", "name", name, "width", bytes.length)));
        return Chat.message(user, type, fileUrl(key), data, parts);
    }

    private static String mimeType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".pdf")) return "application/pdf";
        if (lower.endsWith(".txt")) return "text/plain; charset=utf-8";
        if (lower.endsWith(".wav")) return "audio/wav";
        if (lower.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    /** A picture, a one-page PDF, a text or a tone, by the name's extension; null for other names. */
    private static byte[] make(String name) throws IOException {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return Call.picture(name, 160, 120, lower.endsWith(".png") ? "png" : "jpg");
        }
        String title = name.substring(0, name.lastIndexOf('.') < 0 ? name.length() : name.lastIndexOf('.'));
        if (lower.endsWith(".txt")) return ("Документ «" + title + "»").getBytes(StandardCharsets.UTF_8);
        if (lower.endsWith(".pdf")) return Call.pdf("BT /F1 18 Tf 40 760 Td (" + title.replaceAll("[^A-Za-z0-9 _-]", " ") + ") Tj ET");
        if (lower.endsWith(".wav")) {
            Matcher seconds = Pattern.compile("(\\d+)").matcher(title);
            return tone(seconds.find() ? Integer.parseInt(seconds.group(1)) : 1);
        }
        return null;
    }

    /** A 440 Hz tone of the given length: 8 kHz, 16-bit mono PCM in a WAV file. */
    private static byte[] tone(int seconds) {
        int rate = 8000;
        int samples = rate * seconds;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        wav.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) wav.putShort((short) (Math.sin(2 * Math.PI * 440 * i / rate) * 8000));
        return wav.array();
    }

    // endregion

    // region bot

    /** What the client asked the bot, stored as the client's text message. */
    private static Map<String, Object> question(User user, Map<String, Object> data, String text) {
        return Chat.message(user, "text", text, data, List.of());
    }

    /** The bot's answer to the first action of an ai:intent. */
    @SuppressWarnings("unchecked")
    private void answer(User user, Map<String, Object> data) {
        List<Object> actions = data.get("actions") instanceof List<?> list ? (List<Object>) list : List.of();
        Map<String, Object> action = actions.isEmpty() ? Map.of() : map(actions.get(0));
        String intent = String.valueOf(action.get("intent"));
        String text = data.get("message") == null ? "" : data.get("message").toString().toLowerCase(Locale.ROOT);
        Map<String, Object> meta = map(data.get("meta"));
        status(user, "typing");
        switch (intent) {
            case "weather" -> weather(user, text, meta, map(action.get("params")));
            case "currency" -> currencies(user, text);
            case "visa" -> visas(user, text);
            case "atm" -> atms(user, meta);
            default -> {
                String[] info = INFO.get(intent);
                if (info == null) Chat.bot(user, "Я пока не умею отвечать на такой вопрос.", List.of());
                else Chat.incoming(user, new LinkedHashMap<>(Map.of("type", "notice", "owner_type", "bot", "content", info[2],
                        "parts", List.of(new LinkedHashMap<>(Map.of("type", info[0], "title", info[1], "content", info[2], "discussion_id", ""))))));
            }
        }
        status(user, "done");
    }

    /** bot:message:status goes as a string holding JSON, as the app reads it. */
    private static void status(User user, String status) {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        for (SocketIOClient socket : user.sockets) socket.sendEvent("bot:message:status", json.toString());
    }

    /**
     * With params (city_id, local_date): that day of that city, by time of day; else five days from
     * today for the city the text names, or the one of the client's time zone, or the first.
     */
    private static void weather(User user, String text, Map<String, Object> meta, Map<String, Object> params) {
        if (params.get("city_id") != null) {
            Object[] city = null;
            for (Object[] c : CITIES) if (String.valueOf(c[0]).equals(String.valueOf(params.get("city_id")).replaceAll("\\.0$", ""))) city = c;
            String day = String.valueOf(params.get("local_date"));
            if (city == null || day.length() < 10) {
                Chat.bot(user, "Не нашёл прогноз для этого города и дня.", List.of());
                return;
            }
            LocalDate date = LocalDate.parse(day.substring(0, 10));
            List<Object> hours = new ArrayList<>();
            for (int hour : new int[]{3, 9, 15, 21}) {
                double temperature = temperature(city, date) + (hour == 15 ? 3 : hour == 3 ? -3 : 0);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("date", Map.of("local", date + String.format(" %02d:00", hour), "utc", date + String.format(" %02d:00", hour)));
                item.put("temperature", Map.of("air", Map.of("c", temperature)));
                item.put("wind", Map.of("speed", Map.of("ms", wind(city, date))));
                item.put("pressure", Map.of("mmHgAtm", 745 + date.getDayOfMonth() % 10));
                item.put("humidity", Map.of("percent", 60 + hour));
                item.put("description", Map.of("name", sky(city, date)));
                hours.add(item);
            }
            Chat.bot(user, "Прогноз на " + date, List.of(Map.of("type", "weather_details_balloon", "city", city(city), "weather", hours)));
            return;
        }
        Object[] city = null;
        for (Object[] c : CITIES) if (text.contains(((String) c[1]).toLowerCase(Locale.ROOT))) city = c;
        for (Object[] c : CITIES) if (city == null && c[4].equals(meta.get("timezone_name"))) city = c;
        if (city == null) city = CITIES[0];
        LocalDate today = LocalDate.now(ZoneId.of((String) city[4]));
        List<Object> days = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            LocalDate date = today.plusDays(i);
            double avg = temperature(city, date);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("date", Map.of("local", date.toString(), "utc", date.toString()));
            item.put("temperature", Map.of("air", Map.of("min", Map.of("c", avg - 3), "max", Map.of("c", avg + 3), "avg", Map.of("c", avg))));
            item.put("wind", Map.of("speed", Map.of("min", Map.of("ms", wind(city, date) - 1), "max", Map.of("ms", wind(city, date) + 2))));
            item.put("pressure", Map.of("mmHgAtm", Map.of("min", 742 + date.getDayOfMonth() % 10, "max", 748 + date.getDayOfMonth() % 10)));
            item.put("humidity", Map.of("percent", Map.of("avg", 70)));
            item.put("description", Map.of("name", sky(city, date)));
            days.add(item);
        }
        Chat.bot(user, "Прогноз погоды: " + city[1], List.of(Map.of("type", "weather_balloon", "city", city(city), "weather", days)));
    }

    private static Map<String, Object> city(Object[] city) {
        return Map.of("id", city[0], "name", city[1], "region_name", city[2], "country_name", city[3]);
    }

    /** The mean of the day: the season's mean moved by a few degrees that follow the date. */
    private static double temperature(Object[] city, LocalDate date) {
        return (Integer) city[5] + (date.getDayOfYear() * 7 + (Integer) city[0]) % 9 - 4;
    }

    private static double wind(Object[] city, LocalDate date) {
        return 2 + (date.getDayOfYear() + (Integer) city[0]) % 5;
    }

    private static String sky(Object[] city, LocalDate date) {
        return SKIES[(date.getDayOfYear() + (Integer) city[0]) % SKIES.length];
    }

    /**
     * One balloon per currency the text names, or per US dollar and euro, in the currency of the
     * client's phone country.
     */
    private static void currencies(User user, String text) {
        String home = "USD";
        for (Map.Entry<String, String> country : HOME_CURRENCY.entrySet()) if (user.phone.startsWith(country.getKey())) home = country.getValue();
        Object[] to = currency(home);
        List<Object[]> asked = new ArrayList<>();
        for (Object[] c : CURRENCIES) if (!c[0].equals(home) && text.contains(((String) c[0]).toLowerCase(Locale.ROOT))) asked.add(c);
        if (asked.isEmpty()) for (String code : List.of("USD", "EUR")) if (!code.equals(home)) asked.add(currency(code));
        for (Object[] from : asked) {
            Map<String, Object> part = new LinkedHashMap<>();
            part.put("type", "currencies_balloon");
            part.put("value_from", "1");
            part.put("code_from_iso", from[0]);
            part.put("name_from_iso", from[1]);
            part.put("value_to", String.format(Locale.US, "%.4f", (Double) from[2] / (Double) to[2]));
            part.put("code_to_iso", to[0]);
            part.put("name_to_iso", to[1]);
            part.put("source", "Курс сервера-заменителя на " + LocalDate.now());
            Chat.bot(user, "Курс " + from[0] + " к " + to[0], List.of(part));
        }
    }

    private static Object[] currency(String code) {
        for (Object[] c : CURRENCIES) if (c[0].equals(code)) return c;
        throw new IllegalArgumentException(code);
    }

    /** One balloon per country the text names, or per country known. */
    @SuppressWarnings("unchecked")
    private static void visas(User user, String text) {
        List<Object[]> asked = new ArrayList<>();
        for (Object[] v : VISAS) if (text.contains(((String) v[0]).toLowerCase(Locale.ROOT))) asked.add(v);
        if (asked.isEmpty()) asked = List.of(VISAS);
        for (Object[] v : asked) {
            Map<String, Object> part = new LinkedHashMap<>();
            part.put("type", "visas_balloon");
            part.put("country", Map.of("name", v[0]));
            part.put("is_required", v[1]);
            part.put("is_on_arrival", v[2]);
            part.put((Boolean) v[1] ? "time_of_validity_after_arrival" : "stay_without_visa_time", v[3]);
            part.put("documents", (List<String>) v[4]);
            part.put("validity_requirements", "Паспорт действителен не менее 6 месяцев с даты въезда.");
            part.put("embassy_website", v[5]);
            Chat.bot(user, "Визы: " + v[0], List.of(part));
        }
    }

    /**
     * The ATMs within the radius (meta "radius" in metres) of meta lat/lon, nearest first, of the
     * category (a tag) when one is given; a text when there are none or no place was sent.
     */
    private void atms(User user, Map<String, Object> meta) {
        if (!(meta.get("lat") instanceof Number lat) || !(meta.get("lon") instanceof Number lon)) {
            Chat.bot(user, "Разрешите доступ к местоположению, чтобы найти банкоматы рядом.", List.of());
            return;
        }
        double radius = meta.get("radius") instanceof Number r ? r.doubleValue() : ATM_RADIUS;
        Object category = meta.get("category_id");
        List<Object[]> near = new ArrayList<>();
        for (Object[] atm : ATMS) {
            if (distance(lat.doubleValue(), lon.doubleValue(), (Double) atm[5], (Double) atm[6]) <= radius
                    && (category == null || ((List<?>) atm[7]).contains(category))) near.add(atm);
        }
        near.sort((a, b) -> Double.compare(distance(lat.doubleValue(), lon.doubleValue(), (Double) a[5], (Double) a[6]),
                distance(lat.doubleValue(), lon.doubleValue(), (Double) b[5], (Double) b[6])));
        if (near.isEmpty()) {
            Chat.bot(user, "Рядом с вами банкоматов не нашлось.", List.of());
            return;
        }
        List<Object> items = new ArrayList<>();
        for (Object[] atm : near) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", atm[0]);
            item.put("name", atm[1]);
            item.put("address", atm[2]);
            item.put("working_hours", atm[3]);
            item.put("description", atm[4]);
            item.put("lat", atm[5]);
            item.put("lng", atm[6]);
            List<Object> tags = new ArrayList<>();
            for (Object tag : (List<?>) atm[7]) tags.add(Map.of("icon", Map.of("url", fileUrl("tag-" + tag + ".png"))));
            item.put("active_tags", tags);
            items.add(item);
        }
        Chat.bot(user, "Банкоматы рядом: " + near.size(), List.of(Map.of("type", "places_balloon", "atmItems", items)));
    }

    /** Metres between two points on the Earth's surface. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // endregion

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return value instanceof Map<?, ?> map ? (Map<String, Object>) map : Map.of();
    }
}
