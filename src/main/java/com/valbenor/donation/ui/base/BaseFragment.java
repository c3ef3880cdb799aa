/*
 * Base fragment that cancels image loads tagged with the fragment when it is destroyed and shows
 * one long toast at a time, cancelling the previous one first.
 */
package com.valbenor.donation.ui.base;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

public class BaseFragment extends Fragment {

    private Toast mShowingToast;

    @Override
    public void onDestroy() {
        super.onDestroy();

        Picasso.with(getActivity())
               .cancelTag(this);
    }

    protected void showToast(int resId) {
        showToast(getString(resId));
    }

    protected void showToast(CharSequence message) {
        if (mShowingToast != null) {
            mShowingToast.cancel();
        }

        // Uses getActivity as the context, so it must be called while the fragment is attached to
        // an activity.
        mShowingToast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
        mShowingToast.show();
    }
}
