/*
 * Binds three required views to the list activity: the pull-to-refresh frame, the list inside it
 * and the load-more container. Each list row click's position goes to onClickUser, and reset nulls
 * all three fields.
 */
package com.valbenor.donation.ui.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.valbenor.donation.R;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class GongDeWeiYuanActivity$$ViewInjector<T extends com.valbenor.donation.ui.activities.GongDeWeiYuanActivity> implements ButterKnife.Injector<T> {

  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ptr_gongdeweiyuan, "field 'ptr'");
    target.ptr = (PtrFrameLayout) finder.castView(view, R.id.ptr_gongdeweiyuan, "field 'ptr'");
    // The click listener is attached to the same view that is stored as listView, so click
    // positions match the adapter's rows.
    view = finder.findRequiredView(source, R.id.gdwyList, "field 'listView' and method 'onClickUser'");
    target.listView = (ListView) finder.castView(view, R.id.gdwyList, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onClickUser(p2);
        }
      });
    // The load-more container is looked up after the list; like the other views, it must exist in
    // the layout or findRequiredView fails.
    view = finder.findRequiredView(source, R.id.loadmore_gdwy, "field 'loadMoreListViewContainer'");
    target.loadMoreListViewContainer = (LoadMoreListViewContainer) finder.castView(view, R.id.loadmore_gdwy, "field 'loadMoreListViewContainer'");
  }

  @Override
  public void reset(T target) {
    target.ptr = null;
    target.listView = null;
    target.loadMoreListViewContainer = null;
  }
}
