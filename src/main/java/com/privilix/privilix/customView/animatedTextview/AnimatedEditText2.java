/*
 * Centered, letter-spaced phone input: a hidden 1x1 EditText receives keys, and a TextView draws
 * one AnimatedChar2 glyph per character from animatedCharList. Typing either appends a glyph,
 * preceded by a space glyph where the mask has one, or, while glyphs are still deleting,
 * overwrites the last deleting non-space glyph in place. Backspace deletes the first live glyph
 * after the phone code, plus the space glyph after it when the mask puts one there. The
 * customInputText flag keeps programmatic setText calls out of this path. setPhoneCode must run
 * before typing, because insert and delete offsets use phoneCode's length.
 */
package com.privilix.privilix.customView.animatedTextview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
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

public class AnimatedEditText2 extends FrameLayout {

    /**
     * Owns focus and the keyboard. Its text holds the typed characters, while the code and break
     * spaces exist only in animatedCharList.
     */
    public SubAnimatedEditText subAnimatedEditText;
    private SubAnimatedTextView subAnimatedTextView;
    /**
     * Glyphs in display order: code, then digits and break spaces. Deleting glyphs stay until
     * their callback removes them, and they still count toward sendCallback's length.
     */
    private final List<AnimatedChar2> animatedCharList = new ArrayList<>();
    private Paint paint;

    private AnimatedViewListener animatedViewListener;

    /**
     * When true, the hidden field's next onTextChanged is ignored and the flag is cleared, so
     * setText calls made here do not animate.
     */
    private boolean customInputText = false;

    private String phoneCode;
    private String phoneMask;

    /**
     * Only its length and the positions of its spaces are read. The spaces place break glyphs, and
     * the 10 other slots set the input limit.
     */
    private static final String DEFAULT_MASK = "___ ___ __ __";

    public AnimatedEditText2(@NonNull Context context) {
        super(context);
        init();
    }

    public AnimatedEditText2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimatedEditText2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
        subAnimatedTextView.setTextColor(Color.parseColor("#eaeaea"));
        subAnimatedTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        subAnimatedTextView.setPadding(0, ConverterHelper.getPxFromDp(getContext(), 20), 0, ConverterHelper.getPxFromDp(getContext(), 20));
        subAnimatedTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        // Set before the paint is copied, so measureText in getDrawX includes the 1.4em spacing
        // along with the typeface and size.
        subAnimatedTextView.setLetterSpacing(1.4f);
        addView(subAnimatedTextView);

