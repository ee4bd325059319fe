/*
 * Binds the RecyclerView with id rvReminders into RemindersActivity.mViewReminders and nulls it on
 * unbind. The lookup throws when the view is missing or of another type. Because the target is
 * cleared first, a second unbind throws IllegalStateException.
 */
package com.melroza.repost.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melroza.repost.R;

public class RemindersActivity_ViewBinding implements Unbinder {
  private RemindersActivity target;

  public RemindersActivity_ViewBinding(RemindersActivity target, View source) {
    this.target = target;

    target.mViewReminders = Utils.findRequiredViewAsType(source, R.id.rvReminders, "field 'mViewReminders'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RemindersActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewReminders = null;
  }

}
