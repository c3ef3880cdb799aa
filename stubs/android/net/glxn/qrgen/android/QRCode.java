// Stand-in for QRGen's android module (net.glxn.qrgen.android.QRCode); not the real library.
// Built on the real QRGen core (AbstractQRCode, ImageType) and zxing's QRCodeWriter: the code's
// BitMatrix is drawn black on white into an android Bitmap and written as PNG to a temp file.
package net.glxn.qrgen.android;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import net.glxn.qrgen.core.AbstractQRCode;
import net.glxn.qrgen.core.exception.QRGenerationException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class QRCode extends AbstractQRCode {

	private final String text;

	protected QRCode(String text) {
		this.text = text;
		qrWriter = new QRCodeWriter();
	}

	public static QRCode from(String text) {
		return new QRCode(text);
	}

	@Override
	public File file() {
		try {
			return writeToFile(createTempFile());
		} catch (IOException | WriterException e) {
			throw new QRGenerationException("QR code not written", e);
		}
	}

	/**
	 * Required by AbstractQRCode; the app calls only file().
	 */
	@Override
	public File file(String name) {
		try {
			return writeToFile(createTempFile(name));
		} catch (IOException | WriterException e) {
			throw new QRGenerationException("QR code not written", e);
		}
	}

	private File writeToFile(File file) throws IOException, WriterException {
		OutputStream out = new FileOutputStream(file);
		try {
			writeToStream(out);
		} finally {
			out.close();
		}
		return file;
	}

	/**
	 * Always writes PNG, the only type the app asks for.
	 */
	@Override
	protected void writeToStream(OutputStream stream) throws IOException, WriterException {
		BitMatrix matrix = createMatrix(text);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
			throw new IOException("PNG encoding failed");
		}
	}
}
