/*
 * Shows one settings screen, chosen by the int "type" extra of the launching intent, inside
 * R.id.fl_activity_content. For each type it asks MultiVersionController for a ViewInfo keyed by
 * the fragment's class name, has viewGenerator build the fragment, and queues a replace in a
 * single transaction that is committed at the end of onCreate. The settings, change-unit and
 * feedback fragments get this activity as their notify interface. The push, calendar, quick-edit
 * and shortcut fragments instead get the intent's "data" bundle as arguments. Only the settings
 * and feedback fragments are kept in fields, because activity results and notifications are routed
 * back to them later.
 */
package com.rentedex.saas.android.model.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseNotifaMainActivityInterface;
import com.rentedex.saas.android.model.setting.fragment.AboutFragment;
import com.rentedex.saas.android.model.setting.fragment.ChangedepFragment;
import com.rentedex.saas.android.model.setting.fragment.FeedbackFragment;
import com.rentedex.saas.android.model.setting.fragment.KuaijieFragment;
import com.rentedex.saas.android.model.setting.fragment.SettingCalendarFragment;
import com.rentedex.saas.android.model.setting.fragment.SettingFragment;
import com.rentedex.saas.android.model.setting.fragment.SettingPushFragment;
import com.rentedex.saas.android.model.setting.fragment.ShortcutFragment;

public class SettingActivity extends ActionBarBaseActivity implements BaseNotifaMainActivityInterface{
	/**
	 * Used as the fallback when the intent carries no "type" extra.
	 */
	public static final int C_iSetting = 0;	
	public static final int C_iSetting_ChangeDep = 1;	//设置-切换单位
	public static final int C_iSetting_Feedback = 2;	//设置-意见反馈
	public static final int C_iSetting_Function = 3;	//设置-功能开关
	public static final int C_iSetting_About = 4;	//设置-关于
	
	//集团推送    跳转Frgment
	public static final int C_iSetting_Push = 5;
	//cmp日程    跳转Fragment
	public static final int C_iSetting_Calendar = 6;
	//快捷编辑   跳转Fragment
	public static final int C_iSetting_Kuaijie = 7;
	//快捷方式   跳转Fragment
	public static final int C_iSetting_Yijian = 8;
	/**
	 * Both fields are set only when onCreate picks their screen and stay null otherwise, which is
	 * why onActivityResult checks them before forwarding.
	 */
	private FeedbackFragment feedbackFragment;
	private SettingFragment sDepFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("activity_common"));
		
		FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction();
		
		Intent intent = getIntent();
		int type = intent.getIntExtra("type", C_iSetting);
		// If the intent has no "data" extra this is null, and it is passed as is to setArguments
		// of the push, calendar, quick-edit and shortcut fragments.
		Bundle bundle = intent.getBundleExtra("data");
		
		getM1Bar().showNavigation(false);
		switch (type) {		
			case C_iSetting: 
				ViewInfo view = MultiVersionController.getViewInfo(SettingFragment.class.getName(),null);
				sDepFragment = (SettingFragment)viewGenerator.getView(view);
				// Registering this activity lets the fragment call notifaMainActivity later; the
				// about, push, calendar, quick-edit and shortcut fragments get no such callback.
				sDepFragment.setNotifaInterfacer(this);
				ftransaction.replace(R.id.fl_activity_content, sDepFragment);
				break;		
			
			case C_iSetting_ChangeDep:
				ViewInfo viewChangedep = MultiVersionController.getViewInfo(ChangedepFragment.class.getName(),null);
				ChangedepFragment changeDepFragment = (ChangedepFragment)viewGenerator.getView(viewChangedep);
				changeDepFragment.setNotifaInterfacer(this);
				ftransaction.replace(R.id.fl_activity_content, changeDepFragment);
				break;
			case C_iSetting_Feedback:
				ViewInfo viewFeedback = MultiVersionController.getViewInfo(FeedbackFragment.class.getName(),null);
				feedbackFragment = (FeedbackFragment)viewGenerator.getView(viewFeedback);
				feedbackFragment.setNotifaInterfacer(this);
				ftransaction.replace(R.id.fl_activity_content,feedbackFragment);
				break;
			case C_iSetting_About:
				ViewInfo viewAbout = MultiVersionController.getViewInfo(AboutFragment.class.getName(),null);
				AboutFragment aboutFragment = (AboutFragment)viewGenerator.getView(viewAbout);
				ftransaction.replace(R.id.fl_activity_content,aboutFragment);
				break;
			case C_iSetting_Push:
				ViewInfo viewPush = MultiVersionController.getViewInfo(SettingPushFragment.class.getName(),null);
				SettingPushFragment pushFragment = (SettingPushFragment)viewGenerator.getView(viewPush);
				pushFragment.setArguments(bundle);
				ftransaction.replace(R.id.fl_activity_content,pushFragment);
				break;
			case C_iSetting_Calendar:
				ViewInfo viewC = MultiVersionController.getViewInfo(SettingCalendarFragment.class.getName(),null);
				SettingCalendarFragment cFragment = (SettingCalendarFragment)viewGenerator.getView(viewC);
				cFragment.setArguments(bundle);
				ftransaction.replace(R.id.fl_activity_content,cFragment);
				break;
				
			case C_iSetting_Kuaijie:
				ViewInfo viewK = MultiVersionController.getViewInfo(KuaijieFragment.class.getName(),null);
				KuaijieFragment KFragment = (KuaijieFragment)viewGenerator.getView(viewK);
				KFragment.setArguments(bundle);
				ftransaction.replace(R.id.fl_activity_content,KFragment);
				break;
				
			case C_iSetting_Yijian:
				ViewInfo viewShort = MultiVersionController.getViewInfo(ShortcutFragment.class.getName(),null);
				ShortcutFragment sFragment = (ShortcutFragment)viewGenerator.getView(viewShort);
				sFragment.setArguments(bundle);
				ftransaction.replace(R.id.fl_activity_content,sFragment);
				break;
		}
		// Each branch only queues its replace, and this one commit applies whichever branch ran.
		ftransaction.commit();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only request code 100 reaches the feedback fragment, and only when that screen was the
		// one created.
		if( requestCode == 100 && feedbackFragment!=null){
			feedbackFragment.setIntentData(intent);
		}
		// 请求码 100、114 的结果同时转交给设置页
		if(requestCode == 100 
				|| requestCode == 114){
			if( sDepFragment!=null)
				sDepFragment.onActivityResult(requestCode, resultCode, intent);
		}
	}
	@Override
	public void notifaMainActivity(Object notifa) {
		// Only Integer notifications are acted on and are passed to the feedback fragment's
		// refreshOnDelete; any other object is ignored.
		if( notifa instanceof Integer)
			feedbackFragment.refreshOnDelete((Integer)notifa);
	}

	
}
