package com.privilix.privilix.customView;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.util.Objects;

/**
 * Plays one voice message of the chat; it starts as soon as prepareAsync finishes. The static
 * fields tell the message rows which message plays, its length and the played part (all in ms);
 * the rows poll them. They are cleared when playback ends or the player is released.
 */
public class AudioMediaPlayer extends MediaPlayer {

    private static final int UPDATE_PASSED_DELAY = 100;

    public static String playingAudioMessageId;
    public static long playingAudioDuration;
    public static long playingAudioPassed;

    private final String messageId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable updatePassed = new Runnable() {
        @Override
        public void run() {
            playingAudioPassed = getCurrentPosition();
            handler.postDelayed(this, UPDATE_PASSED_DELAY);
        }
    };

    public AudioMediaPlayer(String messageId) {
        this.messageId = messageId;
        setOnPreparedListener(mp -> {
            playingAudioMessageId = messageId;
            playingAudioDuration = getDuration();
            playingAudioPassed = 0;
            start();
            handler.post(updatePassed);
        });
        setOnCompletionListener(mp -> clearPlaying());
    }

    /**
     * Pauses a playing message and resumes a paused one.
     */
    public void toggle() {
        if (isPlaying()) {
            pause();
        } else {
            start();
        }
    }

    @Override
    public void release() {
        clearPlaying();
        super.release();
    }

    private void clearPlaying() {
        handler.removeCallbacks(updatePassed);
        if (Objects.equals(messageId, playingAudioMessageId)) {
            playingAudioMessageId = null;
            playingAudioDuration = 0;
            playingAudioPassed = 0;
        }
    }
}
