/*
 * Binds the add-feat screen's photo and intro views into the activity's fields and wires the
 * photo's click and long-press to the activity's handlers. Call inject after the layout is set;
 * reset clears both fields.
 */
package com.valbenor.donation.ui.activities;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valbenor.donation.R;
import com.valbenor.donation.widgets.ResizableImageView;

public class FeatsAddActivity$$ViewInjector<T extends FeatsAddActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The last argument names what needs this view and is used in the error raised when the layout
    // has no view with this id.
    view = finder.findRequiredView(source, R.id.featsPhoto, "field 'featsPhoto', method 'onClickPhoto', and method 'onLongClickPhoto'");
    target.featsPhoto = (ResizableImageView) finder.castView(view, R.id.featsPhoto, "field 'featsPhoto'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        // The debouncing listener drops a second tap that lands before the first has been handled,
        // so the image-source dialog opens once per tap.
        @Override public void doClick(
          View p0
        ) {
          target.onClickPhoto();
        }
      });
    ((View) view).setOnLongClickListener(
      new View.OnLongClickListener() {
        @Override public boolean onLongClick(
          View p0
        ) {
          // The returned flag tells Android whether the long press was consumed, so false lets it
          // fall through when there is no photo to show.
          return target.onLongClickPhoto();
        }
      });
    view = finder.findRequiredView(source, R.id.featsIntro, "field 'featsIntro'");
    target.featsIntro = (EditText) finder.castView(view, R.id.featsIntro, "field 'featsIntro'");
  }

  /**
   * Drops the view references so the activity does not hold views after they go away.
   */
  @Override public void reset(T target) {
    target.featsPhoto = null;
    target.featsIntro = null;
  }
}
