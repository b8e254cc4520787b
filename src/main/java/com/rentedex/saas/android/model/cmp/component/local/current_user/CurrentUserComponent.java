/*
 * Answers a local-component request with a JSON object passed to the callback. The object holds
 * the signed-in member's organization ID and name, the server's base address and the current HTTP
 * session ID. The dotype and parm arguments are not read.
 */
package com.rentedex.saas.android.model.cmp.component.local.current_user;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.model.cmp.common.IRequestCallBackInterface;
import com.rentedex.saas.android.model.cmp.component.local.ILocalComponent;
import com.rentedex.saas.android.model.cmp.component.local.current_user.entity.MCurrentMemberForCMP;
import com.rentedex.saas.android.model.common.utils.LogM;

import java.net.MalformedURLException;
import java.net.URL;

public class CurrentUserComponent extends ILocalComponent {

	public CurrentUserComponent(Activity activity) {
		super(activity);
	}

	@Override
	public void execute(String dotype, String parm,IRequestCallBackInterface callback) {
		M1ApplicationContext appCoontext = (M1ApplicationContext )activity.getApplication();
		MOrgMember curr = appCoontext.getCurrMember();
		MCurrentMemberForCMP currMember= new MCurrentMemberForCMP();
		try {
			// Only logs the raw member; a serialization failure here is printed and the method
			// goes on.
			LogM.i("Test111",JSONUtil.writeEntityToJSONString(curr));
		} catch (M1Exception e1) {
			e1.printStackTrace();
		}
		// The numeric ID becomes a string by concatenation with an empty string.
		currMember.setOrgID(curr.getOrgID()+"");
		currMember.setOrgName(curr.getOrgName());
		
		String surl=appCoontext.getCMPBizUrl();
		try {
		 URL url=new URL(surl);	
		 String sAuthority = url.getAuthority();
		 String sProtocol=url.getProtocol();
		 surl=sProtocol+"://"+sAuthority;
		} catch (MalformedURLException e) {
			// Fallback for an unparsable URL: the string is cut at "/rentedex" when present.
			int index=surl.indexOf("/rentedex");
		 	if (index >= 0) {
		 		surl=surl.substring(0, index);
		 	}
		}
		// Read on each call, so the caller gets whatever session the handler holds at that moment.
		String session=appCoontext.getHttpSessionHandler().getSession();
		currMember.setCmpBaseUrl(surl);
		currMember.setJSESSIONID(session);
		// If this serialization fails, a toast is shown and the callback is never called.
		try {
			String result=JSONUtil.writeEntityToJSONString(currMember);
			callback.callback(result);
		} catch (M1Exception e) {
			Toast.makeText(activity,"获取当前登录人失败！",Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {

	}

}
