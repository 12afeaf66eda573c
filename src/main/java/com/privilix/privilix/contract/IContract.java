/*
 * Groups the string constants of a message and socket wire format into nested interfaces:
 * attribute keys, enumerated values, socket event names and the field names of per-service forms.
 * No group holds state or behaviour. Callers refer to a value by qualified name, such as
 * IContract.IMessage.IType.TEXT. Every field is implicitly public, static and final, and each is a
 * compile-time constant. The compiler copies the value into any class that uses it, so changing a
 * string here needs those classes recompiled too.
 */
package com.privilix.privilix.contract;

/**
 * Member interfaces of an interface are implicitly public and static, so each group can be reached
 * by name without implementing IContract or any group around it.
 */
public interface IContract {
    /**
     * Value strings and attribute keys share this one namespace, and some values repeat across
     * groups: "accounting" is both IMessage.ACCOUNTING and IType.ACCOUNTING.
     */
    interface IMessage {
        /* Values */
        String LEGAL = "legal";
        String SERVICE = "service";
        String ACCOUNTING = "accounting";
        String AI = "ai";
        String BOT = "bot";

        /* Attributes */
        String ID = "_id";
        String CONTENT = "content";
        /**
         * STICKER here and IType.STICKER both hold "sticker". Inside IType the simple name STICKER
         * resolves to IType's own field, which only works out because the two strings are equal.
         */
        String STICKER = "sticker";
        String TYPE = "type";
        String MESSAGE_TYPE = "message_type";
        String USER = "user";
        String UPDATE_STATUS = "update_status";
        String STATUS_NEW = "status_new";
        String CITY_ID = "city_id";
        String CREATED_AT = "created_at";
        String LOCAL_DATE = "local_date";
        String DATE = "date";
        String CLIENT = "client";
        String INTENT = "intent";
        String REPLY_FOR = "reply_for";
        String ATTACHMENTS = "attachments";
        String DATE_LAST_MESSAGE = "date_last_message";
        String UPDATED_AT = "updated_at";
        String OPERATOR = "operator";
        String ROBOT = "robot";
        String RECIPIENT = "recipient";
        String LANG = "lang";
        String HASH = "hash";
        String META = "meta";
        String MESSAGE = "message";
        String TIMEZONE_NAME = "timezone_name";
        String OWNER_TYPE = "owner_type";
        String PARAMS = "params";
        String ACTIONS = "actions";
        String TO_TOKEN = "to_token";
        String DELETED = "deleted";
        String IGNORE = "ignore";

        /**
         * These values arrive as strings, not an enum, so compare them with TEXT.equals(type). The
         * == operator compares references, and a String parsed at run time is a new object even
         * when its text is "text".
         */
        interface IType {
            String TEXT = "text";
            String FILE = "file";
            String IMAGE = "image";
            String VIDEO = "video";
            String AUDIO = "audio";
            String STICKER = "sticker";
            String SIMPLE = "simple";
            String NOTICE = "notice";
            String URL = "url";
            String DELIVERY = "delivery";
            String PLACE = "place";
            String WEATHER = "weather";
            /**
             * Several names here differ from their values: REPLY is "reply_message", ATM is
             * "places" and ATM_NEW is "places_balloon". A search by value finds these under other
             * names.
             */
            String REPLY = "reply_message";
            String AVIASALES = "aviasales_tickets";
            String DELIVERY_COURIER = "delivery_courier_updated";
            String ACCOUNTING = "accounting";
            String AFISHA = "afisha";
            /**
             * Every rc_ value in this group also appears in ISocketEvent (TRANSPORT,
             * PLENARY_MEETING, LOCATION, DELIVERY_BAG, MEETING_ROOM, RC_RESTAURANT, RC_BEAUTY).
             * Editing one copy without the other leaves the two groups with different strings.
             */
            String TRANSPORT = "rc_transport";
            String PLENARY_MEETING = "rc_plenary_meeting";
            String LOCATION = "rc_location";
            String DELIVERY_BAG = "rc_delivery_bag";
            String FEEDBACK = "feedback";
            String LEGAL = "legal";
            String HOTEL = "hotels";
            String HOTEL_ORDER = "hotel_order_expired";
            String TRANSFER = "transfer";
            String ATM = "places";
            String MEDICINE = "medicine";
            String RESTAURANT = "rc_restaurant";
            String BEAUTY = "rc_beauty";
            String CURRENCY = "currencies_balloon";
            String WEATHER_DETAIL = "weather_details_balloon";
            String WEATHER_NEW = "weather_balloon";
            String MEETING_ROOM = "rc_meeting_room_reservation";
            String VISA = "visas_balloon";
            String ATM_NEW = "places_balloon";
            String RESTAURANTS = "restaurants";
            String TRANSFER_DRIVER = "transfer_driver_updated";
            String REQUEST = "request";
            String REQUEST_OPENED = "request_opened";
            String REQUEST_CLOSED = "request_closed";
            String FLY_TICKETS = "fly_tickets";
            /**
             * FLY_TICKETS3 differs from FLY_TICKETS only by the _v3 suffix. ISocketEvent repeats
             * the same pair with the same values.
             */
            String FLY_TICKETS3 = "fly_tickets_v3";
            String BANK_CARD = "bank_card";
        }

