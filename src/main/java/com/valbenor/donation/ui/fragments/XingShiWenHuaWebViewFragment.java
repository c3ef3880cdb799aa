package com.valbenor.donation.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.valbenor.donation.R;
import com.valbenor.donation.ui.base.BaseFragment;
import com.valbenor.donation.utils.HttpLib;
import com.valbenor.donation.utils.ShareUtils;
import com.valbenor.donation.utils.UserLib;
import com.joanzapata.android.iconify.Iconify;

/**
 * Shows the gdxinfo page in a WebView with browser-style back, forward, refresh, home and share
 * buttons.
 */
public class XingShiWenHuaWebViewFragment extends BaseFragment {

    //*** VIEW ***//
    @InjectView(R.id.webView) WebView webView;
    @InjectView(R.id.buttonBack) Button buttonBack;
    @InjectView(R.id.buttonForward) Button buttonForward;
    @InjectView(R.id.buttonRefresh) Button buttonRefresh;
    @InjectView(R.id.buttonHome) Button buttonHome;
    @InjectView(R.id.buttonShare) Button buttonShare;

    public XingShiWenHuaWebViewFragment() {
        // Empty constructor required for fragment subclasses
    }

    /* BEGIN: METHOD OVERRIDE */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_xingshiwenhuawebview, container, false);
        ButterKnife.inject(this, rootView);

        // The stored visit date is sent as the date parameter. It is refreshed only in
        // onPageFinished, so this request carries the date of the previous visit.
        String lastUpdateDate = UserLib.getLastVisitDate("xingshiwenhua");
        webView.getSettings().setJavaScriptEnabled(true);
        // No HTTP cache and no app cache are used, so every load is fetched fresh. DOM storage and
        // database stay enabled for the page's scripts.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom works, but the on-screen zoom buttons are hidden.
        webView.getSettings().setDisplayZoomControls(false);

        webView.setWebViewClient(new GDXWebViewClient());
        webView.loadUrl(HttpLib.getAccessUrl("gdxinfo") + "&date=" + lastUpdateDate);

        Iconify.addIcons(buttonBack, buttonForward, buttonRefresh, buttonHome, buttonShare);

        return rootView;
    }

    @Override public void onPause() {
        super.onPause();
    }
    /* END: METHOD OVERRIDE */

    /* BEGIN: EVENT HANDLE */
    @OnClick(R.id.buttonBack) public void onClickButtonBack(){
        if(webView.canGoBack()){
            webView.goBack();
        }
    }

    @OnClick(R.id.buttonForward) public void onClickButtonForward(){
        if(webView.canGoForward()){
            webView.goForward();
        }
    }

    @OnClick(R.id.buttonHome) public void onClickButtonHome(){
        String lastUpdateDate = UserLib.getLastVisitDate("xingshiwenhua");
        webView.loadUrl(HttpLib.getAccessUrl("gdxinfo") + "&date=" + lastUpdateDate);
    }

    @OnClick(R.id.buttonShare) public void onClickButtonShare(){
        // The current URL is shared with share=true added to its query. Until the first page has
        // loaded, the page on its way is the home page.
        String url = webView.getUrl() != null ? webView.getUrl() : HttpLib.getAccessUrl("gdxinfo");
        ShareUtils.shareWeChat(getActivity(),
                getString(R.string.share_article_title),
                getString(R.string.share_check_it_out),
                Uri.parse(url).buildUpon().appendQueryParameter("share", "true").build().toString());
    }

    @OnClick(R.id.buttonRefresh) public void onClickButtonRefresh(){
        webView.reload();
    }
    /* END: EVENT HANDLE */

    /* BEGIN: WEB VIEW CLIENT */
    private class GDXWebViewClient extends WebViewClient{
        @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // replaceAll turns the "/a/app/" segment into "/", so the prefix tested ends in
            // "/gdx/". Pages under that prefix load without a wide viewport, and all others use
            // one.
            if(!url.startsWith("http://www.app-host.example/gdx/a/app/".replaceAll("/a/app/?", "/"))){
                view.getSettings().setUseWideViewPort(true);
            }else{
                view.getSettings().setUseWideViewPort(false);
            }
        }

        @Override public void onPageFinished(WebView view, String url) {
            // The visit date is updated only when a page under the gdxinfo access URL finishes
            // loading.
            if(url.startsWith(HttpLib.getAccessUrl("gdxinfo"))){
                UserLib.updateLastVisitDate("xingshiwenhua");
            }
        }

        /**
         * Loading the URL here and returning true keeps every web link inside this WebView instead
         * of handing it to an external browser; other links, such as tel: or mailto:, go to the app
         * that handles them.
         */
        @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(URLUtil.isNetworkUrl(url)){
                view.loadUrl(url);
            }else{
                try{
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }catch(ActivityNotFoundException e){
                    // No app on the device handles the link, so the tap does nothing.
                }
            }
            return true;
        }
    }
    /* END: WEB VIEW CLIENT */
}
