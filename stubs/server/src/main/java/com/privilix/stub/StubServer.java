// A stand-in for the app's servers: one local process listening on the port that the app's
// api/ServerConfig gives each server name (medicine, which gets its URL only from the marketplace
// settings, on 18098). The api port, the socket.io chat and the discussions server hold real state;
// the other ports serve what the start and the account need, and answer every other path 404 with a
// JSON error.
package com.privilix.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.privilix.stub.State.Code;
import com.privilix.stub.State.User;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StubServer {

    static final Map<String, Integer> PORTS = new LinkedHashMap<>();

    static {
        String[] names = {"api", "chat", "discussions", "news", "benefits", "congress", "courier", "aviasales", "chatapi",
                "ring", "accounting", "afisha", "flight", "hotels", "law", "afishaby", "restaurants", "medicine"};
        for (int i = 0; i < names.length; i++) PORTS.put(names[i], 18081 + i);
    }

    private interface Route {
        boolean handle(Call call) throws IOException;
    }

    private final String host;
    private final State state = new State();
    private final List<HttpServer> servers = new ArrayList<>();
    private Chat chat;

    private StubServer(String host) {
        this.host = host;
    }

    /** Binds every port on host (e.g. "127.0.0.1"); stop() frees them. */
    public static StubServer start(String host) {
        StubServer stub = new StubServer(host);
        try {
            Api api = new Api(stub.state, stub);
            Discussions discussions = new Discussions(stub.state);
            Tasks tasks = new Tasks(stub.state, stub);
            ChatContent content = new ChatContent(stub);
            Route none = call -> false;
            for (String name : PORTS.keySet()) {
                switch (name) {
                    case "chat" -> {
                        stub.chat = new Chat(stub.state, host, PORTS.get(name));
                        content.listen(stub.chat);
                        stub.chat.start();
                    }
                    case "api" -> stub.serve(name, call -> api.handle(call) || tasks.handle(call) || content.handle(call)
                            || Conversation.handle(stub.state, call) || Account.handle(stub.state, call));
                    case "chatapi" -> stub.serve(name, stub::reactions);
                    case "ring" -> stub.serve(name, stub::ring);
                    case "discussions" -> stub.serve(name, discussions::handle);
                    case "law", "medicine", "accounting" -> stub.serve(name, call -> discussions.unread(call, name));
                    case "flight" -> stub.serve(name, StubServer::currencies);
                    case "news" -> stub.serve(name, News::handle);
                    case "aviasales" -> stub.serve(name, new Flights()::handle);
                    case "restaurants" -> stub.serve(name, new Restaurants(stub.state, stub)::handle);
                    case "afisha" -> stub.serve(name, new Afisha(stub.state, stub)::handle);
                    case "hotels" -> stub.serve(name, new Hotels(stub.state, stub)::handle);
                    default -> stub.serve(name, none);
                }
            }
        } catch (IOException e) {
            stub.stop();
            throw new UncheckedIOException(e);
        }
        return stub;
    }

    public void stop() {
        servers.forEach(server -> server.stop(0));
        if (chat != null) chat.stop();
    }

    /** The last SMS code issued for phone that is still waiting to be entered, or null. */
    public String smsCode(String phone) {
        synchronized (state) {
            Code code = state.codes.get(phone);
            return code == null ? null : code.code;
        }
    }

    /** The base URL of the named server on this stand-in. */
    String url(String name) {
        return "http://" + host + ":" + PORTS.get(name);
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer stub = start(args.length > 0 ? args[0] : "127.0.0.1");
        Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
        System.out.println("Stand-in servers on " + stub.url("api") + " and the following ports: " + PORTS);
        Thread.currentThread().join();
    }

    private void serve(String name, Route route) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(host, PORTS.get(name)), 0);
        server.createContext("/", exchange -> {
            try {
                Call call = new Call(exchange);
                boolean handled;
                synchronized (state) {
                    handled = route.handle(call);
                }
                if (!handled) call.error(404, "not_found");
            } catch (Exception e) {
                e.printStackTrace();
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
        servers.add(server);
        server.start();
    }

    /** The chat server's HTTP side: a reaction from service.reactions on one of the user's messages, none clears it. */
    private boolean reactions(Call call) throws IOException {
        if (call.at("POST", "/api/v1/reactions") == null) return false;
        User user = state.bearer(call);
        if (user == null) {
            call.error(401, "invalid_token");
            return true;
        }
        JsonObject body = call.json();
        Map<String, Object> message = body.has("message_id") ? Chat.find(user, body.get("message_id").getAsString()) : null;
        JsonElement reaction = body.get("reaction");
        if (message == null) {
            call.error(404, "not_found");
        } else if (reaction != null && !State.REACTIONS.contains(reaction.getAsString())) {
            call.error(422, "unknown_reaction");
        } else {
            if (reaction == null) message.remove("reaction");
            else message.put("reaction", reaction.getAsString());
            message.put("updated_at", State.isoNow());
            user.sockets.forEach(socket -> socket.sendEvent("update_message", List.of(message)));
            call.json(200, Api.object("result", new Gson().toJsonTree(message)));
        }
        return true;
    }

    /** "Call me back": the request is kept and logged for whoever calls; the same phone again is refused. */
    private boolean ring(Call call) throws IOException {
        if (call.at("POST", "/api/v1/ring") == null) return false;
        String src = call.field("src");
        if (src == null || src.isEmpty()) {
            call.error(422, "no_phone");
            return true;
        }
        // One call back at a time: a phone already waiting for its call is refused.
        for (JsonObject waiting : state.rings) {
            if (waiting.get("src").getAsString().equals(src)) {
                call.error(409, "already_requested");
                return true;
            }
        }
        JsonObject ring = new JsonObject();
        ring.addProperty("id", state.rings.size() + 1);
        ring.addProperty("src", src);
        ring.addProperty("country", call.field("country"));
        ring.addProperty("created_at", State.isoNow());
        state.rings.add(ring);
        System.out.println("Call back requested: " + src);
        call.json(200, Api.object("result", ring));
        return true;
    }

    /** The currencies the flight service prices in. */
    private static boolean currencies(Call call) throws IOException {
        if (call.at("GET", "/api/v1/currencies") == null) return false;
        JsonArray currencies = new JsonArray();
        for (String code : List.of("UAH", "USD", "EUR")) currencies.add(Api.object("code", code));
        call.json(200, Api.object("result", currencies));
        return true;
    }
}
