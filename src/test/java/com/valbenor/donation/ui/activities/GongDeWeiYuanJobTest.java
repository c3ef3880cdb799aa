/*
 * Opens the committee list from tab 1 of the main screen, checks that three members load with the
 * expected one at position 1, and taps that row to open the person's screen.
 */
package com.valbenor.donation.ui.activities;

import android.widget.ListView;

import com.valbenor.donation.BackendTest;
import com.valbenor.donation.R;
import com.valbenor.donation.widgets.GongDeWeiYuanListView.GDWYItem;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GongDeWeiYuanJobTest extends BackendTest {
    @Test
    public void committeeListsMembersAndOpensOne() throws Exception {
        login("wangzhenhua");
        MainActivity main = openTab(1);
        click(main.findViewById(R.id.gongdeweiyuan));
        GongDeWeiYuanActivity committee = Robolectric.buildActivity(GongDeWeiYuanActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = committee.findViewById(R.id.gdwyList);
        // Rows fill in after the screen is up, so they are counted until three are present.
        waitFor(() -> rows(list).size() == 3);
        // The explicit type argument tells the inherited rows helper which item type the rows
        // hold.
        assertEquals("王丽", GongDeWeiYuanJobTest.<GDWYItem>rows(list).get(1).getName());

        list.performItemClick(null, 1, 1);
        // openPerson gets the Intent the row click started and the name the opened screen must
        // show.
        openPerson(shadowOf(committee).getNextStartedActivity(), "王丽");
    }
}
