/*
 * Checks the clan home tab on a first login, when no user info is cached: the active and top
 * pagers fill from the backend, a pull-to-refresh after a remembrance moves the user to the front
 * of the active pager, and the avatars and clan entry each start the screen for the expected
 * person or clan. firstName reads the name on a pager's first page, or null until there is one, so
 * the waits keep polling.
 */
package com.valbenor.donation.ui.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbenor.donation.BackendTest;
import com.valbenor.donation.R;
import com.valbenor.donation.utils.HttpLib;
import com.valbenor.donation.utils.UserLib;


import org.junit.Test;
import org.robolectric.Robolectric;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ClanHomeTabJobTest extends BackendTest {
    @Test
    public void indexPageRefreshesAndOpensPeopleAndClan() throws Exception {
        // The first login on this device: no user info is cached when the tabs start.
        MainActivity main = loginOnScreen("wangzhenhua");
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        ViewPager active = main.findViewById(R.id.active_pager);
        // Waits because the pagers fill only after their requests return.
        waitFor(() -> "王芳".equals(firstName(active)));
        assertEquals("王建国", firstName(main.findViewById(R.id.top_pager)));

        // A remembrance makes wangzhenhua the most recently active (once the pages asked before it have come).
        settle();
        fetchPage(HttpLib.processUrl("miss", UserLib.getAuth()));
        pullToRefresh(main.findViewById(R.id.ptr_indexpage));
        waitFor(() -> "王振华".equals(firstName(active)));

        ((ViewGroup) ((Fragment) active.getAdapter().instantiateItem(active, 0)).getView()).getChildAt(0).performClick();
        openPerson(shadowOf(main).getNextStartedActivity(), "王振华");
        click(main.findViewById(R.id.gongdehuizhang));
        openPerson(shadowOf(main).getNextStartedActivity(), "王德明");
        click(main.findViewById(R.id.gongdedashi));
        openPerson(shadowOf(main).getNextStartedActivity(), "王建国");

        click(main.findViewById(R.id.zongzuxiang));
        Intent clan = shadowOf(main).getNextStartedActivity();
        // The clan entry carries clan id 1; 0 is the fallback if the extra is missing.
        assertEquals(1, clan.getIntExtra("clanId", 0));
        ClanDetailActivity detail = Robolectric.buildActivity(ClanDetailActivity.class, clan).setup().get();
        TextView intro = detail.findViewById(R.id.clanIntro);
        waitFor(() -> intro.getText().toString().startsWith("诗山王氏"));
    }

    private static String firstName(ViewPager pager) {
        // A missing or empty adapter gives null instead of an exception, so waitFor can keep
        // trying.
        if (pager.getAdapter() == null || pager.getAdapter().getCount() == 0) return null;
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        // The fragment's view may not exist yet, which also gives null.
        return page.getView() == null ? null : ((TextView) page.getView().findViewById(R.id.name)).getText().toString();
    }
}
