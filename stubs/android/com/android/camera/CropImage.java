// Stand-in for android-cropimage's crop screen; not the real library. There is no interactive
// crop: onCreate copies the source image to the save Uri as a JPEG (scaled to outputX by outputY
// when both are set) and finishes with RESULT_OK, or with RESULT_CANCELED on any failure.
package com.android.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImage extends Activity {

	static final String EXTRA_OUTPUT_X = "outputX";
	static final String EXTRA_OUTPUT_Y = "outputY";
	static final String EXTRA_SAVE_URI = "saveUri";
	static final String EXTRA_SOURCE_URI = "sourceUri";
	static final String EXTRA_SCALE_UP_IF_NEEDED = "scaleUpIfNeeded";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		try {
			Uri source = Uri.parse(intent.getStringExtra(EXTRA_SOURCE_URI));
			Uri save = Uri.parse(intent.getStringExtra(EXTRA_SAVE_URI));

			Bitmap bitmap;
			InputStream in = getContentResolver().openInputStream(source);
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
			if (bitmap == null) {
				throw new IOException("cannot decode " + source);
			}

			int outputX = intent.getIntExtra(EXTRA_OUTPUT_X, 0);
			int outputY = intent.getIntExtra(EXTRA_OUTPUT_Y, 0);
			boolean scaleUp = intent.getBooleanExtra(EXTRA_SCALE_UP_IF_NEEDED, false);
			// Scaled only when both sizes are set; enlarging only when scale-up was asked for.
			if (outputX != 0 && outputY != 0
					&& (scaleUp || (outputX <= bitmap.getWidth() && outputY <= bitmap.getHeight()))) {
				bitmap = Bitmap.createScaledBitmap(bitmap, outputX, outputY, true);
			}

			OutputStream out = "file".equals(save.getScheme())
					? new FileOutputStream(save.getPath())
					: getContentResolver().openOutputStream(save);
			try {
				if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
					throw new IOException("cannot write " + save);
				}
			} finally {
				out.close();
			}
			setResult(RESULT_OK);
		} catch (Exception e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
