package com.privilix.privilix.ui.adapters.hotelRooms;

import java.util.List;

/**
 * A parent row of an ExpandableRecyclerAdapter; its children are shown below it while expanded.
 */
public interface ParentListItem {

    List<?> getChildItemList();

    boolean isInitiallyExpanded();
}
