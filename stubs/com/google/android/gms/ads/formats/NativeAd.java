package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for AdMob's NativeAd, here only for the asset types a UnifiedNativeAd hands out: its
 * icon image and its AdChoices info.
 */
public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public abstract static class AdChoicesInfo {
        public abstract CharSequence getText();
    }
}
