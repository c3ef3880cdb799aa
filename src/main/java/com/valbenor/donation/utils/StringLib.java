/*
 * String helpers: isEmpty, equals, length and toInteger accept null, treating it as empty, equal
 * only to null, length 0 and 0, while md5, getHex, versionCompare and trimFontAwesome throw on
 * null text.
 */
package com.valbenor.donation.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.valbenor.donation.CnvApplication;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class StringLib {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean equals(String a, String b) {
        // Two nulls are equal; null and "" are not.
        return a == null ? b == null : a.equals(b);
    }

    public static int length(String s) {
        return s == null ? 0 : s.length();
    }

    public static String toString(int i) {
        return String.valueOf(i);
    }

    public static String toString(long l) {
        return String.valueOf(l);
    }

    public static String toString(float f) {
        return String.valueOf(f);
    }

    public static String toString(boolean b) {
        return String.valueOf(b);
    }

    /**
     * 0 for empty text or text that is no whole number.
     */
    public static int toInteger(String s) {
        try {
            // Trims first, so " 42 " gives 42; null, "4.2" and values past the int range all give
            // 0.
            return Integer.parseInt(s.trim());
        }
        catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    public static String join(List<String> list, String separator) {
        return TextUtils.join(separator, list);
    }

    /**
     * Lowercase hex of the MD5 digest of the UTF-8 text.
     */
    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The 16-byte digest becomes 32 hex characters.
            return toHex(digest.digest(s.getBytes(StandardCharsets.UTF_8)));
        }
        catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lowercase hex of the UTF-8 bytes of the text.
     */
    public static String getHex(String s) {
        return toHex(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // b & 0xff turns a negative byte such as -1 into 255, so it prints "ff"; %02x pads 10
            // to "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Compares dotted versions part by part as numbers: above 0 when a is newer than b.
     */
    public static int versionCompare(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            // A missing or non-numeric part counts as 0, so "1.2" equals "1.2.0"; the result is
            // the difference of the first differing parts, e.g. "1.10" against "1.9" gives 1.
            int va = i < pa.length ? toInteger(pa[i]) : 0;
            int vb = i < pb.length ? toInteger(pb[i]) : 0;
            if (va != vb) {
                return va - vb;
            }
        }
        return 0;
    }

    public static String getVersionName() {
        Context context = CnvApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Removes the Iconify icon markup ({fa-...}) from a label.
     */
    public static String trimFontAwesome(String s) {
        // Removes every {fa-...} token, then trims: "{fa-heart} Like" becomes "Like".
        return s.replaceAll("\\{fa-[^}]*\\}", "").trim();
    }
}
