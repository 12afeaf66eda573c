/*
 * A variant of the collapsible "more/less" text block whose body text is a SpannableStringBuilder,
 * so styled spans such as bold runs keep their formatting, and whose body and toggle text sizes
 * can be configured. Attribute reading, view construction, ellipsis detection and toggling follow
 * the same flow: init reads attributes, initViews creates the views, setupViews styles and stacks
 * them, checkEllipsize runs after each measure, and the toggle switches between open and close.
 * Unlike the plain version, the color passed to the constructor is treated as a color resource id
 * and resolved through ContextCompat, and links are not auto-detected, so only spans already in
 * the text can act as links.
 */
package com.privilix.privilix.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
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

public class MoreViewBold extends RelativeLayout {

    /**
     * Number of collapsed lines when the line count attribute is missing.
     */
    private static final int DEFAULT_LINE_COUNT = 6;

    /**
     * Only open() calls this listener, so it fires on expand and not on collapse.
     */
    interface OnMoreListener {
        void onMoreClick();
    }

    private WrapTextViewOwn tvText;
    private TextView tvMoreLess;
    /**
     * Held as a spannable so that formatting applied by the caller survives setText.
     */
    private SpannableStringBuilder text;
    /**
     * Collapsed maxLines; the toggle's click handler also compares against it to tell whether the
     * view is collapsed.
     */
    private int lineCount = DEFAULT_LINE_COUNT;
    private OnMoreListener onMoreListener;
    private String textMore;
    private String textLess;
    /**
     * Sizes in sp for the body text and the toggle; XML can override them, otherwise they stay at
     * 18 and 14.
     */
    private float size = 18;
    private float sizeMore = 14;
    /**
     * Holds -1 when unset; any other value is looked up as a color resource id in setupViews.
     */
    private int color = -1;
    private boolean client = false;

    public MoreViewBold(Context context) {
        super(context);
        init(null);
    }

    /**
     * The color argument must be a color resource id, because setupViews passes it to
     * ContextCompat.getColor.
     */
    public MoreViewBold(Context context,int color) {
        super(context);
        this.color = color;
        init(null);
    }

