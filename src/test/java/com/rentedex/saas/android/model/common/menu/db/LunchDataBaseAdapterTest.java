package com.rentedex.saas.android.model.common.menu.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.model.common.menu.view.Entity;

import org.codehaus.jackson.type.TypeReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** 应用菜单的顺序与隐藏项按人员和单位保存，读回时顺序不变。 */
@RunWith(RobolectricTestRunner.class)
public class LunchDataBaseAdapterTest {

	private static Entity entity(int type, boolean hide) {
		Entity e = new Entity();
		e.setType(type);
		e.setHide(hide);
		return e;
	}

	private static List<Entity> read(LunchDataBaseAdapter db, long user, long account) throws Exception {
		Cursor c = db.select(user, account);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			return JSONUtil.parseJSONString(c.getString(c.getColumnIndex("lundate")),
					new TypeReference<List<Entity>>() {
					});
		} finally {
			c.close();
		}
	}

	@Test
	public void savedOrderAndHiddenFlagsComeBackPerMemberAndAccount() throws Exception {
		LunchDataBaseAdapter db = new LunchDataBaseAdapter(RuntimeEnvironment.getApplication());
		db.open();
		List<Entity> order = new ArrayList<Entity>();
		order.add(entity(2, false));
		order.add(entity(1, false));
		order.add(entity(9, true));
		order.add(entity(128, false));
		db.insert(7L, JSONUtil.writeEntityToJSONString(order), 100L);

		List<Entity> back = read(db, 7L, 100L);
		assertEquals(4, back.size());
		assertEquals(2, back.get(0).getType());
		assertEquals(1, back.get(1).getType());
		assertTrue(back.get(2).isHide());
		assertEquals(128, back.get(3).getType());
		// 同一人员在另一单位下没有保存过
		assertEquals(null, read(db, 7L, 200L));

		// 拖动后覆盖保存
		order.add(0, order.remove(1));
		db.update(JSONUtil.writeEntityToJSONString(order), 7L, 100L);
		back = read(db, 7L, 100L);
		assertEquals(1, back.get(0).getType());
		assertEquals(2, back.get(1).getType());
		assertFalse(back.get(1).isHide());
		db.close();
	}
}
