/*
 * Declares the accessor pairs for a stored request event: five string identifiers and names, plus
 * eight RealmList links that hold the event's parts. These lists are one generic list of
 * RequestPart, one of RequestPartAny, and six typed lists for flights, hotels, transfers,
 * deliveries, trains and restaurants.
 */
package io.realm;

import com.privilix.privilix.entities.request.RequestPart;
import com.privilix.privilix.entities.request.RequestPartAny;
import com.privilix.privilix.entities.request.RequestPartDelivery;
import com.privilix.privilix.entities.request.RequestPartFlights;
import com.privilix.privilix.entities.request.RequestPartHotels;
import com.privilix.privilix.entities.request.RequestPartRestaurants;
import com.privilix.privilix.entities.request.RequestPartTrains;
import com.privilix.privilix.entities.request.RequestPartTransfers;

public interface com_privilix_privilix_entities_request_RequestEventsRealmProxyInterface {
    public String realmGet$requestID();
    public void realmSet$requestID(String value);
    public String realmGet$requestType();
    public void realmSet$requestType(String value);
    /**
     * uniqueID, requestID and eventID are three independent strings, and nothing in this contract
     * derives any one of them from another.
     */
    public String realmGet$uniqueID();
    public void realmSet$uniqueID(String value);
    public String realmGet$eventID();
    public void realmSet$eventID(String value);
    public String realmGet$eventName();
    public void realmSet$eventName(String value);
    /**
     * data and requestPart are separate lists with different element types, and nothing here keeps
     * them consistent with each other or with the typed lists below.
     */
    public RealmList<RequestPart> realmGet$data();
    public void realmSet$data(RealmList<RequestPart> value);
    public RealmList<RequestPartAny> realmGet$requestPart();
    public void realmSet$requestPart(RealmList<RequestPartAny> value);
    /**
     * Each typed list holds only its own element type, so a flight part can sit only in
     * requestPartFlights and never in, say, requestPartHotels.
     */
    public RealmList<RequestPartFlights> realmGet$requestPartFlights();
    public void realmSet$requestPartFlights(RealmList<RequestPartFlights> value);
    public RealmList<RequestPartHotels> realmGet$requestPartHotels();
    public void realmSet$requestPartHotels(RealmList<RequestPartHotels> value);
    public RealmList<RequestPartTransfers> realmGet$requestPartTransfers();
    public void realmSet$requestPartTransfers(RealmList<RequestPartTransfers> value);
    /**
     * The accessor name is plural while the element type is RequestPartDelivery, singular; the
     * suffix follows the field name, not the type.
     */
    public RealmList<RequestPartDelivery> realmGet$requestPartDeliveries();
    public void realmSet$requestPartDeliveries(RealmList<RequestPartDelivery> value);
    public RealmList<RequestPartTrains> realmGet$requestPartTrains();
    public void realmSet$requestPartTrains(RealmList<RequestPartTrains> value);
    public RealmList<RequestPartRestaurants> realmGet$requestPartRestaurants();
    public void realmSet$requestPartRestaurants(RealmList<RequestPartRestaurants> value);
}
