/*
 * Opens an attachment named by a form field for viewing. A non-empty localPath is shown directly
 * as a path string; otherwise an MAttachment is built from the field's file ID, name, dates and
 * verify code. AttDocManager supplies a handler for whichever object was built, and its
 * showContent displays it. Nothing is returned to the form, so onActivityResult is empty.
 */
package com.rentedex.saas.android.model.common.form.excontrols.controls;

import android.content.Intent;

import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.saas.android.model.common.attachment.manager.AttDocInterface;
import com.rentedex.saas.android.model.common.attachment.manager.AttDocManager;
import com.rentedex.saas.android.model.common.form.excontrols.lang.Controlsable;
import com.rentedex.saas.android.model.common.form.excontrols.lang.ExtendedControlsable;
import com.rentedex.saas.android.model.common.utils.TransitionDate;

import java.util.LinkedHashMap;

public class ShowAttPicControl extends ExtendedControlsable {
    private static Controlsable instance = null;

    public static synchronized Controlsable getInstance() {
        if (ShowAttPicControl.instance == null) {
            ShowAttPicControl.instance = new ShowAttPicControl();
        }

        return ShowAttPicControl.instance;
    }

    @Override
    public void onFormContent(Object content) {
        // Null content does nothing.
        if(content != null){
        
            Object attObject = null;
            
            LinkedHashMap<String, Object> map = (LinkedHashMap<String, Object>)content;
            
            Object localPath = map.get("localPath");
            // An empty-string path counts as absent and falls through to building the server
            // attachment.
            if(localPath != null && !"".equals(localPath)){
                attObject = localPath.toString();
            }
            else{                               
                //整理附件对象
                attObject = new MAttachment();
                ((MAttachment)attObject).setAttID(Long.valueOf(map.get("fileID").toString()));
                ((MAttachment)attObject).setName(map.get("fileName").toString());
                ((MAttachment)attObject).setSuffix(getSuffix(map.get("fileName").toString()));
                ((MAttachment)attObject).setCreateDate(TransitionDate.StrToDate(map.get("createDate").toString(), "yyyy-MM-dd"));
                ((MAttachment)attObject).setModifyTime(TransitionDate.StrToDate(map.get("modifyDate").toString(), "yyyy-MM-dd"));
                ((MAttachment)attObject).setVerifyCode(map.get("verifyCode").toString());
                ((MAttachment)attObject).setCategory(-10028);
                
            }
            
            //查看附件
            AttDocInterface attdoc = AttDocManager.getManager(attObject); 
            
            // The object given to getManager and showContent is either a String path or an
            // MAttachment.
            attdoc.showContent(getActivity(), "-1",attObject);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    
    /**
     * Returns the text after the last dot in upper case, e.g. "photo.v2.jpg" gives "JPG"; a name
     * with no dot is returned whole in upper case, because lastIndexOf gives -1 and the substring
     * starts at 0.
     */
    private String getSuffix(String name){
        
        return name.substring(name.lastIndexOf(".") + 1).toUpperCase();
    }
}
