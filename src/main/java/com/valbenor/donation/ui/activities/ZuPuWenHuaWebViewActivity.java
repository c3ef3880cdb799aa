/*
 * Shows the pages at the "claninfoss" access address in a WebView, with back, forward, refresh,
 * home and share buttons under a custom action bar. onCreate sets the layout, injects the views,
 * configures the WebView and loads the home address with the stored last visit date added as a
 * query parameter. The inner client keeps web links inside the view, sets the viewport width per
 * site and, each time a home page finishes loading, stores a new visit date that the next home
 * load sends. The left bar button asks before closing, and the right one, shown only to clan
 * members, opens the clan node list.
 */
package com.valbenor.donation.ui.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.valbenor.donation.R;
import com.valbenor.donation.ui.base.ActionBarActivity;
import com.valbenor.donation.utils.HttpLib;
import com.valbenor.donation.utils.ShareUtils;
import com.valbenor.donation.utils.UserLib;
import com.joanzapata.android.iconify.Iconify;

public class ZuPuWenHuaWebViewActivity extends ActionBarActivity {

    /**
     * Installed in onCreate before the first load, so every page, the first included, passes
     * through these callbacks.
     */
    private class GDXWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // Pages outside the app's own site get a wide viewport
            if (!url.startsWith("http://www.donation.example/gdx/a/app/".replaceAll("/a/app/?", "/"))) {
                // The prefix tested above is the base address with its "/a/app/" segment replaced
                // by "/", so any page under the parent "gdx/" path, not only the app path, counts
                // as the app's own site and keeps the narrow viewport of the else branch.
                view.getSettings()
                        .setUseWideViewPort(true);
            } else {
                view.getSettings().setUseWideViewPort(false);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // Only pages whose address starts with the home address update the stored date; pages
            // reached from it by links leave it as it is.
            if (url.startsWith(HttpLib.getAccessUrl("claninfoss"))) {
                UserLib.updateLastVisitDate("zupuwenhua");
            }

        }

        /**
         * Every web link loads in this same view and true is returned, so browsing never hands off
         * to another app; other links, such as tel: or mailto:, go to the app that handles them.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (URLUtil.isNetworkUrl(url)) {
                view.loadUrl(url);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // No app on the device handles the link, so the tap does nothing.
                }
            }
            // Returning true stops the WebView from loading the address itself, since the branch
            // above has already loaded it or handed it on.
            return true;
        }

    }

    /**
     * These fields are not private because the injector assigns them directly from the same
     * package.
     */
    @InjectView(R.id.webView) WebView webView;

    @InjectView(R.id.buttonBack) Button buttonBack;
    @InjectView(R.id.buttonForward) Button buttonForward;
    @InjectView(R.id.buttonRefresh) Button buttonRefresh;
    @InjectView(R.id.buttonHome) Button buttonHome;
    @InjectView(R.id.buttonShare) Button buttonShare;

    /**
     * Replaces the base behaviour of finishing at once with a confirmation dialog;
     * setCancelable(false) keeps the back key and outside taps from closing it, so the user must
     * pick one of the two buttons.
     */
    @Override
    protected void onLeftClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_exit_browsing));

        builder.setMessage(getString(R.string.dialog_exit_browsing_msg));

        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.button_confirm)
                                          .toUpperCase(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ZuPuWenHuaWebViewActivity.this.finish();
            }
        });

        builder.setNegativeButton(getString(R.string.button_cancel)
                                          .toUpperCase(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before inject, which looks up the views by id in it.
        setContentView(R.layout.activity_zupuwenhua);

        ButterKnife.inject(this);

        // Clan members get a back button on the left and a right button that leads to
        // onRightClick; others get the back button only.
        if (UserLib.isJoinedClan()) {
            setActionBar(getString(R.string.title_zupuwenhua),
                         getString(R.string.ab_button_goback),
                         getString(R.string.ab_button_zupu));
        } else {
            setActionBar(getString(R.string.title_zupuwenhua), true);
        }

        // Read before the first load so the request carries the date stored at the last finished
        // home load; it is appended as is, after an "&".
        String lastUpdateDate = UserLib.getLastVisitDate("zupuwenhua");

        webView.getSettings()
               .setJavaScriptEnabled(true);
        webView.getSettings()
               .setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings()
               .setDomStorageEnabled(true);
        webView.getSettings()
               .setDatabaseEnabled(true);
        webView.getSettings()
               .setAppCacheEnabled(false);
        webView.getSettings()
               .setSupportZoom(true);
        webView.getSettings()
               .setBuiltInZoomControls(true);
        webView.getSettings()
               .setDisplayZoomControls(false);
        webView.setWebViewClient(new GDXWebViewClient());
        webView.loadUrl(
                HttpLib.getAccessUrl("claninfoss") + "&date=" +
                        lastUpdateDate);

        // Runs after inject, since it needs the button fields set, and turns the icon markup in
        // the button labels into icons.
        Iconify.addIcons(buttonBack, buttonForward, buttonRefresh, buttonHome, buttonShare);
    }

    @OnClick(R.id.buttonBack)
    public void onClickButtonBack() {
        // With no history behind the current page, the tap does nothing.
        if (webView.canGoBack())
            webView.goBack();
    }

    @OnClick(R.id.buttonForward)
    public void onClickButtonForward() {
        if (webView.canGoForward())
            webView.goForward();
    }

    @OnClick(R.id.buttonHome)
    public void onClickButtonHome() {
        // The date is read again rather than reused from onCreate, so a home load that has
        // finished since then is reflected.
        String lastUpdateDate = UserLib.getLastVisitDate("zupuwenhua");
        webView.loadUrl(HttpLib.getAccessUrl("claninfoss") + "&date=" + lastUpdateDate);
    }

    @OnClick(R.id.buttonShare)
    public void onClickButtonShare() {
        // Until the first page has loaded, the page on its way is the home page.
        String url = webView.getUrl() != null ? webView.getUrl() : HttpLib.getAccessUrl("claninfoss");
        // The shared link is the current page with share=true added as a query parameter, so
        // page?id=5 becomes page?id=5&share=true.
        ShareUtils.shareWeChat(ZuPuWenHuaWebViewActivity.this,
                               getString(R.string.share_article_title),
                               getString(R.string.share_check_it_out),
                               Uri.parse(url).buildUpon().appendQueryParameter("share", "true").build().toString());
    }

    @OnClick(R.id.buttonRefresh)
    public void onClickButtonRefresh() {
        webView.reload();
    }

    @Override protected void onRightClick() {

        // Repeats the check from onCreate, where non-members get no right button, so this branch
        // is reached only by members.
        if (UserLib.isJoinedClan()) {
            Intent intent = new Intent(this, NodeListActivity.class);
            // Opens the node list in view mode for the user's clan.
            intent.putExtra("type", NodeListActivity.TYPE_VIEW);
            intent.putExtra("clanId", UserLib.getClanId());
            startActivity(intent);
        }
    }
}