        /**
         * The three status strings have no ordering here. Any progression from created through
         * pending to seen is up to the code that sets them.
         */
        interface IStatus {
            String CREATED = "created";
            String PENDING = "pending";
            String SEEN = "seen";
        }

        /**
         * Because these are plain strings rather than an enum, any String compiles where a file
         * state is expected. A misspelled state is only caught where the value is compared.
         */
        interface IFileState {
            String LOAD = "load";
            String NO_LOAD = "no_load";
            String LOADING = "loading";
        }

        /**
         * Both LON ("lon") and LNG ("lng") are kept as separate keys, so the one chosen must match
         * the payload being built or read. PARAMS here repeats IMessage.PARAMS with the same
         * "params" value.
         */
        interface IAtm {
            String COORD = "coord";
            String LAT = "lat";
            String LON = "lon";
            String LNG = "lng";
            String CATEGORY_ID = "category_id";
            String RADIUS = "radius";
            String PLACE_COUNT = "places_count_limit";
            String ADDRESS = "address";
            String OS_VERSION = "os_version";
            String TOKEN = "token";
            String PARAMS = "params";
        }
    }

    /**
     * UNAUTHORIZED here holds the same "unauthorized" as ISocketEvent.UNAUTHORIZED. A bare string
     * match therefore cannot tell which group a value was taken from.
     */
    interface ISocket {
        /* Parameters */
        String REASON = "reason";
        String LIMIT = "limit";
        String OFFSET = "offset";
        String MESSAGE_ID = "message_id";
        String BEFORE_DATE = "before_date";
        String AFTER_DATE = "after_date";
        String LINK = "link";

        /* Values */
        String UNAUTHORIZED = "unauthorized";
        String CONNECTED_FROM_ANOTHER_DEVICE = "connected_from_another_device";
    }

    /**
     * Event names come in two styles: colon-separated ones such as "message:like", "ai:intent" and
     * "bot:message:status", and plain snake_case ones such as "update_message". The colon is part
     * of the name and has to be matched whole.
     */
    interface ISocketEvent {
        String HISTORY = "history";
        String MESSAGE_AI = "ai:intent";

        /* Message */
        String LIKE = "message:like";
        String DISLIKE = "message:dislike";
        String FEEDBACK = "message:feedback";
        String MESSAGE = "message";
        String MESSAGES_VIEWED = "messages_viewed";
        String UPDATE_MESSAGE = "update_message";

        /* Status */
        String MESSAGE_BOT_STATUS = "bot:message:status";
        String UPDATE_MESSAGE_CONFIRMATION = "update_message_confirmation";
        String MESSAGES_SEEN = "messages_seen";

        /* Discussions */
        String DISCUSSION_START = "discussion_start";
        String DISCUSSION_UPDATED = "discussion_updated";

        /* Player */
        String UPDATE_CLIENT = "client_updated";
        String TYPING = "typing";

