/*
 * Binds ClanDetailActivity's clan logo and intro views by id, and clears them again on reset. The
 * logo also gets a debounced click listener that calls onClickClanLogo. inject must run after
 * setContentView has built the layout, and after reset both fields are null.
 */
package com.valbenor.donation.ui.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valbenor.donation.R;
import com.valbenor.donation.widgets.ResizableImageView;

public class ClanDetailActivity$$ViewInjector<T extends ClanDetailActivity> implements ButterKnife.Injector<T> {
  @Override  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description text if the layout lacks the id. The same view
    // object then receives the click listener below.
    view = finder.findRequiredView(source, R.id.clanLogo, "field 'clanLogo' and method 'onClickClanLogo'");
    target.clanLogo = finder.castView(view, R.id.clanLogo, "field 'clanLogo'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickClanLogo();
        }
      });
    view = finder.findRequiredView(source, R.id.clanIntro, "field 'clanIntro'");
    target.clanIntro = finder.castView(view, R.id.clanIntro, "field 'clanIntro'");
  }

  @Override  public void reset(T target) {
    target.clanLogo = null;
    target.clanIntro = null;
  }
}
