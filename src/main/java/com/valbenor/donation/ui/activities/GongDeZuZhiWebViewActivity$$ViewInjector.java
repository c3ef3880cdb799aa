/*
 * Binds the web-browsing screen's views to the activity's fields and wires its four navigation
 * buttons to its click methods. inject looks up each required view in the source by id and casts
 * it to the field's type. For each button it also attaches a DebouncingOnClickListener that calls
 * the matching target method, and reset clears every field inject set.
 */
package com.valbenor.donation.ui.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valbenor.donation.R;

public class GongDeZuZhiWebViewActivity$$ViewInjector<T extends com.valbenor.donation.ui.activities.GongDeZuZhiWebViewActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the layout lacks this id, and the string names the field in that
    // error, so a missing view fails at inject rather than later as a null.
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
    view = finder.findRequiredView(source, R.id.buttonBack, "field 'buttonBack' and method 'onClickButtonBack'");
    target.buttonBack = finder.castView(view, R.id.buttonBack, "field 'buttonBack'");
    // The view variable is reused, so the listener must be attached to the view just found before
    // the next lookup replaces it. Debouncing drops extra clicks that arrive before the first has
    // been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickButtonBack();
      }
    });
    view = finder.findRequiredView(source, R.id.buttonForward, "field 'buttonForward' and method 'onClickButtonForward'");
    target.buttonForward = finder.castView(view, R.id.buttonForward, "field 'buttonForward'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickButtonForward();
      }
    });
    view = finder.findRequiredView(source, R.id.buttonRefresh, "field 'buttonRefresh' and method 'onClickButtonRefresh'");
    target.buttonRefresh = finder.castView(view, R.id.buttonRefresh, "field 'buttonRefresh'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickButtonRefresh();
      }
    });
    view = finder.findRequiredView(source, R.id.buttonHome, "field 'buttonHome' and method 'onClickButtonHome'");
    target.buttonHome = finder.castView(view, R.id.buttonHome, "field 'buttonHome'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickButtonHome();
      }
    });
  }

  /**
   * Nulls each field that inject assigned so the activity stops holding its views; listeners
   * already set on the views are left in place.
   */
  @Override public void reset(T target) {
    target.webView = null;
    target.buttonBack = null;
    target.buttonForward = null;
    target.buttonRefresh = null;
    target.buttonHome = null;
  }
}
