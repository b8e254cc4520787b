// Stand-in for the office server (stubs/server): dates of the seed written relative to the day the
// server loads them, so that what is due, overdue, pending or held stays so whenever it runs.
package com.rentedex.stubs.server;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A seed text "{day+N}" (or "{day-N}", "{day}") stands for the date N days from the day of loading
 * ("yyyy-MM-dd", the rest of the text kept: "{day+1} 10:00" is tomorrow 10:00).
 */
final class SeedDates {

    private static final Pattern DAY = Pattern.compile("\\{day([+-]\\d+)?\\}");

    private SeedDates() {
    }

    /** Resolves the relative dates of the rows' values in place. */
    static void resolve(List<Map<String, Object>> rows, LocalDate today) {
        for (Map<String, Object> row : rows) {
            for (Map.Entry<String, Object> e : row.entrySet()) {
                if (e.getValue() instanceof String) {
                    e.setValue(resolve((String) e.getValue(), today));
                }
            }
        }
    }

    private static String resolve(String text, LocalDate today) {
        Matcher day = DAY.matcher(text);
        StringBuffer out = new StringBuffer();
        while (day.find()) {
            day.appendReplacement(out, day(day.group(1), today).toString());
        }
        return day.appendTail(out).toString();
    }

    private static LocalDate day(String offset, LocalDate today) {
        return offset == null ? today : today.plusDays(Long.parseLong(offset));
    }
}
