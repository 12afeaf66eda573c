package com.privilix.privilix.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.privilix.privilix.entities.Country;
import com.privilix.privilix.entities.Credentials;
import com.privilix.privilix.entities.Profile;
import com.privilix.privilix.entities.Service;
import com.privilix.privilix.entities.Tariff;
import com.privilix.privilix.entities.kassa.KassaEventsV3;
import com.privilix.privilix.entities.kassa.KassaPlaceV3;
import com.privilix.privilix.entities.restaurants.Restaurant;

import java.util.HashSet;
import java.util.Set;

/**
 * The user's session and settings in one private SharedPreferences file. Objects are kept as Gson
 * JSON; a getter returns null (or the stated default) until its value has been saved. Every write
 * uses apply, so reads see it at once while it reaches disk asynchronously.
 */
public class AppStorage {

    private static final String PREFERENCES_NAME = "privilix_app_storage";

    private static final String KEY_CREDENTIALS = "credentials";
    private static final String KEY_PROFILE = "profile";
    private static final String KEY_TARIFF = "tariff";
    private static final String KEY_SERVICE = "service";
    private static final String KEY_NEW_SERVICE = "new_service";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_SMS_TIMEOUT = "sms_timeout";
    private static final String KEY_LAST_TIME = "last_time";
    private static final String KEY_DAY_NUMBER = "day_number";
    private static final String KEY_SHORTCUT_NUMBER = "shortcut_number";
    private static final String KEY_DATE_LAST_MESSAGE = "date_last_message";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_EVENTS_TIME = "events_time";
    private static final String KEY_SERVER_TIME_DIFF = "server_time_diff";
    private static final String KEY_HOTEL_CURRENCY = "hotel_currency";
    private static final String KEY_HOTEL_SESSION_ID = "hotel_session_id";
    private static final String KEY_AWAD_CURRENCY = "awad_currency";
    private static final String KEY_NEWS_ID = "news_id";
    private static final String KEY_NEWS_POSITION = "news_position";
    private static final String KEY_PHONE_SENDED = "phone_sended";
    private static final String KEY_SELECTED_ATM_BUTTON = "selected_atm_button";
    private static final String KEY_VIEWED_KASSA_EVENTS = "viewed_kassa_events";
    private static final String KEY_VIEWED_KASSA_PLACES = "viewed_kassa_places";
    private static final String KEY_VIEWED_RESTAURANTS = "viewed_restaurants";

    private static final String DEFAULT_LANGUAGE = "ru";

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public AppStorage(Context context) {
        preferences = getPreferences(context);
    }

