/*
 * Binds the WebView and five navigation buttons of the fragment's layout to its fields and
 * connects each button to its click handler; reset clears the six fields again. All lookups use
 * findRequiredView, so a layout missing any of these ids makes inject fail, and the quoted text
 * names the field or method that wanted it. Each button's click goes through a
 * DebouncingOnClickListener, so quick repeated taps on back or forward step only once.
 */
package com.valbenor.donation.ui.fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valbenor.donation.R;

public class XingShiWenHuaWebViewFragment$$ViewInjector<T extends com.valbenor.donation.ui.fragments.XingShiWenHuaWebViewFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The WebView gets only a field; its behaviour comes from the client the fragment
        // installs.
        view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
        target.webView = (WebView) finder.castView(view, R.id.webView, "field 'webView'");
        // This one lookup fills the buttonBack field and also carries the back listener.
        view = finder.findRequiredView(source, R.id.buttonBack, "field 'buttonBack' and method 'onClickButtonBack'");
        target.buttonBack = (Button) finder.castView(view, R.id.buttonBack, "field 'buttonBack'");
        // The listener calls onClickButtonBack on the same target the field was set on.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickButtonBack();
            }
        });
        // Forward is bound the same way as back, field first, then listener.
        view = finder.findRequiredView(source, R.id.buttonForward, "field 'buttonForward' and method 'onClickButtonForward'");
        target.buttonForward = (Button) finder.castView(view, R.id.buttonForward, "field 'buttonForward'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickButtonForward();
            }
        });
        // Refresh is bound in the same field-then-listener pattern.
        view = finder.findRequiredView(source, R.id.buttonRefresh, "field 'buttonRefresh' and method 'onClickButtonRefresh'");
        target.buttonRefresh = (Button) finder.castView(view, R.id.buttonRefresh, "field 'buttonRefresh'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickButtonRefresh();
            }
        });
        // Home is bound in the same pattern, field first, then listener.
        view = finder.findRequiredView(source, R.id.buttonHome, "field 'buttonHome' and method 'onClickButtonHome'");
        target.buttonHome = (Button) finder.castView(view, R.id.buttonHome, "field 'buttonHome'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickButtonHome();
            }
        });
        // Share is bound in the same pattern; it is the last required view.
        view = finder.findRequiredView(source, R.id.buttonShare, "field 'buttonShare' and method 'onClickButtonShare'");
        target.buttonShare = (Button) finder.castView(view, R.id.buttonShare, "field 'buttonShare'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickButtonShare();
            }
        });
    }

    /**
     * Only the six fields are nulled; the listeners stay attached to their views.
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
