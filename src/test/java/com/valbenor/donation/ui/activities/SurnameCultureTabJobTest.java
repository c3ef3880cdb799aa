/*
 * Tests the web tab of MainActivity, opened as tab 0. The loaded URL is the gdxinfo access URL
 * with a date parameter. The back, forward, refresh and home buttons are checked through the
 * ShadowWebView invocation counters. Home must load the first URL again. The share chooser's text
 * ends with the current URL plus &share=true, and that URL is fetched to confirm it serves the
 * same page.
 */
package com.valbenor.donation.ui.activities;

import android.content.Intent;
import android.webkit.WebView;

import com.valbenor.donation.BackendTest;
import com.valbenor.donation.R;
import com.valbenor.donation.utils.HttpLib;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SurnameCultureTabJobTest extends BackendTest {
    @Test
    public void tabLoadsGdxinfoNavigatesAndShares() throws Exception {
        login("wangzhenhua");
        MainActivity main = openTab(0);
        WebView webView = main.findViewById(R.id.webView);
        ShadowWebView web = shadowOf(webView);

        String url = web.getLastLoadedUrl();
        // Only the prefix is compared, because a date value follows it.
        assertTrue(url, url.startsWith(HttpLib.getAccessUrl("gdxinfo") + "&date="));
        assertTrue(fetchPage(url).contains("王姓源流"));

        // Robolectric keeps no history of its own: a link followed from the page is pushed by hand.
        web.pushEntryToHistory(url);
        web.pushEntryToHistory(url + "#next");
        click(main.findViewById(R.id.buttonBack));
        click(main.findViewById(R.id.buttonForward));
        click(main.findViewById(R.id.buttonRefresh));
        click(main.findViewById(R.id.buttonHome));
        // Each button calls the web view once. Home loads the first URL again rather than going
        // back.
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(1, web.getGoForwardInvocations());
        assertEquals(1, web.getReloadInvocations());
        assertEquals(url, web.getLastLoadedUrl());

        click(main.findViewById(R.id.buttonShare));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.endsWith(webView.getUrl() + "&share=true"));
        // The URL is cut out from its first "http", because the shared text begins with other
        // words.
        assertTrue(fetchPage(shared.substring(shared.indexOf("http"))).contains("王姓源流"));
    }
}
