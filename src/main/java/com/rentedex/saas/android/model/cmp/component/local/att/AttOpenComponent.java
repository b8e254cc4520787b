/*
 * Opens one attachment described by a URL-encoded JSON parameter. The string is decoded twice,
 * parsed into a parameter entity, and its first selected item is copied into an AttEntity that the
 * download proxy displays. Any decoding, parsing or conversion failure shows a toast and returns
 * without opening anything. Items of attachment type 1 get their extension from their path, while
 * other items get a creation date formatted from epoch milliseconds. For doType "9" the user must
 * confirm in a dialog before the content is shown, and onResult does nothing.
 */
package com.rentedex.saas.android.model.cmp.component.local.att;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.cmp.common.IRequestCallBackInterface;
import com.rentedex.saas.android.model.cmp.component.local.ILocalComponent;
import com.rentedex.saas.android.model.cmp.component.local.att.entity.AttachmentEntityForCMP;
import com.rentedex.saas.android.model.cmp.component.local.entity.MDotypeParmaEntity;
import com.rentedex.saas.android.model.common.attachment.manager.AttDocInterface;
import com.rentedex.saas.android.model.common.attachment.manager.AttDocManager;
import com.rentedex.saas.android.model.common.attachment.third.AttDownLoadProxy;
import com.rentedex.saas.android.model.common.attachment.third.AttEntity;
import com.rentedex.saas.android.model.common.dialog.ShowDifferentTypeDialog;
import com.rentedex.saas.android.model.common.utils.LogM;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Date;
import java.text.SimpleDateFormat;

import org.codehaus.jackson.type.TypeReference;

/**
 * att 打开组件
 */
public class AttOpenComponent extends ILocalComponent {

	public AttOpenComponent(Activity activity) {
		super(activity);
	}

	@Override
	public void execute(String dotype, String parm, IRequestCallBackInterface callback) {
		String decodeparms = "";
		try {
			// Decoding twice turns a doubly encoded value into plain JSON, e.g. "%257B" becomes
			// "%7B" after the first pass and "{" after the second.
			decodeparms = URLDecoder.decode(URLDecoder.decode(parm,"utf-8"),"utf-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch only satisfies the checked
			// exception.
			Toast.makeText(activity, "解码参数错误！", Toast.LENGTH_SHORT).show();
			return;
		}
		AttachmentEntityForCMP attItem = null;
		// 解析附件
		MDotypeParmaEntity<AttachmentEntityForCMP> entity;
		try {
			entity = JSONUtil.parseJSONString(decodeparms, new TypeReference<MDotypeParmaEntity<AttachmentEntityForCMP>>() {
			});
			// Only the first selected item is opened; an empty selection or a null entity is
			// reported as a parameter error.
			if (null != entity && entity.getSelected().length > 0) {
				attItem = entity.getSelected()[0];
			} else {
				Toast.makeText(activity, "传递参数错误！", Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (M1Exception e) {
			Toast.makeText(activity, "解析提交参数错误！", Toast.LENGTH_SHORT).show();
			return;
		}
        AttEntity attEntity = new AttEntity();
        // This suffix stays for items that are not type 1; for type 1 it is replaced below by the
        // extension taken from the path.
        attEntity.setAttType(attItem.getSuffix());// 设置扩展名
        attEntity.setDownLoadType(attItem.getContentType());
        attEntity.setContentType(attItem.getContentType());
		try {
			// The server ID must be a decimal long; a non-numeric value throws
			// NumberFormatException, which the catch below turns into a toast.
			attEntity.setId(Long.parseLong(attItem.getServerID()));
			attEntity.setName(attItem.getName());
			if (attItem.getAttType() == 1) {// 附件区
				attEntity.setType(AttDocManager.C_iAttDoc_Path);
                attEntity.setPath(attItem.getPath());
                // "def" is used when the path has no usable extension.
                String suffix = getExtension(attItem.getPath(),"def");
                attEntity.setAttType(suffix);
			} else {
				// createDate must be epoch milliseconds as text; an already formatted value such
				// as "2013-11-20" makes Long.valueOf throw and ends in the parameter-error toast.
				// The printed day follows the device's default time zone.
				Date d =new Date(Long.valueOf(attItem.getCreateDate()));   
		        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");   
		        attEntity.setCreatDate(sdf.format(d));
			}
			attEntity.setvCode(attItem.getvCode());
		} catch (Exception e) {
			Toast.makeText(activity, "传递参数错误！" + e.toString(), Toast.LENGTH_SHORT).show();
			LogM.e("error", e.toString());
			return;
		}
		// doType ===== 9 ===== 代表离线签批中查看附件
		if ("9".equals(dotype)) {
			// The cast requires the hosting activity to be a BaseActivity. Dialog type 2 with an
			// empty title shows the offline_att_save_query message, and only the positive button
			// goes on to open the attachment.
			ShowDifferentTypeDialog.createDialogByType((BaseActivity) activity, 2, "", activity.getString(R.string.offline_att_save_query), new ShowDifferentTypeDialog.DialogCallBack() {
				@Override
				public void dialogToDo(int whichButton) {
					switch (whichButton) {
					case DialogInterface.BUTTON_POSITIVE:
						AttDocInterface docInterface = AttDownLoadProxy.getIntance();
						// In the offline case the fixed ID "100" is passed instead of the item's
						// base object ID.
						docInterface.showContent(activity, "100", attEntity);
						break;
					default:
						break;
					}
				}
			});
		} else {
			AttDocInterface docInterface = AttDownLoadProxy.getIntance();
			// Outside doType 9 the content is shown at once, keyed by the item's base object ID.
			docInterface.showContent(activity, attItem.getBaseObjectID(), attEntity);
		}
	}

	/**
	 * This component starts no activity for result, so there is nothing to handle here.
	 */
	@Override
	public void onResult(int requestCode, int resultCode, Intent intent) {
		
	}
	
    /**
     * Returns the text after the last '.', e.g. "doc/report.pdf" gives "pdf". A null or empty
     * name, a name with no dot, or a trailing dot as in "report." returns default_ext.
     */
    public String getExtension(String resultName,String default_ext) {
        // 提取文件的扩展名
        String ext = default_ext;
        if (resultName != null && resultName.length() > 0) {
            int i = resultName.lastIndexOf('.');

            if (i > -1 && i < (resultName.length() - 1)) {
                ext = resultName.substring(i + 1);
            }
        }
        return ext;
    }
	
	@SuppressWarnings("unused")
	private AttachmentEntityForCMP getTempAtt(){
		 AttachmentEntityForCMP item = new AttachmentEntityForCMP();
		 item.setAttType(2);
		 item.setName("新建\u00a0Microsoft\u00a0Word\u00a0文档 .doc");
		 item.setCreateDate("2013-11-20");
		 item.setvCode("4216f54e7aadd11308d56a20d4d342ed");
		 item.setServerID("-6738255577577864143");
		 item.setSuffix("doc");
		 return item;
	}

}
