/*
 * Answers a request with configuration text fetched asynchronously and enriched with the signed-in
 * user's details. execute stores the callback and calls getDidicarConfig, which runs the
 * getdidiCarConfig business method through the multi-version controller, passing the member's
 * organization ID and the activity. On success the returned text is parsed as JSON. User name, ID,
 * phone, department and a cloud address from the login extension attributes are added, and the
 * result goes to the stored callback.
 */
package com.rentedex.saas.android.model.cmp.component.local.dd;

import android.app.Activity;
import android.content.Intent;

import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.apps.m1.login.vo.MLoginResult;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.biz.third.ThirdBiz;
import com.rentedex.saas.android.model.cmp.common.IRequestCallBackInterface;
import com.rentedex.saas.android.model.cmp.component.local.ILocalComponent;
import com.rentedex.saas.android.model.common.utils.ExecuteAsy;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取滴滴配置及当前登录人信息
 * 
 */
public class GetLoginResult extends ILocalComponent {

	private Activity activity ;
	private IRequestCallBackInterface callback;

	public GetLoginResult(Activity activity) {
		super(activity);
		this.activity=activity;
	}

	@Override
	public void execute(String dotype, String parm, IRequestCallBackInterface callback) {
		// Kept in a field because the result arrives later on the async listener; a second call
		// before the first finishes replaces it, so both results reach the newer callback.
		this.callback=callback;
		getDidicarConfig();
	}
	/**
	 * 获取滴滴配置信息
	 */
private void getDidicarConfig() {
	final M1ApplicationContext appContext=(M1ApplicationContext) activity.getApplication();
	MOrgMember me=appContext.getCurrMember();
	final MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(ThirdBiz.class, "getdidiCarConfig", null);
	Object[] params={me.getOrgID(),activity};
	ExecuteAsy.execute_asy(methodInfo,params, new BizExecuteListener<MString>(activity) {
		@Override
		public void sucess(MString t) {
			// A null result means no callback is made at all.
			if(t != null){
				String jsonStr = t.getValue();
				
				MLoginResult loginresult = ((M1ApplicationContext)GetLoginResult.this.activity.getApplicationContext()).getLoginResult();
				MOrgMember m = loginresult.getCurrentUser();
				long userid = m.getOrgID();
				String tel = m.getTelNum();
				String username = m.getOrgName();
				try {
					JSONObject json = new JSONObject(jsonStr);
					json.put("userName", username);
					// The numeric ID is sent as a string, and a missing phone becomes an empty
					// string.
					json.put("userId", userid+"");
					tel = tel == null?"":tel;
					json.put("tel", tel);
					String depName = m.getDepartment().getOrgName();
					json.put("deptName", depName);

					// 滴滴云地址，未配置时为空
					String didiCloudUrl = "";
					final Map<String, Object> exts =  ((M1ApplicationContext)GetLoginResult.this.activity.getApplicationContext()).getLoginResult().getExtAttrs();
					if(exts != null && exts.containsKey("didicar.cloud.url")){
						didiCloudUrl = (String)exts.get("didicar.cloud.url");
					}
					json.put("url", didiCloudUrl);

					GetLoginResult.this.callback.callback(json.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					GetLoginResult.this.callback.callback("");
				}
			}
		}
	});
}

	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {

	}

}
