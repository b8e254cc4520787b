/*
 * Writes remote calendar events into the device calendar in list order through one shared Synchro.
 * An event already mapped to a local id has its local event, reminder and mapping row deleted
 * before it is added again. Each successful add maps the new local ids to the remote id. After the
 * first failed add, the remaining events are only logged. The Synchro is closed at the end.
 */
package com.rentedex.saas.android.model.carlendar.schedulesynchro;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rentedex.apps.m1.calendar.vo.MTimeCalEvent;
import com.rentedex.saas.android.model.carlendar.database.DataBase;
import com.rentedex.saas.android.model.common.utils.LogM;

import java.util.List;

/**
 * ID同步
 */
public class ScheduleByIDSynchro {
	public void synchro(Context co, List<MTimeCalEvent> list,Handler h) {
		// A null or empty list does nothing and sends no progress message.
		if (list != null && list.size() > 0) {
			Synchro sy = new Synchro();
			boolean flag = true;
			long beginTime = 0;
			for (int i = 0; i < list.size(); i++) {
				if (i == 0) {
					beginTime = System.currentTimeMillis();
					LogM.i("同步开始时间" + beginTime);
				}
				if (i == list.size()-1) {
					LogM.i("同步结束时间" + System.currentTimeMillis());
					LogM.i("同步耗时" + (System.currentTimeMillis()-beginTime));
					if (h != null) {
						Message m = new Message();
						m.what = 1010;
						Bundle bb = new Bundle();
						// Progress is 100/size using integer division, times i, sent only for the
						// last item: 4 events give 25*3 = 75, so "75%100" goes out under key sycD
						// with what 1010, 10 ms later.
						bb.putString("sycD", 100/list.size()*i+"%100");
						m.setData(bb);
						h.sendMessageDelayed(m, 10);
					}
				}
				LogM.i("========="+100/list.size()*i+"%100");
				if (flag) {
					Long[] id2 = sy.calendarIdToId(co, (list.get(i)
							.getTimeCalEventID()));
					// The alarm date is cast to int and passed as the single reminder time, which
					// Synchro.add writes as minutes.
					int[] alarmDate = { (int) list.get(i).getAlarmDate() };
					// id2[0] is the local event id and id2[1] the reminder id; both go to del.
					if (id2 != null && id2[0] != null) {
						sy.del(co, id2[0], id2[1]);
						DataBase data = new DataBase(co);
						data.delete(list.get(i).getTimeCalEventID());
						long[] new_id = sy.add(co, list.get(i).getSubject(),
								list.get(i).getBeginDate(), list.get(i)
										.getEndDate(), "", list.get(i)
										.getSubject(), 1, alarmDate, 1);
						if (new_id != null && new_id != null) {
							sy.insertID(co, new_id[0], list.get(i)
									.getTimeCalEventID(), null,
									new_id[1]);
						} else {
							flag = false;
						}
					} else {
						long[] new_id = sy.add(co, list.get(i).getSubject(),
								list.get(i).getBeginDate(), list.get(i)
										.getEndDate(), "", list.get(i)
										.getSubject(), 1, alarmDate, 1);
						if (new_id  != null && new_id  != null) {
							sy.insertID(co, new_id[0], list.get(i)
									.getTimeCalEventID(), null,
									new_id[1]);
						} else {
							flag = false;
						}

					}
				}

			}
			sy.close();
		}
	}
}
