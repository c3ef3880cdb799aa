/*
 * Shows a QR code that encodes a donation request for the user's clan. onCreate asks for an amount
 * right away through setAmount, and the right button asks again. Confirming a positive amount
 * builds a JSON object with the total and the user and clan details, renders it as a PNG file and
 * loads that file into the image view. Screen brightness is set to full while the screen is
 * started and put back on stop; the brightness field carries the saved value between the two.
 */
package com.valbenor.donation.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.valbenor.donation.R;
import com.valbenor.donation.ui.base.ActionBarActivity;
import com.valbenor.donation.utils.JsonLib;
import com.valbenor.donation.utils.StringLib;
import com.valbenor.donation.utils.UserLib;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.squareup.picasso.Picasso;

import java.io.File;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import net.glxn.qrgen.android.QRCode;
import net.glxn.qrgen.core.image.ImageType;

public class GenerateQRCodeActivity extends ActionBarActivity {

	@InjectView(R.id.qrcode) ImageView qrcode;
	@InjectView(R.id.qrcodeAmount) TextView qrcodeAmount;
	@InjectView(R.id.textView44) TextView pleaseConfirm;

	/**
	 * Zero means no amount has been accepted yet; both the confirm path and the cancel path of the
	 * dialog test for it.
	 */
	private float amount = 0;

	private float brightness;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_generateqrcode);
		ButterKnife.inject(this);
		setActionBar(
				R.string.title_generate_qrcode,
				R.string.ab_button_goback,
				R.string.ab_button_set_amount);

		setAmount();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Maximize brightness while the qrcode is shown.
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// The window's own value is saved here so onStop can restore it rather than a fixed level.
		brightness = layoutParams.screenBrightness;
		layoutParams.screenBrightness = 1;
		getWindow().setAttributes(layoutParams);
	}

	@Override
	public void onStop(){
		super.onStop();
		// Restore previous brightness
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.screenBrightness = brightness;
		getWindow().setAttributes(layoutParams);
	}
	
	@Override
	protected void onRightClick() {
		setAmount();
	}

	private void setAmount(){

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = getLayoutInflater().inflate(R.layout.layout_dialog_edittext, null);

		final EditText input = (EditText) view.findViewById(R.id.dialog_edittext);
		input.setHint(R.string.hint_set_amount);
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		// The digit-only key listener overrides the decimal flag, so only whole numbers can be
		// typed.
		input.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
		builder.setTitle(R.string.dialog_set_amount);
		builder.setView(view);
		builder.setCancelable(true);
		final Context activity = this;
		builder.setNeutralButton(getString(R.string.button_confirm).toUpperCase(), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, int whichButton) {
				dialog.dismiss();

				// Only an entry that converts to more than zero replaces amount. Otherwise any
				// earlier amount is kept and the code is rebuilt for it.
				if(StringLib.toInteger(input.getText().toString()) > 0){
					amount = StringLib.toInteger(input.getText().toString());
				}

				// On a first prompt with no valid entry, amount is still 0. The user sees a toast
				// and the dialog opens again, until a positive number is given or the dialog is
				// cancelled.
				if(amount > 0){
					qrcodeAmount.setText(getString(R.string.caption_qrcode_amount, amount));

					final ObjectNode data = JsonLib.createObjNode();
					data.put("total", amount);
					data.put("finance_id", UserLib.getId());
					data.put("clan_name", UserLib.getClanName());
					data.put("image_id", UserLib.getClanLogoId());
					data.put("clan_id", UserLib.getClanId());

					// Screens wider than 700 pixels get an 800-pixel square code and narrower ones
					// get 300 pixels. For example, a 720-pixel-wide screen gives 800 and a
					// 480-pixel one gives 300.
					int qrcodesize = (activity.getResources().getDisplayMetrics().widthPixels > 700)?800:300;

					// The JSON text is encoded as UTF-8 and written to a PNG file, which Picasso
					// then loads with rounded corners.
					final File f = QRCode.from(data.toString())
							.withCharset("UTF-8")
							.withSize(qrcodesize, qrcodesize)
							.to(ImageType.PNG)
							.file();

					Picasso.with(activity)
					.load(f)
					.transform(new RoundedCornersTransformation(10, 2))
					.noFade()
					.into(qrcode);

					qrcodeAmount.setVisibility(View.VISIBLE);
					pleaseConfirm.setVisibility(View.VISIBLE);
				} else {
					showToast(R.string.toast_qrcode_amount_zero);
					setAmount();
				}
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				// Cancelling before any amount has been accepted leaves nothing to show, so the
				// screen closes. Cancelling a later change keeps the current code.
				if(amount == 0){
					finish();
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();



	}

}
