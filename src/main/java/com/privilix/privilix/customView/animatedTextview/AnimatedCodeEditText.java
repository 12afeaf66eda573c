/*
 * Phone number entry: a 1×1 EditText receives keystrokes while a full-size text view paints each
 * character itself from animatedCharList. setPhoneCode seeds the list with the country code and
 * clears the hidden field, and each later insert or delete there adds one entry or starts one
 * fading out, with the mask's spaces added or removed beside it. Entries being deleted stay in the
 * list and are still drawn until their animation ends. The listener gets the text at each change
 * and, once every code and mask position is filled, the digits without '+' and spaces. phoneCode
 * must be set before typing, since inputBreakChar and sendCallback read its length.
 */
package com.privilix.privilix.customView.animatedTextview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.privilix.privilix.R;
import com.privilix.privilix.helpers.ConverterHelper;
import com.privilix.privilix.helpers.KeyboardHelper;
import com.privilix.privilix.helpers.Utils;

import java.util.ArrayList;
import java.util.List;

public class AnimatedCodeEditText extends FrameLayout {
    /**
     * Underscores mark digit positions and spaces mark group breaks; only the mask's length and
     * where its spaces fall are used.
     */
    private static final String DEFAULT_MASK = "___ ___ __ __";

    public SubAnimatedEditText subAnimatedEditText;
    private SubAnimatedTextView subAnimatedTextView;

    private AnimatedViewListener animatedViewListener;
    private String phoneCode;
    private String phoneMask;
    /**
     * List order is drawing order: code characters first, then digits with mask spaces between
     * them.
     */
    private final List<AnimatedCharOld> animatedCharList = new ArrayList<>();
    /**
     * Set by setPhoneCode so the hidden field's clearing is not read as a user delete; cleared
     * again after the hidden field's next text change.
     */
    private boolean customInputText = false;
    /**
     * Copy of the text view's paint, keeping its font, size and letter spacing; used both to draw
     * and to measure x positions, so spacing and drawing agree.
     */
    private Paint paint;

    public AnimatedCodeEditText(Context context) {
        super(context);
        initCode();
    }

