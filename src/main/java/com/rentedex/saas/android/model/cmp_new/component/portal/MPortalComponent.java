/*
 * Keeps a per-server, per-user ordered list of portal columns in a local database and offers read,
 * append, update, move-to-front, delete and permission-based pruning on it. Order is stored as a
 * singly linked chain: each row's prevId holds the columnId of the row before it, and "-1" marks
 * the head. sortPortalColumn rebuilds the visible order from that chain, and every method that
 * changes order reads and sorts the rows, then relinks the neighbours before writing. Rows are
 * scoped by serverID and userID, which are fixed in the constructor.
 */
package com.rentedex.saas.android.model.cmp_new.component.portal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;

import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.cmp.IRequestCallBackInterface;
import com.rentedex.cmp.component.IComponent;
import com.rentedex.cmp.component.IComponentInterface;
import com.rentedex.cmp.entity.communications.ResponseEntity;
import com.rentedex.cmp.utils.log.CMPLog;
import com.rentedex.m1.base.connection.HttpRequestExecutor;
import com.rentedex.m1.base.connection.IHttpSessionHandler;
import com.rentedex.m1.base.connection.StringHttpResponseHandler;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.model.base.service.RBACControlService;
import com.rentedex.saas.android.model.cmp_new.component.portal.database.MPortalDatabase;
import com.rentedex.saas.android.model.cmp_new.component.portal.entity.MPortalItem;
import com.rentedex.saas.android.model.cmp_new.component.portal.entity.MPortalItemForDatabase;
import com.rentedex.saas.android.model.cmp_new.component.portal.ui.SettingPortalActivity;
import com.rentedex.saas.android.model.cmp_new.component.ui.CmpBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.type.TypeReference;

public class MPortalComponent extends IComponent {

	private Activity activity;

	private String serverID = "1";
	private String userID = "1";

	private IRequestCallBackInterface callback;

	public MPortalComponent(Activity activity) {
		super(null);
		this.activity = activity;

		M1ApplicationContext application = (M1ApplicationContext) activity
				.getApplication();
		// serverID becomes the server id, "_" and the organisation id, for example "S_42" for
		// server "S" and org 42. The same scoped key selects database rows and forms part of the
		// first-load preference key.
		serverID = application.getServerID();
		long unID = application.getCurrMember().getAccount().getOrgID();
		serverID += "_" + unID;

		userID = application.getUserID() + "";
	}

	public MPortalComponent(IComponentInterface componentInterfacace) {
		super(componentInterfacace);
		this.activity = componentInterfacace.getActivity();
		M1ApplicationContext application = (M1ApplicationContext) componentInterfacace
				.getActivity().getApplication();
		serverID = application.getServerID();
		MOrgMember orgMember = application.getCurrMember();
		// With no current member the org suffix is skipped, so rows are scoped by the bare server
		// id.
		if (orgMember != null) {
			orgMember.getAccount().getOrgID();
			long unID = orgMember.getAccount().getOrgID();
			serverID += "_" + unID;
		}
		userID = application.getUserID() + "";
	}

	public List<MPortalItemForDatabase> getAddedPortalColumnsForDatabase() {
		CMPLog.i("mengx", serverID);
		MPortalDatabase portalDataBase = new MPortalDatabase(
				activity.getApplicationContext());
		List<MPortalItemForDatabase> portalList = portalDataBase
				.getPortalItemList(serverID, userID);
		return this.sortPortalColumn(portalList);
	}

	/**
	 * Reads the stored chain in order and converts each row for callers. If nothing is stored and
	 * the first-load flag for this server and user is still set, it seeds the list from the server
	 * instead.
	 */
	public List<MPortalItem> getAddedPortalColumns() {
		List<MPortalItemForDatabase> portalListData = getAddedPortalColumnsForDatabase();
		List<MPortalItem> portalList = new ArrayList<MPortalItem>();
		for (MPortalItemForDatabase itemData : portalListData) {
			MPortalItem item = getMPortalItem(itemData);
			portalList.add(item);
		}

		// The flag is cleared only when the server call returns a list, so a failed fetch is
		// retried on the next read.
		if ((portalList == null || portalList.size() == 0) && this.isFristLoad()) {
			portalList = getPortalItemForService();
			if (portalList != null) {
				setIsFristLoad(false);
			}
		}

		return portalList;
	}

