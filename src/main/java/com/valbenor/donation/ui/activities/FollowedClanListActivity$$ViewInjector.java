/*
 * Binds the followed-clan screen: inject looks up the required list view, assigns it to the
 * activity's listView and sends each row click's position to onItemSelected, while reset drops
 * that reference.
 */
package com.valbenor.donation.ui.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.valbenor.donation.R;

public class FollowedClanListActivity$$ViewInjector<T extends com.valbenor.donation.ui.activities.FollowedClanListActivity> implements ButterKnife.Injector<T> {

  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If no view with this id exists, findRequiredView fails and its message names both the field
    // and the method.
    view = finder.findRequiredView(source, R.id.listFollowedClans, "field 'listView' and method 'onItemSelected'");
    target.listView = (ListView) finder.castView(view, R.id.listFollowedClans, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onItemSelected(p2);
        }
      });
  }

  @Override
  public void reset(T target) {
    target.listView = null;
  }
}
