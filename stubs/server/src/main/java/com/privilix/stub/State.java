// A stand-in for the app's servers: everything they hold, in memory until the process stops.
// Callers lock the State object around each use.
package com.privilix.stub;

import com.corundumstudio.socketio.SocketIOClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

final class State {

    static final long TOKEN_LIFETIME = 7200;
    static final long SMS_TIMEOUT = 60;
    static final long CODE_LIFETIME = 300;
    static final int CODE_ATTEMPTS = 3;
    /** What a user may react to a message with; the login and the profile carry it as service.reactions. */
    static final List<String> REACTIONS = List.of("👍", "❤️", "😂", "😮", "😢", "🙏");

    static final class User {
        final String phone;
        /** The user's id towards the marketplaces and discussions (profile "token"). */
        final String token = UUID.randomUUID().toString();
        final LocalDate since = LocalDate.now(ZoneOffset.UTC);
        /** What the concierge wrote down about the user: first_name, last_name, email. */
        final JsonObject card = new JsonObject();
        boolean mailingDisabled;
        boolean blocked;
        JsonObject device;
        final Set<String> deviceTokens = new HashSet<>();
        /** Chat messages, oldest first, as the socket sends them. */
        final List<Map<String, Object>> messages = new ArrayList<>();
        /** Requests and their events, oldest first. */
        final List<JsonObject> requests = new ArrayList<>();
        final List<JsonObject> events = new ArrayList<>();
        /** Achievement id → rewards claimed. */
        final Map<Integer, Integer> claimed = new HashMap<>();
        final Set<SocketIOClient> sockets = new HashSet<>();
        /** Discussions with experts, children and consultations. */
        final Discussions.Account discussions = new Discussions.Account();

        User(String phone) {
            this.phone = phone;
        }
    }

    static final class Code {
        final String code;
        final long issuedAt;
        int attemptsLeft = CODE_ATTEMPTS;

        Code(String code, long issuedAt) {
            this.code = code;
            this.issuedAt = issuedAt;
        }
    }

    private record Session(User user, long expiresAt) {
    }

    final Map<String, User> users = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    private final Map<String, Session> accessTokens = new HashMap<>();
    private final Map<String, User> refreshTokens = new HashMap<>();
    final List<JsonObject> rings = new ArrayList<>();
    long nextRequestId = 1;
    private final SecureRandom random = new SecureRandom();

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The chat socket's date format (UTC, ISO-8601 with milliseconds). */
    static SimpleDateFormat serverFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    static String isoNow() {
        return serverFormat().format(new Date());
    }

    String newCode() {
        return String.format("%04d", random.nextInt(10000));
    }

    String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) text.append(String.format("%02x", b));
        return text.toString();
    }

    User userByToken(String token) {
        for (User user : users.values()) if (user.token.equals(token)) return user;
        return null;
    }

    /** The user of an access token that has not expired, else null. */
    User userByAccessToken(String accessToken) {
        Session session = accessToken == null ? null : accessTokens.get(accessToken);
        return session == null || session.expiresAt <= now() ? null : session.user;
    }

    /** The user of the first valid "Bearer" Authorization value, else null. */
    User bearer(Call call) {
        for (String value : call.headers("Authorization")) {
            User user = value.startsWith("Bearer ") ? userByAccessToken(value.substring(7)) : null;
            if (user != null) return user;
        }
        return null;
    }

    /** New credentials for user. A replaced access token stays valid until it expires. */
    JsonObject issueCredentials(User user) {
        String access = newToken();
        String refresh = newToken();
        long now = now();
        accessTokens.put(access, new Session(user, now + TOKEN_LIFETIME));
        refreshTokens.put(refresh, user);
        JsonObject credentials = new JsonObject();
        credentials.addProperty("access_token", access);
        credentials.addProperty("refresh_token", refresh);
        credentials.addProperty("token_type", "Bearer");
        credentials.addProperty("expires_in", TOKEN_LIFETIME);
        credentials.addProperty("created_at", now);
        credentials.add("service", service());
        return credentials;
    }

    /** Ends every refresh token of user: none of the user's sessions can be renewed. */
    void endRefreshTokens(User user) {
        refreshTokens.values().removeIf(owner -> owner == user);
    }

    /** Credentials for a refresh token, which is used up; null when it is unknown. */
    JsonObject refresh(String refreshToken) {
        User user = refreshToken == null ? null : refreshTokens.remove(refreshToken);
        return user == null ? null : issueCredentials(user);
    }

    static JsonObject service() {
        JsonObject service = new JsonObject();
        JsonArray reactions = new JsonArray();
        REACTIONS.forEach(reactions::add);
        service.add("reactions", reactions);
        return service;
    }

    /** The profile with its tariff and the chat service. Every user has the one tariff and its manager, nothing used yet. */
    JsonObject profile(User user) {
        JsonObject profile = user.card.deepCopy();
        profile.addProperty("phone", user.phone);
        profile.addProperty("start_date", user.since.toString());
        profile.addProperty("end_date", user.since.plusYears(1).toString());
        profile.addProperty("membership", "standard");
        profile.addProperty("membership_plan_name", "Standard");
        profile.addProperty("membership_price", "1200 BYN");
        profile.addProperty("manager_name", "Ольга Миронова");
        profile.addProperty("manager_phone", "+375291000001");
        profile.addProperty("available_transfer", 4);
        profile.addProperty("common_transfer", 4);
        profile.addProperty("available_legal_discussions", Discussions.LEGAL - Discussions.legalUsed(user));
        profile.addProperty("common_legal_discussions", Discussions.LEGAL);
        profile.addProperty("available_delivery", 4);
        profile.addProperty("common_delivery", 4);
        profile.addProperty("token", user.token);
        profile.addProperty("is_blocked", user.blocked);
        profile.add("avatar", new JsonObject());
        profile.addProperty("is_mailing_disabled", user.mailingDisabled);
        JsonObject tariff = new JsonObject();
        tariff.addProperty("id", "1");
        profile.add("tariff", tariff);
        profile.add("service", service());
        return profile;
    }
}