	/**
	 * Splices the column out of the chain: its successor takes over the deleted row's prevId
	 * before the row is removed. For example, with A, B, C, deleting B sets C.prevId to A.
	 */
	public boolean deletePortalColumn(String columnID) {
		MPortalDatabase portalDataBase = new MPortalDatabase(
				activity.getApplicationContext());
		List<MPortalItemForDatabase> portalList = portalDataBase
				.getPortalItemList(serverID, userID);
		portalList = sortPortalColumn(portalList);

		MPortalItemForDatabase currItem = null;
		for (MPortalItemForDatabase item : portalList) {
			if (columnID.equals(item.getColumnId())) {
				currItem = item;
			}
		}

		for (MPortalItemForDatabase item : portalList) {
			if (columnID.equals(item.getPrevId())) {
				item.setPrevId(currItem.getPrevId());
				portalDataBase.setPortalItem(item);
			}
		}

		boolean isSucess = portalDataBase
				.deletePortalItem(serverID, userID, columnID);
		return isSucess;
	}

	public boolean stickColumn(String items) {
		MPortalItem item = null;
		try {
			item = JSONUtil.parseJSONString(items, MPortalItem.class);
		} catch (M1Exception e) {
			CMPLog.d("解析js传递过来参数错误" + e.toString());
			return false;
		}
		MPortalItemForDatabase itemData = this.getMPortalItemForDataBase(item);
		return stickColumn(itemData);
	}

	public boolean stickColumn(MPortalItemForDatabase item) {
		MPortalDatabase portalDataBase = new MPortalDatabase(
				activity.getApplicationContext());
		List<MPortalItemForDatabase> portalList = portalDataBase
				.getPortalItemList(serverID, userID);
		portalList = sortPortalColumn(portalList);

		String currItemID = item.getColumnId();

		for (MPortalItemForDatabase tItem : portalList) {
			if ("-1".equals(tItem.getPrevId())) {
				tItem.setPrevId(item.getColumnId());
				portalDataBase.setPortalItem(tItem);
			} else if (currItemID.equals(tItem.getPrevId())) {
				tItem.setPrevId(item.getPrevId());
				portalDataBase.setPortalItem(tItem);
			}

			if (currItemID.equals(tItem.getColumnId())) {
				item = tItem;
			}
		}
		item.setPrevId("-1");
		return portalDataBase.setPortalItem(item);
	}

	/**
	 * The JSON-to-row conversion sets no prevId. The loop copies the stored prevId for the same
	 * columnId so the update keeps its place, because a null prevId would be read as a head by
	 * sortPortalColumn.
	 */
	public boolean updatePortalColumn(String items) {
		MPortalItem item = null;
		try {
			item = JSONUtil.parseJSONString(items, MPortalItem.class);
		} catch (M1Exception e) {
			CMPLog.d("解析js传递过来参数错误" + e.toString());
			return false;
		}
		MPortalItemForDatabase itemData = this.getMPortalItemForDataBase(item);
		for (MPortalItemForDatabase tItem : getAddedPortalColumnsForDatabase()) {
			if (tItem.getColumnId() != null && tItem.getColumnId().equals(itemData.getColumnId())) {
				itemData.setPrevId(tItem.getPrevId());
			}
		}
		return updatePortalColumn(itemData);
	}

	/**
	 * Stamps the row with this component's scope before writing, so callers need not set serverId
	 * or userId.
	 */
	public boolean updatePortalColumn(MPortalItemForDatabase item) {
		item.setServerId(serverID);
		item.setUserId(userID);
		MPortalDatabase portalDataBase = new MPortalDatabase(
				activity.getApplicationContext());
		return portalDataBase.setPortalItem(item);
	}

	/**
	 * The callback is stored and answered from onActivityResult when request code 203 comes back.
	 */
	public void portalColumnsMgr(IRequestCallBackInterface callback) {
		this.callback = callback;
		Intent intent = new Intent();
		intent.setClass(componentInterfacace.getActivity(),
				SettingPortalActivity.class);
		componentInterfacace.startActivityForResult(this, intent, 203);
	}

	/**
	 * Works only when the hosting activity is a CmpBaseActivity. It posts the parsed item to that
	 * activity's handler with what = 6, then inserts a scoped row through the desktop insert path.
	 * A parse failure or any other activity type does nothing.
	 */
	public void addDesktop(String items) {
		MPortalItem item = null;
		try {
			item = JSONUtil.parseJSONString(items, MPortalItem.class);
		} catch (M1Exception e) {
			CMPLog.d("解析js传递过来参数错误" + e.toString());
			return;
		}
		if (activity instanceof CmpBaseActivity) {
			CmpBaseActivity cmpActivity = (CmpBaseActivity) activity;
			Message message = cmpActivity.cmpBaseHandler.obtainMessage(
					6, item);
			message.sendToTarget();

			MPortalDatabase portalDataBase = new MPortalDatabase(
					activity.getApplicationContext());
			MPortalItemForDatabase portalItem = getMPortalItemForDataBase(item);
			portalItem.setServerId(serverID);
			portalItem.setUserId(userID);
			portalDataBase.insertPortalItemForDesktop(portalItem);
		}
	}

