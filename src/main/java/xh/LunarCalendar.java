package xh;

import android.icu.util.ChineseCalendar;
import android.icu.util.GregorianCalendar;

/**
 * A solar date's Chinese lunar month and day, in Chinese numerals, from Android's ICU calendar.
 */
public class LunarCalendar {

    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private final int month;
    private final int day;
    private final boolean leapMonth;

    private LunarCalendar(int month, int day, boolean leapMonth) {
        this.month = month;
        this.day = day;
        this.leapMonth = leapMonth;
    }

    /** month is 1-based. */
    public static LunarCalendar fromSolar(int year, int month, int day) {
        ChineseCalendar chinese = new ChineseCalendar(new GregorianCalendar(year, month - 1, day).getTime());
        return new LunarCalendar(chinese.get(ChineseCalendar.MONTH) + 1, chinese.get(ChineseCalendar.DAY_OF_MONTH),
                chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1);
    }

    /** 正, 二 ... 冬, 腊; 闰 before a leap month. */
    public String getLunarMonth() {
        return (leapMonth ? "闰" : "") + MONTHS[month - 1];
    }

    /** 初一 ... 初十, 十一 ... 十九, 二十, 廿一 ... 廿九, 三十. */
    public String getLunarDay() {
        if (day <= 10) {
            return "初" + DIGITS[day - 1];
        }
        if (day == 20 || day == 30) {
            return DIGITS[day / 10 - 1] + "十";
        }
        return new String[]{"十", "廿", "三十"}[day / 10 - 1] + DIGITS[day % 10 - 1];
    }
}
