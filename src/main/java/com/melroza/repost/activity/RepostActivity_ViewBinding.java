/*
 * Looks up seven required views in the RepostActivity layout, assigns them to its fields, and
 * nulls the same fields on unbind. Each lookup throws when the id is absent or the view has an
 * unexpected type, and the error message names the field. unbind clears the stored target before
 * the fields, so a second call throws IllegalStateException instead of touching a released
 * activity.
 */
package com.melroza.repost.activity;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melroza.repost.R;
import com.melroza.repost.util.RepostView;

public class RepostActivity_ViewBinding implements Unbinder {
  private RepostActivity target;

  public RepostActivity_ViewBinding(RepostActivity target, View source) {
    this.target = target;

    // repost_view must be the app's own RepostView type, not a plain ImageView.
    target.mRepostImageView = Utils.findRequiredViewAsType(source, R.id.repost_view, "field 'mRepostImageView'", RepostView.class);
    target.mLayoutWatermark = Utils.findRequiredViewAsType(source, R.id.lay_watermark, "field 'mLayoutWatermark'", LinearLayout.class);
    target.layFlash = Utils.findRequiredViewAsType(source, R.id.lay_flash, "field 'layFlash'", FrameLayout.class);
    // The video and image views are bound side by side, and RepostActivity decides which one to
    // use.
    target.mRepostVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mRepostVideoView'", VideoView.class);
    target.mPlay = Utils.findRequiredViewAsType(source, R.id.img_play, "field 'mPlay'", AppCompatImageView.class);
    target.buttonSaveMedia = Utils.findRequiredViewAsType(source, R.id.btn_save_media, "field 'buttonSaveMedia'", AppCompatImageView.class);
    target.mScrollViewRepost = Utils.findRequiredViewAsType(source, R.id.scroll_view_repost, "field 'mScrollViewRepost'", ScrollView.class);
  }

  @Override
  public void unbind() {
    RepostActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRepostImageView = null;
    target.mLayoutWatermark = null;
    target.layFlash = null;
    target.mRepostVideoView = null;
    target.mPlay = null;
    target.buttonSaveMedia = null;
    target.mScrollViewRepost = null;
  }

}
