package com.cyroria.helper;

import android.content.Context;
import android.media.MediaPlayer;

import com.cyroria.clueme.R;

/**
 * One shared player serves both the theme music and the countdown beep. Stop, pause and resume act
 * on whichever was created last; creating one releases the one before.
 */
public class AudioPlay {

    public static MediaPlayer gameMediaPlayer;
    public static boolean isplayingAudio = false;
    public static int length = 0;

    /**
     * To play game theme music
     */
    public static void playGameTheme(Context c) {
        releaseLastPlayer();
        // Every call creates a new player and replaces the field.
        gameMediaPlayer = MediaPlayer.create(c, R.raw.game_theme);
        if (!gameMediaPlayer.isPlaying()) {
            isplayingAudio = true;
            gameMediaPlayer.setLooping(true);
            gameMediaPlayer.start();
        }
    }

    /**
     * Lets go of the player that the field holds, so none plays on out of reach.
     */
    private static void releaseLastPlayer() {
        if (gameMediaPlayer != null) {
            gameMediaPlayer.release();
        }
    }

    /**
     * To stop background music
     */
    public static void stopGameTheme() {
        // Stop, pause and resume need a play method to have run first, because the field starts
        // null.
        isplayingAudio = false;
        gameMediaPlayer.stop();
    }

    /**
     * To pause background music
     */
    public static void pauseGameTheme() {
        gameMediaPlayer.pause();
        // The saved position lets resumeGameTheme continue where playback paused.
        length = gameMediaPlayer.getCurrentPosition();

    }

    /**
     * To resume background music
     */
    public static void resumeGameTheme() {
        gameMediaPlayer.seekTo(length);
        gameMediaPlayer.start();
    }

    /**
     * To play timer beep
     */
    public static void playLastTenSeconds(Context c) {
        releaseLastPlayer();
        gameMediaPlayer = MediaPlayer.create(c, R.raw.countdown_10_1_final);
        if (!gameMediaPlayer.isPlaying()) {
            isplayingAudio = true;
            // The countdown plays once, unlike the looping theme.
            gameMediaPlayer.setLooping(false);
            gameMediaPlayer.start();
        }
    }

    /**
     * To stop timer beep
     */
    public static void stopLastTenSeconds() {
        isplayingAudio = false;
        gameMediaPlayer.stop();
    }
}