	public boolean savePortalColumn(String items) {
		MPortalItem item = null;
		try {
			item = JSONUtil.parseJSONString(items, MPortalItem.class);
		} catch (M1Exception e) {
			CMPLog.d("解析js传递过来参数错误" + e.toString());
			return false;
		}
		MPortalItemForDatabase portalItem = getMPortalItemForDataBase(item);
		return savePortalColumn(portalItem);
	}

	/**
	 * Appends at the tail: prevId is the columnId of the last row in sorted order, or "-1" when
	 * the list is empty, so the new row becomes the head.
	 */
	public boolean savePortalColumn(MPortalItemForDatabase item) {
		item.setServerId(serverID);
		item.setUserId(userID);

		MPortalDatabase portalDataBase = new MPortalDatabase(
				activity.getApplicationContext());
		List<MPortalItemForDatabase> portalList = portalDataBase
				.getPortalItemList(serverID, userID);
		portalList = sortPortalColumn(portalList);
		if (portalList == null || portalList.size() == 0) {
			item.setPrevId("-1");
		} else {
			String prevId = portalList.get(portalList.size() - 1).getColumnId();
			item.setPrevId(prevId);
		}

		return portalDataBase.setPortalItem(item);
	}

	/**
	 * 判断是否首次加载portal
	 * @return
	 */
	private boolean isFristLoad() {
		SharedPreferences sp = activity.getSharedPreferences("portal_load",
				Context.MODE_PRIVATE);
		// An absent key defaults to true, so every new server, org and user combination starts as
		// a first load.
		return sp.getBoolean(serverID + "_" + userID, true);
	}

