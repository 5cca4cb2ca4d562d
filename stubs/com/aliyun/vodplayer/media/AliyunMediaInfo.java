// Stand-in for Aliyun's VOD player (com.aliyun.vodplayer), which no registry serves; it hands playback on to android.media.MediaPlayer.
package com.aliyun.vodplayer.media;

public class AliyunMediaInfo {
    private final String title;

    AliyunMediaInfo(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
