package com.melroza.repost.activity;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.VideoView;

import butterknife.Unbinder;

import com.melroza.repost.util.RepostView;

import unnamed.ViewUtils;

public class RepostActivity_ViewBinding implements Unbinder {
  private RepostActivity target;

  public RepostActivity_ViewBinding(RepostActivity target, View source) {
    this.target = target;

    // Binds each field of target to the view found under a fixed id, cast to the listed class. The
    // layout must therefore hold a view of that type under every id, or binding fails.
    target.mRepostImageView = ViewUtils.findRequiredViewAsType(source, 2131361972, "field 'mRepostImageView'", RepostView.class);
    target.mLayoutWatermark = ViewUtils.findRequiredViewAsType(source, 2131362006, "field 'mLayoutWatermark'", LinearLayout.class);
    target.layFlash = ViewUtils.findRequiredViewAsType(source, 2131362003, "field 'layFlash'", FrameLayout.class);
    target.mRepostVideoView = ViewUtils.findRequiredViewAsType(source, 2131362212, "field 'mRepostVideoView'", VideoView.class);
    target.mPlay = ViewUtils.findRequiredViewAsType(source, 2131361971, "field 'mPlay'", AppCompatImageView.class);
    target.buttonSaveMedia = ViewUtils.findRequiredViewAsType(source, 2131361866, "field 'buttonSaveMedia'", AppCompatImageView.class);
    target.mScrollViewRepost = ViewUtils.findRequiredViewAsType(source, 2131362106, "field 'mScrollViewRepost'", ScrollView.class);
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
