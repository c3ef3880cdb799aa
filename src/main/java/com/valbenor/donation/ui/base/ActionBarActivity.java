/*
 * Gives activities a custom action bar with a title and up to two text buttons, along with helpers
 * to lock or unlock edit fields, show one toast at a time and stop image loads on destroy. Every
 * setActionBar overload turns resource ids into strings and ends in the three-string form, where
 * an empty label hides that side's button. Subclasses react to the buttons by overriding
 * onLeftClick and onRightClick, whose defaults close the activity and do nothing.
 */
package com.valbenor.donation.ui.base;

import android.app.ActionBar;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valbenor.donation.R;
import com.valbenor.donation.utils.StringLib;
import com.joanzapata.android.iconify.Iconify;
import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import org.droidparts.widget.ClearableEditText;

public abstract class ActionBarActivity extends FragmentActivity {

    /**
     * The toast shown last, kept so the next showToast can cancel it; null until the first toast.
     */
    private Toast mShowingToast;

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only image requests tagged with this activity are cancelled, so loads started with
        // another tag keep running after the activity is destroyed.
        Picasso.with(this)
               .cancelTag(this);
    }

    protected void setActionBar(int titleres, int leftres, int rightres) {
        final String title = getString(titleres);
        final String labelLeft = getString(leftres);
        final String labelRight = getString(rightres);

        setActionBar(title, labelLeft, labelRight);
    }

    protected void setActionBar(String title, int leftres, int rightres) {
        final String labelLeft = getString(leftres);
        final String labelRight = getString(rightres);

        setActionBar(title, labelLeft, labelRight);
    }

    protected void setActionBar(String title, String labelLeft, String labelRight) {
        LayoutInflater li =
                (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = li.inflate(R.layout.layout_actionbar, null);

        ActionBar actionBar = getActionBar();

        // The assert runs only when assertions are enabled; otherwise an activity without an
        // action bar fails with a NullPointerException on the next line.
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(customView);

        // These lookups find the views inside the custom view that was just put in the action bar,
        // so they must come after setCustomView.
        TextView abTitle = (TextView) findViewById(R.id.ab_title);
        Button abLeft = (Button) findViewById(R.id.ab_left_button);
        Button abRight = (Button) findViewById(R.id.ab_right_button);

        abTitle.setText(title);
        // When StringLib.isEmpty reports a label empty, the button is hidden with GONE; the
        // overloads below pass "" to drop a side this way.
        if (!StringLib.isEmpty(labelLeft)) {
            abLeft.setText(labelLeft);
            abLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionBarActivity.this.onLeftClick();
                }
            });
            // Comes after setText because it rewrites the icon markup in the text already set.
            Iconify.addIcons(abLeft);
        } else {
            abLeft.setVisibility(View.GONE);
        }

        if (!StringLib.isEmpty(labelRight)) {
            abRight.setText(labelRight);
            abRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionBarActivity.this.onRightClick();
                }
            });
            Iconify.addIcons(abRight);
        } else {
            abRight.setVisibility(View.GONE);
        }
    }

    protected void setActionBar(int titleres, boolean canGoBack) {
        final String title = getString(titleres);
        setActionBar(title, canGoBack);
    }

    protected void setActionBar(String title, boolean canGoBack) {
        // setActionBar(title, true) gives a left go-back button and no right button, while false
        // hides both buttons.
        if (canGoBack) {
            setActionBar(title, getString(R.string.ab_button_goback));
        } else {
            setActionBar(title, "", "");
        }
    }

    protected void setActionBar(int titleres, int labelres) {
        final String title = getString(titleres);
        final String label = getString(labelres);

        setActionBar(title, label);
    }

    protected void setActionBar(String title, String label) {
        setActionBar(title, label, false);
    }

    protected void setActionBar(int titleres, int labelres, boolean right) {
        final String title = getString(titleres);
        final String label = getString(labelres);

        setActionBar(title, label, right);
    }

    protected void setActionBar(String title, String label, boolean right) {
        // The flag picks the side that shows the label; the other side gets "" and is hidden.
        if (right) {
            setActionBar(title, "", label);
        } else {
            setActionBar(title, label, "");
        }

    }

    /**
     * Default for the left button: close the activity.
     */
    protected void onLeftClick() {
        finish();
    }

    /**
     * Default for the right button: no action.
     */
    protected void onRightClick() {

    }

    protected void disableField(ClearableEditText... fields) {
        for (ClearableEditText field : fields) {
            // setFocusable(false) also clears focusable-in-touch-mode, so the field stops taking
            // input; enableField brings it back with setFocusableInTouchMode(true), which makes
            // the field focusable again.
            field.setFocusable(false);
            field.setClickable(false);
            field.setTextColor(getResources().getColor(R.color.lightgray));
        }
    }

    protected void enableField(ClearableEditText... fields) {
        for (ClearableEditText field : fields) {
            field.setFocusableInTouchMode(true);
            field.setClickable(true);
            field.setTextColor(getResources().getColor(R.color.black));
        }
    }

    protected void disableField(EditText... fields) {
        for (EditText field : fields) {
            field.setFocusable(false);
            field.setClickable(false);
            field.setTextColor(getResources().getColor(R.color.lightgray));
        }
    }

    protected void enableField(EditText... fields) {
        for (EditText field : fields) {
            field.setFocusableInTouchMode(true);
            field.setClickable(true);
            field.setTextColor(getResources().getColor(R.color.black));
        }
    }

    protected RoundedCornersTransformation roundTransformation() {
        return new RoundedCornersTransformation(10, 2);
    }

    protected void showToast(int resId) {
        showToast(getString(resId));
    }

    /**
     * Cancels any toast still on screen before showing the new one, so rapid calls replace the
     * message instead of queueing several long toasts.
     */
    protected void showToast(CharSequence message) {
        if (mShowingToast != null) {
            mShowingToast.cancel();
        }

        mShowingToast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        mShowingToast.show();
    }
}
