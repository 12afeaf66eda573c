/*
 * Holds one event of a request as a Realm-persisted object and fills its typed part lists from a
 * JSON array. Each parseRequestParts overload deserializes every array element with Gson into the
 * part class chosen by the partType string. It stamps each part with the event's request ID, the
 * color and the type, then replaces all of the event's part lists with freshly built ones. It
 * finishes by deriving uniqueID, so eventID, requestType and requestID must already be set on the
 * event before either overload is called.
 */
package com.privilix.privilix.entities.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.lang.reflect.Modifier;

import org.json.JSONArray;

/**
 * Realm-managed entity whose fields are filled partly by Gson, through the SerializedName keys,
 * and partly by the setters and parse methods below.
 */
public class RequestEvents extends RealmObject {


    /**
     * Composite key built only by setUniqueID(); it stays null until that method or one of the
     * parse methods runs.
     */
    private String uniqueID;

    /**
     * Gson fills this from the JSON key "event_id"; fields without SerializedName are matched by
     * their exact field name.
     */
    @SerializedName("event_id")
    private String eventID;
    private String requestID;

    @SerializedName("request_type")
    private String requestType;
    /**
     * The JSON key "event_date" is what fills eventName, so the getter and setter below carry that
     * value.
     */
    @SerializedName("event_date")
    private String eventName;

    /**
     * No method in this class fills this list; only setData assigns it.
     */
    private RealmList<RequestPart> data;
    /**
     * One list per part kind. A parse call replaces every one of these lists (delivery only in the
     * second overload), so only the list that matches partType ends up non-empty.
     */
    private RealmList<RequestPartTransfers> requestPartTransfers;
    private RealmList<RequestPartFlights> requestPartFlights;
    private RealmList<RequestPartTrains> requestPartTrains;
    private RealmList<RequestPartRestaurants> requestPartRestaurants;
    private RealmList<RequestPartHotels> requestPartHotels;
    private RealmList<RequestPartAny> requestPart;
    private RealmList<RequestPartDelivery> requestPartDeliveries;

    public RequestEvents() {
    }

    public String getUniqueID() {
        return uniqueID;
    }

    /**
     * Concatenates the current eventID and requestType, e.g. eventID "17" and requestType "hotels"
     * give "17_hotels". A null in either field is turned into the text "null" by string
     * concatenation, e.g. "null_hotels".
     */
    public void setUniqueID() {
        this.uniqueID = eventID + "_" + requestType;
    }

    public String getEventID() {

        return eventID;
    }

    public void setEventID(String eventID) {
        this.eventID = eventID;
    }

