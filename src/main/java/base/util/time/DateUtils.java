package base.util.time;

import java.util.Calendar;

/**
 * Calendar-day arithmetic in local time.
 */
public class DateUtils {

    /** The number of calendar days from the day of from to the day of to (negative when to is earlier). */
    public static long compareDays(long from, long to) {
        return Math.floorDiv(startOfDay(to) - startOfDay(from) + 12 * 3600 * 1000L, 24 * 3600 * 1000L);
    }

    private static long startOfDay(long millis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }
}
