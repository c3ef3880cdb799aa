/*
 * Connects a SpousesListActivity's list view to its listView field and passes each item click
 * position to onClickSpouse; reset clears the field. A layout without the spouseslist id fails
 * during injection.
 */
package com.valbenor.donation.ui.activities;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.valbenor.donation.R;

public class SpousesListActivity$$ViewInjector<T extends SpousesListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.spouseslist, "field 'listView' and method 'onClickSpouse'");
    target.listView = finder.castView(view, R.id.spouseslist, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onClickSpouse(p2);
      }
    });
  }

  @Override public void reset(T target) {
    target.listView = null;
  }
}
