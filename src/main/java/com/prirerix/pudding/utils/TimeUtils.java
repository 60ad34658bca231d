/*
 * Formats a timestamp as year-month-day hour:minute, and tells whether it falls on the same day as
 * now using DateUtils.compareDays.
 */
package com.prirerix.pudding.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import base.util.time.DateUtils;

/**
 * Dates as the lists show them.
 */
public class TimeUtils {

    public static String format(long millis) {
        // A new formatter is built on each call, because SimpleDateFormat is not safe to share
        // between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    public static boolean isToday(long millis) {
        return DateUtils.compareDays(System.currentTimeMillis(), millis) == 0;
    }
}
