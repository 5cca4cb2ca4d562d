// Stand-in for Aliyun's VOD player (com.aliyun.vodplayer), which no registry serves; it hands playback on to android.media.MediaPlayer.
package com.aliyun.vodplayer.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Plays one source at a time through MediaPlayer and reports its state and events to the
 * listeners. Caching and looping are not done, so their settings and listeners are taken and not
 * used. The media title is the source's last path segment.
 */
public class AliyunVodPlayer {
    private MediaPlayer mediaPlayer;
    private IAliyunVodPlayer.PlayerState state = IAliyunVodPlayer.PlayerState.Idle;
    private AliyunMediaInfo mediaInfo;
    private SurfaceHolder holder;
    private IAliyunVodPlayer.OnPreparedListener onPreparedListener;
    private IAliyunVodPlayer.OnLoadingListener onLoadingListener;
    private IAliyunVodPlayer.OnFirstFrameStartListener onFirstFrameStartListener;
    private IAliyunVodPlayer.OnErrorListener onErrorListener;
    private IAliyunVodPlayer.OnCompletionListener onCompletionListener;
    private IAliyunVodPlayer.OnSeekCompleteListener onSeekCompleteListener;

    public AliyunVodPlayer(Context context) {
    }

    public void prepareAsync(AliyunLocalSource source) {
        release();
        mediaInfo = new AliyunMediaInfo(Uri.parse(source.getSource()).getLastPathSegment());
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            state = IAliyunVodPlayer.PlayerState.Prepared;
            if (onPreparedListener != null) onPreparedListener.onPrepared();
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            state = IAliyunVodPlayer.PlayerState.Completed;
            if (onCompletionListener != null) onCompletionListener.onCompletion();
        });
        mediaPlayer.setOnSeekCompleteListener(mp -> {
            if (onSeekCompleteListener != null) onSeekCompleteListener.onSeekComplete();
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            // This stub never calls onLoadProgress, unlike the Aliyun player, which reports
            // buffering progress in percent.
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && onLoadingListener != null) onLoadingListener.onLoadStart();
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && onLoadingListener != null) onLoadingListener.onLoadEnd();
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && onFirstFrameStartListener != null) onFirstFrameStartListener.onFirstFrameStart();
            return true;
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            fail(what, extra, "MediaPlayer error " + what);
            return true;
        });
        try {
            mediaPlayer.setDataSource(source.getSource());
            if (holder != null) mediaPlayer.setDisplay(holder);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            fail(0, 0, String.valueOf(e.getMessage()));
        }
    }

    private void fail(int what, int extra, String message) {
        state = IAliyunVodPlayer.PlayerState.Error;
        if (onErrorListener != null) onErrorListener.onError(what, extra, message);
    }

    public void start() {
        mediaPlayer.start();
        state = IAliyunVodPlayer.PlayerState.Started;
    }

    public void pause() {
        mediaPlayer.pause();
        state = IAliyunVodPlayer.PlayerState.Paused;
    }

    public void seekTo(int msec) {
        mediaPlayer.seekTo(msec);
    }

    public long getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    public boolean isPlaying() {
        return state == IAliyunVodPlayer.PlayerState.Started && mediaPlayer.isPlaying();
    }

    public IAliyunVodPlayer.PlayerState getPlayerState() {
        return state;
    }

    public AliyunMediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public void setDisplay(SurfaceHolder holder) {
        this.holder = holder;
        if (mediaPlayer != null) mediaPlayer.setDisplay(holder);
    }

    /**
     * This does nothing in the stub, whereas the Aliyun player adjusts its video output to the
     * changed surface.
     */
    public void surfaceChanged() {
    }

    public void setPlayingCache(boolean enable, String saveDir, int maxDuration, long maxSize) {
    }

    public void release() {
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = null;
        state = IAliyunVodPlayer.PlayerState.Idle;
    }

    public void setOnPreparedListener(IAliyunVodPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnLoadingListener(IAliyunVodPlayer.OnLoadingListener listener) {
        onLoadingListener = listener;
    }

    public void setOnFirstFrameStartListener(IAliyunVodPlayer.OnFirstFrameStartListener listener) {
        onFirstFrameStartListener = listener;
    }

    public void setOnErrorListener(IAliyunVodPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnCompletionListener(IAliyunVodPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnSeekCompleteListener(IAliyunVodPlayer.OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    /**
     * The stub drops this listener and has no stop method, so it never reports a stop, whereas the
     * Aliyun player calls onStopped after stop.
     */
    public void setOnStoppedListner(IAliyunVodPlayer.OnStoppedListener listener) {
    }

    public void setOnCircleStartListener(IAliyunVodPlayer.OnCircleStartListener listener) {
    }
}
