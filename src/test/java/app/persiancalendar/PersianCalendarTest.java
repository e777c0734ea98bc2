/*
 * Checks that PersianCalendar applies MONTH and DATE field sets in order and keeps its Persian
 * fields in step with the Gregorian time.
 */
package app.persiancalendar;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class PersianCalendarTest {
    @Test
    public void settingTheMonthThenTheDayGivesThatDay() {
        PersianCalendar calendar = new PersianCalendar();
        // Starting on the 31st, a month change that normalised at once would spill past February's
        // last day into March.
        calendar.setTimeInMillis(new GregorianCalendar(2025, Calendar.JANUARY, 31).getTimeInMillis());
        calendar.set(Calendar.MONTH, Calendar.FEBRUARY);
        calendar.set(Calendar.DATE, 10);
        assertEquals(Calendar.FEBRUARY, calendar.get(Calendar.MONTH));
        assertEquals(10, calendar.get(Calendar.DATE));
        // 22 Bahman 1403 (months count from 0)
        assertEquals("1403/10/22", calendar.persianYear + "/" + calendar.persianMonth + "/" + calendar.persianDay);
    }
}
