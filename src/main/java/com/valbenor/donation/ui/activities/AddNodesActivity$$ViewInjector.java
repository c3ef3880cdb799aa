/*
 * Binds AddNodesActivity's layout views to its fields and wires two taps. inject finds each
 * required view by id in the source, casts it into the target's matching field, and attaches
 * debounced click listeners that call onClickSelectNode and onClickAdd. reset sets the five fields
 * back to null.
 */
package com.valbenor.donation.ui.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valbenor.donation.R;

public class AddNodesActivity$$ViewInjector<T extends AddNodesActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.contactperson, "field 'contactperson'");
        target.contactperson = finder.castView(view, R.id.contactperson, "field 'contactperson'");
        view = finder.findRequiredView(source, R.id.contactphone, "field 'contactphone'");
        target.contactphone = finder.castView(view, R.id.contactphone, "field 'contactphone'");
        // The description names both the field and the click method, so a missing selectnode view
        // is reported against both uses.
        view = finder.findRequiredView(source, R.id.selectnode, "field 'selectnode' and method 'onClickSelectNode'");
        target.selectnode = finder.castView(view, R.id.selectnode, "field 'selectnode'");
        // DebouncingOnClickListener drops taps that arrive before the previous click has been
        // handled, so a double tap opens the picker only once.
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
              target.onClickSelectNode();
            }
          });
        view = finder.findRequiredView(source, R.id.chevron, "field 'chevron'");
        target.chevron = finder.castView(view, R.id.chevron, "field 'chevron'");
        view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
        target.listView = finder.castView(view, R.id.listView, "field 'listView'");
        // addnode has no field on the activity; only its click listener is attached.
        view = finder.findRequiredView(source, R.id.addnode, "method 'onClickAdd'");
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
              target.onClickAdd();
            }
          });
      }

  /**
   * Only the field references are cleared; the listeners attached in inject remain on the views.
   */
  @Override public void reset(T target) {
    target.contactperson = null;
    target.contactphone = null;
    target.selectnode = null;
    target.chevron = null;
    target.listView = null;
  }
}
