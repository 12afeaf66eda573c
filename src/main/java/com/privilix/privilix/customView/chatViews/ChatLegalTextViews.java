/*
 * Builds chat message rows entirely in code, with no XML: an outgoing text row, an incoming text
 * row, and file, audio and media bubbles that callers create separately and add into those rows.
 * Every method is static and creates fresh views on each call, so nothing is shared between rows.
 * Callers keep no references; they find children later by the fixed resource ids set here
 * (ll_content, rl_content, ll_files_content, tv_sign, iv_play, wave and others). The client and
 * operator variants differ only by a boolean that picks gravity, balloon drawable and tint colors.
 * The audio controls, wave and video overlay start GONE, so binding code must make them visible.
 */
package com.privilix.privilix.customView.chatViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.privilix.privilix.R;
import com.privilix.privilix.customView.appViews.MainViews;
import com.privilix.privilix.helpers.ConverterHelper;

import rm.com.audiowave.AudioWaveView;

/**
 * Stateless factory. Every member is static, so no instance is ever needed. The order of the
 * addView calls fixes the on-screen order of the children.
 */
public class ChatLegalTextViews {


    /**
     * Outgoing row: a vertical root holds the getMessageDateItem view above a right-aligned
     * horizontal ll_content row. That row holds a vertical column (the text wrapper over the
     * getLayoutDate view) followed by the getNotDeliveredImage view, which therefore sits to the
     * right of the bubble.
     */
    @SuppressLint("RtlHardcoded")
    public static LinearLayout getTextOutViewHolder(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 6dp above and below separates consecutive rows in the list.
        linearLayoutParams.topMargin = ConverterHelper.getPxFromDp(context, 6);
        linearLayoutParams.bottomMargin = ConverterHelper.getPxFromDp(context, 6);
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams layoutContent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutContent.gravity = Gravity.RIGHT;
        // The asymmetric margins push content to the right and cap its width. On a 360dp-wide
        // parent the row gets at most 360 − 64 − 11.3 ≈ 284.7dp.
        layoutContent.rightMargin = ConverterHelper.getPxFromDp(context, 11.3f);
        layoutContent.leftMargin = ConverterHelper.getPxFromDp(context, 64);
        LinearLayout layout = new LinearLayout(context);
        layout.setId(R.id.ll_content);
        layout.setGravity(Gravity.RIGHT);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(layoutContent);

        LinearLayout.LayoutParams layoutContentChild = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // WRAP_CONTENT width with RIGHT gravity keeps the column hugging its content against the
        // right edge instead of stretching across the row.
        layoutContentChild.gravity = Gravity.RIGHT;

        LinearLayout containerLayout = new LinearLayout(context);
        containerLayout.setGravity(Gravity.RIGHT);
        containerLayout.setOrientation(LinearLayout.VERTICAL);
        containerLayout.setLayoutParams(layoutContentChild);
        containerLayout.addView(getLayoutText(context));
        containerLayout.addView(ChatMainViews.getLayoutDate(context));
        layout.addView(containerLayout);
        // Added after the column, so in this horizontal row it lands to the right of the bubble
        // and date.
        layout.addView(ChatMainViews.getNotDeliveredImage(context));

        // Added first, so the date item is stacked above the message in the vertical root.
        linearLayout.addView(ChatMainViews.getMessageDateItem(context));
        linearLayout.addView(layout);
        return linearLayout;
    }

    /**
     * Incoming row: the date item, then the operator text wrapper, then a horizontal ll_content
     * strip holding the avatar and the getDateInText view. Unlike the outgoing row, the avatar and
     * date strip sits below the bubble rather than beside it.
     */
    public static LinearLayout getTextInViewHolder(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.topMargin = ConverterHelper.getPxFromDp(context, 6);
        linearLayoutParams.bottomMargin = ConverterHelper.getPxFromDp(context, 6);
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams layoutContentAvatar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutContentAvatar.gravity = Gravity.CENTER_VERTICAL;
        // 5dp gap between the bubble above and the avatar strip.
        layoutContentAvatar.topMargin = ConverterHelper.getPxFromDp(context, 5);
        LinearLayout layoutContent = new LinearLayout(context);
        // This reuses the ll_content id of the outgoing row, so the same lookup works on either
        // kind of row.
        layoutContent.setId(R.id.ll_content);
        layoutContent.setOrientation(LinearLayout.HORIZONTAL);
        layoutContent.setLayoutParams(layoutContentAvatar);

        layoutContent.addView(ChatMainViews.getAvatarImage(context));
        layoutContent.addView(ChatMainViews.getDateInText(context));
        linearLayout.addView(ChatMainViews.getMessageDateItem(context));
        linearLayout.addView(getLayoutTextOperator(context));
        linearLayout.addView(layoutContent);

        return linearLayout;
    }


