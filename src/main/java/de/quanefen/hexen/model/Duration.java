/*
 * Helpers that turn counts of years, days, hours and minutes into seconds, plus a formatter that
 * breaks seconds back into a compact day, hour, minute and second string.
 */
package de.quanefen.hexen.model;

public class Duration
{
	public long value = 0L;
	public static long Years(long n)
	{
		// A year is counted as 365 days, that is 365 × 86400 seconds.
		return n * 31536000L;
	}
	public static long Days(long n)
	{
		return n * 86400L;
	}
	public static long Hours(long n)
	{
		return n * 3600L;
	}
	public static long Minutes(long n)
	{
		return n * 60L;
	}
	public static long Seconds(long n)
	{
		return n;
	}
	/**
	 * Example: 90061 gives 1 day, 1 hour, 1 minute and 1 second, so "1d 1h 1m 1s". Zero parts are
	 * skipped, so 3600 gives "1h " with a trailing space, and 0 gives an empty string.
	 */
	public static String toString(long seconds)
	{
		long days = seconds / (24L * 3600L);
		long hours = (seconds % (24L * 3600L)) / 3600L;
		// Taking the total minutes mod 60 gives the same minute value as working from the
		// remainder after whole hours.
		long minutes = (seconds / 60L) % 60L;
		seconds %= 60L;
		StringBuilder result = new StringBuilder();
		if(days > 0L)
		{
			result.append(days).append("d").append(" ");
		}
		if(hours > 0L)
		{
			result.append(hours).append("h").append(" ");
		}
		if(minutes > 0L)
		{
			result.append(minutes).append("m").append(" ");
		}
		if(seconds > 0L)
		{
			result.append(seconds).append("s");
		}
		return result.toString();
	}
}
