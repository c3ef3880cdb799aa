/*
 * Reads a scanned payment code, passed as JSON in the "data" extra, and checks that it belongs to
 * the user's clan or a followed clan. It then shows the code's amount, clan name and logo.
 * Confirming submits the amount and the code's finance_id, with a progress dialog open until a
 * SubmitQRCodeSuccess event arrives. Success posts a sticky GDBNeedsRefresh and closes the screen,
 * while failure only closes the dialog so the user can confirm again. Invalid or foreign codes
 * close the screen at once with a toast.
 */
package com.valbenor.donation.ui.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.valbenor.donation.R;
import com.valbenor.donation.events.GDBNeedsRefresh;
import com.valbenor.donation.events.SubmitQRCodeSuccess;
import com.valbenor.donation.ui.base.ActionBarActivity;
import com.valbenor.donation.utils.HttpLib;
import com.valbenor.donation.utils.JsonLib;
import com.valbenor.donation.utils.StringLib;
import com.valbenor.donation.utils.UserLib;
import com.valbenor.donation.widgets.ResizableImageView;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class ConfirmQRCodeActivity extends ActionBarActivity {

    @InjectView(R.id.clanlogo)
    ResizableImageView clanlogo;
    @InjectView(R.id.qrcodeAmount)
    TextView amount;
    @InjectView(R.id.clanname)
    TextView clanname;

    /**
     * Kept from the parsed code so onClickConfirm can submit without parsing again.
     */
    private float totalAmount;
    private int cashierId;
    private ProgressDialog mProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmqrcode);
        ButterKnife.inject(this);

        // Any NullPointerException while parsing or reading fields is reported as an invalid code.
        try {
            String qrcode = getIntent().getStringExtra("data");
            ObjectNode data = JsonLib.parseJSON(qrcode, ObjectNode.class);
            int clanId = JsonLib.getInteger(data, "clan_id");
            // A scanned text that is not JSON parses to null: not a payment code.
            if (data == null) {
                showToast(R.string.toast_qrcode_invalid);
                finish();
            } else if (clanId != UserLib.getClanId() && !UserLib.isFollowed(clanId)) {
                showToast(R.string.toast_qrcode_not_allowed);
                finish();
            } else {
                totalAmount = JsonLib.getFloat(data, "total");
                String clan_name = JsonLib.getString(data, "clan_name");
                cashierId = JsonLib.getInteger(data, "finance_id");
                long imageId = JsonLib.getLong(data, "image_id");

                setActionBar(R.string.title_confirm_qrcode, true);

                String imageUrl = HttpLib.getImageUrl(imageId, false);
                // A code without a clan picture (image_id 0) keeps the layout's placeholder logo.
                if (!StringLib.isEmpty(imageUrl)) {
                    Picasso.with(this)
                            .load(imageUrl)
                            .transform(new RoundedCornersTransformation(10, 2))
                            .noFade()
                            .into(clanlogo);
                }

                // The float total fills the caption's format argument.
                amount.setText(getString(R.string.caption_qrcode_amount, totalAmount));
                clanname.setText(clan_name);
            }
        } catch (NullPointerException e) {
            showToast(R.string.toast_qrcode_invalid);
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(SubmitQRCodeSuccess result) {
        // On failure the screen stays open, so confirm can be pressed again.
        if (result.result) {
            showToast(R.string.toast_qrcode_submitted);

            // Sticky so a stopped screen that listens for it gets the event when it restarts.
            EventBus.getDefault().postSticky(new GDBNeedsRefresh());
            mProgress.dismiss();
            finish();
        } else {
            mProgress.dismiss();
        }
    }

    @OnClick(R.id.confirm)
    public void onClickConfirm() {
        // A new dialog is built for each submit.
        loadProgress(R.string.dialog_please_wait, R.string.dialog_submitting_qrcode);
        mProgress.show();
        UserLib.submitQRCodeResult(totalAmount, cashierId);
    }

    private void loadProgress(int titleRes, int msgRes) {
        loadProgress(getString(titleRes), getString(msgRes));
    }

    private void loadProgress(String title, String message) {
        mProgress = new ProgressDialog(this);
        mProgress.setIndeterminate(true);
        mProgress.setTitle(title);
        mProgress.setMessage(message);
        mProgress.setCancelable(true);
        mProgress.setCanceledOnTouchOutside(false);
        // Cancelling drops the "finance" request but keeps the screen open, so the code can be
        // confirmed again.
        mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                showToast(R.string.toast_user_cancel);
                HttpLib.cancelRequest("finance");
                mProgress.dismiss();
            }
        });
    }
}
