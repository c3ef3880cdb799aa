/*
 * Binds the views of an AddNodeDetailActivity layout to the activity's fields and routes view
 * events to its handler methods. inject looks up each view by id through the finder, casts it to
 * the field's type and stores it on the target. For views that have handlers, it also attaches
 * listeners that call back into the target. reset sets the view fields back to null. inject must
 * run before the target reads any of these fields. The description passed with each lookup names
 * the field and methods tied to that id, so the finder can report which binding failed.
 */
package com.valbenor.donation.ui.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valbenor.donation.R;

/**
 * T may be AddNodeDetailActivity or any subclass, so one binder serves both; it writes the
 * package-visible fields directly.
 */
public class AddNodeDetailActivity$$ViewInjector<T extends com.valbenor.donation.ui.activities.AddNodeDetailActivity> implements ButterKnife.Injector<T> {
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup uses findRequiredView, so an id absent from the source is reported with the
    // description string instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (EditText) finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.spinner, "field 'spinner' and method 'onParentSelected'");
    target.spinner = (Spinner) finder.castView(view, R.id.spinner, "field 'spinner'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(android.widget.AdapterView<?> p0, android.view.View p1, int p2, long p3) {
        target.onParentSelected();
      }
      @Override
      public void onNothingSelected(android.widget.AdapterView<?> p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.banbei, "field 'banbei'");
    target.banbei = (EditText) finder.castView(view, R.id.banbei, "field 'banbei'");
    view = finder.findRequiredView(source, R.id.generation, "field 'generation'");
    target.generation = (EditText) finder.castView(view, R.id.generation, "field 'generation'");
    view = finder.findRequiredView(source, R.id.aliveYes, "field 'aliveYes'");
    target.aliveYes = (RadioButton) finder.castView(view, R.id.aliveYes, "field 'aliveYes'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar', method 'onClickPhoto', and method 'onLongClickPhoto'");
    target.avatar = (ImageView) finder.castView(view, R.id.avatar, "field 'avatar'");
    // DebouncingOnClickListener filters rapid repeated clicks before calling doClick, so a double
    // tap opens the photo chooser once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClickPhoto();
      }
    });
    // Whatever onLongClickPhoto returns is passed back, so false leaves the long press unconsumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(android.view.View p0) {
        return target.onLongClickPhoto();
      }
    });
    view = finder.findRequiredView(source, R.id.gender, "field 'genderspinner'");
    target.genderspinner = (Spinner) finder.castView(view, R.id.gender, "field 'genderspinner'");
    view = finder.findRequiredView(source, R.id.birthday, "field 'birthday' and method 'onClickBirthday'");
    target.birthday = (TextView) finder.castView(view, R.id.birthday, "field 'birthday'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClickBirthday();
      }
    });
    view = finder.findRequiredView(source, R.id.relationship, "field 'relationship'");
    target.relationship = (TextView) finder.castView(view, R.id.relationship, "field 'relationship'");
    view = finder.findRequiredView(source, R.id.spouse, "field 'spousespinner'");
    target.spousespinner = (Spinner) finder.castView(view, R.id.spouse, "field 'spousespinner'");
    view = finder.findRequiredView(source, R.id.introduction, "field 'introduction' and method 'onClickIntro'");
    target.introduction = (TextView) finder.castView(view, R.id.introduction, "field 'introduction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClickIntro();
      }
    });
    view = finder.findRequiredView(source, R.id.clanaddress, "field 'clanaddress' and method 'onClickAddress'");
    target.clanaddress = (TextView) finder.castView(view, R.id.clanaddress, "field 'clanaddress'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClickAddress();
      }
    });
    view = finder.findRequiredView(source, R.id.spousescount, "field 'spousescount'");
    target.spousescount = (TextView) finder.castView(view, R.id.spousescount, "field 'spousescount'");
    // spouseLayout gets a click handler but no field, which is why reset has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.spouseLayout, "method 'onClickSpouseFooter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        target.onClickSpouseFooter();
      }
    });
  }

  /**
   * Only the thirteen view fields are cleared; listeners attached in inject stay on the views.
   */
  public void reset(T target) {
    target.name = null;
    target.spinner = null;
    target.banbei = null;
    target.generation = null;
    target.aliveYes = null;
    target.avatar = null;
    target.genderspinner = null;
    target.birthday = null;
    target.relationship = null;
    target.spousespinner = null;
    target.introduction = null;
    target.clanaddress = null;
    target.spousescount = null;
  }
}
