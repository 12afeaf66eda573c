/*
 * Declares realmGet$/realmSet$ accessor pairs for one stored record: request and discussion ids,
 * request type, text, progress status and two cancel flags. It shares most fields with the
 * closed-request interface but has no closed id.
 */
package io.realm;

import com.privilix.privilix.entities.request.RequestProgress;
import com.privilix.privilix.entities.request.RequestType;

public interface com_privilix_privilix_entities_message_MessagePartsRequestOpenedRealmProxyInterface {
    /**
     * The request id is a boxed Long, so it may hold null. The closed-request interface uses a
     * primitive long instead.
     */
    public Long realmGet$requestId();
    public void realmSet$requestId(Long value);
    public void realmSet$discussionId(Integer value);
    public Integer realmGet$discussionId();
    public void realmSet$discussionTypeId(Integer value);
    public Integer realmGet$discussionTypeId();
    public RequestType realmGet$requestType();
    public void realmSet$requestType(RequestType value);
    public String realmGet$text();
    public void realmSet$text(String value);
    public RequestProgress realmGet$progressStatus();
    public void realmSet$progressStatus(RequestProgress value);
    /**
     * Both cancel flags are primitive booleans, so unlike the boxed ids they can't hold null.
     */
    public boolean realmGet$isCancelInProgress();
    public void realmSet$isCancelInProgress(boolean value);
    public boolean realmGet$isCancelAvailable();
    public void realmSet$isCancelAvailable(boolean value);
}
