/*
 * Formats and parses dates with SimpleDateFormat, creating a new formatter on each call so no
 * formatter instance is shared between calls. The current-time helpers read
 * System.currentTimeMillis. The parse and Calendar helpers produce weekday names, hour labels, day
 * offsets and relative labels such as 昨天 and 前天. Formatters use the default locale, except
 * format(String), which uses Locale.CHINA.
 */
package com.melronia.carbot.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1, because DAY_OF_WEEK runs from 1 for Sunday to 7 for
     * Saturday.
     */
    public static final String[] WEEK_DAYS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

    public static String format() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(System.currentTimeMillis());
    }

    /**
     * Unix time in whole seconds, truncated.
     */
    public static long timestamp(){
        return System.currentTimeMillis()/1000;
    }

    public static String format(String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.CHINA);
        return simpleDateFormat.format(System.currentTimeMillis());
    }

    public static String datetime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(System.currentTimeMillis());
    }

    public static String datehour() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH");
        return simpleDateFormat.format(System.currentTimeMillis());
    }

    public static String date() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(System.currentTimeMillis());
    }

    public static void main(String[] args) {
        System.out.println(datetime());
    }

    public static Date parseStringToDate(String time, String format){
        // Returns null when time does not match format; the exception is only printed.
        Date d = null;
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        try {
            d = formatter.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    public static String parseDateToString(Date date, String format){
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(date);
    }

    public static String parseDateToString(long timeStamp,String format  ) {
        return parseDateToString(new Date(timeStamp),format);
    }

    /**
     * Returns midnight of current's day shifted by days. The shift is computed in long arithmetic,
     * so offsets past ±24 days do not overflow. MILLISECOND is not cleared by set().
     */
    public static Date getDate(Date current, int days) {
        Calendar calendar =Calendar.getInstance();
        calendar.setTime(current);
        calendar.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE),0,0,0);
        long time = calendar.getTimeInMillis();
        time+=days*24L*60*60*1000;
        return new Date(time);
    }

    /**
     * toDay is the start of the current day in local time. A timestamp at or after it, including
     * any later time, shows HH:mm. Up to 24 h before it shows 昨天, more than 24 h and under 48 h
     * shows 前天, and anything older shows the full date; for example 30 h before today's start
     * gives 前天.
     */
    public static String toSimpleString(long timeStamp){
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        long toDay = calendar.getTimeInMillis();

        if(timeStamp >= toDay){
            return parseDateToString(timeStamp,"HH:mm");
        }else if((toDay-timeStamp)>0&&(toDay-timeStamp)<=1000*60*60*24){
            return "昨天";
        }else if((toDay-timeStamp)>1000*60*60*24&&(toDay-timeStamp)<1000*60*60*24*2){
            return "前天";
        }else{
            return parseDateToString(timeStamp,"yyyy-MM-dd HH:mm");
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds and pads each to two digits; the hour
     * part appears only when it is nonzero. For example 3725000 ms → "01:02:05", and 90000 ms →
     * "01:30".
     */
    public static String formatPlayTime(long time){
        StringBuffer stringBuffer = new StringBuffer();
        long second =(time/1000) % 60;
        long minute = (time/(1000*60))%60;
        long hour = (time/(1000*60*60))%60;

        if (hour > 0){
            stringBuffer.append(hour > 9 ? hour : "0" + hour).append(":");
        }
        stringBuffer.append(minute > 9 ? minute : "0" + minute).append(":")
                    .append(second > 9 ? second : "0" + second);
        return stringBuffer.toString();
    }

    /**
     * datetime must match format; the weekday lookup works as in getWeekDay(Date), so a Sunday
     * gives 周日.
     */
    public static String getWeekDay(String format, String datetime) {
        Date date = parseStringToDate(datetime, format);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int day = calendar.get(Calendar.DAY_OF_WEEK);
        return WEEK_DAYS[day - 1];
    }

    public static String getWeekDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        return WEEK_DAYS[day - 1];
    }

    public static String getDateHour(String format, String datetime) {
        Date date = parseStringToDate(datetime, format);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        // Pads hours below 10, so 8 → "08时".
        return (hour > 9 ? "" : "0") + hour + "时";
    }

    /**
     * Hour in 24-hour form, 0 to 23, taken from the current local time.
     */
    public static int getHour() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        return hour;
    }

    public static int getMinute() {
        Calendar calendar = Calendar.getInstance();
        int minute = calendar.get(Calendar.MINUTE);

        return minute;
    }
}
