/*
 * Turns navigation requests from a WebView page into native Android screens. openView reads
 * serviceAddr, serviceParam and jumpType from the argument map. With jumpType 1, the address is
 * matched exactly against the route constants and the matching activity is started, or calendar
 * items are handed to openCalendar, which chooses a screen by item type. With jumpType 2, the
 * address is forwarded unchanged to CmpCommonActivity. Every started screen goes through
 * componentInterfacace.startActivityForResult with request code 1, and finishView closes the host
 * activity.
 */
package com.rentedex.saas.android.model.cmp_new.component.portal;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.rentedex.cmp.IRequestCallBackInterface;
import com.rentedex.cmp.component.IComponent;
import com.rentedex.cmp.component.IComponentInterface;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.carlendar.ShowCalendarActivity;
import com.rentedex.saas.android.model.cmp_new.component.portal.ui.SettingPortalActivity;
import com.rentedex.saas.android.model.cmp_new.component.ui.CmpCommonActivity;
import com.rentedex.saas.android.model.common.attachment.impl.AttDocUtils;
import com.rentedex.saas.android.model.common.menu.activity.KBulletinListActivity;
import com.rentedex.saas.android.model.common.menu.activity.KCalenderListActivity;
import com.rentedex.saas.android.model.common.menu.activity.KNewListActivity;
import com.rentedex.saas.android.model.common.menu.activity.KOffLineActivity;
import com.rentedex.saas.android.model.edoc.EdocShowActivity;
import com.rentedex.saas.android.model.edoc.fragment.EdocShowFragment;
import com.rentedex.saas.android.model.flow.FlowShowActivity;
import com.rentedex.saas.android.model.flow.fragment.FlowShowFragment;
import com.rentedex.saas.android.model.offline.OfflineUtils;
import com.rentedex.saas.android.model.publicinfo.bulletin.BulletinContentActivity;
import com.rentedex.saas.android.model.publicinfo.news.NewsContentActivity;
import com.rentedex.saas.android.model.task.TaskUtils;
import com.rentedex.saas.android.model.template.TemplateListActivity;
import com.rentedex.saas.android.model.template.TemplateShowActivity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 从WebView跳转界面组件 
 */
public class MWebViewComponent extends IComponent {
	/**
	 * 插件化新闻信息
	 */
	private static final String C_sWebView_OpenView_News_Content = "authentication/news/content";
	/**
	 * 插件化新闻列表
	 */
	private static final String C_sWebView_OpenView_News_List = "authentication/news/list";
	/**
	 * 栏目位置设置
	 */
	private static final String C_sWevView_OpenView_Portal_List = "authentication/cmp/portalColumns/list";
	/**
	 * 日程列表
	 */
	private static final String C_sWevView_OpenView_Calender_List = "authentication/calender/list";
	/**
	 * 日程详情
	 */
	private static final String C_sWevView_OpenView_Calender_Content = "authentication/calender/content";
	/**
	 * 行程列表
	 */
	private static final String C_sWevView_OpenView_TimeCalEvent_List = "authentication/timeCalEvent/list";
	/**
	 * 公告详情
	 */
	private static final String C_sWevView_OpenView_Bulletin_Content = "authentication/bulletin/content";
	/**
	 * 公告列表
	 */
	private static final String C_sWevView_OpenView_Bulletin_List = "authentication/bulletin/list";
	/**
	 * 新建表单模板
	 */
	private static final String C_sWevView_OpenView_Form_Create = "authentication/form/create";
	/**
	 * 表单模板列表
	 */
	private static final String C_sWevView_OpenView_Form_List = "authentication/form/recentTemplateList";
	/**
	 * 离线查看文件详情
	 */
	private static final String C_sWevView_OpenView_OffLineFile_Detail = "authentication/offlineFile/detail";
	/**
	 * 离线文件列表
	 */
	private static final String C_sWevView_OpenView_OffLineFile_List = "authentication/offlineFile/list";

	public MWebViewComponent(IComponentInterface componentInterfacace) {
		super(componentInterfacace);
	}

