/*
 * Holds one flight leg of a request as a Realm-persisted object. Gson fills the route, schedule
 * and IATA fields from snake_case JSON keys, while RequestEvents.parseRequestParts sets the
 * request ID, color, type, request type, title and cancel flags after parsing.
 */
package com.privilix.privilix.entities.request;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class RequestPartFlights extends RealmObject {

	/**
	 * Gson reads this from a JSON key named "type", but parseRequestParts then overwrites it with
	 * the partType string "flights".
	 */
	private String type;
	private String departure;

	/**
	 * The SerializedName annotations map snake_case JSON keys onto these camelCase fields; fields
	 * without one are matched by their exact name.
	 */
	@SerializedName("departure_date")
	private String departureDate;
	@SerializedName("departure_time")
	private String departureTime;
	private String arrival;
	@SerializedName("arrival_date")
	private String arrivalDate;
	@SerializedName("arrival_time")
	private String arrivalTime;
	@SerializedName("flight_time")
	private String flightTime;
	@SerializedName("transport_number")
	private String transportNumber;
	@SerializedName("departure_iata")
	private String departureIATA;
	@SerializedName("arrival_iata")
	private String arrivalIATA;
	/**
	 * Also overwritten after parsing: parseRequestParts sets these four from its arguments, not
	 * from the flight JSON.
	 */
	private String color;
	private String requestID;
	private String requestType;
	private String title;
	/**
	 * These field names match the JSON keys "is_cancel_available" and "cancel_in_progress"
	 * directly. The second parseRequestParts overload overwrites both, and they default to false
	 * when neither the JSON nor that overload sets them.
	 */
	private boolean is_cancel_available;
	private boolean cancel_in_progress;


	public RequestPartFlights() {
	}

	public String getDeparture() {
		return departure;
	}

	public String getRequestID() {
		return requestID;
	}

	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}

	public void setDeparture(String departure) {
		this.departure = departure;
	}

	public String getDepartureDate() {
		return departureDate;
	}

	public void setDepartureDate(String departureDate) {
		this.departureDate = departureDate;
	}

	public String getDepartureTime() {
		return departureTime;
	}

	public void setDepartureTime(String departureTime) {
		this.departureTime = departureTime;
	}

	public String getArrival() {
		return arrival;
	}

	public void setArrival(String arrival) {
		this.arrival = arrival;
	}

	public String getArrivalDate() {
		return arrivalDate;
	}

	public void setArrivalDate(String arrivalDate) {
		this.arrivalDate = arrivalDate;
	}

	public String getArrivalTime() {
		return arrivalTime;
	}

	public void setArrivalTime(String arrivalTime) {
		this.arrivalTime = arrivalTime;
	}

	public String getFlightTime() {
		return flightTime;
	}

	public void setFlightTime(String flightTime) {
		this.flightTime = flightTime;
	}

	public String getTransportNumber() {
		return transportNumber;
	}

	public void setTransportNumber(String transportNumber) {
		this.transportNumber = transportNumber;
	}

	public String getDepartureIATA() {
		return departureIATA;
	}

	public String getArrivalIATA() {
		return arrivalIATA;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setDepartureIATA(String departureIATA) {
		this.departureIATA = departureIATA;
	}

	public void setArrivalIATA(String arrivalIATA) {
		this.arrivalIATA = arrivalIATA;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Reads is_cancel_available through a getIs-prefixed name, with a matching
	 * setIsCancelAvailable.
	 */
	public boolean getIsCancelAvailable() {
		return is_cancel_available;
	}

	public void setIsCancelAvailable(boolean is_cancel_available) {
		this.is_cancel_available = is_cancel_available;
	}

	/**
	 * Returns the cancel_in_progress field; the accessor name adds an "Is" that the field name
	 * lacks.
	 */
	public boolean getIsCancelInProgress() {
		return cancel_in_progress;
	}

	public void setIsCancelInProgress(boolean cancel_in_progress) {
		this.cancel_in_progress = cancel_in_progress;
	}
}