    public String getRequestID() {
        return requestID;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public RealmList<RequestPart> getData() {
        return data;
    }

    public void setData(RealmList<RequestPart> data) {
        this.data = data;
    }

    public RealmList<RequestPartTransfers> getRequestPartTransfers() {
        return requestPartTransfers;
    }

    /**
     * The private setters in this group are reached only from the parse methods, so outside code
     * can read these lists but not replace them.
     */
    private void setRequestPartTransfers(RealmList<RequestPartTransfers> requestPartTransfers) {
        this.requestPartTransfers = requestPartTransfers;
    }

    public RealmList<RequestPartFlights> getRequestPartFlights() {
        return requestPartFlights;
    }

    private void setRequestPartFlights(RealmList<RequestPartFlights> requestPartFlights) {
        this.requestPartFlights = requestPartFlights;
    }

    public RealmList<RequestPartTrains> getRequestPartTrains() {
        return requestPartTrains;
    }

    private void setRequestPartTrains(RealmList<RequestPartTrains> requestPartTrains) {
        this.requestPartTrains = requestPartTrains;
    }

    public RealmList<RequestPartRestaurants> getRequestPartRestaurants() {
        return requestPartRestaurants;
    }

    private void setRequestPartRestaurants(RealmList<RequestPartRestaurants> requestPartRestaurants) {
        this.requestPartRestaurants = requestPartRestaurants;
    }

    public RealmList<RequestPartHotels> getRequestPartHotels() {
        return requestPartHotels;
    }

    private void setRequestPartHotels(RealmList<RequestPartHotels> requestPartHotels) {
        this.requestPartHotels = requestPartHotels;
    }

    public RealmList<RequestPartAny> getRequestPart() {
        return requestPart;
    }

    /**
     * Public, unlike the transfer, flight, train, restaurant and hotel setters, so callers can
     * assign this list directly.
     */
    public void setRequestPart(RealmList<RequestPartAny> requestPart) {
        this.requestPart = requestPart;
    }

    public RealmList<RequestPartDelivery> getRequestPartDeliveries() {
        return requestPartDeliveries;
    }

    public void setRequestPartDeliveries(RealmList<RequestPartDelivery> requestPartDeliveries) {
        this.requestPartDeliveries = requestPartDeliveries;
    }

    /**
     * Mutates and returns the same requestEvents instance. Every element of requestPartJsonArray
     * is parsed as the one class picked by partType, e.g. partType "trains" with three elements
     * yields three RequestPartTrains and empty lists for all other kinds. An element that fails to
     * parse or set up is printed and skipped, so the resulting list can be shorter than the array.
     */
    public static RequestEvents parseRequestParts(RequestEvents requestEvents,
                                                  JSONArray requestPartJsonArray,
                                                  final String partType,
                                                  String color) {
        // final, transient and static fields are not deserialized
        Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create();
        // New empty lists on each call mean parts from any earlier call are discarded rather than
        // merged.
        RealmList<RequestPartTransfers> requestPartTransfersList = new RealmList<>();
        RealmList<RequestPartFlights> requestPartFlightsList = new RealmList<>();
        RealmList<RequestPartTrains> requestPartTrainsList = new RealmList<>();
        RealmList<RequestPartRestaurants> requestPartRestaurantsList = new RealmList<>();
        RealmList<RequestPartHotels> requestPartHotelsList = new RealmList<>();
        RealmList<RequestPartAny> requestPart = new RealmList<>();

        // With an empty array the loop body never runs, and the event still gets empty lists and a
        // fresh uniqueID.
        for (int index=0; index<requestPartJsonArray.length(); index++) {
            // partType is the same for every iteration, so all elements land in one list.
            // Switching on a null String throws NullPointerException, which is outside the try
            // blocks, so it propagates whenever the array is non-empty.
            switch (partType) {
                case "hotels":
                    try {
                        // Each element is turned back into JSON text with toString and then parsed
                        // by Gson. A JSONException from get or a Gson parse error lands in the
                        // catch below.
                        RequestPartHotels requestPartHotelsObj = gson.fromJson(requestPartJsonArray.get(index).toString(), RequestPartHotels.class);
                        // Parts carry the owning request's ID copied from requestEvents, so it
                        // must be set before parsing.
                        requestPartHotelsObj.setRequestID(requestEvents.getRequestID());
                        requestPartHotelsObj.setColor(color);
                        // The stored type is the partType string itself, e.g. "hotels".
                        requestPartHotelsObj.setType(partType);
                        requestPartHotelsList.add(requestPartHotelsObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "restaurants":
                    try {
                        RequestPartRestaurants requestPartRestaurantsObj = gson.fromJson(requestPartJsonArray.get(index).toString(), RequestPartRestaurants.class);
                        requestPartRestaurantsObj.setRequestID(requestEvents.getRequestID());
                        requestPartRestaurantsObj.setColor(color);
                        requestPartRestaurantsObj.setType(partType);
                        requestPartRestaurantsList.add(requestPartRestaurantsObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "transfers":
                    try {
                        RequestPartTransfers requestPartTransfersObj = gson.fromJson(requestPartJsonArray.get(index).toString(), RequestPartTransfers.class);
                        requestPartTransfersObj.setRequestID(requestEvents.getRequestID());
                        requestPartTransfersObj.setColor(color);
                        requestPartTransfersObj.setType(partType);
                        requestPartTransfersList.add(requestPartTransfersObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "flights":
                    try {
                        RequestPartFlights requestPartFlightsObj = gson.fromJson(requestPartJsonArray.get(index).toString(), RequestPartFlights.class);
                        requestPartFlightsObj.setRequestID(requestEvents.getRequestID());
                        requestPartFlightsObj.setColor(color);
                        requestPartFlightsObj.setType(partType);
                        requestPartFlightsList.add(requestPartFlightsObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "trains":
                    try {
                        RequestPartTrains requestPartTrainsObj = gson.fromJson(requestPartJsonArray.get(index).toString(), RequestPartTrains.class);
                        requestPartTrainsObj.setRequestID(requestEvents.getRequestID());
                        requestPartTrainsObj.setColor(color);
                        requestPartTrainsObj.setType(partType);
                        requestPartTrainsList.add(requestPartTrainsObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "other":
                    try {
                        RequestPartAny requestPartObj = gson.fromJson(requestPartJsonArray.get(index).toString(), RequestPartAny.class);
                        requestPartObj.setRequestID(requestEvents.getRequestID());
                        requestPartObj.setColor(color);
                        requestPartObj.setType(partType);
                        requestPart.add(requestPartObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // An unrecognized partType parses nothing, yet the lists below still replace the
                // existing ones with empty lists.
                default:
                    break;
            }
        }
        // All six lists are assigned even when empty; this overload leaves requestPartDeliveries
        // and data as they were.
        requestEvents.setRequestPartTransfers(requestPartTransfersList);
        requestEvents.setRequestPartFlights(requestPartFlightsList);
        requestEvents.setRequestPartTrains(requestPartTrainsList);
        requestEvents.setRequestPartRestaurants(requestPartRestaurantsList);
        requestEvents.setRequestPartHotels(requestPartHotelsList);
        requestEvents.setRequestPart(requestPart);
        // Runs last, after the lists are set, and reads the eventID and requestType already on the
        // object.
        requestEvents.setUniqueID();

        return requestEvents;
    }

    /**
     * Same flow as the overload above, with one more kind, "delivery". It also copies the request
     * type key and title from requestTypeObj and the two cancel flags onto each part. If
     * requestTypeObj is null, the getKey call throws inside each try, so every element is printed
     * and skipped and all lists come out empty.
     */
    public static RequestEvents parseRequestParts(RequestEvents requestEvents,
                                                  JSONArray requestPartJsonArray,
                                                  final String partType,
                                                  String color,
                                                  RequestType requestTypeObj,
                                                  boolean isCancelAvailable, boolean isCancelInProgress) {
        // final, transient and static fields are not deserialized
        Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create();
        RealmList<RequestPartTransfers> requestPartTransfersList = new RealmList<>();
        RealmList<RequestPartFlights> requestPartFlightsList = new RealmList<>();
        RealmList<RequestPartTrains> requestPartTrainsList = new RealmList<>();
        RealmList<RequestPartRestaurants> requestPartRestaurantsList = new RealmList<>();
        RealmList<RequestPartHotels> requestPartHotelsList = new RealmList<>();
        RealmList<RequestPartAny> requestPart = new RealmList<>();
        // This overload also rebuilds the delivery list, so earlier deliveries are discarded as
        // well.
        RealmList<RequestPartDelivery> requestPartDeliveryList = new RealmList<>();

        for (int index=0; index<requestPartJsonArray.length(); index++) {

            switch (partType) {
                case "hotels":
                    try {
                        RequestPartHotels requestPartHotelsObj = gson.fromJson(requestPartJsonArray.get(index).toString(), RequestPartHotels.class);
                        requestPartHotelsObj.setRequestID(requestEvents.getRequestID());
                        requestPartHotelsObj.setColor(color);
                        requestPartHotelsObj.setType(partType);
                        // The request type key and title come from requestTypeObj, not from the
                        // event's own requestType field.
                        requestPartHotelsObj.setRequestType(requestTypeObj.getKey());
                        requestPartHotelsObj.setTitle(requestTypeObj.getTitle());
                        // The same two cancel flags are applied to every part in the array.
                        requestPartHotelsObj.setIsCancelAvailable(isCancelAvailable);
                        requestPartHotelsObj.setIsCancelInProgress(isCancelInProgress);
                        requestPartHotelsList.add(requestPartHotelsObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "restaurants":
                    try {
                        RequestPartRestaurants requestPartRestaurantsObj = gson.fromJson(requestPartJsonArray.get(index).toString(), RequestPartRestaurants.class);
                        requestPartRestaurantsObj.setRequestID(requestEvents.getRequestID());
                        requestPartRestaurantsObj.setColor(color);
                        requestPartRestaurantsObj.setType(partType);
                        requestPartRestaurantsObj.setRequestType(requestTypeObj.getKey());
                        requestPartRestaurantsObj.setTitle(requestTypeObj.getTitle());
                        requestPartRestaurantsObj.setIsCancelAvailable(isCancelAvailable);
                        requestPartRestaurantsObj.setIsCancelInProgress(isCancelInProgress);
                        requestPartRestaurantsList.add(requestPartRestaurantsObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "transfers":
                    try {
                        RequestPartTransfers requestPartTransfersObj = gson.fromJson(requestPartJsonArray.get(index).toString(), RequestPartTransfers.class);
                        requestPartTransfersObj.setRequestID(requestEvents.getRequestID());
                        requestPartTransfersObj.setColor(color);
                        requestPartTransfersObj.setType(partType);
                        requestPartTransfersObj.setRequestType(requestTypeObj.getKey());
                        requestPartTransfersObj.setTitle(requestTypeObj.getTitle());
                        requestPartTransfersObj.setIsCancelAvailable(isCancelAvailable);
                        requestPartTransfersObj.setIsCancelInProgress(isCancelInProgress);
                        requestPartTransfersList.add(requestPartTransfersObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "flights":
                    try {
                        RequestPartFlights requestPartFlightsObj = gson.fromJson(requestPartJsonArray.get(index).toString(), RequestPartFlights.class);
                        requestPartFlightsObj.setRequestID(requestEvents.getRequestID());
                        requestPartFlightsObj.setColor(color);
                        requestPartFlightsObj.setType(partType);
                        requestPartFlightsObj.setRequestType(requestTypeObj.getKey());
                        requestPartFlightsObj.setTitle(requestTypeObj.getTitle());
                        requestPartFlightsObj.setIsCancelAvailable(isCancelAvailable);
                        requestPartFlightsObj.setIsCancelInProgress(isCancelInProgress);
                        requestPartFlightsList.add(requestPartFlightsObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "trains":
                    try {
                        RequestPartTrains requestPartTrainsObj = gson.fromJson(requestPartJsonArray.get(index).toString(), RequestPartTrains.class);
                        requestPartTrainsObj.setRequestID(requestEvents.getRequestID());
                        requestPartTrainsObj.setColor(color);
                        requestPartTrainsObj.setType(partType);
                        requestPartTrainsObj.setRequestType(requestTypeObj.getKey());
                        requestPartTrainsObj.setTitle(requestTypeObj.getTitle());
                        requestPartTrainsObj.setIsCancelAvailable(isCancelAvailable);
                        requestPartTrainsObj.setIsCancelInProgress(isCancelInProgress);
                        requestPartTrainsList.add(requestPartTrainsObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "other":
                    try {
                        RequestPartAny requestPartObj = gson.fromJson(requestPartJsonArray.get(index).toString(), RequestPartAny.class);
                        requestPartObj.setRequestID(requestEvents.getRequestID());
                        requestPartObj.setColor(color);
                        requestPartObj.setType(partType);
                        requestPartObj.setRequestType(requestTypeObj.getKey());
                        requestPartObj.setTitle(requestTypeObj.getTitle());
                        // RequestPartAny exposes these flags through setCancelAvailable and
                        // setCancelInProgress rather than the setIs-prefixed names used by the
                        // other part classes.
                        requestPartObj.setCancelAvailable(isCancelAvailable);
                        requestPartObj.setCancelInProgress(isCancelInProgress);
                        requestPart.add(requestPartObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Delivery parts receive the request ID, color, type, request type key and title,
                // but this branch does not set the cancel flags on them.
                case "delivery":
                    try {
                        RequestPartDelivery requestPartDeliveryObj = gson.fromJson(requestPartJsonArray.get(index).toString(), RequestPartDelivery.class);
                        requestPartDeliveryObj.setRequestID(requestEvents.getRequestID());
                        requestPartDeliveryObj.setColor(color);
                        requestPartDeliveryObj.setType(partType);
                        requestPartDeliveryObj.setRequestType(requestTypeObj.getKey());
                        requestPartDeliveryObj.setTitle(requestTypeObj.getTitle());
                        requestPartDeliveryList.add(requestPartDeliveryObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
        requestEvents.setRequestPartTransfers(requestPartTransfersList);
        requestEvents.setRequestPartFlights(requestPartFlightsList);
        requestEvents.setRequestPartTrains(requestPartTrainsList);
        requestEvents.setRequestPartRestaurants(requestPartRestaurantsList);
        requestEvents.setRequestPartHotels(requestPartHotelsList);
        requestEvents.setRequestPart(requestPart);
        // Only this overload assigns the delivery list; the first overload leaves it untouched.
        requestEvents.setRequestPartDeliveries(requestPartDeliveryList);
        // Called after all the lists are assigned, so uniqueID reflects the event's current
        // eventID and requestType.
        requestEvents.setUniqueID();

        return requestEvents;
    }
}
