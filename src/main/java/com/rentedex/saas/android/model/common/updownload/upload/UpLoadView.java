/*
 * Compound attachment picker view: it inflates an attachment layout, lets the user add items
 * through photo, voice, local-file and associated-document entry rows, and shows the chosen items
 * in a list backed by the adapter of an UploadUtile. Every tap becomes an UpLoadOperEntity
 * carrying a numeric operation code and is passed to UploadUtile.forwordAction, while all later
 * reads go through that utility's adapter. Callers can seed the list with existing attachments or
 * associated documents through the setters, and after uploads finish they read it back through
 * getters that convert adapter entries into parameter or attachment objects. The upload type given
 * at construction only decides which entry rows are hidden, and the hosting context must be a
 * BaseActivity.
 */
package com.rentedex.saas.android.model.common.updownload.upload;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.common.parameters.attachment.MAssociateDocumentParameter;
import com.rentedex.apps.m1.common.parameters.attachment.MAttachmentParameter;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.file.FilePathUtils;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.adapter.ArrayListAdapter;
import com.rentedex.saas.android.model.common.assdocument.utils.AssDocumentUtils;
import com.rentedex.saas.android.model.common.updownload.upload.adapter.AssFileAdapter;
import com.rentedex.saas.android.model.common.updownload.upload.entity.AssFileEntity;
import com.rentedex.saas.android.model.common.updownload.upload.entity.LocalAttachment;
import com.rentedex.saas.android.model.common.updownload.upload.entity.UpLoadOperEntity;
import com.rentedex.saas.android.model.common.updownload.upload.utile.UploadUtile;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.common.utils.TransitionDate;
import com.rentedex.saas.android.model.common.view.SAListView;
import com.rentedex.saas.android.model.common.view.listener.OnViewResultListener;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.codehaus.jackson.type.TypeReference;

/**
 * 普通 附件选择界面 处理
 * 
 */
public class UpLoadView extends LinearLayout implements View.OnClickListener {

	private LayoutInflater mInflater = null;
	private View vAtt = null;
	private SAListView salAttlist;
	private LinearLayout llAttLocal, llAttPhoto, llAttVoic, llAssFile, llUploadIcon;

	/**
	 * Optional counter label supplied from outside through setTextCount; while it is null, list
	 * changes update no label.
	 */
	private TextView tvAttCount;

	/**
	 * Decides which entry rows initView hides. It must be set before initView runs, which only the
	 * (Context, int) constructor does, so the other constructors keep C_iUpLoadType_All.
	 */
	private int uploadType = C_iUpLoadType_All;

	/**
	 * 普通附件
	 */
	public static final int C_iUpLoadType_All = 1;
	/**
	 * 普通编辑附件
	 */
	public static final int C_iUpLoadType_Att = 2;
	/**
	 * 图片上传附件
	 */
	public static final int C_iUpLoadType_Pic = 3;
	/**
	 * 关联文档和关联流程的附件
	 */
	public static final int C_iUpLoadType_Ass_All = 4;
	/**
	 * 关联流程
	 */
	public static final int C_iUpLoadType_Ass_Flow = 5;
	/**
	 * 关联文档
	 */
	public static final int C_iUpLoadType_Ass_Doc = 6;

