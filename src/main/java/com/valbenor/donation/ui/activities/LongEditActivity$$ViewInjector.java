/*
 * Binds the long text field to the activity's longEdit field, throwing at inject if the layout
 * lacks it, and clears that field on reset.
 */
package com.valbenor.donation.ui.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.valbenor.donation.R;

public class LongEditActivity$$ViewInjector<T extends com.valbenor.donation.ui.activities.LongEditActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.longEdit, "field 'longEdit'");
    target.longEdit = finder.castView(view, R.id.longEdit, "field 'longEdit'");
  }

  @Override public void reset(T target) {
    target.longEdit = null;
  }
}
