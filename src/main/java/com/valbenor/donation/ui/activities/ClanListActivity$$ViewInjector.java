/*
 * Binds ClanListActivity's load-more container and list view by id. List taps and long presses go
 * to its handlers, which receive only the item position. reset clears both fields so the activity
 * no longer holds the views.
 */
package com.valbenor.donation.ui.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.valbenor.donation.R;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

public class ClanListActivity$$ViewInjector<T extends ClanListActivity> implements ButterKnife.Injector<T> {
  @Override  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loadmore_clanlist, "field 'loadMoreListViewContainer'");
    target.loadMoreListViewContainer = finder.castView(view, R.id.loadmore_clanlist, "field 'loadMoreListViewContainer'");
    // One lookup serves the field and both listeners. The list id must therefore exist in the
    // layout, or the lookup fails with this description.
    view = finder.findRequiredView(source, R.id.clanList, "field 'listView', method 'onClickClan', and method 'onLongClick'");
    target.listView = finder.castView(view, R.id.clanList, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onClickClan(p2);
        }
      });
    ((AdapterView<?>) view).setOnItemLongClickListener(
      new AdapterView.OnItemLongClickListener() {
        @Override public boolean onItemLongClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // The target's boolean is returned unchanged. True consumes the long press; false leaves
          // it unconsumed, so a normal item click can still follow.
          return target.onLongClick(p2);
        }
      });
  }

  @Override  public void reset(T target) {
    target.loadMoreListViewContainer = null;
    target.listView = null;
  }
}