	/**
	 * webView打开界面
	 * @param objArgs 前端传过来的参数已经处理成Map类型，不需要json解析。
	 */
	@SuppressWarnings("unchecked")
	public void openView(Object objArgs, IRequestCallBackInterface callback) {
		// module and param stay null when their keys are absent, and jumpType falls back to 1 when
		// the front end sends none.
		String module = null;
		LinkedHashMap<String, Object> param = null;
		int jumpType = 1;//1表示按serviceAddr打开对应界面，2表示通过CmpCommonActivity打开
		if (objArgs instanceof Map) {
			// The instanceof test only proves the argument is a Map, so it must actually be a
			// LinkedHashMap or this cast throws ClassCastException; the same holds for the
			// serviceParam value.
			LinkedHashMap<String, Object> args = (LinkedHashMap<String, Object>) objArgs;
			if (args.containsKey("serviceParam")) {
				param = (LinkedHashMap<String, Object>) args.get("serviceParam");
			}
			if (args.containsKey("serviceAddr")) {
				module = args.get("serviceAddr").toString();
			}
			if (args.containsKey("jumpType")) {
				// jumpType is parsed from the value's string form, so 2 and "2" both give 2, but a
				// value such as 2.0 becomes "2.0" and throws NumberFormatException.
				jumpType = Integer.valueOf(args.get("jumpType").toString());
			}
			// A missing or empty address shows a short toast and opens nothing. This check comes
			// before the jumpType test, so it covers both modes, and a jumpType other than 1 or 2
			// does nothing.
			if (module == null || "".equals(module)) {
				Toast.makeText(componentInterfacace.getActivity(), "打开路径为空！", Toast.LENGTH_SHORT).show();
			} else if(jumpType == 1) {
				// Routes match by exact string equality, and an address that matches no constant
				// falls through without any effect. This branch needs param to hold both id and
				// from.
				if (C_sWebView_OpenView_News_Content.equals(module)) {
					// 新闻
					String newID = param.get("id").toString();
					String from = param.get("from").toString();
					Intent intent = new Intent();
					intent.setClass(componentInterfacace.getActivity(), NewsContentActivity.class);
					// The id arrives as text and is stored as a long extra, e.g. "123" becomes
					// 123L.
					intent.putExtra("id", Long.valueOf(newID));
					intent.putExtra("module", from);
					componentInterfacace.startActivityForResult(this, intent, 1);
				} else if (C_sWebView_OpenView_News_List.equals(module)) {
					// 新闻列表
					if (param != null && param.containsKey("typeID")) {
						// The typed list also needs level and title whenever typeID is present,
						// and it always marks the request with p_from 10. Without typeID, the
						// plain list opens with no extras.
						long typeID = Long.valueOf(param.get("typeID").toString());
						int level = Integer.valueOf(param.get("level").toString());
						Intent intent = new Intent();
						intent.setClass(componentInterfacace.getActivity(), KNewListActivity.class);
						intent.putExtra("p_typeID", typeID);
						intent.putExtra("p_Level", level);
						intent.putExtra("p_Title", param.get("title").toString());
						intent.putExtra("p_from", 10);
						componentInterfacace.startActivityForResult(this, intent, 1);
					} else {
						Intent intent = new Intent();
						intent.setClass(componentInterfacace.getActivity(), KNewListActivity.class);
						componentInterfacace.startActivityForResult(this, intent, 1);
					}
				} else if (C_sWevView_OpenView_Portal_List.equals(module)) {
					Intent intent = new Intent();
					intent.setClass(componentInterfacace.getActivity(), SettingPortalActivity.class);
					componentInterfacace.startActivityForResult(this, intent, 1);
				} else if (C_sWevView_OpenView_Calender_List.equals(module)) {
					Intent intent = new Intent();
					intent.setClass(componentInterfacace.getActivity(), KCalenderListActivity.class);
					// The calendar list route passes from=2, while the timeCalEvent route further
					// down opens the same activity with no extra.
					intent.putExtra("from", 2);
					componentInterfacace.startActivityForResult(this, intent, 1);
				} else if (C_sWevView_OpenView_Calender_Content.equals(module)) {
					// Both id and type must be present. The id is parsed to a long and
					// openCalendar decides the target screen from type.
					String calenderID = param.get("id").toString();
					String type = param.get("type").toString();
					openCalendar(Long.valueOf(calenderID), type);
				} else if (C_sWevView_OpenView_TimeCalEvent_List.equals(module)) {
					Intent intent = new Intent();
					intent.setClass(componentInterfacace.getActivity(), KCalenderListActivity.class);
					componentInterfacace.startActivityForResult(this, intent, 1);
				} else if (C_sWevView_OpenView_Bulletin_Content.equals(module)) {
					// Like news content, this needs param to hold id and from, and the id is
					// passed as a long extra.
					long bulletinID = Long.valueOf(param.get("id").toString());
					String from = param.get("from").toString();
					Intent intent = new Intent();
					intent.putExtra("id", bulletinID);
					intent.putExtra("module", from);
					intent.setClass(componentInterfacace.getActivity(), BulletinContentActivity.class);
					componentInterfacace.startActivityForResult(this, intent, 1);
				} else if (C_sWevView_OpenView_Bulletin_List.equals(module)) {
					if (param != null && param.containsKey("typeID")) {
						long typeID = Long.valueOf(param.get("typeID").toString());
						int level = Integer.valueOf(param.get("level").toString());
						Intent intent = new Intent();
						intent.setClass(componentInterfacace.getActivity(), KBulletinListActivity.class);
						intent.putExtra("p_typeID", typeID);
						intent.putExtra("p_Level", level);
						intent.putExtra("p_Title", param.get("title").toString());
						intent.putExtra("p_from", 10);
						componentInterfacace.startActivityForResult(this, intent, 1);
					} else {
						Intent intent = new Intent();
						intent.setClass(componentInterfacace.getActivity(), KBulletinListActivity.class);
						componentInterfacace.startActivityForResult(this, intent, 1);
					}
				} else if (C_sWevView_OpenView_Form_Create.equals(module)) {
					// formID is sent to the template screen as the templateID extra.
					long formID = Long.valueOf(param.get("formID").toString());
					Intent intent = new Intent();
					intent.setClass(componentInterfacace.getActivity(), TemplateShowActivity.class);
					intent.putExtra("templateID", formID);
					componentInterfacace.startActivityForResult(this, intent, 1);
				} else if (C_sWevView_OpenView_Form_List.equals(module)) {
					Intent tempIntent = new Intent(componentInterfacace.getActivity(), TemplateListActivity.class);
					componentInterfacace.startActivityForResult(this, tempIntent, 1);
				} else if (C_sWevView_OpenView_OffLineFile_Detail.equals(module)){
					// Nothing happens unless filePath is given.
					if (param!= null && param.containsKey("filePath")){
						String path = param.get("filePath").toString();
						// The extension is the text after the last dot, e.g. "/files/report.pdf"
						// gives "pdf". A path with no dot has lastIndexOf -1, so the whole path is
						// used as the type.
						String attType = path.substring(path.lastIndexOf(".") +1);
						OfflineUtils.displayByThirdPartySoftware(componentInterfacace.getActivity(),attType,path);
					}
				} else if (C_sWevView_OpenView_OffLineFile_List.equals(module)){
					Intent tempIntent = new Intent(componentInterfacace.getActivity(), KOffLineActivity.class);
					componentInterfacace.startActivityForResult(this, tempIntent, 1);
				}
			} else if(jumpType == 2){
				// 通过CmpCommonActivity打开jumpPath
				Intent intent = new Intent();
				// In this mode serviceParam is ignored and only the raw address travels, as the
				// jumpPath extra.
				intent.setClass(componentInterfacace.getActivity(), CmpCommonActivity.class);
				intent.putExtra("jumpPath", module);
				componentInterfacace.startActivityForResult(this, intent, 1);
			}
		}
	}

