/*
 * Lets a form field capture a location photo, upload it, save it as an attendance entry with its
 * geo point, and hand the result back to the form. onFormContent keeps the field's attachment list
 * in uplaodEntity and opens LBSPhotoActivity. onActivityResult then reads the captured photo and
 * uploads its file while a progress dialog is shown. It parses the upload reply into attachment
 * parameters and saves the location through LBSRequestToView. On success it appends a new
 * attachment item to the stored list and sends the whole list back through
 * transformEntityToFormstring, while failures are reported through sendNotifacationBroad.
 */
package com.rentedex.saas.android.model.common.form.excontrols.controls;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.rentedex.apps.m1.common.parameters.attachment.MAttachmentParameter;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.m1.base.connection.listener.IUpLoadListener;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.attachment.AttachmentUpLoadItem;
import com.rentedex.saas.android.model.common.form.entity.AppendTextEntity;
import com.rentedex.saas.android.model.common.form.entity.JsonEntity;
import com.rentedex.saas.android.model.common.form.entity.UpLoadAttEntity;
import com.rentedex.saas.android.model.common.form.entity.UpLoadAttValue;
import com.rentedex.saas.android.model.common.form.excontrols.lang.Controlsable;
import com.rentedex.saas.android.model.common.form.excontrols.lang.ExtendedControlsable;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.lbs.LBSPhotoActivity;
import com.rentedex.saas.android.model.lbs.entity.LBSPhotoEntity;
import com.rentedex.saas.android.model.lbs.fragment.LBSPhotoFragment;
import com.rentedex.saas.android.model.lbs.utils.LBSRequestToView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Used as a single shared instance, so the uplaodEntity set by one onFormContent call is the list
 * that the next onActivityResult appends to.
 */
public class LBSPhotoLocationControl extends ExtendedControlsable {

    /**
     * Lazily created by getInstance and then held for as long as the class stays loaded.
     */
    private static Controlsable instance = null;
    AppendTextEntity            entity;
    
    /**
     * The form field's attachment list, converted from the form content; the save success callback
     * adds the new photo item to its value list and sends it back whole.
     */
    private UpLoadAttEntity     uplaodEntity;

    /**
     * Synchronized so that two first calls cannot each create their own instance.
     */
    public static synchronized Controlsable getInstance() {
        
        if (LBSPhotoLocationControl.instance == null) {
            LBSPhotoLocationControl.instance = new LBSPhotoLocationControl();
        }
        
        return LBSPhotoLocationControl.instance;
    }
    
