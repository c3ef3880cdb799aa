// Stand-in for android-cropimage's CropImageIntentBuilder; not the real library. Written from the
// app's callers only: it builds an explicit Intent for this stand-in's CropImage activity.
package com.android.camera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CropImageIntentBuilder {

	private final int outputX, outputY;
	private final Uri saveUri;
	private Uri sourceImage;
	private boolean scaleUpIfNeeded;

	/** There is no interactive crop here, so the aspect is not used. */
	public CropImageIntentBuilder(int aspectX, int aspectY, int outputX, int outputY, Uri saveUri) {
		this.outputX = outputX;
		this.outputY = outputY;
		this.saveUri = saveUri;
	}

	/** There is no crop outline to colour here. */
	public CropImageIntentBuilder setOutlineColor(int color) {
		return this;
	}

	public CropImageIntentBuilder setSourceImage(Uri sourceImage) {
		this.sourceImage = sourceImage;
		return this;
	}

	public CropImageIntentBuilder setScaleUpIfNeeded(boolean scaleUpIfNeeded) {
		this.scaleUpIfNeeded = scaleUpIfNeeded;
		return this;
	}

	public Intent getIntent(Context context) {
		Intent intent = new Intent(context, CropImage.class);
		intent.putExtra(CropImage.EXTRA_OUTPUT_X, outputX);
		intent.putExtra(CropImage.EXTRA_OUTPUT_Y, outputY);
		intent.putExtra(CropImage.EXTRA_SAVE_URI, saveUri == null ? null : saveUri.toString());
		intent.putExtra(CropImage.EXTRA_SOURCE_URI, sourceImage == null ? null : sourceImage.toString());
		intent.putExtra(CropImage.EXTRA_SCALE_UP_IF_NEEDED, scaleUpIfNeeded);
		return intent;
	}
}