        /* System */
        String REGISTER_DEVICE = "register_device";
        String DELETE_MESSAGE = "delete_message";
        String UNAUTHORIZED = "unauthorized";
        String DISCONNECT_REASON = "disconnect_reason";
        String LOGOUT = "log_out";

        /* Type Message */
        String STICKER = "sticker";

        /* Fly Tickets */
        String FLY_TICKETS = "fly_tickets";
        String FLY_TICKETS3 = "fly_tickets_v3";
        /**
         * The fly-ticket constants after FLY_TICKETS3 hold field names such as "service_class" and
         * "adults_count" inside this event group. FLY_TICKETS_AVIASALES holds "flight_balloon",
         * not the "aviasales_tickets" of AVIASALES below.
         */
        String FLY_TICKETS_CLASS = "service_class";
        String FLY_TICKETS_ADULT_COUNT = "adults_count";
        String FLY_TICKETS_CHILD_COUNT = "children_count";
        String FLY_TICKETS_INFANT_COUNT = "infants_count";
        String FLY_TICKETS_AVIASALES = "flight_balloon";

        /* Marketplace */
        String PLACES = "marketplace:places";
        /**
         * PLACES alone carries the "marketplace:" prefix, while PLACE further down is the plain
         * "place". Most of the remaining values match IMessage.IType entries string for string.
         */
        String HOTELS = "hotels";
        String AVIASALES = "aviasales_tickets";
        String AFISHA = "afisha";
        String DELIVERY = "delivery";
        String DELIVERY_BAG = "rc_delivery_bag";
        String TRANSPORT = "rc_transport";
        String PLENARY_MEETING = "rc_plenary_meeting";
        String LOCATION = "rc_location";
        String MEETING_ROOM = "rc_meeting_room_reservation";
        String RC_RESTAURANT = "rc_restaurant";
        String RC_BEAUTY = "rc_beauty";
        String PLACE = "place";
        String TRANSFER = "transfer";
        String BANK_CARD = "bank_card";
        String RESTAURANTS = "restaurants";

        /* Push */
        String NEW_CARDS = "new_request_event";
    }

    /**
     * All four values share the "action." prefix, followed by a lower-case snake_case suffix.
     */
    interface IShortcuts {
        String NEWS = "action.news";
        String RC_CLUB = "action.rc_club";
        String CONGRESS = "action.congress";
        String CHAT = "action.chat";
    }

    /**
     * TYPE and CONTENT repeat the strings of IMessage.TYPE and IMessage.CONTENT. REMOTE_CONTENT
     * and LOCAL_CONTENT are distinct keys beside them.
     */
    interface IImage {
        String TYPE = "type";
        String CONTENT = "content";
        String REMOTE_CONTENT = "remote_content";
        String LOCAL_CONTENT = "local_content";
    }

    interface IPlace {
        /* Attributes */
        String LOCATION = "location";
        String NAME = "name";
        String FORMATTED_ADDRESS = "formatted_address";
        String PLACE_ID = "place_id";
        String GEOMETRY = "geometry";
        String LNG = "lng";
        String LAT = "lat";
    }

    /**
     * The three counts use a "number_of_" prefix, and FROM and TO map to "date_from" and "date_to"
     * rather than to "from" and "to".
     */
    interface ILocation {
        String FROM = "date_from";
        String TO = "date_to";
        String NUMBER_ROOM = "number_of_rooms";
        String NUMBER_STAR = "number_of_stars";
        String NUMBER_PERSON = "number_of_persons";
        String WISHES = "wishes";
        String EVENT_NAME = "event_name";
    }

    interface IMeetingRoom {
        String NUMBER = "number_of_participants";
        String DATE = "date";
        String WISHES = "wishes";
        String EVENT_NAME = "event_name";
    }

    /**
     * KITCHEN holds "type", so it writes the same key as IRCBeauty.TYPE. Search by value to find
     * every use of that key.
     */
    interface IRCRestaurant {
        String EVENT_NAME = "event_name";
        String DATE = "date";
        String NAME = "name";
        String KITCHEN = "type";
        String NUMBER = "number_of_participants";
        String COMMENT = "comment";
    }

