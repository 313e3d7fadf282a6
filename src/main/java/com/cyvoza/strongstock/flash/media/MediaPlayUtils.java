/*
 * Keeps one lazily created MediaPlayer in a static field that every caller shares. playNetAudio
 * resets it, points it at the URL and prepares it asynchronously; playback starts in the prepared
 * callback, before the caller's own prepared listener runs. stopPlay stops and resets without
 * releasing, so the same player is reused next time. A failure during setup shows a toast instead
 * of throwing.
 */
package com.cyvoza.strongstock.flash.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.Toast;

import java.io.IOException;

/**
 * The one player of the flashes' voice readings: playNetAudio streams a reading from its URL,
 * stopPlay ends it.
 */
public class MediaPlayUtils {
    /**
     * Null until instance is first called; after that it stays set for the life of the process.
     */
    public static MediaPlayer mediaPlayer;

    public static MediaPlayer instance(Context context) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        return mediaPlayer;
    }

    public static void playNetAudio(Context context, String url, MediaPlayer.OnBufferingUpdateListener bufferingListener,
                                    MediaPlayer.OnPreparedListener preparedListener,
                                    MediaPlayer.OnCompletionListener completionListener) {
        MediaPlayer player = instance(context);
        try {
            // reset returns the player to the idle state, which setDataSource requires after the
            // player has already played something.
            player.reset();
            player.setDataSource(url);
            player.setOnBufferingUpdateListener(bufferingListener);
            // The wrapper starts playback first, so the caller's listener always receives a player
            // that is already playing; preparedListener is called without a null check.
            player.setOnPreparedListener(mp -> {
                mp.start();
                preparedListener.onPrepared(mp);
            });
            player.setOnCompletionListener(completionListener);
            // prepareAsync returns at once, so errors that happen while buffering later do not
            // reach this catch.
            player.prepareAsync();
        } catch (IOException | IllegalStateException | IllegalArgumentException e) {
            e.printStackTrace();
            Toast.makeText(context, "播放失败", Toast.LENGTH_SHORT).show();
        }
    }

    public static void stopPlay() {
        if (mediaPlayer != null) {
            try {
                // stop throws IllegalStateException if the player never got as far as preparing;
                // reset follows in either case to return it to idle.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // not started
            }
            mediaPlayer.reset();
        }
    }
}
