package com.rentedex.saas.android.model.carlendar.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.rentedex.m1.base.handler.MAsyncTask;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseFragment;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Month calendar: a month/year bar, the week-day names and a grid of six weeks (Monday first)
 * per page of an {@link InfiniteViewPager}, one page a month. Page {@link InfiniteViewPager#OFFSET}
 * is the month of today; a tap on a day selects it and tells the {@link CaldroidListener}.
 * Subclasses build on {@link #view}, the inflated fragment_calendar layout.
 */
public class CaldroidFragment extends BaseFragment {

	private static final int C_iDaysInGrid = 42;

	/** The inflated layout (fragment_calendar). */
	protected View view;
	/** The picked day, or null before any pick. */
	protected DateTime selectedDate;

	private CaldroidListener caldroidListener;
	private InfiniteViewPager monthPager;
	private TextView tvMonthYear;
	/** First day of the month shown at page OFFSET. */
	private DateTime baseMonth;
	private int currentPage = InfiniteViewPager.OFFSET;
	private final List<MonthAdapter> pageAdapters = new ArrayList<MonthAdapter>();

	public void setCaldroidListener(CaldroidListener caldroidListener) {
		this.caldroidListener = caldroidListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DateTime today = DateTime.today(TimeZone.getDefault());
		baseMonth = DateTime.forDateOnly(today.getYear(), today.getMonth(), 1);
		selectedDate = today;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_calendar, container, false);
		tvMonthYear = (TextView) view.findViewById(R.id.calendar_month_year_textview);
		monthPager = (InfiniteViewPager) view.findViewById(R.id.months_infinite_pager);
		monthPager.setAdapter(new MonthPagerAdapter());
		monthPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPage = position;
				DateTime month = monthOfPage(position);
				refreshMonthTitle();
				if (caldroidListener != null) {
					caldroidListener.onChangeMonth(month.getMonth(), month.getYear());
				}
			}
		});
		monthPager.setCurrentItem(currentPage, false);
		refreshMonthTitle();
		return view;
	}

	/**
	 * A day of the shown month: the picked day when it lies in that month, else its first day.
	 */
	public DateTime getCurrentTime() {
		DateTime month = monthOfPage(currentPage);
		if (selectedDate != null && sameMonth(selectedDate, month)) {
			return selectedDate;
		}
		return month;
	}

	/**
	 * Turns the grid to the month of the date and marks the date as picked. The six weeks of that
	 * month are worked out by the returned task, which fills the grid when done. With reload set
	 * the page is rebuilt even when it already shows that month.
	 */
	public MAsyncTask<Void, Integer, List<DateTime>> moveToDate(Date date, final boolean reload) {
		final DateTime target = DateTime.forInstant(date.getTime(), TimeZone.getDefault()).truncate(DateTime.Unit.DAY);
		final DateTime month = DateTime.forDateOnly(target.getYear(), target.getMonth(), 1);
		selectedDate = target;
		final int page = InfiniteViewPager.OFFSET + monthsBetween(baseMonth, month);
		final boolean samePage = page == currentPage;
		MAsyncTask<Void, Integer, List<DateTime>> task = new MAsyncTask<Void, Integer, List<DateTime>>() {
			@Override
			protected List<DateTime> doInBackground(Void... params) {
				return daysOfGrid(month);
			}

			@Override
			protected void onPostExecute(List<DateTime> days) {
				super.onPostExecute(days);
				if (isCancelled() || monthPager == null) {
					return;
				}
				if (!samePage) {
					monthPager.setCurrentItem(page, false);
				}
				for (MonthAdapter adapter : pageAdapters) {
					if (sameMonth(adapter.month, month) && (reload || !samePage)) {
						adapter.setDays(days);
					}
					adapter.notifyDataSetChanged();
				}
				refreshMonthTitle();
			}
		};
		task.execute();
		return task;
	}

	private void refreshMonthTitle() {
		if (tvMonthYear != null) {
			DateTime month = monthOfPage(currentPage);
			tvMonthYear.setText(month.getYear() + "年" + month.getMonth() + "月");
		}
	}

	private DateTime monthOfPage(int page) {
		return plusMonths(baseMonth, page - InfiniteViewPager.OFFSET);
	}

	static boolean sameMonth(DateTime a, DateTime b) {
		return a.getYear().equals(b.getYear()) && a.getMonth().equals(b.getMonth());
	}

	/** Months from the first-day-of-month from to the first-day-of-month to. */
	static int monthsBetween(DateTime from, DateTime to) {
		return (to.getYear() - from.getYear()) * 12 + (to.getMonth() - from.getMonth());
	}

	static DateTime plusMonths(DateTime monthStart, int months) {
		int index = monthStart.getYear() * 12 + (monthStart.getMonth() - 1) + months;
		return DateTime.forDateOnly(index / 12, index % 12 + 1, 1);
	}

	/**
	 * The 42 days shown for a month: from the Monday on or before its first day.
	 */
	static List<DateTime> daysOfGrid(DateTime monthStart) {
		// date4j: 1 is Sunday ... 7 is Saturday; Monday first gives 0..6 days before.
		int before = (monthStart.getWeekDay() + 5) % 7;
		DateTime day = monthStart.minusDays(before);
		List<DateTime> days = new ArrayList<DateTime>(C_iDaysInGrid);
		for (int i = 0; i < C_iDaysInGrid; i++) {
			days.add(day);
			day = day.plusDays(1);
		}
		return days;
	}

	private void onDayClick(DateTime day, View cell) {
		selectedDate = day;
		for (MonthAdapter adapter : pageAdapters) {
			adapter.notifyDataSetChanged();
		}
		if (caldroidListener != null) {
			caldroidListener.onSelectDate(new Date(day.getMilliseconds(TimeZone.getDefault())), cell);
		}
	}

	private class MonthPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return InfiniteViewPager.OFFSET * 2;
		}

		@Override
		public boolean isViewFromObject(View v, Object o) {
			return v == o;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			GridView grid = new GridView(container.getContext());
			grid.setNumColumns(7);
			grid.setGravity(Gravity.CENTER);
			final MonthAdapter adapter = new MonthAdapter(container.getContext(), monthOfPage(position));
			grid.setAdapter(adapter);
			grid.setTag(adapter);
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View cell, int index, long id) {
					onDayClick(adapter.getItem(index), cell);
				}
			});
			pageAdapters.add(adapter);
			container.addView(grid);
			return grid;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View grid = (View) object;
			pageAdapters.remove(grid.getTag());
			container.removeView(grid);
		}
	}

	private class MonthAdapter extends BaseAdapter {
		private final Context context;
		private final DateTime month;
		private List<DateTime> days;

		MonthAdapter(Context context, DateTime month) {
			this.context = context;
			this.month = month;
			this.days = daysOfGrid(month);
		}

		void setDays(List<DateTime> days) {
			this.days = days;
		}

		@Override
		public int getCount() {
			return days.size();
		}

		@Override
		public DateTime getItem(int position) {
			return days.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
			DateTime day = days.get(position);
			cell.setGravity(Gravity.CENTER);
			cell.setPadding(0, 12, 0, 12);
			cell.setText(String.valueOf(day.getDay()));
			boolean inMonth = day.getMonth().equals(month.getMonth());
			cell.setTextColor(context.getResources().getColor(
					inMonth ? R.color.calendar_day_text : R.color.calendar_day_other_month));
			if (selectedDate != null && day.isSameDayAs(selectedDate)) {
				cell.setBackgroundResource(R.color.calendar_day_selected);
			} else if (day.isSameDayAs(DateTime.today(TimeZone.getDefault()))) {
				cell.setBackgroundResource(R.color.calendar_day_today);
			} else {
				cell.setBackgroundResource(R.color.calendar_day_normal);
			}
			return cell;
		}
	}
}
