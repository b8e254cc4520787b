/*
 * Opens the screen behind a desktop portal shortcut: openPortalShortcut looks up the stored portal
 * item for the current server, organization and user, reads its view-more address and optional
 * JSON parameters, and starts the matching list activity. The constants hold the address strings
 * the stored address is compared against. A missing item, or an address that matches none of them,
 * leaves the call without effect. Every screen is started for result with request code 1.
 */
package com.rentedex.saas.android.model.cmp_new.component.portal.utile;

import android.app.Activity;
import android.content.Intent;

import com.rentedex.cmp.utils.log.CMPLog;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.model.cmp_new.component.portal.database.MPortalDatabase;
import com.rentedex.saas.android.model.cmp_new.component.portal.entity.MPortalItemForDatabase;
import com.rentedex.saas.android.model.common.menu.activity.KBulletinListActivity;
import com.rentedex.saas.android.model.common.menu.activity.KCalenderListActivity;
import com.rentedex.saas.android.model.common.menu.activity.KNewListActivity;
import com.rentedex.saas.android.model.common.menu.activity.KOffLineActivity;
import com.rentedex.saas.android.model.template.TemplateListActivity;

import java.util.LinkedHashMap;

/**
 * 桌面快捷菜单方法集合
 */
public class MOpensShortcutUtile {
	
    // 桌面快捷菜单 地址栏解析新闻视图地址
	private static final String C_sWebView_OpenView_News_List = "authentication/news/list";
	//  桌面地址栏解析公告视图地址
	private static final String C_sWevView_OpenView_Bulletin_List = "authentication/bulletin/list";
	//  桌面地址栏解析日程视图地址
	private static final String C_sWevView_OpenView_Calender_List = "authentication/calender/list";
	//  桌面地址栏解析表单视图地址
	private static final String C_sWevView_OpenView_Form_List = "authentication/form/recentTemplateList";
	//桌面地址栏解析我的文件视图地址
	private static final String C_sWevView_OpenView_OffLineFile_List = "authentication/offlineFile/list";
	//桌面地址栏解析会议安排视图地址
	private static final String C_sWevView_OpenView_TimeCalEvent_List = "authentication/timeCalEvent/list";
	
    
	/**
	 * 
	 * 方法作用:桌面快捷菜单模块点击事件 
	 */
	public static void openPortalShortcut(Activity activity,String columnsID){
		M1ApplicationContext app = (M1ApplicationContext) activity.getApplication();
		// The lookup key must match how the item was stored. With a current member, the server ID
		// becomes serverID_orgID, so server "s1" and org 7 give "s1_7"; without a member, the bare
		// server ID is used.
		String serverID = app.getServerID();
		// 与MPortalComponent存放时的范围一致：serverID_单位ID
		if (app.getCurrMember() != null) {
			serverID += "_" + app.getCurrMember().getAccount().getOrgID();
		}
		// The user ID is turned into a string by concatenation, so a numeric ID of 42 becomes
		// "42".
		String userID = app.getUserID()+"";
		MPortalDatabase dataBase = new MPortalDatabase(activity.getApplicationContext());
		// Returns null when no item is stored for this server, user and column, and then nothing
		// is opened.
		MPortalItemForDatabase item= dataBase.getPortalItemForDesktop(serverID, userID, columnsID);
		
		if(item != null){
			String module = item.getViewMoreAddr();
			LinkedHashMap<String, Object> param = null;
			String sparam= item.getViewMoreParams();
			
			// A null or empty parameter string skips parsing, and a parse failure is only logged.
			// In both cases param stays null, so the news and bulletin branches fall back to their
			// unfiltered lists.
			if(sparam != null && !"".equals(sparam)){
				try {
					param = JSONUtil.parseJSONString(sparam, LinkedHashMap.class);
				} catch (M1Exception e) {
					CMPLog.d("解析桌面快捷菜单参数错误："+e.toString());
				}
			}
			
			if(C_sWebView_OpenView_News_List.equals(module)){     //新闻类型
				// A typeID key selects a filtered list. Level and title are then read as well,
				// each through toString, with typeID parsed as a long and level as an int, so all
				// three keys must be present and the first two must be numeric.
				if(param != null && param.containsKey("typeID")){
					long typeID = Long.valueOf(param.get("typeID").toString());
					int level =  Integer.valueOf(param.get("level").toString());
					Intent intent = new Intent();  
					intent.setClass(activity, KNewListActivity.class);
					intent.putExtra("p_typeID", typeID); 
					intent.putExtra("p_Level", level);
					intent.putExtra("p_Title", param.get("title").toString());
					intent.putExtra("p_from", 10);
					activity.startActivityForResult(intent, 1);  // 跳转到详细的列表界面
				}else{//全部新闻
					Intent intent = new Intent();  
					intent.setClass(activity, KNewListActivity.class);
					activity.startActivityForResult(intent, 1);  // 跳转到详细的列表界面
				}
			}else if(C_sWevView_OpenView_Calender_List.equals(module)){//日程类型
				// The calendar and meeting-arrangement addresses both open this same list
				// activity; only the calendar one passes from = 2.
				Intent intent = new Intent();  
				intent.setClass(activity, KCalenderListActivity.class);
				intent.putExtra("from", 2);
				activity.startActivityForResult(intent, 1);  // 跳转到详细的列表界面
			}else if(C_sWevView_OpenView_TimeCalEvent_List.equals(module)){
				Intent intent = new Intent();  
				intent.setClass(activity, KCalenderListActivity.class);
				activity.startActivityForResult(intent, 1);  // 跳转到详细的列表界面
			}else if(C_sWevView_OpenView_Bulletin_List.equals(module)){  //公告类型
				if(param != null && param.containsKey("typeID")){
					long typeID = Long.valueOf(param.get("typeID").toString());
					int level =  Integer.valueOf(param.get("level").toString());
					Intent intent = new Intent();  
					intent.setClass(activity, KBulletinListActivity.class);
					intent.putExtra("p_typeID", typeID);
					intent.putExtra("p_Level", level);
					intent.putExtra("p_Title", param.get("title").toString());
					intent.putExtra("p_from", 10);
					activity.startActivityForResult(intent, 1);  // 跳转到详细的列表界面
				}else{
					Intent intent = new Intent();  
					intent.setClass(activity, KBulletinListActivity.class);
					activity.startActivityForResult(intent, 1);  // 跳转到详细的列表界面
				}
			}else if(C_sWevView_OpenView_Form_List.equals(module)){
				Intent tempIntent = new Intent(activity, TemplateListActivity.class);
			    activity.startActivityForResult(tempIntent, 1);  // 跳转到详细的列表界面
			}else if(C_sWevView_OpenView_OffLineFile_List.equals(module)){
				Intent tempIntent = new Intent(activity, KOffLineActivity.class);
			    activity.startActivityForResult(tempIntent, 1);  // 跳转到详细的列表界面
			}
		}
	}
    
	
}
