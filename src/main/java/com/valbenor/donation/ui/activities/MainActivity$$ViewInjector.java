/*
 * Binds MainActivity's three view fields to the views found by id in the given source, and clears
 * them again.
 */
package com.valbenor.donation.ui.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.valbenor.donation.R;

public class MainActivity$$ViewInjector<T extends MainActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the field in its message, when no view has the id. A layout
    // missing any of the three ids therefore fails as soon as inject runs.
    view = finder.findRequiredView(source, R.id.layout_main, "field 'layoutMain'");
    target.layoutMain = finder.castView(view, R.id.layout_main, "field 'layoutMain'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.viewpagertab, "field 'viewPagerTab'");
    target.viewPagerTab = finder.castView(view, R.id.viewpagertab, "field 'viewPagerTab'");
  }

  /**
   * Nulls the same three fields so the target stops holding the views.
   */
  @Override public void reset(T target) {
    target.layoutMain = null;
    target.viewPager = null;
    target.viewPagerTab = null;
  }
}