    public MoreViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MoreViewBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MoreViewBold, 0, 0);
            // The attribute string is wrapped so the field has the same spannable type that
            // setText stores.
            text = SpannableStringBuilder.valueOf(typedArray.getString(R.styleable.MoreViewBold_wtv_text));
            lineCount = typedArray.getInteger(R.styleable.MoreViewBold_wtv_line_countt, DEFAULT_LINE_COUNT);
            textMore = typedArray.getString(R.styleable.MoreViewBold_wtv_text_moree);
            textLess = typedArray.getString(R.styleable.MoreViewBold_wtv_text_lesss);
            // Read as floats so that fractional sp sizes are allowed, for example 16.5.
            size = typedArray.getFloat(R.styleable.MoreViewBold_sizee,18);
            sizeMore = typedArray.getFloat(R.styleable.MoreViewBold_size_more,14);
            client = typedArray.getBoolean(R.styleable.MoreViewBold_on_client_screenn,false);
            typedArray.recycle();
        }

        // The views must exist before setupViews configures them, so this order is fixed.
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

        Typeface futuraBook = Utils.getTypeface(getContext(),"futurabook.ttf");

        // Body colors use this precedence: an explicit resource, then the client palette, then
        // black; the toggle color depends only on the client flag.
        if (color != -1) {
            tvText.setTextColor(ContextCompat.getColor(getContext(),color));
            tvText.setLinkTextColor(ContextCompat.getColor(getContext(),R.color.colorAccentRed));
        }else if (client){
            tvText.setTextColor(ContextCompat.getColor(getContext(),R.color.colorAccentWhite));
            tvText.setLinkTextColor(ContextCompat.getColor(getContext(),R.color.colorAccentWhite80));
        }else{
            tvText.setTextColor(ContextCompat.getColor(getContext(),R.color.colorAccentBlack));
            tvText.setLinkTextColor(ContextCompat.getColor(getContext(),R.color.colorAccentBlack80));
        }
        if (client){
            tvMoreLess.setTextColor(ContextCompat.getColor(getContext(),R.color.colorAccentWhite));
        }else{
            tvMoreLess.setTextColor(ContextCompat.getColor(getContext(),R.color.colorAccentBlack));
        }

        tvText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tvText.setTypeface(futuraBook);
        tvText.setText(text);
        tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        tvText.setLongClickable(true);
        // No auto-link mask is set here, so only existing URL-type spans in the text become
        // clickable through this movement method.
        tvText.setMovementMethod(LongLinkMovementMethod.getInstance());
        tvText.setMaxLines(lineCount);
        tvText.setSingleLine(false);
        tvText.setIncludeFontPadding(false);
        // The layout is rechecked after each measure, so toggle visibility follows the wrapped
        // line count at the actual width.
        tvText.setOnMeasureListener(view -> checkEllipsize());
        linearLayout.addView(tvText);

        Typeface futuraBook2 = Utils.getTypeface(getContext(),"futurabook.ttf");
        LayoutParams paramsMore = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 20dp of space between the body and the toggle, converted to pixels.
        paramsMore.topMargin = ConverterHelper.getPxFromDp(tvText.getContext(),20);
        tvMoreLess.setLayoutParams(paramsMore);
        tvMoreLess.setTypeface(futuraBook2);
        tvMoreLess.setText(textMore);
        tvMoreLess.setTextSize(TypedValue.COMPLEX_UNIT_SP,sizeMore);
        // The initial state is maxLines equal to lineCount, so the first click expands; after
        // open() the limit is Integer.MAX_VALUE and the next click collapses.
        tvMoreLess.setOnClickListener(view -> {
            if (tvText != null) {
                if (tvText.getMaxLines() == lineCount) {
                    open();
                } else {
                    close();
                }
            }
        });
        // The toggle stays hidden until checkEllipsize finds overflowing text.
        tvMoreLess.setVisibility(GONE);
        linearLayout.addView(tvMoreLess);

    }

    /**
     * Makes the toggle visible when the layout exceeds lineCount lines, or when it fits but its
     * last line carries an ellipsis; for example, lineCount 6 with 9 laid-out lines shows it. This
     * method never hides the toggle; setText resets it.
     */
    private void checkEllipsize() {
        if (text != null) {
            Layout layoutTxtDesc = tvText.getLayout();
            // Before the first layout pass getLayout returns null, and the check is skipped.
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
     * Expands without a line limit, switches the toggle to the "less" label and drawable, then
     * notifies any listener.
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
     * Returns to lineCount lines and restores the "more" label and drawable for the current
     * palette.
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
     * Collapsing and hiding the toggle before swapping the text makes the next measure re-evaluate
     * overflow for the new content only.
     */
    public void setText(SpannableStringBuilder text) {
        close();
        if (tvMoreLess != null) {
            tvMoreLess.setVisibility(View.GONE);
        }
        if (tvText != null) {
            this.text = text;
            tvText.setText(text);
        }
    }

    /**
     * Stores the label only; the toggle shows it after the next close(), setText or collapse
     * click.
     */
    public void setTextMore(String textMore) {
        this.textMore = textMore;
    }

    public void setTextLess(String textLess) {
        this.textLess = textLess;
    }

    /**
     * Forwards the listener to the inner text view too, because that view is long-clickable and
     * consumes its own touches; the null check covers calls made before the views exist.
     */
    @Override
    public void setOnLongClickListener(@Nullable OnLongClickListener onLongClickListener) {
        if (tvText != null){
            tvText.setOnLongClickListener(onLongClickListener);
        }
        super.setOnLongClickListener(onLongClickListener);
    }

    public WrapTextViewOwn getTextView(){
        return tvText;
    }

    public TextView getMoreView(){
        return this.tvMoreLess;
    }
}