	private void setIsFristLoad(boolean isFristLoad) {
		SharedPreferences.Editor sharedata = activity.getSharedPreferences("portal_load",
				Context.MODE_PRIVATE).edit();
		sharedata.putBoolean(serverID + "_" + userID, isFristLoad);
		// commit writes synchronously, so a read that follows immediately sees the cleared flag.
		sharedata.commit();
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Reports success for request code 203 whatever resultCode is, then still delegates to the
		// base class for its return value.
		if (requestCode == 203) {
			if (callback != null) {
				ResponseEntity returnValue = new ResponseEntity();
				returnValue.setState(ResponseEntity.C_iState_Success);
				callback.callback(returnValue);
			}
		}
		return super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Builds a map from prevId to row, where a null or empty prevId counts as "-1", and walks it
	 * from "-1" by columnId. Rows with the same prevId overwrite each other, so only the last one
	 * in input order survives. Rows the walk cannot reach are left out. A null input gives an
	 * empty list.
	 */
	public List<MPortalItemForDatabase> sortPortalColumn(
			List<MPortalItemForDatabase> portalList) {
		List<MPortalItemForDatabase> portalListTemp = new ArrayList<MPortalItemForDatabase>();
		if (portalList != null) {
			Map<String, MPortalItemForDatabase> map = new HashMap<String, MPortalItemForDatabase>();
			for (MPortalItemForDatabase item : portalList) {
				String prevID = item.getPrevId();
				if (prevID == null || "".equals(prevID)) {
					map.put("-1", item);
				} else {
					map.put(prevID, item);
				}
			}
			String key = "-1";
			for (; map.containsKey(key);) {
				MPortalItemForDatabase item = map.get(key);
				portalListTemp.add(item);
				key = item.getColumnId();
			}

		}
		return portalListTemp;
	}
	
	/**
	 * Removes every stored column whose resource type lacks permission, except
	 * "cmp_column_000005", which is never checked. The rows are collected first, then each delete
	 * re-reads the chain and splices around the removed row.
	 */
	public void syncPortalItemForRBAC(){
		RBACControlService controlService = (RBACControlService) M1ApplicationContext.getInstance().getM1Service("rbac");
		List<MPortalItemForDatabase> dataList = this.getAddedPortalColumnsForDatabase();
		List<MPortalItemForDatabase> delDataList = new ArrayList<MPortalItemForDatabase>();
		for(MPortalItemForDatabase dataItem : dataList){
			if(!"cmp_column_000005".equals(dataItem.getColumnId())){
				boolean hasPermiss = controlService.hasPermissionsByIdInAll(dataItem.getResourceType());
				if(!hasPermiss){
					//表明没有权限
					delDataList.add(dataItem);
				}
			}
		}
		for(MPortalItemForDatabase item:delDataList){
			this.deletePortalColumn(item.getColumnId());
		}
	}

	/**
	 * Posts a form request naming the manager, the method and a two-element arguments array to the
	 * business URL, and parses the reply as a list of items. Each item is chained behind the one
	 * before it, starting at "-1", and written through updatePortalColumn, so stored order matches
	 * server order. It returns null when the request or parsing throws M1Exception.
	 */
	private List<MPortalItem> getPortalItemForService() {
		try {
			List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
			formParamList.add(new BasicNameValuePair("managerName",
					"mPortalManager"));
			formParamList.add(new BasicNameValuePair("managerMethod",
					"getInitPortals"));
			Object[] arguments = new Object[2];
			formParamList.add(new BasicNameValuePair("arguments", JSONUtil
					.writeEntityToJSONStringCMP(arguments)));

			M1ApplicationContext app = (M1ApplicationContext) activity
					.getApplication();
			String bizUrl = app.getBizUrl();
			IHttpSessionHandler sessionHandler = app
					.getHttpSessionHandler();
			HttpRequestExecutor httpRequestExecutor = new HttpRequestExecutor(
					bizUrl, sessionHandler);
			String result = httpRequestExecutor.execute(formParamList,
					new StringHttpResponseHandler());
			List<MPortalItem> list = JSONUtil.parseJSONString(result,
					new TypeReference<List<MPortalItem>>() {
					});
			if (list != null) {
				String prevId = "-1";
				for (int i = 0, size = list.size(); i < size; i++) {
					MPortalItem item = list.get(i);
					MPortalItemForDatabase itemData = getMPortalItemForDataBase(item);
					itemData.setPrevId(prevId);
					prevId = itemData.getColumnId();
					this.updatePortalColumn(itemData);
				}
			}
			return list;
		} catch (M1Exception e) {
			CMPLog.d(e.toString());
		}
		return null;
	}

	/**
	 * Copies the fields one for one. prevId, serverId and userId are left unset, so callers must
	 * set them before writing.
	 */
	private MPortalItemForDatabase getMPortalItemForDataBase(MPortalItem item) {
		MPortalItemForDatabase itemData = new MPortalItemForDatabase();
		itemData.setLoadDataFun(item.getLoadDataFun());
		itemData.setPageSize(item.getPageSize());
		itemData.setResourceType(item.getResourceType());
		itemData.setServiceType(item.getServiceType());
		itemData.setVersion(item.getVersion());
		itemData.setViewMoreAddr(item.getViewMoreAddr());
		itemData.setShowType(item.getShowType());
		itemData.setColumnId(item.getColumnID());
		itemData.setTitle(item.getTitle());
		itemData.setTemplatePackage(item.getTplPackage());
		itemData.setServiceUrl(item.getServiceURL());
		itemData.setServicesParams(item.getServiceParams());
		itemData.setRefResLink(item.getRefResLinks());
		itemData.setViewMoreType(item.getViewMoreType());
		itemData.setViewMoreParams(item.getViewMoreParams());

		itemData.setTplContainerPath(item.getTplContainerPath());
		itemData.setTplContentPath(item.getTplContentPath());
		itemData.setBaseDir(item.getBaseDir());

		itemData.setRefreshData(item.getRefreshData());

		return itemData;
	}

	/**
	 * Reverse of getMPortalItemForDataBase. The chain link and scope fields stay in the database
	 * type only.
	 */
	private MPortalItem getMPortalItem(MPortalItemForDatabase item) {
		MPortalItem itemData = new MPortalItem();

		itemData.setColumnID(item.getColumnId());
		itemData.setLoadDataFun(item.getLoadDataFun());
		itemData.setPageSize(item.getPageSize());
		itemData.setRefResLinks(item.getRefResLink());
		itemData.setResourceType(item.getResourceType());
		itemData.setServiceParams(item.getServicesParams());
		itemData.setServiceType(item.getServiceType());
		itemData.setServiceURL(item.getServiceUrl());
		itemData.setShowType(item.getShowType());
		itemData.setTitle(item.getTitle());
		itemData.setTplPackage(item.getTemplatePackage());
		itemData.setVersion(item.getVersion());
		itemData.setViewMoreAddr(item.getViewMoreAddr());
		itemData.setViewMoreType(item.getViewMoreType());
		itemData.setViewMoreParams(item.getViewMoreParams());

		itemData.setTplContainerPath(item.getTplContainerPath());
		itemData.setTplContentPath(item.getTplContentPath());
		itemData.setBaseDir(item.getBaseDir());

		itemData.setRefreshData(item.getRefreshData());

		return itemData;
	}
}
