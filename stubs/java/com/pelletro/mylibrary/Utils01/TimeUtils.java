// Stand-in for com.pelletro.mylibrary's TimeUtils: a date as a time stamp usable as a file name.
package com.pelletro.mylibrary.Utils01;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    public static String getCurrentTimeByDate(Date date) {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(date);
    }
}
