/*
 * Lets the user pick a target node, shows that target's image (or the clan logo when nothing is
 * picked), and confirms the action through UserLib.doMiss. A selection arrives as a sticky
 * MissTargetSelected event, which EventBus delivers only while the fragment is registered, between
 * onStart and onStop. A TargetMissed event shows a popup that closes itself after two seconds. The
 * event handler, the clear button and the confirm button share targetId, targetName and
 * targetImageId; a targetId of 0 means nothing is picked, and confirm then calls doMiss with no
 * id.
 */
package com.valbenor.donation.ui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.valbenor.donation.R;
import com.valbenor.donation.events.MissTargetSelected;
import com.valbenor.donation.events.NodeActionComplete;
import com.valbenor.donation.events.TargetMissed;
import com.valbenor.donation.ui.activities.NodeListActivity;
import com.valbenor.donation.ui.base.BaseFragment;
import com.valbenor.donation.utils.HttpLib;
import com.valbenor.donation.utils.StringLib;
import com.valbenor.donation.utils.UserLib;
import com.valbenor.donation.widgets.ResizableImageView;
import com.joanzapata.android.iconify.Iconify;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class MianHuaiXianRenFragment extends BaseFragment {

    //*** VIEW ***//
    @InjectView(R.id.layoutMiss)
    RelativeLayout layoutMain;
    @InjectView(R.id.arrowRight) TextView arrowRight;
    @InjectView(R.id.avatar_miss) ResizableImageView avatarMiss;
    @InjectView(R.id.buttonMiss) Button missTarget;

    //*** DATA ***//
    private String targetName;
    private int targetId;
    private long targetImageId;
    private String clanLogo;

    /* BEGIN: METHOD OVERRIDE */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mianhuaixianren, container, false);
        // Must run before anything below touches avatarMiss or arrowRight, which stay null until
        // injected.
        ButterKnife.inject(this, rootView);

        // Kept in a field so onClickClear can restore the same logo without asking UserLib again.
        clanLogo = UserLib.getClanLogoURL(true);
        if(!StringLib.isEmpty(clanLogo)){
            Picasso.with(getActivity())
                    .load(clanLogo)
                    .placeholder(R.drawable.default_avatar)
                    .transform(new RoundedCornersTransformation(10, 2))
                    .noFade()
                    .into(avatarMiss);
        }else{
            Picasso.with(getActivity())
                    .load(R.drawable.default_avatar)
                    .noFade()
                    .into(avatarMiss);
        }

        Iconify.addIcons(arrowRight);

        return rootView;
    }

    @Override public void onStart() {
        super.onStart();
        // Because the registration is sticky, a MissTargetSelected posted while this fragment was
        // stopped is delivered as soon as it starts again.
        EventBus.getDefault().registerSticky(this);
    }

    @Override public void onStop() {
        super.onStop();

        // Pairs with the registration in onStart, so events stop arriving while the fragment is
        // not visible.
        EventBus.getDefault().unregister(this);
    }

    /* END: METHOD OVERRIDE */

    /* BEGIN: EVENT SUBSCRIBE */
    public void onEventMainThread(MissTargetSelected target){
        // Both sticky events are removed so the next onStart does not deliver this selection
        // again; otherwise, after the user clears the target, it would reappear.
        EventBus.getDefault().removeStickyEvent(NodeActionComplete.class);
        EventBus.getDefault().removeStickyEvent(target);

        this.targetId = target.nodeId;
        this.targetName = target.name;
        this.targetImageId = target.imageId;

        // An imageId of 0 or below has no server image, so the default avatar is shown instead.
        if(targetImageId > 0) {
            Picasso.with(getActivity())
                    .load(HttpLib.getImageUrl(targetImageId, false))
                    .placeholder(R.drawable.default_avatar)
                    .transform(new RoundedCornersTransformation(10, 2))
                    .noFade()
                    .into(avatarMiss);
        }else{
            Picasso.with(getActivity())
                    .load(R.drawable.default_avatar)
                    .noFade()
                    .into(avatarMiss);
        }

        missTarget.setText(targetName);
    }

    /**
     * The event's contents are not used; its arrival alone triggers the popup.
     */
    public void onEventMainThread(TargetMissed res){
        missGIF();
    }
    /* END: EVENT SUBSCRIBE */

    /* BEGIN: EVENT HANDLE */
    @OnClick(R.id.buttonClear) public void onClickClear(){
        if(!StringLib.isEmpty(clanLogo)){
            Picasso.with(getActivity())
                    .load(clanLogo)
                    .placeholder(R.drawable.default_avatar)
                    .transform(new RoundedCornersTransformation(10, 2))
                    .noFade()
                    .into(avatarMiss);
        }else{
            Picasso.with(getActivity())
                    .load(R.drawable.default_avatar)
                    .noFade()
                    .into(avatarMiss);
        }

        // Resetting targetId to 0 makes onClickConfirm take the branch that calls doMiss without
        // an id.
        this.targetId = 0;
        this.targetName = "";
        this.targetImageId = 0;
        missTarget.setText(R.string.button_mianhuai_target);
    }

    @OnClick(R.id.buttonMiss) public void onClickSelectTarget(){
        // Without a clan, the user gets a blocking dialog instead of the node list.
        if(UserLib.isJoinedClan()) {
            Intent intent = new Intent(getActivity(), NodeListActivity.class);
            intent.putExtra("type", NodeListActivity.TYPE_MISS);
            intent.putExtra("clanId", UserLib.getClanId());
            startActivity(intent);
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.dialog_operation_not_allowed));
            builder.setMessage(getString(R.string.dialog_miss_join_first));
            // Not cancelable, so the dialog closes only through its one button.
            builder.setCancelable(false);
            builder.setNeutralButton(getString(R.string.button_understand).toUpperCase(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @OnClick(R.id.buttonConfirm) public void onClickConfirm(){
        if(targetId > 0){
            UserLib.doMiss(targetId);
        }else{
            UserLib.doMiss();
        }
    }
    /* END: EVENT HANDLE */

    /* BEGIN: PRIVATE METHOD */
    private void missGIF(){
        LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        final View layout = layoutInflater.inflate(R.layout.layout_missgif, null);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // The popup takes 4/5 of the screen width and 2/5 of its height, e.g. on a 1080x1920
        // display it is 864x768; on a display 500 pixels high, 2/5 gives 200, which is raised to
        // the 250 floor.
        int popupWidth = (width * 4) / 5;
        int popupHeight = (height * 2) / 5;
        if(popupHeight < 250) popupHeight = 250;

        final PopupWindow popup = new PopupWindow(getActivity());
        popup.setContentView(layout);
        popup.setWidth(popupWidth);
        popup.setHeight(popupHeight);
        popup.setOutsideTouchable(false);
        popup.setFocusable(true);

        // Posting delays the popup until layoutMain's queued runnable runs on the UI thread, and
        // the isFinishing check skips it when the activity is closing.
        layoutMain.post(new Runnable() {
            @Override
            public void run() {
                if(!getActivity().isFinishing()) {
                    popup.showAtLocation(layoutMain, Gravity.CENTER, 0, 0);

                    // TimerTask runs on the Timer's own thread, so the task cancels that thread
                    // and posts the dismiss back to the UI thread through layout.
                    Timer timer = new Timer();
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            layout.post(new Runnable() {
                                @Override
                                public void run() {
                                    popup.dismiss();
                                }
                            });
                        }
                    };
                    // Delay in milliseconds before the popup is dismissed.
                    timer.schedule(timerTask, 2000);
                }
            }
        });
    }
    /* END: PRIVATE METHOD */
}
