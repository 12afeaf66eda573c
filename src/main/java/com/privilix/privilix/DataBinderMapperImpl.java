/*
 * Maps layout resource ids and root-view tags to binding objects for the Android data binding
 * library, using only static lookup tables and no instance state. getDataBinder turns an R.layout
 * id into a small internal number through INTERNAL_LAYOUT_ID_LOOKUP, checks that the root view's
 * tag is the exact string expected for that layout, and then constructs the matching binding
 * class. getLayoutId goes the other way, from a tag string back to the R.layout id, through
 * InnerLayoutIdLookup, while convertBrIdToString turns a numeric binding-variable id into its name
 * through InnerBrLookup. collectDependencies adds one further mapper from the library's base
 * adapters package. The three layout tables (the int constants with their lookup, the switch
 * cases, and the tag map) describe the same 39 layouts and must be changed together.
 */
package com.privilix.privilix;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.privilix.privilix.databinding.ActivityAviasalesMainBindingImpl;
import com.privilix.privilix.databinding.ActivityHotelRoomsBindingImpl;
import com.privilix.privilix.databinding.ActivityHotelsBookingBindingImpl;
import com.privilix.privilix.databinding.ActivityHotelsCancelPrivacyBindingImpl;
import com.privilix.privilix.databinding.ActivityHotelsDepartFromBindingImpl;
import com.privilix.privilix.databinding.ActivityHotelsForCityBindingImpl;
import com.privilix.privilix.databinding.ActivityHotelsMainBindingImpl;
import com.privilix.privilix.databinding.ActivityHotelsResidenceBindingImpl;
import com.privilix.privilix.databinding.ActivityRoomBookingBindingImpl;
import com.privilix.privilix.databinding.BottomSheetCurrencyBindingImpl;
import com.privilix.privilix.databinding.BottomSheetFilterBindingImpl;
import com.privilix.privilix.databinding.BottomSheetMenuBindingImpl;
import com.privilix.privilix.databinding.BottomSheetPassengersBindingImpl;
import com.privilix.privilix.databinding.BottomSheetStickersBindingImpl;
import com.privilix.privilix.databinding.FragmentAviasalesCalendarBindingImpl;
import com.privilix.privilix.databinding.FragmentAviasalesComplexBindingImpl;
import com.privilix.privilix.databinding.FragmentAviasalesDepartFromBindingImpl;
import com.privilix.privilix.databinding.FragmentAviasalesSimpleBindingImpl;
import com.privilix.privilix.databinding.FragmentAviasalesTicketInfoBindingImpl;
import com.privilix.privilix.databinding.FragmentAviasalesTicketPlaneInfoBindingImpl;
import com.privilix.privilix.databinding.FragmentAviasalesTicketsBindingImpl;
import com.privilix.privilix.databinding.FragmentChatMailingBindingImpl;
import com.privilix.privilix.databinding.FragmentHotelsMainBindingImpl;
import com.privilix.privilix.databinding.FragmentHotelsOrderBindingImpl;
import com.privilix.privilix.databinding.ItemAviasalesAirportBindingImpl;
import com.privilix.privilix.databinding.ItemAviasalesCurrencyBindingImpl;
import com.privilix.privilix.databinding.ItemAviasalesDestinationBindingImpl;
import com.privilix.privilix.databinding.ItemAviasalesFilterAirlineBindingImpl;
import com.privilix.privilix.databinding.ItemAviasalesFilterGateBindingImpl;
import com.privilix.privilix.databinding.ItemAviasalesFilterPlaneBindingImpl;
import com.privilix.privilix.databinding.ItemAviasalesFlightBindingImpl;
import com.privilix.privilix.databinding.ItemAviasalesGateBindingImpl;
import com.privilix.privilix.databinding.ItemAviasalesTicketBindingImpl;
import com.privilix.privilix.databinding.ItemAviasalesTicketGateBindingImpl;
import com.privilix.privilix.databinding.ItemAviasalesTicketLogoBindingImpl;
import com.privilix.privilix.databinding.ItemAviasalesTicketMessageBindingImpl;
import com.privilix.privilix.databinding.ItemAviasalesTicketSegmentBindingImpl;
import com.privilix.privilix.databinding.ItemHotelOrderBindingImpl;
import com.privilix.privilix.databinding.ItemHotelResidenceBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each method reads only the static tables below, so instances carry no state of their own.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Internal numbers start at 1, not 0, because SparseIntArray.get returns 0 for a missing key.
   * getDataBinder treats 0 as "not a layout of this table", so no layout may be given 0.
   */
  private static final int LAYOUT_ACTIVITYAVIASALESMAIN = 1;

  private static final int LAYOUT_ACTIVITYHOTELROOMS = 2;

  private static final int LAYOUT_ACTIVITYHOTELSBOOKING = 3;

  private static final int LAYOUT_ACTIVITYHOTELSCANCELPRIVACY = 4;

  private static final int LAYOUT_ACTIVITYHOTELSDEPARTFROM = 5;

  private static final int LAYOUT_ACTIVITYHOTELSFORCITY = 6;

  private static final int LAYOUT_ACTIVITYHOTELSMAIN = 7;

  private static final int LAYOUT_ACTIVITYHOTELSRESIDENCE = 8;

  private static final int LAYOUT_ACTIVITYROOMBOOKING = 9;

  private static final int LAYOUT_BOTTOMSHEETCURRENCY = 10;

  private static final int LAYOUT_BOTTOMSHEETFILTER = 11;

  private static final int LAYOUT_BOTTOMSHEETMENU = 12;

  private static final int LAYOUT_BOTTOMSHEETPASSENGERS = 13;

  private static final int LAYOUT_BOTTOMSHEETSTICKERS = 14;

  private static final int LAYOUT_FRAGMENTAVIASALESCALENDAR = 15;

  private static final int LAYOUT_FRAGMENTAVIASALESCOMPLEX = 16;

  private static final int LAYOUT_FRAGMENTAVIASALESDEPARTFROM = 17;

  private static final int LAYOUT_FRAGMENTAVIASALESSIMPLE = 18;

  private static final int LAYOUT_FRAGMENTAVIASALESTICKETINFO = 19;

  private static final int LAYOUT_FRAGMENTAVIASALESTICKETPLANEINFO = 20;

  private static final int LAYOUT_FRAGMENTAVIASALESTICKETS = 21;

  private static final int LAYOUT_FRAGMENTCHATMAILING = 22;

  private static final int LAYOUT_FRAGMENTHOTELSMAIN = 23;

  private static final int LAYOUT_FRAGMENTHOTELSORDER = 24;

  private static final int LAYOUT_ITEMAVIASALESAIRPORT = 25;

  private static final int LAYOUT_ITEMAVIASALESCURRENCY = 26;

  private static final int LAYOUT_ITEMAVIASALESDESTINATION = 27;

  private static final int LAYOUT_ITEMAVIASALESFILTERAIRLINE = 28;

  private static final int LAYOUT_ITEMAVIASALESFILTERGATE = 29;

  private static final int LAYOUT_ITEMAVIASALESFILTERPLANE = 30;

  private static final int LAYOUT_ITEMAVIASALESFLIGHT = 31;

  private static final int LAYOUT_ITEMAVIASALESGATE = 32;

  private static final int LAYOUT_ITEMAVIASALESTICKET = 33;

  private static final int LAYOUT_ITEMAVIASALESTICKETGATE = 34;

  private static final int LAYOUT_ITEMAVIASALESTICKETLOGO = 35;

  private static final int LAYOUT_ITEMAVIASALESTICKETMESSAGE = 36;

  private static final int LAYOUT_ITEMAVIASALESTICKETSEGMENT = 37;

  private static final int LAYOUT_ITEMHOTELORDER = 38;

  /**
   * This is the highest internal number. The values run from 1 to 39 with no gaps, and each one
   * has exactly one case in the single-view switch.
   */
  private static final int LAYOUT_ITEMHOTELRESIDENCE = 39;

  /**
   * Keyed by R.layout resource id, with the internal number 1 to 39 as the value. The 39 passed to
   * the constructor is only an initial capacity that matches the entry count, not a limit.
   * SparseIntArray stores primitive ints, so lookups do not box.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(39);

  static {
    // Each layout is registered once. A layout missing here makes getDataBinder return null for it
    // even if a switch case exists, because the lookup then yields 0 and the switch is skipped.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_aviasales_main, LAYOUT_ACTIVITYAVIASALESMAIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_hotel_rooms, LAYOUT_ACTIVITYHOTELROOMS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_hotels_booking, LAYOUT_ACTIVITYHOTELSBOOKING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_hotels_cancel_privacy, LAYOUT_ACTIVITYHOTELSCANCELPRIVACY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_hotels_depart_from, LAYOUT_ACTIVITYHOTELSDEPARTFROM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_hotels_for_city, LAYOUT_ACTIVITYHOTELSFORCITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_hotels_main, LAYOUT_ACTIVITYHOTELSMAIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_hotels_residence, LAYOUT_ACTIVITYHOTELSRESIDENCE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_room_booking, LAYOUT_ACTIVITYROOMBOOKING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_currency, LAYOUT_BOTTOMSHEETCURRENCY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_filter, LAYOUT_BOTTOMSHEETFILTER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_menu, LAYOUT_BOTTOMSHEETMENU);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_passengers, LAYOUT_BOTTOMSHEETPASSENGERS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_stickers, LAYOUT_BOTTOMSHEETSTICKERS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_aviasales_calendar, LAYOUT_FRAGMENTAVIASALESCALENDAR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_aviasales_complex, LAYOUT_FRAGMENTAVIASALESCOMPLEX);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_aviasales_depart_from, LAYOUT_FRAGMENTAVIASALESDEPARTFROM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_aviasales_simple, LAYOUT_FRAGMENTAVIASALESSIMPLE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_aviasales_ticket_info, LAYOUT_FRAGMENTAVIASALESTICKETINFO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_aviasales_ticket_plane_info, LAYOUT_FRAGMENTAVIASALESTICKETPLANEINFO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_aviasales_tickets, LAYOUT_FRAGMENTAVIASALESTICKETS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_chat_mailing, LAYOUT_FRAGMENTCHATMAILING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_hotels_main, LAYOUT_FRAGMENTHOTELSMAIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_hotels_order, LAYOUT_FRAGMENTHOTELSORDER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_aviasales_airport, LAYOUT_ITEMAVIASALESAIRPORT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_aviasales_currency, LAYOUT_ITEMAVIASALESCURRENCY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_aviasales_destination, LAYOUT_ITEMAVIASALESDESTINATION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_aviasales_filter_airline, LAYOUT_ITEMAVIASALESFILTERAIRLINE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_aviasales_filter_gate, LAYOUT_ITEMAVIASALESFILTERGATE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_aviasales_filter_plane, LAYOUT_ITEMAVIASALESFILTERPLANE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_aviasales_flight, LAYOUT_ITEMAVIASALESFLIGHT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_aviasales_gate, LAYOUT_ITEMAVIASALESGATE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_aviasales_ticket, LAYOUT_ITEMAVIASALESTICKET);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_aviasales_ticket_gate, LAYOUT_ITEMAVIASALESTICKETGATE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_aviasales_ticket_logo, LAYOUT_ITEMAVIASALESTICKETLOGO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_aviasales_ticket_message, LAYOUT_ITEMAVIASALESTICKETMESSAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_aviasales_ticket_segment, LAYOUT_ITEMAVIASALESTICKETSEGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_hotel_order, LAYOUT_ITEMHOTELORDER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_hotel_residence, LAYOUT_ITEMHOTELRESIDENCE);
  }

  /**
   * Builds the binding for a single-root layout. It returns null when layoutId is not in
   * INTERNAL_LAYOUT_ID_LOOKUP. It throws when the id is known but the view has no tag, or when the
   * tag does not match that layout's expected string.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For an R.layout id that was never put into the lookup, get yields 0. For example, a layout
    // of another module gives 0 and the method falls straight through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only a positive result means the layout belongs to this table. All values put in the static
    // block are 1 or greater.
    if(localizedLayoutId > 0) {
      // The tag on the root view is what ties the inflated view to a particular layout. It is read
      // once and compared in the chosen case.
      final Object tag = view.getTag();
      // A missing tag on a known layout is treated as an error rather than as "not mine", so the
      // caller does not get a silent null for a layout this mapper owns.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case follows the same rule: if the tag equals "layout/<name>_0" for that layout,
      // construct its binding class with the component and view. Any other tag, including a
      // non-String tag, for which equals returns false, throws IllegalArgumentException with the
      // received tag in the message.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYAVIASALESMAIN: {
          // Only the "_0" tag is accepted for each layout, so each layout here has one binding
          // class. A view inflated with a differently suffixed tag would throw below.
          if ("layout/activity_aviasales_main_0".equals(tag)) {
            return new ActivityAviasalesMainBindingImpl(component, view);
          }
          // The message includes the actual tag, so a mismatch between the inflated view and the
          // requested layout id can be seen from the exception alone.
          throw new IllegalArgumentException("The tag for activity_aviasales_main is invalid. Received: " + tag);
        }
        // Traced example: with layoutId R.layout.activity_hotel_rooms, the lookup gives 2. A tag
        // of "layout/activity_hotel_rooms_0" then returns a new ActivityHotelRoomsBindingImpl,
        // while a tag of "layout/activity_hotels_main_0" throws even though that string is valid
        // for another layout.
        case  LAYOUT_ACTIVITYHOTELROOMS: {
          if ("layout/activity_hotel_rooms_0".equals(tag)) {
            return new ActivityHotelRoomsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_hotel_rooms is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHOTELSBOOKING: {
          if ("layout/activity_hotels_booking_0".equals(tag)) {
            return new ActivityHotelsBookingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_hotels_booking is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHOTELSCANCELPRIVACY: {
          if ("layout/activity_hotels_cancel_privacy_0".equals(tag)) {
            return new ActivityHotelsCancelPrivacyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_hotels_cancel_privacy is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHOTELSDEPARTFROM: {
          if ("layout/activity_hotels_depart_from_0".equals(tag)) {
            return new ActivityHotelsDepartFromBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_hotels_depart_from is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHOTELSFORCITY: {
          if ("layout/activity_hotels_for_city_0".equals(tag)) {
            return new ActivityHotelsForCityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_hotels_for_city is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHOTELSMAIN: {
          if ("layout/activity_hotels_main_0".equals(tag)) {
            return new ActivityHotelsMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_hotels_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHOTELSRESIDENCE: {
          if ("layout/activity_hotels_residence_0".equals(tag)) {
            return new ActivityHotelsResidenceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_hotels_residence is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYROOMBOOKING: {
          if ("layout/activity_room_booking_0".equals(tag)) {
            return new ActivityRoomBookingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_room_booking is invalid. Received: " + tag);
        }
        // The bottom-sheet layouts, internal numbers 10 to 14, use the same exact-tag test as the
        // activity layouts above.
        case  LAYOUT_BOTTOMSHEETCURRENCY: {
          if ("layout/bottom_sheet_currency_0".equals(tag)) {
            return new BottomSheetCurrencyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_currency is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETFILTER: {
          if ("layout/bottom_sheet_filter_0".equals(tag)) {
            return new BottomSheetFilterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_filter is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETMENU: {
          if ("layout/bottom_sheet_menu_0".equals(tag)) {
            return new BottomSheetMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETPASSENGERS: {
          if ("layout/bottom_sheet_passengers_0".equals(tag)) {
            return new BottomSheetPassengersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_passengers is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETSTICKERS: {
          if ("layout/bottom_sheet_stickers_0".equals(tag)) {
            return new BottomSheetStickersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_stickers is invalid. Received: " + tag);
        }
        // The fragment layouts, internal numbers 15 to 24, follow the same pattern. Each case
        // returns a new binding or throws, so control never leaves a case normally.
        case  LAYOUT_FRAGMENTAVIASALESCALENDAR: {
          if ("layout/fragment_aviasales_calendar_0".equals(tag)) {
            return new FragmentAviasalesCalendarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_aviasales_calendar is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAVIASALESCOMPLEX: {
          if ("layout/fragment_aviasales_complex_0".equals(tag)) {
            return new FragmentAviasalesComplexBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_aviasales_complex is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAVIASALESDEPARTFROM: {
          if ("layout/fragment_aviasales_depart_from_0".equals(tag)) {
            return new FragmentAviasalesDepartFromBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_aviasales_depart_from is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAVIASALESSIMPLE: {
          if ("layout/fragment_aviasales_simple_0".equals(tag)) {
            return new FragmentAviasalesSimpleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_aviasales_simple is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAVIASALESTICKETINFO: {
          if ("layout/fragment_aviasales_ticket_info_0".equals(tag)) {
            return new FragmentAviasalesTicketInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_aviasales_ticket_info is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAVIASALESTICKETPLANEINFO: {
          if ("layout/fragment_aviasales_ticket_plane_info_0".equals(tag)) {
            return new FragmentAviasalesTicketPlaneInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_aviasales_ticket_plane_info is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAVIASALESTICKETS: {
          if ("layout/fragment_aviasales_tickets_0".equals(tag)) {
            return new FragmentAviasalesTicketsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_aviasales_tickets is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHATMAILING: {
          if ("layout/fragment_chat_mailing_0".equals(tag)) {
            return new FragmentChatMailingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_chat_mailing is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOTELSMAIN: {
          if ("layout/fragment_hotels_main_0".equals(tag)) {
            return new FragmentHotelsMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_hotels_main is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOTELSORDER: {
          if ("layout/fragment_hotels_order_0".equals(tag)) {
            return new FragmentHotelsOrderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_hotels_order is invalid. Received: " + tag);
        }
        // The item layouts, internal numbers 25 to 39, run to the end of the switch. Each case
        // either returns or throws, like the earlier ones.
        case  LAYOUT_ITEMAVIASALESAIRPORT: {
          if ("layout/item_aviasales_airport_0".equals(tag)) {
            return new ItemAviasalesAirportBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_aviasales_airport is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMAVIASALESCURRENCY: {
          if ("layout/item_aviasales_currency_0".equals(tag)) {
            return new ItemAviasalesCurrencyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_aviasales_currency is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMAVIASALESDESTINATION: {
          if ("layout/item_aviasales_destination_0".equals(tag)) {
            return new ItemAviasalesDestinationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_aviasales_destination is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMAVIASALESFILTERAIRLINE: {
          if ("layout/item_aviasales_filter_airline_0".equals(tag)) {
            return new ItemAviasalesFilterAirlineBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_aviasales_filter_airline is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMAVIASALESFILTERGATE: {
          if ("layout/item_aviasales_filter_gate_0".equals(tag)) {
            return new ItemAviasalesFilterGateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_aviasales_filter_gate is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMAVIASALESFILTERPLANE: {
          if ("layout/item_aviasales_filter_plane_0".equals(tag)) {
            return new ItemAviasalesFilterPlaneBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_aviasales_filter_plane is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMAVIASALESFLIGHT: {
          if ("layout/item_aviasales_flight_0".equals(tag)) {
            return new ItemAviasalesFlightBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_aviasales_flight is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMAVIASALESGATE: {
          if ("layout/item_aviasales_gate_0".equals(tag)) {
            return new ItemAviasalesGateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_aviasales_gate is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMAVIASALESTICKET: {
          if ("layout/item_aviasales_ticket_0".equals(tag)) {
            return new ItemAviasalesTicketBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_aviasales_ticket is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMAVIASALESTICKETGATE: {
          if ("layout/item_aviasales_ticket_gate_0".equals(tag)) {
            return new ItemAviasalesTicketGateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_aviasales_ticket_gate is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMAVIASALESTICKETLOGO: {
          if ("layout/item_aviasales_ticket_logo_0".equals(tag)) {
            return new ItemAviasalesTicketLogoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_aviasales_ticket_logo is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMAVIASALESTICKETMESSAGE: {
          if ("layout/item_aviasales_ticket_message_0".equals(tag)) {
            return new ItemAviasalesTicketMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_aviasales_ticket_message is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMAVIASALESTICKETSEGMENT: {
          if ("layout/item_aviasales_ticket_segment_0".equals(tag)) {
            return new ItemAviasalesTicketSegmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_aviasales_ticket_segment is invalid. Received: " + tag);
        }
        // Traced example: R.layout.item_hotel_order maps to 38, and the view must carry the tag
        // "layout/item_hotel_order_0" to get an ItemHotelOrderBindingImpl.
        case  LAYOUT_ITEMHOTELORDER: {
          if ("layout/item_hotel_order_0".equals(tag)) {
            return new ItemHotelOrderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_hotel_order is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHOTELRESIDENCE: {
          if ("layout/item_hotel_residence_0".equals(tag)) {
            return new ItemHotelResidenceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_hotel_residence is invalid. Received: " + tag);
        }
      }
    }
    // Only reached when the lookup gave 0. Every internal number from 1 to 39 has a case above
    // that returns or throws.
    return null;
  }

  /**
   * This is the multi-root variant, which is asked for a binding over several root views at once.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is never read from
    // an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. The other views in the array are not inspected here.
      final Object tag = views[0].getTag();
      // As in the single-view method, a known layout id with an untagged first view throws instead
      // of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so for a known layout id with a tagged first view the method
      // still ends at return null. None of these 39 layouts gets a binding through this path.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Converts a root-view tag such as "layout/item_hotel_order_0" into its R.layout id, here
   * R.layout.item_hotel_order. Both a null tag and an unknown tag give 0, matching the "not found"
   * value used by the layout lookup.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // HashMap.get returns null for a tag that is not a key, for example a suffix other than "_0".
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check must come before unboxing, because unboxing a null Integer would throw
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the variable name for a numeric binding-variable id. For example, 18 gives "item" and
   * 0 gives "_all". Any id outside 0 to 39 gives null, because SparseArray.get returns null for a
   * missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a list with exactly one mapper, the base adapters mapper from the data binding
   * library, so the library can also consult that mapper besides this one. A new list is built on
   * each call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single mapper added on the next line.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * The table sits in its own nested class, so the JVM builds it only when convertBrIdToString
   * first touches sKeys, not when the outer class loads.
   */
  private static class InnerBrLookup {
    /**
     * Initial capacity 40 matches the entries 0 to 39 put below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(40);

    static {
      // Entry 0 is "_all". The remaining names, 1 to 39, appear in alphabetical order with
      // consecutive ids, so inserting a name in the middle would shift every id after it.
      sKeys.put(0, "_all");
      sKeys.put(1, "adultCount");
      sKeys.put(2, "airline");
      sKeys.put(3, "airport");
      sKeys.put(4, "childrenCount");
      sKeys.put(5, "currency");
      sKeys.put(6, "date");
      sKeys.put(7, "dateFrom");
      sKeys.put(8, "dateTo");
      sKeys.put(9, "flight");
      sKeys.put(10, "gate");
      sKeys.put(11, "guests");
      sKeys.put(12, "handbagText");
      sKeys.put(13, "handler");
      sKeys.put(14, "infantCount");
      sKeys.put(15, "isDateTo");
      sKeys.put(16, "isDirect");
      sKeys.put(17, "isPaid");
      sKeys.put(18, "item");
      sKeys.put(19, "luggageText");
      sKeys.put(20, "onCheckedListener");
      sKeys.put(21, "order");
      sKeys.put(22, "passenger");
      sKeys.put(23, "passengers");
      sKeys.put(24, "placeFrom");
      sKeys.put(25, "placeFromCode");
      sKeys.put(26, "placeTo");
      sKeys.put(27, "placeToCode");
      sKeys.put(28, "plane");
      sKeys.put(29, "position");
      sKeys.put(30, "price");
      sKeys.put(31, "proposal");
      sKeys.put(32, "residence");
      sKeys.put(33, "result");
      sKeys.put(34, "segment");
      sKeys.put(35, "ticket");
      sKeys.put(36, "time");
      sKeys.put(37, "title");
      sKeys.put(38, "url");
      // This is the highest id. The keys form the continuous range 0 to 39 with no gaps.
      sKeys.put(39, "viewModel");
    }
  }

  /**
   * Reverse of the tag check in getDataBinder. The keys are the exact tag strings compared there,
   * and the values are the R.layout ids that are keys of INTERNAL_LAYOUT_ID_LOOKUP. A tag resolved
   * here and passed back to getDataBinder therefore lands in the case that accepts that same tag.
   * Like InnerBrLookup, it is built on first use.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Asking for capacity 39 gives a table of 64 buckets with a resize threshold of 48 at the
     * default 0.75 load factor, so the 39 entries below fit without a resize.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(39);

    static {
      // Adding a layout means adding an entry here, a new constant with its
      // INTERNAL_LAYOUT_ID_LOOKUP entry, and a switch case with the same tag string. If any of the
      // three is left out, getLayoutId and getDataBinder disagree about that layout.
      sKeys.put("layout/activity_aviasales_main_0", com.privilix.privilix.R.layout.activity_aviasales_main);
      sKeys.put("layout/activity_hotel_rooms_0", com.privilix.privilix.R.layout.activity_hotel_rooms);
      sKeys.put("layout/activity_hotels_booking_0", com.privilix.privilix.R.layout.activity_hotels_booking);
      sKeys.put("layout/activity_hotels_cancel_privacy_0", com.privilix.privilix.R.layout.activity_hotels_cancel_privacy);
      sKeys.put("layout/activity_hotels_depart_from_0", com.privilix.privilix.R.layout.activity_hotels_depart_from);
      sKeys.put("layout/activity_hotels_for_city_0", com.privilix.privilix.R.layout.activity_hotels_for_city);
      sKeys.put("layout/activity_hotels_main_0", com.privilix.privilix.R.layout.activity_hotels_main);
      sKeys.put("layout/activity_hotels_residence_0", com.privilix.privilix.R.layout.activity_hotels_residence);
      sKeys.put("layout/activity_room_booking_0", com.privilix.privilix.R.layout.activity_room_booking);
      sKeys.put("layout/bottom_sheet_currency_0", com.privilix.privilix.R.layout.bottom_sheet_currency);
      sKeys.put("layout/bottom_sheet_filter_0", com.privilix.privilix.R.layout.bottom_sheet_filter);
      sKeys.put("layout/bottom_sheet_menu_0", com.privilix.privilix.R.layout.bottom_sheet_menu);
      sKeys.put("layout/bottom_sheet_passengers_0", com.privilix.privilix.R.layout.bottom_sheet_passengers);
      sKeys.put("layout/bottom_sheet_stickers_0", com.privilix.privilix.R.layout.bottom_sheet_stickers);
      sKeys.put("layout/fragment_aviasales_calendar_0", com.privilix.privilix.R.layout.fragment_aviasales_calendar);
      sKeys.put("layout/fragment_aviasales_complex_0", com.privilix.privilix.R.layout.fragment_aviasales_complex);
      sKeys.put("layout/fragment_aviasales_depart_from_0", com.privilix.privilix.R.layout.fragment_aviasales_depart_from);
      sKeys.put("layout/fragment_aviasales_simple_0", com.privilix.privilix.R.layout.fragment_aviasales_simple);
      sKeys.put("layout/fragment_aviasales_ticket_info_0", com.privilix.privilix.R.layout.fragment_aviasales_ticket_info);
      sKeys.put("layout/fragment_aviasales_ticket_plane_info_0", com.privilix.privilix.R.layout.fragment_aviasales_ticket_plane_info);
      sKeys.put("layout/fragment_aviasales_tickets_0", com.privilix.privilix.R.layout.fragment_aviasales_tickets);
      sKeys.put("layout/fragment_chat_mailing_0", com.privilix.privilix.R.layout.fragment_chat_mailing);
      sKeys.put("layout/fragment_hotels_main_0", com.privilix.privilix.R.layout.fragment_hotels_main);
      sKeys.put("layout/fragment_hotels_order_0", com.privilix.privilix.R.layout.fragment_hotels_order);
      sKeys.put("layout/item_aviasales_airport_0", com.privilix.privilix.R.layout.item_aviasales_airport);
      sKeys.put("layout/item_aviasales_currency_0", com.privilix.privilix.R.layout.item_aviasales_currency);
      sKeys.put("layout/item_aviasales_destination_0", com.privilix.privilix.R.layout.item_aviasales_destination);
      sKeys.put("layout/item_aviasales_filter_airline_0", com.privilix.privilix.R.layout.item_aviasales_filter_airline);
      sKeys.put("layout/item_aviasales_filter_gate_0", com.privilix.privilix.R.layout.item_aviasales_filter_gate);
      sKeys.put("layout/item_aviasales_filter_plane_0", com.privilix.privilix.R.layout.item_aviasales_filter_plane);
      sKeys.put("layout/item_aviasales_flight_0", com.privilix.privilix.R.layout.item_aviasales_flight);
      sKeys.put("layout/item_aviasales_gate_0", com.privilix.privilix.R.layout.item_aviasales_gate);
      sKeys.put("layout/item_aviasales_ticket_0", com.privilix.privilix.R.layout.item_aviasales_ticket);
      sKeys.put("layout/item_aviasales_ticket_gate_0", com.privilix.privilix.R.layout.item_aviasales_ticket_gate);
      sKeys.put("layout/item_aviasales_ticket_logo_0", com.privilix.privilix.R.layout.item_aviasales_ticket_logo);
      sKeys.put("layout/item_aviasales_ticket_message_0", com.privilix.privilix.R.layout.item_aviasales_ticket_message);
      sKeys.put("layout/item_aviasales_ticket_segment_0", com.privilix.privilix.R.layout.item_aviasales_ticket_segment);
      sKeys.put("layout/item_hotel_order_0", com.privilix.privilix.R.layout.item_hotel_order);
      // This is the last of the 39 entries, the same count as the internal layout numbers and the
      // single-view switch cases.
      sKeys.put("layout/item_hotel_residence_0", com.privilix.privilix.R.layout.item_hotel_residence);
    }
  }
}
