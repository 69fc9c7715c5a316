// Stand-in for the RTMP SDK's native player: opens the stream's connection, reports first frame, errors, stop and release to its listener on the main thread, and plays nothing.
package com.privilin.hmcp.rtmp.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.privilin.hmcp.widgets.AbsIjkVideoView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;

import app.callback.PlayerErrorListener;
import app.cloud.ResolutionInfo2;
import app.cloud2.WsMessageSenderHolder;
import tv.privilin.ijk.media.player.IMediaPlayer;
import tv.privilin.ijk.media.player.IjkMediaPlayer;

public class RtmpPlayer {
    // Player states, as getPlayerState reports them.
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_STOPPED = 4;
    // Error codes passed to PlayerErrorListener.onError, as Android's and ijkplayer's MEDIA_ERROR_UNKNOWN / MEDIA_ERROR_IO.
    private static final int MEDIA_ERROR_UNKNOWN = 1;
    private static final int MEDIA_ERROR_IO = -1004;
    private static final int CONNECT_TIMEOUT_MS = 5000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AbsIjkVideoView videoView;
    private final HashMap<String, String> options = new HashMap<>();
    private RtmpRenderView renderView;
    private IjkMediaPlayer mediaPlayer;
    private PlayerErrorListener listener;
    private volatile int state = STATE_IDLE;
    private volatile Socket connection;
    // Bumped by every start and stop, so a connection attempt that finishes late is dropped.
    private volatile int generation;
    private String playPath;
    private int renderType;
    private boolean muted;

    public RtmpPlayer(Context context, AbsIjkVideoView videoView, WsMessageSenderHolder request) {
        this.videoView = videoView;
    }

    // Creates the render view beneath the video view's other children, and the media player.
    public void init(Context context) {
        renderView = new RtmpRenderView(context);
        mediaPlayer = new IjkMediaPlayer();
        if (videoView != null) {
            videoView.addView(renderView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
    }

    public void setListener(PlayerErrorListener listener) {
        this.listener = listener;
    }

    public void setOptions(HashMap<String, String> params) {
        if (params != null) {
            options.putAll(params);
        }
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    public void setMute(boolean mute) {
        muted = mute;
    }

    // The play path is the stream url with the stream key as its last segment.
    public void convertVideoAndAudioPathSync(String streamUrl, String streamKey) {
        if (TextUtils.isEmpty(streamKey) || streamUrl == null) {
            playPath = streamUrl;
        } else {
            playPath = streamUrl.endsWith("/") ? streamUrl + streamKey : streamUrl + "/" + streamKey;
        }
    }

    // Same conversion off the main thread; onConverted runs on the main thread afterwards.
    public void convertVideoAndAudioPathAsync(final String streamUrl, final String streamKey, final Runnable onConverted) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                convertVideoAndAudioPathSync(streamUrl, streamKey);
                if (onConverted != null) {
                    mainHandler.post(onConverted);
                }
            }
        }, "RtmpPathConvert").start();
    }

    /**
     * Opens the stream's connection (host and port of the play path; rtmp defaults to 1935) off the main thread. On
     * success the player is prepared and playing and the listener gets onFirstFrameArrival; otherwise onError.
     */
    public void startPlay() {
        closeConnection();
        final int myGeneration = ++generation;
        state = STATE_PREPARING;
        final Uri uri = TextUtils.isEmpty(playPath) ? null : Uri.parse(playPath);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket socket = null;
                try {
                    if (uri == null || TextUtils.isEmpty(uri.getHost())) {
                        throw new IOException("no stream address: " + playPath);
                    }
                    socket = new Socket();
                    socket.connect(new InetSocketAddress(uri.getHost(), portOf(uri)), CONNECT_TIMEOUT_MS);
                } catch (IOException e) {
                    closeQuietly(socket);
                    postResult(myGeneration, null);
                    return;
                }
                if (myGeneration == generation) {
                    state = STATE_PREPARED;
                }
                postResult(myGeneration, socket);
            }
        }, "RtmpPlayerPrepare").start();
    }

    public void restartPlay(String streamUrl, String streamKey) {
        convertVideoAndAudioPathSync(streamUrl, streamKey);
        startPlay();
    }

    // Plays the current stream again after a stop.
    public void resume() {
        if (state == STATE_STOPPED) {
            startPlay();
        }
    }

    public void resumePlay() {
        startPlay();
    }

    public void stopPlay(boolean keepRender, boolean keepAudio) {
        generation++;
        closeConnection();
        state = STATE_STOPPED;
        notifyOnMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPlayerStop();
                }
            }
        });
    }

    public void release() {
        generation++;
        closeConnection();
        state = STATE_IDLE;
        notifyOnMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPlayerRelease();
                }
            }
        });
    }

    // Releases, and takes the render view out of the video view; the player is not used again.
    public void dispose() {
        release();
        mediaPlayer = null;
        if (renderView != null && renderView.getParent() instanceof ViewGroup) {
            ((ViewGroup) renderView.getParent()).removeView(renderView);
        }
    }

    // Nothing is held for the stream beyond its connection, which stop and release close.
    public void unlock() {
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public int getPlayerState() {
        return state;
    }

    public String getStreamUrl() {
        return playPath;
    }

    public RtmpRenderView getRenderView() {
        return renderView;
    }

    // The frame on screen, or null before the render view has a surface.
    public Bitmap getShortcut() {
        if (renderView == null || !renderView.isAvailable()) {
            return null;
        }
        return renderView.getBitmap();
    }

    public IMediaPlayer getMediaPlayer(boolean flag) {
        return mediaPlayer;
    }

    /**
     * With no filter, the entry marked defaultChoice "1" (and it becomes the view's current resolution); otherwise
     * the first entry whose peak bitrate or resolution id matches. Null when nothing matches.
     */
    public ResolutionInfo2 findRoute(List<ResolutionInfo2> routes, String peakBitRate, String resolutionId) {
        if (routes == null) {
            return null;
        }
        for (ResolutionInfo2 route : routes) {
            if (route == null) {
                continue;
            }
            if (TextUtils.isEmpty(peakBitRate) && TextUtils.isEmpty(resolutionId)) {
                if (TextUtils.equals(route.defaultChoice, "1")) {
                    if (videoView != null) {
                        videoView.setCurrentResolutionId(route.resolutionId);
                    }
                    return route;
                }
            } else if ((peakBitRate != null && peakBitRate.equals(route.peakBitRate))
                    || (resolutionId != null && resolutionId.equals(route.resolutionId))) {
                return route;
            }
        }
        return null;
    }

    private static int portOf(Uri uri) {
        if (uri.getPort() > 0) {
            return uri.getPort();
        }
        String scheme = uri.getScheme();
        if ("https".equalsIgnoreCase(scheme) || "rtmps".equalsIgnoreCase(scheme)) {
            return 443;
        }
        if ("http".equalsIgnoreCase(scheme)) {
            return 80;
        }
        return 1935;
    }

    private void postResult(final int myGeneration, final Socket socket) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (myGeneration != generation) {
                    closeQuietly(socket);
                    return;
                }
                if (socket == null) {
                    state = STATE_ERROR;
                    if (listener != null) {
                        listener.onError(MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                    }
                    return;
                }
                connection = socket;
                state = STATE_PLAYING;
                if (listener != null) {
                    listener.onFirstFrameArrival();
                }
            }
        });
    }

    private void notifyOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private void closeConnection() {
        Socket socket = connection;
        connection = null;
        closeQuietly(socket);
    }

    private static void closeQuietly(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