    public AnimatedCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCode();
    }

    public AnimatedCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCode();
    }

    private void initCode() {
        subAnimatedEditText = new SubAnimatedEditText(getContext());
        subAnimatedEditText.setLayoutParams(new LayoutParams(1, 1));
        // Installs the length filter before any input; the default mask gives 3+3+2+2 = 10
        // characters.
        setPhoneMask(DEFAULT_MASK);
        this.addView(subAnimatedEditText);

        subAnimatedTextView = new SubAnimatedTextView(getContext());
        subAnimatedTextView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        subAnimatedTextView.setTypeface(Utils.getTypeface(getContext(), "dinpromedium.ttf"));
        subAnimatedTextView.setTextColor(ContextCompat.getColor(subAnimatedEditText.getContext(), R.color.colorAccentBlack));
        subAnimatedTextView.setPadding(0, ConverterHelper.getPxFromDp(getContext(), 20), ConverterHelper.getPxFromDp(getContext(), 20), 0);
        subAnimatedTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        subAnimatedTextView.setLetterSpacing(1.4f);
        this.addView(subAnimatedTextView);

        // Copied after the font, size and spacing are set, so the copy carries them.
        paint = new Paint(subAnimatedTextView.getPaint());
        paint.setColor(ContextCompat.getColor(subAnimatedEditText.getContext(), R.color.colorAccentBlack));
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
        customInputText = true;
        // A null code still sets the flag but leaves the list untouched.
        if (phoneCode != null) {
            fillAnimatedCharList(phoneCode);
        }
    }

    public void setPhoneMask(String phoneMask) {
        this.phoneMask = phoneMask;
        // Caps the hidden field at the mask length without spaces and '+'.
        subAnimatedEditText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(getCleanText(phoneMask).length())
        });
    }

    public void setInputType(int type) {
        subAnimatedEditText.setInputType(type);
    }

    public void openKeyboard(Context context) {
        subAnimatedEditText.requestFocus();
        KeyboardHelper.showKeyboard(subAnimatedEditText, context);
    }

    public void setAnimatedViewListener(AnimatedViewListener listener) {
        this.animatedViewListener = listener;
    }

    private void onTextChanged(boolean inserted, boolean removed) {
        // Only the hidden field's last character is used, so each change adds at most one entry.
        int lastCharPosition = getLastCharPosition(subAnimatedEditText);
        CharSequence cs = (inserted ? getLastChar(subAnimatedEditText, lastCharPosition) : null);

        if (cs != null) {
            inputChar(subAnimatedTextView, cs);
        } else if (removed) {
            removeChar(subAnimatedTextView);
        }
    }

    private void inputChar(TextView view, CharSequence charSequence) {
        // The new character takes the slot of the first entry still fading out, or goes at the
        // end. destroy cancels that animation, whose end callback removes the old entry before the
        // new one is inserted at the same index.
        int index = animatedCharList.size();
        for (int i = 0; i < animatedCharList.size(); i++) {
            AnimatedCharOld animatedCharOld = animatedCharList.get(i);
            if (animatedCharOld.isDeleting()) {
                index = i;
                break;
            }
        }

        destroyAnimatedCharByPosition(index);
        AnimatedCharOld animatedCharOld = new AnimatedCharOld(charSequence, getContext());
        animatedCharOld.startInsertAnimate(view);
        animatedCharList.add(index, animatedCharOld);

        inputBreakChar(view, index);

        if (animatedViewListener != null) {
            // Text of the whole list, including entries still fading out.
            animatedViewListener.onTextChanged(getPreviousText(animatedCharList.size()), true);
        }
        sendCallback();
    }

    private void inputBreakChar(TextView view, int index) {
        // Position within the mask, counted after the code. Example: with "+7" and "+7123" listed,
        // the next digit goes at index 5, and mask index 3 is a space; the space is inserted at 5
        // and pushes the digit to 6, giving "+7123 4".
        int i = index - phoneCode.length();
        if (phoneMask.length() > i && phoneMask.charAt(i) == ' ') {
            AnimatedCharOld animatedSpace = new AnimatedCharOld(" ", getContext());
            animatedSpace.startInsertAnimate(view);
            animatedCharList.add(index, animatedSpace);
        }
    }

    private void removeChar(TextView view) {
        // Searches from the end for the last entry not already fading, so repeated deletes walk
        // left while earlier ones still animate.
        for (int i = animatedCharList.size() - 1; i >= 0; i--) {
            AnimatedCharOld animatedCharOld = animatedCharList.get(i);
            if (!animatedCharOld.isDeleting()) {
                animatedCharOld.startDeleteAnimate(view, animatedChar -> {
                    animatedCharList.remove(animatedChar);
                });

                // Example: deleting '4' at index 6 in "+7123 4" checks index 5, which is mask
                // index 3, a space, so the space fades too.
                removeBreakChar(view, i);

                if (animatedViewListener != null) {
                    // Text before the removed entry; a space at i-1 that has just started fading
                    // is still included.
                    String curText = getPreviousText(i);
                    animatedViewListener.onTextChanged(curText, false);
                }
                break;
            }
        }
    }

    private void removeBreakChar(TextView view, int index) {
        int i = index - 1;
        int i2 = i - phoneCode.length();
        if (i2 >= 0 && phoneMask.length() > i2 && phoneMask.charAt(i2) == ' ') {
            AnimatedCharOld animatedCharOld = animatedCharList.get(i);
            animatedCharOld.startDeleteAnimate(view, animatedChar -> {
                animatedCharList.remove(animatedChar);
            });
        }
    }

    private void destroyAnimatedCharByPosition(int index) {
        if (animatedCharList.size() > index) {
            AnimatedCharOld animatedCharOld = animatedCharList.get(index);
            animatedCharOld.destroy();
        }
    }

    /**
     * Fires when the list holds the code plus every mask position, with '+' and spaces dropped.
     * For example, "+7" with the default mask makes 15 entries and reports "7" plus the 10 digits.
     * Characters still fading out are not counted or reported.
     */
    private void sendCallback() {
        // For "+7" and the default mask this is 2 + 13 = 15.
        int maxCodeLength = phoneCode.length() + phoneMask.length();
        int activeCount = 0;
        for (AnimatedCharOld animatedCharOld : animatedCharList) {
            if (!animatedCharOld.isDeleting()) {
                activeCount++;
            }
        }
        if (maxCodeLength == activeCount) {
            StringBuilder builder = new StringBuilder();
            for (AnimatedCharOld animatedCharOld : animatedCharList) {
                if (!(animatedCharOld.isDeleting()
                        || animatedCharOld.getCharacter().equals("+")
                        || animatedCharOld.getCharacter().equals(" "))) {
                    builder.append(animatedCharOld.getCharacter());
                }
            }
            if (animatedViewListener != null) {
                animatedViewListener.onViewFilled(builder.toString());
            }
        }
    }

    private void fillAnimatedCharList(String s) {
        // Replaces the whole list with one animated entry per character of s, then clears the
        // hidden field so typed digits count from zero.
        destroyAnimatedCharList();
        for (int i = 0; i < s.length(); i++) {
            CharSequence cs = s.subSequence(i, i + 1);
            AnimatedCharOld animatedCharOld = new AnimatedCharOld(cs, getContext());
            animatedCharOld.startInsertAnimate(subAnimatedTextView);
            animatedCharList.add(animatedCharOld);
        }
        clearViews();
    }

    private void destroyAnimatedCharList() {
        // Iterates a copy, because cancelling a deleting entry runs its end callback, which
        // removes it from animatedCharList.
        for (AnimatedCharOld animatedCharOld : new ArrayList<>(animatedCharList)) {
            animatedCharOld.destroy();
        }
        animatedCharList.clear();
    }

    private class SubAnimatedTextView extends AppCompatTextView {
        public SubAnimatedTextView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // super.onDraw is not called, so the view's own text is never painted; each entry is
            // drawn at the measured width of the entries before it, on the first line's baseline.
            for (int i = 0; i < animatedCharList.size(); i++) {
                AnimatedCharOld animatedCharOld = animatedCharList.get(i);
                float offsetX = getDrawX(SubAnimatedTextView.this, i);
                float offsetY = getLineBounds(0, null);
                animatedCharOld.draw(canvas, offsetX, offsetY, paint);
            }
        }
    }

    public class SubAnimatedEditText extends AppCompatEditText {
        public SubAnimatedEditText(Context context) {
            super(context);
        }

        @Override
        protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
            super.onTextChanged(text, start, lengthBefore, lengthAfter);
            if (!customInputText) {
                // Growth counts as an insert and shrinkage as a removal; an equal-length change is
                // neither.
                AnimatedCodeEditText.this.onTextChanged(lengthAfter > lengthBefore, lengthAfter < lengthBefore);
            }
            customInputText = false;
        }
    }

    /**
     * Example: for index 2 with entries "+7", x is the left compound padding plus the measured
     * width of "+7".
     */
    private float getDrawX(TextView textView, int index) {
        float offsetCursor = textView.getCompoundPaddingLeft();
        String text = getPreviousText(index);
        return offsetCursor + paint.measureText(text);
    }

    private int getLastCharPosition(TextView textView) {
        int lastPosition = -1;
        // Returns -1 for an empty field; getLastChar is reached only after an insert, when the
        // field is non-empty.
        if (textView != null && textView.getText().length() > 0) {
            lastPosition = textView.getText().length() - 1;
        }
        return lastPosition;
    }

    private CharSequence getLastChar(TextView textView, int lastPosition) {
        return textView.getText().subSequence(lastPosition, lastPosition + 1);
    }

    /**
     * Index must not exceed the list size; an empty list gives "".
     */
    private String getPreviousText(int index) {
        if (animatedCharList.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < index; i++) {
                CharSequence animatedCharacter = animatedCharList.get(i).getCharacter();
                builder.append(animatedCharacter);
            }
            return builder.toString();
        }
        return "";
    }

    /**
     * Includes entries still fading out, as well as '+' and spaces.
     */
    public String getAllText() {
        if (animatedCharList.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < animatedCharList.size(); i++) {
                CharSequence animatedCharacter = animatedCharList.get(i).getCharacter();
                builder.append(animatedCharacter);
            }
            return builder.toString();
        }
        return "";
    }

    private String getCleanText(String text) {
        if (text == null) return "";
        String cleanPhone = text.replaceAll(" ", "");
        cleanPhone = cleanPhone.replaceAll("\\+", "");
        return cleanPhone;
    }

    private void clearViews() {
        subAnimatedEditText.setText("");
    }

    /**
     * Notified by AnimatedCharOld when its delete animation ends, including when destroy cancels
     * it.
     */
    public interface AnimatedListener {
        void animationEnd(AnimatedCharOld animatedCharOld);
    }

    public interface AnimatedViewListener {
        void onTextChanged(String text, Boolean insert);

        void onViewFilled(String codeWithoutCode);
    }
}
