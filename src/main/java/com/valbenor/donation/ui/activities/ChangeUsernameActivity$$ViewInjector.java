/*
 * Binds the change-username layout's views into a ChangeUsernameActivity and routes its get-SMS
 * and submit buttons to the activity's click methods; reset clears the bound fields.
 */
package com.valbenor.donation.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valbenor.donation.R;

import org.droidparts.widget.ClearableEditText;

public class ChangeUsernameActivity$$ViewInjector<T extends com.valbenor.donation.ui.activities.ChangeUsernameActivity>
  implements ButterKnife.Injector<T>
{
  /**
   * target is final because the anonymous click listeners capture it and call into it after inject
   * returns.
   */
  public void inject(final ButterKnife.Finder finder, final T target, Object source)
  {
    View localView1 = (View)finder.findRequiredView(source, R.id.iconUser, "field 'iconUser'");
    target.iconUser = ((TextView)finder.castView(localView1, R.id.iconUser, "field 'iconUser'"));
    View localView2 = (View)finder.findRequiredView(source, R.id.iconSMS, "field 'iconSMS'");
    target.iconSMS = ((TextView)finder.castView(localView2, R.id.iconSMS, "field 'iconSMS'"));
    View localView3 = (View)finder.findRequiredView(source, R.id.username, "field 'mUsername'");
    target.mUsername = ((ClearableEditText)finder.castView(localView3, R.id.username, "field 'mUsername'"));
    View localView4 = (View)finder.findRequiredView(source, R.id.smscode, "field 'mSMSCode'");
    target.mSMSCode = ((ClearableEditText)finder.castView(localView4, R.id.smscode, "field 'mSMSCode'"));
    View localView5 = (View)finder.findRequiredView(source, R.id.getsms, "field 'getSMS' and method 'onClickGetSMS'");
    target.getSMS = ((Button)finder.castView(localView5, R.id.getsms, "field 'getSMS'"));
    // Get-SMS clicks go to target.onClickGetSMS, and the clicked View argument is ignored.
    localView5.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View p1)
      {
          target.onClickGetSMS();
      }
    });
    // The submit view is looked up only to attach a listener. No field holds it, so reset has
    // nothing to clear for it.
    View localView6 = (View)finder.findRequiredView(source, R.id.submit, "method 'onClickChangeUsername'");
    localView6.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View p1)
      {
          target.onClickChangeUsername();
      }
    });
  }

  /**
   * Nulls the five view fields; the listeners set in inject stay on the views.
   */
  public void reset(T target)
  {
    target.iconUser = null;
    target.iconSMS = null;
    target.mUsername = null;
    target.mSMSCode = null;
    target.getSMS = null;
  }
}
