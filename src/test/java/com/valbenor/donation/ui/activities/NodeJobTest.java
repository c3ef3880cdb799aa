/*
 * Drives the family-tree screens against the backend. Each test logs in a seeded user, goes down
 * NodeListActivity levels by tapping named rows, long-presses a node to open UserDetailActivity,
 * and acts through that screen's right action-bar button. row and drill share the row lookup: row
 * waits for the adapter to fill and scans the rows by name prefix, and drill taps the found row
 * and takes the next started NodeListActivity. The tests cover binding to a node below the first
 * level, reading a node's details and family, recreating a node screen, and proposing an edit to a
 * node's remarks.
 */
package com.valbenor.donation.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valbenor.donation.BackendTest;
import com.valbenor.donation.R;
import com.valbenor.donation.utils.UserLib;
import com.valbenor.donation.widgets.NodeListView.NodeListItem;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NodeJobTest extends BackendTest {
    /** Waits for the list to load and returns the row of the named node. */
    private static int row(NodeListActivity list, String name) throws Exception {
        // The loop below never searches the last position, so at least two items must be present
        // before any row can match.
        waitFor(() -> list.listView.getAdapter().getCount() > 1);
        for (int i = 0; i < list.listView.getCount() - 1; i++) {
            // The name must be followed by a space, so a query does not match a longer name that
            // merely starts with it. The first row that matches wins.
            if (((NodeListItem) list.listView.getItemAtPosition(i)).getNodeName().startsWith(name + " ")) {
                return i;
            }
        }
        // Failing here reports the missing node by name, instead of passing a bad position to
        // click.
        throw new AssertionError("no node " + name);
    }

    /** Taps the named node and opens the list of its children. */
    private NodeListActivity drill(NodeListActivity list, String name) throws Exception {
        // The returned screen is built from the intent this tap started, so it lists the children
        // of the tapped node, and calls can be nested to go one generation deeper each time.
        click(list.listView, row(list, name));
        return openNext(NodeListActivity.class);
    }

    @Test
    public void bindToMyNodeBelowTheFirstLevel() throws Exception {
        MainActivity main = loginOnScreen("zhangwei");
        HashMap<String, String> criteria = new HashMap<>();
        criteria.put("first_name", "王");
        Intent search = new Intent(RuntimeEnvironment.getApplication(), ClanListActivity.class);
        // The search intent carries a surname criteria map and type 0. Exactly two clans must come
        // back before the first one is tapped.
        ClanListActivity clans = open(ClanListActivity.class, search.putExtra("criteria", criteria).putExtra("type", 0));
        waitFor(() -> clans.listView.getAdapter().getCount() == 2);
        click(clans.listView, 0);
        NodeListActivity list = drill(drill(openNext(NodeListActivity.class), "王启明"), "王文德");
        // A long press opens the node's detail screen, where the bind action sits on the right
        // button. A plain tap would drill further down instead.
        longPress(list.listView, row(list, "王家宁"));
        UserDetailActivity node = openNext(UserDetailActivity.class);
        waitFor(() -> node.findViewById(R.id.ab_right_button).getVisibility() == View.VISIBLE);
        clickRight(node);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        // Binding from this account first raises the overwrite warning. Its positive button is
        // pressed to go ahead.
        assertEquals(node.getString(R.string.dialog_bind_address_overwrite), shadowOf(warning).getMessage().toString());
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(node::isFinishing);
        assertEquals("欢迎加入南安诗山王氏宗亲会！", ShadowToast.getTextOfLatestToast());

        assertTrue(back() == main); // the node lists and the clan list close
        // The stored node id is read back from UserLib first, so the ranking below is checked only
        // after the binding has been saved.
        waitFor(() -> UserLib.getClanDetailId() == 105);
        ListView ranking = main.findViewById(R.id.rankList);
        waitFor(() -> rows(ranking).size() == 7); // the clan's ranked members, the user among them
        Intent tree = new Intent(RuntimeEnvironment.getApplication(), NodeListActivity.class);
        // With type 0 and clanId 1, the tree opened after the bind must stay open rather than
        // finish during setup.
        assertFalse(open(NodeListActivity.class, tree.putExtra("type", 0).putExtra("clanId", 1)).isFinishing());
    }

    @Test
    public void browseTheTreeToANodeAndItsFamily() throws Exception {
        login("wangzhenhua");
        // The right button of ZuPuWenHuaWebViewActivity starts the root node list, which openNext
        // then builds.
        clickRight(open(ZuPuWenHuaWebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), ZuPuWenHuaWebViewActivity.class)));
        NodeListActivity list = drill(drill(drill(openNext(NodeListActivity.class), "王启明"), "王文德"), "王家豪");
        longPress(list.listView, row(list, "王振华"));
        UserDetailActivity node = openNext(UserDetailActivity.class);
        // Score, rank and intro are compared only after layoutFeats becomes visible, because they
        // are filled in later than the screen itself.
        waitFor(() -> node.layoutFeats.getVisibility() == View.VISIBLE);
        assertEquals("积分：760", node.userScore.getText().toString());
        assertEquals("排名：2", node.userRank.getText().toString());
        assertEquals("热心宗亲事务。", node.introBox.getText().toString());
        // The first child of the first member page is the spouse entry. Clicking it opens that
        // member's detail screen, which is recognised by its title.
        View spouse = ((ViewGroup) node.pagerMembers.getChildAt(0)).getChildAt(0);
        assertEquals("妻子：周晓梅", ((TextView) spouse.findViewById(R.id.name)).getText().toString());
        spouse.performClick();
        UserDetailActivity member = openNext(UserDetailActivity.class);
        waitFor(() -> title(member).equals("周晓梅"));
    }

    /**
     * Returns the action-bar title text. The tests use it to tell which node a detail screen is
     * showing.
     */
    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.ab_title)).getText().toString();
    }

    @Test
    public void aNodeSurvivesBeingRecreatedBeforeAndAfterItsInfoArrives() throws Exception {
        login("wangzhenhua");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class);
        // setup runs create, start and resume. The first recreate can come before the node's info
        // arrives and the second one after it. The title must come back both times.
        ActivityController<UserDetailActivity> node = Robolectric.buildActivity(UserDetailActivity.class,
                intent.putExtra("type", 0).putExtra("nodeId", 101).putExtra("nodeType", 2)).setup();
        node.recreate();
        waitFor(() -> title(node.get()).equals("王启明"));
        node.recreate();
        waitFor(() -> title(node.get()).equals("王启明"));
    }

    @Test
    public void proposeAnEditOfANodesRemarks() throws Exception {
        login("wangzhenhua");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class);
        UserDetailActivity node = open(UserDetailActivity.class, intent.putExtra("type", 0).putExtra("nodeId", 101).putExtra("nodeType", 2));
        waitFor(() -> node.findViewById(R.id.ab_right_button).getVisibility() == View.VISIBLE);
        // The first right-button click makes the intro editable. The second click, after the text
        // changes, submits the edit through a confirm dialog.
        clickRight(node);
        node.introBox.setText("清末举人，诗山王氏始祖。");
        clickRight(node);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "已提交，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
        // The first recorded application holds the action, the node id as a string, and the new
        // remarks under info.
        ObjectNode applied = applications().get(0);
        assertEquals("apply/info", applied.get("action").asText());
        assertEquals("101", applied.get("clan_detail_id").asText());
        assertEquals("清末举人，诗山王氏始祖。", applied.get("info").get("remarks").asText());
    }
}
