/*
 * Hosts either the repeat-setting fragment or the advance-setting fragment, picked by the "type"
 * extra (1 or 2), and returns the user's choice to the caller. Each fragment reports through
 * notifaMainActivity. A String is returned unchanged as "repeatSetting", and a
 * CalendarAdvanceSetting is serialized to JSON as "advanceSetting". Both are sent with result code
 * 10000, and then the screen finishes. Results from screens opened from here are parsed into the
 * advance field, and for request code 10005 they are also pushed into the advance fragment.
 */
package com.rentedex.saas.android.model.carlendar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseNotifaMainActivityInterface;
import com.rentedex.saas.android.model.carlendar.fragment.ShowCalendarAdvanceFragment;
import com.rentedex.saas.android.model.carlendar.fragment.ShowRepeatSettingFragment;
import com.rentedex.saas.android.model.carlendar.pojo.CalendarAdvanceSetting;

public class ShowCalendarRepeatActivity extends ActionBarBaseActivity implements BaseNotifaMainActivityInterface {
	/**
	 * 传给具体是 重复设置还是高级设置，1是重复设置，2是高级设置
	 */
	public static final String C_sShowCalendarRepeatActivity_Type = "type";
	/**
	 * 传给是1是 重复设置
	 */
	public static final int C_iShowCalendarRepeatActivity_Type_RepeatSetting = 1;
	/**
	 * 传给是2是 高级设置
	 */
	public static final int C_iShowCalendarRepeatActivity_Type_AdvanceSetting = 2;

	private ShowRepeatSettingFragment repeatSettingFragment;
	private ShowCalendarAdvanceFragment advanceFragment;
	/**
	 * Filled only by onActivityResult. onCreate passes it to the advance fragment when it is
	 * non-null.
	 */
	private CalendarAdvanceSetting advance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(getLayoutId("activity_common"));
		FragmentTransaction ftransaction = this.getSupportFragmentManager().beginTransaction();
		// With -1 or any other value, no fragment is added and the transaction is never committed.
		int type = this.getIntent().getIntExtra(C_sShowCalendarRepeatActivity_Type, -1);
		ViewInfo vi;
		switch (type) {
		case C_iShowCalendarRepeatActivity_Type_RepeatSetting:
			// 重复设置
			vi = MultiVersionController.getViewInfo(ShowRepeatSettingFragment.class.getName(), null);
			repeatSettingFragment = (ShowRepeatSettingFragment) viewGenerator.getView(vi);
			repeatSettingFragment.setNotifaInterfacer(this);
			ftransaction.replace(R.id.fl_activity_content, repeatSettingFragment);
			ftransaction.commit();
			break;
		case C_iShowCalendarRepeatActivity_Type_AdvanceSetting:
			// 高级设置
			vi = MultiVersionController.getViewInfo(ShowCalendarAdvanceFragment.class.getName(), null);
			advanceFragment = (ShowCalendarAdvanceFragment) viewGenerator.getView(vi);
			advanceFragment.setNotifaInterfacer(this);
			if (advance != null) {
				advanceFragment.setAdvanceSetting(advance);
			}
			ftransaction.replace(R.id.fl_activity_content, advanceFragment);
			ftransaction.commit();

			break;
		default:
			break;
		}
	}
	
	/**
	 * 将选择的结果传到新建界面
	 */
	@Override
	public void notifaMainActivity(Object notifa) {
		// Stays null for any other notify object, so the result then carries no data.
		Intent intent = null;
		if (notifa instanceof String) {
			intent = new Intent();
			intent.putExtra("repeatSetting", (String) notifa);
		} else if (notifa instanceof CalendarAdvanceSetting) {
			CalendarAdvanceSetting advance = (CalendarAdvanceSetting) notifa;
			intent = new Intent();
			try {
				// If serialization fails, the intent is still returned, but without the
				// advanceSetting extra.
				String advanceStr = JSONUtil.writeEntityToJSONString(advance);
				intent.putExtra("advanceSetting", advanceStr);
			} catch (M1Exception e) {
				e.printStackTrace();
			}
		}
		// Result code 10000 is sent for every notify call, whatever was chosen.
		setResult(10000, intent);
		finish();
	}

	/**
	 * 到高级设置
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			switch (requestCode) {
			// Request code 2 only stores the parsed setting in the field and does not update the
			// advance fragment.
			case 2:
				if (data.hasExtra("advanceSetting")) {
					String advanceSetting = data.getStringExtra("advanceSetting");
					try {
						advance = JSONUtil.parseJSONString(advanceSetting, CalendarAdvanceSetting.class);
					} catch (M1Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 10005:
				if (data.hasExtra("advanceSetting")) {
					String advanceSetting = data.getStringExtra("advanceSetting");
					try {
						advance = JSONUtil.parseJSONString(advanceSetting, CalendarAdvanceSetting.class);
						// Needs advanceFragment, which exists only when this screen was opened
						// with type 2.
						advanceFragment.setAdvanceSetting(advance);
					} catch (M1Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
	}
}
