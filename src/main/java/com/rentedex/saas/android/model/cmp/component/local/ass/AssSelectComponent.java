/*
 * Lets the user pick associated documents in AssDocumentActivity and returns them to JS as a JSON
 * array. execute stores the callback and starts the activity. onResult, called later on the same
 * instance, reads the picks from the shared map in AssDocumentUtils, converts each entry, clears
 * the map and passes the JSON to the callback. Any other result only clears the map.
 */
package com.rentedex.saas.android.model.cmp.component.local.ass;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.model.cmp.common.IRequestCallBackInterface;
import com.rentedex.saas.android.model.cmp.component.local.ILocalComponent;
import com.rentedex.saas.android.model.cmp.component.local.ass.entity.MAssociateDocumentForCMP;
import com.rentedex.saas.android.model.common.assdocument.AssDocumentActivity;
import com.rentedex.saas.android.model.common.assdocument.utils.AssDocumentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 关联文档选择
 */
public class AssSelectComponent extends ILocalComponent {

    private IRequestCallBackInterface callback;
    /**
     * The same value starts the activity and filters onResult, so results meant for other
     * components are ignored.
     */
    public static int C_iAssSelectRequestCode_Ass = 0x641;
    
    public AssSelectComponent(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(String dotype, String parm, IRequestCallBackInterface callback) {
        this.callback = callback;
        Intent intent = new Intent();
        intent.setClass(activity, AssDocumentActivity.class);
        activity.startActivityForResult(intent, C_iAssSelectRequestCode_Ass);
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == this.C_iAssSelectRequestCode_Ass) {
            if(resultCode == AssDocumentActivity.C_iResultCode) {//这个是确定按钮
                List<MAssociateDocumentForCMP> objects = new ArrayList<MAssociateDocumentForCMP>();
                
                for (MAssociateDocument item : AssDocumentUtils.getAssDocuMap().values()) {
                    MAssociateDocumentForCMP itemCMP = new MAssociateDocumentForCMP();
                    itemCMP.setCategory(item.getCategory());
                    itemCMP.setCreateDate(item.getCreateDate());
                    // The numeric IDs are turned into strings with +"", the form
                    // MAssociateDocumentForCMP holds and AssOpenComponent later parses back with
                    // Long.valueOf or toLong.
                    itemCMP.setDocID(item.getDocID()+"");
                    itemCMP.setIdentifier(item.getIdentifier());
                    itemCMP.setMimeType(item.getMimeType());
                    itemCMP.setModuleType(item.getModuleType());
                    itemCMP.setName(item.getName());
                    itemCMP.setOnlyShowContent(item.isOnlyShowContent());
                    itemCMP.setReference(item.getReference()+"");
                    itemCMP.setSize(item.getSize());
                    itemCMP.setSourceID(item.getSourceID()+"");
                    itemCMP.setSubReference(item.getSubReference()+"");
                    itemCMP.setType(item.getType());
                    itemCMP.setVerifyCode(item.getVerifyCode());
                    objects.add(itemCMP);
                }
                // The map is shared across selections, so it is emptied once copied; otherwise
                // picks from this round would show up in the next selection.
                AssDocumentUtils.getAssDocuMap().clear();
                try {
                    String result = JSONUtil.writeEntityToJSONString(objects);
                    // If serializing fails, the toast takes the place of the callback, so JS gets
                    // no answer for this request.
                    this.callback.callback(result);
                } catch (M1Exception e) {
                    Toast.makeText(this.activity, "选择关联文档失败！", Toast.LENGTH_SHORT).show();
                }
             
                
            }else {
                // A cancel or any other result code also empties the map, and the callback is not
                // called.
                AssDocumentUtils.getAssDocuMap().clear();
            }
        }

    }

}
