package com.privilix.privilix.helpers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Date conversions between the server formats and the texts shown on screen.
 * Server formats: chat socket SERVER (UTC, ISO-8601); other server date times, Kassa included,
 * ISO_DATE_TIME (local time); server days DAY; request card date and time joined as CARD.
 * Parsing reads from the start of the text and ignores what follows, so DAY also reads a full date
 * time. A conversion that cannot parse its input returns null unless said otherwise.
 */
public class DateHelper {

    private static final String SERVER = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String ISO_DATE_TIME = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String DAY = "yyyy-MM-dd";
    private static final String CARD = "yyyy-MM-dd HH:mm";
    private static final String CALENDAR = "dd.MM.yyyy";
    private static final String TIME = "HH:mm";

    private static Date parse(String date, String pattern) {
        if (date == null) return null;
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    // Texts for the screen follow the app's language; texts for a server use Locale.US digits.
    private static String format(Date date, String pattern) {
        return format(date, pattern, Locale.getDefault());
    }

    private static String format(Date date, String pattern, Locale locale) {
        if (date == null) return null;
        return new SimpleDateFormat(pattern, locale).format(date);
    }

    private static String convert(String date, String from, String to) {
        return format(parse(date, from), to);
    }

    // Request cards: "yyyy-MM-dd HH:mm"

    public static Date convertCardsDate(String date) {
        return parse(date, CARD);
    }

    public static Date convertCardDateToSort(String date) {
        return parse(date, CARD);
    }

    /** Delivery parts: delivery_date and the start of delivery_time, "yyyy-MM-dd HH:mm". */
    public static Date convertCardsDeliveryDate(String date) {
        return parse(date, CARD);
    }

    public static Date convertCardDateToSortV4(String date) {
        return parse(date, CARD);
    }

    /** "2024-05-03" → "3 May". */
    public static String convertDateToCard(String date) {
        return convert(date, DAY, "d MMMM");
    }

    public static Date convertFlightDate(String date) {
        return parse(date, DAY);
    }

    // Kassa (afisha)

    public static String convertDateToKassaServerFormat(Date date) {
        return format(date, ISO_DATE_TIME, Locale.US);
    }

    /** "03.05" */
    public static String convertDateToKassaInfo(String serverDate) {
        return convert(serverDate, ISO_DATE_TIME, "dd.MM");
    }

    public static String convertDateToKassa(String serverDate) {
        return convertDateToKassaInfo(serverDate);
    }

    /** "3 May" */
    public static String convertDateToKassaDayInfo(String serverDate) {
        return convert(serverDate, ISO_DATE_TIME, "d MMMM");
    }

    /** "03.05.2024", the same text as convertDateToFlightResultFormat gives for that day. */
    public static String convertDateFromKassaServerToSessionDateInfo(String serverDate) {
        return convert(serverDate, DAY, CALENDAR);
    }

    public static String convertDateFromKassaServerToSessionTimeInfo(String serverDate) {
        return convert(serverDate, ISO_DATE_TIME, TIME);
    }

    /** The session start in ms; 0 (already passed) when it cannot be read. */
    public static long convertDateFromKassaToCurrentTime(String serverDate) {
        Date date = parse(serverDate, ISO_DATE_TIME);
        return date == null ? 0L : date.getTime();
    }

    public static String convertDateFromKassaServerToInfo(String serverDate) {
        return convert(serverDate, DAY, "d MMMM yyyy");
    }

    public static String convertDateFromKassaServerToNearDateInfo(String serverDate) {
        return convert(serverDate, ISO_DATE_TIME, "d MMMM, HH:mm");
    }

    /** "03.05.2024" → "Friday, 3 May". */
    public static String convertDateFromKassaItem(String date) {
        return convert(date, CALENDAR, "EEEE, d MMMM");
    }

    public static String convertDateToFlightResultFormat(Date date) {
        return format(date, CALENDAR);
    }

    // Flight tickets in the chat

    public static String convertDateToFlightResultDayFormat(String serverDate) {
        return convert(serverDate, DAY, "d MMMM, EE");
    }

    public static String convertDateToFlightResultDateFormat(String serverDate) {
        return convert(serverDate, DAY, "d MMM");
    }

    public static String convertDateToFlightResultTimeFormat(String serverDate) {
        return convert(serverDate, ISO_DATE_TIME, TIME);
    }

    // Hotels: the calendar keeps "dd.MM.yyyy", the hotel server takes "yyyy-MM-dd"

    public static Date convertDateFrom_ddMMyyyy(String date) {
        return parse(date, CALENDAR);
    }

    public static String convertDateTo_ddMMyyyy(Date date) {
        return format(date, CALENDAR);
    }

    public static String convertDateToString_ddMMMyyyy(Date date) {
        return format(date, "dd MMM yyyy");
    }

    public static String convertString_From_ddMMyyyy_To_ddMMMyyyy(String date) {
        return convert(date, CALENDAR, "dd MMM yyyy");
    }

    public static String convertStringFrom_ddMMyyyy_To_yyyyMMdd(String date) {
        return format(parse(date, CALENDAR), DAY, Locale.US);
    }

    public static String convertDateToServerHotel(String date) {
        return convertStringFrom_ddMMyyyy_To_yyyyMMdd(date);
    }

    public static String convertDateToFlightFormatFromCalendar(String date) {
        return convert(date, CALENDAR, "d MMMM yyyy");
    }

    /** Nights between two "yyyy-MM-dd" days; 0 when either cannot be read. */
    public static int getCountOfDays(String checkin, String checkout) {
        Date from = parse(checkin, DAY);
        Date to = parse(checkout, DAY);
        if (from == null || to == null) return 0;
        // Rounded, so a daylight saving change inside the stay does not lose a night.
        return Math.round((to.getTime() - from.getTime()) / (float) TimeUnit.DAYS.toMillis(1));
    }

    /** A server day as "03.05.2024" for the hotel chat and weather cards; "" when unreadable. */
    public static String convertDateToChatHotel(String date) {
        String result = convert(date, DAY, CALENDAR);
        return result == null ? "" : result;
    }

    /** The weather detail day, "Friday, 3 May"; "" when unreadable. */
    public static String convertDateToWeatherDate(String date) {
        String result = convert(date, DAY, "EEEE, d MMMM");
        return result == null ? "" : result;
    }

    // Restaurants and afisha reservations

    public static String convertDateToRestBooking(String date) {
        return convert(date, DAY, "d MMMM yyyy");
    }

    public static String convertDateToChatRestaurants(String date) {
        return convert(date, DAY, "d MMMM yyyy");
    }

    public static String convertStringTo_ddMMMyyyy(String serverDate) {
        return convert(serverDate, DAY, "dd MMM yyyy");
    }

    public static String convertStringTo_HHmm(String serverDate) {
        return convert(serverDate, ISO_DATE_TIME, TIME);
    }

    // Transfers and deliveries: these throw on a date they cannot read

    public static String convertDateToTransferDateFormatFromServer(String serverDate) throws ParseException {
        return format(new SimpleDateFormat(DAY, Locale.US).parse(serverDate), CALENDAR);
    }

    public static String convertDateToTransferTimeFormatFromServer(String serverDate) throws ParseException {
        return format(new SimpleDateFormat(ISO_DATE_TIME, Locale.US).parse(serverDate), TIME);
    }

    // Discussions and medicine schedule

    public static String convertDateToDiscussionDateFormatFromServer(String serverDate) {
        return convert(serverDate, DAY, CALENDAR);
    }

    public static String convertDateToDiscussionTimeFormatFromServer(String serverDate) {
        return convert(serverDate, ISO_DATE_TIME, TIME);
    }

    public static String convertMedicineScheduleTime(String serverDate) {
        return convert(serverDate, ISO_DATE_TIME, TIME);
    }

    public static String convertScheduleDiscussions(String serverDate) {
        return convert(serverDate, ISO_DATE_TIME, "d MMMM, HH:mm");
    }

    /** "03" */
    public static String convertDateToDay(Date date) {
        return format(date, "dd");
    }

    /** "Fri" */
    public static String convertDateToDayName(Date date) {
        return format(date, "EE");
    }

    public static String convertDateToString_HHmm(Date date) {
        return format(date, TIME);
    }

    public static String getDateInNormalFormat(Date date) {
        return format(date, CALENDAR);
    }

    public static String getDateInNormalFormat(Date date, String pattern) {
        return format(date, pattern);
    }

    // Chat socket

    public static String convertDateToServerFormat(Date date) {
        if (date == null) return null;
        SimpleDateFormat dateFormat = new SimpleDateFormat(SERVER, Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(date);
    }

    public static Date getDateFromString(String date) {
        if (date == null) return null;
        SimpleDateFormat dateFormat = new SimpleDateFormat(SERVER, Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return dateFormat.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /** An "HH:mm" time as that time of 1 January 1970, so times compare by clock; Date(0) when unreadable. */
    public static Date parseDate(String time) {
        Date date = parse(time, TIME);
        return date == null ? new Date(0) : date;
    }
}
