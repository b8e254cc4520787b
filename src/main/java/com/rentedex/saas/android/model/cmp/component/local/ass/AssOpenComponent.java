/*
 * Opens one associated document named in a JSON parameter from JS. The parameter is URL-decoded
 * twice and parsed, and only the first selected entry is used. An entry of module type 3 is looked
 * up again by its ID in a background task and shown from the fetched archive, while any other type
 * is copied into an MAssociateDocument and shown at once. Every failure ends with a toast, and the
 * callback is never called.
 */
package com.rentedex.saas.android.model.cmp.component.local.ass;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.rentedex.apps.m1.archive.vo.MArchive;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.biz.archive.ArchiveBiz;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.cmp.common.IRequestCallBackInterface;
import com.rentedex.saas.android.model.cmp.component.local.ILocalComponent;
import com.rentedex.saas.android.model.cmp.component.local.ass.entity.MAssociateDocumentForCMP;
import com.rentedex.saas.android.model.cmp.component.local.entity.MDotypeParmaEntity;
import com.rentedex.saas.android.model.cmp.component.remote.CMPAsyncTask;
import com.rentedex.saas.android.model.common.attachment.manager.AttDocInterface;
import com.rentedex.saas.android.model.common.attachment.manager.AttDocManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.codehaus.jackson.type.TypeReference;

/**
 * 打开关联文档
 */
public class AssOpenComponent extends ILocalComponent {
    
    public AssOpenComponent(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(String dotype, String parm, final IRequestCallBackInterface callback) {
        String decodeparms = null;
        MAssociateDocumentForCMP itemCMP = null;
        try {
            // Two passes undo two layers of encoding: "%257B" becomes "%7B" after the first pass
            // and "{" after the second.
            decodeparms = URLDecoder.decode(parm, "utf-8");
            decodeparms = URLDecoder.decode(decodeparms, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            Toast.makeText(this.activity, "解码参数错误！", Toast.LENGTH_SHORT).show();
            return;
        }
        
        try {
            // The TypeReference keeps the generic type, so the entries of the selected array are
            // parsed as MAssociateDocumentForCMP.
            MDotypeParmaEntity<MAssociateDocumentForCMP> entity = JSONUtil.parseJSONString(decodeparms, new TypeReference<MDotypeParmaEntity<MAssociateDocumentForCMP>>(){});
            
            // Only the first selected entry is opened and any others are ignored. On a null entity
            // or an empty array this toast does not return, so execution goes on with itemCMP null
            // and the toast below is shown as well.
            if(entity != null && entity.getSelected().length > 0) {
                itemCMP = entity.getSelected()[0];
            }else {
                Toast.makeText(this.activity, "传递参数错误！", Toast.LENGTH_SHORT).show();
            }
        } catch (M1Exception e) {
            Toast.makeText(this.activity, "解析提交参数错误！", Toast.LENGTH_SHORT).show();
            return ;
        }
        
        if(itemCMP == null) {
            Toast.makeText(activity, "打开关联文档失败！", Toast.LENGTH_SHORT).show();
        }else {
            
            //如果是文档，进入文档的详细界面
            if(itemCMP.getModuleType() == 3) {//这个类型等于3说明是文档，需要重新去查询
                long docIDt;
                try {
                    // The ID is parsed before the task is built, so a non-numeric ID stops here
                    // without starting the background lookup.
                    docIDt = Long.valueOf(itemCMP.getDocID());
                }catch (NumberFormatException e) {
                    Toast.makeText(activity, "文档ID错误！", Toast.LENGTH_SHORT).show();
                    return ;
                }
                // Copied into final locals that the anonymous task below captures.
                final String reference = itemCMP.getReference();
                final long docID = docIDt;
                
                CMPAsyncTask<String, String, MArchive> task = new CMPAsyncTask<String, String, MArchive>() {
                    @Override
                    protected MArchive doInBackground(String... params) {
                        ArchiveBiz archiveBiz = new ArchiveBiz();
                        MArchive archiveItem = null;
                        try {
                            // An M1Exception here is only printed and leaves the result null,
                            // which onPostExecute reports with a toast. The cast requires the
                            // hosting Activity to be a BaseActivity.
                            archiveItem = archiveBiz.getArchiveByID(docID, (BaseActivity)activity);
                        } catch (M1Exception e) {
                            e.printStackTrace();
                        }
                        return archiveItem;
                    }
                    @Override
                    protected void onPostExecute(MArchive result) {
                        super.onPostExecute(result);
                        if(result == null) {
                            Toast.makeText(activity, "获取文档信息出错！", Toast.LENGTH_SHORT).show();
                        }else {
                            // The fetched archive is marked as a link before it is handed to
                            // AttDocManager.
                            result.setLink(true);
                            AttDocInterface att = AttDocManager.getManager(result);
                            // reference is a String here, so reference+"" turns a null into the
                            // text "null" rather than passing null on.
                            att.showContent(activity, reference+"", result, 13);
                        }
                    }
                };
                task.execute();
            }else{
                // Other module types are copied field by field and shown directly. docID,
                // reference, sourceID and subReference are strings here; Long.valueOf throws
                // NumberFormatException on null or non-numeric text, and that case stops here
                // with a toast.
                MAssociateDocument item = new MAssociateDocument();
                item.setCategory(itemCMP.getCategory());
                item.setCreateDate(itemCMP.getCreateDate());
                try {
                item.setDocID(Long.valueOf(itemCMP.getDocID()));
                item.setIdentifier(itemCMP.getIdentifier());
                item.setMimeType(itemCMP.getMimeType());
                item.setModuleType(itemCMP.getModuleType());
                item.setName(itemCMP.getName());
                item.setOnlyShowContent(itemCMP.isOnlyShowContent());
                item.setReference(Long.valueOf(itemCMP.getReference()));
                item.setSize(itemCMP.getSize());
                item.setSourceID(toLong(itemCMP.getSourceID()));
                item.setSubReference(toLong(itemCMP.getSubReference()));
                }catch (NumberFormatException e) {
                    Toast.makeText(activity, "传递参数错误！", Toast.LENGTH_SHORT).show();
                    return ;
                }
                item.setType(itemCMP.getType());
                item.setVerifyCode(itemCMP.getVerifyCode());
                AttDocInterface att = AttDocManager.getManager(item);
                // getReference() now holds the parsed number, and +"" gives its decimal text, so
                // 42 becomes "42".
                att.showContent(activity, item.getReference()+ "", item, 13);
            }
           
        }
        
        
        
    }

    /**
     * sourceID and subReference may be unset; AssSelectComponent then sends them as "null".
     */
    private static Long toLong(String value) {
        return value == null || "".equals(value) || "null".equals(value) ? null : Long.valueOf(value);
    }

    /**
     * No activity is started for a result here, so there is nothing to handle.
     */
    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {

    }

}
