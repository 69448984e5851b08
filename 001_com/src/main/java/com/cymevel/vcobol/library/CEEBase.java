/*
 * Supplies CEE* routines with return codes, feedback-area helpers and Gregorian date arithmetic.
 * The feedback helpers write 2-byte binary fields into a 12-byte area and skip a null chunk, so
 * callers may omit it. date2Lilian and lilian2Date convert between yyyymmdd integers and Lilian
 * day numbers, with 15 October 1582 as day 1, by counting days from the start of 1201.
 */
package com.cymevel.vcobol.library;

import com.cymevel.vcobol.memory.Chunk;

import java.text.SimpleDateFormat;

/**
 * A base class for CEE* library functions.
 */
public abstract class CEEBase {
	protected static final long RET_SUCCESS = 0;
	protected static final long RET_ERROR = 1;

	protected static final SimpleDateFormat FULL_FORMAT = new SimpleDateFormat("yyyyMMddHHmmssSSS");

	protected final void setFeedbackSeverity(Chunk chunk, int offset, int value) {
		if (chunk != null) {
			chunk.put_Int_C4S(offset, 2, value);
		}
	}

	protected final void setFeedbackMessageNumber(Chunk chunk, int offset, int messageNumber) {
		if (chunk != null) {
			chunk.put_Int_C4S(offset + 2, 2, messageNumber);
		}
	}

	protected final void initializeFeedback(Chunk chunk, int offset) {
		if (chunk != null) {
			chunk.fillSmall(offset, 12, (byte) 0);
		}
	}

	private static final int[][] CUMULATIVE_DAYS_IN_MONTH = { { 0, 0 }, { 31, 31 }, { 59, 60 }, { 90, 91 },
			{ 120, 121 }, { 151, 152 }, { 181, 182 }, { 212, 213 }, { 243, 244 }, { 273, 274 }, { 304, 305 },
			{ 334, 335 }, { 365, 366 } };

	static final int[][] daysInMonth = { { 0, 0 }, { 31, 31 }, { 28, 29 }, { 31, 31 }, { 30, 30 }, { 31, 31 },
			{ 30, 30 }, { 31, 31 }, { 31, 31 }, { 30, 30 }, { 31, 31 }, { 30, 30 }, { 31, 31 } };

	static private int isLeapYear(int year) {
		return ((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0) ? 1 : 0;
	}

	/**
	 * Returns the number of leap years from year 1 up to and including the
	 * specified year.
	 */
	static private int nleaps(int year) {
		return year / 4 - year / 100 + year / 400;
	}

	public static int date2Lilian(int date) {
		if (date < 15821015) {
			return 0;
		}
		int year = date / 10000;

		// Subtracting 12010100 makes the month zero-based, so months indexes the days before it
		// and numYears counts whole years since 1201; because 1200 is a multiple of 400,
		// nleaps(numYears) counts the leap years from 1201 to the year before. Worked: 15821015
		// gives 381 years, 92 leap years, 273 and 15 days, so 139065 + 92 + 273 + 15 - 139444 = 1.
		int sinceStartOf1201 = date - 12010100;
		int numYears = sinceStartOf1201 / 10000;
		int monthsAndDays = sinceStartOf1201 % 10000;

		int months = monthsAndDays / 100;
		numYears = numYears + months / 12;
		months = months % 12;
		int days = monthsAndDays % 100;
		int leap = isLeapYear(year);
		int monthDays = CUMULATIVE_DAYS_IN_MONTH[months][leap];
		int numLeapYears = nleaps(numYears);

		return (numYears * 365) + numLeapYears + monthDays + days - 139444;
	}

	public static int lilian2Date(int lilian) {
		// Day numbers below 1 map to 0, just as dates before 15821015 do in date2Lilian.
		if (lilian < 1) {
			return 0;
		}
		lilian = lilian + 139444;
		// The year estimate can be one off, so the steps below move it back or forward. For Lilian
		// 1 they give year 1582 and day 288, which lies past 273 and within 304, yielding month
		// 10, day 15, so 15821015.
		int numCompleteYears = (int) (lilian / 365.2425); // approx value for ave year len in the Gregorian calendar
		int lowerBoundYear = numCompleteYears + 1200; // approximation
		int leapDays = nleaps(lowerBoundYear) - nleaps(1200);
		int yearDays = (numCompleteYears * 365) + leapDays;
		int dayOfYear = lilian - yearDays;
		if (dayOfYear < 1) {
			dayOfYear = dayOfYear + 365 + isLeapYear(lowerBoundYear);
			lowerBoundYear = lowerBoundYear - 1;
		}
		lowerBoundYear = lowerBoundYear + 1;
		int bound = 365 + isLeapYear(lowerBoundYear);

		if (dayOfYear > bound) {
			lowerBoundYear = lowerBoundYear + 1;
			dayOfYear = dayOfYear - bound;
		}

		int month = 99;
		int day = 99;
		int leap = isLeapYear(lowerBoundYear);

		for (int i = 1; i < CUMULATIVE_DAYS_IN_MONTH.length; i++) {
			if (dayOfYear <= CUMULATIVE_DAYS_IN_MONTH[i][leap]) {
				month = i;
				day = dayOfYear - CUMULATIVE_DAYS_IN_MONTH[i - 1][leap];
				break;
			}
		}

		return lowerBoundYear * 10000 + month * 100 + day;
	}

	protected void checkDate(int year, int month, int day) throws CEEException {
		if (year < 1582 || year > 9999) {
			throw new CEEException(3, 2514);
		} else if (month < 1 || month > 12) {
			throw new CEEException(3, 2517);
		} else if (day < 1 || day > daysInMonth[month][isLeapYear(year)]) {
			throw new CEEException(3, 2511);
		}
	}
}
