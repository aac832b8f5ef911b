/*
 * Both checks go through one helper that shifts the current moment by whole days and compares
 * calendar fields.
 */
package taltetra.mycalsports.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Calendar-day checks in the device's time zone.
 */
public class DateUtils {

    public static boolean isToday(Date date) {
        return isDaysFromToday(date, 0);
    }

    public static boolean isTomorrow(Date date) {
        return isDaysFromToday(date, 1);
    }

    private static boolean isDaysFromToday(Date date, int days) {
        Calendar day = Calendar.getInstance();
        // Adding to DAY_OF_YEAR rolls over into the next year, so on 31 December "tomorrow" is 1
        // January of the next year.
        day.add(Calendar.DAY_OF_YEAR, days);
        Calendar other = Calendar.getInstance();
        other.setTime(date);
        return day.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }
}
