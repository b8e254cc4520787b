/*
 * Handles menu requests from a hosted page. For dotype "1008" it reports through the callback
 * whether a menu badge should show, plus the count the notification database helper returns for
 * the member's ID and base URL. Every other non-null value opens the action-bar menu when the
 * activity supports it, without calling back.
 */
package com.rentedex.saas.android.model.cmp.component.local.menu;

import android.app.Activity;
import android.content.Intent;

import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.cmp.common.IRequestCallBackInterface;
import com.rentedex.saas.android.model.cmp.component.local.ILocalComponent;
import com.rentedex.saas.android.model.notification.utils.NotifDatabaseHelper;

/**
 * 弹出菜单
 * 
 */
public class MenuOpenComponent extends ILocalComponent {

	public MenuOpenComponent(Activity activity) {
		super(activity);
	}

	@Override
	public void execute(String dotype, String parm, IRequestCallBackInterface callback) {
		// endsWith makes this match any suffix of "100", such as "100", "0" or the empty string.
		if("100".endsWith(dotype)){
			if(activity instanceof ActionBarBaseActivity){
				((ActionBarBaseActivity)activity).getM1Bar().showManu(1);
			}
		}else if("1008".equals(dotype)){
			NotifDatabaseHelper databaseHelper = new NotifDatabaseHelper(activity);
			String[] s = new String[2];
			s[0] = M1ApplicationContext.getInstance().getCurrMember().getOrgID()+"";
			s[1]= M1ApplicationContext.getInstance().getBaseUrl();
			int columnNum = databaseHelper.getNotificationCount(s);
			boolean isShowMenuDot = ActionBarBaseActivity.redMap.size()>0?true:false;
			// Sends text such as {isShowMenuDot:true,newMessage:3}, with the flag true when redMap
			// has any entry.
			callback.callback("{isShowMenuDot:"+isShowMenuDot+",newMessage:"+columnNum+"}");
		}else{
			if(activity instanceof ActionBarBaseActivity){
				((ActionBarBaseActivity)activity).getM1Bar().showManu(1);
			}
		}
	}

	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {

	}

}
