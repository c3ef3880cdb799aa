/*
 * Binds the change-password layout's views into a ChangePasswordActivity's fields and wires its
 * two buttons to the activity's click methods, while reset undoes the field binding. Each view is
 * fetched with findRequiredView and then converted by castView to the field's declared type. The
 * description string passed with each call names the field or method that needs that id.
 */
package com.valbenor.donation.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valbenor.donation.R;

import org.droidparts.widget.ClearableEditText;

/**
 * Generic over T so the same injector serves ChangePasswordActivity and any subclass of it.
 */
public class ChangePasswordActivity$$ViewInjector<T extends com.valbenor.donation.ui.activities.ChangePasswordActivity>
  implements ButterKnife.Injector<T>
{
  /**
   * target is final because the two anonymous click listeners capture it and call back into it
   * after inject returns.
   */
  public void inject(final ButterKnife.Finder finder, final T target, Object source)
  {
    // The iconUser field is filled from the view with id iconPhone, matching the activity's
    // @InjectView on that field.
    View localView1 = (View)finder.findRequiredView(source, R.id.iconPhone, "field 'iconUser'");
    target.iconUser = ((TextView)finder.castView(localView1, R.id.iconPhone, "field 'iconUser'"));
    View localView2 = (View)finder.findRequiredView(source, R.id.iconCode, "field 'iconCode'");
    target.iconCode = ((TextView)finder.castView(localView2, R.id.iconCode, "field 'iconCode'"));
    View localView3 = (View)finder.findRequiredView(source, R.id.iconPass, "field 'iconPass'");
    target.iconPass = ((TextView)finder.castView(localView3, R.id.iconPass, "field 'iconPass'"));
    View localView4 = (View)finder.findRequiredView(source, R.id.iconPassConfirm, "field 'iconPassConfirm'");
    target.iconPassConfirm = ((TextView)finder.castView(localView4, R.id.iconPassConfirm, "field 'iconPassConfirm'"));
    View localView5 = (View)finder.findRequiredView(source, R.id.oldPhone, "field 'mUsername'");
    target.mUsername = ((ClearableEditText)finder.castView(localView5, R.id.oldPhone, "field 'mUsername'"));
    View localView6 = (View)finder.findRequiredView(source, R.id.password, "field 'mPassword'");
    target.mPassword = ((ClearableEditText)finder.castView(localView6, R.id.password, "field 'mPassword'"));
    View localView7 = (View)finder.findRequiredView(source, R.id.passwordConfirm, "field 'mPasswordConfirm'");
    target.mPasswordConfirm = ((ClearableEditText)finder.castView(localView7, R.id.passwordConfirm, "field 'mPasswordConfirm'"));
    View localView8 = (View)finder.findRequiredView(source, R.id.smscode, "field 'mSMSCode'");
    target.mSMSCode = ((ClearableEditText)finder.castView(localView8, R.id.smscode, "field 'mSMSCode'"));
    View localView9 = (View)finder.findRequiredView(source, R.id.getsms, "field 'getSMS' and method 'onClickGetSMS'");
    target.getSMS = ((Button)finder.castView(localView9, R.id.getsms, "field 'getSMS'"));
    // Clicks on the get-SMS button ignore the clicked View and go straight to
    // target.onClickGetSMS.
    localView9.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View p1)
      {
          target.onClickGetSMS();
      }
    });
    View localView10 = (View)finder.findRequiredView(source, R.id.buttonChangePassword, "field 'changePassword' and method 'onClickChangePassword'");
    target.changePassword = ((Button)finder.castView(localView10, R.id.buttonChangePassword, "field 'changePassword'"));
    // Same pattern as the get-SMS button: the change-password button both fills a field and
    // forwards its clicks to onClickChangePassword.
    localView10.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View p1)
      {
          target.onClickChangePassword();
      }
    });
  }

  /**
   * Clears only the ten view fields set by inject; the click listeners stay attached to the views
   * themselves.
   */
  public void reset(T target)
  {
    target.iconUser = null;
    target.iconCode = null;
    target.iconPass = null;
    target.iconPassConfirm = null;
    target.mUsername = null;
    target.mPassword = null;
    target.mPasswordConfirm = null;
    target.mSMSCode = null;
    target.getSMS = null;
    target.changePassword = null;
  }
}
