/*
 * Helpers for the archive list: they format file sizes and dates, choose list icons, and route
 * item clicks. clickFrontView dispatches on the "from" value in its map. Folder items (type 1)
 * send a Bundle to the host. Other items either fetch the archive asynchronously through
 * MultiVersionController and ArchiveBiz.getArchiveByID and open it with AttDocManager, or, when
 * from is 6, toggle a check state in the shared assoResult map. clickFrontView stores the activity
 * in a static field for the length of the call and clears it afterwards. itemClick4Asso reads that
 * field, so it only works from inside clickFrontView.
 */
package com.rentedex.saas.android.model.archive.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.widget.CheckBox;

import com.rentedex.apps.m1.archive.vo.MArchive;
import com.rentedex.apps.m1.archive.vo.MArchiveListItem;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.archive.ArchiveBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.base.BaseNotifaMainActivityInterface;
import com.rentedex.saas.android.model.common.assdocument.utils.AssDocumentUtils;
import com.rentedex.saas.android.model.common.attachment.manager.AttDocInterface;
import com.rentedex.saas.android.model.common.attachment.manager.AttDocManager;
import com.rentedex.saas.android.model.common.utils.TransitionDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 归档相关的通用方法类
 */

public class ArchiveUtils {
	
	/**
	 * Set only while clickFrontView runs; itemClick4Asso reads it to show the no-permission
	 * message, and it is null at every other time.
	 */
	private static BaseActivity baseActivity;
	/**
	 * Archives already associated, keyed by archive ID. The map is reloaded from
	 * AssDocumentUtils.getArchiveMap on each association click, edited in place, and its size is
	 * reported to the host.
	 */
	private static Map<Long, MArchiveListItem> assoResult;
	
	/**
	 * 处理文件大小
	 * bit/KB/MB/GB
	 */
	public static String handleSize( long size) {  
        // Integer division truncates each unit. For example, 1536 gives "1KB" and 5000000 gives
        // 5000000 / 1048576 = 4, so "4MB".
        int GB = 1024 * 1024 * 1024;      //定义GB的计算常量  
        int MB = 1024 * 1024;             //定义MB的计算常量  
        int KB = 1024; 
        String result = "";
        if (size < KB) {  
           result=size + "Bit";  
        } else if (KB <= size && size < MB) { 
           result=(size / KB) + "KB"; 
        } else if (MB <= size && size < GB) {
           result =(size / MB) + "MB"; 
        } else {
           result =(size / GB) + "GB";
        }
        return result;
    }
	
