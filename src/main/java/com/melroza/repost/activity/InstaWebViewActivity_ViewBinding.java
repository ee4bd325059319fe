/*
 * Binds five views of InstaWebViewActivity for ButterKnife: two buttons, the web view, the post
 * link input and the copy content switch. The constructor looks up each one by id and requires it
 * to exist with the given type, and unbind sets all five fields back to null.
 */
package com.melroza.repost.activity;

import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melroza.repost.R;

public class InstaWebViewActivity_ViewBinding implements Unbinder {
    private InstaWebViewActivity target;

    public InstaWebViewActivity_ViewBinding(InstaWebViewActivity target, View source) {
        // findRequiredViewAsType throws when the id is absent from source or the view has another
        // type, so each of these views must be in the layout.
        target.mButtonDownload = Utils.findRequiredViewAsType(source, R.id.btnDownload, "field 'mButtonDownload'", AppCompatButton.class);
        target.mButtonHistory = Utils.findRequiredViewAsType(source, R.id.btnHistory, "field 'mButtonHistory'", AppCompatButton.class);
        target.mInstaWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mInstaWebView'", WebView.class);
        target.mInputPostLink = Utils.findRequiredViewAsType(source, R.id.inputInstaLink, "field 'mInputPostLink'", TextInputEditText.class);
        target.mSwitchCopyContent = Utils.findRequiredViewAsType(source, R.id.switchCopyContent, "field 'mSwitchCopyContent'", SwitchCompat.class);
        this.target = target;
    }

    @Override
    public void unbind() {
        InstaWebViewActivity target = this.target;
        // A second unbind throws, because the first one clears the stored target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mButtonDownload = null;
        target.mButtonHistory = null;
        target.mInstaWebView = null;
        target.mInputPostLink = null;
        target.mSwitchCopyContent = null;
    }
}
