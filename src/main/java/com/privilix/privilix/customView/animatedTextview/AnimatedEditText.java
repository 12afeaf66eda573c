/*
 * Phone-number input whose keys go into a hidden 1x1 EditText, while a full-size TextView on top
 * draws one animated AnimatedChar glyph per character from animatedCharList. The glyph list starts
 * with the phone code. Each keystroke reaches onTextChanged, which either appends a glyph through
 * inputChar (adding a mask space glyph before it where the mask has one) or starts deleting the
 * last live glyph through removeChar. The customInputText flag keeps programmatic setText calls
 * out of that path. The listener hears each change and, through sendCallback, gets the digit
 * string once code plus mask length is reached. setPhoneCode must run before typing, because the
 * break-glyph logic reads phoneCode's length.
 */
package com.privilix.privilix.customView.animatedTextview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.privilix.privilix.helpers.ConverterHelper;
import com.privilix.privilix.helpers.KeyboardHelper;
import com.privilix.privilix.helpers.Utils;

import java.util.ArrayList;
import java.util.List;

public class AnimatedEditText extends FrameLayout {

    /**
     * Owns focus and the keyboard. Its text holds the typed characters, while the code and mask
     * spaces exist only in animatedCharList.
     */
    public SubAnimatedEditText subAnimatedEditText;
    private SubAnimatedTextView subAnimatedTextView;
    /**
     * Glyphs in display order: code characters, then digits with break spaces between them. A
     * glyph whose delete animation is running stays here until its callback removes it, so
     * inputChar reuses its slot and sendCallback skips it.
     */
    private final List<AnimatedChar> animatedCharList = new ArrayList<>();
    private Paint paint;

    private AnimatedViewListener animatedViewListener;

    /**
     * When true, the hidden field's next onTextChanged is ignored and the flag is cleared, so
     * setText calls made here neither animate nor notify the listener.
     */
    private boolean customInputText = false;

    private String phoneCode;
    private String phoneMask;

    /**
     * Only its length and the positions of its spaces are read. The spaces mark where break glyphs
     * go, and the 10 non-space slots set the input length limit.
     */
    private static final String DEFAULT_MASK = "___ ___ __ __";

    public AnimatedEditText(@NonNull Context context) {
        super(context);
        init();
    }

    public AnimatedEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimatedEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    private void init() {

        // Hidden 1x1 input field that receives the keyboard input
        subAnimatedEditText = new SubAnimatedEditText(getContext());
        subAnimatedEditText.setLayoutParams(new LayoutParams(1, 1));
        // Must run after the field exists, because it installs the length filter on it.
        setPhoneMask(DEFAULT_MASK);
        addView(subAnimatedEditText);

        subAnimatedTextView = new SubAnimatedTextView(getContext());
        subAnimatedTextView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        subAnimatedTextView.setTypeface(Utils.getTypeface(getContext(), "dinpromedium.ttf"));
        subAnimatedTextView.setTextColor(Color.parseColor("#323E47"));
        subAnimatedTextView.setPadding(0, ConverterHelper.getPxFromDp(getContext(), 20), 0, ConverterHelper.getPxFromDp(getContext(), 8));
        subAnimatedTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        addView(subAnimatedTextView);

        // Copied after the typeface and the 32sp size are set, so measureText in getDrawX uses the
        // same metrics as the text view.
        paint = new Paint(subAnimatedTextView.getPaint());
        paint.setColor(Color.parseColor("#323E47"));
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
        // Covers the clearing setText that fillAnimatedCharList ends with, so it is not read as a
        // deletion. A null code leaves the current glyphs in place.
        customInputText = true;
        if (phoneCode != null) {
            fillAnimatedCharList(phoneCode);
        }
    }

