package com.valbenor.donation.utils;

import android.net.Uri;

import com.valbenor.donation.CnvApplication;
import com.valbenor.donation.R;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * Calls to the backend. Every request is tagged with its action, so cancelRequest(action)
 * cancels it.
 */
public class HttpLib {
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * The backend's base address: the "server_url" setting when set, else R.string.server_url.
     */
    public static String getBaseUrl() {
        String url = DBUtil.getString("server_url");
        return StringLib.isEmpty(url) ? CnvApplication.getContext().getString(R.string.server_url) : url;
    }

    public static Call httpDo(Map<String, String> params, String action) {
        return httpDo(params, action, false);
    }

    /**
     * post true sends the params in a form body (the large payloads), else in the query. The
     * request is built at once, so later changes to params do not reach it.
     */
    public static Call httpDo(Map<String, String> params, String action, boolean post) {
        Request.Builder request = new Request.Builder().tag(action);
        if (post) {
            FormEncodingBuilder form = new FormEncodingBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() != null) {
                    form.add(param.getKey(), param.getValue());
                }
            }
            request.url(getBaseUrl() + action).post(form.build());
        }
        else {
            request.url(processUrl(action, params));
        }
        return client.newCall(request.build());
    }

    public static void cancelRequest(String tag) {
        client.cancel(tag);
    }

    /**
     * The URL of an action with the params in its query.
     */
    public static String processUrl(String action, Map<String, String> params) {
        HttpUrl.Builder url = HttpUrl.parse(getBaseUrl() + action).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Encoded in full: OkHttp leaves the braces of JSON values bare, which an HTTP server may refuse (400).
            url.addEncodedQueryParameter(Uri.encode(param.getKey()), Uri.encode(param.getValue()));
        }
        return url.build().toString();
    }

    /**
     * A web page of the backend for the logged-in user; its URL already has a query.
     */
    public static String getAccessUrl(String page) {
        return processUrl(page, UserLib.getAuth());
    }

    public static String getImageUrl(long imageId) {
        return getImageUrl(imageId, true);
    }

    /**
     * "" for no image (id 0 or less); thumbnail false asks for the full-size image.
     */
    public static String getImageUrl(long imageId, boolean thumbnail) {
        if (imageId <= 0) {
            return "";
        }
        return getBaseUrl() + "image/" + imageId + (thumbnail ? "?thumbnail=true" : "");
    }
}
