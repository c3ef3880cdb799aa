/*
 * Binds MianHuaiRecordActivity's pull-to-refresh frame, load-more container and record list from a
 * layout source into the activity's fields, and routes each list item tap to onClickRecord with
 * the tapped position.
 */
package com.valbenor.donation.ui.activities;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.valbenor.donation.R;

public class MianHuaiRecordActivity$$ViewInjector<T extends com.valbenor.donation.ui.activities.MianHuaiRecordActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is missing, so a layout without
    // any of these three views stops injection at that view.
    view = finder.findRequiredView(source, R.id.ptr_mianhuairecord, "field 'ptr'");
    target.ptr = finder.castView(view, R.id.ptr_mianhuairecord, "field 'ptr'");
    view = finder.findRequiredView(source, R.id.loadmore_mhrecord, "field 'loadMoreListViewContainer'");
    target.loadMoreListViewContainer = finder.castView(view, R.id.loadmore_mhrecord, "field 'loadMoreListViewContainer'");
    view = finder.findRequiredView(source, R.id.mhRecordList, "field 'listView' and method 'onClickRecord'");
    target.listView = finder.castView(view, R.id.mhRecordList, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onClickRecord(p2);
        }
      });
  }

  /**
   * Nulls the three fields; the item click listener set in inject is not removed from the list
   * view.
   */
  @Override public void reset(T target) {
    target.ptr = null;
    target.loadMoreListViewContainer = null;
    target.listView = null;
  }
}
