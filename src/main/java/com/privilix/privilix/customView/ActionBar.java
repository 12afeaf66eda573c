/*
 * Wraps an already inflated toolbar layout and looks up its child views once. Screens use it to
 * set a title, up to three icon actions, a home icon, an exit label, a connection status icon with
 * a pulsing animation, and a search mode. Search mode swaps the title row for a text field whose
 * edits are debounced by 500 ms on handlerSearching before reaching OnSearchChange. isSearchOn
 * caches whether the search row is visible; the status methods read it to keep the indicator
 * hidden while searching, and isSearchBarOn refreshes it. setTyping schedules cancelTyping 3 s
 * later, which restarts the status pulse.
 */
package com.privilix.privilix.customView;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.privilix.privilix.R;
import com.privilix.privilix.helpers.ConverterHelper;
import com.privilix.privilix.helpers.KeyboardHelper;
import com.privilix.privilix.helpers.Utils;

public class ActionBar {

    private TextView tvTitle;
    private ImageView btnFirstAction;
    private ImageView btnSecondAction;
    private ImageView btnThirdAction;
    private TextView tvExit;
    private ImageView ivHome;
    private OnSearchChange onSearchChange;
    private EditText etSearch;
    private ConstraintLayout llTitle;
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * this ActionBar.
     */
    private final Handler handlerSearching = new Handler();
    private LinearLayout llConnectingIndicator;
    private LinearLayout llSearch;
    /**
     * Cached search state; it is set directly by setSearchActionBar and otherwise only refreshed
     * when isSearchBarOn runs, so the status methods see the value from the last refresh.
     */
    private boolean isSearchOn;
    private TextWatcher searchTextWatcher;

    /**
     * Delivers the latest debounced search text; the null check matters because
     * setSearchActionBarOff clears the listener while the text watcher can still post this
     * runnable.
     */
    private final Runnable runnableSearching = new Runnable() {
        @Override
        public void run() {
            if (onSearchChange != null) onSearchChange.onChange(searchingString);
        }
    };
    /**
     * Written by the text watcher just before the runnable is posted, so the runnable always reads
     * the most recent text.
     */
    private String searchingString;
    private TextView tvSearchCancel;
    private ImageView ivSearchClear;
    private final Context context;
    private ImageView ivStatus;
    private ImageView ivStatusAnim;
    private OnTypingChange onTypingChange;
    private final View view;
    /**
     * Not final so setTyping can recreate it if it is ever null.
     */
    private Handler typingHandler = new Handler();
    private final Runnable typingRunnable = this::cancelTyping;

    /**
     * The given view must be the toolbar root holding every id looked up in findViews, and every
     * other method relies on those lookups having run here.
     */
    public ActionBar(View view) {
        this.view = view;
        context = view.getContext();
        findViews();
    }

    private void findViews() {
        tvTitle = view.findViewById(R.id.tv_title);
        btnFirstAction = view.findViewById(R.id.btn_first_action);
        btnSecondAction = view.findViewById(R.id.btn_second_action);
        btnThirdAction = view.findViewById(R.id.btn_third_action);
        ivHome = view.findViewById(R.id.iv_home);
        etSearch = view.findViewById(com.privilix.privilix.R.id.etSearch);
        llConnectingIndicator = view.findViewById(R.id.ll_connecting_indicator);
        ivStatus = view.findViewById(R.id.progress);
        ivStatusAnim = view.findViewById(R.id.progress_anim);
        llSearch = view.findViewById(com.privilix.privilix.R.id.llSearch);
        llTitle = view.findViewById(R.id.llTitle);
        tvSearchCancel = view.findViewById(R.id.tv_search_cancel);
        ivSearchClear = view.findViewById(R.id.iv_search_clear);
        tvExit = view.findViewById(R.id.tv_exit);
    }

    /**
     * While searching, the indicator and title stay hidden so the search row keeps the bar; in
     * both cases the pulse image is hidden, so offline shows only a static icon.
     */
    public void showConnectingOffline() {
        if (!isSearchOn) {
            ivStatus.setImageResource(R.drawable.offline);
            llConnectingIndicator.setVisibility(View.VISIBLE);
        } else {
            llConnectingIndicator.setVisibility(View.GONE);
            llTitle.setVisibility(View.GONE);
        }
        ivStatusAnim.setVisibility(View.GONE);
    }

