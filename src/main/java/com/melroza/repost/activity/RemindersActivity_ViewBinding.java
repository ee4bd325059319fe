package com.melroza.repost.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import unnamed.ViewUtils;

public class RemindersActivity_ViewBinding implements Unbinder {
  private RemindersActivity target;

  public RemindersActivity_ViewBinding(RemindersActivity target, View source) {
    this.target = target;

    // Fills mViewReminders, which onCreate uses right after ButterKnife.bind.
    target.mViewReminders = ViewUtils.findRequiredViewAsType(source, 2131362086, "field 'mViewReminders'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RemindersActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewReminders = null;
  }

}
