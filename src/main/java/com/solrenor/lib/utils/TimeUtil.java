/*
 * Turns millisecond timestamps into relative or pattern-based date strings, builds an age label
 * from a parsed birth date, and keeps a network-corrected clock. The string overloads of format
 * parse with the caller's pattern, pass the millis to the long overloads, and return the input
 * unchanged if parsing fails. getNetTime fetches a network timestamp off the main thread and
 * records it, together with the local time, through Config. getCurrentTime applies that recorded
 * offset to the local clock, so it only differs from the local time after getNetTime has delivered
 * a value.
 */
package com.solrenor.lib.utils;

import com.velvera.base.net.GsonManager;
import com.google.gson.annotations.SerializedName;
import com.lzy.okgo.OkGo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TimeUtil {
    private static final long ONE_MINUTE = 60 * 1000;
    private static final long ONE_HOUR = ONE_MINUTE * 60;
    private static final long ONE_SECOND = 1000;

    /**
     * Shared formatters in the default locale and time zone, reused by format(long) and
     * formatTime.
     */
    private final static SimpleDateFormat MMdd = new SimpleDateFormat("MM/dd");
    private final static SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy/MM/dd");
    private final static SimpleDateFormat HHmm = new SimpleDateFormat("HH:mm");

    public static final String PATTERN_YYYYMMDD = "yyyy/MM/dd";
    public static final String PATTERN_YYYYMMDDHHMMSS = "yyyy-MM-dd HH:mm:ss";

    /**
     * Picks the label by calendar position, not by elapsed time alone. The same calendar day gives
     * a relative label in whole minutes or hours, the previous day-of-year gives the yesterday
     * prefix plus HH:mm, another day of the same year gives MM/dd, and another year gives
     * yyyy/MM/dd. Example: 90 minutes earlier today gives diffTime 5,400,000, which is not below
     * ONE_HOUR, so 5,400,000 / 3,600,000 = 1 hour ago.
     */
    public static String format(long timeMillis) {
        long diffTime = System.currentTimeMillis() - timeMillis;
        Calendar current = Calendar.getInstance();
        Calendar data = Calendar.getInstance();
        data.setTimeInMillis(timeMillis);
        if (current.get(Calendar.YEAR) == data.get(Calendar.YEAR)) {
            int day = current.get(Calendar.DAY_OF_YEAR);
            int day2 = data.get(Calendar.DAY_OF_YEAR);
            if (day == day2) {
                // A later time on today's date has a negative diffTime and so also takes this
                // first branch.
                if (diffTime < ONE_MINUTE) {
                    return "刚刚";
                } else if (diffTime < ONE_HOUR) {
                    return (diffTime / ONE_MINUTE + "分钟前");
                } else {
                    return (diffTime / ONE_HOUR + "小时前");
                }
            } else if (day == day2 + 1) {
                return "昨天" + HHmm.format(data.getTime());
            } else {
                return MMdd.format(data.getTime());
            }
        } else {
            return yyyyMMdd.format(data.getTime());
        }
    }

    /**
     * An invalid pattern throws inside the try, so the empty initial value is returned.
     */
    public static String format(long date, String pattern) {
        String ret = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            ret = format.format(new Date(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Parses with pattern and returns the relative label from format(long).
     */
    public static String format(String date, String pattern) {
        String ret = date;
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            Date parse = format.parse(date);
            ret = format(parse.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Converts between two patterns; for example, a PATTERN_YYYYMMDDHHMMSS string with
     * returnPattern PATTERN_YYYYMMDD keeps only year, month and day, separated by slashes.
     */
    public static String format(String date, String pattern, String returnPattern) {
        String ret = date;
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            Date parse = format.parse(date);
            ret = format(parse.getTime(), returnPattern);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Uses only the year and month fields and ignores the day of month, so a negative month
     * difference borrows one year. Example: birth month index 2, current month index 0, three
     * years apart, gives year 3 and month -2, which yields 2 years and 12 - 2 = 10 months. Under a
     * year gives months only. A later birth year or an unparsable date gives an empty string.
     */
    public static String getAge(String date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            Date parse = format.parse(date);
            Calendar current = Calendar.getInstance();
            Calendar birthDay = Calendar.getInstance();
            birthDay.setTime(parse);
            int year = current.get(Calendar.YEAR) - birthDay.get(Calendar.YEAR);
            int month = current.get(Calendar.MONTH) - birthDay.get(Calendar.MONTH);
            if (year == 0) {
                return String.format(Locale.getDefault(), "%d个月", month);
            } else if (year > 0) {
                if (month == 0) {
                    return String.format(Locale.getDefault(), "%d岁", year);
                } else if (month > 0) {
                    return String.format(Locale.getDefault(), "%d岁%d个月", year, month);
                } else {
                    return String.format(Locale.getDefault(), "%d岁%d个月", year - 1, (12 + month));
                }
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isToday(long date) {
        Calendar current = Calendar.getInstance();
        Calendar data = Calendar.getInstance();
        data.setTimeInMillis(date);
        return current.get(Calendar.YEAR) == data.get(Calendar.YEAR)
                && current.get(Calendar.DAY_OF_YEAR) == data.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Gives HH:mm for a time today and MM/dd for any other day, including days in other years.
     */
    public static String formatTime(long date) {
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(date);
        if (isToday(date)) {
            return HHmm.format(current.getTime());
        }
        return MMdd.format(current.getTime());
    }

    private static final String KEY_LOCAL_TIME = "KEY_LOCAL_TIME";
    private static final String KEY_NET_TIME = "KEY_NET_TIME";

    /**
     * Gson target for the time response: the JSON data object maps to Data, whose field t holds
     * the value that getTime returns.
     */
    public static class TimeResponse {
        @SerializedName("data")
        private Data time;

        public Data getTime() {
            return time;
        }

        public static class Data {
            private long t;
        }
    }

    /**
     * subscribeOn runs the map on an io thread, and observeOn delivers the result on the main
     * thread. A failure or a non-positive result falls back to the local clock, so onNext still
     * receives a value and the stored offset comes out near zero.
     */
    public static void getNetTime() {
        Observable.just("").map(new Func1<String, Long>() {
            @Override
            public Long call(String s) {
                try {
                    long time = getTime();
                    if (time > 0) {
                        return time;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return System.currentTimeMillis();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Long time) {
                        // Both values are stored together so that getCurrentTime can use their
                        // difference as the clock offset.
                        Config.putLong(KEY_LOCAL_TIME, System.currentTimeMillis());
                        Config.putLong(KEY_NET_TIME, time);
                    }
                });
    }

    /**
     * Blocks on the HTTP call through OkGo's shared OkHttp client, so it must run off the main
     * thread. Returns 0 when the response has no body, and throws if the request or the JSON
     * mapping fails.
     */
    public static long getTime() throws Exception {
        Request timeRequest = new Request.Builder()
                .url("http://api.m.taobao.com/rest/api3.do?api=mtop.common.getTimestamp")
                .build();
        Call call = OkGo.getInstance().getOkHttpClient().newCall(timeRequest);
        Response execute = call.execute();
        if (execute.body() != null) {
            String result = execute.body().string();
            TimeResponse timeResponse = GsonManager.getGson().fromJson(result, TimeResponse.class);
            return timeResponse.getTime().t;
        }
        return 0;
    }

    /**
     * Example: stored local 1,000 and network 1,500, with local now 2,000, gives 2,000 + 1,500 -
     * 1,000 = 2,500. With nothing stored, both defaults equal localTime, so the local time comes
     * back as is.
     */
    public static long getCurrentTime() {
        long localTime = System.currentTimeMillis();
        long preLocalTime = Config.getLong(KEY_LOCAL_TIME, localTime);
        long preNetTime = Config.getLong(KEY_NET_TIME, localTime);
        return localTime + preNetTime - preLocalTime;
    }

    /**
     * The getMonth, getDate and getYear helpers take seconds and multiply them by ONE_SECOND.
     * Calendar.MONTH is zero-based, so January is 0.
     */
    public static int getMonth(long second) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(second * ONE_SECOND);
        return calendar.get(Calendar.MONTH);
    }

    public static int getDate(long second) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(second * ONE_SECOND);
        return calendar.get(Calendar.DATE);
    }

    public static int getYear(long second) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(second * ONE_SECOND);
        return calendar.get(Calendar.YEAR);
    }


    /**
     * Prints the relative label for now and for fixed sample strings; the output depends on the
     * day it runs.
     */
    public static void main(String[] args) {
        System.out.println(TimeUtil.format(System.currentTimeMillis()));
        System.out.println(TimeUtil.format("2019-08-30 13:33:00","yyyy-MM-dd HH:mm:ss"));
        System.out.println(TimeUtil.format("2019-08-30 13:00:00","yyyy-MM-dd HH:mm:ss"));
        System.out.println(TimeUtil.format("2019-08-30 12:31:00","yyyy-MM-dd HH:mm:ss"));
        System.out.println(TimeUtil.format("2019-08-30 11:31:00","yyyy-MM-dd HH:mm:ss"));
        System.out.println(TimeUtil.format("2019-08-29 13:31:00","yyyy-MM-dd HH:mm:ss"));
        System.out.println(TimeUtil.format("2019-08-29 00:31:00","yyyy-MM-dd HH:mm:ss"));
        System.out.println(TimeUtil.format("2019-08-28 13:31:00","yyyy-MM-dd HH:mm:ss"));
        System.out.println(TimeUtil.format("2018-08-30 13:31:00","yyyy-MM-dd HH:mm:ss"));

    }
}