    /**
     * Client text wrapper (id rl_content, right gravity, vertical): an empty ll_files_content
     * container on top, then the getMoreViewLegalText view drawn on the client sent balloon.
     * Callers add attachment bubbles into the empty container.
     */
    @SuppressLint("RtlHardcoded")
    private static LinearLayout getLayoutText(Context context) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout relativeLayout = new LinearLayout(context);
        relativeLayout.setId(R.id.rl_content);
        relativeLayout.setGravity(Gravity.RIGHT);
        relativeLayout.setOrientation(LinearLayout.VERTICAL);
        relativeLayout.setLayoutParams(layoutParams);
        relativeLayout.addView(getLayoutContent(context, true));
        relativeLayout.addView(ChatMainViews.getMoreViewLegalText(context, true, R.drawable.balloon_bg_message_client_sended));
        return relativeLayout;
    }

    /**
     * Operator mirror of getLayoutText. It uses LEFT gravity and 11.3dp left / 61dp right margins,
     * matching the outgoing row's 64 / 11.3 split from the other side, and the plain operator
     * balloon.
     */
    @SuppressLint("RtlHardcoded")
    private static LinearLayout getLayoutTextOperator(Context context) {
            LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            relativeParams.leftMargin = ConverterHelper.getPxFromDp(context, 11.3f);
            relativeParams.rightMargin  = ConverterHelper.getPxFromDp(context, 61);
            LinearLayout relativeLayout = new LinearLayout(context);
            relativeLayout.setId(R.id.rl_content);
            relativeLayout.setGravity(Gravity.LEFT);
            relativeLayout.setOrientation(LinearLayout.VERTICAL);
            relativeLayout.setLayoutParams(relativeParams);
            relativeLayout.addView(getLayoutContent(context, false));
            relativeLayout.addView(ChatMainViews.getMoreViewLegalText(context, false, R.drawable.balloon_bg_message_operator));
            return relativeLayout;
    }

    /**
     * Returns an empty vertical container with id ll_files_content. isClient chooses RIGHT or LEFT
     * gravity so children added later line up on the same side as their bubble.
     */
    @SuppressLint("RtlHardcoded")
    private static LinearLayout getLayoutContent(Context context, boolean isClient) {
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setId(R.id.ll_files_content);
        linearLayout.setGravity(isClient ? Gravity.RIGHT : Gravity.LEFT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(linearParams);
        return linearLayout;
    }

    /**
     * The client wrappers fix the sent-balloon drawable, white accent text and right alignment.
     * Each call returns a new bubble, so any number can be stacked into one ll_files_content.
     */
    public static LinearLayout addClientContentFile(Context context) {
        return getLayoutContentFile(context, R.drawable.balloon_bg_message_client_sended, true);
    }

    public static LinearLayout addClientAudioFile(Context context) {
        return getLayoutAudio(context, R.drawable.balloon_bg_message_client_sended, R.color.colorAccentWhite, true);
    }

    /**
     * Media has no client/operator split: the same 220dp bubble is built for either side.
     */
    public static LinearLayout addClientContentMedia(Context context) {
        return getLayoutMediaContent(context);
    }

    /**
     * Operator file and audio bubbles use the legal operator balloon, not the
     * balloon_bg_message_operator used by the operator text wrapper.
     */
    public static LinearLayout addOperatorContentFile(Context context) {
        return getLayoutContentFile(context, R.drawable.balloon_bg_legal_message_operator, false);
    }

    public static LinearLayout addOperatorAudioFile(Context context) {
        return getLayoutAudio(context, R.drawable.balloon_bg_legal_message_operator, R.color.colorAccentBlack, false);
    }

    /**
     * File bubble: a horizontal row with the document icon, then a vertical column of name and
     * size. It has 7.5dp padding on all sides, and an 8dp bottom margin spaces stacked
     * attachments.
     */
    private static LinearLayout getLayoutContentFile(Context context, int resourceId, boolean isClient) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = ConverterHelper.getPxFromDp(context, 8);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setId(R.id.ll_content_file);
        linearLayout.setBackgroundResource(resourceId);
        linearLayout.setPadding(ConverterHelper.getPxFromDp(context, 7.5f),
                ConverterHelper.getPxFromDp(context, 7.5f),
                ConverterHelper.getPxFromDp(context, 7.5f),
                ConverterHelper.getPxFromDp(context, 7.5f));
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.addView(getFileIcon(context, isClient));
        linearLayout.addView(getLayoutSignFile(context, isClient));
        return linearLayout;
    }

    private static ImageView getFileIcon(Context context, boolean isClient) {
        ImageView imageView = MainViews.getImageView(context,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT),
                R.id.iv_icon_content, R.drawable.icon_reply_doc, 1, Gravity.RIGHT, 1, 1);
        // Only the client icon is tinted white; the operator icon keeps the drawable's own colors.
        if (isClient) imageView.setColorFilter(ContextCompat.getColor(context, R.color.colorAccentWhite));
        return imageView;
    }

    @SuppressLint("RtlHardcoded")
    private static LinearLayout getLayoutSignFile(Context context, boolean isClient) {
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.addView(getFileSign(context, isClient));
        linearLayout.addView(getFileSizeSign(context, isClient));
        return linearLayout;
    }

    @SuppressLint("RtlHardcoded")
    private static TextView getFileSign(Context context, boolean isClient) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ConverterHelper.getPxFromDp(context, 6);
        return MainViews.getTextView(context, layoutParams, R.id.tv_sign, 16f,
                isClient ? R.color.colorAccentWhite : R.color.colorBlack, false, 0f,
                Gravity.LEFT, Gravity.LEFT, false, -1, "dinpromedium.otf", false);
    }

    @SuppressLint("RtlHardcoded")
    private static TextView getFileSizeSign(Context context, boolean isClient) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ConverterHelper.getPxFromDp(context, 6);
        return MainViews.getTextView(context, layoutParams, R.id.tv_sign_size, 16f,
                isClient ? R.color.colorAccentWhite50 : R.color.colorBlack50, false, 0f,
                Gravity.LEFT, Gravity.LEFT, false, -1, "dinpromedium.otf", false);
    }

    /**
     * Both the wrapper and the inner FrameLayout are fixed at 220dp wide. Because a FrameLayout
     * draws later children on top, the play icon added second is centered over the image.
     */
    private static LinearLayout getLayoutMediaContent(Context context) {
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ConverterHelper.getPxFromDp(context, 220), LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.bottomMargin = ConverterHelper.getPxFromDp(context, 8);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(linearLayoutParams);

        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ConverterHelper.getPxFromDp(context, 220), LinearLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundResource(R.drawable.balloon_bg_media);
        frameLayout.setLayoutParams(frameLayoutParams);
        frameLayout.addView(getMediaImage(context));
        frameLayout.addView(getMediaImagePlay(context));
        linearLayout.addView(frameLayout);
        return linearLayout;
    }

    @SuppressLint("RtlHardcoded")
    private static ImageView getMediaImage(Context context) {
        // Width fills the 220dp frame while height starts at 0. Any other height comes from
        // getMediaImageView, which also receives the 1.52f value.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        layoutParams.gravity = Gravity.CENTER;
        return MainViews.getMediaImageView(context, R.id.iv_content, layoutParams, R.drawable.balloon_bg_media, 1.52f);
    }

    @SuppressLint("RtlHardcoded")
    private static ImageView getMediaImagePlay(Context context) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        ImageView imageView = new ImageView(context);
        imageView.setId(R.id.iv_video);
        imageView.setImageResource(R.drawable.chat_play_video);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Starts GONE; binding code has to make it visible when the play overlay should show.
        imageView.setVisibility(View.GONE);
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }


    /**
     * Audio bubble whose children, in order, are play, pause, progress bar, wave and text. Only
     * the text starts visible, so a fresh bubble shows the chat_audio_empty string until binding
     * code toggles the others. isRight picks the side, e.g. true gives layout gravity RIGHT |
     * CENTER_VERTICAL.
     */
    @SuppressLint("RtlHardcoded")
    private static LinearLayout getLayoutAudio(Context context, int resourceId, int colorId, boolean isRight) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = (isRight ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL;
        layoutParams.bottomMargin = ConverterHelper.getPxFromDp(context, 8);
        LinearLayout linearLayout = new LinearLayout(context);
        // This is the same rl_content id as the text wrapper, so a lookup by that id should start
        // from the bubble's own parent, not from the row root.
        linearLayout.setId(R.id.rl_content);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setBackgroundResource(resourceId);
        linearLayout.setPadding(ConverterHelper.getPxFromDp(context, 7.5f), ConverterHelper.getPxFromDp(context, 7.5f),
                ConverterHelper.getPxFromDp(context, 7.5f), ConverterHelper.getPxFromDp(context, 7.5f));
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.addView(getPlayAudioImage(context, isRight));
        linearLayout.addView(getStopAudioImage(context, isRight));
        linearLayout.addView(getProgressBarAudio(context));
        linearLayout.addView(getAudioWave(context, isRight));
        linearLayout.addView(getContentText(context, colorId));
        return linearLayout;
    }

    private static ImageView getPlayAudioImage(Context context, boolean isRight) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ImageView imageView = new ImageView(context);
        imageView.setId(com.privilix.privilix.R.id.iv_play);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setVisibility(View.GONE);
        // Client and operator each get their own drawable. Only the operator one is tinted black;
        // the client drawable is used as is.
        imageView.setImageResource(isRight ? R.drawable.chat_play_arrow_client : R.drawable.chat_play_arrow_operator);
        if (!isRight) imageView.setColorFilter(ContextCompat.getColor(context, R.color.colorBlack));
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    private static ImageView getStopAudioImage(Context context, boolean isRight) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 2dp top margin nudges only the pause icon, not the play icon.
        layoutParams.topMargin = ConverterHelper.getPxFromDp(context, 2);
        ImageView imageView = new ImageView(context);
        imageView.setId(R.id.iv_stop);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setVisibility(View.GONE);
        imageView.setImageResource(isRight ? R.drawable.chat_pause_client : R.drawable.chat_pause_operator);
        if (!isRight) imageView.setColorFilter(ContextCompat.getColor(context, R.color.colorBlack));
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    private static ProgressBar getProgressBarAudio(Context context) {
        // A 100 × 12dp progress bar, 16dp from the previous child and vertically centered. It is
        // built with the plain ProgressBar(Context) constructor and starts GONE.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ConverterHelper.getPxFromDp(context, 100),
                ConverterHelper.getPxFromDp(context, 12));
        layoutParams.leftMargin = ConverterHelper.getPxFromDp(context, 16);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setId(R.id.pb_play_audio);
        progressBar.setVisibility(View.GONE);
        progressBar.setLayoutParams(layoutParams);
        return progressBar;
    }

    private static AudioWaveView getAudioWave(Context context, boolean isRight) {
        // The 150 × 16dp wave is 1dp taller than the 15dp chunk height set below, so full chunks
        // fit. A 1dp chunk plus 1dp spacing leaves room for 75 chunks across 150dp.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ConverterHelper.getPxFromDp(context, 150),
                ConverterHelper.getPxFromDp(context, 16));
        layoutParams.leftMargin = ConverterHelper.getPxFromDp(context, 5);
        AudioWaveView audioWaveView = new AudioWaveView(context);
        audioWaveView.setId(R.id.wave);
        audioWaveView.setChunkHeight(ConverterHelper.getPxFromDp(context, 15));
        audioWaveView.setChunkRadius(ConverterHelper.getPxFromDp(context, 1));
        audioWaveView.setChunkSpacing(ConverterHelper.getPxFromDp(context, 1));
        audioWaveView.setChunkWidth(ConverterHelper.getPxFromDp(context, 1));
        audioWaveView.setMinChunkHeight(ConverterHelper.getPxFromDp(context, 2));
        audioWaveView.setExpansionAnimated(true);
        // Progress starts at 0 so a newly built wave shows nothing as played.
        audioWaveView.setProgress(0f);
        // White on the client bubble, black on the operator one, matching the text colors used
        // elsewhere.
        audioWaveView.setWaveColor(ContextCompat.getColor(context, isRight ? R.color.colorAccentWhite : R.color.colorBlack));
        audioWaveView.setVisibility(View.GONE);
        audioWaveView.setLayoutParams(layoutParams);
        return audioWaveView;
    }

    /**
     * Status/label text (tv_content) initialized from R.string.chat_audio_empty. colorId comes
     * from the add* wrappers: colorAccentWhite for the client, colorAccentBlack for the operator.
     */
    private static TextView getContentText(Context context, int colorId) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.leftMargin = ConverterHelper.getPxFromDp(context, 6);
        return MainViews.getTextView(context, layoutParams, R.id.tv_content, 16f, colorId,
                false, 0f, -1, -1, false, R.string.chat_audio_empty, "dinpromedium.otf", false);
    }

}
