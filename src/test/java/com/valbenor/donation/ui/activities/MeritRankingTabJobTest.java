/*
 * Checks the merit ranking on tab 2 of the main screen, reached by logging in through the login
 * screen. The header shows the user's own rank, name, score and total, the list holds the expected
 * rows, and a row opens that person. The left action bar button shares a page holding the user's
 * line, and a second user on the device sees a ranking of their own size. The second test detaches
 * and attaches the tab's fragment again, so a fresh view must load the ranking again.
 */
package com.valbenor.donation.ui.activities;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.valbenor.donation.BackendTest;
import com.valbenor.donation.R;
import com.valbenor.donation.widgets.GongDeBangListView.GDBItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeritRankingTabJobTest extends BackendTest {
    @Test
    public void rankingShowsMineAndTheListOpensAndShares() throws Exception {
        MainActivity main = loginOnScreen("wangzhenhua");
        main.viewPager.setCurrentItem(2);
        ListView list = main.findViewById(R.id.rankList);
        // Seven rows are expected for this user; the header is read only once they are in.
        waitFor(() -> rows(list).size() == 7);
        assertEquals("2", ((TextView) main.findViewById(R.id.yourRank)).getText().toString());
        assertEquals("王振华", ((TextView) main.findViewById(R.id.yourName)).getText().toString());
        assertEquals("760", ((TextView) main.findViewById(R.id.yourScore)).getText().toString());
        assertEquals("共 7 人上榜", ((TextView) main.findViewById(R.id.totalRank)).getText().toString());
        // Rows are in ranking order: position 0 holds the top score, and position 2 is the person
        // opened below.
        List<GDBItem> rows = rows(list);
        assertEquals("王建国", rows.get(0).getName());
        assertEquals("1100", rows.get(0).getScore());
        assertEquals("李德明", rows.get(2).getName());

        // Position and id 2 open the third row; openPerson checks that the started screen shows
        // that person.
        list.performItemClick(null, 2, 2);
        openPerson(shadowOf(main).getNextStartedActivity(), "李德明");

        // The shared text must state the same score and rank the header shows.
        click(main.findViewById(R.id.ab_left_button));
        assertTrue(sharedPage(main).contains("王振华 功德 760 分，排名第 2 名"));

        // A second user on this device gets the default range too: its own clan.
        settle();
        MainActivity second = loginOnScreen("wangqiang");
        second.viewPager.setCurrentItem(2);
        ListView ranking = second.findViewById(R.id.rankList);
        // Six rows for the second user, against seven for the first, show the ranking range
        // follows the user now logged in.
        waitFor(() -> rows(ranking).size() == 6);
        assertEquals("王强", ((TextView) second.findViewById(R.id.yourName)).getText().toString());
    }

    @Test
    public void aTabAttachedAgainShowsTheRankingAgain() throws Exception {
        MainActivity main = loginOnScreen("wangzhenhua");
        waitFor(() -> rows(main.findViewById(R.id.rankList)).size() == 7);
        // The pager detaches the tab and attaches it again: the same fragment makes a new view.
        Fragment tab = ((FragmentPagerItemAdapter) main.viewPager.getAdapter()).getPage(2);
        // Each transaction is committed and then run at once with executePendingTransactions, so
        // the old view is gone before the attach builds a new one.
        main.getSupportFragmentManager().beginTransaction().detach(tab).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        main.getSupportFragmentManager().beginTransaction().attach(tab).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        // The new view must load the rows again and show the same rank in its header.
        waitFor(() -> rows(main.findViewById(R.id.rankList)).size() == 7);
        assertEquals("2", ((TextView) main.findViewById(R.id.yourRank)).getText().toString());
    }
}
