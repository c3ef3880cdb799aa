/*
 * Binds PersonalSettingActivity's two radio buttons from a layout source into its fields, failing
 * with the quoted description on either missing id, and clears both fields on reset.
 */
package com.valbenor.donation.ui.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.valbenor.donation.R;

public class PersonalSettingActivity$$ViewInjector<T extends com.valbenor.donation.ui.activities.PersonalSettingActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.radioAllow, "field 'radioAllow'");
    target.radioAllow = finder.castView(view, R.id.radioAllow, "field 'radioAllow'");
    view = finder.findRequiredView(source, R.id.radioDeny, "field 'radioDeny'");
    target.radioDeny = finder.castView(view, R.id.radioDeny, "field 'radioDeny'");
  }

  @Override public void reset(T target) {
    target.radioAllow = null;
    target.radioDeny = null;
  }
}
