/*
 * Binds HuiHuangJiaZuFragment's views by id from the inflated source and wires six click targets
 * to its handlers. Ten views are stored in fields after a cast to each field's type: the refresh
 * frame, three images that also take clicks, two red-dot labels, and two tab-strip and pager
 * pairs. Three more views, gongdezuzhi, zupuwenhua and gongdeweiyuan, only get click listeners and
 * are not kept. inject must run before the fragment reads any field, and reset clears the ten
 * fields afterwards.
 */
package com.valbenor.donation.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valbenor.donation.R;

public class HuiHuangJiaZuFragment$$ViewInjector<T extends com.valbenor.donation.ui.fragments.HuiHuangJiaZuFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at once if the id is missing from the layout, and the quoted text
    // names the field or method in the error.
    view = finder.findRequiredView(source, R.id.ptr_indexpage, "field 'ptr'");
    target.ptr = finder.castView(view, R.id.ptr_indexpage, "field 'ptr'");
    view = finder.findRequiredView(source, R.id.zongzuxiang, "field 'zongzuxiang' and method 'onClickZongzu'");
    target.zongzuxiang = finder.castView(view, R.id.zongzuxiang, "field 'zongzuxiang'");
    // The same view fills the field and takes the click, so tapping the clan image itself calls
    // onClickZongzu.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickZongzu();
        }
      });
    view = finder.findRequiredView(source, R.id.gongdehuizhang, "field 'gongdehuizhang' and method 'onClickGDHZ'");
    target.gongdehuizhang = finder.castView(view, R.id.gongdehuizhang, "field 'gongdehuizhang'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickGDHZ();
        }
      });
    view = finder.findRequiredView(source, R.id.gongdedashi, "field 'gongdedashi' and method 'onClickGDDS'");
    target.gongdedashi = finder.castView(view, R.id.gongdedashi, "field 'gongdedashi'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickGDDS();
        }
      });
    // The red dots are fields only and get no listener; the fragment's code shows and hides them.
    view = finder.findRequiredView(source, R.id.reddot_gdzz, "field 'reddotGDZZ'");
    target.reddotGDZZ = finder.castView(view, R.id.reddot_gdzz, "field 'reddotGDZZ'");
    view = finder.findRequiredView(source, R.id.reddot_zpwh, "field 'reddotZPWH'");
    target.reddotZPWH = finder.castView(view, R.id.reddot_zpwh, "field 'reddotZPWH'");
    view = finder.findRequiredView(source, R.id.active_tab, "field 'tabActive'");
    target.tabActive = finder.castView(view, R.id.active_tab, "field 'tabActive'");
    view = finder.findRequiredView(source, R.id.active_pager, "field 'pagerActive'");
    target.pagerActive = finder.castView(view, R.id.active_pager, "field 'pagerActive'");
    view = finder.findRequiredView(source, R.id.top_tab, "field 'tabTop'");
    target.tabTop = finder.castView(view, R.id.top_tab, "field 'tabTop'");
    view = finder.findRequiredView(source, R.id.top_pager, "field 'pagerTop'");
    target.pagerTop = finder.castView(view, R.id.top_pager, "field 'pagerTop'");
    view = finder.findRequiredView(source, R.id.gongdezuzhi, "method 'onClickGDZZ'");
    // The debouncing listener drops rapid repeat clicks, so a double tap does not open the web
    // page twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickGDZZ();
        }
      });
    view = finder.findRequiredView(source, R.id.zupuwenhua, "method 'onClickZPWH'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickZPWH();
        }
      });
    view = finder.findRequiredView(source, R.id.gongdeweiyuan, "method 'onClickGDWY'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickGDWY();
        }
      });
  }

  /**
   * Only the ten fields are nulled. The three click-only views have no field, and listeners stay
   * on the views.
   */
  @Override public void reset(T target) {
    target.ptr = null;
    target.zongzuxiang = null;
    target.gongdehuizhang = null;
    target.gongdedashi = null;
    target.reddotGDZZ = null;
    target.reddotZPWH = null;
    target.tabActive = null;
    target.pagerActive = null;
    target.tabTop = null;
    target.pagerTop = null;
  }
}
