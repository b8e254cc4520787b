/*
 * Refills a form with cached signatures. onFormContent clears the static cache whenever the
 * calling activity differs from the one seen on the previous call. If entries remain, it rebuilds
 * each signature's picture data from its field value and sends each list to the form with the
 * show-signature command. hasLoadCache records whether this call used the cache.
 */
package com.rentedex.saas.android.model.common.form.excontrols.controls;

import android.app.Activity;
import android.content.Intent;

import com.rentedex.apps.m1.common.vo.signature.MJINGESignature;
import com.rentedex.cmp.utils.log.CMPLog;
import com.rentedex.saas.android.model.common.form.entity.JsonEntity;
import com.rentedex.saas.android.model.common.form.excontrols.lang.Controlsable;
import com.rentedex.saas.android.model.common.form.excontrols.lang.ExtendedControlsable;
import com.rentedex.saas.android.model.signa.entity.SignatureData;
import com.rentedex.saas.android.model.signa.utile.SignatureUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class InitSingnatureContorl extends ExtendedControlsable {
	private static Controlsable instance ; 
	
	public static boolean hasLoadCache = false ; //是否加载了缓存签章
	/**
	 * Public and static, so it outlives the singleton and can be filled and read outside this
	 * class; each key's list is sent as one message.
	 */
	public static Map<String,List<MJINGESignature>> signatureList = new HashMap<String, List<MJINGESignature>>() ; //缓存的签章数据
	
	/**
	 * Compared by reference; it starts as null, so the first call on a fresh instance clears the
	 * cache.
	 */
	private Activity operActivity = null ; //上次操作的Activity，当和本次不一致的时候清除缓存
	
	public static synchronized Controlsable getInstance(){
		if(instance==null){
			instance = new InitSingnatureContorl();
		}
		 return instance ; 
	}
	/**
	 * Dropping the singleton makes the next getInstance build a new one with no remembered
	 * activity; the static cache and flag stay as they are.
	 */
	public static void clearInstance(){
		if(instance!=null){
			instance = null ; 
		}
	}
	
	
	@Override
	public void onFormContent(Object o) {
		hasLoadCache = false ; //重新赋值，在取签章数据时，判断一下是否有缓存数据
		Activity tempOperActivity = getActivity() ; //当前操作的ACTIVITY
		if(operActivity!=tempOperActivity && signatureList!=null){//不是当前的ACTIVITY，清除签章缓存数据
			signatureList.clear();
			CMPLog.v("\u5220\u9664\u4e86\u7f13\u5b58\u7684\u7b7e\u7ae0\u6570\u636e");
		}
		operActivity = tempOperActivity ; //赋值，用于下次和当前的操作Activity比较
		if(signatureList!=null && signatureList.size()>0){//有签章的缓存数据，直接回填
			CMPLog.v("\u52a0\u8f7d\u7f13\u5b58\u7684\u7b7e\u7ae0\u6570\u636e");
			hasLoadCache = true ;
			Set<Entry<String, List<MJINGESignature>>> sets = signatureList.entrySet();
			Iterator<Entry<String, List<MJINGESignature>>>iterators = sets.iterator() ;
			while(iterators.hasNext()){
				Entry<String, List<MJINGESignature>> entry = iterators.next() ;
				List<MJINGESignature> list =entry.getValue() ; 
				if(list!=null){
					// An IOException skips the send for this key only; signatures earlier in the
					// same list keep their new picture data, and later keys are still sent.
					try {
						for(MJINGESignature sing : list){
							SignatureData date = SignatureUtils.getPicInfoForDocument(sing.getFieldValue());
							sing.setPicData(date.getPicData());
						}
						JsonEntity<List<MJINGESignature>>	json = new JsonEntity<List<MJINGESignature>>();
						json.setCommand(JsonEntity.C_iFormCommand_ShowSingnature);
						json.setValue(list);
						transformEntityToFormstring(json);
					} catch (IOException e) {
						CMPLog.v("Failed to rebuild cached signature picture data for " + entry.getKey() + ": " + e.getMessage());
					}
				}
			}
		}
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

}
