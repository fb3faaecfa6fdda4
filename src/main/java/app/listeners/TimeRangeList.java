/*
 * Parses a stored schedule string into TimeRange entries, each holding an enabled flag plus start
 * and end times in minutes since midnight, and formats minutes back as HH:MM text.
 */
package app.listeners;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class TimeRangeList {
    public static class TimeRange {
        public int endMinutes;
        public boolean enabled;
        public int startMinutes;

        /**
         * Example: 545 gives hour 9 and minute 5, printed as "09:05". The hour is not wrapped, so
         * 1500 prints "25:00".
         */
        public final String formatMinutes(int time) {
            int hour = time / 60;
            int minute = time % 60;
            return ((hour < 10 ? ("0" + hour) : Integer.valueOf(hour)) + ":") + (minute < 10 ? ("0" + minute) : Integer.valueOf(minute));
        }
    }

    public List<TimeRange> ranges = new ArrayList();

    public TimeRange getRange(int index) {
        return this.ranges.get(index);
    }

    // Parses "flag;start;end" entries separated by commas
    public TimeRangeList(String data) {
        // An empty string yields no tokens and so an empty list.
        StringTokenizer tokenizer = new StringTokenizer(data, ",");
        while (tokenizer.hasMoreElements()) {
            // StringTokenizer skips empty fields, so "t;;600" yields only "t" and "600". The 600
            // then lands in startMinutes, and endMinutes stays 0.
            StringTokenizer values = new StringTokenizer(tokenizer.nextToken(), ";");
            TimeRange range = new TimeRange();
            int index = 0;
            // Fields past the third are ignored, and missing ones keep their defaults of false and
            // 0. A non-numeric time throws NumberFormatException.
            while (values.hasMoreElements()) {
                String value = values.nextToken();
                if (index == 0) {
                    range.enabled = value.equals("t");
                } else if (index == 1) {
                    range.startMinutes = Integer.parseInt(value);
                } else if (index == 2) {
                    range.endMinutes = Integer.parseInt(value);
                }
                index++;
            }
            this.ranges.add(range);
        }
    }
}
