/*
 * Checks PersianDate in both directions. Gregorian Date values are formatted as Persian
 * "yyyy/MM/dd" text, and Persian date and clock strings are parsed back to the same moment. It
 * also covers empty or null input and the long date-time text.
 */
package app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class PersianDateTest {
    /**
     * Takes a 1-based month and turns it into Calendar's 0-based month. The time is in the default
     * time zone.
     */
    private static Date gregorian(int year, int month, int day, int hour, int minute) {
        return new GregorianCalendar(year, month - 1, day, hour, minute).getTime();
    }

    @Test
    public void gregorianDatesConvertToThePersianCalendar() {
        // 20 March 2024 is the first day of 1403.
        assertEquals("1403/01/01", PersianDate.formatNumeric(gregorian(2024, 3, 20, 10, 0)));
        assertEquals("1405/09/25", PersianDate.formatNumeric(gregorian(2026, 12, 16, 10, 0)));
        // the last day of a leap year's Esfand
        assertEquals("1403/12/30", PersianDate.formatNumeric(gregorian(2025, 3, 20, 10, 0)));
    }

    @Test
    public void aPersianDateAndClockParseBackToTheSameMoment() {
        // Year, month and day come from the date string; hour and minute come from the clock
        // string.
        Date date = PersianDate.parseDateTime("1405/09/25", "14:30");
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        assertEquals(gregorian(2026, 12, 16, 14, 30), date);
        assertEquals("1405/09/25", PersianDate.formatNumeric(date));
    }

    @Test
    public void missingPartsBecomeZeroAndANullDateGivesNull() {
        // An empty clock gives midnight on the given day.
        Date date = PersianDate.parseDateTime("1405/07/01", "");
        assertEquals("1405/07/01", PersianDate.formatNumeric(date));
        assertEquals(0, date.getHours());
        // A null date gives null even when the clock is valid.
        assertNull(PersianDate.parseDateTime(null, "10:00"));
    }

    @Test
    public void formatsNameTheHalfOfTheDayWeekdayAndMonth() {
        String afternoon = PersianDate.formatDateTime(gregorian(2026, 12, 16, 14, 5));
        // 14:05 gets the afternoon label, and the clock is written in 24-hour form with two-digit
        // minutes.
        assertTrue(afternoon, afternoon.startsWith("بعد از ظهر"));
        assertTrue(afternoon, afternoon.contains("25 آذر"));
        assertTrue(afternoon, afternoon.endsWith("ساعت 14:05"));
        // 12:00 gets the other half-day label, so noon still counts as the first half.
        assertTrue(PersianDate.formatDateTime(gregorian(2026, 12, 16, 12, 0)).startsWith("صبح"));
    }
}
