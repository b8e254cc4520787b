/*
 * Keeps the logged-in user's MLoginResult and a session string in the private SharedPreferences
 * file named M1. The two save-member methods set the result on the M1ApplicationContext first,
 * then store it as JSON under M1.loginResult, and getCurrMember parses that JSON back. saveSession
 * and getSession write and read M1.session in the same file. cleanCurrMemberInfo wipes the whole
 * file, so it removes the session as well as the login result.
 */
package com.rentedex.saas.android.provider_local.utile;

import android.content.Context;
import android.content.SharedPreferences;

import com.rentedex.apps.m1.login.vo.MLoginResult;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.model.base.BaseActivity;

public class M1SharedPreferencesUtil {
	
	// preferencesKey
	public static final String C_sPreferenceKey_M1 = "M1";
	
	public static final String C_sPreferenceKey_LoginResult = "M1.loginResult";
	
	public static final String C_sPreferenceKey_Session = "M1.session";
	
	/**
	 * 保存MLoginResult到SharedPreferences.
	 *
	 * @param result
	 * @param currActivity
	 * @return
	 */
	public static boolean saveCurrMember(MLoginResult result,BaseActivity currActivity)
	{
		
		boolean flag = false;
		// The activity's application must be an M1ApplicationContext, or the cast throws
		// ClassCastException. The in-memory login result is set before serialization, so it stays
		// updated even when the method returns false.
		M1ApplicationContext app=((M1ApplicationContext)currActivity.getApplication());
		app.setLoginResult(result);
		SharedPreferences pre = currActivity.getSharedPreferences(M1SharedPreferencesUtil.C_sPreferenceKey_M1, Context.MODE_PRIVATE);
		SharedPreferences.Editor sharedata = pre.edit();
		String sCurrMenber;
		try {
			sCurrMenber = JSONUtil.writeEntityToJSONString(result);
		} catch (M1Exception e) {
			// A serialization failure returns false without writing anything, so the previously
			// stored JSON stays in place.
			return flag;
		}
		sharedata.putString(M1SharedPreferencesUtil.C_sPreferenceKey_LoginResult, sCurrMenber);
		// commit writes synchronously and reports whether the write reached storage, and that
		// boolean becomes the method's result.
		flag = sharedata.commit();
		return flag;
	}
	
	/**
	 * 保存MLoginResult到SharedPreferences.
	 *
	 * @param result
	 * @param currActivity
	 * @return
	 */
	public static boolean saveCurrMemberForPhoto(MLoginResult result,BaseActivity currActivity)
	{
		
		boolean flag = false;
		M1ApplicationContext app=((M1ApplicationContext)currActivity.getApplication());
		// Only this application call differs from saveCurrMember. The JSON goes to the same
		// M1.loginResult key, so whichever save method ran last decides what getCurrMember reads.
		app.setLoginResultForPhoto(result);
		SharedPreferences pre = currActivity.getSharedPreferences(M1SharedPreferencesUtil.C_sPreferenceKey_M1, Context.MODE_PRIVATE);
		SharedPreferences.Editor sharedata = pre.edit();
		String sCurrMenber;
		try {
			sCurrMenber = JSONUtil.writeEntityToJSONString(result);
		} catch (M1Exception e) {
			return flag;
		}
		sharedata.putString(M1SharedPreferencesUtil.C_sPreferenceKey_LoginResult, sCurrMenber);
		flag = sharedata.commit();
		return flag;
	}
	
	
	/**
	 * 获取SharedPreferences中的MLoginResult.
	 *
	 * @param context
	 * @return
	 */
	public static MLoginResult getCurrMember(Context context)
	{
		SharedPreferences pre = context.getSharedPreferences(M1SharedPreferencesUtil.C_sPreferenceKey_M1, Context.MODE_PRIVATE);
		// A missing key reads as "", which skips parsing and returns null. Malformed JSON also
		// returns null, through the catch.
		String sCurrMenber = pre.getString(M1SharedPreferencesUtil.C_sPreferenceKey_LoginResult, "");
		MLoginResult result = null;
		if (!"".equals(sCurrMenber))
		{
			try {
				result = JSONUtil.parseJSONString(sCurrMenber, MLoginResult.class);
			} catch (M1Exception e) {
				return result;
			}
		}
		return result;
	}
	
	
	/**
	 * 清除登录信息.
	 *
	 * @param context
	 */
	public static void cleanCurrMemberInfo(Context context)
	{
		SharedPreferences pre = context.getSharedPreferences(M1SharedPreferencesUtil.C_sPreferenceKey_M1, Context.MODE_PRIVATE);
		SharedPreferences.Editor sharedata = pre.edit();
		
		//清除所有登录信息
		sharedata.clear();
		// clear drops every key in the M1 file, M1.session included, and commit applies it while
		// its result is ignored.
		sharedata.commit();
	}
	
	/**
	 * 保存M1Session到SharedPreferences.
	 *
	 * @param session
	 * @param context
	 * @return
	 */
	public static boolean saveSession(String session,Context context)
	{
		SharedPreferences pre = context.getSharedPreferences(M1SharedPreferencesUtil.C_sPreferenceKey_M1, Context.MODE_PRIVATE);
		SharedPreferences.Editor sharedata = pre.edit();
		sharedata.putString(M1SharedPreferencesUtil.C_sPreferenceKey_Session, session);
		// Returns commit's result, which is false if the write failed.
		return sharedata.commit();
	}
	
	
	/**
	 * 获取SharedPreferences中的M1Session.
	 *
	 * @param context
	 * @return
	 */
	public static String getSession(Context context)
	{
		SharedPreferences pre = context.getSharedPreferences(M1SharedPreferencesUtil.C_sPreferenceKey_M1, Context.MODE_PRIVATE);
		String session = pre.getString(M1SharedPreferencesUtil.C_sPreferenceKey_Session, "");
		
		// An absent key and a stored empty string both come back as null, so saveSession("") reads
		// back as null.
		if ("".equals(session))
		{
			session = null;
		}
		return session;
	}
	
}
