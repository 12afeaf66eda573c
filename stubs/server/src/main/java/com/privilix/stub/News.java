// A stand-in for the app's servers: the news server (the "news" port), as api/NewsAuthApiService.kt
// asks it: rubrics with their count of news since a date, and each rubric's news a page at a time,
// newest first, from a small seeded set released over the last weeks.
package com.privilix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class News {

    static final int PAGE = 5;
    /** id, name; the first rubric holds every news item. */
    private static final String[][] RUBRICS = {{"1", "Все"}, {"2", "Путешествия"}, {"3", "Город"}};
    /**
     * rubric, title, text, days since release, action type, action (link, or key and res_id of the
     * stand-in's hotels, restaurants or ticket office, or message and intent), button text, and the name
     * and city of a marketplace's place. Rubric 2 has more news than one page holds.
     */
    private static final Object[][] NEWS = {
            {"2", "Выходные в Минске", "<p>Скидки на <b>отели</b> Минска до конца месяца.</p>", 0, "direct_to_mp", "hotels", "1001", "Найти отель", "Минск", "Минск"},
            {"3", "Японская кухня в центре", "<p>Ресторан с открытой кухней и омакасе по вечерам.</p>", 1, "direct_to_mp", "restaurants", "12", "Забронировать", "Суши Мицу", "Киев"},
            {"3", "Лебединое озеро", "<p>Балет Чайковского в классической постановке.</p>", 2, "direct_to_mp", "afisha", "101", "Купить билет", "Лебединое озеро", "Киев"},
            {"2", "Визы без очередей", "<p>Консьерж поможет оформить визу.</p>", 3, "send_to_chat", null, null, "Хочу визу"},
            {"2", "Погода на выходные", "<p>Узнайте погоду перед поездкой.</p>", 4, "send_to_ai", "Какая погода в выходные?", "weather", "Спросить"},
            {"2", "Правила провоза багажа", "<p>Что изменилось в правилах.</p>", 5, "direct_to_link", "http://127.0.0.1/baggage", null, "Подробнее"},
            {"2", "Зимние направления", "<p>Куда поехать зимой.</p>", 9, "send_to_chat", null, null, "Подобрать тур"},
            {"2", "Трансфер из аэропорта", "<p>Закажите трансфер заранее.</p>", 20, "send_to_chat", null, null, "Заказать"}};

    private News() {
    }

    static boolean handle(Call call) throws IOException {
        if (call.at("GET", "/api/client/v1/news_rubrics") != null) {
            if (call.q("tariff_id") == null) {
                call.error(422, "no_tariff");
                return true;
            }
            Long asked = Chat.time(call.q("datetime_from"));
            long from = asked == null ? 0 : asked;
            JsonArray rubrics = new JsonArray();
            for (int i = 0; i < RUBRICS.length; i++) {
                List<Object[]> news = news(RUBRICS[i][0]);
                JsonObject rubric = new JsonObject();
                rubric.addProperty("id", RUBRICS[i][0]);
                rubric.addProperty("name", RUBRICS[i][1]);
                rubric.addProperty("is_all", i == 0);
                rubric.addProperty("lang", call.q("lang"));
                rubric.addProperty("count_of_new", news.stream().filter(n -> released(n) >= from).count());
                rubric.addProperty("news_amount", news.size());
                rubric.addProperty("sort_weight", RUBRICS.length - i);
                rubrics.add(rubric);
            }
            call.json(200, Api.object("result", rubrics));
        } else if (call.at("GET", "/api/client/v1/news") != null) {
            JsonArray result = new JsonArray();
            for (Object[] n : call.page(news(call.q("rubric_id")), PAGE)) result.add(item(n));
            call.json(200, Api.object("result", result));
        } else {
            return false;
        }
        return true;
    }

    /** The rubric's news, newest first; the first rubric's are all. */
    private static List<Object[]> news(String rubric) {
        List<Object[]> found = new ArrayList<>();
        for (Object[] n : NEWS) if (RUBRICS[0][0].equals(rubric) || n[0].equals(rubric)) found.add(n);
        return found;
    }

    private static long released(Object[] n) {
        return System.currentTimeMillis() - (Integer) n[3] * 86_400_000L;
    }

    private static JsonObject item(Object[] n) {
        int index = List.of(NEWS).indexOf(n);
        String released = State.serverFormat().format(released(n));
        JsonObject item = new JsonObject();
        item.addProperty("id", String.valueOf(index + 1));
        item.addProperty("title", (String) n[1]);
        item.addProperty("text", (String) n[2]);
        item.addProperty("url", "http://127.0.0.1/news/" + (index + 1));
        item.add("img", new JsonObject());
        item.addProperty("released_at", released);
        item.addProperty("action_type", (String) n[4]);
        JsonObject action = new JsonObject();
        switch ((String) n[4]) {
            case "direct_to_link" -> action.addProperty("link", (String) n[5]);
            case "direct_to_mp" -> {
                action.addProperty("key", (String) n[5]);
                action.addProperty("res_id", (String) n[6]);
                JsonObject meta = new JsonObject();
                meta.addProperty("name", (String) n[8]);
                meta.addProperty("city", (String) n[9]);
                meta.addProperty("city_id", 1);
                meta.addProperty("date_from", released);
                action.add("meta", meta);
            }
            case "send_to_ai" -> {
                action.addProperty("message", (String) n[5]);
                action.addProperty("intent", (String) n[6]);
            }
            default -> {
            }
        }
        item.add("action", action);
        JsonObject button = new JsonObject();
        button.addProperty("text", (String) n[7]);
        button.addProperty("color", "#2F80ED");
        item.add("action_button", button);
        return item;
    }
}
