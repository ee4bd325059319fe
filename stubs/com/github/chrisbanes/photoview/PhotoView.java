package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in: PhotoView 2.x (com.github.chrisbanes.photoview.PhotoView) is not on Maven Central.
 * Central serves PhotoView 1.2.4 (com.github.chrisbanes.photoview:library) under the name
 * uk.co.senab.photoview.PhotoView, so this name hands on to that zoomable ImageView.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }
}
