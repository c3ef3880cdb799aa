/*
 * Shows one feat that arrives as a JSON string in the "data" extra: its photo, loaded by image id,
 * and its remarks, and it lets the user delete the feat. Deleting posts a sticky FeatsDeleted with
 * the image id and the "position" extra, then closes; the list screen does the removal. Bus events
 * are received between onStart and onStop.
 */
package com.valbenor.donation.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.valbenor.donation.R;
import com.valbenor.donation.events.FeatsDeleted;
import com.valbenor.donation.events.ToastMessage;
import com.valbenor.donation.ui.base.ActionBarActivity;
import com.valbenor.donation.utils.HttpLib;
import com.valbenor.donation.utils.JsonLib;
import com.valbenor.donation.utils.StringLib;
import com.valbenor.donation.widgets.ResizableImageView;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

public class FeatsDetailActivity extends ActionBarActivity
{
	@InjectView(R.id.featsPhoto)
	ResizableImageView featsPhoto;
	@InjectView(R.id.featsIntro)
	TextView featsIntro;

	private ObjectNode data;
	/**
	 * Stays 0 when the data has no positive image_id, and 0 turns off the photo zoom.
	 */
	private long imageId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_featsdetail);
		ButterKnife.inject(this);
		setActionBar(R.string.title_featsdetail, R.string.ab_button_goback, R.string.ab_button_delete);
		// The data must be parsed before loadData reads image_id and remarks from it.
		data = JsonLib.parseJSON(getIntent().getStringExtra("data"), ObjectNode.class);
		loadData();
	}

	@Override
	public void onStart() {
		super.onStart();
		// registerSticky also delivers the latest sticky ToastMessage right away.
		EventBus.getDefault().registerSticky(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@OnClick(R.id.featsPhoto)
	public void onClickPhoto()
	{
		if (imageId > 0)
		{
			Intent intent = new Intent(this, ZoomImageActivity.class);
			intent.putExtra("imageId", imageId);
			startActivity(intent);
		}
	}

	@Override
	protected void onRightClick() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_confirm_delete);
		builder.setMessage(R.string.dialog_confirm_delete_msg);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Position defaults to -1 when the extra is missing, and the list then matches the
				// entry by image id alone.
				EventBus.getDefault().postSticky(new FeatsDeleted(imageId, getIntent().getIntExtra("position", -1)));
				finish();
			}
		});
		builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void onEventMainThread(ToastMessage toast)
	{
		// Removing the sticky event shows the toast once, not again at every onStart.
		EventBus.getDefault().removeStickyEvent(toast);
		showToast(toast.msgres);
	}

	private void loadData()
	{
		// Only a positive id loads the remote image; 0 or a missing id shows the default picture.
		if (JsonLib.getLong(data, "image_id") > 0)
		{
			imageId = JsonLib.getLong(data, "image_id");
			String imageUrl = HttpLib.getImageUrl(imageId);
			Picasso.with(this).load(imageUrl)
						.placeholder(R.drawable.default_avatar)
						.noFade()
						.fit()
						.centerInside()
						.into(featsPhoto);
		}
		else Picasso.with(this).load(R.drawable.default_avatar)
					.noFade()
					.into(featsPhoto);

		String intro = JsonLib.getString(data, "remarks");
		// Empty remarks, or remarks that are the text "null", show a large, bold, centred grey
		// placeholder in place of the text.
		if (StringLib.isEmpty(intro) || intro.trim().equals("null"))
		{
			featsIntro.setText(R.string.caption_intro_empty);
			featsIntro.setTextSize(24);
			featsIntro.setTypeface(null, Typeface.BOLD);
			featsIntro.setGravity(Gravity.CENTER);
			featsIntro.setTextColor(getResources().getColor(R.color.lightgray));
		}
		else featsIntro.setText(intro);
	}
}
