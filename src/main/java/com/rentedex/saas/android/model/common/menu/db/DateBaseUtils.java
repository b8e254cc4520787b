/*
 * Saves and restores a list of Entity objects as one JSON string through LunchDataBaseAdapter.
 * Rows are found by passing the current member's org ID and their account's org ID to select.
 * saveLunchState inserts a row when none exists and updates it otherwise; readLunchState parses
 * the stored string back. Each method opens the adapter, uses one cursor, then closes both.
 */
package com.rentedex.saas.android.model.common.menu.db;

import android.app.Activity;
import android.database.Cursor;

import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.model.common.menu.view.Entity;

import org.codehaus.jackson.type.TypeReference;

import java.util.List;

public class DateBaseUtils {
	/**
	 * 将数据库中一些状态进行保存
	 * @param array
	 */
	public static void saveLunchState(Activity currentActivity, List<Entity> array){
		LunchDataBaseAdapter lunchDB = new LunchDataBaseAdapter(currentActivity);
		MOrgMember currMember = ((M1ApplicationContext) currentActivity.getApplication()).getCurrMember();
		// With no current member, or an empty list, it returns before the adapter is opened, so an
		// empty list never overwrites a stored one.
		if(currMember == null ) return ;
		long useID = currMember.getOrgID();
		if (array.size() == 0)return ;
		lunchDB.open();
		Cursor cur = lunchDB.select(useID, currMember.getAccount().getOrgID());
		try {
			String json = JSONUtil.writeEntityToJSONString(array);
			// An empty cursor means nothing is saved yet for this member and account pair, so
			// insert; otherwise the existing row is updated.
			if (!cur.moveToFirst()) {
				lunchDB.insert(useID, json, currMember.getAccount().getOrgID());
			} else {
				lunchDB.update(json, useID, currMember.getAccount().getOrgID());
			}
		} catch (M1Exception e1) {
			e1.printStackTrace();
		}
		// The cursor and adapter are closed even when serialization fails, because the M1Exception
		// is caught above.
		cur.close();
		lunchDB.close();
	}

	/**
	 * 读取当前人员在当前单位下保存的菜单（含隐藏项），没有保存过时为 null
	 */
	public static List<Entity> readLunchState(Activity currentActivity) {
		MOrgMember currMember = ((M1ApplicationContext) currentActivity.getApplication()).getCurrMember();
		// Returns null without touching the database when no member is set.
		if (currMember == null) return null;
		List<Entity> list = null;
		LunchDataBaseAdapter lunchDB = new LunchDataBaseAdapter(currentActivity);
		lunchDB.open();
		Cursor cur = lunchDB.select(currMember.getOrgID(), currMember.getAccount().getOrgID());
		if (cur.moveToFirst()) {
			try {
				// If parsing throws, the exception is only printed and list stays null, the same
				// result as having nothing saved.
				list = JSONUtil.parseJSONString(cur.getString(cur.getColumnIndex(LunchDataBaseAdapter.COLUMN_DATA)),
						new TypeReference<List<Entity>>() {
						});
			} catch (M1Exception e1) {
				e1.printStackTrace();
			}
		}
		cur.close();
		lunchDB.close();
		return list;
	}
}
