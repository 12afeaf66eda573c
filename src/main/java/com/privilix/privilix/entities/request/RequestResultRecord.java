package com.privilix.privilix.entities.request;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.util.Date;

/**
 * One result line a manager wrote on a request.
 */
public class RequestResultRecord extends RealmObject {

	private String result;
	@SerializedName("updated_at")
	private Date updatedAt;

	public RequestResultRecord() {
	}

	public String getResult() {
		return result;
	}

	public Date getUpdatedAt() {
		return updatedAt;
	}
}
