package com.helper;

import java.util.Date;
import java.util.TimeZone;

/**
 * The server sends times as "yyyy-MM-dd HH:mm:ss" in UTC, and the parsers read them in the device
 * zone. This moves such a time to the zone the user chose, so that formatting the result in the
 * device zone shows the time of that zone.
 */
public class DateConverter {

	/**
	 * A null zone id (no zone chosen yet) returns the date unchanged. An unknown id counts as UTC,
	 * as TimeZone.getTimeZone does.
	 */
	public static Date convertFromOneTimeZoneToOhter(Date date, String timeZoneId) {
		if (timeZoneId == null)
			return date;
		TimeZone device = TimeZone.getDefault();
		TimeZone target = TimeZone.getTimeZone(timeZoneId);
		// The real instant: the wall-clock time the parser read, taken as UTC.
		long instant = date.getTime() + device.getOffset(date.getTime());
		// That instant's wall-clock time in the chosen zone, as UTC millis.
		long wallClock = instant + target.getOffset(instant);
		// The instant at which the device zone shows that wall-clock time.
		long guess = wallClock - device.getOffset(wallClock);
		return new Date(wallClock - device.getOffset(guess));
	}
}
