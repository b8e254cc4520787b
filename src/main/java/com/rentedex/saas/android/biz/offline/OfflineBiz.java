/*
 * Lists the files in an offline-attachment folder as attachment entities, filters such a list by
 * name, and deletes chosen entries from the attachment database. Only deletion touches the
 * database, which it opens and closes itself.
 */
package com.rentedex.saas.android.biz.offline;

import android.app.Activity;

import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.saas.android.model.common.attachment.third.AttEntity;
import com.rentedex.saas.android.model.common.attachment.third.db.AttThridDB;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *显示离线附件列表(不仅仅用于显示，也用于判断）
 */
public class OfflineBiz  {
	
	/**
	 * 显示所有的离线附件
	 * @param filePath 路径
	 * @param baseActivity
	 * @return
	 * @throws M1Exception
	 */
	public List<AttEntity> getOfflineList(String filePath ,Activity baseActivity) throws M1Exception {
		List<AttEntity> outList = new ArrayList<AttEntity>();
		File dir = new File(filePath);
		File files[] = dir.listFiles();
		// 把离线附件的名字放进list中
		if (null != files) {
			for (int i = 0; i < files.length; i++) {
				AttEntity attentity = new AttEntity();
				String fileName = files[i].getName();
				attentity.setName(fileName);
				attentity.setPath(files[i].getPath());
				attentity.setId(files[i].lastModified());
				attentity.setSize(files[i].length());
				// The type is the text after the last dot, so "report.pdf" gives "pdf". With no
				// dot, lastIndexOf returns -1, so the whole name is kept.
				attentity.setAttType(fileName.substring(fileName.lastIndexOf(".") + 1));
				outList.add(attentity);
			}
		}
		
		return outList;
	}
	
	/**
	 *  删除离线附件列表中的数据信息
	 * @param attThridDB 数据库
	 * @param atts 要删除的附件
	 * @param userId 用户id
	 * @param baseActivity
	 * @return
	 */
	public int deleteOfflineList(AttThridDB attThridDB, List<AttEntity> atts,String userId, Activity baseActivity){
		// 执行删除数据库能删除的数据
		if (null == attThridDB) {
			attThridDB = new AttThridDB(baseActivity);
		}
		attThridDB.open();
		try {
			return attThridDB.deleteAttList(atts,userId);
		} finally {
			// The database is closed even when the caller passed it in, so a shared helper must be
			// opened again before later use.
			attThridDB.close();
		}
	}
	
	/**
	 *  搜索需要的list列表
	 * @param attThridDBList 附件列表
	 * @param key 搜索的key
	 * @param baseActivity
	 * @throws M1Exception 
	 */
	public List<AttEntity> getSearchList(List<AttEntity> attThridDBList,String key,Activity baseActivity) throws M1Exception{
		List<AttEntity> attentityList = new ArrayList<AttEntity>();
		for (AttEntity attentity : attThridDBList) {
			// Matching is a case-sensitive substring test, and an empty key keeps every entry.
			if (attentity.getName().contains(key)) {
				attentityList.add(attentity);
			}
		}
		return attentityList;
	}
}
