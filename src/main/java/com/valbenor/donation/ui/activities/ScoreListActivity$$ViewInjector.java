/*
 * Binds the three views of ScoreListActivity's layout into its package-visible fields after
 * inflation, and clears those fields again on reset.
 */
package com.valbenor.donation.ui.activities;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.valbenor.donation.R;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Each view is looked up by id through the Finder, which fails with the quoted field description
 * if the view is absent. It is then cast to the field's type, so a layout that drops or retypes
 * one of these ids breaks at inject time.
 */
public class ScoreListActivity$$ViewInjector<T extends ScoreListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ptr_scorelistrecord, "field 'ptr'");
    target.ptr = (PtrFrameLayout) finder.castView(view, R.id.ptr_scorelistrecord, "field 'ptr'");
    view = finder.findRequiredView(source, R.id.loadmore_scorelist, "field 'loadMoreListViewContainer'");
    target.loadMoreListViewContainer = (LoadMoreListViewContainer) finder.castView(view, R.id.loadmore_scorelist, "field 'loadMoreListViewContainer'");
    view = finder.findRequiredView(source, R.id.scorelist, "field 'listView'");
    target.listView = (ListView) finder.castView(view, R.id.scorelist, "field 'listView'");
  }

  @Override public void reset(T target) {
    target.ptr = null;
    target.loadMoreListViewContainer = null;
    target.listView = null;
  }
}
