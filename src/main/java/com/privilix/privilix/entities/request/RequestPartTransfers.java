package com.privilix.privilix.entities.request;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * One transfer part of a request, like RequestPartFlights. driver holds the driver's phone and car
 * the car; both stay null until a driver is assigned.
 */
public class RequestPartTransfers extends RealmObject {

	/**
	 * RequestEvents.parseRequestParts overwrites type, color and requestID after parsing, and the
	 * longer overload also requestType, title and both cancel flags.
	 */
	private String type;
	private String color;
	private String requestID;
	private String requestType;
	private String title;
	private String date;
	private String time;
	@SerializedName("from_address")
	private String fromAddress;
	@SerializedName("to_address")
	private String toAddress;
	private String driver;
	private String car;
	private boolean is_cancel_available;
	private boolean cancel_in_progress;

	public RequestPartTransfers() {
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

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public String getToAddress() {
		return toAddress;
	}

	public String getDriver() {
		return driver;
	}

	public String getCar() {
		return car;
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
