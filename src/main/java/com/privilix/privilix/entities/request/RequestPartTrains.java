/*
 * Holds one train segment of a request as Gson reads it and Realm stores it. Departure and arrival
 * places, dates, times, travel time and transport number have only getters, so they keep whatever
 * parsing gave them. The remaining fields have setters, so the parsing code can change them after
 * Gson has built the object.
 */
package com.privilix.privilix.entities.request;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * One train part of a request, with the keys of RequestPartFlights. Dates and times stay text as
 * received.
 */
public class RequestPartTrains extends RealmObject {

	/**
	 * RequestEvents.parseRequestParts overwrites type, color and requestID after parsing, and the
	 * longer overload also requestType, title and both cancel flags.
	 */
	private String type;
	private String color;
	/**
	 * Text here, while Request keeps its id as a long, so matching a part to its request needs a
	 * conversion.
	 */
	private String requestID;
	private String requestType;
	private String title;
	private String departure;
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
	private boolean is_cancel_available;
	private boolean cancel_in_progress;

	public RequestPartTrains() {
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getRequestID() {
		return requestID;
	}

	public void setRequestID(String requestID) {
		this.requestID = requestID;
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

	public String getDeparture() {
		return departure;
	}

	public String getDepartureDate() {
		return departureDate;
	}

	public String getDepartureTime() {
		return departureTime;
	}

	public String getArrival() {
		return arrival;
	}

	public String getArrivalDate() {
		return arrivalDate;
	}

	public String getArrivalTime() {
		return arrivalTime;
	}

	public String getFlightTime() {
		return flightTime;
	}

	public String getTransportNumber() {
		return transportNumber;
	}

	public boolean getIsCancelAvailable() {
		return is_cancel_available;
	}

	public void setIsCancelAvailable(boolean is_cancel_available) {
		this.is_cancel_available = is_cancel_available;
	}

	public boolean getIsCancelInProgress() {
		return cancel_in_progress;
	}

	public void setIsCancelInProgress(boolean cancel_in_progress) {
		this.cancel_in_progress = cancel_in_progress;
	}
}
