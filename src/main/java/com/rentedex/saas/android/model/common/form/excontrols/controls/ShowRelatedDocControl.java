/*
 * Opens an associated document named by a form field. onFormContent builds an MAssociateDocument
 * from the field map, then picks a source value from the content and model types and chooses a
 * base object ID. It passes all of these to the manager's showContent. Nothing comes back to the
 * form.
 */
package com.rentedex.saas.android.model.common.form.excontrols.controls;

import android.content.Intent;

import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.saas.android.model.common.attachment.manager.AttDocInterface;
import com.rentedex.saas.android.model.common.attachment.manager.AttDocManager;
import com.rentedex.saas.android.model.common.form.excontrols.lang.Controlsable;
import com.rentedex.saas.android.model.common.form.excontrols.lang.ExtendedControlsable;
import com.rentedex.saas.android.model.common.utils.TransitionDate;

import java.util.LinkedHashMap;

public class ShowRelatedDocControl extends ExtendedControlsable {
    private static Controlsable instance = null;

    public static synchronized Controlsable getInstance() {
        if (ShowRelatedDocControl.instance == null) {
            ShowRelatedDocControl.instance = new ShowRelatedDocControl();
        }

        return ShowRelatedDocControl.instance;
    }

    @Override
    public void onFormContent(Object content) {
        
        LinkedHashMap<String, Object> map = (LinkedHashMap<String, Object>)content;
        
        int moduleType = Integer.valueOf(map.get("moduleType").toString());
        
        //整理附件对象
        MAssociateDocument doc = new MAssociateDocument();   
        doc.setDocID(Long.valueOf(map.get("archiveID").toString()));
        // The source ID counts as invalid when it is the string "null", 0 or -1, and affairID is
        // used in its place; e.g. sourceID -1 with affairID 500 sets 500.
        if(map.get("sourceID").equals("null") || Long.valueOf(map.get("sourceID").toString()) == 0 || Long.valueOf(map.get("sourceID").toString()) == -1){
        doc.setSourceID(Long.valueOf(map.get("affairID").toString()));//sourceID 无效时使用 affairID
        }
        else{
        doc.setSourceID(Long.valueOf(map.get("sourceID").toString()));
        }
        doc.setModuleType(moduleType);
        doc.setType(Integer.valueOf(map.get("type").toString()));
        // An empty createDate is left unset.
        if(!"".equals(map.get("createDate").toString()))
        doc.setCreateDate(TransitionDate.StrToDate(map.get("createDate").toString(), "yyyy-MM-dd"));
        String size = "";
        // An empty size is read as 0.
        if("".equals(map.get("size").toString())){
        	size = "0";
        }
        else{
        	size = map.get("size").toString();
        }
        doc.setSize(Integer.valueOf(size));
        // The modify date is parsed with hours and minutes, unlike createDate.
        doc.setModifyTime(TransitionDate.StrToDate((String)map.get("modifyDate"), "yyyy-MM-dd HH:mm"));
        doc.setName(map.get("name").toString());
        // The document's reference is set to the content type from javaScript.
        doc.setReference(javaScript.getContentType());
        Object obj = map.get("verifyCode");
        if(obj != null)
            doc.setVerifyCode(obj.toString());
        else
            doc.setVerifyCode("");
        
        // Starts at 6, becomes 10 for content type 1 and 9 for content type 5.
        int from = 6;
        long contentType = javaScript.getContentType();
        if (contentType == 1)
            from = 10;
        if (contentType == 5)
            from = 9;
        
        //查看附件
        AttDocInterface attdoc = AttDocManager.getManager(doc);
        

        int type = javaScript.getModelType();
        // Any model type other than 0, 1 and 4 replaces the value; e.g. content type 1 with model
        // type 4 keeps 10, while model type 7 gives 7.
        if (type != 0 && type != 1 && type != 4) {
            from = type;
        }
        else if (type == 13) {
            from = type;
        }
        
        String baseObjectID = javaScript.getCurrentModelID()+"";
        // The current model ID is used unless it is 0 and the map has a baseObjectID key.
        if(javaScript.getCurrentModelID() == 0 && map.containsKey("baseObjectID")){
            baseObjectID = map.get("baseObjectID").toString();
        }
        
        attdoc.showContent(getActivity(), baseObjectID, doc,from);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
