/*
 * Binds NodeListActivity's load-more container and node list from a layout source, and wires the
 * list's item taps to onClickNode and its long presses to onLongClick, each with the item's
 * position.
 */
package com.valbenor.donation.ui.activities;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.valbenor.donation.R;

public class NodeListActivity$$ViewInjector<T extends com.valbenor.donation.ui.activities.NodeListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loadmore_nodelist, "field 'loadMoreListViewContainer'");
    target.loadMoreListViewContainer = finder.castView(view, R.id.loadmore_nodelist, "field 'loadMoreListViewContainer'");
    // One required lookup serves the field and both listeners; if the list id is missing,
    // injection fails with this description.
    view = finder.findRequiredView(source, R.id.nodeList, "field 'listView', method 'onClickNode', and method 'onLongClick'");
    target.listView = finder.castView(view, R.id.nodeList, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onClickNode(p2);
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
          // The activity's boolean is returned unchanged, so onLongClick decides whether the long
          // press is consumed.
          return target.onLongClick(p2);
        }
      });
  }

  /**
   * Clears only the two fields; the listeners set in inject stay on the view.
   */
  @Override public void reset(T target) {
    target.loadMoreListViewContainer = null;
    target.listView = null;
  }
}
