package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's VideoOptions. The builder's start-muted setter is used under its
 * obfuscated name a(boolean).
 */
public class VideoOptions {
    public final boolean startMuted;

    VideoOptions(boolean startMuted) {
        this.startMuted = startMuted;
    }

    public static class Builder {
        private boolean startMuted = true;

        public Builder a(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions(startMuted);
        }
    }
}
