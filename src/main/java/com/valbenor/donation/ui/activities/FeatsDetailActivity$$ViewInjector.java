/*
 * Binds the feat-detail screen's photo and intro views into the activity's fields and sends taps
 * on the photo to onClickPhoto. Call inject after the layout is set.
 */
package com.valbenor.donation.ui.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valbenor.donation.R;
import com.valbenor.donation.widgets.ResizableImageView;

public class FeatsDetailActivity$$ViewInjector<T extends FeatsDetailActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and handler that need this view and appears in the
    // error raised when the layout has no such view.
    view = finder.findRequiredView(source, R.id.featsPhoto, "field 'featsPhoto' and method 'onClickPhoto'");
    target.featsPhoto = (ResizableImageView) finder.castView(view, R.id.featsPhoto, "field 'featsPhoto'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickPhoto();
        }
      });
    // On this screen the intro is a read-only TextView, not an editable field.
    view = finder.findRequiredView(source, R.id.featsIntro, "field 'featsIntro'");
    target.featsIntro = (TextView) finder.castView(view, R.id.featsIntro, "field 'featsIntro'");
  }

  /**
   * Clears both view fields so the activity no longer holds its views.
   */
  @Override public void reset(T target) {
    target.featsPhoto = null;
    target.featsIntro = null;
  }
}
