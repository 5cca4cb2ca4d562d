// Stand-in for Aliyun's VOD player (com.aliyun.vodplayer), which no registry serves; it hands playback on to android.media.MediaPlayer.
package com.aliyun.vodplayer.media;

/** A video played from a URL or a path. */
public class AliyunLocalSource {
    private final String source;

    private AliyunLocalSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public static class AliyunLocalSourceBuilder {
        private String source;

        public void setSource(String source) {
            this.source = source;
        }

        public AliyunLocalSource build() {
            return new AliyunLocalSource(source);
        }
    }
}
