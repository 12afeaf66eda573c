package com.privilix.privilix.entities.request;

import io.realm.RealmObject;

import java.util.Date;

/**
 * A document link attached to a request. Gson reads the keys "url" and "updated_at".
 */
public class RequestUrl extends RealmObject {

	private String url;
	private Date updated_at;

	public RequestUrl() {
	}

	public String getUrl() {
		return url;
	}

	public Date getUpdated_at() {
		return updated_at;
	}
}
