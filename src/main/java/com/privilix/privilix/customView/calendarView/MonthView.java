/*
 * Shows one month as a title plus a grid whose first row holds weekday names and whose next six
 * rows hold weeks of day cells. The static create methods inflate the layout, push color, header
 * and adapter settings into the grid, label the weekday header, and store the locale, listener and
 * decorators. init is then called with the month's cell descriptors. It fills, shows or hides the
 * week rows, sets each cell's state and runs the decorators over each cell. Right-to-left locales
 * mirror both the header and the week cells.
 */
package com.privilix.privilix.customView.calendarView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.privilix.privilix.R;
import com.privilix.privilix.helpers.ConverterHelper;
import com.privilix.privilix.helpers.Utils;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MonthView extends LinearLayout {
    private Locale locale;
    private boolean isRtl;
    /**
     * This field is optional: when it is null, init skips decoration, and the shorter create
     * overload leaves it null.
     */
    private List<CalendarCellDecorator> decorators;
    private Listener listener;

    /** Title view (usually contains month and year). */
    private TextView title;
    /** Grid containing the weekday headers and all the dates. */
    private CalendarGridView grid;
    /** Day names header. */
    private View dayNamesHeaderRowView;

    public static MonthView create(ViewGroup parent, LayoutInflater inflater, DateFormat weekdayNameFormat,
                                   Listener listener, Calendar today, int dividerColor, int dayBackgroundResId,
                                   int dayTextColorResId, int titleTextColor, boolean displayHeader,
                                   int headerTextColor, Locale locale, DayViewAdapter adapter) {
        // Delegates to the full overload, passing null decorators.
        return create(parent, inflater, weekdayNameFormat, listener, today, dividerColor, dayBackgroundResId,
                dayTextColorResId, titleTextColor, displayHeader, headerTextColor, null, locale, adapter);
    }

    public static MonthView create(ViewGroup parent, LayoutInflater inflater, DateFormat weekdayNameFormat,
                                   Listener listener, Calendar today, int dividerColor, int dayBackgroundResId,
                                   int dayTextColorResId, int titleTextColor, boolean displayHeader,
                                   int headerTextColor, List<CalendarCellDecorator> decorators, Locale locale, DayViewAdapter adapter) {
        // Inflation runs onFinishInflate, which sets title and grid. Every setter below
        // dereferences one of them, so they must come after this line.
        final MonthView view = (MonthView) inflater.inflate(R.layout.item_month, parent, false);
        view.setDayViewAdapter(adapter);
        view.setDividerColor(dividerColor);
        view.setDayTextColor(dayTextColorResId);
        view.setTitleTextColor(titleTextColor);
        view.setDisplayHeader(displayHeader);
        view.setHeaderTextColor(headerTextColor);
        view.dayNamesHeaderRowView = view.findViewById(R.id.day_names_header_row);
        // A value of 0 means no background resource was given, so the grid keeps its default.
        if (dayBackgroundResId != 0) {
            view.setDayBackground(dayBackgroundResId);
        }

        // The loop below changes today's day of week in order to format each weekday name, so the
        // original is saved here and restored afterwards.
        final int originalDayOfWeek = today.get(Calendar.DAY_OF_WEEK);
        int firstDayOfWeek = today.getFirstDayOfWeek();

        view.isRtl = isRtl(locale);
        view.locale = locale;

        // Fill header row.
        final int firstDay = firstDayOfWeek - 1 > 0 ? today.getFirstDayOfWeek() - 1 : Calendar.SUNDAY;
        // Child 0 of the grid is the weekday header row; the week rows follow it at indices 1 to
        // 6.
        CalendarRowView headerRow = (CalendarRowView) view.grid.getChildAt(0);
        headerRow.setVisibility(View.VISIBLE);
        // firstDay is the calendar's first day minus one, or SUNDAY when that result would be 0 or
        // less. With a Monday start (2) it is 1, so offsets 0..6 give days 1..7 in order, or 7..1
        // when the locale is right-to-left.
        for (int offset = 0; offset < 7; offset++) {
            today.set(Calendar.DAY_OF_WEEK, getDayOfWeek(firstDay, offset, view.isRtl));
            final TextView textView = (TextView) headerRow.getChildAt(offset);
            // Setting DAY_OF_WEEK moves today to that weekday, so the formatter prints that
            // weekday's name.
            textView.setText(weekdayNameFormat.format(today.getTime()));
            textView.setTypeface(Utils.getTypeface(textView.getContext(), "dinpro.ttf"));
            // Labels that format to the Russian abbreviations for Saturday and Sunday are colored
            // red and all others black. The result therefore depends on the formatter's locale and
            // pattern.
            switch (textView.getText().toString()) {
                case "СБ":
                case "ВС":
                    textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.colorRed));
                    break;
                default:
                    textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.colorBlack));
                    break;
            }
        }

        today.set(Calendar.DAY_OF_WEEK, originalDayOfWeek);
        view.listener = listener;

        view.decorators = decorators;

        return view;
    }

    private static boolean isRtl(Locale locale) {
        // Direction is decided from the first character of the locale's name written in that
        // locale's own language; for example, an Arabic letter counts as right-to-left.
        final byte directionality = Character.getDirectionality(locale.getDisplayName(locale).charAt(0));
        return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDecorators(List<CalendarCellDecorator> decorators) {
        this.decorators = decorators;
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        title = findViewById(R.id.title);
        grid = findViewById(R.id.calendar_grid);
    }

    public void init(MonthDescriptor month, List<List<MonthCellDescriptor>> cells, boolean displayOnly, Typeface typeface, ArrayList<Integer> numberOrder) {
        // Only the first letter of the month label is capitalized, and the year is appended, so a
        // label of "march" becomes "March" followed by a space and the year.
        String monthString = month.getLabel().substring(0,1).toUpperCase() + month.getLabel().substring(1) + " " + month.getYear();
        title.setText(monthString);
        // Uses the locale stored by create, so day numbers follow that locale's number format.
        final NumberFormat numberFormat = NumberFormat.getInstance(locale);
        final int numRows = cells.size(); // one list of cells per week
        grid.setNumRows(numRows);

        // Loop through the week rows and fill them with the month's cells.
        for (int row = 0; row < 6; row++) {
            // All six week rows are always walked, and rows past cells.size() are hidden, so a
            // five-week month hides the sixth row. The +1 skips the header row.
            CalendarRowView weekRow = (CalendarRowView) grid.getChildAt(row + 1);
            weekRow.setListener(listener);
            if (row < numRows) {
                weekRow.setVisibility(VISIBLE);
                List<MonthCellDescriptor> week = cells.get(row);
                for (int c = 0; c < week.size(); c++) {
                    // In right-to-left mode, view column c shows descriptor 6 - c, so column 0
                    // gets the week's last cell; this expects seven cells per week.
                    final int col = isRtl ? 6 - c : c;
                    MonthCellDescriptor cell = week.get(col); // Cached to avoid multiple lookups

                    CalendarCellView cellView = (CalendarCellView) weekRow.getChildAt(c);

                        String cellText = numberFormat.format(cell.getValue());
                        // The text and its 5dp bottom padding are set only when the formatted
                        // number differs from what the cell already shows.
                        if (!cellView.getDayOfMonthTextView().getText().equals(cellText)) {
                            cellView.getDayOfMonthTextView().setText(cellText);
                            cellView.getDayOfMonthTextView().setPadding(0, 0, 0, ConverterHelper.getPxFromDp(getContext(), 5));
                        }
                        cellView.setEnabled(cell.isCurrentMonth());
                        // numberOrder holds 1-based view column positions (c + 1, so 1 is the
                        // leftmost column). Cells in those columns are never clickable, whatever
                        // displayOnly says.
                        if (numberOrder != null && numberOrder.contains(c + 1)) {
                            cellView.setClickable(false);
                        } else {
                            cellView.setClickable(!displayOnly);
                        }
                    // Cells in numberOrder columns keep their selectable, month, today, highlight
                    // and unavailable flags but are shown unselected, outside any range and
                    // deactivated. All other cells take every flag from the descriptor.
                    if (numberOrder != null && numberOrder.contains(c + 1)) {
                        cellView.setSelectable(cell.isSelectable());
                        cellView.setSelected(false);
                        cellView.setCurrentMonth(cell.isCurrentMonth());
                        cellView.setToday(cell.isToday());
                        cellView.setRangeState(RangeState.NONE);
                        cellView.setHighlighted(cell.isHighlighted());
                        cellView.setRangeUnavailable(cell.isUnavailable());
                        cellView.setDeactivated(true);
                    } else {
                        cellView.setSelectable(cell.isSelectable());
                        cellView.setSelected(cell.isSelected());
                        cellView.setCurrentMonth(cell.isCurrentMonth());
                        cellView.setToday(cell.isToday());
                        cellView.setRangeState(cell.getRangeState());
                        cellView.setHighlighted(cell.isHighlighted());
                        cellView.setRangeUnavailable(cell.isUnavailable());
                        cellView.setDeactivated(false);
                    }
                    // The descriptor is stored as the view's tag, tying the view back to its data.
                    cellView.setTag(cell);

                    // Decorators run last, after all state is set, so they see the final state and
                    // nothing here overwrites their changes.
                    if (decorators != null) {
                        for (CalendarCellDecorator decorator : decorators) {
                            decorator.decorate(cellView, cell.getDate());
                        }
                    }
                }
            } else {
                weekRow.setVisibility(GONE);
            }
        }
        // A null typeface leaves the title's current font in place.
        if (typeface != null) {
            title.setTypeface(typeface);
        }
    }

    private void setDividerColor(int color) {
        grid.setDividerColor(color);
    }

    private void setDayBackground(int resId) {
        grid.setDayBackground(resId);
    }

    private void setDayTextColor(int resId) {
        grid.setDayTextColor(resId);
    }

    private void setDayViewAdapter(DayViewAdapter adapter) {
        grid.setDayViewAdapter(adapter);
    }

    private void setTitleTextColor(int textColor) {
        title.setTextColor(textColor);
    }

    private void setDisplayHeader(boolean displayHeader) {
        grid.setDisplayHeader(displayHeader);
    }

    private void setHeaderTextColor(int textColor) {
        grid.setHeaderTextColor(textColor);
    }

    private static int getDayOfWeek(int first, int offset, boolean isRtl) {
        // For example, first 1 and offset 2 give 3; with right-to-left this becomes 8 - 3 = 5, so
        // the header runs from 7 down to 1.
        int dayOfWeek = first + offset;
        if (isRtl) {
            return 8 - dayOfWeek;
        }
        return dayOfWeek;
    }

    /**
     * The listener is set on every week row in init and receives the descriptor of the clicked
     * cell.
     */
    public interface Listener {
        void handleClick(MonthCellDescriptor cell);
    }
}
