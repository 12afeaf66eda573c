// A stand-in for the app's servers: what a manager does in a user's chat besides writing, on the
// stand-in's own routes of the api port, since the stand-in has no managers: JSON {"phone"} to
// POST /stub/typing (the manager types) or POST /stub/viewed (the manager has read the messages).
package com.privilix.stub;

import com.privilix.stub.State.User;

import java.io.IOException;

final class Conversation {

    private Conversation() {
    }

    static boolean handle(State state, Call call) throws IOException {
        boolean typing = call.at("POST", "/stub/typing") != null;
        if (!typing && call.at("POST", "/stub/viewed") == null) return false;
        User user = Account.user(state, call, call.json().get("phone").getAsString());
        if (user == null) return true;
        if (typing) user.sockets.forEach(socket -> socket.sendEvent("typing"));
        else Chat.viewed(user);
        call.json(200, Api.object("result", "ok"));
        return true;
    }
}