    interface IRCBeauty {
        String EVENT_NAME = "event_name";
        String DATE = "date";
        String NAME = "name";
        String TYPE = "type";
        String COMMENT = "comment";
    }

    interface IDeliveryBag {
        String EVENT_NAME = "event_name";
        String DATE = "date";
        String COMMENT = "comment";
        String CONTACT_PERSON = "contact_person";
        String ADDRESS = "address";
    }

    interface ITransport {
        String EVENT_NAME = "event_name";
        String CLASS = "class";
        String DATE = "date_from";
        String FROM = "date_from";
        String TO = "date_to";
    }

    /**
     * IS_PLENARY is the only key in this group that does not also appear in IRCBeauty,
     * IDeliveryBag or ILocation.
     */
    interface IPlenary {
        String LOCATION = "location";
        String FROM = "date_from";
        String TO = "date_to";
        String NAME = "name";
        String COMMENT = "comment";
        String EVENT_NAME = "event_name";
        String IS_PLENARY = "is_plenary";
    }

    interface IAfisha {
        String NAME = "name";
        String PLACE_NAME = "place_name";
        String ADDRESS = "address";
        String DATE = "date";
        String MIN_PRICE = "min_price";
        String MAX_PRICE = "max_price";
        String CURRENCY = "currency_iso_code";
    }

    /**
     * The names are short (CHAT, BOT, MP, LINK) while the values spell out the action, for example
     * BOT is "send_to_ai" and MP is "direct_to_mp".
     */
    interface IActions {
        String CHAT = "send_to_chat";
        String BOT = "send_to_ai";
        String MP = "direct_to_mp";
        String LINK = "direct_to_link";
    }

    /**
     * The sender_ and recipient_ keys mirror each other field for field (name, phone, address,
     * room, home_entrance). SENDER and RECIPIENT are the bare keys beside them.
     */
    interface IDelivery {
        String WEIGHT = "weight";
        String VOLUME = "volume";
        String SENDER = "sender";
        String SENDER_NAME = "sender_name";
        String SENDER_PHONE = "sender_phone";
        String SENDER_ADDRESS = "sender_address";
        String SENDER_ROOM = "sender_room";
        String SENDER_HOME_ENTRANCE = "sender_home_entrance";
        String RECIPIENT = "recipient";
        String RECIPIENT_NAME = "recipient_name";
        String RECIPIENT_PHONE = "recipient_phone";
        String RECIPIENT_ADDRESS = "recipient_address";
        String RECIPIENT_ROOM = "recipient_room";
        String RECIPIENT_HOME_ENTRANCE = "recipient_home_entrance";
        String WEIGHT_TYPE = "weight_type";
        String TIME_RANGE = "time_range";
        String DATE = "date";
        String COMMENT = "comment";
    }

    /**
     * Each value is the constant's own name in upper case, unlike the lower-case keys of the other
     * groups. Matching is case-sensitive, so "from" does not equal FROM.
     */
    interface IAviaTicket {
        String FROM = "FROM";
        String TO = "TO";
        String DIRECT = "DIRECT";
        String ONEWAY = "ONEWAY";
        String CN = "CN";
        String IN = "IN";
        String SC = "SC";
        String AD = "AD";
        String MONTHTO = "MONTHTO";
        String DAYTO = "DAYTO";
        String RFROM = "RFROM";
        String RTO = "RTO";
        String USERID = "USERID";
        String RDAYTO = "RDAYTO";
        String RMONTHTO = "RMONTHTO";
    }

    /**
     * Values here are camelCase ("baggageAmount", "numberOfPassengers") rather than snake_case.
     * Several names differ from their values: CHILD2_SEAT is "cradle", ROUTE is "flight" and
     * BAGGAGE_COUNT is "baggageAmount".
     */
    interface ITransfer {
        String TRANSFER_TUTORIAL = "transfer_tutorial";
        String FROM = "from";
        String BAGGAGE_COUNT = "baggageAmount";
        String DATE = "date";
        String TO = "to";
        String CHILD2_SEAT = "cradle";
        String ROUTE = "flight";
        String CHILD_SEAT = "childSeat";
        String BOOSTER = "booster";
        String PASSENGER_COUNT = "numberOfPassengers";
        String COMMENT = "comment";
    }

