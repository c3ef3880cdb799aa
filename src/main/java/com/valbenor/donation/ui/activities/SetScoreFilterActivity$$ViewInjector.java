/*
 * Binds the views of a SetScoreFilterActivity's layout to its fields and wires two click handlers.
 * inject looks up each id in source through the ButterKnife Finder, casts the view to the field's
 * type and stores it on target. reset nulls the same fields. inject needs the layout already in
 * place on source, or the first required lookup fails.
 */
package com.valbenor.donation.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valbenor.donation.R;

import org.droidparts.widget.ClearableEditText;

/**
 * Generic over any subtype T of the activity, so a subclass is bound with the same fields and
 * handlers.
 */
public class SetScoreFilterActivity$$ViewInjector<T extends com.valbenor.donation.ui.activities.SetScoreFilterActivity> implements ButterKnife.Injector<T> {

    /**
     * Each findRequiredView call fails at once when the id is absent. The description string names
     * the field or method for that failure, so a layout missing any of these ids cannot be bound
     * at all.
     */
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {

        // One local View is reused for every lookup. Each pair finds the view, then casts it to
        // the declared type of the field it is assigned to (TextView, RadioGroup, RadioButton,
        // Button or ClearableEditText).
        View view;
        view = finder.findRequiredView(source, R.id.chevron1, "field 'chevron1'");
        target.chevron1 = finder.castView(view, R.id.chevron1, "field 'chevron1'");
        view = finder.findRequiredView(source, R.id.chevron2, "field 'chevron2'");
        target.chevron2 = finder.castView(view, R.id.chevron2, "field 'chevron2'");
        view = finder.findRequiredView(source, R.id.qrcodeGroup, "field 'qrcodeGroup'");
        target.qrcodeGroup = finder.castView(view, R.id.qrcodeGroup, "field 'qrcodeGroup'");
        view = finder.findRequiredView(source, R.id.qrcodeYes, "field 'qrcodeYes'");
        target.qrcodeYes = finder.castView(view, R.id.qrcodeYes, "field 'qrcodeYes'");
        view = finder.findRequiredView(source, R.id.qrcodeNo, "field 'qrcodeNo'");
        target.qrcodeNo = finder.castView(view, R.id.qrcodeNo, "field 'qrcodeNo'");
        view = finder.findRequiredView(source, R.id.donateGroup, "field 'donateGroup'");
        target.donateGroup = finder.castView(view, R.id.donateGroup, "field 'donateGroup'");
        view = finder.findRequiredView(source, R.id.donateYes, "field 'donateYes'");
        target.donateYes = finder.castView(view, R.id.donateYes, "field 'donateYes'");
        view = finder.findRequiredView(source, R.id.donateNo, "field 'donateNo'");
        target.donateNo = finder.castView(view, R.id.donateNo, "field 'donateNo'");
        view = finder.findRequiredView(source, R.id.famousGroup, "field 'famousGroup'");
        target.famousGroup = finder.castView(view, R.id.famousGroup, "field 'famousGroup'");
        view = finder.findRequiredView(source, R.id.famousAll, "field 'famousAll'");
        target.famousAll = finder.castView(view, R.id.famousAll, "field 'famousAll'");
        view = finder.findRequiredView(source, R.id.famousYes, "field 'famousYes'");
        target.famousYes = finder.castView(view, R.id.famousYes, "field 'famousYes'");
        view = finder.findRequiredView(source, R.id.famousNo, "field 'famousNo'");
        target.famousNo = finder.castView(view, R.id.famousNo, "field 'famousNo'");
        view = finder.findRequiredView(source, R.id.deadGroup, "field 'deadGroup'");
        target.deadGroup = finder.castView(view, R.id.deadGroup, "field 'deadGroup'");
        view = finder.findRequiredView(source, R.id.deadAll, "field 'deadAll'");
        target.deadAll = finder.castView(view, R.id.deadAll, "field 'deadAll'");
        view = finder.findRequiredView(source, R.id.deadYes, "field 'deadYes'");
        target.deadYes = finder.castView(view, R.id.deadYes, "field 'deadYes'");
        view = finder.findRequiredView(source, R.id.deadNo, "field 'deadNo'");
        target.deadNo = finder.castView(view, R.id.deadNo, "field 'deadNo'");
        // buttonNode is both a field and a click source, so its description names both, and the
        // listener goes on the same view that was just stored.
        view = finder.findRequiredView(source, R.id.buttonNode, "field 'buttonNode' and method 'onClickButtonNode'");
        target.buttonNode = finder.castView(view, R.id.buttonNode, "field 'buttonNode'");
        // The debouncing listener ignores clicks that follow a handled one too closely, so a quick
        // double tap does not open the node list twice.
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.onClickButtonNode(
                    );
                }
            });
        // The field name keywordEdit differs from the id keyword; the description uses the field
        // name so an error points at the field.
        view = finder.findRequiredView(source, R.id.keyword, "field 'keywordEdit'");
        target.keywordEdit = finder.castView(view, R.id.keyword, "field 'keywordEdit'");
        // buttonClans has only a method binding and no field, so nothing is stored on target for
        // it and reset has nothing to clear.
        view = finder.findRequiredView(source, R.id.buttonClans, "method 'onClickButtonClans'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                    android.view.View p0
                ) {
                    target.onClickButtonClans(
                    );
                }
            });
    }

    /**
     * Clears every field assigned in inject so target holds no view references; the click
     * listeners set in inject stay on their views.
     */
    @Override public void reset(T target) {

        target.chevron1 = null;
        target.chevron2 = null;
        target.qrcodeGroup = null;
        target.qrcodeYes = null;
        target.qrcodeNo = null;
        target.donateGroup = null;
        target.donateYes = null;
        target.donateNo = null;
        target.famousGroup = null;
        target.famousAll = null;
        target.famousYes = null;
        target.famousNo = null;
        target.deadGroup = null;
        target.deadAll = null;
        target.deadYes = null;
        target.deadNo = null;
        target.buttonNode = null;
        target.keywordEdit = null;
    }
}
