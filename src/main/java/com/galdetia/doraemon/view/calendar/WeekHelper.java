package com.galdetia.doraemon.view.calendar;

/**
 * Page size of the week strip: a page holds a week, or all the days when there are fewer than
 * seven.
 */
class WeekHelper {

	private static final int DAYS_PER_WEEK = 7;

	/**
	 * Static, so all week strips share one count; the last setTotalCount wins.
	 */
	private static int totalCount = DAYS_PER_WEEK;

	static void setTotalCount(int count) {
		totalCount = count;
	}

	static int getDaysPerPage() {
		// For example, 3 days give 3 per page, and 10 days give 7 per page.
		return Math.min(DAYS_PER_WEEK, totalCount);
	}
}
