/*
 * Binds the add-clan layout's views to the matching fields of AddClanActivity and sends the photo
 * view's clicks to its handlers. inject looks up each required view by id through the Finder,
 * casts it to the field's type and assigns it. It then attaches a debounced click listener and a
 * long-click listener to the photo view. reset later sets every bound field back to null.
 */
package com.valbenor.donation.ui.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valbenor.donation.R;

public class AddClanActivity$$ViewInjector<T extends AddClanActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.clanname, "field 'clanname'");
    target.clanname = (EditText) finder.castView(view, R.id.clanname, "field 'clanname'");
    // This message names every binding on the photo view, so a missing view reports all of them.
    view = finder.findRequiredView(source, R.id.clanphoto, "field 'clanphoto', method 'onClickPhoto', and method 'onLongClickPhoto'");
    target.clanphoto = (ImageView) finder.castView(view, R.id.clanphoto, "field 'clanphoto'");
    // DebouncingOnClickListener filters rapid repeated clicks before it calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClickPhoto();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(
        View p0
      ) {
        // The handler's boolean tells Android whether the long click was consumed.
        return target.onLongClickPhoto();
      }
    });
    view = finder.findRequiredView(source, R.id.clanintro, "field 'clanintro'");
    target.clanintro = (EditText) finder.castView(view, R.id.clanintro, "field 'clanintro'");
    view = finder.findRequiredView(source, R.id.contactperson, "field 'contactperson'");
    target.contactperson = (EditText) finder.castView(view, R.id.contactperson, "field 'contactperson'");
    view = finder.findRequiredView(source, R.id.contactphone, "field 'contactphone'");
    target.contactphone = (EditText) finder.castView(view, R.id.contactphone, "field 'contactphone'");
  }

  /**
   * Drops the references to the bound views.
   */
  @Override
  public void reset(T target) {
    target.clanname = null;
    target.clanphoto = null;
    target.clanintro = null;
    target.contactperson = null;
    target.contactphone = null;
  }
}
