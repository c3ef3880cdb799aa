/*
 * Tests the remembrance tab of MainActivity, opened as tab 3. Popups are read as the application's
 * latest popup window. The update offer is also a popup, so missShown picks out the remembrance
 * popup by its TextView content. The first test remembers the clan, picks a dead ancestor through
 * the tree and the person page, remembers again, and checks the record order and sharing. The
 * second test checks that destroying the activity closes a showing remembrance popup.
 */
package com.valbenor.donation.ui.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valbenor.donation.BackendTest;
import com.valbenor.donation.R;
import com.valbenor.donation.widgets.MianHuaiRecordListView.MHRecordItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RemembranceTabJobTest extends BackendTest {
    @Test
    public void rememberClanThenAncestorAndShareFromRecords() throws Exception {
        login("wangzhenhua");
        ActivityController<MainActivity> main = startMain(3);
        MainActivity m = main.get();
        // The seed's version is newer: the update offer comes first, and is put aside.
        waitFor(() -> latestPopup() != null);
        latestPopup().dismiss();
        // Confirming before any ancestor is picked makes the clan's remembrance, which later
        // appears as the second record.
        click(m.findViewById(R.id.buttonConfirm));
        waitFor(RemembranceTabJobTest::missShown);
        latestPopup().dismiss();

        click(m.findViewById(R.id.buttonMiss));
        ActivityController<NodeListActivity> nodes = Robolectric.buildActivity(NodeListActivity.class, leave(main)).setup();
        ListView tree = nodes.get().findViewById(R.id.nodeList);
        waitFor(() -> rows(tree).size() == 2);
        tree.getOnItemLongClickListener().onItemLongClick(tree, null, 0, 0);
        click(openPerson(leave(nodes), "王启明").findViewById(R.id.ab_right_button));
        // The tree is resumed first and then the main screen, so the pick reaches buttonMiss as
        // its label.
        nodes.restart().resume();
        main.restart().resume();
        assertEquals("王启明", ((TextView) m.findViewById(R.id.buttonMiss)).getText().toString());
        click(m.findViewById(R.id.buttonConfirm));
        waitFor(RemembranceTabJobTest::missShown);

        click(m.findViewById(R.id.ab_right_button));
        MianHuaiRecordActivity records = Robolectric.buildActivity(MianHuaiRecordActivity.class, leave(main)).setup().get();
        ListView list = records.findViewById(R.id.mhRecordList);
        waitFor(() -> rows(list).size() == 4);
        // Row 0 is the ancestor remembered last, and row 1 is the clan remembered before it.
        assertEquals("王启明", BackendTest.<MHRecordItem>rows(list).get(0).getClanName());
        assertEquals("南安诗山王氏宗亲会", BackendTest.<MHRecordItem>rows(list).get(1).getClanName());
        // Clicking row 0 asks whether to share. Accepting produces the shared page that is checked
        // for the ancestor.
        list.performItemClick(null, 0, 0);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(sharedPage(records).contains("缅怀 王启明"));

        // Only the dead can be picked: a living member's page offers no select button.
        Intent living = new Intent(records, UserDetailActivity.class).putExtra("type", 2).putExtra("nodeId", 105);
        assertEquals(View.GONE, openPerson(living, "王家宁").findViewById(R.id.ab_right_button).getVisibility());
    }

    @Test
    public void leavingWhileTheRemembranceShowsStillClosesIt() throws Exception {
        login("wangzhenhua");
        ActivityController<MainActivity> main = startMain(3);
        waitFor(() -> latestPopup() != null);
        latestPopup().dismiss();
        click(main.get().findViewById(R.id.buttonConfirm));
        waitFor(RemembranceTabJobTest::missShown);
        PopupWindow miss = latestPopup();
        // Tearing the activity down while the popup shows must also dismiss the popup.
        main.pause().stop().destroy();
        waitFor(() -> !miss.isShowing());
    }

    /**
     * Returns the newest popup of the application. It is null before any popup has been shown.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The remembrance animation shows: a popup of layout_missgif's text (the update popup is another). */
    private static boolean missShown() {
        // The content-view check excludes the update popup, whose content is a different view.
        return latestPopup() != null && latestPopup().isShowing() && latestPopup().getContentView() instanceof TextView;
    }
}
