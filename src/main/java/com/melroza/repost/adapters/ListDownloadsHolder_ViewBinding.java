package com.melroza.repost.adapters;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melroza.repost.R;

import unnamed.ViewUtils;

public class ListDownloadsHolder_ViewBinding implements Unbinder {
    private ListDownloadsHolder target;

    /**
     * Fills all nine holder fields from the row view by id. The thumbnail and play overlay use the
     * same ids as DownloadViewHolder, so layouts for either holder need them.
     */
    public ListDownloadsHolder_ViewBinding(ListDownloadsHolder listDownloadsHolder, View view) {
        this.target = listDownloadsHolder;

        listDownloadsHolder.mImageThumbnail = ViewUtils.findView(view, R.id.image, "field 'mImageThumbnail'", ImageView.class);
        listDownloadsHolder.mPlayIcon = ViewUtils.findView(view, R.id.btn_play_overlay, "field 'mPlayIcon'", AppCompatImageView.class);
        listDownloadsHolder.mCaptionTextView = ViewUtils.findView(view, R.id.caption_text_view, "field 'mCaptionTextView'", AppCompatTextView.class);
        listDownloadsHolder.moreOptions = ViewUtils.findView(view, R.id.overflow, "field 'moreOptions'", AppCompatImageView.class);
        listDownloadsHolder.mRepost = ViewUtils.findView(view, R.id.repost, "field 'mRepost'", Button.class);
        listDownloadsHolder.mDelete = ViewUtils.findView(view, R.id.delete, "field 'mDelete'", Button.class);
        listDownloadsHolder.mUserIcon = ViewUtils.findView(view, R.id.picture, "field 'mUserIcon'", ImageView.class);
        listDownloadsHolder.mUsername = ViewUtils.findView(view, R.id.username, "field 'mUsername'", TextView.class);
        listDownloadsHolder.mUserView = ViewUtils.findView(view, R.id.user, "field 'mUserView'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ListDownloadsHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImageThumbnail = null;
        target.mPlayIcon = null;
        target.mCaptionTextView = null;
        target.moreOptions = null;
        target.mRepost = null;
        target.mDelete = null;
        target.mUserIcon = null;
        target.mUsername = null;
        target.mUserView = null;
    }
}
