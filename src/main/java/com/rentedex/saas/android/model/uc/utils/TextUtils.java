/*
 * Formats numbers for display: byte counts scaled to a size unit, epoch milliseconds as a
 * date-time string, and a second count as a zero-padded hours:minutes:seconds clock.
 */
package com.rentedex.saas.android.model.uc.utils;

import android.text.format.DateFormat;

import java.text.DecimalFormat;

public class TextUtils {

    /**
     * 计算传入Long型文件大小，并选用合适的单位进行呈现
     * 
     * @param size
     * @return
     */
    public static String getDataSize(long size) {
        // Prints two fixed decimals, e.g. 1536 bytes gives 1536/1024 = 1.5, shown as "1.50KB".
        DecimalFormat formater = new DecimalFormat("####.00");
        if (size < 1024) {
            return String.valueOf(size) + "bytes";
        } else if (size < 1024 * 1024) {
            float kbsize = size / 1024f;
            return String.valueOf(formater.format(kbsize)) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            float mbsize = size / 1024f / 1024f;
            return String.valueOf(formater.format(mbsize)) + "MB";
        } else if (size < 1024L * 1024 * 1024 * 1024) {
            float gbsize = size / 1024f / 1024f / 1024f;
            return String.valueOf(formater.format(gbsize)) + "GB";
        } else {
            return "size: error";
        }
    }

    /**
     * 根据long数据获取格式化时间
     * 
     * @param longTime
     * @return
     */
    public static String getFormatedTime(long longTime) {
        // The millisecond timestamp is rendered in the device's default time zone.
        return DateFormat.format("yyyy-MM-dd kk:mm:ss", longTime).toString();
    }

    /**
     * Hours come from between%86400, so whole days are dropped, e.g. 90061 seconds (1 day 1 h 1
     * min 1 s) gives "01:01:01".
     */
    public static String surplusLongToStrng(long between) {
            String hour;
            // Values under 10 get a leading zero so each field is two digits.
            if (((between%86400)/3600) >= 10)
            {
             hour = (between%86400)/3600+"";
            }else
            {
              hour = "0"+(between%86400)/3600;
            }
            String minute;
                     if ((between%3600 )/60>= 10)
                     {
                      minute = (between%3600 )/60+"";
                     }else
                     {
                      minute = "0"+(between%3600 )/60;
                     }
             String second;
             if (between%60 >= 10)
             {
              second =(between%60)+"";
             }
             else
             {
              second = "0"+ between%60;
             }
             System.out.println(hour + "\u0421\u02b1" +minute + "\ufffd\ufffd" +second + "\ufffd\ufffd"
              );
             return hour + ":" + minute + ":" +second ;
    }
}
