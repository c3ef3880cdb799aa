package com.valbenor.donation.utils;

import android.app.Activity;
import android.content.Intent;

public class ShareUtils {
    public static String getShareURL(String path) {
        return HttpLib.processUrl(path, UserLib.getAuth());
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
