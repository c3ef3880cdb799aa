/*
 * Sets every ranking filter option from the main screen, then checks the saved filter and the
 * reloaded ranking. Each sub-screen is built from the intent the previous screen started. A return
 * is simulated with restart().resume() on the earlier controller, so results arrive in order: clan
 * pick, node pick, then the toggles and keyword. The left button saves the filter to UserLib as
 * JSON, and resuming the main screen narrows the ranking from seven rows to one.
 */
package com.valbenor.donation.ui.activities;

import android.widget.ListView;
import android.widget.TextView;

import com.valbenor.donation.BackendTest;
import com.valbenor.donation.R;
import com.valbenor.donation.utils.UserLib;
import com.valbenor.donation.widgets.GongDeBangListView.GDBItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RankingFilterJobTest extends BackendTest {
    @Test
    public void filterByTypeFamousLivingKeywordClanAndNodeReloadsRanking() throws Exception {
        login("wangzhenhua");
        ActivityController<MainActivity> main = startMain(2);
        ListView ranking = main.get().findViewById(R.id.rankList);
        waitFor(() -> rows(ranking).size() == 7);
        click(main.get().findViewById(R.id.ab_right_button));
        ActivityController<SetScoreFilterActivity> filter = Robolectric.buildActivity(SetScoreFilterActivity.class, leave(main)).setup();
        SetScoreFilterActivity f = filter.get();

        click(f.findViewById(R.id.buttonClans));
        FollowedClanFilterActivity clans = Robolectric.buildActivity(FollowedClanFilterActivity.class, leave(filter)).setup().get();
        ((ListView) clans.findViewById(R.id.listFollowedClans)).performItemClick(null, 1, 1);
        click(clans.findViewById(R.id.ab_left_button));
        filter.restart().resume();

        click(f.findViewById(R.id.buttonNode));
        ActivityController<NodeListActivity> nodes = Robolectric.buildActivity(NodeListActivity.class, leave(filter)).setup();
        ListView tree = nodes.get().findViewById(R.id.nodeList);
        waitFor(() -> rows(tree).size() == 2);
        // Long-pressing row 0 of the tree opens that person's page, and the page's right button
        // picks the node.
        tree.getOnItemLongClickListener().onItemLongClick(tree, null, 0, 0);
        UserDetailActivity person = openPerson(leave(nodes), "王启明");
        click(person.findViewById(R.id.ab_right_button));
        nodes.restart().resume();
        // Once a node has been picked, the node list finishes on resume instead of staying under
        // the filter.
        assertTrue(nodes.get().isFinishing());
        filter.restart().resume();
        assertEquals("王启明", ((TextView) f.findViewById(R.id.buttonNode)).getText().toString());

        click(f.findViewById(R.id.donateNo));
        click(f.findViewById(R.id.famousNo));
        click(f.findViewById(R.id.deadNo));
        ((TextView) f.findViewById(R.id.keyword)).setText("振华");
        click(f.findViewById(R.id.ab_left_button));
        // The expected JSON shows how the choices are stored. The three No buttons give type 1,
        // famous 2 and dead 2, and the node pick stores both its id and its name.
        assertEquals("{\"type\":1,\"famous\":2,\"dead\":2,\"clanDetailId\":101,\"clanDetailName\":\"王启明\","
                + "\"keyword\":\"振华\",\"clanList\":\"1\"}", UserLib.loadGDBFilter().toString());
        main.restart().resume();
        waitFor(() -> rows(ranking).size() == 1);
        assertEquals("200", BackendTest.<GDBItem>rows(ranking).get(0).getScore());
    }
}
