/*
 * Converts between Date objects and the app's display and wire string formats. Each formatting
 * helper delegates to one shared static SimpleDateFormat built with the default locale. The
 * string-to-string helpers parse with one pattern, re-format with another, and return null when
 * parsing fails. getDays produces an HTML snippet giving a day count rounded up.
 */
package com.bm.jyg.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CalendarManager {
    /**
     * Shared formatter instances; weekday text from the E pattern follows the default locale.
     */
    private static final DateFormat yearFormat = new SimpleDateFormat("yyyy年", Locale.getDefault());
	private static final DateFormat monthFormat = new SimpleDateFormat("M月", Locale.getDefault());
    private static final DateFormat weekFormat = new SimpleDateFormat("yyyy-MM-dd E", Locale.getDefault());
    private static final DateFormat dayFormat = new SimpleDateFormat("dd", Locale.getDefault());
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private static final DateFormat timeZoneFormat = new SimpleDateFormat("Z", Locale.getDefault());
    private static final DateFormat HHmmssFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    private static final DateFormat orderDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    private static final DateFormat HHmmFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * Full timestamp with milliseconds; format uses it directly and dateToDotNetFormat swaps its
     * space for a T.
     */
    private static final DateFormat dotNetFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
    private static final DateFormat YYMMddHHmmssFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private static final DateFormat YYMMFormat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());

    public static String yearFormat(Date date) {
        return yearFormat.format(date);
    }
	public static String monthFormat(Date date) {
        return monthFormat.format(date);
    }
    
    public static String weekFormat(Date date) {
        return weekFormat.format(date);
    }

    public static String dayFormat(Date date) {
        return dayFormat.format(date);
    }

    public static String dateFormat(Date date) {
        return dateFormat.format(date);
    }

    public static String format(Date date) {
        return dotNetFormat.format(date);
    }

    public static String timeZoneFormat(Date date) {
        return timeZoneFormat.format(date);
    }

    public static String HHmmssFormat(Date date) {

        return HHmmssFormat.format(date);
    }

    public static String HHmmFormat(Date date) {
        return HHmmFormat.format(date);
    }

    public static String orderFormat(Date date) {
        return orderDateFormat.format(date);
    }

    public static String YmdHmsFormat(Date date) {
        return YYMMddHHmmssFormat.format(date);
    }

    public static String yearMonthFormat(Date date) {
        return YYMMFormat.format(date);
    }

    /**
     * Parses a yyyy-MM-dd string; on failure the exception is printed and null returned. Valid
     * input comes back as that day at midnight, shaped like yyyy-MM-ddT00:00:00.000.
     */
    public static String dateToDotNetFormat(String dateString) {
        Date date = null;

        try {
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) {
            return null;
        }

        return dotNetFormat.format(date).replace(" ", "T");
    }

    /**
     * Accepts either a T or a space between date and time. A date-only string fails to parse and
     * yields null, and a null argument throws before parsing.
     */
    public static String dotNetToDateFormart(String dateString) {
        Date date = null;
        try {
            // 读到秒为止：有没有毫秒都能解析
            date = YYMMddHHmmssFormat.parse(dateString.replace("T", " "));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) {
            return null;
        }

        return dateFormat(date);
    }

    /**
     * Expects the weekday name after the date, in the default locale's wording, as weekFormat
     * produces it. Returns null when the text does not match.
     */
    public static Date toDate(String dateString) {
        Date date = null;
        try {
            date = weekFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Returns the span from start to end in whole days, rounded up, as markup with a gray unit
     * label. When the computed d is zero or below, it returns the less-than-one-day markup
     * instead.
     */
    public static String getDays(Date start, Date end) {
        long k = end.getTime() - start.getTime();
        int d = 0;
        // A day is 86400000 ms: a 36-hour span leaves a remainder and becomes 2, while exactly 24
        // hours stays 1.
        if (k % (24 * 60 * 60 * 1000) == 0) {
            d = (int) (k / (24 * 60 * 60 * 1000));
        } else {
            d = (int) (k / (24 * 60 * 60 * 1000)) + 1;
        }
        if (d > 0) {
            return String.valueOf(d) + "<font color='#666666'>(天)</font>";
        } else {
            return "<font color='#666666'>小于</font>1<font color='#666666'>天</font>";
        }
    }
    
	/**
	 * Builds fresh default-locale formatters per call and reduces a yyyy-MM-dd HH:mm:ss string to
	 * HH:mm. Unparseable or null input is caught, printed and yields null.
	 */
	public static String HHmmDateFormat(String oldDate) {
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
		java.util.Date d = null;
		try {
			d = sdf1.parse(oldDate);
		} catch (Exception e) {
			e.printStackTrace();
		}// 用指定格式的sdf解析字符串
		if (d == null) {
			return null;
		}
		String o = sdf2.format(d);
		return o;
	}
    
	/**
	 * Same parse step, keeping only the yyyy-MM-dd date part.
	 */
	public static String yyyyMMddDateFormat(String oldDate) {
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		java.util.Date d = null;
		try {
			d = sdf1.parse(oldDate);
		} catch (Exception e) {
			e.printStackTrace();
		}// 用指定格式的sdf解析字符串
		if (d == null) {
			return null;
		}
		String o = sdf2.format(d);
		return o;
	}
	
	/**
	 * Returns only the weekday name of the parsed timestamp, in the default locale.
	 */
	public static String EDateFormat(String oldDate) {
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("E");
		java.util.Date d = null;
		try {
			d = sdf1.parse(oldDate);
		} catch (Exception e) {
			e.printStackTrace();
		}// 用指定格式的sdf解析字符串
		if (d == null) {
			return null;
		}
		String o = sdf2.format(d);
		return o;
	}
}
