/*
 * Finds the required agreement_content view in the source and stores it in AgreementActivity's
 * agreement field; reset sets that field back to null.
 */
package com.valbenor.donation.ui.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.valbenor.donation.R;

public class AgreementActivity$$ViewInjector<T extends AgreementActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.agreement_content, "field 'agreement'");
        target.agreement = finder.castView(view, R.id.agreement_content, "field 'agreement'");
      }

  @Override public void reset(T target) {
    target.agreement = null;
  }
}