	@SuppressLint("SimpleDateFormat")
	public static String convertDate(String strDate, Context context) {
		// Expects text such as "yyyy-MM-dd HH:mm". If parsing fails, the stack trace is printed
		// and a null date is passed on to TransitionDate.getDaysBeforeNow.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = null;
		try {
			date = sdf.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return TransitionDate.getDaysBeforeNow(date, context);
	}
	
	/**
	 * Works like showArchiveFile in save mode. However, the attachment handler is chosen from the
	 * list item rather than from the fetched archive, and the literal "100" is always passed to
	 * showContent.
	 */
	public static void clickItem2Save(final MArchiveListItem listItem,final ActionBarBaseActivity activity) {
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(ArchiveBiz.class, "getArchiveByID", null);
		//点击调用服务器接口，获取归档文件信息
		Object params[] = {listItem.getArchiveID(),activity};
		// The params are ordered as the archive ID, then the activity, for
		// ArchiveBiz.getArchiveByID. The fetched MArchive arrives in sucess.
		activity.execute_asy(methodInfo, params, new BizExecuteListener<MArchive>(activity) {
			@Override
			public void sucess(MArchive result) {
				// Links skip both checks. For other archives, type 0 shows the missing-source
				// message and permission 1 shows the no-permission message, and in both cases the
				// method returns without opening anything.
				if(!result.isLink()){//只有当不是超链接的时候才需要进行判断
					//判断源文是否存在
					if(result.getType() == 0){
						activity.sendNotifacationBroad(activity.getString(R.string.archvie_sorry_sourceDoc_isNotExist));
						return;//源文不存在
					}else if(result.getPermission() == 1){
						activity.sendNotifacationBroad(activity.getString(R.string.archvie_noPermissionsRead));
						return;//没权限
					}
				}
				AttDocInterface attDoc=AttDocManager.getManager(listItem);
				attDoc.showContent(activity, "100", result);
			}
		});
		
	}
	
	/**
	 * Returns a drawable id for the archive type. For types 3 to 10, 18, 20 and -1 it also sets bl
	 * to false. Types 12 to 16, the file-name default, and a null title leave bl at the caller's
	 * value. Type -1 keeps the unknown icon.
	 */
	public static int setArchiveListIcon(int type,MBoolean bl,String title){
		int icon=R.drawable.ic_unkown_48;
		switch (type) {
		case 5:
			icon=R.drawable.ic_plan_48;
			bl.setValue(false);//无需显示
			break;
		case 6:
			icon=R.drawable.ic_metting_48;
			bl.setValue(false);
			break;
		case 4:
		case 20:
			icon=R.drawable.ic_off_doc_48;
			bl.setValue(false);
			break;
		case 3:
			icon=R.drawable.ic_col_48;
			bl.setValue(false);
			break;
		case 9:
			icon=R.drawable.ic_ann_48;
			bl.setValue(false);
			break;
		case 10:
			icon=R.drawable.ic_news_48;
			bl.setValue(false);
			break;
		case 7:
			icon=R.drawable.ic_discuss_48;
			bl.setValue(false);
			break;
		case 8:
			icon=R.drawable.ic_survey_48;
			bl.setValue(false);
			break;
		case 18:
			icon=R.drawable.ic_form_48;
			bl.setValue(false);
			break;
		case 12:
			icon=R.drawable.ic_html_48;
			break;
		case 13:
			icon=R.drawable.ic_doc_48;
			break;
		case 14:
			icon=R.drawable.ic_xls_48;
			break;
		case 16:
			icon=R.drawable.ic_et_48;
			break;
		case 15:
			icon=R.drawable.ic_wps_48;
			break;
		case -1://链接
			bl.setValue(false);
			break;
		default:
			if(title==null){
				return R.drawable.ic_unkown_48;
			}
			// Takes the text after the last dot. With no dot, lastIndexOf returns -1, so the whole
			// title is used. For example, "report.PDF" becomes "pdf" and gets the PDF icon, while
			// "readme" gets the unknown icon.
			String suffix=title.substring(title.lastIndexOf(".")+1).toLowerCase();
			icon=matchAttIcon(suffix);
			break;
		}
		return icon;
	}
	
	/**
	 * 匹配附件图标
	 */
	public static int matchAttIcon(String suffix){
		int icon=R.drawable.ic_unkown_48;
		if(suffix==null){
			return icon;
		}
		// Lowercased here so direct callers can pass any case. Matching is exact, with no
		// trimming, so "JPEG" gets the picture icon but ".jpg" falls through to the unknown icon.
		suffix=suffix.toLowerCase();
		if(suffix.equals("et")){
			icon=R.drawable.ic_et_48;
		}else if(suffix.equals("htm")||suffix.equals("html")){//网页
			icon=R.drawable.ic_htm_48;
		}else if(suffix.equals("mp3")){
			icon=R.drawable.ic_mp3_48;
		}else if(suffix.equals("mp4")){
			icon=R.drawable.ic_mp4_48;
		}else if(suffix.equals("rar")){
			icon=R.drawable.ic_rar_48;
		}else if(suffix.equals("tif")){
			icon=R.drawable.ic_tif_48;
		}else if(suffix.equals("txt")){
			icon=R.drawable.ic_txt_48;
		}else if(suffix.equals("wps")){
			icon=R.drawable.ic_wps_48;
		}else if(suffix.equals("zip")){
			icon=R.drawable.ic_zip_48;
		}else if(suffix.equals("doc")||suffix.equals("docx")){
			icon=R.drawable.ic_doc_48;
		}else if(suffix.equals("et")){//金山office
			icon=R.drawable.ic_et_48;
		}else if(suffix.equals("pdf")){
			icon=R.drawable.ic_pdf_48;
		}else if(suffix.equals("ppt")||suffix.equals("pptx")){
			icon=R.drawable.ic_ppt_48;
		}else if(suffix.equals("amr")){//音频
			icon=R.drawable.ic_video_48;
		}else if(suffix.equals("vsd")||suffix.equals("vsdx")){
			icon=R.drawable.ic_vsd_48;
		}else if(suffix.equals("wps")){
			icon=R.drawable.ic_wps_48;
		}else if(suffix.equals("xls")||suffix.equals("xlsx")){
			icon=R.drawable.ic_xls_48;
		}else if(suffix.equals("jpg")||suffix.equals("png")||suffix.equals("bmp")||suffix.equals("gif")||suffix.equals("jpeg")){
			icon=R.drawable.ic_picture_48;
		}
		return icon;
	}
	
	/**
	 * Calls showArchiveFile with isSaveFile set to true, so "100" rather than the archive ID is
	 * passed to showContent.
	 */
	public static void saveArchiveFile(MArchiveListItem listItem,BaseActivity baseActivity){
		showArchiveFile(listItem,true,baseActivity);
	}
	
	/**
	 * 处理列表项点击的事件，按来源分发
	 */
	public static void clickFrontView(MArchiveListItem archiveListItem, Map<String, Object> map, BaseActivity baseActivity) {
		ArchiveUtils.baseActivity = baseActivity;
		// The map must hold "from" as an Integer, because unboxing a missing value throws.
		// "checkState" and "checkMap" are only read when from is 6. Any value other than 5 to 8
		// does nothing.
		int from = (Integer) map.get("from");
		BaseNotifaMainActivityInterface notification = (BaseNotifaMainActivityInterface) map.get("notif");
		Map<Long, Boolean> checkState = (Map<Long, Boolean>) map.get("checkState");
		Map<Long, CheckBox> checkMap = (Map<Long, CheckBox>) map.get("checkMap");
		switch (from) {
		case 5:
		case 7:
		case 8:{
			itemClickEvent(archiveListItem,notification,from,baseActivity);
		}break;
		case 6:{//关联归档时的进入
			// Folders still open in association mode. Only other items toggle their association
			// check.
			if(archiveListItem.getType() == 1){
				itemClickEvent(archiveListItem,notification,from,baseActivity);
			}else{
				assoResult = AssDocumentUtils.getArchiveMap(baseActivity);//获取已经关联的归档
				itemClick4Asso(checkState,archiveListItem,notification,checkMap);
			}
		}break;
		}
		// Cleared after dispatch. The asynchronous callback in showArchiveFile gets the activity
		// as a final parameter, so it does not read this field.
		ArchiveUtils.baseActivity = null;
	}

	/**
	 * 处理列表点击事件
	 */
	private static void itemClickEvent(MArchiveListItem listItem,BaseNotifaMainActivityInterface notifaInterface, int from, BaseActivity baseActivity) {
		// For type 1, a Bundle with id, name, projectTypeId and from goes to the host, or is
		// skipped if the interface is null. Every other type opens the file.
		if(listItem.getType() == 1){
			if(notifaInterface != null){
				Bundle bundle = new Bundle();
				bundle.putLong("id", listItem.getArchiveID());
				bundle.putString("name", listItem.getTitle());
				bundle.putString("projectTypeId", listItem.getProjectTypeId());
				bundle.putInt("from", from);
				notifaInterface.notifaMainActivity(bundle);
			}
		}else{//如果是文档的话
			//处理文件点击事件
			showArchiveFile(listItem,false,baseActivity);
		}
	}
	
	/**
	 * 列表关联归档时的勾选点击事件
	 */
	private static void itemClick4Asso(Map<Long, Boolean> checkState,MArchiveListItem templateItem,BaseNotifaMainActivityInterface notification, Map<Long, CheckBox> checkMap) {
		// checkState must have an entry for this ID, because its Boolean is unboxed. checkMap must
		// supply the matching CheckBox.
		long id = templateItem.getArchiveID();
		CheckBox check = checkMap.get(id);
		//检查是否有权限
		if ( templateItem.getPermission() != 1) {
			// Toggles the item. A checked item becomes unchecked and is removed from assoResult,
			// and an unchecked one becomes checked and is added.
			if (checkState.get(id)) {
				checkState.put(id, false);
				check.setChecked(false);
				if (assoResult.containsKey(id)) {
					assoResult.remove(id);
				}
			} else {
				checkState.put(id, true);
				check.setChecked(true);
				assoResult.put(id, templateItem);
			}
		}else{
			baseActivity.sendNotifacationBroad(baseActivity.getString(R.string.archvie_noPermissionsRead));
		}
		// The host receives the current association count on every path, including a denied
		// toggle.
		notification.notifaMainActivity(assoResult.size());
	}	
	
	/**
	 * 处理文件点击时的事件
	 */
	private static void showArchiveFile(MArchiveListItem listItem,final boolean isSaveFile, final BaseActivity baseActivity) {
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(ArchiveBiz.class, "getArchiveByID", null);
		//点击调用服务器接口，获取归档文件信息
		Object params[] = {listItem.getArchiveID(),baseActivity};
		baseActivity.execute_asy(methodInfo, params, new BizExecuteListener<MArchive>(baseActivity) {
			@Override
			public void sucess(MArchive result) {
				if(!result.isLink()){//只有当不是超链接的时候才需要进行判断
					//判断源文是否存在
					if(result.getType() == 0){
						baseActivity.sendNotifacationBroad(baseActivity.getString(R.string.archvie_sorry_sourceDoc_isNotExist));
						return;//源文不存在
					}else if(result.getPermission() == 1){
						baseActivity.sendNotifacationBroad(baseActivity.getString(R.string.archvie_noPermissionsRead));
						return;//没权限
					}
				}
				// Chooses the attachment handler from the fetched archive, unlike clickItem2Save,
				// which uses the list item.
				AttDocInterface attDoc=AttDocManager.getManager(result);
				// In save mode the literal "100" is passed. In view mode the archive ID is passed
				// as a string, for example 42 becomes "42".
				if(isSaveFile){
					attDoc.showContent(baseActivity, "100", result);
				}else{
					attDoc.showContent(baseActivity, result.getArchiveID()+"", result);
				}
			}
		});
	}

}
