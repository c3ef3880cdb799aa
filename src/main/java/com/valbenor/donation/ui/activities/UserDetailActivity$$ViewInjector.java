/*
 * Binds the widgets of a UserDetailActivity to its fields. inject looks up each widget id in the
 * source through the finder, casts the view to the field's type and stores it in the matching
 * field of the target. It also routes avatar clicks to onClickAvatar. reset sets the same eleven
 * fields back to null, so inject has to run before any of those fields are read.
 */
package com.valbenor.donation.ui.activities;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valbenor.donation.R;
import com.valbenor.donation.widgets.ResizableImageView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class UserDetailActivity$$ViewInjector<T extends UserDetailActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView takes a description string that it uses only in its error when the id is
    // missing. Each lookup passes the name of the field that depends on that view.
    view = finder.findRequiredView(source, R.id.layoutScore, "field 'layoutScore'");
    target.layoutScore = finder.castView(view, R.id.layoutScore, "field 'layoutScore'");
    view = finder.findRequiredView(source, R.id.layoutFamilyMember, "field 'layoutFamilyMember'");
    target.layoutFamilyMember = finder.castView(view, R.id.layoutFamilyMember, "field 'layoutFamilyMember'");
    view = finder.findRequiredView(source, R.id.layoutFeats, "field 'layoutFeats'");
    target.layoutFeats = finder.castView(view, R.id.layoutFeats, "field 'layoutFeats'");
    view = finder.findRequiredView(source, R.id.userScore, "field 'userScore'");
    target.userScore = finder.castView(view, R.id.userScore, "field 'userScore'");
    view = finder.findRequiredView(source, R.id.userRank, "field 'userRank'");
    target.userRank = finder.castView(view, R.id.userRank, "field 'userRank'");
    // This description names both the field and the click method, because both depend on this one
    // view.
    view = finder.findRequiredView(source, R.id.userAvatar, "field 'userAvatar' and method 'onClickAvatar'");
    target.userAvatar = finder.castView(view, R.id.userAvatar, "field 'userAvatar'");
    // The listener goes on the view that was found, not on the cast field. ButterKnife's
    // DebouncingOnClickListener calls doClick only for the first of several clicks that come in
    // quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClickAvatar();
      }
    });
    // The field name and the id differ here: introBox is bound to R.id.introText.
    view = finder.findRequiredView(source, R.id.introText, "field 'introBox'");
    target.introBox = finder.castView(view, R.id.introText, "field 'introBox'");
    view = finder.findRequiredView(source, R.id.fmTab, "field 'tabMembers'");
    target.tabMembers = finder.castView(view, R.id.fmTab, "field 'tabMembers'");
    view = finder.findRequiredView(source, R.id.fmPager, "field 'pagerMembers'");
    target.pagerMembers = finder.castView(view, R.id.fmPager, "field 'pagerMembers'");
    view = finder.findRequiredView(source, R.id.featsTab, "field 'tabFeats'");
    target.tabFeats = finder.castView(view, R.id.featsTab, "field 'tabFeats'");
    view = finder.findRequiredView(source, R.id.featsPager, "field 'pagerFeats'");
    target.pagerFeats = finder.castView(view, R.id.featsPager, "field 'pagerFeats'");
  }

  /**
   * Sets every injected field back to null, so the target no longer holds references to these
   * views.
   */
  @Override public void reset(T target) {
    target.layoutScore = null;
    target.layoutFamilyMember = null;
    target.layoutFeats = null;
    target.userScore = null;
    target.userRank = null;
    target.userAvatar = null;
    target.introBox = null;
    target.tabMembers = null;
    target.pagerMembers = null;
    target.tabFeats = null;
    target.pagerFeats = null;
  }
}
