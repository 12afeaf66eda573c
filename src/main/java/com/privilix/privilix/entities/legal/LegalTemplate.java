package com.privilix.privilix.entities.legal;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * A question with its answer from the legal templates; rubricId is the rubric it is listed under.
 */
public class LegalTemplate extends RealmObject {

    private int id;
    @SerializedName("rubric_id")
    private int rubricId;
    private String question;
    private String answer;

    public LegalTemplate() {
    }

    public int getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
