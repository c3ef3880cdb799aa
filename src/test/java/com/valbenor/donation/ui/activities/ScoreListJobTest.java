/*
 * Checks the paging and sharing of the score history. Eight finance requests, sent directly with
 * the auth map, add records. The first page shows ten rows, and scrolling to the end while the
 * list goes idle loads the eleventh. scrollToEnd reads the list's private scroll listener by
 * reflection and hands it the idle state directly.
 */
package com.valbenor.donation.ui.activities;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;

import com.valbenor.donation.BackendTest;
import com.valbenor.donation.R;
import com.valbenor.donation.utils.HttpLib;
import com.valbenor.donation.utils.UserLib;
import com.valbenor.donation.widgets.ScoreListView.ScoreListItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScoreListJobTest extends BackendTest {
    @Test
    public void scoreHistoryPagesAndShares() throws Exception {
        login("wangzhenhua");
        // Eight QR payments to the cashier wangli make eleven records.
        Map<String, String> payment = UserLib.getAuth();
        payment.put("total", "10");
        payment.put("finance_id", "2");
        for (int i = 0; i < 8; i++) {
            fetchPage(HttpLib.processUrl("finance", payment));
        }
        ScoreListActivity scores = Robolectric.buildActivity(ScoreListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScoreListActivity.class)).setup().get();
        ListView list = scores.findViewById(R.id.scorelist);
        // The first page holds ten of the eleven records, so index 10 can only exist after the
        // next page loads.
        waitFor(() -> rows(list).size() == 10);
        // Row 0 is one of the new payments, recognised by type, score and target.
        ScoreListItem first = BackendTest.<ScoreListItem>rows(list).get(0);
        assertEquals("扫码捐款 10 南安诗山王氏宗亲会",
                first.getType() + " " + first.getScore() + " " + first.getTarget());

        scrollToEnd(list);
        waitFor(() -> rows(list).size() == 11);
        ScoreListItem last = BackendTest.<ScoreListItem>rows(list).get(10);
        assertEquals("现场捐款 500 王氏宗祠修缮 2026-03-10",
                last.getType() + " " + last.getScore() + " " + last.getTarget() + " " + last.getDate());

        click(scores.findViewById(R.id.ab_right_button));
        assertTrue(sharedPage(scores).contains("王振华 的功德记录"));
    }

    /** The user scrolls to the last row and lets go: the list reports its scroll as idle. */
    private static void scrollToEnd(ListView list) throws Exception {
        list.setSelection(list.getCount() - 1);
        // Idling the looper first applies the new selection, so the listener sees the last row in
        // view when told the scroll is idle.
        shadowOf(Looper.getMainLooper()).idle();
        // The listener is reached through AbsListView's private field, because the list does not
        // expose the listener the activity installed.
        Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
        listener.setAccessible(true);
        ((AbsListView.OnScrollListener) listener.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
