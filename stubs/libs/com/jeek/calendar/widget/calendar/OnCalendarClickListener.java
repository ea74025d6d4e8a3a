// Stand-in for jeek CalendarView's OnCalendarClickListener; months are 0-based.
package com.jeek.calendar.widget.calendar;

public interface OnCalendarClickListener {
    void onClickDate(int year, int month, int day);

    void onPageChange(int year, int month, int day);
}
