/*
 * Checks, against the test backend, that two entries on tab 1 of the main screen each start their
 * own web screen. It also checks that the page that screen's WebView loads is the expected backend
 * page with a date appended and, fetched again, holds the expected text. assertPage carries the
 * shared steps: click the entry, read the started Intent, build the screen from it, then check the
 * loaded URL and its content.
 */
package com.valbenor.donation.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.valbenor.donation.BackendTest;
import com.valbenor.donation.R;
import com.valbenor.donation.utils.HttpLib;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClanPagesJobTest extends BackendTest {
    @Test
    public void genealogyAndMeritPagesOpenFromTabOne() throws Exception {
        login("wangzhenhua");
        MainActivity main = openTab(1);
        assertPage(main, R.id.zupuwenhua, ZuPuWenHuaWebViewActivity.class, "claninfoss", "诗山王氏族谱");
        assertPage(main, R.id.gongdezuzhi, GongDeZuZhiWebViewActivity.class, "changweiinfo", "功德委员会");
    }

    /** The entry opens the screen, whose WebView loads the page the backend serves. */
    private static void assertPage(MainActivity main, int entry, Class<? extends Activity> screen, String page,
                                   String text) throws Exception {
        click(main.findViewById(entry));
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The started Intent must name the expected screen class, so the entry is wired to the
        // right activity.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building the screen from the started Intent passes on whatever the entry put into it, as
        // a real launch would.
        Activity shown = Robolectric.buildActivity(screen, intent).setup().get();
        String url = shadowOf((WebView) shown.findViewById(R.id.webView)).getLastLoadedUrl();
        // Only the prefix is compared, the access URL for the page followed by "&date=", because
        // what follows varies; the URL itself is the failure message.
        assertTrue(url, url.startsWith(HttpLib.getAccessUrl(page) + "&date="));
        // Fetching the loaded URL again proves the backend serves a page with the expected text
        // there.
        assertTrue(fetchPage(url).contains(text));
    }
}
