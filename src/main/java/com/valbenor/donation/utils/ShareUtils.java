package com.valbenor.donation.utils;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

public class ShareUtils {
    /**
     * A link that others open: it names the user, without the session token.
     */
    public static String getShareURL(String path) {
        Map<String, String> user = UserLib.getAuth();
        user.remove("token");
        return HttpLib.processUrl(path, user);
    }

    public static String getShareURL(String path, int id) {
        return getShareURL(path) + "&id=" + id;
    }

    /**
     * Shares a link with its title and text through Android's share chooser (WeChat among the
     * apps it offers).
     */
    public static void shareWeChat(Activity activity, String title, String text, String url) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text + " " + url);
        activity.startActivity(Intent.createChooser(send, title));
    }
}
