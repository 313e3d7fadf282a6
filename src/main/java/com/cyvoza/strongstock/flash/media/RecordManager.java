/*
 * Records a voice reading to one AMR-NB file in the app's cache, which every new recording
 * overwrites, and plays it back, holding at most one MediaRecorder and one MediaPlayer at a time.
 * onRecording stops any playback and starts recording; stopRecord finishes it and marks the file
 * as usable; startPlayAudio plays it, and pause, continue and stop control playback. The recorded
 * flag decides whether playback starts and whether getRecordFile returns the file, and each step
 * reports a state constant to the optional listener.
 */
package com.cyvoza.strongstock.flash.media;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice reading to a file in the app's cache and plays it back, reporting each step to
 * the RecordStatusListener: 1 recording, 2 recorded, 3 playing, 4 paused, 5 playing again, 6 played
 * to the end (or stopped).
 */
public class RecordManager {
    public static final int RECORDING = 1;
    public static final int RECORDED = 2;
    public static final int PLAYING = 3;
    public static final int PAUSED = 4;
    public static final int RESUMED = 5;
    public static final int PLAY_END = 6;

    public interface RecordStatusListener {
        void recoredState(int state);
    }

    /**
     * A fixed path, so each new recording replaces the previous one.
     */
    private final File file;
    private MediaRecorder recorder;
    private MediaPlayer player;
    /**
     * True only after a successful stop; cleared when a new recording starts or the file is
     * deleted.
     */
    private boolean recorded;
    private RecordStatusListener listener;

    public RecordManager(Context context, Dialog dialog) {
        // The file is only named here; it is not created until recording starts.
        file = new File(context.getCacheDir(), "flash_voice.amr");
    }

    public void setRecordStatusListener(RecordStatusListener listener) {
        this.listener = listener;
    }

    public void onRecording() {
        // Stopping playback first may send PLAY_END to the listener before RECORDING.
        stopPlayAudio();
        releaseRecorder();
        recorded = false;
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, output format, encoder, output file,
            // prepare, start; any other order throws IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            notify(RECORDING);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // On failure the recorder is released, RECORDING is not sent, and recorded stays
            // false, so the file cannot be played or returned.
            releaseRecorder();
        }
    }

    public void stopRecord() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
            recorded = true;
        } catch (RuntimeException e) {
            // stopped before any sound was taken
            file.delete();
        }
        // The recorder is released whether stop succeeded or not, so a later onRecording always
        // starts with a fresh one.
        releaseRecorder();
        // RECORDED is sent only after a stop that produced a usable file.
        if (recorded) {
            notify(RECORDED);
        }
    }

    public void startPlayAudio() {
        // Does nothing until a recording has finished successfully.
        if (!recorded) {
            return;
        }
        stopPlayAudio();
        player = new MediaPlayer();
        try {
            player.setDataSource(file.getAbsolutePath());
            // Reaching the end releases the player and sends PLAY_END, so a natural end and a
            // manual stop look the same to the listener.
            player.setOnCompletionListener(mp -> stopPlayAudio());
            player.prepare();
            player.start();
            notify(PLAYING);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // On setup failure the player is released and PLAYING is not sent.
            player.release();
            player = null;
        }
    }

    public void pausePlayAudio() {
        // Pauses only while actually playing, so a second pause sends nothing.
        if (player != null && player.isPlaying()) {
            player.pause();
            notify(PAUSED);
        }
    }

    public void continueAudio() {
        if (player != null) {
            // RESUMED is sent whenever a player exists, whether or not it was paused.
            player.start();
            notify(RESUMED);
        }
    }

    public void stopPlayAudio() {
        if (player != null) {
            // Released rather than stopped, so every playback creates a new player; PLAY_END is
            // sent only if there was one.
            player.release();
            player = null;
            notify(PLAY_END);
        }
    }

    public void deleteFile() {
        // Sends no state, and clearing the flag makes startPlayAudio and getRecordFile ignore any
        // old file.
        releaseRecorder();
        recorded = false;
        file.delete();
    }

    /**
     * The recording, or null when there is none to send.
     */
    public File getRecordFile() {
        // Requires both a successful recording and the file still existing on disk.
        return recorded && file.exists() ? file : null;
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    private void notify(int state) {
        if (listener != null) {
            listener.recoredState(state);
        }
    }
}
