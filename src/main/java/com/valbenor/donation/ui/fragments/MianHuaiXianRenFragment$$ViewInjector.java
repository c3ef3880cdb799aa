/*
 * Binds the views of the fragment's inflated layout to its fields and connects three buttons to
 * its click handlers; reset clears the fields again. Every lookup goes through findRequiredView,
 * so if the layout lacks any of these ids, inject fails right away, and the quoted text names the
 * field or method that needed it. Every click goes through a DebouncingOnClickListener, so a burst
 * of taps calls the handler once.
 */
package com.valbenor.donation.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valbenor.donation.R;
import com.valbenor.donation.widgets.ResizableImageView;

public class MianHuaiXianRenFragment$$ViewInjector<T extends com.valbenor.donation.ui.fragments.MianHuaiXianRenFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The field layoutMain is filled from the view with id layoutMiss, the same id its
        // @InjectView annotation names.
        view = finder.findRequiredView(source, R.id.layoutMiss, "field 'layoutMain'");
        target.layoutMain = (RelativeLayout) finder.castView(view, R.id.layoutMiss, "field 'layoutMain'");
        view = finder.findRequiredView(source, R.id.arrowRight, "field 'arrowRight'");
        target.arrowRight = (TextView) finder.castView(view, R.id.arrowRight, "field 'arrowRight'");
        view = finder.findRequiredView(source, R.id.avatar_miss, "field 'avatarMiss'");
        target.avatarMiss = (ResizableImageView) finder.castView(view, R.id.avatar_miss, "field 'avatarMiss'");
        // One lookup serves both the missTarget field and the onClickSelectTarget listener.
        view = finder.findRequiredView(source, R.id.buttonMiss, "field 'missTarget' and method 'onClickSelectTarget'");
        target.missTarget = (Button) finder.castView(view, R.id.buttonMiss, "field 'missTarget'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickSelectTarget();
            }
        });
        // buttonClear and buttonConfirm have no field, only a click listener.
        view = finder.findRequiredView(source, R.id.buttonClear, "method 'onClickClear'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickClear();
            }
        });
        view = finder.findRequiredView(source, R.id.buttonConfirm, "method 'onClickConfirm'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickConfirm();
            }
        });
    }

    /**
     * Only the four fields are nulled; the click listeners set in inject stay on their views.
     */
    @Override public void reset(T target) {
        target.layoutMain = null;
        target.arrowRight = null;
        target.avatarMiss = null;
        target.missTarget = null;
    }
}
