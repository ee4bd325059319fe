package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's AdSize. Only the banner size is used, under its obfuscated name a
 * (AdSize.BANNER, 320x50 dp).
 */
public class AdSize {
    public static final AdSize a = new AdSize(320, 50);

    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
