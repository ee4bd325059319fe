/*
 * Builds a JPEG thumbnail for a video whose path arrives in the intent. IntentService runs each
 * request on its worker thread, one after another. A call checks its input, skips work already
 * done, decodes a frame and writes it to disk.
 */
package com.melroza.repost.services;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.AppConstants;

/**
 * Writes the thumbnail of a downloaded video (extra "filepath") to
 * AppConstants.thumbsPath/&lt;file name&gt;.jpeg, where FeedAdapter and DownloadsAdapter look for it
 * (a downloaded fb video keeps its file name as the feed's username).
 */
public class ThumbnailService extends IntentService {

    public ThumbnailService() {
        super("ThumbnailService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || intent.getStringExtra("filepath") == null) {
            return;
        }
        File video = new File(intent.getStringExtra("filepath"));
        File thumbsDir = new File(AppConstants.thumbsPath);
        File thumb = new File(thumbsDir, video.getName() + ".jpeg");
        // A missing video or an existing thumbnail ends the call early, so repeated requests for
        // the same file do no work twice.
        if (!video.exists() || thumb.exists()) {
            return;
        }
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(video.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
        // A frame the platform cannot decode yields null, and then no file is written.
        if (bitmap == null) {
            return;
        }
        // The directory is made only once a bitmap exists, so failed decodes create nothing.
        if (!thumbsDir.exists()) {
            thumbsDir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(thumb);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        } finally {
            // The stream is closed even when opening or compressing throws; a failure while
            // closing is dropped.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
