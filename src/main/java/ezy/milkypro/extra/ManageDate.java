package ezy.milkypro.extra;

import java.util.Calendar;

/**
 * Date helpers. Every timestamp is the epoch SECONDS of local midnight, so one calendar day has
 * exactly one value and the text compares in the database hold. Day, month and year come back
 * without leading zeros; month and day names are English.
 */
public class ManageDate {
    private static final String[] MONTHS = {"January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December"};
    private static final String[] DAYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday",
            "Friday", "Saturday"};

    /** Month is 1-12; "05" and "5" are read alike. */
    public static String componentTimeToTimestamp(String year, String month, String day) {
        Calendar c = day(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
        return String.valueOf(c.getTimeInMillis() / 1000);
    }

    public static String UNIXDate(long unix) {
        return String.valueOf(at(unix).get(Calendar.DAY_OF_MONTH));
    }

    public static String UNIXMonth(long unix) {
        return String.valueOf(at(unix).get(Calendar.MONTH) + 1);
    }

    public static String UNIXYear(long unix) {
        return String.valueOf(at(unix).get(Calendar.YEAR));
    }

    public static String Date() {
        return String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    public static String Month() {
        return String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    public static String Year() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    public static int NextY() {
        return Calendar.getInstance().get(Calendar.YEAR) + 1;
    }

    /** 1 gives "January". */
    public static String GetMonthName(int month) {
        return MONTHS[month - 1];
    }

    /** "January" (or "Jan") gives 1; an unknown name gives 0. */
    public static int GetMonthNumber(String name) {
        return index(name) + 1;
    }

    /** "Jan" gives "January"; an unknown name is returned as it is. */
    public static String getFullMonthName(String name) {
        int i = index(name);
        return i < 0 ? name : MONTHS[i];
    }

    public static String[] GetMonths() {
        return MONTHS.clone();
    }

    /** Month is 1-12; gives the English day name, e.g. "Monday". */
    public static String getDayName(int date, int month, int year) {
        return DAYS[day(year, month, date).get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** Last day of the month (1-12), "28" to "31". */
    public static String getLastDate(int month, int year) {
        return String.valueOf(day(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** Whole days from one "d/M/yyyy" date to another, negative when to is earlier. */
    public static String get_count_of_days(String from, String to) {
        String[] f = from.split("/");
        String[] t = to.split("/");
        long s = Long.parseLong(componentTimeToTimestamp(t[2], t[1], t[0]))
                - Long.parseLong(componentTimeToTimestamp(f[2], f[1], f[0]));
        return String.valueOf(Math.round(s / 86400.0));
    }

    private static Calendar day(int year, int month, int date) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, date);
        return c;
    }

    private static Calendar at(long unix) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(unix * 1000);
        return c;
    }

    private static int index(String name) {
        for (int i = 0; i < MONTHS.length; i++) {
            if (name.length() >= 3 && MONTHS[i].substring(0, 3).equalsIgnoreCase(name.substring(0, 3))) {
                return i;
            }
        }
        return -1;
    }
}
