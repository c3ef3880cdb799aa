/*
 * Shows a site in an in-app WebView with back, forward, refresh and home buttons, and records when
 * the info page was last seen. onCreate configures the WebView, installs GDXWebViewClient and
 * loads the info page with the stored last-visit date appended. The client records a new visit
 * date each time a page under that info address finishes loading, and home reloads the page with
 * that date. Links stay inside the WebView, and leaving through the action bar's left button needs
 * a confirmed dialog.
 */
package com.valbenor.donation.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.valbenor.donation.utils.UserLib;
import com.joanzapata.android.iconify.Iconify;

public class GongDeZuZhiWebViewActivity extends ActionBarActivity {
    private class GDXWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The prefix is cut down by removing its a/app segment and optional trailing slash, so
            // the check below matches every page under the parent path, not only the app pages.
            String RESTRICTED_URL_PREFIX_INNER = "http://www.donation-portal.example/gdx/a/app/";
            String url_inner = RESTRICTED_URL_PREFIX_INNER.replaceAll("/a/app/?", "/");

            // Pages of the site itself keep their own viewport; all others use a wide viewport
            if (!url.startsWith(url_inner)) {
                view.getSettings().setUseWideViewPort(true);
            } else {
                view.getSettings().setUseWideViewPort(false);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The stored date changes only after a page under the info address finishes loading,
            // so the date sent with the next home load is the one recorded by the previous visit.
            if (url.startsWith(HttpLib.getAccessUrl("changweiinfo"))) {
                UserLib.updateLastVisitDate("gongdezuzhi");
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link here and returning true keeps every link inside this WebView
            // instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }
    }

    @InjectView(R.id.webView)
    WebView webView;

    @InjectView(R.id.buttonBack)
    Button buttonBack;

    @InjectView(R.id.buttonForward)
    Button buttonForward;

    @InjectView(R.id.buttonHome)
    Button buttonHome;

    @InjectView(R.id.buttonRefresh)
    Button buttonRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gongdezuzhi);
        ButterKnife.inject(this);

        setActionBar(getString(R.string.title_gongdezuzhi), true);

        // Read before the load below, so the page receives the date of the previous visit, not
        // this one.
        String lastUpdateDate = UserLib.getLastVisitDate("gongdezuzhi");

        webView.getSettings().setJavaScriptEnabled(true);
        // Pages are always fetched from the network and the app cache is off, while DOM storage
        // and databases stay enabled.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebViewClient(new GDXWebViewClient());
        webView.loadUrl(HttpLib.getAccessUrl("changweiinfo") + "&date=" + lastUpdateDate);

        Iconify.addIcons(buttonBack, buttonForward, buttonRefresh, buttonHome);
    }

    @OnClick(R.id.buttonBack)
    public void onClickButtonBack() {
        // With no history the button does nothing.
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    @OnClick(R.id.buttonForward)
    public void onClickButtonForward() {
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    @OnClick(R.id.buttonHome)
    public void onClickButtonHome() {
        String lastUpdateDate = UserLib.getLastVisitDate("gongdezuzhi");
        webView.loadUrl(HttpLib.getAccessUrl("changweiinfo") + "&date=" + lastUpdateDate);
    }

    @OnClick(R.id.buttonRefresh)
    public void onClickButtonRefresh() {
        webView.reload();
    }

    @Override
    protected void onLeftClick() {
        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(GongDeZuZhiWebViewActivity.this);
        builder.setTitle(getString(R.string.dialog_exit_browsing));
        builder.setMessage(getString(R.string.dialog_exit_browsing_msg));
        // Not cancelable, so the back key or a touch outside cannot dismiss it; only Confirm,
        // which finishes the activity, or Cancel close it.
        builder.setCancelable(false);

        builder.setPositiveButton(getString(R.string.button_confirm).toUpperCase(),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

        builder.setNegativeButton(getString(R.string.button_cancel).toUpperCase(),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }
}