	/**
	 * Keeps the default type, so no entry row is hidden.
	 */
	public UpLoadView(Context context) {
		super(context);
		this.context = context;
		this.initView();
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param type
	 */
	public UpLoadView(Context context, int type) {
		super(context);
		this.context = context;
		uploadType = type;
		this.initView();
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param attrs
	 */
	public UpLoadView(Context context, AttributeSet attrs) {
		// Used for inflation from XML; no type attribute is read, so the default type applies here
		// too.
		super(context, attrs);
		this.context = context;
		this.initView();
	}

	/**
	 * Registers the label refreshed after each adapter data change: it is hidden at zero entries
	 * and otherwise shows the count in parentheses, e.g. three entries show "(3)". Registering
	 * after items were added leaves the label as it is until the next change.
	 */
	public void setTextCount(TextView tvCount) {
		this.tvAttCount = tvCount;
	}

	// 上传及关联工具类
	private UploadUtile upLoadUtile;

	/**
	 * Assigned by every constructor before initView, which needs it for inflation, string lookups
	 * and the BaseActivity cast.
	 */
	private Context context;

	/**
	 * 初期化View
	 */
	private void initView() {
		// Inflates and wires the rows first, then builds the UploadUtile; its adapter has to exist
		// before the list view is bound to it and before the count callback can read it.
		mInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vAtt = mInflater.inflate(R.layout.view_flow_process_attachment, null);
		this.addView(vAtt, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// 附件列表
		salAttlist = (SAListView) vAtt.findViewById(R.id.sal_flow_process_attlist);

		// 选择
		llAttLocal = (LinearLayout) vAtt.findViewById(R.id.ll_process_att_local);
		llAttPhoto = (LinearLayout) vAtt.findViewById(R.id.ll_process_att_photo);
		llAttVoic = (LinearLayout) vAtt.findViewById(R.id.ll_process_att_voice);
		llAssFile = (LinearLayout) vAtt.findViewById(R.id.ll_process_att_asso);
		llUploadIcon = (LinearLayout) vAtt.findViewById(R.id.ll_upload_att_icon);
		
		llAttLocal.setOnClickListener(this);
		llAttPhoto.setOnClickListener(this);
		llAttVoic.setOnClickListener(this);
		llAssFile.setOnClickListener(this);
		
		// The context is cast to BaseActivity here, so creating this view from any other context
		// throws ClassCastException.
		upLoadUtile = new UploadUtile((BaseActivity) context);
		salAttlist.setFileAdapter(upLoadUtile.getAssFileAdapter(), vAtt);
		// Adopts the utility's result listener so callers can obtain it through
		// getOnViewResultListener.
		this.setOnViewResultListener(upLoadUtile.getOnViewResultListener());

		salAttlist.setDataChange(new ArrayListAdapter.RentedexNotifyDataChange() {

			@Override
			public void NotifyDataChange() {
				if (null != tvAttCount) {
					if (upLoadUtile.getAssFileAdapter().getCount() == 0) {
						tvAttCount.setVisibility(View.GONE);
					} else {
						tvAttCount.setVisibility(View.VISIBLE);
						tvAttCount.setText("("
								+ upLoadUtile.getAssFileAdapter().getCount()
								+ ")");
					}
				}
			}
		});

		// Hides rows through their container ids. C_iUpLoadType_All and unknown values hide
		// nothing, Att hides the associate row, Pic hides voice and associate, and the three
		// associate types hide local, photo and voice, leaving only the associate row.
		switch (uploadType) {
		case C_iUpLoadType_Att:
			vAtt.findViewById(R.id.ll_flow_process_att_asso).setVisibility(
					View.GONE);
			break;
		case C_iUpLoadType_Pic:
			vAtt.findViewById(R.id.ll_flow_process_att_voice).setVisibility(
					View.GONE);
			vAtt.findViewById(R.id.ll_flow_process_att_asso).setVisibility(
					View.GONE);
			break;
		case C_iUpLoadType_Ass_All:
			vAtt.findViewById(R.id.ll_flow_process_att_local).setVisibility(
					View.GONE);
			vAtt.findViewById(R.id.ll_flow_process_att_photo).setVisibility(
					View.GONE);
			vAtt.findViewById(R.id.ll_flow_process_att_voice).setVisibility(
					View.GONE);
			break;
		case C_iUpLoadType_Ass_Flow:
			vAtt.findViewById(R.id.ll_flow_process_att_local).setVisibility(
					View.GONE);
			vAtt.findViewById(R.id.ll_flow_process_att_photo).setVisibility(
					View.GONE);
			vAtt.findViewById(R.id.ll_flow_process_att_voice).setVisibility(
					View.GONE);
			break;
		case C_iUpLoadType_Ass_Doc:
			vAtt.findViewById(R.id.ll_flow_process_att_local).setVisibility(
					View.GONE);
			vAtt.findViewById(R.id.ll_flow_process_att_photo).setVisibility(
					View.GONE);
			vAtt.findViewById(R.id.ll_flow_process_att_voice).setVisibility(
					View.GONE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Each branch builds an UpLoadOperEntity with an operation code and hands it to
		// forwordAction; the two chooser dialogs map their first and second items to different
		// codes.
		switch (v.getId()) {
		case R.id.ll_process_att_local:
			String[] operList2 = new String[] {
					context.getString(R.string.common_localVideo),
					context.getString(R.string.common_local_file) };

			new AlertDialog.Builder(context)
					.setTitle("")
					.setItems(operList2, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// First item gives code 5 and second gives code 6; any other index
							// does nothing.
							if (which == 0) {
								UpLoadOperEntity operItemPhoto = new UpLoadOperEntity(
										5,
										context.getResources());
								upLoadUtile.forwordAction(operItemPhoto, null);
							} else if (which == 1) {
								UpLoadOperEntity operItemLocal = new UpLoadOperEntity(
										6,
										context.getResources());
								upLoadUtile.forwordAction(operItemLocal, null);
							}
						}
					})
					.setIcon(null)
					.setNegativeButton(
							context.getString(R.string.common_cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).create().show();
			break;
		case R.id.ll_process_att_photo:
			String[] operList = new String[] {
					context.getString(R.string.common_photo),
					context.getString(R.string.common_localPicture) };

			new AlertDialog.Builder(context)
					.setTitle("")
					.setItems(operList, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// First item gives code 1 and second gives code 2.
							if (which == 0) {
								UpLoadOperEntity operItemPhoto = new UpLoadOperEntity(
										1,
										context.getResources());
								upLoadUtile.forwordAction(operItemPhoto, null);
							} else if (which == 1) {
								UpLoadOperEntity operItemPhoto = new UpLoadOperEntity(
										2,
										context.getResources());
								upLoadUtile.forwordAction(operItemPhoto, null);
							}
						}
					})
					.setIcon(null)
					.setNegativeButton(
							context.getString(R.string.common_cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).create().show();
			break;
		// Voice and associate rows skip the chooser and start their operation at once, with codes
		// 3 and 4.
		case R.id.ll_process_att_voice:
			UpLoadOperEntity operItemVoic = new UpLoadOperEntity(
					3, context.getResources());
			upLoadUtile.forwordAction(operItemVoic, null);
			break;
		case R.id.ll_process_att_asso:
			UpLoadOperEntity operItemAss = new UpLoadOperEntity(
					4, context.getResources());
			upLoadUtile.forwordAction(operItemAss, null);
			break;
		}
	}

	/**
	 * Programmatic equivalent of tapping the voice row, using the same code 3.
	 */
	public void goToRecode() {
		UpLoadOperEntity operItemVoic = new UpLoadOperEntity(
				3, context.getResources());
		upLoadUtile.forwordAction(operItemVoic, null);
	}

	/**
	 * Same as choosing the first item of the photo dialog, code 1.
	 */
	public void goToPhone() {
		UpLoadOperEntity operItemPhoto = new UpLoadOperEntity(
				1, context.getResources());
		upLoadUtile.forwordAction(operItemPhoto, null);
	}

	/**
	 * Reused by getAttachmentList, so every successful call clears and refills this same instance
	 * and a list returned earlier changes with it.
	 */
	private List<MAttachmentParameter> attachmentList;

	/**
	 * Builds the list only when checkAttCompleteUpload reports success. While uploads are running,
	 * or after one failed, it broadcasts a tip and returns null, and for any other result it
	 * returns a new empty list. Associated-document entries are skipped.
	 */
	public List<MAttachmentParameter> getAttachmentList() {
		int result = upLoadUtile.checkAttCompleteUpload();
		if (result == UploadUtile.C_iUpload_Result_Sucess) {
			AssFileAdapter assFileAdapter = upLoadUtile.getAssFileAdapter();

			List<AssFileEntity> objects = assFileAdapter.getObjects();
			if (null == attachmentList) {
				attachmentList = new ArrayList<MAttachmentParameter>();
			} else {
				attachmentList.clear();
			}
			for (AssFileEntity ass : objects) {
				if (ass.getAssFile() instanceof LocalAttachment) {
					LocalAttachment localAtt = (LocalAttachment) ass
							.getAssFile();

					// For an uploaded local file the attID holds a JSON MList of attachment
					// parameters; a null or empty string adds nothing.
					String sAtt = localAtt.getAttID();
					if (null != sAtt && !"".equals(sAtt)) {
						try {
							MList<MAttachmentParameter> attListItem = JSONUtil
									.parseJSONString(sAtt,
											new TypeReference<MList<MAttachmentParameter>>() {
											});
							
							if (null != attListItem.getValue()
									&& attListItem.getValue().size() > 0) {
								
								for (MAttachmentParameter itemAtt : attListItem
										.getValue()) {
							
									LogM.i(itemAtt.getName());
									
									// Each parsed entry takes the local file's name and a MIME
									// type derived from that name, replacing the name it was
									// parsed with.
									String fileName = localAtt.getName();
									
									LogM.i(fileName);
									
									/**
									 * get the complete file type
									 */
									String conType = FilePathUtils
											.getMimeTypeForName(fileName);
									
									itemAtt.setMimeType(conType);
									itemAtt.setName(fileName);
									
									attachmentList.add(itemAtt);
								}
							}
						} catch (M1Exception e) {
							((BaseActivity) context).sendNotifacationBroad("转化上传对象出错");
							return null;
						}
					}
				} else if (ass.getAssFile() instanceof MAttachment) {
					// Already stored attachments are rebuilt as parameters: the id becomes the
					// file URL, name and suffix are joined (report and pdf give report.pdf), and
					// the creation date is formatted as yyyy-MM-dd HH:mm:ss.
					MAttachment attachment = (MAttachment) ass.getAssFile();
					MAttachmentParameter attp = new MAttachmentParameter();
					attp.setFileUrl(attachment.getAttID() + "");
					attp.setMimeType(attachment.getMimeType());
					attp.setName(attachment.getName() + "."
							+ attachment.getSuffix());
					attp.setSize(attachment.getSize());
					attp.setCreateDate(TransitionDate.DateToStr(
							attachment.getCreateDate(), "yyyy-MM-dd HH:mm:ss"));
					attp.setReference(attachment.getReference());
					attp.setSubReference(attachment.getSubReference());
					attachmentList.add(attp);
				}
			}
			return attachmentList;
		} else if (result == UploadUtile.C_iUpload_Result_UPING) {
			((BaseActivity) context).sendNotifacationBroad(context
					.getString(R.string.common_upload_tip_1));
			return null;
		} else if (result == UploadUtile.C_iUpload_Result_UPFAIL) {
			((BaseActivity) context).sendNotifacationBroad(context
					.getString(R.string.common_upload_tip_2));
			return null;
		} else {
			return new ArrayList<MAttachmentParameter>();
		}
	}

	public void setAttachmentList(List<MAttachmentParameter> attachmentList) {
		this.attachmentList = attachmentList;
	}

	/**
	 * Holds the flat list before deduplication; the caller receives a separate copy whenever any
	 * document was found.
	 */
	private List<MAssociateDocumentParameter> associateDocumentList;

	/**
	 * Clears the field, appends every associated document in the adapter to it, then returns the list with
	 * one entry per sourceID. Returns null if the field is still null and no associated document
	 * was found.
	 */
	public List<MAssociateDocumentParameter> getAssociateDocumentList() {
		if (null != associateDocumentList) {
			associateDocumentList.clear();
		}
		AssFileAdapter assFileAdapter = upLoadUtile.getAssFileAdapter();
		List<AssFileEntity> objects = assFileAdapter.getObjects();
		for (AssFileEntity ass : objects) {
			if (ass.getAssFile() instanceof MAssociateDocument) {
				MAssociateDocument localAtt = (MAssociateDocument) ass
						.getAssFile();
				if (null == associateDocumentList) {
					associateDocumentList = new ArrayList<MAssociateDocumentParameter>();
				}
				MAssociateDocumentParameter par = new MAssociateDocumentParameter();
				par.setModuleType(localAtt.getModuleType());
				par.setDocID(localAtt.getDocID());
				par.setSourceID(localAtt.getSourceID());
				par.setName(localAtt.getName());
				associateDocumentList.add(par);
			}
		}
		// 清空关联文档缓存
		AssDocumentUtils.getAssDocuMap().clear();

		if (null != associateDocumentList) {

			// 按sourceID去重
			Set<MAssociateDocumentParameter> assoSet = new TreeSet<MAssociateDocumentParameter>(
					new Comparator<MAssociateDocumentParameter>() {
						@Override
						public int compare(MAssociateDocumentParameter lhs,
								MAssociateDocumentParameter rhs) {
							return Long.valueOf(lhs.getSourceID()).compareTo(
									Long.valueOf(rhs.getSourceID()));
						}
					});

			assoSet.addAll(associateDocumentList);
			return new ArrayList<MAssociateDocumentParameter>(assoSet);
		}
		return associateDocumentList;
	}

	/**
	 * 将assentity 转化成 <MAssociateDocument>
	 * 
	 * @return
	 */
	public List<MAssociateDocument> assEntityToAssDoc() {
		// Returns null only when the utility has no adapter; otherwise a list, possibly empty.
		List<MAssociateDocument> assList = null;
		if (null == upLoadUtile.getAssFileAdapter()) {
			return assList;
		}
		List<AssFileEntity> objects = upLoadUtile.getAssFileAdapter()
				.getObjects();
		assList = new ArrayList<MAssociateDocument>();
		MAssociateDocument ass;
		for (AssFileEntity item : objects) {
			// Selects by the entity's type code rather than instanceof, so every entry of that
			// type must hold an MAssociateDocument or the cast throws.
			if (item.getType() == AssFileEntity.C_iAssFileType_Ass) {
				ass = (MAssociateDocument) item.getAssFile();
				assList.add(ass);
			}
		}
		return assList;
	}

	/**
	 * 返回保存到云文档中的附件对象
	 * 
	 * @return
	 */
	public List<MAttachment> getDocAttachmentList() {
		// Same result handling as getAttachmentList, but builds MAttachment objects and starts a
		// fresh list on each call; a result other than success, uploading or failure gives an
		// empty list.
		List<MAttachment> tempAttachmentList = null;
		int result = upLoadUtile.checkAttCompleteUpload();

		tempAttachmentList = new ArrayList<MAttachment>();
		if (result == UploadUtile.C_iUpload_Result_Sucess) {
			AssFileAdapter assFileAdapter = upLoadUtile.getAssFileAdapter();

			List<AssFileEntity> objects = assFileAdapter.getObjects();
			for (AssFileEntity ass : objects) {
				if (ass.getAssFile() instanceof LocalAttachment) {
					LocalAttachment localAtt = (LocalAttachment) ass
							.getAssFile();

					String sAtt = localAtt.getAttID();

					if (null != sAtt && !"".equals(sAtt)) {
						try {
							MList<MAttachmentParameter> attListItem = JSONUtil
									.parseJSONString(sAtt,
											new TypeReference<MList<MAttachmentParameter>>() {
											});
							
							if (null != attListItem.getValue()
									&& attListItem.getValue().size() > 0) {
								
								for (MAttachmentParameter itemAtt : attListItem
										.getValue()) {

									// Unlike getAttachmentList, the name comes from the parsed
									// entry rather than the local file, and it drives the MIME
									// type, the suffix and the attachment name.
									String fileName = itemAtt.getName();
								
									String conType = FilePathUtils
											.getMimeTypeForName(fileName);
									itemAtt.setMimeType(conType);

									MAttachment item = new MAttachment();
									// The file URL must hold a decimal number, because
									// Long.valueOf parses it into the attachment id.
									item.setAttID(Long.valueOf(itemAtt.getFileUrl()));
									item.setCreateDate(new Date());
									item.setMimeType(itemAtt.getMimeType());
									item.setModifyTime(new Date());
									item.setName(itemAtt.getName());
									item.setSize(itemAtt.getSize());
									item.setSuffix(FilePathUtils.getFileSuffix(fileName));
									// Newly uploaded items get reference -1, while
									// setOrgAttachmentList stamps seeded attachments with 1000.
									item.setReference(-1L);
									// verifyCode用来存储附件的完整路径
									item.setVerifyCode(localAtt.getUploadItem().getFilePath());
									tempAttachmentList.add(item);
								}
							}
						} catch (M1Exception e) {
							((BaseActivity) context).sendNotifacationBroad("转化上传对象出错");
							return null;
						}
					}
				} else if (ass.getAssFile() instanceof MAttachment) {
					MAttachment attachment = (MAttachment) ass.getAssFile();
					// Attachments already in the adapter are returned as the same objects, without
					// copying.
					tempAttachmentList.add(attachment);
				}
			}
			return tempAttachmentList;
		} else if (result == UploadUtile.C_iUpload_Result_UPING) {
			((BaseActivity) context).sendNotifacationBroad(context
					.getString(R.string.common_upload_tip_1));
			return null;
		} else if (result == UploadUtile.C_iUpload_Result_UPFAIL) {
			((BaseActivity) context).sendNotifacationBroad(context
					.getString(R.string.common_upload_tip_2));
			return null;
		}
		return tempAttachmentList;
	}

	private List<MAssociateDocument> orgAssociateDocumentList;

	public List<MAssociateDocument> getOrgAssociateDocumentList() {
		return orgAssociateDocumentList;
	}

	/**
	 * Stores the list, then appends one AssFileEntity per document to the adapter's object list,
	 * or to a new list when that is null, and passes that list to addList. A null argument leaves
	 * the adapter untouched.
	 */
	public void setOrgAssociateDocumentList(
			List<MAssociateDocument> orgAssociateDocumentList) {
		this.orgAssociateDocumentList = orgAssociateDocumentList;

		List<AssFileEntity> objects = upLoadUtile.getAssFileAdapter()
				.getObjects();
		if (null != orgAssociateDocumentList) {
			if (null == objects) {
				objects = new ArrayList<AssFileEntity>();
			}
			for (MAssociateDocument item : orgAssociateDocumentList) {
				AssFileEntity assFileEntity = new AssFileEntity(item);
				objects.add(assFileEntity);
			}
			upLoadUtile.getAssFileAdapter().addList(objects);
		}
	}

	private List<MAttachment> orgAttachmentList;

	public List<MAttachment> getOrgAttachmentList() {
		return orgAttachmentList;
	}

	/**
	 * Works like setOrgAssociateDocumentList, but first sets each attachment's reference to 1000,
	 * which changes the caller's objects.
	 */
	public void setOrgAttachmentList(List<MAttachment> orgAttachmentList) {
		this.orgAttachmentList = orgAttachmentList;

		List<AssFileEntity> objects = upLoadUtile.getAssFileAdapter()
				.getObjects();
		if (null != orgAttachmentList) {
			if (null == objects) {
				objects = new ArrayList<AssFileEntity>();
			}
			for (MAttachment item : orgAttachmentList) {
				item.setReference(1000L);
				AssFileEntity assFileEntity = new AssFileEntity(item);
				objects.add(assFileEntity);
			}
			upLoadUtile.getAssFileAdapter().addList(objects);
		}
	}

	/**
	 * 为上传时间相应
	 */
	private OnViewResultListener onViewResultListener;

	public OnViewResultListener getOnViewResultListener() {
		return onViewResultListener;
	}

	/**
	 * Only stores the listener in this view; initView fills it with the utility's listener.
	 */
	public void setOnViewResultListener(
			OnViewResultListener onViewResultListener) {
		this.onViewResultListener = onViewResultListener;
	}
}
