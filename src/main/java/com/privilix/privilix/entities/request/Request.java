package com.privilix.privilix.entities.request;

import com.google.gson.GsonBuilder;
import com.privilix.privilix.entities.message.MessagePartsRequest;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.lang.reflect.Modifier;
import java.util.Date;

/**
 * A client request. id, the request id, is the primary key. The snake_case fields are the JSON
 * keys and the names the screens query by (complete_date null means not completed).
 */
public class Request extends RealmObject {

	private long id;
	private String text;
	private String type_field;
	private String type_key;
	private String request_status;
	private Date created_at;
	private Date complete_date;
	private Date execution_date;
	/**
	 * 1 liked, 2 disliked, anything else not rated.
	 */
	private int mark;
	private boolean is_cancel_available;
	private boolean cancel_in_progress;
	private RealmList<RequestPayment> request_payments;
	private RealmList<RequestResultRecord> request_result_records;
	private RealmList<RequestUrl> request_urls;

	public Request() {
	}

	/**
	 * Takes the id, type, progress, text and links of a request part of a chat message. The other fields keep
	 * their defaults, and copyToRealmOrUpdate writes every field of the stored row.
	 */
	public void fillFromParts(MessagePartsRequest parts) {
		this.id = parts.getRequestId();
		this.text = parts.getText();
		this.request_urls = parts.getUrls();
		if (parts.getRequestType() != null) {
			this.type_field = parts.getRequestType().getName();
			this.type_key = parts.getRequestType().getKey();
		}
		if (parts.getProgressStatus() != null) {
			this.request_status = parts.getProgressStatus().getName();
		}
	}

	/**
	 * The request as JSON, read back with Gson that skips final, transient and static fields.
	 */
	public String toJsonString() {
		return new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
				.create().toJson(this);
	}

	public long getRequestId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public String getTypeField() {
		return type_field;
	}

	public String getTypeKey() {
		return type_key;
	}

	public String getRequest_status() {
		return request_status;
	}

	public Date getCreatedAt() {
		return created_at;
	}

	public Date getCompleteDate() {
		return complete_date;
	}

	public Date getExecutionDate() {
		return execution_date;
	}

	public int getMark() {
		return mark;
	}

	public boolean getIsCancelAvailable() {
		return is_cancel_available;
	}

	public boolean getIsCancelInProgress() {
		return cancel_in_progress;
	}

	public RealmList<RequestPayment> getRequestPayments() {
		return request_payments;
	}

	public RealmList<RequestResultRecord> getRequestResultRecords() {
		return request_result_records;
	}

	public RealmList<RequestUrl> getRequestUrls() {
		return request_urls;
	}
}
