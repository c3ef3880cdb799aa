/*
 * Connects the activity's layout to its fields and buttons. inject looks up each required view by
 * id in the source, casts it into the matching field of the target, and gives each of the five
 * buttons a debouncing click listener that calls the target's handler method. reset sets the same
 * six fields back to null. The target's layout must already be set before inject runs, since every
 * lookup is required.
 */
package com.valbenor.donation.ui.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.ButterKnife;

import com.valbenor.donation.R;

public class ZuPuWenHuaWebViewActivity$$ViewInjector<T extends com.valbenor.donation.ui.activities.ZuPuWenHuaWebViewActivity>
        implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder,
                                 final T target, Object source) {
        // One local is reused for every lookup, and each listener is attached to the view just
        // found, so a lookup and its listener must stay together in this order.
        View view;
        // The string names the field in the error ButterKnife raises when the id is missing from
        // the layout, so a layout without webView fails here rather than later on a null field.
        view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
        target.webView = finder.castView(view, R.id.webView, "field 'webView'");
        view = finder.findRequiredView(source, R.id.buttonBack, "field 'buttonBack' and method 'onClickButtonBack'");
        target.buttonBack = finder.castView(view, R.id.buttonBack, "field 'buttonBack'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onClickButtonBack();
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.buttonForward, "field 'buttonForward' and method 'onClickButtonForward'");
        target.buttonForward = finder.castView(view, R.id.buttonForward, "field 'buttonForward'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onClickButtonForward();
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.buttonRefresh, "field 'buttonRefresh' and method 'onClickButtonRefresh'");
        target.buttonRefresh = finder.castView(view, R.id.buttonRefresh, "field 'buttonRefresh'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onClickButtonRefresh();
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.buttonHome, "field 'buttonHome' and method 'onClickButtonHome'");
        target.buttonHome = finder.castView(view, R.id.buttonHome, "field 'buttonHome'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onClickButtonHome();
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.buttonShare, "field 'buttonShare' and method 'onClickButtonShare'");
        target.buttonShare = finder.castView(view, R.id.buttonShare, "field 'buttonShare'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onClickButtonShare();
                    }
                }
        );
    }

    /**
     * Drops the activity's references to the views; the click listeners already set on the views
     * stay attached to them.
     */
    @Override public void reset(T target) {
        target.webView = null;
        target.buttonBack = null;
        target.buttonForward = null;
        target.buttonRefresh = null;
        target.buttonHome = null;
        target.buttonShare = null;
    }
}
