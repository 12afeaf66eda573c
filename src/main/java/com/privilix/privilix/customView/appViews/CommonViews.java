/*
 * Builds Android view trees in Java code for list rows, filter rows, a two-button tab bar, image
 * frames and dialog boxes. Each public static method creates a root layout, gives it LayoutParams,
 * adds children built by private helpers, and returns the tree for a caller to attach and fill.
 * The class keeps no state, so every call makes new views for the given Context. Text and image
 * views mostly come from MainViews helpers, and sizes pass through getPxFromDp. Children carry
 * resource ids so callers can find them after inflation. The order of addView calls sets the
 * stacking order in FrameLayouts and the reading order in LinearLayouts.
 */
package com.privilix.privilix.customView.appViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.privilix.privilix.R;

import com.privilix.privilix.customView.TouchImageView;
import com.privilix.privilix.customView.chatViews.ChatMainViews;
import com.privilix.privilix.helpers.ConverterHelper;
import com.privilix.privilix.helpers.Utils;

import static com.privilix.privilix.helpers.ConverterHelper.getDpFromPx;
import static com.privilix.privilix.helpers.ConverterHelper.getPxFromDp;

/**
 * Has no fields, so every method is a stateless static factory; the same id values (for example
 * R.id.checkbox, R.id.iv_content, R.id.ll_action) recur across factories, so a caller should look
 * children up only within the one tree it was handed.
 */
public class CommonViews {


    //-----------------------------------SEPARATOR VIEW--------------------------------//

    @SuppressLint("RtlHardcoded")
    public static View getSeparatorView(Context context) {

        // Full-width divider whose height is getPxFromDp(context, 1); the row builders below add
        // it after their content. The params are LinearLayout.LayoutParams, and every caller in
        // this class adds it to a LinearLayout.
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getPxFromDp(context, 1));

