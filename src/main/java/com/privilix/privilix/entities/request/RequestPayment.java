package com.privilix.privilix.entities.request;

import io.realm.RealmObject;

import java.util.Date;

/**
 * A billing of a request. id is the primary key; the billing screens call the same value the
 * payment id.
 */
public class RequestPayment extends RealmObject {

	private long id;
	private double amount;
	private String description;
	private String status;
	private Date date;

	public RequestPayment() {
	}

	public long getId() {
		return id;
	}

	public long getPaymentId() {
		return id;
	}

	public double getAmount() {
		return amount;
	}

	public String getDescription() {
		return description;
	}

	public String getStatus() {
		return status;
	}

	public Date getDate() {
		return date;
	}
}
