// Stand-in for the host framework: date-time formatting.
package kd.ebg.egf.common.utils.datetime;

import java.util.Date;

public class DateUtil {
    public static String formatDateTime(Date date) {
        return DateTimeUtils.format(date, "yyyy-MM-dd HH:mm:ss");
    }
}
