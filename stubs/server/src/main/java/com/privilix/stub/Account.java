// A stand-in for the app's servers: the stand-in's own routes for a user's account on the "api"
// port, as the people behind the servers act on it (an operator edits the profile, the user signs
// in on another phone), and what the servers hold for the user.
package com.privilix.stub;

import com.corundumstudio.socketio.SocketIOClient;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.privilix.stub.State.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class Account {

    private Account() {
    }

    static boolean handle(State state, Call call) throws IOException {
        String[] path;
        User user;
        if (call.at("POST", "/stub/profile") != null) {
            if ((user = user(state, call, call.field("phone"))) == null) return true;
            // An operator edits the profile: form first_name, last_name, email, is_blocked; the app is told to load it again.
            for (String key : List.of("first_name", "last_name", "email")) {
                if (call.field(key) != null) user.card.addProperty(key, call.field(key));
            }
            if (call.field("is_blocked") != null) user.blocked = Boolean.parseBoolean(call.field("is_blocked"));
            user.sockets.forEach(socket -> socket.sendEvent("client_updated"));
            call.json(200, state.profile(user));
        } else if (call.at("POST", "/stub/second-session") != null) {
            if ((user = user(state, call, call.field("phone"))) == null) return true;
            // One phone per user: the new one's sign-in ends the refresh tokens of the others, and
            // each of their sockets is told why it is closed.
            state.endRefreshTokens(user);
            JsonObject credentials = state.issueCredentials(user);
            for (SocketIOClient socket : new ArrayList<>(user.sockets)) Chat.replaced(user, socket);
            call.json(200, credentials);
        } else if ((path = call.at("GET", "/stub/users/(\\d+)")) != null) {
            if ((user = user(state, call, path[0])) == null) return true;
            JsonObject held = new JsonObject();
            held.add("profile", state.profile(user));
            held.add("device", user.device);
            JsonArray tokens = new JsonArray();
            user.deviceTokens.forEach(tokens::add);
            held.add("device_tokens", tokens);
            held.add("messages", new Gson().toJsonTree(user.messages));
            call.json(200, held);
        } else {
            return false;
        }
        return true;
    }

    /** The user of phone, else a 404 reply and null. */
    static User user(State state, Call call, String phone) throws IOException {
        User user = phone == null ? null : state.users.get(phone);
        if (user == null) call.error(404, "no_user");
        return user;
    }
}
