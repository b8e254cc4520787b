/*
 * Lets the user add attachments, pictures or associated documents to a form field and writes the
 * updated list back under the upload command. onFormContent parses the field into uplaodEntity,
 * maps its type to an UpLoadForFrom mode and seeds the dialog with the already associated
 * documents. It also registers two completion listeners that edit uplaodEntity and resend it.
 * Activity results are forwarded to the current UpLoadForFrom, so onFormContent must have run
 * before they are handled.
 */
package com.rentedex.saas.android.model.common.form.excontrols.controls;

import android.content.Intent;

import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.model.common.form.entity.JsonEntity;
import com.rentedex.saas.android.model.common.form.entity.UpLoadAttEntity;
import com.rentedex.saas.android.model.common.form.entity.UpLoadAttValue;
import com.rentedex.saas.android.model.common.form.excontrols.lang.Controlsable;
import com.rentedex.saas.android.model.common.form.excontrols.lang.ExtendedControlsable;
import com.rentedex.saas.android.model.common.updownload.upload.UpLoadForFrom;

import java.util.ArrayList;
import java.util.List;

/**
 * @function 表单控件---关联文档和附件
 * 
 */
public class UpLoadAttControl extends ExtendedControlsable {

    private static Controlsable instance = null;

    /**
     * Latest upload dialog, kept so onActivityResult can forward results to it.
     */
    private UpLoadForFrom uploadFrom = null;
    /**
     * Field state shared by onFormContent and both listeners; each listener edits and resends this
     * object.
     */
    private UpLoadAttEntity uplaodEntity = null;

    public static synchronized Controlsable getInstance() {
        if (instance == null) {
            instance = new UpLoadAttControl();
        }
        return instance;
    }

    @Override
    public void onFormContent(Object content) {
        try {
            String temp = JSONUtil.writeEntityToJSONString(content);
            uplaodEntity = JSONUtil.parseJSONString(temp, UpLoadAttEntity.class);
            // Entity type 1 maps to mode 2, 2 to mode 3 and 3 to mode 4; any other type keeps the
            // default mode 2.
            int type = 2;
            List<MAssociateDocument> associateDocumentList = new ArrayList<MAssociateDocument>();
            // 附件上传类型  1：附件  2：图片  3：所有
            if (uplaodEntity.getType() == 1) {// 附件
                type = 2;
            } else if (uplaodEntity.getType() == 2) {// 图片
                type = 3;
                // A picture field that already holds a value refuses a second one before any
                // dialog opens.
                if (uplaodEntity.getValue() != null && uplaodEntity.getValue().size() > 0) {
                    getActivity().sendNotifacationBroad("最多只能上传一张图片！");
                    return;
                }
            } else if (uplaodEntity.getType() == 3) {// 所有
                type = 4;
                if (uplaodEntity != null) {
                    List<UpLoadAttValue> valueList = uplaodEntity.getValue();
                    if (valueList != null) {
                        for (UpLoadAttValue item : valueList) {
                            String modleType = item.getMimeType();
                            // Existing "km" entries become associated documents with moduleType 3
                            // keyed by docID, and "collaboration" entries get moduleType 1 keyed
                            // by sourceID. Other mime types are not pre-selected, and attID must
                            // be numeric for Long.valueOf.
                            if ("km".equals(modleType)) {
                                MAssociateDocument assItem = new MAssociateDocument();
                                assItem.setModuleType(3);
                                assItem.setDocID(Long.valueOf(item.getAttID()));
                                associateDocumentList.add(assItem);
                            } else if ("collaboration".equals(modleType)) {
                                MAssociateDocument assItem = new MAssociateDocument();
                                assItem.setModuleType(1);
                                assItem.setSourceID(Long.valueOf(item.getAttID()));
                                associateDocumentList.add(assItem);
                            }
                        }
                    }
                }
            }
            uploadFrom = new UpLoadForFrom(getActivity(), type);
            uploadFrom.setAssociateDocumentList(associateDocumentList);
            uploadFrom.setUploadListener(new UpLoadForFrom.IUpLoadCompaltListener() {
                @Override
                public void compaltUplodAtt(UpLoadAttValue attItem) {
                    // Each finished upload is appended to the current list and the whole entity is
                    // resent, so the form always gets the full list.
                    List<UpLoadAttValue> fromAttList = uplaodEntity.getValue();
                    if (fromAttList == null) {
                        fromAttList = new ArrayList<UpLoadAttValue>();
                    }
                    fromAttList.add(attItem);
                    uplaodEntity.setValue(fromAttList);
                    setFormContent(uplaodEntity);
                }
            });
            uploadFrom.setAddAssCompaltListener(new UpLoadForFrom.IAddAssCompaltListener() {
                @Override
                public void compaltAssDoc(List<UpLoadAttValue> listAssDoc) {
                    List<UpLoadAttValue> fromAttList = uplaodEntity.getValue();
                    if (fromAttList == null) {
                        fromAttList = new ArrayList<UpLoadAttValue>();
                    }
                    // The new list is the returned selection in its order, reusing the existing
                    // entry when attIDs match (the last match wins), followed by every existing
                    // entry that is not "km" or "collaboration". For existing [a file, k1 km] and
                    // selection [k1, c2] the result is [existing k1, c2, a]. Associated documents
                    // left out of the selection are dropped.
                    List<UpLoadAttValue> tFromAttList = new ArrayList<UpLoadAttValue>(); 
                    for(UpLoadAttValue item : listAssDoc){
                    	boolean isContain=false;
                    	UpLoadAttValue isConditionItem=null;
                    	for(UpLoadAttValue tItem : fromAttList){
                    		if(tItem.getAttID().equals(item.getAttID())){
                    			isContain=true;
                    			isConditionItem=tItem;
                    		}
                    	}
                    	if(isContain){
                    		tFromAttList.add(isConditionItem);
                    	}else{
                    		tFromAttList.add(item);
                    	}
                    }
                    for(UpLoadAttValue tItem : fromAttList){
                    	String modleType = tItem.getMimeType();
                        if ("km".equals(modleType)) {
                        }else if ("collaboration".equals(modleType)) {
                        }else{
                        	tFromAttList.add(tItem);
                        }
                    }

                    uplaodEntity.setValue(tFromAttList);
                    setFormContent(uplaodEntity);
                }
            });
            uploadFrom.show();
        } catch (M1Exception e) {
            getActivity().sendNotifacationBroad("解析表单数据出错");
        }

    }

    private void setFormContent(UpLoadAttEntity uplaodEntity) {
        JsonEntity<UpLoadAttEntity> json = new JsonEntity<UpLoadAttEntity>();
        json.setCommand(JsonEntity.C_iFormCommand_UpLoadAtt);
        json.setValue(uplaodEntity);

        transformEntityToFormstring(json);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before any onFormContent call are ignored.
        if (uploadFrom != null) {
            uploadFrom.getOnViewResultListener().OnViewResult(requestCode, resultCode, data);
        }
    }
}
