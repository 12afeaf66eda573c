/*
 * A text block that collapses to a fixed number of lines and shows a "more/less" toggle underneath
 * when the text does not fit. The constructors read the optional XML attributes, then initViews
 * creates the two child views and setupViews styles them and stacks them in a vertical
 * LinearLayout. Each time the text view is measured, checkEllipsize decides whether the toggle
 * becomes visible. Clicking the toggle switches between open (no line limit) and close (back to
 * lineCount), and setText resets the whole block to the collapsed state with the toggle hidden.
 */
package com.privilix.privilix.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.privilix.privilix.R;
import com.privilix.privilix.helpers.ConverterHelper;
import com.privilix.privilix.helpers.Utils;
import com.privilix.privilix.utils.LongLinkMovementMethod;

public class MoreView extends RelativeLayout {

    /**
     * Number of lines shown while collapsed when no wtv_line_count attribute is given.
     */
    private static final int DEFAULT_LINE_COUNT = 6;

    /**
     * Only open() calls this, so the listener hears about expanding, never about collapsing.
     */
    interface OnMoreListener {
        void onMoreClick();
    }

    private WrapTextViewOwn tvText;
    private TextView tvMoreLess;
    private String text;
    /**
     * Serves as both the collapsed maxLines and the state marker: the toggle's click handler
     * treats "maxLines equals lineCount" as collapsed.
     */
    private int lineCount = DEFAULT_LINE_COUNT;
    private OnMoreListener onMoreListener;
    /**
     * Labels for the toggle; either may stay null when neither the attribute nor the setter
     * supplies one.
     */
    private String textMore;
    private String textLess;
    /**
     * Used only when hasColor is set; otherwise setupViews picks the client or the default
     * palette.
     */
    private int color = -1;
    private boolean hasColor = false;
    /**
     * Chooses the light palette and the "client" toggle drawables instead of the dark palette and
     * the "operator" ones.
     */
    private boolean client = false;

    public MoreView(Context context) {
        super(context);
        init(null);
    }

    /**
     * The argument is used directly as a color int in setTextColor, not as a resource id, and it
     * takes precedence over both palettes.
     */
    public MoreView(Context context,int color) {
        super(context);
        this.color = color;
        this.hasColor = true;
        init(null);
    }

