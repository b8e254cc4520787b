/*
 * Formats Unix timestamps in seconds as relative Chinese labels or month-day times, returns the
 * current time as a string, and normalizes timestamp text through java.sql.Timestamp. The methods
 * share no state, and converTime and getStandardTime take seconds, not milliseconds.
 */
package com.rentedex.saas.android.model.uc.common;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class TimeUtil {

  /**
   * @param timeStamp
   *            时间单位秒
   */
  public static String converTime(long timeStamp) {
    // Elapsed seconds, tested with strict bounds: 7200 gives "2小时前", exactly 86400 still gives
    // "24小时前", and a future time goes negative and gives "刚刚".
    timeStamp = System.currentTimeMillis() / 1000 - timeStamp;
    String result;
    if (timeStamp > 86400) {// 24*3600
      result = timeStamp / 86400 + "天前";
    } else if (timeStamp > 3600) {
      result = timeStamp / 3600 + "小时前";
    } else if (timeStamp > 60) {
      result = timeStamp / 60 + "分钟前";
    } else {
      result = "刚刚";
    }
    return result;
  }

  public static String getStandardTime(long time) {

    SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");

    // Seconds times 1000 gives the milliseconds Date expects; the result is in the device's
    // default time zone.
    java.util.Date date = new java.util.Date(time * 1000);

    sdf.format(date);

    return sdf.format(date);
  }
  
  
  public static String getNowTime(){
	  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	  java.util.Date date = new java.util.Date();
	  sdf.format(date);
	  return sdf.format(date);
  }

  /**
   * The text must match Timestamp's "yyyy-[m]m-[d]d hh:mm:ss[.f...]" form; otherwise valueOf
   * throws, the error is caught and null is returned, and a value with no fraction comes back with
   * ".0" appended.
   */
  public static String String2TimeStamp(String t) {
    // 获得一个Timestamp实例。
    Timestamp timestamp = new Timestamp(System.currentTimeMillis());
    String retTime = null;
    try {
      timestamp = Timestamp.valueOf(t);
      retTime = timestamp.toString();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return retTime;
  }
}
