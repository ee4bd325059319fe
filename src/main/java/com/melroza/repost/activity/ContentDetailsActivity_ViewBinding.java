/*
 * Copies the content details page's media image and four floating action buttons from the inflated
 * layout into the activity's public fields. unbind sets those fields back to null, so the activity
 * no longer holds the views.
 */
package com.melroza.repost.activity;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melroza.repost.R;

public class ContentDetailsActivity_ViewBinding implements Unbinder {
  private ContentDetailsActivity target;

  /**
   * Each lookup throws if the id is missing from the view or is not of the requested class, and
   * names the field in the message.
   */
  public ContentDetailsActivity_ViewBinding(ContentDetailsActivity activity, View view) {
    this.target = activity;

    activity.imageViewMedia = Utils.findRequiredViewAsType(view, R.id.img_media, "field 'imageViewMedia'", ImageView.class);
    activity.fabShare = Utils.findRequiredViewAsType(view, R.id.fab_share, "field 'fabShare'", FloatingActionButton.class);
    activity.fabDownload = Utils.findRequiredViewAsType(view, R.id.fab_download, "field 'fabDownload'", FloatingActionButton.class);
    activity.fabRepost = Utils.findRequiredViewAsType(view, R.id.fab_repost, "field 'fabRepost'", FloatingActionButton.class);
    activity.fabShareOthers = Utils.findRequiredViewAsType(view, R.id.fab_share_others, "field 'fabShareOthers'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    ContentDetailsActivity target = this.target;
    // A second unbind fails here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewMedia = null;
    target.fabShare = null;
    target.fabDownload = null;
    target.fabRepost = null;
    target.fabShareOthers = null;
  }
}
