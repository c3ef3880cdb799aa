/*
 * Binds the QR code screen's three required views to the activity fields: the code image, the
 * amount caption and the confirmation note. reset clears all three.
 */
package com.valbenor.donation.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valbenor.donation.R;

public class GenerateQRCodeActivity$$ViewInjector<T extends com.valbenor.donation.ui.activities.GenerateQRCodeActivity> implements ButterKnife.Injector<T> {

  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.qrcode, "field 'qrcode'");
    target.qrcode = (ImageView) finder.castView(view, R.id.qrcode, "field 'qrcode'");
    view = finder.findRequiredView(source, R.id.qrcodeAmount, "field 'qrcodeAmount'");
    target.qrcodeAmount = (TextView) finder.castView(view, R.id.qrcodeAmount, "field 'qrcodeAmount'");
    // The note's layout id and its field name differ, so both the id and the description strings
    // here must follow the layout if it changes.
    view = finder.findRequiredView(source, R.id.textView44, "field 'pleaseConfirm'");
    target.pleaseConfirm = (TextView) finder.castView(view, R.id.textView44, "field 'pleaseConfirm'");
  }

  @Override
  public void reset(T target) {
    target.qrcode = null;
    target.qrcodeAmount = null;
    target.pleaseConfirm = null;
  }
}
