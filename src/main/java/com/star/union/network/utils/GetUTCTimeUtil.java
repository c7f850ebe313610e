package com.star.union.network.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class GetUTCTimeUtil {

    /**
     * The given time in UTC, for example 3600000 → "1970-01-01 01:00:00 UTC".
     */
    public static String getUTCTimeStr(long millis) {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe. Locale.US
        // keeps the digits ASCII on every device.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis)) + " UTC";
    }
}
