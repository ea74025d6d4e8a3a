/*
 * Value holding a calendar date as year, zero-based month (as Calendar.MONTH) and day of month,
 * plus a day of week filled in lazily. Equality and hashing use only year, month and date, so
 * instances work as map keys and equals also accepts a Calendar.
 */
package com.alvadex.space.activity.wkdata;

import android.support.annotation.NonNull;

import java.util.Calendar;

public class Ymd {
    private int mYear, mMonth;
    private int mDate;
    /**
     * -1 until known: the int constructor sets it so, and getDay fills it from toCalendar on first
     * call.
     */
    private int mDay;

    public Ymd(@NonNull Calendar calendar) {
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_WEEK);
        mDate = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public Ymd(int year, int month, int date) {
        mYear = year;
        mMonth = month;
        mDay = -1;
        mDate = date;
    }

    public int getYear() {
        return mYear;
    }

    public int getMonth() {
        return mMonth;
    }

    public int getDay() {
        return mDay == -1 ? (mDay = toCalendar().get(Calendar.DAY_OF_WEEK)) : mDay;
    }

    public int getDate() {
        return mDate;
    }

    public Calendar toCalendar() {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the time fields, so the result is midnight of that date.
        c.clear();
        c.set(Calendar.YEAR, mYear);
        c.set(Calendar.MONTH, mMonth);
        c.set(Calendar.DAY_OF_MONTH, mDate);
        return c;
    }

    @Override
    public String toString() {
        // Prints the month zero-based, as stored.
        return String.format("%d-%d-%d", mYear, mMonth, mDate);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Ymd) {
            Ymd a = (Ymd) o;
            return a.getYear() == mYear && a.getMonth() == mMonth && a.getDate() == mDate;
        } else if (o instanceof Calendar) {
            Calendar c = (Calendar) o;
            return c.get(Calendar.YEAR) == mYear && c.get(Calendar.MONTH) == mMonth &&
                    c.get(Calendar.DAY_OF_MONTH) == mDate;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return (mYear * 12 + mMonth) * 31 + mDate;
    }
}
