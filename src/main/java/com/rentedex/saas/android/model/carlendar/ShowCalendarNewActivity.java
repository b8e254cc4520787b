/*
 * Hosts the new-schedule fragment and feeds back the settings that its child screens return.
 * onActivityResult acts only on the fragment's own request code. It parses the JSON extra into a
 * CalendarRepeatSetting or a CalendarAdvanceSetting and hands it to newFragment, which onCreate
 * must already have created.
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
import com.rentedex.saas.android.model.carlendar.fragment.ShowCalendarNewFragment;
import com.rentedex.saas.android.model.carlendar.pojo.CalendarAdvanceSetting;
import com.rentedex.saas.android.model.carlendar.pojo.CalendarRepeatSetting;

/**
 * 新建日程
 */
public class ShowCalendarNewActivity extends ActionBarBaseActivity {

	/**
	 * Created once in onCreate, and every parsed setting is sent to it.
	 */
	private ShowCalendarNewFragment newFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(getLayoutId("activity_common"));
		FragmentTransaction ftransaction = this.getSupportFragmentManager().beginTransaction();
		ViewInfo vi = MultiVersionController.getViewInfo(ShowCalendarNewFragment.class.getName(), null);
		newFragment = (ShowCalendarNewFragment) viewGenerator.getView(vi);
		ftransaction.replace(R.id.fl_activity_content, newFragment);
		ftransaction.commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// The result code is not checked; only the request code and the extra that is present
			// decide what happens. A null data intent is skipped.
			if (requestCode == ShowCalendarNewFragment.C_iShowCalendarNewFragment_RequestCode) {
				// "repeatSetting" is checked first, so an intent that carries both extras updates
				// only the repeat setting.
				if (data.hasExtra("repeatSetting")) {
					String repeatSettingStr = data.getStringExtra("repeatSetting");
					try {
						CalendarRepeatSetting repeatSetting = JSONUtil.parseJSONString(repeatSettingStr,
								CalendarRepeatSetting.class);
						newFragment.setRepeatSetting(repeatSetting);
					} catch (M1Exception e) {
						e.printStackTrace();
					}
				} else if (data.hasExtra("advanceSetting")) {
					String advanceSettingStr = data.getStringExtra("advanceSetting");
					try {
						CalendarAdvanceSetting advanceSetting = JSONUtil.parseJSONString(advanceSettingStr,
								CalendarAdvanceSetting.class);
						newFragment.setAdavanceSetting(advanceSetting);
					} catch (M1Exception e) {
						e.printStackTrace();
					}
				}

			}
		}
	}
}
