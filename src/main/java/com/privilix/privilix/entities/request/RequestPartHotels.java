package com.privilix.privilix.entities.request;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * One hotel part of a request, like RequestPartFlights: the annotated fields come from the
 * snake_case keys shown, and checkin and checkout are day strings.
 */
public class RequestPartHotels extends RealmObject {

	/**
	 * RequestEvents.parseRequestParts overwrites type, color and requestID after parsing, and the
	 * longer overload also requestType, title and both cancel flags.
	 */
	private String type;
	private String color;
	private String requestID;
	private String requestType;
	private String title;
	@SerializedName("hotel_name")
	private String hotelName;
	private String checkin;
	private String checkout;
	private boolean is_cancel_available;
	private boolean cancel_in_progress;

	public RequestPartHotels() {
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

	public String getHotelName() {
		return hotelName;
	}

	public String getCheckin() {
		return checkin;
	}

	public String getCheckout() {
		return checkout;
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
