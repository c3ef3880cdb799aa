/*
 * Binds RegisterActivity's views and click handlers. inject looks up each required view by
 * resource id in the source, casts it to the field's type and stores it on the target, then
 * attaches click listeners that call the activity's handler methods. reset nulls the view fields
 * again and leaves the listeners in place. inject needs a layout that already holds every one of
 * these ids, since each lookup is required.
 */
package com.valbenor.donation.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valbenor.donation.R;

import org.droidparts.widget.ClearableEditText;

/**
 * The type parameter lets the same injector serve RegisterActivity and any subclass of it.
 */
public class RegisterActivity$$ViewInjector<T extends RegisterActivity> implements ButterKnife.Injector<T> {
  /**
   * The description strings passed to findRequiredView and castView name the field or method being
   * bound, so a missing view or wrong view type can be reported against it. A single view variable
   * is reused for each lookup.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // iconUser is bound to the view with id iconPhone; the field name and the id differ, so
    // renaming either side must keep this pairing.
    view = (View) finder.findRequiredView(source, R.id.iconPhone, "field 'iconUser'");
    target.iconUser = (TextView) finder.castView(view, R.id.iconPhone, "field 'iconUser'");
    view = (View) finder.findRequiredView(source, R.id.iconName, "field 'iconName'");
    target.iconName = (TextView) finder.castView(view, R.id.iconName, "field 'iconName'");
    view = (View) finder.findRequiredView(source, R.id.iconGender, "field 'iconGender'");
    target.iconGender = (TextView) finder.castView(view, R.id.iconGender, "field 'iconGender'");
    view = (View) finder.findRequiredView(source, R.id.iconMobile, "field 'iconMobile'");
    target.iconMobile = (TextView) finder.castView(view, R.id.iconMobile, "field 'iconMobile'");
    view = (View) finder.findRequiredView(source, R.id.iconPass, "field 'iconPass'");
    target.iconPass = (TextView) finder.castView(view, R.id.iconPass, "field 'iconPass'");
    view = (View) finder.findRequiredView(source, R.id.iconPassConfirm, "field 'iconPassConfirm'");
    target.iconPassConfirm = (TextView) finder.castView(view, R.id.iconPassConfirm, "field 'iconPassConfirm'");
    view = (View) finder.findRequiredView(source, R.id.iconSMS, "field 'iconSMS'");
    target.iconSMS = (TextView) finder.castView(view, R.id.iconSMS, "field 'iconSMS'");
    // mUsername is bound to the oldPhone id; this is the view whose text validation and both
    // requests read as the username.
    view = (View) finder.findRequiredView(source, R.id.oldPhone, "field 'mUsername'");
    target.mUsername = (ClearableEditText) finder.castView(view, R.id.oldPhone, "field 'mUsername'");
    view = (View) finder.findRequiredView(source, R.id.lastname, "field 'mLastname'");
    target.mLastname = (ClearableEditText) finder.castView(view, R.id.lastname, "field 'mLastname'");
    view = (View) finder.findRequiredView(source, R.id.firstname, "field 'mFirstname'");
    target.mFirstname = (ClearableEditText) finder.castView(view, R.id.firstname, "field 'mFirstname'");
    view = (View) finder.findRequiredView(source, R.id.gender, "field 'mGender'");
    target.mGender = (Spinner) finder.castView(view, R.id.gender, "field 'mGender'");
    view = (View) finder.findRequiredView(source, R.id.mobile, "field 'mMobile'");
    target.mMobile = (ClearableEditText) finder.castView(view, R.id.mobile, "field 'mMobile'");
    view = (View) finder.findRequiredView(source, R.id.password, "field 'mPassword'");
    target.mPassword = (ClearableEditText) finder.castView(view, R.id.password, "field 'mPassword'");
    view = (View) finder.findRequiredView(source, R.id.passconfirm, "field 'mPasswordConfirm'");
    target.mPasswordConfirm = (ClearableEditText) finder.castView(view, R.id.passconfirm, "field 'mPasswordConfirm'");
    view = (View) finder.findRequiredView(source, R.id.smscode, "field 'mSMSCode'");
    target.mSMSCode = (ClearableEditText) finder.castView(view, R.id.smscode, "field 'mSMSCode'");
    // The getsms view is both stored as mSMSButton and given a click listener, so its description
    // names the field and the method together.
    view = (View) finder.findRequiredView(source, R.id.getsms, "field 'mSMSButton' and method 'onClickGetSMS'");
    target.mSMSButton = (Button) finder.castView(view, R.id.getsms, "field 'mSMSButton'");
    // DebouncingOnClickListener drops clicks that follow too quickly on one another, so a double
    // tap calls onClickGetSMS once; the View argument is ignored.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickGetSMS();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.agreement, "field 'mAgreement'");
    target.mAgreement = (CheckBox) finder.castView(view, R.id.agreement, "field 'mAgreement'");
    // show_agreement and register are looked up only to attach listeners; no field keeps them,
    // which is why reset does not touch them.
    view = (View) finder.findRequiredView(source, R.id.show_agreement, "method 'onClickShowAgreement'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickShowAgreement();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.register, "method 'onClickRegister'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickRegister();
        }
      });
  }

  /**
   * Clears every view field set by inject so the target no longer holds the views; the click
   * listeners stay attached to the views themselves.
   */
  @Override public void reset(T target) {
    target.iconUser = null;
    target.iconName = null;
    target.iconGender = null;
    target.iconMobile = null;
    target.iconPass = null;
    target.iconPassConfirm = null;
    target.iconSMS = null;
    target.mUsername = null;
    target.mLastname = null;
    target.mFirstname = null;
    target.mGender = null;
    target.mMobile = null;
    target.mPassword = null;
    target.mPasswordConfirm = null;
    target.mSMSCode = null;
    target.mSMSButton = null;
    target.mAgreement = null;
  }
}
