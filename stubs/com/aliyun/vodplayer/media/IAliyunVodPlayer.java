// Stand-in for Aliyun's VOD player (com.aliyun.vodplayer), which no registry serves; it hands playback on to android.media.MediaPlayer.
package com.aliyun.vodplayer.media;

public interface IAliyunVodPlayer {
    enum PlayerState {Idle, Prepared, Started, Paused, Completed, Error}

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnLoadingListener {
        void onLoadStart();

        void onLoadEnd();

        void onLoadProgress(int percent);
    }

    interface OnFirstFrameStartListener {
        void onFirstFrameStart();
    }

    interface OnErrorListener {
        void onError(int what, int extra, String message);
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    interface OnStoppedListener {
        void onStopped();
    }

    interface OnCircleStartListener {
        void onCircleStart();
    }
}
