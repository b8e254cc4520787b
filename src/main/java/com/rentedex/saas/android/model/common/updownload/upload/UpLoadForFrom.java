/*
 * Lets a screen attach files or associated documents: it offers the upload options allowed by the
 * chosen type, hands the user's pick to UploadUtile, and receives the outcome through two
 * callbacks. AssFileAdapter calls assSelectFinish when a selection is done. For the association
 * types, the selected associated documents are converted to UpLoadAttValue items and handed to the
 * IAddAssCompaltListener. For the other types, the first local attachment gets this object as its
 * upload listener, so the IUpLoadListener methods drive a wait dialog with progress and cancel.
 * When the upload finishes, the first returned attachment is passed to the IUpLoadCompaltListener.
 * The listeners should be set before show is called, because the callbacks skip any listener that
 * is null.
 */
package com.rentedex.saas.android.model.common.updownload.upload;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.rentedex.apps.m1.common.parameters.attachment.MAttachmentParameter;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.m1.base.connection.listener.IUpLoadListener;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.attachment.AttachmentUpLoadItem;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.dialog.WaitDialog;
import com.rentedex.saas.android.model.common.form.entity.UpLoadAttValue;
import com.rentedex.saas.android.model.common.updownload.upload.adapter.AssFileAdapter;
import com.rentedex.saas.android.model.common.updownload.upload.entity.AssFileEntity;
import com.rentedex.saas.android.model.common.updownload.upload.entity.LocalAttachment;
import com.rentedex.saas.android.model.common.updownload.upload.entity.UpLoadOperEntity;
import com.rentedex.saas.android.model.common.updownload.upload.utile.UploadUtile;
import com.rentedex.saas.android.model.common.utils.TransitionDate;
import com.rentedex.saas.android.model.common.view.listener.OnViewResultListener;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class UpLoadForFrom implements AssFileAdapter.AssSelectFinishListener, IUpLoadListener {
	private BaseActivity context;
	private UploadUtile upLoadUtile;
	private OnViewResultListener onViewResultListener;
	private AssFileAdapter assFileAdapter;
	/**
	 * Always replaced by the constructor argument; it decides both the offered options and which
	 * branch assSelectFinish takes.
	 */
	private int uploadType = 1;
	/**
	 * Built on the first onStart and then reused for later uploads.
	 */
	private WaitDialog dialog = null;
	private List<MAssociateDocument> associateDocumentList;
	/**
	 * Upload item of the first selected local attachment; it is cleared at each selection so that
	 * cancel and error handling only act on the current upload.
	 */
	private AttachmentUpLoadItem currUploadAtt = null;

	public void setUploadListener(
			IUpLoadCompaltListener pUpLoadCompaltListener) {
		upLoadCompaltListener = pUpLoadCompaltListener;
	}

	private IUpLoadCompaltListener upLoadCompaltListener;

	private IAddAssCompaltListener addAssCompaltListener;

	public IAddAssCompaltListener getAddAssCompaltListener() {
		return addAssCompaltListener;
	}

	public void setAddAssCompaltListener(
			IAddAssCompaltListener addAssCompaltListener) {
		this.addAssCompaltListener = addAssCompaltListener;
	}

	/**
	 * Upload type values accepted by the constructor; types 4, 5 and 6 all offer only the
	 * associated-document option.
	 */
	public static final int C_iUpLoadType_All = 1;
	public static final int C_iUpLoadType_Att = 2;
	public static final int C_iUpLoadType_Pic = 3;
	public static final int C_iUpLoadType_Ass_All = 4;
	public static final int C_iUpLoadType_Ass_Flow = 5;
	public static final int C_iUpLoadType_Ass_Doc = 6;

	public UpLoadForFrom(BaseActivity pContext, int pType) {
		context = pContext;
		// UploadUtile owns the picking screens, and its result listener and adapter are taken over
		// so the hosting activity can route results and so selections call back into
		// assSelectFinish.
		upLoadUtile = new UploadUtile(context, 1);
		uploadType = pType;
		setOnViewResultListener(upLoadUtile.getOnViewResultListener());
		assFileAdapter = upLoadUtile.getAssFileAdapter();
		assFileAdapter.setAssSelectFilsh(this);
	}

	public void show() {
		final List<UpLoadOperEntity> listOperEntities = new ArrayList<UpLoadOperEntity>();
		// Each option is created with its own code, but the order in which options are added
		// below, not their codes, decides the order of the menu entries.
		UpLoadOperEntity operItemLocalPic = new UpLoadOperEntity(
				2, context.getResources());
		UpLoadOperEntity operItemPhoto = new UpLoadOperEntity(
				1, context.getResources());
		UpLoadOperEntity operItemVoic = new UpLoadOperEntity(
				3, context.getResources());
		UpLoadOperEntity operItemAss = new UpLoadOperEntity(
				4, context.getResources());
		UpLoadOperEntity operItemFlie = new UpLoadOperEntity(
				6, context.getResources());
		UpLoadOperEntity operItemVideo = new UpLoadOperEntity(
				5, context.getResources());
		// For example, C_iUpLoadType_Pic adds two options and shows a chooser, while any
		// association type adds one and starts it at once.
		switch (uploadType) {
		case C_iUpLoadType_All:
			listOperEntities.add(operItemPhoto);
			listOperEntities.add(operItemLocalPic);
			listOperEntities.add(operItemVoic);
			listOperEntities.add(operItemVideo);
			listOperEntities.add(operItemFlie);
			listOperEntities.add(operItemAss);
			break;
		case C_iUpLoadType_Att:
			listOperEntities.add(operItemPhoto);
			listOperEntities.add(operItemLocalPic);
			listOperEntities.add(operItemVoic);
			listOperEntities.add(operItemVideo);
			listOperEntities.add(operItemFlie);
			break;
		case C_iUpLoadType_Pic:
			listOperEntities.add(operItemPhoto);
			listOperEntities.add(operItemLocalPic);
			break;
		case C_iUpLoadType_Ass_Doc:
			listOperEntities.add(operItemAss);
			break;
		case C_iUpLoadType_Ass_All:
			listOperEntities.add(operItemAss);
			break;
		case C_iUpLoadType_Ass_Flow:
			listOperEntities.add(operItemAss);
			break;
		default:
			break;
		}
		// An unrecognised type leaves the list empty, so nothing is shown.
		if (listOperEntities.size() < 1)
			return;

		if (listOperEntities.size() == 1) {
			upLoadUtile.forwordAction(listOperEntities.get(0), null);
		} else {
			// The names array is filled in list order, so the index the dialog reports as which
			// picks the matching entity from listOperEntities.
			String[] nodeHanderOpers = new String[listOperEntities.size()];
			int i = 0;
			for (UpLoadOperEntity oo : listOperEntities) {
				nodeHanderOpers[i] = oo.getOperName();
				i++;
			}
			AlertDialog adlg = new AlertDialog.Builder(context)
					.setTitle("")
					.setItems(nodeHanderOpers, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							upLoadUtile.forwordAction(
									listOperEntities.get(which), null);
						}
					})
					.setIcon(null)
					.setNegativeButton(context.getString(R.string.common_cancel),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
			adlg.show();
		}

	}

	public OnViewResultListener getOnViewResultListener() {
		return onViewResultListener;
	}

	public void setOnViewResultListener(
			OnViewResultListener onViewResultListener) {
		this.onViewResultListener = onViewResultListener;
	}

	public List<MAssociateDocument> getAssociateDocumentList() {
		return associateDocumentList;
	}

	public void setAssociateDocumentList(
			List<MAssociateDocument> associateDocumentList) {
		// A null list is ignored and the previous list is kept; otherwise each document is wrapped
		// and appended to the adapter, which is not cleared first, so repeated calls add to what
		// is already there.
		if (null == associateDocumentList) {
			return;
		}
		this.associateDocumentList = associateDocumentList;

		if (null != this.associateDocumentList) {
			int len = this.associateDocumentList.size();
			for (int i = 0; i < len; i++) {
				MAssociateDocument associateDocument = this.associateDocumentList
						.get(i);
				AssFileEntity assFileEntity = new AssFileEntity(
						associateDocument);
				if (null != assFileAdapter)
					assFileAdapter.add(assFileEntity);
				else
					return;
			}
		}
	}

	@Override
	public void assSelectFinish() {
		currUploadAtt = null;
		if (uploadType == C_iUpLoadType_Ass_All
				|| uploadType == C_iUpLoadType_Ass_Doc
				|| uploadType == C_iUpLoadType_Ass_Flow) {
			if (null != assFileAdapter && null != assFileAdapter.getObjects()
					&& assFileAdapter.getObjects().size() > 0) {
				List<UpLoadAttValue> listAssDoc = new ArrayList<UpLoadAttValue>();
				for (AssFileEntity item : assFileAdapter.getObjects()) {
					// only associated documents are passed on
					if (item.getType() != AssFileEntity.C_iAssFileType_Ass)
						continue;
					MAssociateDocument assoItem;
					assoItem = (MAssociateDocument) item.getAssFile();
					UpLoadAttValue attItem = new UpLoadAttValue();
					attItem.setName(assoItem.getName());
					attItem.setType(item.getType());
					// Module type is passed on as a string, for example 3 becomes "3".
					attItem.setModuleType("" + assoItem.getModuleType());
					attItem.setCreateDate(TransitionDate
							.DateToStr(assoItem.getCreateDate(),"yyyy-MM-dd HH:mm"));
					// Module type 3 takes its ID from the document ID and uses the "km" mime type,
					// and every other module type takes the source ID and uses "collaboration".
					if(assoItem.getModuleType() == 3){
						attItem.setMimeType("km");
						attItem.setAttID(assoItem.getDocID()+"");
					}else{
						attItem.setMimeType("collaboration");
						attItem.setAttID(assoItem.getSourceID()+"");
					}
					listAssDoc.add(attItem);
				}
				// This can deliver an empty list when the adapter holds entries but none of them
				// is an associated document.
				if (null != addAssCompaltListener)
					addAssCompaltListener.compaltAssDoc(listAssDoc);
			}
		} else {
			if (null != assFileAdapter && null != assFileAdapter.getObjects()
					&& assFileAdapter.getObjects().size() > 0) {
				// Only the first adapter entry is looked at, and it is used only if it is a local
				// attachment.
				AssFileEntity fileEntity = assFileAdapter.getObjects().get(0);
				if (fileEntity.getType() == AssFileEntity.C_iAssFileType_Local_Att) {
					((LocalAttachment) (fileEntity.getAssFile()))
							.setUploadListListener(this);
					currUploadAtt = ((LocalAttachment) (fileEntity.getAssFile()))
							.getUploadItem();
				}
			}
		}
	}

	public interface IUpLoadCompaltListener {
		void compaltUplodAtt(UpLoadAttValue pAtt);
	}

	public interface IAddAssCompaltListener {
		void compaltAssDoc(List<UpLoadAttValue> pDocs);
	}

	@Override
	public void OnError(M1Exception pExce) {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		if (currUploadAtt == null || !currUploadAtt.isAborted())
			context.sendNotifacationBroad(context
					.getString(R.string.common_upload_tip_2));
	}

	@Override
	public void onStart() {
		if (dialog == null) {
			if (context == null)
				return;
			dialog = new WaitDialog(context);
			dialog.setContext(context.getString(R.string.common_upload_tip_1))
					.setCancelBtn(new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (currUploadAtt != null
									&& currUploadAtt.ismIsUpLoadIng()) {
								currUploadAtt.abortUpload();
							}
							dialog.dismiss();
						}
					}, context.getString(R.string.common_cancel));
		}
		dialog.show();

	}

	@Override
	public void onFinished(String pAttSuccessList) {		
		if (context != null && dialog != null && dialog.isShowing())
			dialog.dismiss();
		if (upLoadCompaltListener != null) {
			try {
				// Stays empty unless the first adapter entry is a local attachment, in which case
				// it holds that file's path on the device.
				String localPath = "";
				if (null != assFileAdapter
						&& null != assFileAdapter.getObjects()
						&& assFileAdapter.getObjects().size() > 0) {
					AssFileEntity fileEntity = assFileAdapter.getObjects().get(
							0);
					if (fileEntity.getType() == AssFileEntity.C_iAssFileType_Local_Att) {
						localPath = ((LocalAttachment) (fileEntity
								.getAssFile())).getUploadItem().getFilePath();
					}
				}
				// A JSON parse failure throws M1Exception and is turned into a notification, so
				// the listener is not called.
				MList<MAttachmentParameter> attListItem = JSONUtil
						.parseJSONString(
								pAttSuccessList,
								new TypeReference<MList<MAttachmentParameter>>() {
								});
				if (attListItem.getValue() != null
						&& attListItem.getValue().size() > 0)
					for (MAttachmentParameter itemAtt : attListItem.getValue()) {
						String fileName = itemAtt.getName();
						String fileUrl = itemAtt.getFileUrl();
						UpLoadAttValue attValue = new UpLoadAttValue();
						attValue.setAttID(fileUrl);
						attValue.setName(fileName);
						attValue.setLocalPath(localPath);
						attValue.setCreateDate(itemAtt.getCreateDate());
						upLoadCompaltListener.compaltUplodAtt(attValue);
						break;
					}
			} catch (M1Exception e) {
				context.sendNotifacationBroad("转化上传对象出错");
			}
		}
	}

	@Override
	public void onAbort() {

	}

	@Override
	public void onProgress(int pProgress) {
		// The percentage replaces the dialog text, for example 42 becomes "42  %", and updates are
		// dropped while the dialog is not showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.setContext(pProgress + "  %");
		}
	}
}
