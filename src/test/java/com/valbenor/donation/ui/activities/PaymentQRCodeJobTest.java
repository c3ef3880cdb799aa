/*
 * Runs the payment QR code round trip. A cashier account generates a code for an amount, and the
 * app writes it as a PNG to the temp directory. The PNG is decoded with ZXing, and the decoded
 * text is handed to a member's scan as if the scanner had returned it. generateCode and scan each
 * log in their own user, so the scan must come after generation. The first test follows an
 * accepted payment into the member's score list and main-screen score. The second test checks the
 * not-allowed and invalid-code toasts.
 */
package com.valbenor.donation.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.valbenor.donation.BackendTest;
import com.valbenor.donation.R;
import com.valbenor.donation.utils.UserLib;
import com.valbenor.donation.widgets.ScoreListView.ScoreListItem;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

import javax.imageio.ImageIO;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics give the generated bitmap real pixels, so the PNG saved from it can be decoded.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaymentQRCodeJobTest extends BackendTest {
    @Test
    public void cashiersCodeIsPaidByAClanMemberAndScored() throws Exception {
        String code = generateCode(88);
        // The decoded text is JSON. Its fields carry the amount plus fixed ids from the cashier's
        // setup.
        JsonNode data = new ObjectMapper().readTree(code);
        assertEquals(88, data.get("total").asInt());
        assertEquals(2, data.get("finance_id").asInt());
        assertEquals(1, data.get("clan_id").asInt());
        assertEquals(1, data.get("image_id").asInt());

        ConfirmQRCodeActivity confirm = scan("wangqiang", code);
        assertEquals("南安诗山王氏宗亲会", confirm.clanname.getText().toString());
        // The amount is shown with two decimals, so 88 is displayed as ￥88.00.
        assertEquals("金额：￥88.00", confirm.amount.getText().toString());
        confirm.findViewById(R.id.confirm).performClick();
        waitFor(confirm::isFinishing);
        assertEquals(confirm.getString(R.string.toast_qrcode_submitted), ShadowToast.getTextOfLatestToast());

        MyAccountActivity account = buildActivity(MyAccountActivity.class).setup().get();
        ScoreListActivity scores = buildActivity(ScoreListActivity.class, clickAccountRow(account, R.string.list_scorelist)).setup().get();
        // The score list has a header view, so rows are read from the wrapped adapter. There,
        // position 0 is the first record and not the header.
        ListAdapter rows = ((HeaderViewListAdapter) ((ListView) scores.findViewById(R.id.scorelist)).getAdapter()).getWrappedAdapter();
        waitFor(() -> rows.getCount() == 2);
        // Row 0 is the record of this payment. Its type, score and target are joined so that one
        // comparison checks all three.
        ScoreListItem paid = (ScoreListItem) rows.getItem(0);
        assertEquals(scores.getString(R.string.caption_scoretype_qrcode) + " 88 南安诗山王氏宗亲会",
                paid.getType() + " " + paid.getScore() + " " + paid.getTarget());

        MainActivity main = buildActivity(MainActivity.class).setup().get();
        TextView myScore = main.findViewById(R.id.yourScore);
        waitFor(() -> "168".equals(myScore.getText().toString()));
        assertEquals("4", ((TextView) main.findViewById(R.id.yourRank)).getText().toString());
    }

    @Test
    public void codeOfAClanNeitherJoinedNorFollowedIsRefused() throws Exception {
        // The member neither belongs to nor follows the code's clan, so the confirm screen
        // finishes during setup.
        ConfirmQRCodeActivity confirm = scan("lideming", generateCode(20));
        assertTrue(confirm.isFinishing());
        assertEquals(confirm.getString(R.string.toast_qrcode_not_allowed), ShadowToast.getTextOfLatestToast());

        // A scanned text that is no payment code, by a user without a clan.
        ConfirmQRCodeActivity notACode = scan("zhangwei", "GDX-PAY 256 RMB");
        assertTrue(notACode.isFinishing());
        // The first confirm screen only supplies the string resource. The toast that is checked is
        // the latest one, from the second scan.
        assertEquals(confirm.getString(R.string.toast_qrcode_invalid), ShadowToast.getTextOfLatestToast());
    }

    /** The cashier wangli sets the amount; returns the text decoded from the QR code's PNG file. */
    private String generateCode(int amount) throws Exception {
        login("wangli");
        // The logo id must be known before the generate screen builds the code, because the code
        // carries an image_id.
        UserLib.fetchIndexPage(); // as the main screen does, for the clan logo
        waitFor(() -> UserLib.getClanLogoId() > 0);
        MyAccountActivity account = buildActivity(MyAccountActivity.class).setup().get();
        GenerateQRCodeActivity generate = buildActivity(GenerateQRCodeActivity.class,
                clickAccountRow(account, R.string.list_generate_qrcode)).setup().get();
        // One second is subtracted so that a file whose modified time is rounded down to the
        // second still passes the lastModified filter below.
        long start = System.currentTimeMillis() - 1000;
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edittext)).setText(String.valueOf(amount));
        // The neutral button accepts the amount typed into the dialog's edit text.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        waitForDelayed(() -> generate.qrcode.getDrawable() != null);
        // The caption resource formats a float, so the expected text casts the amount the same
        // way.
        assertEquals(generate.getString(R.string.caption_qrcode_amount, (float) amount), generate.qrcodeAmount.getText().toString());

        // Of the QRCode*.png files written since start, the newest is taken. If there are none,
        // get throws and the test fails.
        File png = Arrays.stream(new File(System.getProperty("java.io.tmpdir")).listFiles(
                        f -> f.getName().startsWith("QRCode") && f.getName().endsWith(".png") && f.lastModified() >= start))
                .max(Comparator.comparingLong(File::lastModified)).get();
        BufferedImage image = ImageIO.read(png);
        int w = image.getWidth(), h = image.getHeight();
        // The ARGB ints from getRGB feed ZXing's luminance source. HybridBinarizer turns them into
        // the bit matrix that QRCodeReader decodes.
        RGBLuminanceSource pixels = new RGBLuminanceSource(w, h, image.getRGB(0, 0, w, h, null, 0, w));
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(pixels))).getText();
    }

    /** The member logs in, scans from the account screen and gets the confirm screen it opens. */
    private ConfirmQRCodeActivity scan(String member, String code) throws Exception {
        login(member);
        MyAccountActivity account = buildActivity(MyAccountActivity.class).setup().get();
        Intent scan = clickAccountRow(account, R.string.list_scan_qrcode);
        // ScannerActivity is not run. Its result is delivered straight to the account screen, with
        // the code text under SCAN_RESULT.
        assertEquals(ScannerActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(account).receiveResult(scan, Activity.RESULT_OK,
                new Intent("com.google.zxing.client.android.SCAN").putExtra("SCAN_RESULT", code));
        // The account screen answers the scan result by starting the confirm screen, and that
        // started intent is used to build it.
        return buildActivity(ConfirmQRCodeActivity.class, shadowOf(account).getNextStartedActivity()).setup().get();
    }
}