        paint = new Paint(subAnimatedTextView.getPaint());
        paint.setColor(Color.parseColor("#eaeaea"));
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
        // Covers the clearing setText at the end of fillAnimatedCharList, so it is not read as a
        // deletion. A null code keeps the current glyphs.
        customInputText = true;
        if (phoneCode != null) {
            fillAnimatedCharList(phoneCode);
        }
    }

    public void setPhoneMask(String phoneMask) {
        this.phoneMask = phoneMask;
        // The limit is the mask without spaces or '+': 13 - 3 = 10 for the default mask.
        subAnimatedEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getCleanText(phoneMask).length())});
    }

    public void setPhoneNumber(String phone) {
        String clearPhoneCode = getCleanText(phoneCode);
        // Strips the code's digits from the front when present, so "79991234567" with code "+7"
        // becomes "9991234567".
        if (phone.startsWith(clearPhoneCode)) {
            phone = phone.substring(clearPhoneCode.length());
        }

        StringBuilder inputPhoneBuilder = new StringBuilder();
        inputPhoneBuilder.append(phoneCode).append(phone);
        // Ascending inserts shift the later text, so mask index i lands at code length + i, giving
        // "+7999 123 45 67".
        for (int i = 0; i < phoneMask.length(); i++) {
            if (phoneMask.charAt(i) == ' ') {
                inputPhoneBuilder.insert(phoneCode.length() + i, " ");
            }
        }

        customInputText = true;
        fillAnimatedCharList(inputPhoneBuilder.toString());
        // Set again because the clear inside fillAnimatedCharList consumes the flag. This keeps
        // setText(phone) from being replayed as typing.
        customInputText = true;
        subAnimatedEditText.setText(phone);
        // Cursor at the end keeps each newly typed character last, which onTextChanged reads.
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
                // A growing length is an insert and a shrinking one a delete. An equal-length
                // replacement does nothing.
                AnimatedEditText2.this.onTextChanged(lengthAfter > lengthBefore, lengthAfter < lengthBefore);
            }
            // Cleared on every change, so one true value suppresses exactly one callback.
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
                AnimatedChar2 animatedChar = animatedCharList.get(i);
                float drawX = getDrawX(this, i);
                animatedChar.draw(canvas, drawX, getLineBounds(0, null), paint);
            }
        }

    }

    private void onTextChanged(boolean inserted, boolean removed) {
        int lastCharPosition = getLastCharPosition(subAnimatedEditText);
        // The typed character is taken as the hidden field's last character.
        CharSequence chars = inserted ? getLastChar(subAnimatedEditText, lastCharPosition) : null;

        if (chars != null) {
            inputChar(subAnimatedTextView, chars);
        } else if (removed) {
            removeChar(subAnimatedTextView);
        }
    }

    private void inputChar(TextView textView, @NonNull CharSequence chars) {
        // Starts at the end of the list. The first scan only asks whether any glyph is still
        // deleting.
        int animatedPosition = animatedCharList.size();
        boolean isCanReplace = false;
        for (int i = animatedCharList.size() - 1; i >= 0; i--) {
            AnimatedChar2 animatedChar = animatedCharList.get(i);
            if (animatedChar.isDeleting()) {
                isCanReplace = true;
                break;
            }
        }

        if (isCanReplace) {
            // Replace mode: the last deleting glyph that is not a space gets the new digit. With
            // code "+7" and "+7999 123", one backspace starts deleting the '9' at index 2, and
            // typing '5' overwrites index 2, giving "+7599 123".
            for (int i = animatedCharList.size() - 1 ; i >= 0; i--) {
                AnimatedChar2 animatedChar = animatedCharList.get(i);
                if (animatedChar.isDeleting()) {
                    if (!animatedChar.getCharacter().toString().equals(" ")) {
                        animatedPosition = i;
                        break;
                    }
                }
            }
            // If only deleting spaces were found, the digit is appended at the end instead.
            if (animatedPosition == animatedCharList.size()) {
                isCanReplace = false;
            }

            for (int i = 0; i < animatedCharList.size(); i++) {
                AnimatedChar2 animatedChar = animatedCharList.get(i);
                if (animatedChar.isDeleting()) {
                }
            }

        } else {
            // With no glyph deleting, this scan finds nothing and the digit goes at the end.
            for (int i = 0; i < animatedCharList.size(); i++) {
                AnimatedChar2 animatedChar = animatedCharList.get(i);
                if (animatedChar.isDeleting()) {
                    animatedPosition = i;
                    break;
                }
            }
        }

        // In replace mode this destroys the deleting glyph that set is about to overwrite. At the
        // end of the list it does nothing.
        destroyAnimatedCharByPosition(animatedPosition);
        AnimatedChar2 animatedChar = new AnimatedChar2(chars);
        animatedChar.startInsertAnimate(textView);
        // Append mode inserts. Replace mode overwrites, so the list length stays the same, and no
        // space glyph is added, since inputBreakChar only adds one when isCanReplace is false.
        if (!isCanReplace) {
            animatedCharList.add(animatedPosition, animatedChar);
        } else {
            animatedCharList.set(animatedPosition, animatedChar);
            inputBreakChar(textView, animatedPosition + 2 , isCanReplace);
        }

        // In append mode, a space glyph inserted at the same index lands before the new digit.
        inputBreakChar(textView, animatedPosition, isCanReplace);

        if (animatedViewListener != null) {
            // The full displayed text, deleting glyphs included. The listener is only told about
            // inserts.
            String previousText = getPreviousText(animatedCharList.size());

            animatedViewListener.onTextChanged(previousText);
        }
        sendCallback();
    }

    private void inputBreakChar(TextView textView, int animatedPosition, boolean isCanReplace) {
        // Append mode maps a glyph index to a mask index by subtracting the code length. Index 5
        // after "+7999" is mask index 3, a space, so a space glyph goes in before the digit.
        int maskPosition = isCanReplace ? animatedPosition -1 : animatedPosition - phoneCode.length();
        if(isCanReplace) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < animatedCharList.size(); i++) {
                AnimatedChar2 animatedChar = animatedCharList.get(i);
                builder.append(animatedChar.getCharacter());
                if (animatedChar.isDeleting()) {
                }
            }
        }
        if (!isCanReplace && phoneMask.length() > maskPosition && phoneMask.charAt(maskPosition) == ' ') {
            AnimatedChar2 animatedChar = new AnimatedChar2(" ");

            animatedChar.startInsertAnimate(textView);

            if (!isCanReplace) {
                animatedCharList.add(animatedPosition, animatedChar);
            } else {
                animatedCharList.set(maskPosition, animatedChar);
            }
        }
    }

    private void removeChar(TextView textView) {
        // The scan starts after the phone code, so backspace never deletes code glyphs, and it
        // picks the first glyph not already deleting. With "+7999 123", the first backspace takes
        // the '9' at index 2 and the next takes index 3.
        int animatedPosition = phoneCode.length();

        for (int i = animatedPosition; i < animatedCharList.size(); i++) {
            AnimatedChar2 animatedChar = animatedCharList.get(i);
            if (!animatedChar.isDeleting()) {
                // Hands animatedCharList::remove as the callback that takes the glyph out of the
                // list.
                animatedChar.startDeleteAnimate(textView, animatedCharList::remove);
                removeBreakChar(textView, i);
                break;
            }
        }

        for (int i = 0; i < animatedCharList.size(); i++) {
            AnimatedChar2 animatedChar = animatedCharList.get(i);
            if (animatedChar.isDeleting()) {
            }
        }
    }

    private void removeBreakChar(TextView textView, int animatedPosition) {
        // Looks at the glyph after the deleted one. Deleting index 4 of "+7999 123" with code "+7"
        // gives mask index 3, a space, so the space at 5 starts deleting as well.
        int nextPosition = animatedPosition + 1;
        int maskPosition = nextPosition - phoneCode.length();

        if (maskPosition >= 0 && phoneMask.length() > maskPosition && phoneMask.charAt(maskPosition) == ' ') {
            AnimatedChar2 animatedChar = animatedCharList.get(nextPosition);
            animatedChar.startDeleteAnimate(textView, animatedCharList::remove);
        }
    }

    private void destroyAnimatedCharByPosition(int position) {
        // Out-of-range positions, such as the end of the list, are skipped.
        if (animatedCharList.size() > position) {
            animatedCharList.get(position).destroy();
        }
    }

    private void sendCallback() {
        // Counts every glyph, including those still deleting, against code plus mask length, for
        // example 2 + 13 = 15 for "+7" and the default mask. The reported string drops '+' and
        // spaces, so "+7999 123 45 67" gives "79991234567".
        int length = phoneCode.length() + phoneMask.length();
        if (length == animatedCharList.size()) {
            StringBuilder builder = new StringBuilder();
            for (AnimatedChar2 animatedChar : animatedCharList) {
                if (!animatedChar.getCharacter().equals("+") && !animatedChar.getCharacter().equals(" ")) {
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
            AnimatedChar2 animatedChar = new AnimatedChar2(chars);
            animatedChar.startInsertAnimate(subAnimatedTextView);
            animatedCharList.add(animatedChar);
        }
        clearViews();
    }

    private void destroyAnimatedCharList() {
        // Iterates over a copy, so any list change that destroy() makes cannot disturb the loop.
        // clear() drops the rest.
        for (AnimatedChar2 animatedChar : new ArrayList<>(animatedCharList)) {
            animatedChar.destroy();
        }
        animatedCharList.clear();
    }

    private float getDrawX(TextView textView, int animatedPosition) {
        String previousText = getPreviousText(animatedPosition);
        // The x position is the left compound padding plus the width of all earlier glyphs'
        // characters.
        float measureText = paint.measureText(previousText);
        float leftOffset = textView.getCompoundPaddingLeft();

        return leftOffset + measureText;
    }

    /**
     * Returns the index of the field's last character, so onTextChanged animates the last typed
     * character. Returns -1 when the field is empty.
     */
    private int getLastCharPosition(TextView textView) {
        if (textView != null && textView.getText().length() > 0) {
            return textView.getText().length() - 1;
        } else {
            return -1;
        }
    }

    private CharSequence getLastChar(TextView textView, int lastPosition) {
        return textView.getText().subSequence(lastPosition, lastPosition + 1);
    }

    private String getPreviousText(int animatedPosition) {
        // Concatenates the characters of the first animatedPosition glyphs, deleting ones
        // included. An empty list gives "".
        if (animatedCharList.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < animatedPosition; i++) {
                AnimatedChar2 animatedChar3 = animatedCharList.get(i);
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
                AnimatedChar2 animatedChar3 = animatedCharList.get(i);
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
            // strips nothing.
            return text.replaceAll(" ", "")
                    .replaceAll("\\+", "");
        }
    }

    private void clearViews() {
        // Callers set customInputText first, so this clear is not read as a deletion.
        subAnimatedEditText.setText("");
    }

    public interface AnimatedListener {
        void animationEnd(AnimatedChar2 animatedChar);
    }

    /**
     * onTextChanged gets the full text after each insert. onViewFilled gets the digit string when
     * the glyph count reaches code plus mask length.
     */
    public interface AnimatedViewListener {
        void onTextChanged(String previousText);

        void onViewFilled(String phoneNumber);
    }

}
