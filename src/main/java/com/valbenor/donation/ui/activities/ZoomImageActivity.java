/*
 * Shows a single image full screen with pinch zoom. onCreate takes the image source from the
 * "type" extra: a server image id, a URL, or a content URI. It shows a progress dialog and loads
 * the image with Picasso into the photoview. On success the Picasso callback attaches a
 * PhotoViewAttacher and dismisses the dialog; on error it dismisses the dialog and shows a network
 * toast. onDestroy dismisses the dialog and cleans up the attacher if one was created.
 */
package com.valbenor.donation.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.valbenor.donation.R;
import com.valbenor.donation.ui.base.ActionBarActivity;
import com.valbenor.donation.utils.HttpLib;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Zoom image activity
 */
public class ZoomImageActivity extends ActionBarActivity {
	
	/** image retrieval type */
	public static final int TYPE_ID 	= 0;
	public static final int TYPE_URL 	= 1;
	public static final int TYPE_FILE 	= 2;
	
	/** imageview attacher for zoomable imageview */
	private PhotoViewAttacher mAttacher;
	
	/** context */
	private Context mContext;
	
    /** Progress dialog */
    private ProgressDialog mProgress;

	/** imageview */
	private ImageView mImageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoomimage);
		setActionBar(this.getString(R.string.title_zoomimage), true);
        int type = this.getIntent().getIntExtra("type", TYPE_ID);
        // TYPE_ID and TYPE_URL load from imageUrl, and TYPE_FILE loads from imageUri. An unknown
        // type starts no load, so the dialog stays until cancelled.
        String imageUrl = "";
        Uri imageUri = null;
		switch (type) {
			case TYPE_ID:
	            long imageId = this.getIntent().getLongExtra("imageId", 0);
	            imageUrl = HttpLib.getImageUrl(imageId, false);
				break;
			case TYPE_URL:
	            imageUrl = this.getIntent().getStringExtra("url");
				break;
			case TYPE_FILE:
	            imageUri = Uri.parse(getIntent().getStringExtra("uri"));
				break;
		}
		mImageView = (ImageView) findViewById(R.id.photoview);
		
		// define picasso load callback
		Callback clbPicasso = new Callback() {
			
			@Override
			public void onSuccess() {
		        // The attacher is created only after Picasso has set the image, so it works on the
		        // loaded drawable.
		        mAttacher = new PhotoViewAttacher(mImageView);
		        mProgress.dismiss();
			}
			
			@Override
			public void onError() {
				mProgress.dismiss();
				showToast(R.string.toast_network_error);
			}
		};
		
		// Kept for the cancel listener, which needs a context for Picasso.
		mContext = this;
		loadProgress(getString(R.string.dialog_please_wait), getString(R.string.dialog_downloading));
		mProgress.show();
		
		switch (type) {
			case TYPE_ID:
			case TYPE_URL:
				// fit() scales the image to the view's measured size, and centerInside keeps the
				// whole image visible.
				Picasso.with(this).load(imageUrl).noFade().fit().centerInside().into(mImageView, clbPicasso);
				break;
			case TYPE_FILE:
				// File loads attach the zoom and dismiss the dialog once the image is set, as above.
				Picasso.with(this).load(imageUri).noFade().fit().centerInside().into(mImageView, clbPicasso);
				break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses the dialog in case the load never finished.
		mProgress.dismiss();
		
	    // Need to call clean-up
	    if (mAttacher != null)
	    	mAttacher.cleanup();
	}
	
	/**
	 * loading progress dialog
	 */
	private void loadProgress(String title, String message) {
		mProgress = new ProgressDialog(this);
		mProgress.setIndeterminate(true);
		mProgress.setTitle(title);
		mProgress.setMessage(message);
		mProgress.setCancelable(true);
		mProgress.setCanceledOnTouchOutside(false);
		mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				// Cancelling the load means the callback never runs. Unlike in UserDetailActivity,
				// the screen stays open.
				Picasso.with(mContext).cancelRequest(mImageView);
				showToast(R.string.toast_user_cancel);
			}
		});
	}
}
