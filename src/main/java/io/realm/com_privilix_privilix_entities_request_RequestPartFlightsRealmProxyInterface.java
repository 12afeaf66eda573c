/*
 * Declares accessor pairs for a stored flight request part: request identity and title strings,
 * departure and arrival places with IATA codes, dates and times, a transport number, a flight time
 * and a color. Two boolean flags track whether cancelling is available and whether a cancel is in
 * progress.
 */
package io.realm;

public interface com_privilix_privilix_entities_request_RequestPartFlightsRealmProxyInterface {
    public String realmGet$requestID();
    public void realmSet$requestID(String value);
    public String realmGet$requestType();
    public void realmSet$requestType(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    /**
     * Dates and times for each leg are held as separate strings, so comparing or sorting flights
     * requires parsing and combining the two values first.
     */
    public String realmGet$departureDate();
    public void realmSet$departureDate(String value);
    public String realmGet$departure();
    public void realmSet$departure(String value);
    public String realmGet$departureIATA();
    public void realmSet$departureIATA(String value);
    public String realmGet$departureTime();
    public void realmSet$departureTime(String value);
    public String realmGet$arrivalDate();
    public void realmSet$arrivalDate(String value);
    public String realmGet$arrival();
    public void realmSet$arrival(String value);
    public String realmGet$arrivalIATA();
    public void realmSet$arrivalIATA(String value);
    public String realmGet$arrivalTime();
    public void realmSet$arrivalTime(String value);
    public String realmGet$transportNumber();
    public void realmSet$transportNumber(String value);
    /**
     * These flags use snake_case names, while RequestPartAny uses isCancelAvailable and
     * isCancelInProgress; any code copying values between the two types must map the names by
     * hand.
     */
    public boolean realmGet$is_cancel_available();
    public void realmSet$is_cancel_available(boolean value);
    public boolean realmGet$cancel_in_progress();
    public void realmSet$cancel_in_progress(boolean value);
    public String realmGet$color();
    public void realmSet$color(String value);
    /**
     * flightTime is a string of its own and is not computed from the departure and arrival values
     * above it.
     */
    public String realmGet$flightTime();
    public void realmSet$flightTime(String value);
}
