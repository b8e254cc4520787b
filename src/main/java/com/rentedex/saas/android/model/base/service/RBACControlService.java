/*
 * Holds the user's privilege resource list, stored as JSON under key "data" in the private
 * "M1_Privilege" preferences and cached in memory after first use. hasPermissionsById looks for a
 * top-level match and hasPermissionsByIdInAll also searches child resources. Both load the cache
 * lazily through getPrivilegeResourceMList and answer false when nothing is stored.
 * setPrivilegeResourceMList replaces the cache and rewrites the stored JSON, so later checks see
 * the new list without reading preferences again.
 */
package com.rentedex.saas.android.model.base.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.SparseArray;
import android.widget.Toast;

import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.privilege.vo.MPrivilegeResource;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.notification.broad.NotifacationBroadReciever;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class RBACControlService {

	private static RBACControlService rbacControlService;
	
	public static RBACControlService getInstance(Context context){
		if(rbacControlService==null){
			rbacControlService=new RBACControlService(context);
		}
		return rbacControlService;
	}
	
	private Context context;
	
	//缓存在内存中 提高速度
	private MList<MPrivilegeResource> mList;
	
	public RBACControlService(Context context) {
		this.context = context;
	}
	
	/**
	 * 解析资源文件
	 */
	public MList<MPrivilegeResource> getPrivilegeResourceMList(){
		// Once a list is cached it is returned as is; the field is set only on a successful parse
		// here and in setPrivilegeResourceMList.
		if(mList!=null){
			return mList;
		}
		SharedPreferences sharedPreferences=context.getSharedPreferences("M1_Privilege", Context.MODE_PRIVATE);
		String json=sharedPreferences.getString("data", "");
		// An empty preference returns null without caching anything, so each later call reads
		// preferences again.
		if(json ==null || "".equals(json)){
			return null;
		}
		try {
			MList<MPrivilegeResource> mList=JSONUtil.parseJSONString(json, new TypeReference<MList<MPrivilegeResource>>(){});
			this.mList=mList;
		} catch (M1Exception e) {
			LogM.e("error", "加载RBAC资源文件出错" );
			Intent intent = new Intent();
    		intent.setAction("com.rentedex.mobile.notifacation");
    		intent.putExtra(NotifacationBroadReciever.C_sNotifacationBroad_Content, "加载RBAC资源文件出错");
    		context.sendBroadcast(intent);
    		Toast.makeText(context, "加载RBAC资源文件出错！！！",Toast.LENGTH_LONG).show();
		}
		// This returns the field, not the local declared in the try block, so a failed parse
		// yields null after the message is logged, broadcast and toasted.
		return mList;
	}
	
	
	/**
	 * 判断是否有权限查看这个模块
	 * @param id
	 * @return
	 */
	public boolean hasPermissionsById(long id){
		//缓存一份表	
		if(mList==null){
			getPrivilegeResourceMList();
		}
		
		if(mList==null){
			return false;
		}
		
		boolean result=false;
		
		// Only top-level entries are checked, so a permission granted only on a child resource is
		// not found here.
		for(MPrivilegeResource resource:mList.getValue()){
			if(resource.getResourceType()==id && resource.isHasPermissions()){
				result=true;
				break;
			}
		}
		
		return result;
	}

	
	/**
	 * 查询资源类型树中是否有 该权限
	 * @param id
	 * @return
	 */
	public boolean hasPermissionsByIdInAll(int id){
		if(mList==null){
			getPrivilegeResourceMList();
		}
		
		if(mList==null){
			return false;
		}
		
		return hasPermission(mList.getValue(), id);
	}
	
	
	/**
	 * Depth-first search: each entry is tested and then its children, before the next sibling,
	 * stopping at the first match. A null child list ends that branch.
	 */
	private boolean hasPermission(List<MPrivilegeResource> pList,int id){
		if(pList==null)
			return false;
		for(MPrivilegeResource r:pList){
			if(r.getResourceType()==id && r.isHasPermissions()){
				return true;
			}
			List<MPrivilegeResource> cList=r.getChildMPrivilegeResource();
			boolean result=hasPermission(cList,id);
			if(result==true){
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * 设置权限层级
	 * @param mList
	 */
	public void setPrivilegeResourceMList(MList<MPrivilegeResource> mList) {
		//对权限数组进行 排重操作 
		
		if(mList.getValue()!=null){
			// Keyed by resource type, so a later item with the same type overwrites an earlier
			// one, and the rebuilt list comes out in ascending type order: types [12, 3, 12]
			// become [3, 12], holding the second 12.
			SparseArray<MPrivilegeResource> sparseArray=new SparseArray<MPrivilegeResource>();
			
			for(MPrivilegeResource item:mList.getValue()){
				sparseArray.put(item.getResourceType(), item);
			}
			List<MPrivilegeResource> prList=new ArrayList<MPrivilegeResource>();
			for(int i=0,nsize=sparseArray.size();i<nsize;i++){
				MPrivilegeResource item=sparseArray.valueAt(i);
				prList.add(item);
			}
			mList.setValue(prList);
		}
		
		// The cache is replaced before saving, so it holds the new list even if serialising fails,
		// while preferences keep the old JSON.
		this.mList=mList;
		SharedPreferences sharedPreferences=context.getSharedPreferences("M1_Privilege", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sharedPreferences.edit();
		try {
				editor.putString("data",JSONUtil.writeEntityToJSONString(mList));
		} catch (Exception e) {
			Toast.makeText(context, "保存RBAC资源文件出错！！！"+e.toString(),Toast.LENGTH_LONG).show();
			LogM.e("error", "保存RBAC资源文件出错" );
			Intent intent = new Intent();
    		intent.setAction("com.rentedex.mobile.notifacation");
    		intent.putExtra(NotifacationBroadReciever.C_sNotifacationBroad_Content, "保存RBAC资源文件出错");
    		context.sendBroadcast(intent);
			return;
		}
		// commit writes synchronously and runs only when serialisation succeeded.
		editor.commit();
	}

}
