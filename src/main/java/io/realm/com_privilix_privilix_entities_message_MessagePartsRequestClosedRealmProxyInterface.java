/*
 * Declares realmGet$/realmSet$ accessor pairs, in Realm's field-accessor form, for one stored
 * record's fields: request and discussion ids, request type, text, a closed id and progress
 * status.
 */
package io.realm;

import com.privilix.privilix.entities.request.RequestProgress;
import com.privilix.privilix.entities.request.RequestType;

public interface com_privilix_privilix_entities_message_MessagePartsRequestClosedRealmProxyInterface {
    /**
     * The request id is a primitive long, so it can't be null here, unlike the boxed Integer
     * discussion ids declared below.
     */
    public long realmGet$requestId();
    public void realmSet$requestId(long value);
    public void realmSet$discussionId(Integer value);
    public Integer realmGet$discussionId();
    public void realmSet$discussionTypeId(Integer value);
    public Integer realmGet$discussionTypeId();
    public RequestType realmGet$requestType();
    public void realmSet$requestType(RequestType value);
    public String realmGet$text();
    public void realmSet$text(String value);
    public int realmGet$requestClosedId();
    public void realmSet$requestClosedId(int value);
    public RequestProgress realmGet$progressStatus();
    public void realmSet$progressStatus(RequestProgress value);
}