	/**
	 * finish掉本界面
	 */
	public void finishView() {
		// Closes whichever activity currently hosts the component, which ends the WebView screen
		// that issued the request.
		componentInterfacace.getActivity().finish();
	}

	/**
	 * 打开日程详情
	 */
	private void openCalendar(long id , String type){
		// An unrecognised type starts nothing. A null type throws NullPointerException, because
		// equals is called on it.
		Intent intent = new Intent();
		if (type.equals("collaboration")) {
			intent.setClass(componentInterfacace.getActivity(), FlowShowActivity.class);
			Bundle bundle = new Bundle();
			// Collaboration items pass the id as the affair ID, with summary ID -1 and from code
			// 3, wrapped in a Bundle under the "data" extra.
			bundle.putLong(FlowShowFragment.C_iFlow_AffairID, id);
			bundle.putLong(FlowShowFragment.C_iFlow_SummaryID, -1L);
			bundle.putInt(FlowShowFragment.C_iFlow_From, 3);
			intent.putExtra("data", bundle);
			componentInterfacace.startActivityForResult(this, intent, 1);
		} else if (type.equals("edoc")) {
			intent.setClass(componentInterfacace.getActivity(), EdocShowActivity.class);
			Bundle bundle = new Bundle();
			// Document items use the same id as both affair ID and document ID, set the base
			// object and archive IDs to "-1", and use from code 7.
			bundle.putLong(EdocShowFragment.C_iEdoc_AffairID, id);
			bundle.putLong(EdocShowFragment.C_iEdoc_EdocID, id);
			bundle.putString(EdocShowFragment.C_iEdoc_BaseObjectID, "-1");
			bundle.putInt(EdocShowFragment.C_iEdoc_From, 7);
			bundle.putString(EdocShowFragment.C_iEdoc_ArchiveID, "-1");
			intent.putExtra("data", bundle);
			componentInterfacace.startActivityForResult(this, intent, 1);
		} else if (type.equals("event")) {
			intent.setClass(componentInterfacace.getActivity(), ShowCalendarActivity.class);
			intent.putExtra("id", id);
			componentInterfacace.startActivityForResult(this, intent, 1);
		} else if (type.equals("meeting")) {
			// Meetings are shown through AttDocUtils rather than an Intent built here.
			AttDocUtils.showConference(componentInterfacace.getActivity(), id,
					14);
		} else if (type.equals("task")) {
			// The task and plan branches cast the host activity to ActionBarBaseActivity, so it
			// must be one or the cast fails.
			TaskUtils.judgeTaskRight(id,
					(ActionBarBaseActivity) componentInterfacace.getActivity());
		} else if (type.equals("plan")) {
			((ActionBarBaseActivity) componentInterfacace.getActivity()).sendNotifacationBroad(componentInterfacace.getActivity().getString(R.string.Schedule_Plan_Can_Not_Be_Show));
		}
	}

}
