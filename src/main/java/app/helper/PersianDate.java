/*
 * Converts between Gregorian Date values and Persian calendar year, month and day, parses and
 * formats such dates, and names months and weekdays in Persian. PersianDateState turns a Date into
 * Persian fields with day-of-year arithmetic, reading the Date through its deprecated getters in
 * the default time zone. toDate goes the other way: it sums fixed-length years, months and days
 * into epoch milliseconds and subtracts the default zone offset. DateFields carries the numbers
 * between them. The parse methods fill it from strings and call toDate, and the format methods
 * build a PersianDateState from a Date.
 */
package app.helper;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class PersianDate {


    /**
     * The calendar fields are set again from the Date that gives hour, minute and second, so all
     * come from one clock reading.
     */
    public static DateFields now() {
        Locale english = new Locale("en_US");
        // PersianDateState is an inner class, so it needs an enclosing PersianDate instance; the
        // no-arg constructor already converts the current time before setFromDate runs again.
        PersianDateState state = new PersianDate().new PersianDateState();
        Date now = new Date();
        state.setFromDate(now);
        DateFields dateFields = new DateFields(
                state.year,
                state.month,
                state.monthName,
                state.day,
                state.weekdayName,
                now.getHours(),
                now.getMinutes(),
                now.getSeconds()
        );
        return dateFields;
    }

    public static Date toDate(DateFields fields) {
        // Every fourth year counted from 1348 is treated as 366 days; the sum below uses years - 1
        // - leaps years of 365 days plus leaps years of 366.
        int years = fields.year - 1348;
        int leaps = years / 4;
        int days = 0;
        days += 78;
        int daySeconds = fields.day * 86400;
        // Months 1 to 6 have 31 days and 7 to 12 have 30, so month 3 adds 62 days and month 9 adds
        // 186 + 60 = 246.
        days += (fields.month < 7) ? (31 * (fields.month - 1)) : ((30 * (fields.month - 7)) + 186);
        // Worked example: year 1352, month 8, day 10 gives years 4, leaps 1 and days 78+186+30 =
        // 294. That yields 294*86400 + 2*31536000 + 31622400 + 864000 seconds plus the time of
        // day. daySeconds stays an int, at most 31*86400.
        Date date = new Date((days * 86400L + (years - 1 - leaps) *
                31536000L + 31622400L * leaps + daySeconds +
                fields.hour * 3600 + fields.minute * 60 + fields.second) * 1000 -
                TimeZone.getDefault().getRawOffset());
        // From month 1 day 2 to month 6 day 30 the default zone's DST saving is also subtracted;
        // 1/1, 6/31 and months 7 to 12 keep the raw offset only.
        return ((fields.month < 7 && !(fields.month == 6 && fields.day == 31) &&
                !(fields.month == 1 && fields.day == 1))
                ? new Date(date.getTime() - TimeZone.getDefault().getDSTSavings())
                : date);
    }

    public static Date parseDate(String date) throws Exception {
        // Expects year/month/day; fewer than three parts, or a part that is not a number, throws
        // to the caller.
        String[] dateComps = date.split("/");
        // The time of day comes from the clock, so the same string parsed twice gives different
        // Dates.
        DateFields clock = PersianDate.now();
        DateFields fields = new DateFields(
                Integer.parseInt(dateComps[0]),
                Integer.parseInt(dateComps[1]),
                Integer.parseInt(dateComps[2]),
                clock.hour,
                clock.minute,
                clock.second
        );
        return PersianDate.toDate(fields);
    }


    public static Date parseDateTime(String date, String clock) {

        // Any failure, including a null argument, is caught below and returns null instead of
        // throwing.
        try {

            String[] dateParts = date.split("/");

            String[] timeParts = clock.split(":");

            int year;

            int month;

            int day;

            int hour;

            int minute;

            int second;

            // Each field falls back to 0 when it is missing or not a number, so "1400/5" with
            // "10:30" gives day 0 instead of failing.
            try {
                year = Integer.parseInt(dateParts[0]);
            } catch (Exception e) {
                year = 0;
            }

            try {
                month = Integer.parseInt(dateParts[1]);
            } catch (Exception e) {
                month = 0;
            }

            try {
                day = Integer.parseInt(dateParts[2]);
            } catch (Exception e) {
                day = 0;
            }

            try {
                hour = Integer.parseInt(timeParts[0]);
            } catch (Exception e) {
                hour = 0;
            }

            try {
                minute = Integer.parseInt(timeParts[1]);
            } catch (Exception e) {
                minute = 0;
            }

            try {
                // Seconds are optional: "10:30" and "10:30:15" both parse.
                second = 0;
                if (timeParts.length > 2)
                    second = Integer.parseInt(timeParts[2]);
            } catch (Exception e) {
                second = 0;
            }

            return toDate(new DateFields(year, month, day, hour, minute, second));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public static String formatDateTime(Date date) {
        // An explicit locale makes the digits independent of the device's default locale.
        Locale english = new Locale("en_US");
        PersianDateState state = new PersianDate().new PersianDateState(date);
        // Hours 13 to 23 get the first label and hours 0 to 12 the second, read in the default
        // zone.
        String period = (date.getHours() > 12 && date.getHours() < 24) ? "بعد از ظهر" : "صبح";
        // Produces the period, weekday, two-digit day, month name and a fixed word, then the
        // 24-hour time as HH:mm.
        String value = String.format(english, "%s %s %02d %s ساعت %02d:%02d",
                period,
                state.weekdayName,
                state.day,
                state.monthName,
                date.getHours(),
                date.getMinutes()
        );
        return value;
    }

    public static String formatDateWithPeriod(Date date) {
        Locale english = new Locale("en_US");
        PersianDateState state = new PersianDate().new PersianDateState(date);
        String period = (date.getHours() > 12 && date.getHours() < 24) ? "بعد از ظهر" : "صبح";
        String value = String.format(english, "%s %s %02d %s",
                period,
                state.weekdayName,
                state.day,
                state.monthName
        );
        return value;
    }

    public static String formatDayMonth(Date date) {
        Locale english = new Locale("en_US");
        PersianDateState state = new PersianDate().new PersianDateState(date);
        // Same layout as formatDateWithPeriod, without the period label.
        String value = String.format(english, "%s %02d %s",
                state.weekdayName,
                state.day,
                state.monthName
        );
        return value;
    }

    public static String formatNumeric(Date date) {
        Locale english = new Locale("en_US");
        PersianDateState state = new PersianDate().new PersianDateState(date);
        // Zero-padded year/month/day such as 1402/07/05, a layout parseDate can read back.
        String value = String.format(english, "%04d/%02d/%02d",
                state.year,
                state.month,
                state.day
        );
        return value;
    }


    /**
     * Holds the Persian year, month (1-based) and day plus the time of day; toString shows only
     * the date, unpadded, e.g. 1402/7/5.
     */
    public static class DateFields {

        public int year, month, day, hour, minute, second;

        public DateFields(int year, int month, String monthName, int day, String weekdayName, int hour, int minute, int second) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.hour = hour;
            this.minute = minute;
            this.second = second;
        }

        public DateFields(int year, int month, int day, int hour, int minute, int second) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.hour = hour;
            this.minute = minute;
            this.second = second;
        }


        @Override
        public String toString() {
            return this.year + "/" + this.month + "/" + this.day;
        }
    }

    /**
     * Inner class holding one converted date; its fields are written only by setFromDate.
     */
    public class PersianDateState {
        public int year, month, day;
        public String monthName, weekdayName;

        public final void setFromDate(Date c) {
            this.weekdayName = "";
            this.monthName = "";
            // getYear counts from 1900 and getMonth from 0, so both are shifted; gw is 0 for
            // Sunday through 6 for Saturday.
            int gy = 1900 + c.getYear();
            int gm = 1 + c.getMonth();
            int gd = c.getDate();
            int gw = c.getDay();
            int g_d_m[] = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
            int days;
            int month, year, day;
            int g_d_m_leap[] = {0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335};
            // gy % 4 picks the table, so every fourth Gregorian year uses the leap table; the
            // table entry for gm - 1 plus gd gives the day of the year.
            if (gy % 4 != 0) {
                day = (g_d_m[gm - 1] + gd);
                // Days past 79 belong to Persian year gy - 621, counted from its first day;
                // earlier days belong to year gy - 622.
                if (day > 79) {
                    day = day - 79;
                    if (day <= 186) {
                        // A remainder of 0 marks a month's last day. E.g. 15 April in a common
                        // year: 90 + 15 = 105, minus 79 is 26, so month 1, day 26; a count of 62
                        // gives month 2, day 31.
                        switch (day % 31) {
                            case 0:
                                month = day / 31;
                                day = 31;
                                break;
                            default:
                                month = (day / 31) + 1;
                                day = (day % 31);
                                break;
                        }
                        year = gy - 621;
                    } else {
                        // After the six 31-day months, 30-day months start at month 7: day 200
                        // becomes 14, so month 7, day 14.
                        day = (day - 186);
                        switch (day % 30) {
                            case 0:
                                month = (day / 30) + 6;
                                day = 30;
                                break;
                            default:
                                month = (day / 30) + 7;
                                day = (day % 30);
                                break;
                        }
                        year = gy - 621;
                    }
                } else {
                    // Adds 11 when gy > 1996 and gy % 4 == 1, else 10. E.g. 10 January 2023: 10 +
                    // 10 = 20, so month 10, day 20 of year 1401.
                    day = (day + ((gy > 1996 && gy % 4 == 1) ? 11 : 10));
                    switch (day % 30) {
                        case 0:
                            month = (day / 30) + 9;
                            day = 30;
                            break;
                        default:
                            month = (day / 30) + 10;
                            day = (day % 30);
                            break;
                    }
                    year = gy - 622;
                }
            } else {
                day = (g_d_m_leap[gm - 1] + gd);
                // In leap years the threshold is 80 before 1996 and 79 from then on; the rest
                // repeats the common-year steps.
                if (gy < 1996) {
                    days = 80;
                } else {
                    days = 79;
                }
                if (day > days) {
                    day = (day - days);
                    if (day <= 186) {
                        switch (day % 31) {
                            case 0:
                                month = (day / 31);
                                day = 31;
                                break;
                            default:
                                month = (day / 31) + 1;
                                day = (day % 31);
                                break;
                        }
                        year = gy - 621;
                    } else {
                        day = (day - 186);
                        switch (day % 30) {
                            case 0:
                                month = (day / 30) + 6;
                                day = 30;
                                break;
                            default:
                                month = (day / 30) + 7;
                                day = (day % 30);
                                break;
                        }
                        year = gy - 621;
                    }
                } else {
                    // Leap-year dates before the threshold always add 10.
                    day = (day + 10);
                    switch (day % 30) {
                        case 0:
                            month = (day / 30) + 9;
                            day = 30;
                            break;
                        default:
                            month = (day / 30) + 10;
                            day = (day % 30);
                            break;
                    }
                    year = gy - 622;
                }
            }
            // A month outside 1 to 12 leaves monthName as the empty string set above; the same
            // holds for weekdayName.
            switch (month) {
                case 1:
                    monthName = "فروردين";
                    break;
                case 2:
                    monthName = "ارديبهشت";
                    break;
                case 3:
                    monthName = "خرداد";
                    break;
                case 4:
                    monthName = "تير";
                    break;
                case 5:
                    monthName = "مرداد";
                    break;
                case 6:
                    monthName = "شهريور";
                    break;
                case 7:
                    monthName = "مهر";
                    break;
                case 8:
                    monthName = "آبان";
                    break;
                case 9:
                    monthName = "آذر";
                    break;
                case 10:
                    monthName = "دي";
                    break;
                case 11:
                    monthName = "بهمن";
                    break;
                case 12:
                    monthName = "اسفند";
                    break;
            }
            switch (gw) {
                case 0:
                    weekdayName = "يکشنبه";
                    break;
                case 1:
                    weekdayName = "دوشنبه";
                    break;
                case 2:
                    weekdayName = "سه شنبه";
                    break;
                case 3:
                    weekdayName = "چهارشنبه";
                    break;
                case 4:
                    weekdayName = "پنج شنبه";
                    break;
                case 5:
                    weekdayName = "جمعه";
                    break;
                case 6:
                    weekdayName = "شنبه";
                    break;
            }
            this.year = year;
            this.month = month;
            this.day = day;
        }


        /**
         * Converts the given Date at construction; a null Date throws.
         */
        public PersianDateState(Date c) {
            setFromDate(c);
        }

        public PersianDateState() {
            // Converts the current moment at construction.
            Date date = new Date();
            setFromDate(date);
        }
    }

}
