/*
 * Binds six views of SearchClanActivity's layout to its fields and routes clicks on the location
 * field and the search button to the activity's handlers. Each lookup fails at inject time if its
 * id is missing or the view has another type.
 */
package com.valbenor.donation.ui.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valbenor.donation.R;

import org.droidparts.widget.ClearableEditText;

/**
 * Clicks go through DebouncingOnClickListener, which drops a click that follows another too
 * closely, so a quick double tap on search opens one result screen rather than two.
 */
public class SearchClanActivity$$ViewInjector<T extends SearchClanActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iconLastname, "field 'iconLastname'");
    target.iconLastname = (TextView) finder.castView(view, R.id.iconLastname, "field 'iconLastname'");
    view = finder.findRequiredView(source, R.id.iconLocation, "field 'iconLocation'");
    target.iconLocation = (TextView) finder.castView(view, R.id.iconLocation, "field 'iconLocation'");
    view = finder.findRequiredView(source, R.id.iconKeyword, "field 'iconKeyword'");
    target.iconKeyword = (TextView) finder.castView(view, R.id.iconKeyword, "field 'iconKeyword'");
    view = finder.findRequiredView(source, R.id.inputLastname, "field 'inputLastname'");
    target.inputLastname = (ClearableEditText) finder.castView(view, R.id.inputLastname, "field 'inputLastname'");
    // selectLocation is both stored in a field and given a click listener, so its description
    // names both uses.
    view = finder.findRequiredView(source, R.id.selectLocation, "field 'selectLocation' and method 'onClickLocation'");
    target.selectLocation = (EditText) finder.castView(view, R.id.selectLocation, "field 'selectLocation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickLocation();
      }
    });
    view = finder.findRequiredView(source, R.id.inputKeyword, "field 'inputKeyword'");
    target.inputKeyword = (ClearableEditText) finder.castView(view, R.id.inputKeyword, "field 'inputKeyword'");
    // The search button has no field; only its click is bound, which is why reset leaves it
    // untouched.
    view = finder.findRequiredView(source, R.id.buttonSearch, "method 'onClickSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickSearch();
      }
    });
  }

  /**
   * Reset only nulls the fields; the click listeners set in inject stay attached to the views.
   */
  @Override public void reset(T target) {
    target.iconLastname = null;
    target.iconLocation = null;
    target.iconKeyword = null;
    target.inputLastname = null;
    target.selectLocation = null;
    target.inputKeyword = null;
  }
}
