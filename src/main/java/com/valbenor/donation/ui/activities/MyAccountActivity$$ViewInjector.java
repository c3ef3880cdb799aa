/*
 * Binds MyAccountActivity's accountList view to its listView field and sends each row click on it
 * to onItemSelected with the clicked position; reset clears the field.
 */
package com.valbenor.donation.ui.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.valbenor.donation.R;

public class MyAccountActivity$$ViewInjector<T extends com.valbenor.donation.ui.activities.MyAccountActivity> implements ButterKnife.Injector<T> {

  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Throws, naming the field and method, when the layout has no accountList.
    view = finder.findRequiredView(source, R.id.accountList, "field 'listView' and method 'onItemSelected'");
    target.listView = (ListView) finder.castView(view, R.id.accountList, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Only the position reaches the activity; the view and id are dropped.
          target.onItemSelected(p2);
        }
      });
  }

  @Override
  public void reset(T target) {
    target.listView = null;
  }
}