    /**
     * Departure and arrival keys come in matching pairs for airport, city, code, date and time.
     * TRANSFERS_COUNT and the passenger keys stand alone.
     */
    interface IAviasales {
        String AIRLINES = "airlines";

        String DEPARTURE_AIRPORT = "departure_airport";
        String DEPARTURE_TIME = "departure_time";
        String DEPARTURE_DATE = "departure_date";
        String ARRIVAL_AIRPORT = "arrival_airport";
        String ARRIVAL_CITY = "arrival_city";
        String ARRIVAL_CODE = "arrival_code";
        String DEPARTURE_CITY = "departure_city";
        String DEPARTURE_CODE = "departure_code";
        String ARRIVAL_TIME = "arrival_time";
        String ARRIVAL_DATE = "arrival_date";
        String TRANSFERS_COUNT = "transfers_count";

        String DURATION = "duration";
        String GATE = "gate";

        String ADULTS = "adults";
        String CHILDREN = "children";
        String INFANT = "infants";

        String TRIP_CLASS = "trip_class";
        String PRICE = "price";
        String SEGMENTS = "segments";
    }

    interface IGcm {
        String DEVICE_TOKEN = "device_token";
        String DEVICE_PLATFORM = "device_platform";
    }

    /**
     * ANDROID, PHONE and TABLET are values, while the remaining constants are keys. The
     * PERMISSION_ entries hold Cyrillic words rather than snake_case keys.
     */
    interface IDevice {
        String ANDROID = "android";

        String APPLICATION_VERSION = "application_version";
        String PHONE = "phone";
        String TABLET = "tablet";
        String TYPE = "type";
        String PLATFORM = "platform";
        String VERSION = "version";
        String CHECKED = "checked";
        String NAME = "name";
        String BUILD = "build";
        String MODEL = "model";
        String DEVICE = "device";
        String PERMISSIONS = "permissions";
        /**
         * These literals are Cyrillic. The source must be compiled with UTF-8 encoding (the javac
         * -encoding option or the build's setting), or the strings will not match text that
         * arrives as UTF-8.
         */
        String PERMISSION_STORAGE = "Память";
        String PERMISSION_CAMERA = "Камера";
        String PERMISSION_LOCATION = "Местоположение";
        String PERMISSION_AUDIO = "Микрофон";
        String PERMISSION_NOTIFICATION = "Пуш-уведомления";
        String TIMEZONE_NAME = "timezone_name";
    }

    /**
     * Brand values use mixed case ("MasterCard", "AmEx"). String.equals matches them only with
     * this exact casing.
     */
    interface IBankCard {
        String MASTER_CARD = "MasterCard";
        String VISA = "Visa";
        String AMEX = "AmEx";
        String NUMBER = "number";
        String NAME = "name";
        String DATE = "date";
        String TYPE = "type";
    }

    /**
     * Each value includes its leading dot: "scan.pdf".endsWith(PDF) is true, but
     * "scan.PDF".endsWith(PDF) is false because endsWith is case-sensitive. JPEG and JPG are
     * listed separately.
     */
    interface ITypeFile {
        String PNG = ".png";
        String DOC = ".doc";
        String DOCX = ".docx";
        String PDF = ".pdf";
        String MP3 = ".mp3";
        String MP4 = ".mp4";
        String JPEG = ".jpeg";
        String JPG = ".jpg";
        String TXT = ".txt";
        String XLSX = ".xlsx";
        String XLS = ".xls";
    }

    interface ISticker {
        String KEY = "key";
    }

    /* Groups that their implementors name but read no constant from */
    interface IRealm {
    }

    /**
     * These groups declare no members, so implementing one adds only the type to the implementing
     * class and brings in no constants.
     */
    interface ITabs {
    }

    interface IRequest {
    }

    interface IProfile {
    }

    interface IRequestPaymentTable {
    }

    interface IFile {
    }

    interface IUrl {
    }
}