        View view = new View(context);
        // R.id.view is set here and in the two-margin overload, so a divider from either can be
        // found by that id once it is attached.
        view.setId(com.privilix.privilix.R.id.view);
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.colorSeparator));
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * Same divider with side insets: left and right each pass through getPxFromDp.
     * getFilterGroupItem calls it with 28 and 16, giving a leftMargin of getPxFromDp(28) and a
     * rightMargin of getPxFromDp(16).
     */
    @SuppressLint("RtlHardcoded")
    public static View getSeparatorView(Context context, int left, int right) {

        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getPxFromDp(context, 1));

        layoutParams.leftMargin = getPxFromDp(context, left);
        layoutParams.rightMargin = getPxFromDp(context, right);

        View view = new View(context);
        view.setId(com.privilix.privilix.R.id.view);
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.colorSeparator));
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * Four-margin variant; top and bottom go through getPxFromDp like the sides. Unlike the other
     * two overloads it sets no id, so a lookup by R.id.view will not return a divider built here.
     */
    @SuppressLint("RtlHardcoded")
    public static View getSeparatorView(Context context, int left, int right,int top,int bottom) {

        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getPxFromDp(context, 1));

        layoutParams.leftMargin = getPxFromDp(context, left);
        layoutParams.rightMargin = getPxFromDp(context, right);
        layoutParams.bottomMargin=getPxFromDp(context,bottom);
        layoutParams.topMargin=getPxFromDp(context,top);

        View view = new View(context);
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.colorSeparator));
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * Vertical column holding an image above a text, with R.id.ll_search as its handle. Gravity on
     * the params positions the column inside a LinearLayout parent, while the container gravity
     * centres its own children horizontally.
     */
    public static LinearLayout getEmptyItem(Context context) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setId(R.id.ll_search);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(layoutParams);

        // The order of the adds sets the vertical order: the image from getEmptyImage sits on top
        // and the text from getEmptyText sits below it.
        linearLayout.addView(getEmptyImage(context));
        linearLayout.addView(getEmptyText(context));

        return linearLayout;
    }

    private static ImageView getEmptyImage(Context context) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The top margin of getPxFromDp(96) pushes the icon_no_benefits image down from the
        // column's top instead of centring it vertically.
        layoutParams.topMargin = ConverterHelper.getPxFromDp(context, 96);
        return MainViews.getImageView(context, layoutParams, R.id.iv_image, R.drawable.icon_no_benefits);
    }

    private static TextView getEmptyText(Context context) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.leftMargin = getPxFromDp(context, 40);
        layoutParams.rightMargin = getPxFromDp(context, 40);
        layoutParams.topMargin = getPxFromDp(context, 20);
        layoutParams.bottomMargin = getPxFromDp(context, 20);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Equal 40 margins on both sides, together with Gravity.CENTER passed to
        // MainViews.getTextView, keep wrapped lines centred within the inset width.
        return MainViews.getTextView(context, layoutParams, com.privilix.privilix.R.id.tv_text, 18, R.color.colorBlack, false, 0, -1, Gravity.CENTER, false, -1, "dinpromedium.otf", false);
    }

    /**
     * Country row: a horizontal text-and-checkbox line followed by the plain divider. The 16 side
     * margins sit on the outer column, so the divider inside it is inset by the same amount as the
     * text.
     */
    public static LinearLayout getCountryItem(Context context) {
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = getPxFromDp(context, 16);
        layoutParams.rightMargin = getPxFromDp(context, 16);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(layoutParams);

        linearLayout.addView(getCountryContent(context));
        linearLayout.addView(getSeparatorView(context));

        return linearLayout;
    }

    private static LinearLayout getCountryContent(Context context) {
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(layoutParams);

        // The text is added before the checkbox so the checkbox lands at the right end of the
        // horizontal row.
        linearLayout.addView(getCountryText(context));
        linearLayout.addView(getCountryCheckbox(context));

        return linearLayout;
    }

    /**
     * A null background removes the default CheckBox background, and selector_hotels_sort replaces
     * the standard button graphic. R.id.checkbox is the handle a caller uses to read or set the
     * check state.
     */
    private static CheckBox getCountryCheckbox(Context context) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        CheckBox checkBox = new CheckBox(context);
        checkBox.setId(R.id.checkbox);
        checkBox.setBackground(null);
        checkBox.setButtonDrawable(R.drawable.selector_hotels_sort);
        checkBox.setLayoutParams(layoutParams);
        return checkBox;
    }

    /**
     * The fixed height getPxFromDp(55) sets the row's height unless the checkbox is taller. Weight
     * 1 makes the text the stretching child, so the checkbox keeps its wrapped width at the end of
     * the row.
     */
    private static TextView getCountryText(Context context) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getPxFromDp(context, 55)
        );
        layoutParams.weight = 1;
        return MainViews.getTextView(context, layoutParams, R.id.text_country, 18, R.color.colorAccentBlack, false, 0, -1, Gravity.START | Gravity.CENTER_VERTICAL, false, -1, "dinpromedium.otf", false);
    }

    //-------------------------------IMAGE AND PROGRESS ITEM--------------------------------//

    public static FrameLayout getImageAndProgressItem(Context context, int background) {
        // FrameLayout whose only child is the pager image. background is a drawable resource id
        // from the caller; View.setBackgroundResource loads nothing for 0, so passing 0 leaves the
        // frame without a background.
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundResource(background);
        frameLayout.setLayoutParams(layoutParams);

        frameLayout.addView(getPagerImage(context));
        return frameLayout;
    }

    /**
     * The progress bar is added after the image, and a FrameLayout draws later children on top, so
     * the bar overlays the picture. ChatMainViews.getProgressBar receives getPxFromDp(context,
     * 30).
     */
    public static FrameLayout getHotelImageAndProgressItem(Context context) {
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(layoutParams);

        frameLayout.addView(getHotelImage(context));
        frameLayout.addView(ChatMainViews.getProgressBar(context, getPxFromDp(context, 30)));
        return frameLayout;
    }

    /**
     * These params start with a height of 0, so the image has visible height only if the view from
     * MainViews.getMediaImageView sets its own size when measured. The pager, hotel and
     * compilation images differ only in the arguments they pass (1.40f, 1.75f and 1.73f among
     * them).
     */
    @SuppressLint("RtlHardcoded")
    private static ImageView getPagerImage(Context context) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0
        );
        layoutParams.gravity = Gravity.CENTER;
        return MainViews.getMediaImageView(context, R.id.iv_content, 0, 1.40f, layoutParams, -1);
    }

    /**
     * Uses the same R.id.iv_content as getPagerImage and getImage, so code that fills images by
     * that id works for every frame in this section. This call goes through a different
     * getMediaImageView overload that takes balloon_bg_hotel_item_image and 1.75f.
     */
    @SuppressLint("RtlHardcoded")
    private static ImageView getHotelImage(Context context) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0
        );
        layoutParams.gravity = Gravity.CENTER;
        return MainViews.getMediaImageView(context, R.id.iv_content, layoutParams, R.drawable.balloon_bg_hotel_item_image, 1.75f);
    }

    /**
     * Called only from getCompilationItem. Apart from the float, it differs from getPagerImage by
     * passing getPxFromDp(context, 10) where the pager image passes 0.
     */
    @SuppressLint("RtlHardcoded")
    private static ImageView getImage(Context context) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0
        );
        layoutParams.gravity = Gravity.CENTER;
        return MainViews.getMediaImageView(context, R.id.iv_content, getPxFromDp(context, 10), 1.73f, layoutParams, -1);
    }

    /**
     * Frame that fills its parent in both directions and holds a single TouchImageView.
     */
    public static FrameLayout getTouchImageAndProgressItem(Context context) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );

        FrameLayout linearLayout = new FrameLayout(context);
        linearLayout.setLayoutParams(layoutParams);

        linearLayout.addView(getTouchImage(context));
        return linearLayout;
    }

    /**
     * Built directly rather than through MainViews so that the view is a TouchImageView. Its id,
     * R.id.iv_image, is shared with the empty-state image, so a lookup by that id depends on which
     * tree is searched.
     */
    @SuppressLint("RtlHardcoded")
    private static ImageView getTouchImage(Context context) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );

        TouchImageView touchImageView = new TouchImageView(context);
        touchImageView.setId(R.id.iv_image);
        touchImageView.setLayoutParams(layoutParams);

        return touchImageView;
    }

    /**
     * Compilation card: a FrameLayout stacking three layers. Its params are
     * LinearLayout.LayoutParams with 8 side and bottom margins, which take effect when the card's
     * parent is a LinearLayout. R.id.rl_content is the card's handle.
     */
    public static FrameLayout getCompilationItem(Context context) {
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.leftMargin = ConverterHelper.getPxFromDp(context, 8);
        layoutParams.rightMargin = ConverterHelper.getPxFromDp(context, 8);
        layoutParams.bottomMargin = ConverterHelper.getPxFromDp(context, 8);

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setId(R.id.rl_content);
        frameLayout.setLayoutParams(layoutParams);

        // The add order is the drawing order: the image is drawn first, the foreground overlay
        // above it, and the icon-and-name layer on top. Reordering these lines changes which layer
        // covers which.
        frameLayout.addView(getImage(context));
        frameLayout.addView(getCompilationForeground(context));
        frameLayout.addView(getLayoutCompilationInfo(context));

        return frameLayout;
    }

    /**
     * An otherwise empty FrameLayout whose only job is to draw a foreground drawable over the
     * image beneath it; MATCH_PARENT in both directions makes it span the card.
     */
    private static FrameLayout getCompilationForeground(Context context) {
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        FrameLayout foregroundLayout = new FrameLayout(context);
        // The foreground is set only on API 23 (M) and up. On older devices the layer is still
        // added but draws nothing, so the image shows without the ballon_bg_compilation overlay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            foregroundLayout.setForeground(ContextCompat.getDrawable(context, R.drawable.ballon_bg_compilation));
        }
        foregroundLayout.setLayoutParams(layoutParams);

        return foregroundLayout;
    }

    /**
     * Full-card layer that holds the ringed icon and the name; each child pins itself with its own
     * FrameLayout gravity, TOP for the icon and BOTTOM for the name.
     */
    private static FrameLayout getLayoutCompilationInfo(Context context) {
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(layoutParams);

        frameLayout.addView(getLayoutCompilationIcon(context));
        frameLayout.addView(getCompilationName(context));

        return frameLayout;
    }

    /**
     * Gravity.TOP plus a top margin of getPxFromDp(16) places the restaurants_compilations_ring
     * frame near the card's top edge, and the icon is centred inside it.
     */
    private static FrameLayout getLayoutCompilationIcon(Context context) {
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP;
        layoutParams.topMargin = getPxFromDp(context, 16);

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundResource(R.drawable.restaurants_compilations_ring);
        frameLayout.setLayoutParams(layoutParams);

        frameLayout.addView(getCompilationIcon(context));
        return frameLayout;
    }

    /**
     * Square slot of getPxFromDp(47) on each side with no image set here; the caller supplies the
     * picture through R.id.iv_icon. Gravity.CENTER centres it in the ring frame.
     */
    @SuppressLint("RtlHardcoded")
    private static ImageView getCompilationIcon(Context context) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ConverterHelper.getPxFromDp(context, 47), ConverterHelper.getPxFromDp(context, 47)
        );
        layoutParams.gravity = Gravity.CENTER;

        ImageView imageView = new ImageView(context);
        imageView.setId(R.id.iv_icon);
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    /**
     * Gravity.BOTTOM with a bottom margin of getPxFromDp(16) anchors the white name
     * (R.id.tv_compilations) to the card's lower edge, with matching 16 side margins.
     */
    @SuppressLint("RtlHardcoded")
    private static TextView getCompilationName(Context context) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.leftMargin = getPxFromDp(context, 16);
        layoutParams.rightMargin = getPxFromDp(context, 16);
        layoutParams.bottomMargin = getPxFromDp(context, 16);
        return MainViews.getTextView(context, layoutParams, R.id.tv_compilations, 20, R.color.color_white_ffffff, false, 0, 3, Gravity.LEFT | Gravity.BOTTOM, false, -1, "dinpromedium.otf", false);
    }

    /**
     * Age filter row: a column holding the text-and-checkbox line above a divider, inset 32 on the
     * left and 11 on the right, so the divider starts under the text and not at the screen edge.
     * It is built like getGenresFilterGroupItem except for the inner line.
     */
    @SuppressLint("RtlHardcoded")
    public static LinearLayout getAgeFilterGroupItem(Context context) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.LEFT;
        layoutParams.rightMargin = getPxFromDp(context, 11);
        layoutParams.leftMargin = getPxFromDp(context, 32);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.LEFT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(layoutParams);

        linearLayout.addView(getLayoutFilterAgeTextCheckbox(context));
        linearLayout.addView(getSeparatorView(context));

        return linearLayout;
    }

    /**
     * Horizontal line with getPxFromDp(18) padding above and below, which together with the
     * wrapped children sets the row's height. The text is added first and the checkbox second.
     */
    @SuppressLint("RtlHardcoded")
    private static LinearLayout getLayoutFilterAgeTextCheckbox(Context context) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setPadding(0, getPxFromDp(context, 18), 0, getPxFromDp(context, 18));
        linearLayout.setLayoutParams(layoutParams);

        linearLayout.addView(getAgeText(context));
        linearLayout.addView(getAgeCheckbox(context));

        return linearLayout;
    }

    /**
     * WRAP_CONTENT width with weight 1 gives the text all the width left after the checkbox is
     * measured, which pushes the checkbox to the right end of the line.
     */
    @SuppressLint("RtlHardcoded")
    private static TextView getAgeText(Context context) {
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1.0f;
        return MainViews.getTextView(context, layoutParams, R.id.tv_name, 16, R.color.colorBlack, false, 0, -1, Gravity.LEFT, false, -1, "dinpromedium.otf", false);
    }

    /**
     * The checkbox carries its own text styling (font, 16 sp, colour selector) alongside the label
     * in getAgeText. RTL layout direction places the checkbox_selector graphic on the right side
     * of this view, and the 2 top margin nudges it down relative to the text.
     */
    @SuppressLint("RtlHardcoded")
    private static CheckBox getAgeCheckbox(Context context) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        layoutParams.topMargin = getPxFromDp(context, 2);
        CheckBox checkBox = new CheckBox(context);
        checkBox.setId(R.id.checkbox);
        checkBox.setGravity(Gravity.LEFT);
        checkBox.setPadding(getPxFromDp(context,18), 0, 0, 0);
        checkBox.setBackground(null);
        checkBox.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        checkBox.setButtonDrawable(R.drawable.checkbox_selector);
        checkBox.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        checkBox.setTypeface(Utils.getTypeface(context, "dinpromedium.otf"));
        // The colour is a ColorStateList from filter_text_color_selector, so the text colour
        // changes with the view's state as that selector defines.
        checkBox.setTextColor(ContextCompat.getColorStateList(context, R.color.filter_text_color_selector));
        checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        checkBox.setLayoutParams(layoutParams);
        return checkBox;
    }

    /**
     * Genre filter row, with the same 32 and 11 insets and divider as getAgeFilterGroupItem. The
     * difference is inside the line, which holds one checkbox that carries its own label instead
     * of a text plus a checkbox.
     */
    @SuppressLint("RtlHardcoded")
    public static LinearLayout getGenresFilterGroupItem(Context context) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.LEFT;
        layoutParams.rightMargin = getPxFromDp(context, 11);
        layoutParams.leftMargin = getPxFromDp(context, 32);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.LEFT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(layoutParams);

        linearLayout.addView(getLayoutFilterGenreTextCheckbox(context));
        linearLayout.addView(getSeparatorView(context));

        return linearLayout;
    }

    /**
     * Same 18 vertical padding as the age line, but only getFilterGroupChecked is added, so the
     * caller sets the label on the checkbox it finds by R.id.checkbox.
     */
    @SuppressLint("RtlHardcoded")
    private static LinearLayout getLayoutFilterGenreTextCheckbox(Context context) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setPadding(0, getPxFromDp(context, 18), 0, getPxFromDp(context, 18));
        linearLayout.setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(layoutParams);

        linearLayout.addView(getFilterGroupChecked(context));

        return linearLayout;
    }

    //------------------------------FILTER GROUP VIEW-----------------------------//

    @SuppressLint("RtlHardcoded")
    public static LinearLayout getFilterGroupItem(Context context) {
        // White row holding a checkbox line above an inset divider. The line's margins are 32 left
        // and 16 right, while the divider gets 28 and 16, so the divider starts a little further
        // left than the line's content (28 against 32, both passed through getPxFromDp).
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccentWhite));
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(layoutParams);

        linearLayout.addView(getLayoutFilterTextCheckbox(context));
        linearLayout.addView(getSeparatorView(context, 28, 16));

        return linearLayout;
    }

    /**
     * The margins (32 left, 16 right) and the 16 vertical padding frame the single checkbox, and
     * Gravity.CENTER_VERTICAL centres it within the padded height.
     */
    private static LinearLayout getLayoutFilterTextCheckbox(Context context) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );

        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = getPxFromDp(context, 32);
        layoutParams.rightMargin = getPxFromDp(context, 16);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setPadding(0, getPxFromDp(context, 16), 0, getPxFromDp(context, 16));
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(layoutParams);

        linearLayout.addView(getFilterGroupChecked(context));

        return linearLayout;
    }

    /**
     * Declared to return TextView, but the object is a CheckBox, which is a TextView subclass;
     * callers that need the check state must cast it or fetch it by R.id.checkbox as a CheckBox.
     * Both the genre row and the generic filter row use it.
     */
    @SuppressLint("RtlHardcoded")
    private static TextView getFilterGroupChecked(Context context) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );

        layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        // Weight 1 with MATCH_PARENT width makes the checkbox span the whole line, so a tap
        // anywhere on the line lands on it.
        layoutParams.weight = 1.f;
        // Styled like getAgeCheckbox apart from padding and margin: the null background drops the
        // default, checkbox_selector replaces the button graphic, and RTL layout direction moves
        // that graphic to the right while Gravity.LEFT keeps the text on the left.
        CheckBox checkTextView = new CheckBox(context);
        checkTextView.setId(R.id.checkbox);
        checkTextView.setGravity(Gravity.LEFT);
        checkTextView.setBackground(null);
        checkTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        checkTextView.setButtonDrawable(R.drawable.checkbox_selector);
        checkTextView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        checkTextView.setTypeface(Utils.getTypeface(context, "dinpromedium.otf"));
        checkTextView.setTextColor(ContextCompat.getColorStateList(context, R.color.filter_text_color_selector));
        checkTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        checkTextView.setLayoutParams(layoutParams);
        return checkTextView;
    }

    //----------------------------SEARCH ITEM-----------------------//

    public static LinearLayout getSearchItem(Context context) {
        // Search result row: a name-over-address block above a divider, inset 16 on both sides, so
        // the divider is inset with the text.
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = getPxFromDp(context, 16);
        layoutParams.rightMargin = getPxFromDp(context, 16);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(layoutParams);

        linearLayout.addView(getLayoutSearch(context));
        linearLayout.addView(getSeparatorView(context));

        return linearLayout;
    }

    /**
     * Top and bottom margins of getPxFromDp(8) space the block from its neighbours, and vertical
     * orientation stacks the name above the address in the order they are added.
     */
    private static LinearLayout getLayoutSearch(Context context) {
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = getPxFromDp(context, 8);
        layoutParams.topMargin = getPxFromDp(context, 8);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(layoutParams);

        linearLayout.addView(getSearchName(context));
        linearLayout.addView(getSearchAddress(context));

        return linearLayout;
    }

    /**
     * The name uses size 16 and colorAccentBlack with a 3 bottom margin. The address below uses 12
     * and colorAccentGreyText. Both pass -1 where other calls in this class pass a Gravity value.
     */
    private static TextView getSearchName(Context context) {
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = getPxFromDp(context, 3);
        return MainViews.getTextView(context, layoutParams, R.id.tv_name, 16, R.color.colorAccentBlack, false, 0, -1, -1, false, -1, "dinpromedium.otf", false);
    }

    private static TextView getSearchAddress(Context context) {
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return MainViews.getTextView(context, layoutParams, R.id.tv_address, 12, R.color.colorAccentGreyText, false, 0, -1, -1, false, -1, "dinpromedium.otf", false);
    }

    //------------------------------COMMON REQUEST----------------------------------//

    public static LinearLayout getCommonRequestItem(Context context) {
        // Outer column with a single child, the request line; it adds no margins of its own.
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(layoutParams);

        linearLayout.addView(getLayoutCommonRequest(context));

        return linearLayout;
    }

    /**
     * Horizontal line holding a short marker view on the left and the text after it, spaced from
     * neighbours by 16 top and bottom margins.
     */
    private static LinearLayout getLayoutCommonRequest(Context context) {
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = getPxFromDp(context, 16);
        layoutParams.topMargin = getPxFromDp(context, 16);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(layoutParams);

        linearLayout.addView(getCommonRequestView(context));
        linearLayout.addView(getCommonRequestName(context));

        return linearLayout;
    }

    /**
     * A bar getPxFromDp(12) wide and getPxFromDp(1) tall in color_b5b9c9_20. The 10 top margin
     * lowers it from the row's top edge, and the 11 left margin insets it from the start.
     */
    private static View getCommonRequestView(Context context) {
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(getPxFromDp(context, 12), getPxFromDp(context, 1));
        layoutParams.leftMargin = getPxFromDp(context, 11);
        layoutParams.topMargin = getPxFromDp(context, 10);
        View view = new View(context);
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.color_b5b9c9_20));
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * Width 0 with weight 1 is the usual LinearLayout idiom: the text gets exactly the width left
     * over after the marker and the margins, and it wraps within that width instead of pushing
     * past the row.
     */
    private static TextView getCommonRequestName(Context context) {
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = getPxFromDp(context, 11);
        layoutParams.rightMargin = getPxFromDp(context, 11);
        layoutParams.weight = 1;
        return MainViews.getLightTextView(context, layoutParams, R.id.tv_common_requests, 12.7f, R.color.color_000105, false);
    }

    /**
     * Centred frame wrapping a two-button RadioGroup. id is applied to the group, not the frame,
     * and first and second are string resource ids for the two labels.
     */
    public static FrameLayout getTabsItem(Context context, int id, int first, int second) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER;

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(layoutParams);

        frameLayout.addView(getRadioGroupTabs(context, id, first, second));
        return frameLayout;
    }

    /**
     * Horizontal RadioGroup holding exactly two buttons, rb_first and rb_second. The button ids
     * are fixed, so if two tab groups sit in one tree they share them, and the group id passed in
     * is what tells the groups apart.
     */
    private static RadioGroup getRadioGroupTabs(Context context, int id, int first, int second) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER;
        RadioGroup radioGroup = new RadioGroup(context);
        radioGroup.setId(id);
        radioGroup.setGravity(Gravity.CENTER);
        radioGroup.setOrientation(LinearLayout.HORIZONTAL);
        radioGroup.setLayoutParams(layoutParams);

        // Only the first button is built checked. When RadioGroup receives a checked RadioButton
        // it records it as the checked id, so the group reports rb_first before any tap.
        radioGroup.addView(getRadioButton(context, R.id.rb_first, first, true));
        radioGroup.addView(getRadioButton(context, R.id.rb_second, second, false));

        return radioGroup;
    }

    /**
     * text is a string resource id resolved with context.getString, which throws
     * Resources.NotFoundException if no such string exists. The null background and
     * sub_category_background_selector replace the default radio look. The button is
     * getPxFromDp(35) tall with 8 side margins.
     */
    private static RadioButton getRadioButton(Context context, int id, int text, boolean checked) {
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, getPxFromDp(context, 35));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.leftMargin = getPxFromDp(context, 8);
        layoutParams.rightMargin = getPxFromDp(context, 8);
        RadioButton radioButton = new RadioButton(context);
        radioButton.setGravity(Gravity.CENTER);
        radioButton.setTypeface(Utils.getTypeface(context, "dinpromedium.otf"));
        radioButton.setId(id);
        radioButton.setBackground(null);
        radioButton.setPadding(0, 0, 0, ConverterHelper.getPxFromDp(context, 3));
        radioButton.setButtonDrawable(R.drawable.sub_category_background_selector);
        radioButton.setText(context.getString(text));
        radioButton.setTextColor(ContextCompat.getColorStateList(context, R.color.text_color_selector));
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.7f);
        radioButton.setChecked(checked);
        radioButton.setLayoutParams(layoutParams);

        return radioButton;
    }

    /**
     * Standalone centred label created with View.NO_ID, so it cannot be found by id and the caller
     * must keep the returned reference. It is the only text in this class set in dinprobold.otf.
     */
    public static TextView getTabName(Context context) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER;
        return MainViews.getTextView(context, layoutParams, View.NO_ID, 16, R.color.colorAccentBlack, false, 0, -1, Gravity.CENTER, false, -1, "dinprobold.otf", false);
    }

    /**
     * Full-screen colorAccentBlack40 backdrop that centres a dialog box and adds a second button
     * row after it, outside the box. The box already contains its own row from getLayoutAction
     * with the same ids (ll_action, btn_positive, btn_negative). findViewById searches depth-first
     * in child order, so on this root those ids resolve to the row inside the box.
     */
    public static LinearLayout getCallDialogItem(Context context) {
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccentBlack40));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setLayoutParams(layoutParams);

        linearLayout.addView(getLayoutDialogItem(context));
        linearLayout.addView(getLayoutCallAction(context));

        return linearLayout;
    }

    /**
     * Same full-screen layout with a colorBlack50 backdrop, holding only the box; the box's title
     * block includes the R.id.iv_title image.
     */
    public static LinearLayout getDialogItem(Context context) {
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBlack50));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setLayoutParams(layoutParams);

        linearLayout.addView(getLayoutDialogItem(context));

        return linearLayout;
    }

    /**
     * Differs from getDialogItem only in the box: getLayoutMainDialogItem holds the title and
     * buttons without the image.
     */
    public static LinearLayout getMainDialogItem(Context context) {
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBlack50));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setLayoutParams(layoutParams);

        linearLayout.addView(getLayoutMainDialogItem(context));

        return linearLayout;
    }

    /**
     * Dialog box with a minimum width of getPxFromDp(210), 43 side margins that keep it off the
     * screen edges, padding of 18/29/18/11 (left, top, right, bottom) and a
     * ballon_bg_without_corners background. getLayoutDialogItem also uses R.id.ll_dialog, so
     * either box is found by the same id.
     */
    private static LinearLayout getLayoutMainDialogItem(Context context) {
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.leftMargin = getPxFromDp(context, 43);
        layoutParams.rightMargin = getPxFromDp(context, 43);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setMinimumWidth(getPxFromDp(context, 210));
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setId(R.id.ll_dialog);
        linearLayout.setBackgroundResource(R.drawable.ballon_bg_without_corners);
        linearLayout.setPadding(getPxFromDp(context, 18), getPxFromDp(context, 29), getPxFromDp(context, 18), getPxFromDp(context, 11));
        linearLayout.setLayoutParams(layoutParams);

        linearLayout.addView(getDialogTitle(context));
        linearLayout.addView(getLayoutAction(context));

        return linearLayout;
    }

    /**
     * Same box settings as getLayoutMainDialogItem; the first child is the image-plus-title block
     * from getLayoutTitle instead of the bare title.
     */
    private static LinearLayout getLayoutDialogItem(Context context) {
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.leftMargin = getPxFromDp(context, 43);
        layoutParams.rightMargin = getPxFromDp(context, 43);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setMinimumWidth(getPxFromDp(context, 210));
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setId(R.id.ll_dialog);
        linearLayout.setBackgroundResource(R.drawable.ballon_bg_without_corners);
        linearLayout.setPadding(getPxFromDp(context, 18), getPxFromDp(context, 29), getPxFromDp(context, 18), getPxFromDp(context, 11));
        linearLayout.setLayoutParams(layoutParams);

        linearLayout.addView(getLayoutTitle(context));
        linearLayout.addView(getLayoutAction(context));

        return linearLayout;
    }

    /**
     * Stacks the image above the title. It is the only place the dialog image is added, so only
     * dialogs built through getLayoutDialogItem have an R.id.iv_title view.
     */
    private static LinearLayout getLayoutTitle(Context context) {
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(layoutParams);

        linearLayout.addView(getDialogImage(context));
        linearLayout.addView(getDialogTitle(context));

        return linearLayout;
    }

    /**
     * Image with 10 margins above and below, centred. It passes -1 to MainViews.getImageView where
     * getEmptyImage passes a drawable, and the caller reaches it through R.id.iv_title.
     */
    private static ImageView getDialogImage(Context context) {
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = getPxFromDp(context, 10);
        layoutParams.bottomMargin = getPxFromDp(context, 10);
        layoutParams.gravity = Gravity.CENTER;

        return MainViews.getImageView(context, layoutParams, R.id.iv_title, -1);
    }

    /**
     * Centred title found by R.id.tv_title. Both dialog boxes use it, so that id names the title
     * in either of them.
     */
    private static TextView getDialogTitle(Context context) {
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        return MainViews.getTextView(context, layoutParams, R.id.tv_title, 16, R.color.colorBlack, true, 0, -1,
                Gravity.CENTER, false, -1, "dinpromedium.otf", false);
    }

    /**
     * Button row for the call dialog, with 11 top and 9 bottom margins. It sits below the box on
     * the backdrop rather than inside it, and it is built with the same ids as getLayoutAction.
     */
    @SuppressLint("RtlHardcoded")
    private static LinearLayout getLayoutCallAction(Context context) {
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = getPxFromDp(context, 11);
        layoutParams.bottomMargin = getPxFromDp(context, 9);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setId(R.id.ll_action);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setLayoutParams(layoutParams);

        // Positive is added before negative, so in this horizontal row the positive button sits on
        // the left.
        linearLayout.addView(getDialogButtonName(context, R.id.btn_positive));
        linearLayout.addView(getDialogButtonName(context, R.id.btn_negative));

        return linearLayout;
    }

    /**
     * Button row placed inside each dialog box under R.id.ll_action, with no margins; centre
     * gravity groups the two buttons in the middle of the full-width row.
     */
    @SuppressLint("RtlHardcoded")
    private static LinearLayout getLayoutAction(Context context) {
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setId(R.id.ll_action);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setLayoutParams(layoutParams);

        linearLayout.addView(getDialogButtonName(context, R.id.btn_positive));
        linearLayout.addView(getDialogButtonName(context, R.id.btn_negative));

        return linearLayout;
    }

    /**
     * Both dialog buttons come from here and differ only by id. This is the one getTextView call
     * with an extra trailing argument (15), so it goes through a different MainViews overload from
     * the other calls.
     */
    @SuppressLint("RtlHardcoded")
    private static TextView getDialogButtonName(Context context, int id) {
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return MainViews.getTextView(context, layoutParams, id, 12, R.color.colorBlack, false, 0, -1, Gravity.CENTER, true, -1, "dinpromedium.otf", true, 15);
    }

    /**
     * Two-state colour list. ColorStateList returns the colour of the first spec that matches, so
     * a view without state_selected matches {-state_selected} and gets colorBlack, while a
     * selected view fails that spec and falls through to the second, getting colorAccentWhite. The
     * two specs cannot both match, so their order does not change the result.
     */
    public static ColorStateList getColorStateList(Context context) {
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_selected},
                new int[]{android.R.attr.state_selected}
        };
        int[] colors = new int[]{
                ContextCompat.getColor(context, R.color.colorBlack),
                ContextCompat.getColor(context, R.color.colorAccentWhite)
        };

        return new ColorStateList(states, colors);
    }
}
