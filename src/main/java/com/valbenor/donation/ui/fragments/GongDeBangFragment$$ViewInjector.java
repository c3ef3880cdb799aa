/*
 * Binds GongDeBangFragment's views by id from the inflated source. Seven views are looked up and
 * cast to their field types. An item-click listener on the rank list passes the row position to
 * onClickRanker, and a click listener on the self-rank view calls onClickSelf. inject must run
 * before the fragment touches any of these fields, and reset nulls the same seven fields
 * afterwards.
 */
package com.valbenor.donation.ui.fragments;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valbenor.donation.R;

public class GongDeBangFragment$$ViewInjector<T extends com.valbenor.donation.ui.fragments.GongDeBangFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required: if the id is missing, it fails at once, and the quoted text names
    // the field or method that needed the view in the error.
    view = finder.findRequiredView(source, R.id.yourRank, "field 'yourRank'");
    target.yourRank = finder.castView(view, R.id.yourRank, "field 'yourRank'");
    view = finder.findRequiredView(source, R.id.yourName, "field 'yourName'");
    target.yourName = finder.castView(view, R.id.yourName, "field 'yourName'");
    view = finder.findRequiredView(source, R.id.yourScore, "field 'yourScore'");
    target.yourScore = finder.castView(view, R.id.yourScore, "field 'yourScore'");
    view = finder.findRequiredView(source, R.id.totalRank, "field 'totalRank'");
    target.totalRank = finder.castView(view, R.id.totalRank, "field 'totalRank'");
    view = finder.findRequiredView(source, R.id.ptr_gongdebang, "field 'ptr'");
    target.ptr = finder.castView(view, R.id.ptr_gongdebang, "field 'ptr'");
    view = finder.findRequiredView(source, R.id.rankList, "field 'rankList' and method 'onClickRanker'");
    target.rankList = finder.castView(view, R.id.rankList, "field 'rankList'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Only the row position is passed on; onClickRanker uses it as an index into the
          // adapter.
          target.onClickRanker(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.loadmore_gdb, "field 'loadMoreListViewContainer'");
    target.loadMoreListViewContainer = finder.castView(view, R.id.loadmore_gdb, "field 'loadMoreListViewContainer'");
    view = finder.findRequiredView(source, R.id.selfRank, "method 'onClickSelf'");
    // The debouncing listener drops rapid repeat clicks, so a double tap does not start the detail
    // screen twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickSelf();
        }
      });
  }

  /**
   * Only fields are cleared here. Listeners stay on their views, and the self-rank view has no
   * field to clear.
   */
  @Override public void reset(T target) {
    target.yourRank = null;
    target.yourName = null;
    target.yourScore = null;
    target.totalRank = null;
    target.ptr = null;
    target.rankList = null;
    target.loadMoreListViewContainer = null;
  }
}
