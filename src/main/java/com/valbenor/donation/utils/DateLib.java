/*
 * getDate formats the current moment with the given SimpleDateFormat pattern in Locale.CHINA and
 * the device's default time zone; "yyyy-MM-dd" gives the date alone.
 */
package com.valbenor.donation.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateLib {
    public static final String[] parsePatterns = {
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd",
            "yyyy/MM/dd",
            "yyyy/MM/dd HH:mm",
            "yyyy-MM-dd HH:mm:ss.SSS",
            "yyyy-MM-dd HH:mm:ss"
    };

    public static String getDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }
}
