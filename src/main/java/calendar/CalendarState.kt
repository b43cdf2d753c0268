package calendar

import daterange.DateRangeProvider

/** The date rule calendar's state: its months and the range picked in them. */
typealias CalendarState = DateRangeProvider
