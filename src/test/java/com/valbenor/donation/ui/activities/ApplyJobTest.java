/*
 * Covers the application forms against the test backend: a new-clan form, a node-detail form and a
 * spouse form, each given a photo through the album-and-crop flow. The pick and photo helpers
 * reproduce that flow by answering the screen's activity requests by hand, so every form test
 * depends on them following the same dialog order. Submitted applications are read back through
 * applications(), and upload ids follow submission order: the first successful upload of a test
 * gets 7, the next 8, then 9.
 */
package com.valbenor.donation.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import com.android.camera.CropImage;
import com.valbenor.donation.BackendTest;
import com.valbenor.donation.R;
import com.valbenor.donation.events.NodeDetailAdded;
import com.valbenor.donation.events.SpouseAdded;
import com.valbenor.donation.utils.DBUtil;
import com.fasterxml.jackson.databind.node.ObjectNode;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ApplyJobTest extends BackendTest {
    /** Picks a photo from the album through the screen's image-source dialog; returns the crop it starts. */
    private static Intent pick(Activity screen, View photo) throws Exception {
        photo.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog.getListView() == null) { // on the emulated mobile data, which is slow, the app asks first
            // Accepting the confirmation and idling the main looper makes the source list the
            // latest dialog.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Item 1 of the source list is the album choice; the screen then starts a request for a
        // picked image.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A real 16×16 PNG is written to the cache so the Uri handed back points at a readable
        // image.
        File image = File.createTempFile("album", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The album result makes the screen start a second request, the crop, whose intent is
        // returned unanswered.
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    /** Picks a photo, then runs the crop stand-in on it. */
    private static void photo(Activity screen, View photo) throws Exception {
        Intent crop = pick(screen, photo);
        // The crop activity runs fully, and only its result code is passed back, with no data
        // intent.
        Activity cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), null);
    }

    /** Opens the new-clan form from the clan list and fills it, with a cropped photo. */
    private AddClanActivity addClanForm() throws Exception {
        HashMap<String, String> criteria = new HashMap<>();
        // The criteria and type 0 reach the clan list, whose right button opens the new-clan form.
        criteria.put("first_name", "张");
        Intent search = new Intent(RuntimeEnvironment.getApplication(), ClanListActivity.class);
        clickRight(open(ClanListActivity.class, search.putExtra("criteria", criteria).putExtra("type", 0)));
        AddClanActivity form = openNext(AddClanActivity.class);
        form.clanname.setText("泉州张氏宗亲会");
        photo(form, form.clanphoto);
        form.clanintro.setText("泉州张氏宗亲联谊。");
        return form;
    }

    @Test
    public void applyForANewClanWithACroppedPhoto() throws Exception {
        login("zhangwei");
        AddClanActivity form = addClanForm();
        clickRight(form);
        waitFor(form::isFinishing);
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        ObjectNode applied = applications().get(0);
        assertEquals("apply/clan", applied.get("action").asText());
        assertEquals("泉州张氏宗亲会", applied.get("clan_name").asText());
        assertEquals("7", applied.get("image_id").asText()); // the upload's id
        assertEquals("张伟", applied.get("name").asText());
        assertEquals("13800000008", applied.get("mobile_2").asText());
    }

    /** Submits the form, whose photo upload fails: the form stays, with the failure's toast. */
    private static void submitFailingUpload(Activity form) throws Exception {
        // Clears earlier toasts so the wait can only be met by this submission's failure message.
        ShadowToast.reset();
        clickRight(form);
        waitFor(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the form stays open for another attempt.
        assertFalse(form.isFinishing());
    }

    @Test
    public void aFailedPhotoUploadKeepsEachForm() throws Exception {
        login("zhangwei");
        AddClanActivity clan = addClanForm();
        // Overwrites the stored token with one the backend does not hold for this user, which the
        // test expects to make the photo upload fail.
        DBUtil.putString("token", "signed-in-elsewhere");
        submitFailingUpload(clan);
        // No application is recorded when the upload fails.
        assertTrue(applications().isEmpty());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddNodeDetailActivity.class);
        // The data extra is an empty JSON array here.
        AddNodeDetailActivity node = open(AddNodeDetailActivity.class, intent.putExtra("data", "[]"));
        node.name.setText("王振英");
        photo(node, node.avatar);
        submitFailingUpload(node);
        SpouseDetailActivity spouse = open(SpouseDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), SpouseDetailActivity.class));
        spouse.name.setText("陈志明");
        photo(spouse, spouse.avatar);
        submitFailingUpload(spouse);
    }

    /** A second photo whose crop is cancelled leaves the first on each form, which sends it. */
    @Test
    public void aCancelledCropKeepsTheFirstPhotoOnEachForm() throws Exception {
        login("zhangwei");
        AddClanActivity clan = addClanForm();
        // A second pick whose crop comes back cancelled with no data; the form must still hold the
        // first cropped photo.
        shadowOf(clan).receiveResult(pick(clan, clan.clanphoto), Activity.RESULT_CANCELED, null);
        clickRight(clan);
        waitFor(clan::isFinishing);
        // Still id 7: the first photo was uploaded and sent, nothing from the cancelled crop.
        assertEquals("7", applications().get(0).get("image_id").asText());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddNodeDetailActivity.class);
        AddNodeDetailActivity node = open(AddNodeDetailActivity.class, intent.putExtra("data", "[]"));
        node.name.setText("王振英");
        photo(node, node.avatar);
        shadowOf(node).receiveResult(pick(node, node.avatar), Activity.RESULT_CANCELED, null);
        clickRight(node);
        waitFor(node::isFinishing);
        // Ids follow submission order within the test: the clan took 7, this node 8, and the
        // spouse next takes 9.
        assertEquals(8, EventBus.getDefault().getStickyEvent(NodeDetailAdded.class).imageId);
        SpouseDetailActivity spouse = open(SpouseDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), SpouseDetailActivity.class));
        spouse.name.setText("陈志明");
        photo(spouse, spouse.avatar);
        shadowOf(spouse).receiveResult(pick(spouse, spouse.avatar), Activity.RESULT_CANCELED, null);
        clickRight(spouse);
        waitFor(spouse::isFinishing);
        assertEquals(9, EventBus.getDefault().getStickyEvent(SpouseAdded.class).data.get("image_id").asInt());
    }

    @Test
    public void applyToAddANodeWithItsSpouse() throws Exception {
        login("wangzhenhua");
        Intent tree = new Intent(RuntimeEnvironment.getApplication(), NodeListActivity.class);
        // Type 0 and clan 1 open that clan's node list, whose right button leads to the batch of
        // new nodes.
        clickRight(open(NodeListActivity.class, tree.putExtra("type", 0).putExtra("clanId", 1)));
        AddNodesActivity nodes = openNext(AddNodesActivity.class);
        nodes.findViewById(R.id.addnode).performClick();
        AddNodeDetailActivity node = openNext(AddNodeDetailActivity.class);
        node.name.setText("王振英");
        node.generation.setText("5");
        // Position 1 of the gender spinner is sent as 女 in the payload.
        node.genderspinner.setSelection(1);
        node.birthday.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so 4 is May; the payload carries it as 2010/05/6, the month
        // padded and the day not.
        date.updateDate(2010, 4, 6);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((RadioButton) node.findViewById(R.id.aliveNo)).setChecked(true);
        node.relationship.setText("长女");
        photo(node, node.avatar);
        node.clanaddress.performClick();
        SetAddressActivity address = openNext(SetAddressActivity.class);
        choose(address.spinnerCountry, "中国");
        choose(address.spinnerProvince, "福建省");
        address.detailAddress.setText("诗山镇");
        clickRight(address);
        // Each back() returns to the node form once the sub-screen has finished.
        back();
        node.introduction.performClick();
        LongEditActivity intro = openNext(LongEditActivity.class);
        intro.longEdit.setText("少年从军。");
        clickRight(intro);
        back();
        node.findViewById(R.id.spouseLayout).performClick();
        SpousesListActivity spouses = openNext(SpousesListActivity.class);
        clickRight(spouses);
        SpouseDetailActivity spouse = openNext(SpouseDetailActivity.class);
        spouse.name.setText("陈志明");
        // Position 1 is sent as the relation 丈夫.
        spouse.relationship.setSelection(1);
        photo(spouse, spouse.avatar);
        // The spouse is submitted before the node, so its upload takes id 7 and the node's later
        // one 8, although the node's photo was picked first.
        clickRight(spouse);
        waitFor(spouse::isFinishing);
        back();
        // The list's left button closes it and hands the spouse count back to the node form.
        spouses.findViewById(R.id.ab_left_button).performClick();
        back();
        assertEquals("1人", node.spousescount.getText().toString());
        clickRight(node);
        waitFor(node::isFinishing);
        back();
        // The success toast is checked only after the batch of nodes is submitted.
        clickRight(nodes);
        waitFor(nodes::isFinishing);
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());

        ObjectNode detail = (ObjectNode) applications().get(0).get("details").get(0);
        // Compared as one string, so the key order, number types and empty defaults of the
        // serialized detail all count.
        assertEquals("{\"name\":\"王振英\",\"parent\":\"\",\"dai\":5,\"bei\":\"\",\"dead\":true,\"image_id\":8,\"sex\":\"女\","
                + "\"birth\":\"2010/05/6\",\"relation\":\"长女\",\"p_spouse\":\"\",\"intro\":\"少年从军。\",\"code1\":\"CN\","
                + "\"code1_name\":\"中国\",\"code2\":\"35\",\"code2_name\":\"福建省\",\"address\":\"诗山镇\",\"spouseList\":"
                + "[{\"name\":\"陈志明\",\"image_id\":7,\"relation\":\"丈夫\",\"dead\":false,\"remarks\":\"\"}]}", detail.toString());
    }
}
