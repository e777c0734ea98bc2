/*
 * Keeps Persian year, month and day fields in step with the Gregorian date. set, setTimeInMillis
 * and setTimeZone each call the superclass first and then computePersianDate, which turns the
 * Gregorian fields into a day count and splits it into Persian years, months and days. toString
 * adds the result to the superclass text.
 */
package app.persiancalendar;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * <p>Calendar class for handling Persian dates. The Persian date is computed
 * from the Gregorian date, counting days from the year 1600 (Persian year 979).
 */
public class PersianCalendar extends GregorianCalendar {

	public int persianYear;
	/**
	 * Zero-based like Calendar.MONTH; toString adds 1.
	 */
	public int persianMonth;
	public int persianDay;
	public String separator = "/";

	public static int[] DAYS_PER_MONTH = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
	public static int[] PERSIAN_DAYS_PER_MONTH = {31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29};


	public PersianCalendar() {
		super(TimeZone.getDefault(), Locale.getDefault());
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}


	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public void set(int item, int value) {
		super.set(item, value);
		computePersianDate();
	}

	@Override
	public void setTimeInMillis(long millis) {
		super.setTimeInMillis(millis);
		computePersianDate();
	}

	@Override
	public void setTimeZone(TimeZone timeZone) {
		super.setTimeZone(timeZone);
		computePersianDate();
	}

	/**
	 * Generates persian date from gregorian date
	 */
	public void computePersianDate() {

		// Read from a copy: get() on this calendar would settle fields that a following set() still changes.
		Calendar gregorian = (Calendar) clone();
		int gregorianYear = gregorian.get(Calendar.YEAR);
		int gregorianMonth = gregorian.get(Calendar.MONTH);
		int gregorianDay = gregorian.get(Calendar.DATE);

		if (gregorianMonth > 11 || gregorianMonth < -11)
			throw new IllegalArgumentException();
		// Counts days since 1 January 1600: 365 per year plus leap days by the 4, 100 and 400
		// rules, applied to the shifted year.
		int gregorianDayNo = gregorianDay - 1;
		gregorianYear -= 1600;
		gregorianDayNo += 365 * gregorianYear + (int) Math.floor((gregorianYear + 3) / 4) - (int) Math.floor((gregorianYear + 99) / 100) + (int) Math.floor((gregorianYear + 399) / 400);

		for (int i = 0; i < gregorianMonth; ++i)
			gregorianDayNo += DAYS_PER_MONTH[i];

		// Adds 29 February for dates after February; testing the shifted year gives the right
		// answer because 1600 is a multiple of 400.
		if (gregorianMonth > 1 && ((gregorianYear % 4 == 0 && gregorianYear % 100 != 0) || (gregorianYear % 400 == 0)))
			gregorianDayNo++;
		// After this shift, day 0 is the first day of Persian year 979 in the steps below.
		gregorianDayNo -= 79;

		// 12053 = 33*365 + 8 is one 33-year block; 1461 = 4*365 + 1 is one 4-year block whose
		// first year has 366 days, which the check below handles.
		int persianNP = (int) Math.floor(gregorianDayNo / 12053);
		gregorianDayNo %= 12053;

		int persianYear = 979 + 33 * persianNP + 4 * (int) Math.floor(gregorianDayNo / 1461);
		gregorianDayNo %= 1461;

		if (gregorianDayNo >= 366) {
			persianYear += (int) Math.floor((gregorianDayNo - 1) / 365);
			gregorianDayNo = (gregorianDayNo - 1) % 365;
		}

		int persianMonth = 0;
		// At most 11 months are subtracted, so the last month takes whatever days remain.
		for (int i = 0; i < 11 && gregorianDayNo >= PERSIAN_DAYS_PER_MONTH[i]; ++i) {
			gregorianDayNo -= PERSIAN_DAYS_PER_MONTH[i];
			persianMonth++;
		}

		// Example: 21 March 2021 gives 153768 after the shift. 12 blocks of 12053 leave 9132, and
		// 6 blocks of 1461 leave 366, so the year is 979+396+24+1 = 1400 with remainder 0: month
		// 0, day 1.
		int persianDay = gregorianDayNo + 1;

		this.persianYear = persianYear;
		this.persianMonth = persianMonth;
		this.persianDay = persianDay;
	}

	/**
	 * 7 gives 07; 12 and 1400 stay as they are.
	 */
	public final String padTwoDigits(int number) {
		return number <= 9 ? "0" + number : String.valueOf(number);
	}


	@Override
	public String toString() {
		String output = super.toString();
		// Drops the superclass's closing bracket so the Persian date sits inside it, ending in
		// ,PersianDate=1400/01/01].
		output = output.substring(0, output.length() - 1);
		String dateString = padTwoDigits(persianYear) + separator + padTwoDigits(persianMonth + 1) + separator + padTwoDigits(persianDay);
		output += ",PersianDate=" + dateString + "]";
		return output;
	}

}