    private static SharedPreferences getPreferences(Context context) {
        // Not through getApplicationContext: the application's own attachBaseContext reads the
        // language before an application context exists.
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private <T> T read(String key, Class<T> type) {
        String json = preferences.getString(key, null);
        return json == null ? null : gson.fromJson(json, type);
    }

    private void write(String key, Object value) {
        preferences.edit().putString(key, value == null ? null : gson.toJson(value)).apply();
    }

    public Credentials getCredentials() {
        return read(KEY_CREDENTIALS, Credentials.class);
    }

    public void saveCredentials(Credentials credentials) {
        write(KEY_CREDENTIALS, credentials);
    }

    public Profile getProfile() {
        return read(KEY_PROFILE, Profile.class);
    }

    public void saveProfile(Profile profile) {
        write(KEY_PROFILE, profile);
    }

    public Tariff getTariff() {
        return read(KEY_TARIFF, Tariff.class);
    }

    public void saveTariff(Tariff tariff) {
        write(KEY_TARIFF, tariff);
    }

    /** The service sent with a token refresh (MainActivity). */
    public Service getService() {
        return read(KEY_SERVICE, Service.class);
    }

    public void saveService(Service service) {
        write(KEY_SERVICE, service);
    }

    /** The service sent with login, profile loading and the launch refresh. */
    public Service getNewService() {
        return read(KEY_NEW_SERVICE, Service.class);
    }

    public void saveNewService(Service service) {
        write(KEY_NEW_SERVICE, service);
    }

    public Country getCountry() {
        return read(KEY_COUNTRY, Country.class);
    }

    public void saveCountry(Country country) {
        write(KEY_COUNTRY, country);
    }

    /** The phone waiting for its SMS code, "" when none. */
    public String getPhone() {
        return preferences.getString(KEY_PHONE, "");
    }

    public void savePhone(String phone) {
        preferences.edit().putString(KEY_PHONE, phone).apply();
    }

    /** The moment (ms) from which a new SMS code may be asked for, -1 when none is pending. */
    public long getSmsTimeout() {
        return preferences.getLong(KEY_SMS_TIMEOUT, -1L);
    }

    public void saveSmsTimeout(long smsTimeout) {
        preferences.edit().putLong(KEY_SMS_TIMEOUT, smsTimeout).apply();
    }

    /** The time (ms) of the last greeting or launch, -1 before the first. */
    public long getLastTime() {
        return preferences.getLong(KEY_LAST_TIME, -1L);
    }

    public void saveLastTime(long lastTime) {
        preferences.edit().putLong(KEY_LAST_TIME, lastTime).apply();
    }

    public int getDayNumber(Context context) {
        return getPreferences(context).getInt(KEY_DAY_NUMBER, 0);
    }

    public static void saveDayNumber(Context context, int dayNumber) {
        getPreferences(context).edit().putInt(KEY_DAY_NUMBER, dayNumber).apply();
    }

    /** The main tab chosen by a launcher shortcut, 0 by default. */
    public int getShortcutNumber() {
        return preferences.getInt(KEY_SHORTCUT_NUMBER, 0);
    }

    public void saveShortcutNumber(int shortcutNumber) {
        preferences.edit().putInt(KEY_SHORTCUT_NUMBER, shortcutNumber).apply();
    }

    /** The server date of the newest chat message loaded, null before the first. */
    public String getDateLastMessage() {
        return preferences.getString(KEY_DATE_LAST_MESSAGE, null);
    }

    public void saveDateLastMessage(String date) {
        preferences.edit().putString(KEY_DATE_LAST_MESSAGE, date).apply();
    }

    /** Removes every value of this file, as on logout. */
    public void clearStorage() {
        preferences.edit().clear().apply();
    }

    /** "ru" or "uk"; "ru" until one is chosen. */
    public static String getLanguage(Context context) {
        return getPreferences(context).getString(KEY_LANGUAGE, DEFAULT_LANGUAGE);
    }

    public static void saveLanguage(Context context, String language) {
        getPreferences(context).edit().putString(KEY_LANGUAGE, language).apply();
    }

    public static String getEventsTime(Context context) {
        return getPreferences(context).getString(KEY_EVENTS_TIME, null);
    }

    public static void saveEventsTime(Context context, String eventsTime) {
        getPreferences(context).edit().putString(KEY_EVENTS_TIME, eventsTime).apply();
    }

    /** Server time minus device time in ms, -1 while unknown. */
    public static long getServerTimeDiff(Context context) {
        return getPreferences(context).getLong(KEY_SERVER_TIME_DIFF, -1L);
    }

    public static void saveServerTimeDiff(Context context, long diff) {
        getPreferences(context).edit().putLong(KEY_SERVER_TIME_DIFF, diff).apply();
    }

    public static String getHotelCurrency(Context context) {
        return getPreferences(context).getString(KEY_HOTEL_CURRENCY, null);
    }

    public static void saveHotelCurrency(Context context, String currency) {
        getPreferences(context).edit().putString(KEY_HOTEL_CURRENCY, currency).apply();
    }

    public static String getHotelSessionId(Context context) {
        return getPreferences(context).getString(KEY_HOTEL_SESSION_ID, null);
    }

    public static void saveHotelSessionId(Context context, String sessionId) {
        getPreferences(context).edit().putString(KEY_HOTEL_SESSION_ID, sessionId).apply();
    }

    public static String getAWADCurrency(Context context) {
        return getPreferences(context).getString(KEY_AWAD_CURRENCY, null);
    }

    public static void saveAWADCurrency(Context context, String currency) {
        getPreferences(context).edit().putString(KEY_AWAD_CURRENCY, currency).apply();
    }

    /** The news item and list position to return to; ("", -1) clears them. */
    public static void saveNewsPosition(Context context, String newsId, int position) {
        getPreferences(context).edit().putString(KEY_NEWS_ID, newsId).putInt(KEY_NEWS_POSITION, position).apply();
    }

    public static void savePhoneSendedFlag(Context context, boolean sended) {
        getPreferences(context).edit().putBoolean(KEY_PHONE_SENDED, sended).apply();
    }

    public static void saveSelectedAtmButton(Context context, String button) {
        getPreferences(context).edit().putString(KEY_SELECTED_ATM_BUTTON, button).apply();
    }

    public static void saveViewedKassaEvent(Context context, KassaEventsV3 event) {
        addViewedId(context, KEY_VIEWED_KASSA_EVENTS, String.valueOf(event.getId()));
    }

    public static void saveViewedKassaPlace(Context context, KassaPlaceV3 place) {
        addViewedId(context, KEY_VIEWED_KASSA_PLACES, String.valueOf(place.getId()));
    }

    public static void saveViewedRestaurant(Context context, Restaurant restaurant) {
        addViewedId(context, KEY_VIEWED_RESTAURANTS, String.valueOf(restaurant.getId()));
    }

    private static void addViewedId(Context context, String key, String id) {
        SharedPreferences preferences = getPreferences(context);
        // The set returned by getStringSet must not be changed in place.
        Set<String> ids = new HashSet<>(preferences.getStringSet(key, new HashSet<>()));
        ids.add(id);
        preferences.edit().putStringSet(key, ids).apply();
    }
}
