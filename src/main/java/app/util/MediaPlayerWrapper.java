/*
 * Plays a local video file on a SurfaceHolder with Android's MediaPlayer, building a new player
 * for each play request. playAt releases any current player and prepares the new one
 * asynchronously; its prepared listener starts playback and applies the pending seek, and the
 * caller's completion listener gets end-of-playback events. setDisplay must come before playAt for
 * the surface to reach the next player.
 */
package app.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;

import app.minerix.Minerix;

import java.io.File;

public class MediaPlayerWrapper {
    public final String TAG = "SystemMediaPlayer";
    public MediaPlayer player;
    public Context context;
    public MediaPlayer.OnCompletionListener completionListener;
    public SurfaceHolder surfaceHolder;
    public boolean playing = false;
    /**
     * Start offset in milliseconds for the current request, applied once prepared; 0 means from
     * the beginning.
     */
    public int seekPosition;

    public MediaPlayerWrapper(Context context, MediaPlayer.OnCompletionListener listener) {
        this.context = context;
        this.completionListener = listener;
    }

    public MediaPlayer getPlayer() {
        return player;
    }


    public void play(String path) {
        playAt(path, 0);
    }

    public void playAt(String path, int seekTime) {
        seekPosition = seekTime;
        File file = new File(path);
        // A missing file is logged and reported, and any current player keeps running.
        if (!file.exists()) {
            Minerix.recordUrlEncodedError("SystemMediaPlayer::play::video no exists");
            SdkLog.error(TAG, "视频文件路径错误");
            return;
        }

        // The old player is stopped and released before a new one is made, so at most one is held.
        stop();
        playing = true;
        try {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(file.getAbsolutePath());
            player.setDisplay(surfaceHolder);
            player.prepareAsync();
            setupListeners();
        } catch (Exception e) {
            Minerix.recordUrlEncodedError("SystemMediaPlayer::play::" + Log.getStackTraceString(e));
            Minerix.recordEvent("12029");
            e.printStackTrace();
        }
    }

    public void setDisplay(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
    }

    public void seekTo(int positon) {
        if (player != null) {
            player.seekTo(positon);
        }
    }

    public final void setupListeners() {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Starts, then seeks: playAt(path, 5000) begins at 0 and jumps to 5000 ms, and the
                // seek-complete listener calls start again after any seek.
                player.start();
                if (seekPosition != 0) {
                    seekTo(seekPosition);
                }

            }
        });
        player.setOnCompletionListener(completionListener);
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false leaves the error unhandled, so MediaPlayer goes on to call the
                // completion listener.
                return false;
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                player.start();
            }
        });
    }

    public void stop() {
        if (player != null) {
            playing = false;
            try {
                player.stop();
            } catch (IllegalStateException e) {
                SdkLog.error(TAG, Log.getStackTraceString(e));
            }
            player.release();
            player = null;
        }
    }

}
