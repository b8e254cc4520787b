/*
 * Hosts either an attachment fragment or an association fragment, chosen by the "type" intent
 * extra (1 or 2), and relays what that fragment reports back to the caller. The fragment is built
 * through MultiVersionController and viewGenerator and registers this activity as its notify
 * target. When the fragment passes a CalendarAdvanceSetting to notifaMainActivity, the setting is
 * serialized to JSON and returned under "advanceSetting" with result code 1. Activity results are
 * forwarded to whichever fragment was created.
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
import com.rentedex.saas.android.model.carlendar.fragment.ShowCalendarAttAssoFragment;
import com.rentedex.saas.android.model.carlendar.fragment.ShowCalendarAttFragment;
import com.rentedex.saas.android.model.carlendar.pojo.CalendarAdvanceSetting;

/**
 * 附件+关联选择
 *
 */
public class ShowCalendarAttAssoActivity extends ActionBarBaseActivity implements BaseNotifaMainActivityInterface {
	/**
	 * 传给是1是 附件
	 */
	public static final int C_iShowCalendarAttAssoActivity_Type_Att = 1;
	/**
	 * 传给是2是 关联
	 */
	public static final int C_iShowCalendarAttAssoActivity_Type_Ass = 2;
	/**
	 * 传给具体是 附件还是关联，1是 附件，2是关联
	 */
	public static final String C_sShowCalendarAttAssoActivity_Type = "type";
	/**
	 * 1是 附件或2是关联
	 */
	private int type;

	/**
	 * Set only when type is 1 and stays null otherwise.
	 */
	private ShowCalendarAttFragment attFragment;

	/**
	 * Set only when type is 2, and that type is also passed to the fragment through
	 * setFragmentType.
	 */
	private ShowCalendarAttAssoFragment ll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(getLayoutId("activity_common"));
		FragmentTransaction ftransaction = this.getSupportFragmentManager().beginTransaction();
		// Any value other than 1 or 2, including the -1 default, adds no fragment, so the commit
		// below applies an empty transaction.
		type = this.getIntent().getIntExtra(C_sShowCalendarAttAssoActivity_Type, -1);
		if (type == C_iShowCalendarAttAssoActivity_Type_Att) {
			ViewInfo vi = MultiVersionController.getViewInfo(ShowCalendarAttFragment.class.getName(), null);
			attFragment = (ShowCalendarAttFragment) viewGenerator.getView(vi);
			attFragment.setNotifaInterfacer(this);
			ftransaction.replace(R.id.fl_activity_content, attFragment);
		} else if (type == C_iShowCalendarAttAssoActivity_Type_Ass) {
			ViewInfo vi = MultiVersionController.getViewInfo(ShowCalendarAttAssoFragment.class.getName(), null);

			ll = (ShowCalendarAttAssoFragment) viewGenerator.getView(vi);
			ll.setFragmentType(type);
			ll.setNotifaInterfacer(this);
			ftransaction.replace(R.id.fl_activity_content, ll);
		}
		ftransaction.commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (type == C_iShowCalendarAttAssoActivity_Type_Att) {
			if (attFragment != null) {
				attFragment.onActivityResult(requestCode, resultCode, data);
			}
		} else if (type == C_iShowCalendarAttAssoActivity_Type_Ass) {
			if (ll != null) {
				ll.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void notifaMainActivity(Object notifa) {
		if (notifa instanceof CalendarAdvanceSetting) {
			CalendarAdvanceSetting advanceSetting = (CalendarAdvanceSetting) notifa;
			try {
				String advanceSettingStr = JSONUtil.writeEntityToJSONString(advanceSetting);
				Intent intent = new Intent();
				intent.putExtra("advanceSetting", advanceSettingStr);
				// Any other notify object is ignored. If serialization fails, the error is only
				// logged and the screen stays open with no result set.
				setResult(1, intent);
				finish();
			} catch (M1Exception e) {
				e.printStackTrace();
			}
		}
	}
}
