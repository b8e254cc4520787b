/*
 * Wraps the Android calendar content provider together with a local DataBase that maps remote
 * schedule ids to local event and reminder ids. The first add inserts an event in the first
 * calendar account plus its reminders and returns both new ids. The second add inserts an event,
 * or rewrites an existing one when the insert yields null. del removes an event and its reminder.
 * The mapping methods share one lazily opened DataBase, so close must follow the last of them.
 */
package com.rentedex.saas.android.model.carlendar.schedulesynchro;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.carlendar.database.DataBase;

import java.util.Calendar;
import java.util.Date;

/**
 * 同步
 */
public class Synchro {

	/**
	 * Null until the first mapping method runs, then reused by every later one until close.
	 */
	private DataBase data;

	private static String calanderURL = ""; // 日历账号

	private static String calanderEventURL = ""; // 日历 事件表

	private static String calanderRemiderURL = ""; // 事件提醒表

	static {
		// 判断安卓版本
		if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
			calanderURL = "content://com.android.calendar/calendars";
			calanderEventURL = "content://com.android.calendar/events";
			calanderRemiderURL = "content://com.android.calendar/reminders";
		} else {
			calanderURL = "content://calendar/calendars";
			calanderEventURL = "content://calendar/events";
			calanderRemiderURL = "content://calendar/reminders";
		}
	}

	/**
	 * 通过移动oa 1日程id得到本地日程id
	 * 
	 * @param co
	 * @param id
	 *            (移动oa 1日程id)
	 * @return 本地日程id
	 */
	public Long[] calendarIdToId(Context co, long id) {
		// The Context of whichever mapping call comes first opens the DataBase; Contexts passed to
		// later calls are not used for it.
		if (data == null) {
			data = new DataBase(co);
		}
		return data.findId(id);
	}

	/**
	 * 通过移动oa 1日程id得到本地提醒id
	 * 
	 * @param id
	 *            (移动oa 1日程id)
	 * @return 本地提醒id
	 */

	public Long calendarRemidIdToId(Context co, long id) {
		if (data == null) {
			data = new DataBase(co);
		}
		return data.findRemiandId(id);
	}

	/**
	 * 通过移动oa 1日程id得到本地变更时间
	 * 
	 * @param id
	 * @return 变更时间
	 */
	public String getModifyDateByID(Context co, long id) {
		if (data == null) {
			data = new DataBase(co);
		}
		return data.findModifyDateByID(id);
	}

	/**
	 * 更新本地的变更时间
	 * 
	 * @param modifyDate
	 */
	public void upDateModifyDate(Context co, long id, String modifyDate) {
		if (data == null) {
			data = new DataBase(co);
		}
		data.upDateMOdifyDate(id, modifyDate);
	}

	/**
	 * 更新 本地日程提醒id
	 * 
	 * @param id
	 * @param remaindID 日程提醒id
	 */
	public void upDateRemindID(Context co, long id, long remaindID) {
		if (data == null) {
			data = new DataBase(co);
		}
		data.upDateRemaidID(id, remaindID);
	}

	/**
	 * 更新 本地日程id和提醒id
	 * 
	 * @param sId
	 * @param canID 本地id
	 * @param remianID 提醒id
	 */
	public void upDateCanID(Context co, long sId, long canID, long remianID) {
		if (data == null) {
			data = new DataBase(co);
		}
		data.upDateCandlerID(sId, canID, remianID);
	}

	/**
	 * 插入相应的id
	 * 
	 * @param calander_id
	 *            本地日程id
	 * @param id
	 *            移动oa1日程id
	 * @param modifyDate
	 *            变更时间
	 * @param remaindID
	 *            提醒id
	 */

	public void insertID(Context co, long calander_id, long id,
			String modifyDate, long remaindID) {
		if (data == null) {
			data = new DataBase(co);
		}
		data.insert(calander_id, id, modifyDate, remaindID);
	}

	/**
	 * 增加日程
	 * 
	 * @param co
	 * @param title
	 * @param startTime
	 * @param endTime
	 * @param location
	 * @param description
	 * @param visibility
	 * @param remindTimeList
	 *            (提醒时间集合) 单位:分钟
	 * @return 本地日程id和对应提醒id
	 */
	public long[] add(Context co, String title, Date startTime, Date endTime,
			String location, String description, int visibility,
			int[] remindTimeList, int rrule_type) {
		// Stays empty until the first calendar row supplies its _id.
		String calId = "";
		Cursor userCursor = co.getContentResolver().query(
				Uri.parse(calanderURL), null, null, null, null);
		// Only the first calendar row is used; with no rows a Schedule_AddUser toast is shown and
		// null returned.
		if (userCursor != null && userCursor.moveToFirst()) {
			calId = userCursor.getString(userCursor
					.getColumnIndex("_id"));
			ContentValues values = new ContentValues();
			values.put("eventTimezone", 0);
			values.put("title", title);
			values.put("calendar_id", calId);
			// getRrule returns null, so the rrule column receives null.
			String rrule= getRrule(rrule_type, startTime);
			values.put("rrule", rrule);
			values.put("dtstart", startTime.getTime());
			values.put("dtend", endTime.getTime());
			if (location != null) {
				values.put("eventLocation", location);
			}
			if (description != null) {
				values.put("description", description);
			}
			if (remindTimeList != null && remindTimeList.length > 0) {
				values.put("hasAlarm", 1);
			} else {
				values.put("hasAlarm", 0);
			}

			Uri newEvent = co.getContentResolver().insert(
					Uri.parse(calanderEventURL), values);
			// The new row id is the URI's last path segment, e.g. .../events/42 gives 42;
			// Integer.parseInt throws NumberFormatException if the id exceeds int range.
			if (newEvent != null && newEvent.getLastPathSegment() != null
					&& !newEvent.getLastPathSegment().equals("")) {
				long _id = Integer.parseInt(newEvent.getLastPathSegment());
				long[] arrayID = new long[2];
				arrayID[0] = _id;
				// arrayID[1] keeps the id of the last reminder inserted: minutes {10, 30} inserted
				// as rows 7 and 8 return {42, 8}.
				if (remindTimeList != null && remindTimeList.length > 0) {
					// Only the first entry is checked for -1; when it is -1 no reminder rows are
					// written.
					if (remindTimeList[0] != -1) {
						for (int time : remindTimeList) {
							ContentValues values1 = new ContentValues();
							values1.put("event_id", _id);
							values1.put("minutes", time);
							values1.put("method", 1);
							Uri remainEvent = co.getContentResolver().insert(
									Uri.parse(calanderRemiderURL), values1);
							if (remainEvent != null
									&& remainEvent.getLastPathSegment() != null
									&& !remainEvent.getLastPathSegment().equals("")) {
								long remainID = Integer.parseInt(remainEvent
										.getLastPathSegment());
								arrayID[1] = remainID;
							} else {
								// A duration of 0 equals Toast.LENGTH_SHORT.
								Toast.makeText(co,
										co.getString(R.string.Schedule_Fail), 0)
										.show();
								// Each return path closes the cursor itself, since no finally
								// block does.
								userCursor.close();
								return null;
							}
						}
					} else {
						// -10028 stands in for "no reminder row"; del checks for it and then skips
						// the reminder delete.
						arrayID[1] = -10028L;
					}
				} else {
					arrayID[1] = -10028L;
				}
				userCursor.close();
				return arrayID;
			} else {
				Toast.makeText(co, co.getString(R.string.Schedule_Fail), Toast.LENGTH_SHORT)
						.show();
				userCursor.close();
				return null;
			}
		} else {
			Toast.makeText(co, co.getString(R.string.Schedule_AddUser), Toast.LENGTH_SHORT)
					.show();
			if (userCursor != null) {
				userCursor.close();
			}
			return null;
		}
	}

	/**
	 * 
	 * @param co
	 *            (上下文)
	 * @param id
	 *            (本地日程id)
	 * @param remainID
	 *            (提醒id)
	 * @param title
	 * @param startTime
	 * @param endTime
	 * @param location
	 * @param description
	 * @param visibility
	 * @param remindTimeList
	 *            (提醒时间集合) 单位:分钟
	 */
	public void add(Context co, long id, Long remainID, String title,
			Date startTime, Date endTime, String location, String description,
			int visibility, int[] remindTimeList, int rrule_type) {
		String calId = "";
		Cursor userCursor = co.getContentResolver().query(
				Uri.parse(calanderURL), null, null, null, null);
		// With no calendar row, calId stays empty and the event is still written with that
		// calendar_id.
		if (userCursor != null && userCursor.getCount() > 0) {
			userCursor.moveToFirst();
			calId = userCursor.getString(userCursor
					.getColumnIndex("_id"));
		}

		ContentValues event = new ContentValues();
		event.put("title", title);
		event.put("calendar_id", calId);
		String rrule = getRrule(rrule_type, startTime);
		event.put("rrule", rrule);
		event.put("dtstart", startTime.getTime());
		event.put("dtend", endTime.getTime());
		if (location != null) {
			event.put("eventLocation", location);
		}
		if (description != null) {
			event.put("description", description);
		}
		event.put("visibility", visibility);
		// hasAlarm becomes 1 if any entry is not -1; when every entry is -1 the column is left
		// unset.
		if (remindTimeList != null && remindTimeList.length > 0) {
			for (int i : remindTimeList) {
				// -1 表示不提醒
				if (i != -1) {
					event.put("hasAlarm", 1);
				}
			}
		} else {
			event.put("hasAlarm", 0);
		}
		Uri newEvent = co.getContentResolver().insert(
				Uri.parse(calanderEventURL), event);
		int _id = 0;
		// A null insert result takes the update path: the given local id is rewritten with the
		// same values and used as _id for the reminders.
		if (newEvent == null) {
			// 添加失败 修改日程
			Uri updateUri = ContentUris.withAppendedId(
					Uri.parse(calanderEventURL), id);
			co.getContentResolver().update(updateUri, event, null, null);
			_id = (int) id;
		} else {
			// 添加成功 提交修改
			_id = Integer.parseInt(newEvent.getLastPathSegment());
		}

		if (remindTimeList != null && remindTimeList.length > 0) {
			for (int time : remindTimeList) {
				if (time != -1) {
					ContentValues values = new ContentValues();
					values.put("event_id", _id);
					values.put("minutes", time);
					values.put("method", 1);
					// With a stored reminder id, a new reminder is still inserted; only if that
					// insert returns null is the stored row updated instead.
					if (remainID != null && remainID != -10028L) {
						Uri remainEvent = co.getContentResolver().insert(
								Uri.parse(calanderRemiderURL), values);
						if (remainEvent == null) {
							Uri uri = ContentUris.withAppendedId(
									Uri.parse(calanderRemiderURL), remainID);
							co.getContentResolver().update(uri, values, null,
									null);
						}
					} else {
						// Without a stored reminder id, the new reminder id is saved through a
						// separate Synchro keyed by _id; a failed insert shows a toast and
						// returns, skipping the remaining times.
						Uri remainEvent = co.getContentResolver().insert(
								Uri.parse(calanderRemiderURL), values);
						if (remainEvent != null
								&& remainEvent.getLastPathSegment() != null
								&& !remainEvent.getLastPathSegment().equals("")) {
							long rID = Integer.parseInt(remainEvent
									.getLastPathSegment());
							Synchro s = new Synchro();
							s.upDateRemindID(co, _id, rID);
						} else {
							Toast.makeText(co,
									co.getString(R.string.Schedule_Fail), 0)
									.show();
							if (userCursor != null) {
								userCursor.close();
							}
							return;
						}
					}
				}
			}
		}
		if (userCursor != null) {
			userCursor.close();
		}

	}

	/**
	 * 删除日程
	 * 
	 * @param id
	 *            (本地日程id)
	 * @param remindId
	 *            (本地提醒id)
	 * @return 删除的日程行数
	 */
	public int del(Context co, long id, long remindId) {
		Uri deleteUri = ContentUris.withAppendedId(
				Uri.parse(calanderEventURL), id);
		// Returns the event delete row count; the result of the reminder delete is ignored.
		int rows = co.getContentResolver().delete(deleteUri, null, null);
		if (remindId != -10028L) {
			Uri deleteRemianUri = ContentUris.withAppendedId(
					Uri.parse(calanderRemiderURL), remindId);
			co.getContentResolver().delete(deleteRemianUri, null, null);
		}
		return rows;
	}
	/**
	 * 通过整型数表示每周几 得到一周的两字首字母
	 * @param week
	 * @return
	 */
	private String getWeek(int week) {
		// Maps Calendar.DAY_OF_WEEK values 1 (Sunday) to 7 (Saturday) to two-letter day codes; any
		// other value gives null.
		String s = null;
		switch (week) {
		case 1:
			s = "SU";
			break;
		case 2:
			s = "MO";
			break;
		case 3:
			s = "TU";
			break;
		case 4:
			s = "WE";
			break;
		case 5:
			s = "TH";
			break;
		case 6:
			s = "FR";
			break;
		case 7:
			s = "SA";
			break;
		}
		return s;
	}

	private String getRrule(int i, Date date) {
		// Whatever i and date are, null is returned, and both add methods store it as rrule.
		Calendar nowCalendar = Calendar.getInstance();
		nowCalendar.setTime(date);
		nowCalendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);
		return null;
	}
	/**
	 * close
	 */
	public void close() {
		// Does nothing if no mapping method has opened a DataBase.
		if (data != null) {
			data.close();
		}
	}
}
