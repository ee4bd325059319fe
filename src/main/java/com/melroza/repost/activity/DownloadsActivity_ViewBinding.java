/*
 * Binds and clears DownloadsActivity's recycler view field for ButterKnife: the constructor looks
 * up rvDownloads as an AutoGridRecyclerView and assigns it, and unbind sets it back to null.
 */
package com.melroza.repost.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melroza.repost.R;
import com.melroza.repost.helper.AutoGridRecyclerView;

public class DownloadsActivity_ViewBinding implements Unbinder {
    private DownloadsActivity target;

    public DownloadsActivity_ViewBinding(DownloadsActivity target, View source) {
        this.target = target;

        target.mDownloadsView = Utils.findRequiredViewAsType(source, R.id.rvDownloads, "field 'mDownloadsView'", AutoGridRecyclerView.class);
    }

    @Override
    public void unbind() {
        DownloadsActivity target = this.target;
        // A second unbind throws, because the first one clears the stored target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDownloadsView = null;
    }
}
