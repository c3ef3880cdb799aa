/*
 * Binds the feats ListView into the activity's listView field and passes each row tap to
 * onFeatClicked. Call inject after the layout is set.
 */
package com.valbenor.donation.ui.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.valbenor.donation.R;

public class FeatsListActivity$$ViewInjector<T extends FeatsListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names the field and handler, for the error raised when the layout has no
    // such list.
    view = finder.findRequiredView(source, R.id.featsList, "field 'listView' and method 'onFeatClicked'");
    target.listView = (ListView) finder.castView(view, R.id.featsList, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Only the tapped position is passed on; the view and row id are ignored.
          target.onFeatClicked(p2);
        }
      });
  }

  /**
   * Clears the list reference held by the activity.
   */
  @Override public void reset(T target) {
    target.listView = null;
  }
}
