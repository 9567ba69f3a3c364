/*
 * Static helpers that format the current date or a given date, or turn a date string from one
 * fixed pattern into another, always with Locale.US. Each call builds its own SimpleDateFormat
 * instances. Parsing helpers return an empty string when the input does not match its pattern,
 * printing the stack trace instead of throwing.
 */
package com.h8.H8Lotto.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateUtil {
	
	/**
	 * Today's date in the device's default time zone, for example "2013-03-15".
	 */
	public static String getDate(){
		String result = null;
		
		Calendar calendar = Calendar.getInstance();

		SimpleDateFormat dateFm = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		result = dateFm.format(calendar.getTime());
		
		return result;
	}
	
	/**
	 * Drops the seconds: "2013-01-01 21:21:45" becomes "2013-01-01 21:21"; input that fails to
	 * parse gives "".
	 */
	public static String getDateTimeWithoutSecond(String datetime) {
		String result = "";
		
		SimpleDateFormat inFm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		SimpleDateFormat outFm = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

		try {
			result = outFm.format(inFm.parse(datetime));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * "201303" becomes "2013年03月"; input that fails to parse gives "".
	 */
	public static String getYmReadable(String ym) {
		String result = "";
		
		SimpleDateFormat inFm = new SimpleDateFormat("yyyyMM", Locale.US);
		SimpleDateFormat outFm = new SimpleDateFormat("yyyy年MM月", Locale.US);

		try {
			result = outFm.format(inFm.parse(ym));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * "20130315" becomes "2013年03月15日"; despite the parameter name, a full yyyyMMdd value is
	 * expected.
	 */
	public static String getDateReadable(String ym) {
		String result = "";
		
		SimpleDateFormat inFm = new SimpleDateFormat("yyyyMMdd", Locale.US);
		SimpleDateFormat outFm = new SimpleDateFormat("yyyy年MM月dd日", Locale.US);

		try {
			result = outFm.format(inFm.parse(ym));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * get date and time by input parameters
	 * @param year (ex: 2013)
	 * @param month zero-based (ex: 0 for January)
	 * @param day (ex: 01)
	 * @param hour (ex: 21)
	 * @param minute (ex: 21)
	 * @return ex: 2013-01-01 21:21:00
	 */
	public static String getDateTime(int year, int month, int day, int hour,
			int minute) {
		String result = null;
		
		// Seconds default to zero, and GregorianCalendar is lenient, so month 12 rolls into
		// January of the following year.
		Calendar calendar = new GregorianCalendar(year, month, day, hour,
				minute);

		SimpleDateFormat dateFm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		result = dateFm.format(calendar.getTime());

		return result;
	}

	/**
	 * get Gregorian Date by TaiWan Date
	 * @param twdate String
	 * @return String
	 */
	public static String getDateWeekByTWDate(String twdate) {
		String result = "";
		
		try {
			// Adds 19110000 to the numeric value, e.g. "1020315" gives 20130315 and then
			// "2013-03-15"; a non-numeric string throws NumberFormatException and the result is
			// "".
			Integer temp = Integer.valueOf(twdate) + 19110000;
			String date = String.valueOf(temp);
			SimpleDateFormat inFm = new SimpleDateFormat("yyyyMMdd", Locale.US);
			SimpleDateFormat outFm = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

			result = outFm.format(inFm.parse(date));

			Calendar calendar = Calendar.getInstance();
			
			calendar.setTime(inFm.parse(date));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * get Hours:Minutes:Seconds by integer time
	 * @param time String
	 * @return String
	 */
	public static String getTimeByIntTime(String time) {
		String result = "";
		
		// Both null and the literal text "null" return "".
		if(time != null && !time.equals("null")) {
			try {
				String tmp = time;
				
				// Left-pads with zeros to six digits, e.g. "93005" becomes "093005" and then
				// "09:30:05"; longer strings are not trimmed.
				if(tmp.length() != 6) {
					int diff = 6 - tmp.length();
					
					for(int i=0; i<diff; i++) {
						tmp = "0" + tmp;
					}
				}
				
				SimpleDateFormat inFm = new SimpleDateFormat("HHmmss", Locale.US);
				SimpleDateFormat outFm = new SimpleDateFormat("HH:mm:ss", Locale.US);
				
				result = outFm.format(inFm.parse(tmp));
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
}