    @Override
    public void onFormContent(Object content) {
        try {
            
            // Round-trips the untyped content through JSON text to convert it into an
            // UpLoadAttEntity; a conversion error is only printed, and the photo activity is then
            // not opened.
            String temp = JSONUtil.writeEntityToJSONString(content);
            this.uplaodEntity = JSONUtil.parseJSONString(temp, UpLoadAttEntity.class);
            
            Intent in = new Intent();
            in.putExtra("formKEY", true);
            in.setClass(this.getActivity(), LBSPhotoActivity.class);
            this.getActivity().startActivity(in);
        }
        catch (M1Exception e) {
            e.printStackTrace();
        }
        
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only when the result code equals the photo request code of LBSPhotoFragment; the
        // request code is not checked.
        if (resultCode == LBSPhotoFragment.C_iRequestCode_Photo) {

            try {
                
                // photoKEY carries the captured photo as JSON; a parse failure lands in the outer
                // catch and is shown as a notification before any dialog is created.
                LBSPhotoEntity photo = JSONUtil.parseJSONString(data.getStringExtra("photoKEY"), LBSPhotoEntity.class);

                final ProgressDialog dialog = new ProgressDialog(this.getActivity());
                // The dialog cannot be closed by touching outside it; the finish and error
                // callbacks below close it through dialogDismiss.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setMessage(this.getActivity().getString(R.string.common_upload_tip_1));
                dialog.show();
                
                // Uploads the local file found at the photo's file URL.
                AttachmentUpLoadItem uploadItem = new AttachmentUpLoadItem(photo.getFileUrl(), 0, 1, this.getActivity());
                uploadItem.startUpLoad();

                // The listener callbacks drive the rest of the flow: onFinished goes on to the
                // location save, OnError reports and closes the dialog, and onStart and onAbort do
                // nothing.
                uploadItem.setUpLoadListener(new IUpLoadListener() {

                    @Override
                    public void onStart() {

                    }


                    @Override
                    public void onProgress(int progress) {
                        int i = progress;
                        // A reported 100 is logged as 99, so progress 100 logs "99%" while
                        // progress 40 logs "40%".
                        if (progress == 100) {
                            i = progress - 1;// 进度
                        }
                        LogM.i(i + "%");
                    }


                    @Override
                    public void onFinished(String attID) {
                        
                        ObjectMapper mapper = new ObjectMapper();
                        LinkedHashMap<String, Object> map = null;

                        try {
                            
                            // attID is the upload reply as JSON text, not a bare ID; any parse
                            // error leaves map null and takes the else branch below.
                            map = mapper.readValue(attID, LinkedHashMap.class);
                            
                        }
                        catch (JsonParseException e1) {
                            e1.printStackTrace();
                        }
                        catch (JsonMappingException e1) {
                            e1.printStackTrace();
                        }
                        catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        
                        if(map != null){
                            
                            @SuppressWarnings("unchecked")
                            LinkedHashMap<String, Object> value = (LinkedHashMap<String, Object>) ((ArrayList) map.get("value")).get(0);
                            
                            MAttachmentParameter attParams = new MAttachmentParameter();
                            
                            attParams.setFileUrl(value.get("fileUrl").toString());
                            // Numeric fields are converted through their string form, e.g. a size
                            // of 2048 becomes the Long 2048.
                            attParams.setSize(Long.valueOf(value.get("size").toString()));
                            attParams.setCreateDate(value.get("createDate").toString());
                            attParams.setMimeType(value.get("mimeType").toString());
                            attParams.setName(value.get("name").toString());
                            attParams.setReference(Long.valueOf(value.get("reference").toString()));
                            attParams.setSubReference(Long.valueOf(value.get("subReference").toString()));
                            attParams.setType(Integer.valueOf(value.get("type").toString()));
                            
                            // The photo now carries the server-side attachment details, and
                            // transSaveAttendance sends them along with the geo point.
                            photo.setAttParams(attParams);                           
                            
                            // 保存位置信息
                            LBSRequestToView.transSaveAttendance(LBSPhotoLocationControl.this.getActivity(), photo, photo.getGeoPoint(), new BizExecuteListener<MString>(LBSPhotoLocationControl.this.getActivity()) {
    
                                @Override
                                public void sucess(MString result) {
                                    
                                    JsonEntity<UpLoadAttEntity> json = new JsonEntity<UpLoadAttEntity>();
                                    UpLoadAttValue attItem = new UpLoadAttValue();

                                    List<UpLoadAttValue> fromAttList = uplaodEntity.getValue();

                                    json.setCommand(JsonEntity.C_iFormCommand_LBSPhotoLocation);
                                    attItem.setAttID(result.getValue());
                                    attItem.setCreateDate(value.get("createDate").toString());
                                    attItem.setLocalPath(photo.getFileUrl());
                                    attItem.setMimeType(value.get("mimeType").toString());
                                    attItem.setModuleType(javaScript.getModelType()+"");
                                    attItem.setName(value.get("name").toString());
                                    attItem.setSize(Integer.valueOf(value.get("size").toString()));
                                    attItem.setType(Integer.valueOf(value.get("type").toString()));

                                    // Appends to the list held in uplaodEntity, so the items
                                    // already in the form stay and the new photo goes last.
                                    fromAttList.add(attItem);

                                    json.setValue(LBSPhotoLocationControl.this.uplaodEntity);
                                    // Sends the full updated attachment list to the form under the
                                    // LBS photo location command.
                                    transformEntityToFormstring(json);
                                }
                                
                                @Override
                                public void error(M1Exception e) {
        
                                    super.error(e);                                    
                                    // Reports the failure with the exception text appended to a
                                    // fixed message.
                                    LBSPhotoLocationControl.this.getActivity().sendNotifacationBroad("保存位置信息出错" + e.toString());
                                }
                                
                                @Override
                                public void onPostExecute(){
                                    
                                    // Closes the progress dialog once the save task ends.
                                    super.onPostExecute();
                                    dialogDismiss(dialog);                                    
                                }
                            });
                        }
                        else {
                            // The upload reply could not be parsed, so the location save is
                            // skipped, the lbs_att_tip2 message is shown and the dialog is closed.
                            LBSPhotoLocationControl.this.getActivity().sendNotifacationBroad(LBSPhotoLocationControl.this.getActivity().getResources().getString(R.string.lbs_att_tip2));
                            dialogDismiss(dialog);
                        }
                    }


                    @Override
                    public void onAbort() {
                        
                    }


                    @Override
                    public void OnError(M1Exception error) {

                        // The upload failed, so nothing is saved and the lbs_att_tip3 message is
                        // shown.
                        final String tip = LBSPhotoLocationControl.this.getActivity().getResources().getString(R.string.lbs_att_tip3);
                        LBSPhotoLocationControl.this.getActivity().sendNotifacationBroad(tip);
                        dialogDismiss(dialog);                        
                    }
                    
                });
            }
            catch (M1Exception e) {
                
                // Reached when the photo JSON cannot be parsed; shows the exception text.
                this.getActivity().sendNotifacationBroad(e.toString());
            }
        }
    }
    
    /**
     * The isShowing check makes a call on an already closed dialog do nothing.
     */
    private void dialogDismiss(Dialog dialog){
        
        if(dialog != null && dialog.isShowing())
            dialog.dismiss();
    }
}
