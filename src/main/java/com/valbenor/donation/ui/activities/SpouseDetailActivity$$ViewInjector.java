/*
 * Connects the views of a SpouseDetailActivity to its fields and attaches their listeners, finding
 * each view by id in the given source. inject fills the avatar, name, relationship spinner,
 * manual-relationship field and its layout, the two alive radio buttons and the intro text, and
 * casts each one to its field's type. Every view is looked up with findRequiredView, so a layout
 * that lacks any of these ids fails during injection, not later. The avatar gets a debounced click
 * and a long click, the spinner passes on the selected position, and intro passes on its clicks.
 * reset nulls every field that inject set.
 */
package com.valbenor.donation.ui.activities;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valbenor.donation.R;

public class SpouseDetailActivity$$ViewInjector<T extends SpouseDetailActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar', method 'onClickPhoto', and method 'onLongClickPhoto'");
    target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
    // The same view object is still the avatar here, so both the click and long-click handlers
    // attach to it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickPhoto();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(View p0) {
        // The activity's result is returned unchanged; false leaves the long click unconsumed.
        return target.onLongClickPhoto();
      }
    });
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.relationship, "field 'relationship' and method 'onSelectRelationship'");
    target.relationship = finder.castView(view, R.id.relationship, "field 'relationship'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the position (p2) is passed on; the row view and id are dropped, and
        // onNothingSelected does nothing.
        target.onSelectRelationship(p2);
      }
      @Override public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.relationship_manual, "field 'relman'");
    target.relman = finder.castView(view, R.id.relationship_manual, "field 'relman'");
    view = finder.findRequiredView(source, R.id.relmanLayout, "field 'relmanLayout'");
    target.relmanLayout = finder.castView(view, R.id.relmanLayout, "field 'relmanLayout'");
    view = finder.findRequiredView(source, R.id.aliveYes, "field 'aliveYes'");
    target.aliveYes = finder.castView(view, R.id.aliveYes, "field 'aliveYes'");
    view = finder.findRequiredView(source, R.id.aliveNo, "field 'aliveNo'");
    target.aliveNo = finder.castView(view, R.id.aliveNo, "field 'aliveNo'");
    view = finder.findRequiredView(source, R.id.intro, "field 'intro' and method 'onClickIntro'");
    target.intro = finder.castView(view, R.id.intro, "field 'intro'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickIntro();
      }
    });
  }

  @Override public void reset(T target) {
    target.avatar = null;
    target.name = null;
    target.relationship = null;
    target.relman = null;
    target.relmanLayout = null;
    target.aliveYes = null;
    target.aliveNo = null;
    target.intro = null;
  }
}
