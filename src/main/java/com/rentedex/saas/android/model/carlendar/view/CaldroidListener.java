package com.rentedex.saas.android.model.carlendar.view;

import android.view.View;

import java.util.Date;

/**
 * Told by {@link CaldroidFragment} when the user picks a day or the shown month changes.
 */
public abstract class CaldroidListener {

	/**
	 * A day of the month grid was tapped.
	 */
	public abstract void onSelectDate(Date date, View view);

	/**
	 * The grid now shows this month (1-12) of this year.
	 */
	public void onChangeMonth(int month, int year) {
	}
}
