/*
 * Binds ConfirmQRCodeActivity's logo, amount and clan name views by id, and sends taps on the
 * confirm button to onClickConfirm through a debounced listener. The confirm button is looked up
 * only for its listener, so reset clears just the three view fields.
 */
package com.valbenor.donation.ui.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valbenor.donation.R;
import com.valbenor.donation.widgets.ResizableImageView;

public class ConfirmQRCodeActivity$$ViewInjector<T extends ConfirmQRCodeActivity> implements ButterKnife.Injector<T> {
  @Override  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.clanlogo, "field 'clanlogo'");
    target.clanlogo = finder.castView(view, R.id.clanlogo, "field 'clanlogo'");
    view = finder.findRequiredView(source, R.id.qrcodeAmount, "field 'amount'");
    target.amount = finder.castView(view, R.id.qrcodeAmount, "field 'amount'");
    view = finder.findRequiredView(source, R.id.clanname, "field 'clanname'");
    target.clanname = finder.castView(view, R.id.clanname, "field 'clanname'");
    // A missing confirm id fails here with this description, even though no field keeps the view.
    view = finder.findRequiredView(source, R.id.confirm, "method 'onClickConfirm'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickConfirm();
        }
      });
  }

  @Override  public void reset(T target) {
    target.clanlogo = null;
    target.amount = null;
    target.clanname = null;
  }
}