    /**
     * Unlike the offline case, this starts the pulse animation, but only when the search row is
     * not showing.
     */
    public void showConnectingOnline() {
        if (!isSearchOn) {
            ivStatus.setImageResource(R.drawable.online);
            llConnectingIndicator.setVisibility(View.VISIBLE);
            setAnimationConnecting();
        } else {
            llConnectingIndicator.setVisibility(View.GONE);
            llTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Each call removes any pending typingRunnable and reposts it, so cancelTyping runs 3 s after
     * the most recent call; for example, calls at 0 s and 2 s give one cancelTyping at 5 s.
     * Nothing is scheduled while the search row is visible.
     */
    public void setTyping(OnTypingChange onTypingChange) {
        this.onTypingChange = onTypingChange;
        if (!isSearchBarOn()) {
            if (typingHandler != null) {
                typingHandler.removeCallbacks(typingRunnable);
            } else {
                typingHandler = new Handler();
            }
            typingHandler.postDelayed(typingRunnable, 3_000);
        }
    }

    /**
     * Reports typing as finished and restarts the online pulse, skipped entirely while the search
     * row is visible.
     */
    public void cancelTyping() {
        if (!isSearchBarOn()) {
            if (onTypingChange != null) {
                onTypingChange.onTyping(false);
            }
            setAnimationConnecting();
        }
    }

    private void setAnimationConnecting() {
        ivStatusAnim.setImageResource(R.drawable.online_anim);
        ivStatusAnim.setVisibility(View.VISIBLE);
        addAnimation(ivStatusAnim);
    }

    /**
     * Clearing first stops any running set before the new one is attached, so repeated calls
     * restart the pulse instead of layering animations.
     */
    private void addAnimation(ImageView ivStatusAnim) {
        ivStatusAnim.clearAnimation();
        showImageAnimatorSet(ivStatusAnim);
    }

    /**
     * Builds a pulse: the scale grows from 0 to full size around the view centre over 500 ms and
     * then shrinks back, forever, while the fade from 0.6 to 0 alpha starts 400 ms in and reverses
     * the same way. Passing true shares the set's interpolator with both children.
     */
    private void showImageAnimatorSet(View viewAnim) {
        AnimationSet animationSet = new AnimationSet(true);
        Animation animation = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(500);

        Animation animationAlpha = new AlphaAnimation(0.6f, 0f);
        animationAlpha.setRepeatMode(Animation.REVERSE);
        animationAlpha.setRepeatCount(Animation.INFINITE);
        animationAlpha.setStartOffset(400);
        animationAlpha.setDuration(500);

        animationSet.addAnimation(animation);
        animationSet.addAnimation(animationAlpha);
        // start marks the set to begin on the first frame drawn after setAnimation attaches it.
        animationSet.start();
        viewAnim.setAnimation(animationSet);
    }

    public interface OnSearchDepartChange {
        void onDepartChange(String newString);
    }

    public void hideStatus() {
        llConnectingIndicator.setVisibility(View.GONE);
    }

    public void hideActionBar() {
        view.setVisibility(View.GONE);
    }

    public void showActionBar() {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Also removes any click listener from the title and reapplies the custom font on each call;
     * the String overload below does the same with literal text.
     */
    public void setTitle(int resId) {
        tvTitle.setText(context.getString(resId));
        tvTitle.setOnClickListener(null);
        Typeface custom_font = Utils.getTypeface(context, "futurabook.ttf");
        tvTitle.setTypeface(custom_font);
    }

    public void setTitle(String titleText) {
        tvTitle.setText(titleText);
        tvTitle.setOnClickListener(null);
        Typeface custom_font = Utils.getTypeface(context, "futurabook.ttf");
        tvTitle.setTypeface(custom_font);
    }

    public void setTitleIsVisible() {
        llTitle.setVisibility(View.VISIBLE);
    }

    /**
     * A positive resId shows the icon, while zero or a negative value hides it; the listener is
     * attached in either case. The second and third action setters follow the same rule.
     */
    public void setActionFirstListener(int resId, View.OnClickListener listener) {
        if (resId > 0) {
            btnFirstAction.setVisibility(View.VISIBLE);
            btnFirstAction.setImageResource(resId);
        } else {
            btnFirstAction.setVisibility(View.GONE);
        }
        btnFirstAction.setOnClickListener(listener);
    }

    /**
     * A null listener only hides the label, leaving its previous text and listener in place.
     */
    public void setExitListener(String title, View.OnClickListener listener) {
        if (listener != null) {
            tvExit.setVisibility(View.VISIBLE);
            tvExit.setText(title);
            tvExit.setOnClickListener(listener);
        } else {
            tvExit.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the home icon and all three actions, and gives the title the same 16 dp left padding
     * that setHomeListener uses when there is no home icon.
     */
    public void setAllActionListener() {
        llTitle.setPadding(ConverterHelper.getPxFromDp(context, 16), 0, 0, 0);
        ivHome.setVisibility(View.GONE);
        btnSecondAction.setVisibility(View.GONE);
        btnFirstAction.setVisibility(View.GONE);
        btnThirdAction.setVisibility(View.GONE);
    }

    public void setActionSecondListener(int resId, View.OnClickListener listener) {
        if (resId > 0) {
            btnSecondAction.setVisibility(View.VISIBLE);
            btnSecondAction.setImageResource(resId);
        } else {
            btnSecondAction.setVisibility(View.GONE);
        }
        btnSecondAction.setOnClickListener(listener);
    }

    public void setActionThirdListener(int resId, View.OnClickListener listener) {
        if (resId > 0) {
            btnThirdAction.setVisibility(View.VISIBLE);
            btnThirdAction.setImageResource(resId);
        } else {
            btnThirdAction.setVisibility(View.GONE);
        }
        btnThirdAction.setOnClickListener(listener);
    }

    /**
     * Image and listener are set before the visibility check; a drawableRes of 0 hides the icon
     * and adds 16 dp left padding so the title is not flush with the edge.
     */
    public void setHomeListener(int drawableRes, View.OnClickListener listener) {

        ivHome.setImageResource(drawableRes);
        ivHome.setOnClickListener(listener);

        if (drawableRes == 0) {
            ivHome.setVisibility(View.GONE);
            llTitle.setPadding(ConverterHelper.getPxFromDp(context, 16), 0, 0, 0);
        } else {
            ivHome.setVisibility(View.VISIBLE);
            llTitle.setPadding(0, 0, 0, 0);
        }

    }

    public void setSearchCancelListener(View.OnClickListener listener) {
        tvSearchCancel.setOnClickListener(listener);
    }

    public void setSearchClearListener(View.OnClickListener listener) {
        ivSearchClear.setOnClickListener(listener);
    }

    /**
     * true hides the cancel label (GONE) and false shows it.
     */
    public void setSearchCancelInvisible(boolean is) {
        tvSearchCancel.setVisibility(is ? View.GONE : View.VISIBLE);
    }

    /**
     * Each call removes the previous watcher before adding a new one, so repeated calls never post
     * duplicate callbacks. The field is cleared while no watcher is attached, so the clear does
     * not notify the new listener.
     */
    public void setSearchActionBar(OnSearchChange onSearchBoolean) {
        isSearchOn = true;
        this.onSearchChange = onSearchBoolean;
        llTitle.setVisibility(View.GONE);
        llConnectingIndicator.setVisibility(View.GONE);
        llSearch.setVisibility(View.VISIBLE);
        if (etSearch != null) {
            if (searchTextWatcher != null) {
                etSearch.removeTextChangedListener(searchTextWatcher);
            }
            etSearch.getText().clear();
            searchTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    searchingString = s.toString();
                    handlerSearching.removeCallbacks(runnableSearching);
                    handlerSearching.postDelayed(runnableSearching, 500);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            etSearch.addTextChangedListener(searchTextWatcher);
            etSearch.requestFocus();
        }
        KeyboardHelper.showKeyboard(etSearch, context);
        // Called only to refresh isSearchOn from the search row's visibility.
        isSearchBarOn();
    }

    public interface OnSearchChange {
        void onChange(String str);

        void onLeft();

        void onRight();
    }

    public void setSearchHint(String hint) {
        etSearch.setHint(hint);
    }

    /**
     * While a watcher is attached, this edit goes through the debounce and reaches onChange as an
     * empty string after 500 ms.
     */
    public void clearSearchActionBar() {
        etSearch.setText("");
    }

    /**
     * The empty string is reported first, then the listener is dropped and any queued runnable
     * removed, so an older debounced string cannot arrive after it. The later text clear still
     * posts the runnable, which then finds no listener. The indicator stays hidden until the next
     * showConnecting call.
     */
    public void setSearchActionBarOff() {
        if (onSearchChange != null) {
            onSearchChange.onChange("");
        }
        onSearchChange = null;
        handlerSearching.removeCallbacks(runnableSearching);
        llSearch.setVisibility(View.GONE);
        etSearch.getText().clear();
        llTitle.setVisibility(View.VISIBLE);
        llConnectingIndicator.setVisibility(View.GONE);
        KeyboardHelper.hideKeyboard(view, context);
        isSearchBarOn();
    }

    /**
     * The source of truth is the search row's visibility; this refresh is what keeps isSearchOn in
     * step after the bar is toggled.
     */
    public boolean isSearchBarOn() {
        isSearchOn = llSearch.getVisibility() == View.VISIBLE;
        return isSearchOn;
    }

    /**
     * Bottom edge in pixels relative to the parent, which reads 0 before the first layout.
     */
    public int getBottomPosition() {
        return view.getBottom();
    }

    public void hideBottomView() {
    }

    public interface OnTypingChange {
        void onTyping(boolean isTyping);
    }
}