    public MoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MoreView, 0, 0);
            text = typedArray.getString(R.styleable.MoreView_wtv_text);
            // Stays at DEFAULT_LINE_COUNT when the attribute is absent, for example 6 lines.
            lineCount = typedArray.getInteger(R.styleable.MoreView_wtv_line_count, DEFAULT_LINE_COUNT);
            textMore = typedArray.getString(R.styleable.MoreView_wtv_text_more);
            textLess = typedArray.getString(R.styleable.MoreView_wtv_text_less);
            client = typedArray.getBoolean(R.styleable.MoreView_on_client_screen,false);
            int secondary = R.color.colorBlack;
            if (client){
                secondary = R.color.colorAccentWhite;
            }
            // The stored value is used as a color int, so the default resource is resolved first
            color = typedArray.getInteger(R.styleable.MoreView_color, ContextCompat.getColor(getContext(), secondary));
            // The fallback color read just above is only used when the attribute is actually
            // present, because hasColor stays false otherwise.
            hasColor = typedArray.hasValue(R.styleable.MoreView_color);
            typedArray.recycle();
        }

        // initViews must come first, because setupViews styles and attaches the views it creates.
        initViews();
        setupViews();
    }

    private void initViews() {
        tvText = new WrapTextViewOwn(getContext());
        tvMoreLess = new TextView(getContext());
    }

    private void setupViews() {
        final LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        addView(linearLayout);

        Typeface futuraBook = Utils.getTypeface(getContext(),"dinpromedium.otf");

        // Body colors follow this precedence: an explicit color, then the client palette, then
        // black; the toggle below ignores the explicit color and follows only the client flag.
        if (hasColor) {
            tvText.setTextColor(color);
            tvText.setLinkTextColor(ContextCompat.getColor(getContext(),R.color.colorRed));
        }else if (client){
            tvText.setTextColor(ContextCompat.getColor(getContext(),R.color.colorAccentWhite));
            tvText.setLinkTextColor(ContextCompat.getColor(getContext(),R.color.colorAccentWhite50));
        }else{
            tvText.setTextColor(ContextCompat.getColor(getContext(),R.color.colorBlack));
            tvText.setLinkTextColor(ContextCompat.getColor(getContext(),R.color.colorBlack50));
        }
        if (client){
            tvMoreLess.setTextColor(ContextCompat.getColor(getContext(),R.color.colorAccentWhite));
        }else{
            tvMoreLess.setTextColor(ContextCompat.getColor(getContext(),R.color.colorBlack));
        }

        tvText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tvText.setTypeface(futuraBook);
        tvText.setText(text);
        tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        tvText.setLongClickable(true);
        // The auto-link mask is set before the text, so web, email, phone and map addresses in the
        // text become links.
        tvText.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES);
        // This movement method is what lets the detected links respond to touches.
        tvText.setMovementMethod(LongLinkMovementMethod.getInstance());
        tvText.setMaxLines(lineCount);
        tvText.setSingleLine(false);
        tvText.setIncludeFontPadding(false);
        // After every measure pass the new layout is checked, so the toggle reflects the real
        // wrapped line count at the current width.
        tvText.setOnMeasureListener(view -> checkEllipsize());
        linearLayout.addView(tvText);

        LayoutParams paramsMore = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Puts 20dp of space between the text and the toggle, converted to pixels for this
        // display.
        paramsMore.topMargin = ConverterHelper.getPxFromDp(tvText.getContext(),20);
        tvMoreLess.setLayoutParams(paramsMore);
        tvMoreLess.setTypeface(futuraBook);
        tvMoreLess.setText(textMore);
        tvMoreLess.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        // The first click expands, because setupViews left maxLines at lineCount; after open()
        // maxLines is Integer.MAX_VALUE, so the next click collapses.
        tvMoreLess.setOnClickListener(view -> {
            if (tvText != null) {
                if (tvText.getMaxLines() == lineCount) {
                    open();
                } else {
                    close();
                }
            }
        });
        // The toggle stays hidden until checkEllipsize finds text that overflows.
        tvMoreLess.setVisibility(GONE);
        linearLayout.addView(tvMoreLess);

    }

    /**
     * Lets callers style or reposition the toggle directly.
     */
    public TextView getMoreView(){
        return this.tvMoreLess;
    }

    /**
     * Shows the toggle when the laid-out text has more lines than lineCount, or when it fits
     * within lineCount but its last line is ellipsized. For example, with lineCount 6, a layout of
     * 8 lines shows the toggle, while 4 lines with no ellipsis returns early. It never hides the
     * toggle; only setText does that.
     */
    private void checkEllipsize() {
        if (text != null) {
            Layout layoutTxtDesc = tvText.getLayout();
            // The layout is null until the text view has been laid out, so nothing happens on an
            // earlier measure.
            if (layoutTxtDesc != null) {
                int lines = layoutTxtDesc.getLineCount();
                if (lines <= lineCount) {
                    int ellipsisCount = layoutTxtDesc.getEllipsisCount(lines-1);
                    if (ellipsisCount <= 0) {
                        return;
                    }
                }
                tvMoreLess.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Removes the line limit, changes the toggle to the "less" label and arrow, and then notifies
     * the listener.
     */
    private void open() {
        if (tvText != null) {
            tvText.setMaxLines(Integer.MAX_VALUE);
        }
        if (tvMoreLess != null) {
            tvMoreLess.setText(textLess);
            if (client){
                tvMoreLess.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.read_less_client, 0);
            }else{
                tvMoreLess.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.read_less_operator, 0);
            }
            tvMoreLess.setCompoundDrawablePadding(ConverterHelper.getPxFromDp(tvText.getContext(),3));
        }

        if (onMoreListener != null) {
            onMoreListener.onMoreClick();
        }
    }

    /**
     * Restores the collapsed limit and puts back the "more" label, with the arrow matching the
     * client flag.
     */
    private void close() {
        if (tvText != null) {
            tvText.setMaxLines(lineCount);
        }
        if (tvMoreLess != null) {
            tvMoreLess.setText(textMore);
            if (client){
                tvMoreLess.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.read_more_client, 0);
            }else {
                tvMoreLess.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.read_more_operator, 0);
            }
            tvMoreLess.setCompoundDrawablePadding(ConverterHelper.getPxFromDp(tvText.getContext(),3));
        }
    }

    /**
     * Collapses first and hides the toggle, so the measure pass that follows the new text can
     * decide from scratch whether the toggle is needed.
     */
    public void setText(String text) {
        close();
        if (tvMoreLess != null) {
            tvMoreLess.setVisibility(View.GONE);
        }
        if (tvText != null) {
            // The new text is stored only together with updating the view, so getText always
            // matches what is displayed.
            this.text = text;
            tvText.setText(text);
        }
    }

    public String getText() {
        return text;
    }

    /**
     * Changes only the stored label; the visible toggle picks it up on the next close(), setText
     * or collapse click.
     */
    public void setTextMore(String textMore) {
        this.textMore = textMore;
    }

    public void setTextLess(String textLess) {
        this.textLess = textLess;
    }

    /**
     * Long clicks go to the inner text view as well as to this layout, because the text view is
     * long-clickable and handles touches through its movement method; the null check covers any
     * call made before initViews has run.
     */
    @Override
    public void setOnLongClickListener(@Nullable OnLongClickListener onLongClickListener) {
        if (tvText != null){
            tvText.setOnLongClickListener(onLongClickListener);
        }
        super.setOnLongClickListener(onLongClickListener);
    }

    /**
     * Exposes the inner text view, for example so callers can set extra text properties.
     */
    public WrapTextViewOwn getTextView(){
        return tvText;
    }
}