    public void setPhoneMask(String phoneMask) {
        this.phoneMask = phoneMask;
        // The limit is the mask without spaces or '+'. The default mask gives 13 - 3 = 10
        // characters.
        subAnimatedEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getCleanText(phoneMask).length())});
    }

    public void setPhoneNumber(String phone) {
        // Drops the code's digits from the front of phone when they are there: "79991234567" with
        // code "+7" becomes "9991234567". A phone without that prefix is used as is.
        String clearPhoneCode = getCleanText(phoneCode);
        if (phone.startsWith(clearPhoneCode)) {
            phone = phone.substring(clearPhoneCode.length());
        }

        StringBuilder inputPhoneBuilder = new StringBuilder();
        inputPhoneBuilder.append(phoneCode).append(phone);
        // Spaces are inserted in ascending mask order, and each insert shifts the text after it,
        // so mask index i lands at code length + i. "+79991234567" becomes "+7999 123 45 67" after
        // inserts at 5, 9 and 12.
        for (int i = 0; i < phoneMask.length(); i++) {
            if (phoneMask.charAt(i) == ' ') {
                inputPhoneBuilder.insert(phoneCode.length() + i, " ");
            }
        }

        customInputText = true;
        fillAnimatedCharList(inputPhoneBuilder.toString());
        // Set again because the clear inside fillAnimatedCharList consumes the flag. This one
        // keeps setText(phone) from being replayed as typing.
        customInputText = true;
        subAnimatedEditText.setText(phone);
        // Keeps the cursor at the end, so the next typed character is the field's last one, which
        // onTextChanged relies on.
        subAnimatedEditText.setSelection(subAnimatedEditText.length());
    }

    public void setInputType(int type) {
        subAnimatedEditText.setInputType(type);
    }

    public void openKeyboard(Context context){
        subAnimatedEditText.requestFocus();
        KeyboardHelper.showKeyboard(subAnimatedEditText,context);
    }

    public void setAnimatedViewListener(AnimatedViewListener listener) {
        animatedViewListener = listener;
    }

    public class SubAnimatedEditText extends AppCompatEditText {

        public SubAnimatedEditText(Context context) {
            super(context);
        }

        @Override
        protected void onTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter) {
            super.onTextChanged(s, start, lengthBefore, lengthAfter);

            if (!customInputText) {
                // A growing length counts as an insert and a shrinking one as a delete. An
                // equal-length replacement triggers neither.
                AnimatedEditText.this.onTextChanged(lengthAfter > lengthBefore, lengthAfter < lengthBefore);
            }
            // Cleared on every change, so one customInputText = true suppresses exactly one
            // callback.
            customInputText = false;
        }

    }

    private class SubAnimatedTextView extends AppCompatTextView {

        public SubAnimatedTextView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (int i = 0; i < animatedCharList.size(); i++) {
                AnimatedChar animatedChar = animatedCharList.get(i);
                float drawX = getDrawX(this, i);
                animatedChar.draw(canvas, drawX, getLineBounds(0, null), paint);
            }
        }

    }

    /**
     * The typed character is read as the last character of the hidden field. When both flags are
     * set, insert wins.
     */
    private void onTextChanged(boolean inserted, boolean removed) {
        int lastCharPosition = getLastCharPosition(subAnimatedEditText);
        CharSequence chars = inserted ? getLastChar(subAnimatedEditText, lastCharPosition) : null;

        if (chars != null) {
            inputChar(subAnimatedTextView, chars);
        } else if (removed) {
            removeChar(subAnimatedTextView);
        }
    }

    private void inputChar(TextView textView, @NonNull CharSequence chars) {
        // The new glyph takes the slot of the first glyph still deleting, after destroy is called
        // on it, or goes at the end when none is deleting.
        int animatedPosition = animatedCharList.size();
        for (int i = 0; i < animatedCharList.size(); i++) {
            AnimatedChar animatedChar = animatedCharList.get(i);
            if (animatedChar.isDeleting()) {
                animatedPosition = i;
                break;
            }
        }

        destroyAnimatedCharByPosition(animatedPosition);
        AnimatedChar animatedChar = new AnimatedChar(chars,getContext());
        animatedChar.startInsertAnimate(textView);
        animatedCharList.add(animatedPosition, animatedChar);
        // Runs after the digit is added, so a break glyph inserted at the same index ends up
        // before it.
        inputBreakChar(textView, animatedPosition);

        if (animatedViewListener != null) {
            // Passing the full size yields the whole displayed text, deleting glyphs included.
            String previousText = getPreviousText(animatedCharList.size());

            animatedViewListener.onTextChanged(previousText, true);
        }
        sendCallback();
    }

    private void inputBreakChar(TextView textView, int animatedPosition) {
        // The mask index is the glyph index minus the code length. With code "+7" and glyphs
        // "+7999", the next digit has index 5 and mask index 3, which is a space, so the list
        // becomes "+7999 " followed by the digit. Mask index 0 never adds a space.
        if (phoneMask.length() > animatedPosition - phoneCode.length()) {
            if (animatedPosition - phoneCode.length() > 0 && phoneMask.charAt(animatedPosition - phoneCode.length()) == ' ') {
                AnimatedChar animatedChar = new AnimatedChar(" ",getContext());

                animatedChar.startInsertAnimate(textView);
                animatedCharList.add(animatedPosition, animatedChar);
            }
        }
    }

    private void removeChar(TextView textView) {
        // Walks from the end to the last glyph not already deleting, so repeated backspaces during
        // running animations each take the next glyph. The walk goes down to index 0, code glyphs
        // included.
        for (int i = animatedCharList.size() - 1 ; i >= 0; i--) {
            AnimatedChar animatedChar = animatedCharList.get(i);
            if (!animatedChar.isDeleting()) {
                // Hands animatedCharList::remove as the callback that takes the glyph out of the
                // list.
                animatedChar.startDeleteAnimate(textView, animatedCharList::remove);
                removeBreakChar(textView, i);
                if (animatedViewListener != null) {
                    // The listener gets the text before the removed glyph, with flag false.
                    String previousText = getPreviousText(i);
                    animatedViewListener.onTextChanged(previousText, false);
                }
                break;
            }
        }
    }

    private void removeBreakChar(TextView textView, int animatedPosition) {
        // Checks the glyph just before the deleted one and deletes it too if its mask slot is a
        // space. Deleting index 6 of "+7999 1" with code "+7" gives mask index 3, so the space at
        // 5 also goes.
        if (animatedPosition - 1 - phoneCode.length() >= 0 && phoneMask.length() > animatedPosition - 1 - phoneCode.length()) {
            if (phoneMask.charAt(animatedPosition - 1 - phoneCode.length()) == ' ') {
                AnimatedChar animatedChar = animatedCharList.get(animatedPosition - 1);
                animatedChar.startDeleteAnimate(textView, animatedCharList::remove);
            }
        }
    }

    private void destroyAnimatedCharByPosition(int position) {
        // Out-of-range positions, such as the end of the list, are skipped.
        if (animatedCharList.size() > position) {
            animatedCharList.get(position).destroy();
        }
    }

    /**
     * When the size equals the code length plus the mask length, fires onViewFilled with digits
     * only, dropping '+' and spaces. "+7999 123 45 67" (15 glyphs) gives "79991234567". Glyphs
     * still deleting are not counted or reported.
     */
    private void sendCallback() {
        int length = phoneCode.length() + phoneMask.length();
        int activeCount = 0;
        for (AnimatedChar animatedChar : animatedCharList) {
            if (!animatedChar.isDeleting()) {
                activeCount++;
            }
        }
        if (length == activeCount) {
            StringBuilder builder = new StringBuilder();
            for (AnimatedChar animatedChar : animatedCharList) {
                if (!animatedChar.isDeleting() && !animatedChar.getCharacter().equals("+") && !animatedChar.getCharacter().equals(" ")) {
                    builder.append(animatedChar.getCharacter());
                }
            }
            if (animatedViewListener != null) {
                animatedViewListener.onViewFilled(builder.toString());
            }
        }
    }

    private void fillAnimatedCharList(String phoneNumber) {
        // Replaces every glyph with one per character of phoneNumber, each starting its insert
        // animation, then empties the hidden field.
        destroyAnimatedCharList();

        for (int i = 0; i < phoneNumber.length(); i++) {
            CharSequence chars = phoneNumber.subSequence(i, i + 1);
            AnimatedChar animatedChar = new AnimatedChar(chars,getContext());
            animatedChar.startInsertAnimate(subAnimatedTextView);
            animatedCharList.add(animatedChar);
        }
        clearViews();
    }

    private void destroyAnimatedCharList() {
        // Iterates over a copy, so any list change that destroy() makes cannot disturb the loop.
        // clear() then drops whatever is left.
        for (AnimatedChar animatedChar : new ArrayList<>(animatedCharList)) {
            animatedChar.destroy();
        }
        animatedCharList.clear();
    }

    private float getDrawX(TextView textView, int animatedPosition) {
        String previousText = getPreviousText(animatedPosition);
        // The x position is the left padding plus the width of all earlier glyphs' characters.
        float measureText = paint.measureText(previousText);
        float leftOffset = textView.getCompoundPaddingLeft();

        return leftOffset + measureText;
    }

    private int getLastCharPosition(TextView textView) {
        // Returns -1 for a null or empty field.
        if (textView != null && textView.getText().length() > 0) {
            return textView.getText().length() -1;
        } else {
            return -1;
        }
    }

    private CharSequence getLastChar(TextView textView, int lastPosition) {
        return textView.getText().subSequence(lastPosition, lastPosition + 1);
    }

    private String getPreviousText(int animatedPosition) {
        // Concatenates the characters of the first animatedPosition glyphs, deleting ones
        // included. An empty list gives "" whatever the count.
        if (animatedCharList.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < animatedPosition; i++) {
                AnimatedChar animatedChar3 = animatedCharList.get(i);
                builder.append(animatedChar3.getCharacter());
            }
            return builder.toString();
        } else {
            return "";
        }
    }

    /**
     * The whole displayed text, including code, spaces and glyphs still deleting.
     */
    public String getAllText(){
        if (animatedCharList.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < animatedCharList.size(); i++) {
                AnimatedChar animatedChar3 = animatedCharList.get(i);
                builder.append(animatedChar3.getCharacter());
            }
            return builder.toString();
        } else {
            return "";
        }
    }

    private String getCleanText(String text) {
        if (text == null) {
            return "";
        } else {
            // replaceAll takes a regex, hence the escaped '+'. Null gives "", so an unset code
            // strips nothing from a number.
            return text.replaceAll(" ", "")
                    .replaceAll("\\+", "");
        }
    }

    private void clearViews() {
        // Both callers set customInputText first, so this clear is not read as a deletion.
        subAnimatedEditText.setText("");
    }

    public interface AnimatedListener {
        void animationEnd(AnimatedChar animatedChar);
    }

    /**
     * onTextChanged gets the full text with flag true after an insert, or the text before the
     * removed glyph with flag false. onViewFilled gets the digits once every slot is filled.
     */
    public interface AnimatedViewListener {
        void onTextChanged(String previousText, Boolean flag);

        void onViewFilled(String phoneNumber);
    }

}
