package com.rentedex.saas.android.model.carlendar.database;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The sync mapping table: a server event id leads to the phone calendar's event and reminder ids
 * and back, and a deleted mapping is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class DataBaseTest {

	@Test
	public void mapsServerEventToPhoneEventAndReminderUntilDeleted() {
		Context context = RuntimeEnvironment.getApplication();
		DataBase db = new DataBase(context);
		db.insert(77, 6001, "2024-05-06 10:00", 88);

		assertArrayEquals(new Long[] { 77L, 88L }, db.findId(6001));
		assertEquals(Long.valueOf(6001), db.findCalendarId(77));
		assertEquals(Long.valueOf(88), db.findRemiandId(6001));
		assertEquals("2024-05-06 10:00", db.findModifyDateByID(6001));
		assertNull(db.findId(6002));

		db.delete(6001L);
		db = new DataBase(context);
		assertNull(db.findId(6001));
		db.close();
	}
}
