/*
 * Connects the change-mobile screen's layout to its activity fields and click handlers through
 * ButterKnife. `inject` looks up each view by id in `source`, casts it and stores it on the
 * matching field of `target`. It also attaches click listeners that call `onClickGetSMS` and
 * `onClickChangeMobile`. `reset` clears the same fields again, so `inject` must run before the
 * activity touches any of them.
 */
package com.valbenor.donation.ui.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valbenor.donation.R;

public class ChangeMobileActivity$$ViewInjector<T extends com.valbenor.donation.ui.activities.ChangeMobileActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup is required, so a layout lacking one of these ids fails here. The quoted
   * description becomes part of the failure message rather than leaving a null field behind.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iconPhone, "field 'iconPhone'");
    target.iconPhone = (TextView) finder.castView(view, R.id.iconPhone, "field 'iconPhone'");
    view = finder.findRequiredView(source, R.id.iconPassword, "field 'iconPassword'");
    target.iconPassword = (TextView) finder.castView(view, R.id.iconPassword, "field 'iconPassword'");
    view = finder.findRequiredView(source, R.id.iconNewPhone, "field 'iconNewPhone'");
    target.iconNewPhone = (TextView) finder.castView(view, R.id.iconNewPhone, "field 'iconNewPhone'");
    view = finder.findRequiredView(source, R.id.iconSMS, "field 'iconSMS'");
    target.iconSMS = (TextView) finder.castView(view, R.id.iconSMS, "field 'iconSMS'");
    view = finder.findRequiredView(source, R.id.oldPhone, "field 'oldPhone'");
    target.oldPhone = (org.droidparts.widget.ClearableEditText) finder.castView(view, R.id.oldPhone, "field 'oldPhone'");
    view = finder.findRequiredView(source, R.id.password, "field 'mPassword'");
    target.mPassword = (org.droidparts.widget.ClearableEditText) finder.castView(view, R.id.password, "field 'mPassword'");
    view = finder.findRequiredView(source, R.id.newPhone, "field 'mMobile'");
    target.mMobile = (org.droidparts.widget.ClearableEditText) finder.castView(view, R.id.newPhone, "field 'mMobile'");
    view = finder.findRequiredView(source, R.id.smscode, "field 'mSMSCode'");
    target.mSMSCode = (org.droidparts.widget.ClearableEditText) finder.castView(view, R.id.smscode, "field 'mSMSCode'");
    // The SMS button is used twice: it is stored in `getSMS`, and the same view also gets the
    // click handler. That is why its description names both the field and the method.
    view = finder.findRequiredView(source, R.id.getsms, "field 'getSMS' and method 'onClickGetSMS'");
    target.getSMS = (android.widget.Button) finder.castView(view, R.id.getsms, "field 'getSMS'");
    // ButterKnife's debouncing listener drops a second click that arrives right after the first.
    // This keeps a double tap from sending two code requests.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClickGetSMS();
        }
      });
    // The submit button is bound only to a method and is never stored, so `reset` has no field to
    // clear for it.
    view = finder.findRequiredView(source, R.id.submit, "method 'onClickChangeMobile'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClickChangeMobile();
        }
      });
  }

  /**
   * Only fields are nulled here. The click listeners set in `inject` stay on their views.
   */
  @Override public void reset(T target) {
    target.iconPhone = null;
    target.iconPassword = null;
    target.iconNewPhone = null;
    target.iconSMS = null;
    target.oldPhone = null;
    target.mPassword = null;
    target.mMobile = null;
    target.mSMSCode = null;
    target.getSMS = null;
  }
}
