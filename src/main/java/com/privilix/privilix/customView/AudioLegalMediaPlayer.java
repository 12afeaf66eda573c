package com.privilix.privilix.customView;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays one voice message of the legal or medicine chat; it starts as soon as prepareAsync
 * finishes. The static fields tell the message rows which message plays (-1: none), its length
 * and the played part (in ms); the rows poll them. They are cleared when playback ends or the
 * player is released.
 */
public class AudioLegalMediaPlayer extends MediaPlayer {

    private static final int UPDATE_PASSED_DELAY = 100;

    public static int playingAudioMessageId = -1;
    public static long playingAudioDuration;
    public static long playingAudioPassed;

    private final int messageId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable updatePassed = new Runnable() {
        @Override
        public void run() {
            playingAudioPassed = getCurrentPosition();
            handler.postDelayed(this, UPDATE_PASSED_DELAY);
        }
    };

    public AudioLegalMediaPlayer(int messageId) {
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
        if (messageId == playingAudioMessageId) {
            playingAudioMessageId = -1;
            playingAudioDuration = 0;
            playingAudioPassed = 0;
        }
    }
}
