/*
 * Builds the list adapters that draw collaboration and official-document opinions, attachments,
 * associated documents, supplements, meeting attendees and replies, and calendar replies and
 * linked content. Each public get…Adapter method creates a TArrayListAdapter with a row layout,
 * loads the items into it and installs an IOnDrawViewEx callback that fills one row's views.
 * Private helpers inflate the nested attachment, association and comment views. The instance
 * fields collaboration, baseObjectID and flowState are written by getReplyAdapter and by
 * meeting-reply drawing. Row callbacks, the praise click handler and getReplyAdapterForCal read
 * them later, so results depend on which of these ran last. Taps go through AttDocManager, start
 * activities, or call FlowBiz asynchronously to toggle praise.
 */
package com.rentedex.saas.android.model.common.content.adapter.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.archive.vo.MArchive;
import com.rentedex.apps.m1.calendar.vo.MCalEvent;
import com.rentedex.apps.m1.calendar.vo.MCalReply;
import com.rentedex.apps.m1.collaboration.vo.MCollaboration;
import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.apps.m1.common.vo.opinion.MComment;
import com.rentedex.apps.m1.common.vo.opinion.MOpinion;
import com.rentedex.apps.m1.common.vo.opinion.MSupplementInfo;
import com.rentedex.apps.m1.edoc.vo.MEdocSummary;
import com.rentedex.apps.m1.meeting.vo.MMeetingDetail;
import com.rentedex.apps.m1.meeting.vo.MMeetingReply;
import com.rentedex.apps.m1.meeting.vo.MMeetingReplyComment;
import com.rentedex.apps.m1.meeting.vo.MMeetingReplySate;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.archive.ArchiveBiz;
import com.rentedex.saas.android.biz.flow.FlowBiz;
import com.rentedex.saas.android.model.archive.utils.ArchiveUtils;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.carlendar.ShowCalendarActivity;
import com.rentedex.saas.android.model.common.adapter.ArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter.IOnDrawViewEx;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.attachment.manager.AttDocInterface;
import com.rentedex.saas.android.model.common.attachment.manager.AttDocManager;
import com.rentedex.saas.android.model.common.content.adapter.ContentAdapterManager;
import com.rentedex.saas.android.model.common.content.utils.AssDocumentUtils;
import com.rentedex.saas.android.model.common.dialog.ShowDifferentTypeDialog;
import com.rentedex.saas.android.model.common.dialog.ShowDifferentTypeDialog.DialogCallBack;
import com.rentedex.saas.android.model.common.remotImage.widget.AsyncImageView;
import com.rentedex.saas.android.model.common.selector.utils.ContactRequestToView;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.ExecuteAsy;
import com.rentedex.saas.android.model.common.utils.TransitionDate;
import com.rentedex.saas.android.model.edoc.EdocShowActivity;
import com.rentedex.saas.android.model.edoc.fragment.EdocShowFragment;
import com.rentedex.saas.android.model.flow.FlowReopinionActivity;
import com.rentedex.saas.android.model.flow.FlowShowActivity;
import com.rentedex.saas.android.model.flow.fragment.FlowReopinionFragment;
import com.rentedex.saas.android.model.flow.fragment.FlowShowFragment;
import com.rentedex.saas.android.model.meeting.MeetingReopinionActivity;
import com.rentedex.saas.android.model.meeting.MeetingReplyActivity;
import com.rentedex.saas.android.model.meeting.fragment.MeetingReopinionFragment;
import com.rentedex.saas.android.model.meeting.pojo.MeetingAttendeeInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentAdapterManagerImpl implements ContentAdapterManager {
	/**
	 * Set only when getReplyAdapter receives an MCollaboration. The opinion rows' reply-button
	 * check and click handler read it later, when a row is drawn or tapped.
	 */
	private MCollaboration collaboration;
	/**
	 * Overwritten with the type string that AssDocumentUtils.matchAssoIcon writes into an MString
	 * each time an associated-document row or view is built. It therefore holds the type of the
	 * most recently drawn document.
	 */
	private String assoType = "";
	/**
	 * Shared object ID kept as a string. getReplyAdapter sets it to the collaboration summary ID
	 * or the edoc ID, and meeting-reply drawing sets it to the meeting ID. The praise click
	 * handler sends whatever value it holds when tapped as "subject".
	 */
	private String baseObjectID;
	/**
	 * Set by getReplyAdapter: the collaboration's flow state, or 0 for an MEdocSummary.
	 * getReplyAdapter's row drawing and getReplyAdapterForCal read it to decide reply-button
	 * visibility. Before any getReplyAdapter call it is the int default 0.
	 */
	private int flowState;
	
	/**
	 * Passed to AttDocInterface.showContent when attachment rows are tapped, and by saveQuery. Set
	 * through setFrom and 0 until then. setAssoView does not use it.
	 */
	int from;
	private BaseFragment fragment;
	/**
	 * Org ID of the current member. It stays 0 when the application context has no current member.
	 * Praise requests send it as praiseMemberId, and reply clicks compare it with the
	 * collaboration's owner.
	 */
	private long currentUserID;

	/**
	 * The fragment must already be attached to an activity, because its activity's application
	 * context is dereferenced here and getActivity() is used by every adapter built later.
	 */
	public ContentAdapterManagerImpl(BaseFragment fragment) {
		this.fragment = fragment;
		// Without a current member the lookup is skipped, so currentUserID keeps its default of 0
		// rather than throwing.
		if(((M1ApplicationContext)fragment.getActivity().getApplicationContext()).getCurrMember() != null) {
			currentUserID = ((M1ApplicationContext)fragment.getActivity().getApplicationContext()).getCurrMember().getOrgID();
		}
	}
	
	@Override
	public void setFrom(int from) {
		this.from = from;
	}

	@Override
	@SuppressWarnings("unchecked")
	public ArrayListAdapter<MAttachment> getAttAdapter(final String baseObjectID,List<MAttachment> t, final int assCount) {
		TArrayListAdapter<MAttachment> attaAdapter = new TArrayListAdapter<MAttachment>(fragment.getActivity());
		attaAdapter.setLayout(R.layout.view_common_attc);
		attaAdapter.addListData(t);
		attaAdapter.setDrawViewEx(new IOnDrawViewEx<MAttachment>() {
			@Override
			public void OnDrawViewEx(Context aContext, final MAttachment templateItem, ViewGropMap view, int aIndex) {
				View vTranstop = view.getView(R.id.v_tanstop);
				View vBottpm = view.getView(R.id.v_bottom);
				
				// Only the first row (index 0) shows the top spacer view, so the list gets one
				// leading gap and no gaps between rows.
				if(aIndex == 0) {
					vTranstop.setVisibility(View.VISIBLE);
				}
				else {
					vTranstop.setVisibility(View.GONE);
				}
				if(assCount == 0) {//没有关联文档
					vBottpm.setVisibility(View.GONE);
				}
				else {
					vBottpm.setVisibility(View.GONE);
				}
				
				ImageView icon = (ImageView) view.getView(R.id.iv_commonatt_icon);
				// ArchiveUtils.matchAttIcon maps the raw suffix to a drawable resource ID used
				// directly as the icon.
				int attType = ArchiveUtils.matchAttIcon(templateItem.getSuffix());
				icon.setImageResource(attType);
				TextView name = (TextView) view.getView(R.id.tv_commonatt_title);
				// The suffix is always appended after a dot here, for example name "report" and
				// suffix "pdf" give "report.pdf". This is unlike setAttView, which avoids doubling
				// a suffix already in the name.
				name.setText(templateItem.getName() + "." + templateItem.getSuffix());
				TextView size = (TextView) view.getView(R.id.tv_commonatt_size);
				size.setText(AssDocumentUtils.handleAttSize(templateItem.getSize()));
				ImageView download = (ImageView) view.getView(R.id.iv_commonatt_download);
				// A reference of -1 hides the download marker, and the long-press handler below
				// uses the same test to skip vibration and the save dialog.
				if(templateItem.getReference() == -1) {//附件被删除
					download.setVisibility(View.GONE);
				}
				else {
					download.setVisibility(View.VISIBLE);
				}
				// Opens the attachment through the handler that AttDocManager picks for this
				// object, passing "-1" as the ID argument and the from value current at tap time.
				view.getView(R.id.ll_common_att).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						AttDocInterface att = AttDocManager.getManager(templateItem);
						att.showContent(fragment.getActivity(),"-1",templateItem,from);
					}
				});
				
				//设置long click事件，长按保存
				view.getView(R.id.ll_common_att).setOnLongClickListener(new OnLongClickListener() {
					// Returning true consumes the long press even when nothing is done, so the
					// click listener does not also fire for the same gesture.
					@Override
					public boolean onLongClick(View view) {
						if(templateItem.getReference() != -1) {
							setVibrator();
							saveQuery(templateItem);
						}
						return true;
					}
				});
			}
		});
		return attaAdapter;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public ArrayListAdapter<MAssociateDocument> getAssoAdapter(final String refColSummaryID,List<MAssociateDocument> t, final int attCount) {
		TArrayListAdapter<MAssociateDocument> assoAdapter = new TArrayListAdapter<MAssociateDocument>(fragment.getActivity());
		assoAdapter.setLayout(R.layout.view_common_assc);
		assoAdapter.addListData(t);
		// Captured as a final local so the draw callback can compare the row index with the list
		// size.
		final List<MAssociateDocument> ass = t;
		assoAdapter.setDrawViewEx(new IOnDrawViewEx<MAssociateDocument>() {
			@Override
			public void OnDrawViewEx(Context aContext, final MAssociateDocument templateItem, ViewGropMap view, int aIndex) {
				ImageView icon = (ImageView) view.getView(R.id.iv_commonassc_icon);
				View vBottpm = view.getView(R.id.v_bottom);
				View vTranstop = view.getView(R.id.v_tanstop);
				
				if(aIndex == ass.size()-1) {
					vBottpm.setVisibility(View.GONE);
				}
				else {
					vBottpm.setVisibility(View.GONE);
				}
				// The top spacer appears on every association row only when attCount is 0, that
				// is, when no attachment list sits above it to supply the leading gap.
				if(attCount == 0) {//没有附件
					vTranstop.setVisibility(View.VISIBLE);
				}
				else {
					vTranstop.setVisibility(View.GONE);
				}
				
				// matchAssoIcon returns the drawable ID and writes the document type into this
				// MString, which is copied into the shared assoType field just below.
				MString mass = new MString();
				int assoType = AssDocumentUtils.matchAssoIcon(templateItem, fragment.getActivity(),mass);
				icon.setImageResource(assoType);
				//记录当前关联文档的类型
				ContentAdapterManagerImpl.this.assoType = mass.getValue();
				TextView name = (TextView) view.getView(R.id.tv_commonassc_title);
				name.setText(templateItem.getName());
				// Unlike attachment rows, the ID argument here is the refColSummaryID given to
				// this method, and from is read at tap time.
				view.getView(R.id.ll_common_assc).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						AttDocInterface att = AttDocManager.getManager(templateItem);
						att.showContent(fragment.getActivity(),refColSummaryID,templateItem,from);
					}
				});
			}
		});
		return assoAdapter;
	}
	
	/**
     * 判断是否存在查询权限
     */
	@SuppressWarnings("unused")
	private void checkFileDownload(MAssociateDocument assoDoc, final IArchivePermission checkPermission) {
    	// The host activity must be an ActionBarBaseActivity; any other activity type fails this
    	// cast with a ClassCastException.
    	ActionBarBaseActivity baseActivity = (ActionBarBaseActivity) fragment.getActivity();
    	MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(ArchiveBiz.class, "getArchiveByID", null);
		// The argument order (document ID, then activity) has to match the parameters of the
		// resolved getArchiveByID method.
		Object[] params = new Object[]{assoDoc.getDocID(),baseActivity};
		baseActivity.execute_asy(methodInfo, params, new BizExecuteListener<MArchive>(baseActivity) {

			@Override
			public void sucess(MArchive result) {
				int permission = result.getPermission();
        		if(permission == 2 || permission == 1) {
        			checkPermission.haveNoPermission();
        		}
        		else {
        			checkPermission.havePermission();
        		}
			}
		});
    }
    
    /**
     * Callback pair for checkFileDownload. Exactly one method is called per successful archive
     * lookup.
     */
    private static interface IArchivePermission {
		void havePermission();
		void haveNoPermission();
	}
    
    /**
     * Shows a two-button confirmation dialog from ShowDifferentTypeDialog. Only the positive
     * button acts, reopening obj through its AttDocManager handler with "100" as the ID argument.
     * Any other button, or dismissal, does nothing. The activity must be a BaseActivity.
     */
    private void saveQuery(final Object obj) {
    	ShowDifferentTypeDialog.createDialogByType((BaseActivity)fragment.getActivity(), 2,"", fragment.getString(R.string.offline_att_save_query), new DialogCallBack() {
			
			@Override
			public void dialogToDo(int whichButton) {
				switch (whichButton) {
				case DialogInterface.BUTTON_POSITIVE:
					AttDocInterface att = AttDocManager.getManager(obj);
					att.showContent(fragment.getActivity(), "100", obj, from);
					break;
				}
			}
		});
    }

	@SuppressWarnings("unchecked")
	@Override
	public ArrayListAdapter<MSupplementInfo> getSuppAdapter(final String baseObjectID, List<MSupplementInfo> supplement) {
		TArrayListAdapter<MSupplementInfo> supplementAdapter = new TArrayListAdapter<MSupplementInfo>(fragment.getActivity());
		final Context context = fragment.getActivity();
		supplementAdapter.setLayout(R.layout.view_flow_supp);
		supplementAdapter.addListData(supplement);
		supplementAdapter.setDrawViewEx(new IOnDrawViewEx<MSupplementInfo>() {
			@Override
			public void OnDrawViewEx(Context aContext, final MSupplementInfo templateItem, ViewGropMap view, int aIndex) {
				TextView datetime = (TextView) view.getView(R.id.tv_flowsupp_datetime);
				// getCreateDate is passed to TransitionDate.getDaysBeforeNow unparsed, unlike
				// opinion rows, which go through convertDate.
				datetime.setText(TransitionDate.getDaysBeforeNow(templateItem.getCreateDate(), context));
				TextView content = (TextView) view.getView(R.id.tv_flowsupp_content);
				content.setText(templateItem.getContent());
				TextView fromClient = (TextView)view.getView(R.id.tv_flowsupp_fromclient);
				String s = templateItem.getFromInfo();
				// A null or empty source string hides the line. Otherwise the text is parsed as
				// HTML so markup in the source info is rendered.
				if(s == null || s.equals("")) {
					fromClient.setVisibility(View.GONE);
				}
				else {
					fromClient.setVisibility(View.VISIBLE);
					fromClient.setText(Html.fromHtml(s));
				}
				
				LinearLayout attView = (LinearLayout)view.getView(R.id.ll_flowsupp_att);
				// Both containers are cleared first so that drawing the same row view again
				// rebuilds its children instead of appending a second copy.
				attView.removeAllViews();
				LinearLayout assView = (LinearLayout)view.getView(R.id.ll_flowsupp_ass);
				assView.removeAllViews();
				
				List<MAttachment> attachments = templateItem.getAttachmentList();
				List<MAssociateDocument> associateDocs = templateItem.getAssociateDocumentList();
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				// All nested views except the last get a 10-pixel bottom margin. For three
				// attachments, the first two are added with params and the third with default
				// layout, so the group has no trailing gap.
				params.bottomMargin = 10;
				if(attachments != null && attachments.size()>0) {
					attView.setVisibility(View.VISIBLE);
					for(int i = 0; i < attachments.size(); i++) {
						if(i == attachments.size()-1) {
							attView.addView(setAttView(attachments.get(i)));
						}
						else {
							attView.addView(setAttView(attachments.get(i)),params);
						}
					}
				}
				else {
					attView.setVisibility(View.GONE);
				}
				
				if(associateDocs != null && associateDocs.size()>0) {
					assView.setVisibility(View.VISIBLE);
					for(int i = 0; i < associateDocs.size();i++) {
						if(i == associateDocs.size()-1) {
							assView.addView(setAssoView(baseObjectID,associateDocs.get(i)));
						}
						else {
							assView.addView(setAssoView(baseObjectID,associateDocs.get(i)),params);
						}
					}
				}
				else {
					assView.setVisibility(View.GONE);
				}
			}
		});

		return supplementAdapter;
	}

	@SuppressWarnings("unchecked")
	@Override
	public ArrayListAdapter<MOpinion> getReplyAdapter(final Object object,final BaseActivity baseActivity) {
		
		
		TArrayListAdapter<MOpinion> opinionAdapter = new TArrayListAdapter<MOpinion>(fragment.getActivity());
		opinionAdapter.setLayout(R.layout.view_flow_opinion);
		
		/*根据不同类型来判断BaseObjectID*/
		if(object instanceof MCollaboration) {
			collaboration = (MCollaboration)object;
			
			opinionAdapter.addListData(collaboration.getOpinionList().getDataList());
			// The numeric summary ID is turned into a string by concatenation, for example 123
			// becomes "123".
			baseObjectID = collaboration.getSummaryID() + "";
			flowState = collaboration.getFlowState();
		} else if (object instanceof MEdocSummary) {
			MEdocSummary edocSummary = (MEdocSummary)object;
			opinionAdapter.addListData(edocSummary.getOpinionList().getDataList());
			baseObjectID = edocSummary.getEdocID() + "";
			// Official documents always get flowState 0, which hides the reply button and makes
			// praise taps only post a message.
			flowState = 0;
		}
		
		opinionAdapter.setDrawViewEx(new IOnDrawViewEx<MOpinion>() {
			@Override
			public void OnDrawViewEx(final Context aContext, final MOpinion templateItem, ViewGropMap view, int aIndex) {
				ImageView ivPraise = (ImageView) view.getView(R.id.iv_flowopin_praise);
				if(templateItem.isPraiseSummary()) {
                	ivPraise.setVisibility(View.VISIBLE);
                }
                else {
                	ivPraise.setVisibility(View.GONE);
                }
				
				Button reply = (Button) view.getView(R.id.btn_flowopin_reply);
				
				ImageView iv_praise = (ImageView)view.getView(R.id.iv_praise_reply);
         		TextView tv_num = (TextView)view.getView(R.id.tv_num_praise);
         		// setOpinionView fills the shared parts of the row first. For official documents
         		// the praise icon and count are hidden afterwards, overriding the version-based
         		// visibility that setOpinionView just applied.
         		setOpinionView(aContext, baseObjectID, templateItem, view,flowState);
         		if(object instanceof MEdocSummary) {
         			iv_praise.setVisibility(View.GONE);
         			tv_num.setVisibility(View.GONE);
         		}
         		else {
         			// Versions compare part by part as numbers. Versions up to and
         			// including "5.6.0" hide the praise icon and count, and "5.6.1" shows them.
         			if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") <= 0) {
            			iv_praise.setVisibility(View.GONE);
                		tv_num.setVisibility(View.GONE);
            		}
            		else  {
            			iv_praise.setVisibility(View.VISIBLE);
            			tv_num.setVisibility(View.VISIBLE);
            		}
         		}
         		
				// Final visibility: shown only when flowState is 2 and the collaboration supports
				// handling, hidden otherwise. The && stops before reading collaboration when
				// flowState is not 2.
				reply.setVisibility(View.VISIBLE);
				if(flowState == 2 && collaboration.isSupportHandle()) {
					reply.setVisibility(View.VISIBLE);
				} else if(flowState == 0) {
					reply.setVisibility(View.GONE);
				}
				else {
					reply.setVisibility(View.GONE);
				}
				// Opens the reopinion screen for this opinion, packing the affair, opinion and
				// module IDs, level, path and author into a "data" bundle.
				reply.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(aContext, FlowReopinionActivity.class);
						Bundle bundle = new Bundle();
						bundle.putLong("affairID", collaboration.getAffairID());
						bundle.putLong("opinionID", templateItem.getOpinionID());
						bundle.putLong("moduleID", templateItem.getModuleID());
						bundle.putInt("moduleType", templateItem.getModuleType());
						bundle.putInt("opinionLevel", templateItem.getOpinionLevel());
						bundle.putString("path", templateItem.getPath());
						// proxyName is added only when the collaboration belongs to someone other
						// than the current member. The long currentUserID is boxed for the equals
						// comparison.
						if(!collaboration.getBelongUserID().equals(currentUserID)) {
		             		bundle.putString("proxyName", collaboration.getBelongUserName());
		             	}
						bundle.putString("startMemberName", templateItem.getStartMemberName());
						// A null comment list is reported as commentNo 0, so the receiving screen
						// always finds the key.
						List<MComment> comments = templateItem.getCommentList();
						if(comments != null) {
							bundle.putInt("commentNo", comments.size());
						}
						else {
							bundle.putInt("commentNo", 0);
						}
						intent.putExtra("data", bundle);
						// Started for a result with FlowReopinionFragment's request code, so the
						// result comes back to baseActivity rather than to this class.
						baseActivity.startActivityForResult(intent, FlowReopinionFragment.C_iFlowReopinionFragment_RequestCode);
					}
				});
			}
		});
		return opinionAdapter;
	}

	@SuppressWarnings("unchecked")
	@Override
	public ArrayListAdapter<MOpinion> getRedirectAdapter(final String baseObjectID, List<MOpinion> opinionList, final int flowState) {
		TArrayListAdapter<MOpinion> opinionAdapter = new TArrayListAdapter<MOpinion>(fragment.getActivity());
		opinionAdapter.setLayout(R.layout.view_flow_opinion);
		opinionAdapter.addListData(opinionList);
		
		opinionAdapter.setDrawViewEx(new IOnDrawViewEx<MOpinion>() {
			@Override
			public void OnDrawViewEx(final Context aContext, MOpinion templateItem, ViewGropMap view, int aIndex) {
				setOpinionView(aContext, baseObjectID, templateItem, view,flowState);
				//此处屏蔽点赞点击事件
				view.getView(R.id.iv_praise_reply).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						fragment.sendNotifacationBroad("此处不能点赞");
					}
				});
				
				ImageView ivPraise = (ImageView) view.getView(R.id.iv_flowopin_praise);
				if(templateItem.isPraiseSummary()) {
                	ivPraise.setVisibility(View.VISIBLE);
                }
                else {
                	ivPraise.setVisibility(View.GONE);
                }
				
				Button reply = (Button) view.getView(R.id.btn_flowopin_reply);
				reply.setVisibility(View.GONE);
			}
		});
		
		return opinionAdapter;
	}
	
	/**
	 * Fills one opinion row: praise icon and count, attitude text, author name and avatar,
	 * relative time, content with hidden styling, source line, nested comments, attachments and
	 * associated documents. flowState controls whether praise taps call the server and whether the
	 * source line and contact card appear.
	 */
	private void setOpinionView(final Context aContext, String baseObjectID, final MOpinion templateItem, final ViewGropMap view,final int flowState) {
		LinearLayout attView = (LinearLayout)view.getView(R.id.ll_flowipin_att);
		attView.removeAllViews();
		LinearLayout assView = (LinearLayout)view.getView(R.id.ll_flowipin_ass);
		assView.removeAllViews();
		LinearLayout commentView = (LinearLayout)view.getView(R.id.ll_flowopin_zd);
		commentView.removeAllViews();
		
		final ImageView iv_praise = (ImageView)view.getView(R.id.iv_praise_reply);
 		final TextView tv_num = (TextView)view.getView(R.id.tv_num_praise);
 		
 		// Same server-version threshold as in getReplyAdapter: versions up to "5.6.0" hide praise,
 		// later ones show it.
 		if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") <= 0) {
			iv_praise.setVisibility(View.GONE);
			tv_num.setVisibility(View.GONE);
		}
		else  {
			iv_praise.setVisibility(View.VISIBLE);
			tv_num.setVisibility(View.VISIBLE);
		}
         		
		int praiseNum = templateItem.getPraiseNumber();
		boolean isClick = templateItem.isPraiseStatus();
     	tv_num.setText(praiseNum + "");
 		
     	
 		// The icon reflects the opinion's current praise status. The count text comes from
 		// getPraiseNumber.
 		if(isClick) {
     		iv_praise.setImageResource(R.drawable.ic_praise_yes);
     	}
     	else {
     		iv_praise.setImageResource(R.drawable.ic_praise_no);
     	}
 		
 		iv_praise.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only flowState 2 lets a tap reach the server. Any other state just broadcasts a
				// message.
				if(flowState != 2) {
					fragment.sendNotifacationBroad("此处不能点赞");
					return;
				}
				//点赞
				MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(FlowBiz.class, "handlePraiseHandleByStatus", null);
				Object[] arguments = new Object[2];
				Map<String, Object> params = new HashMap<String, Object>();
         		params.put("moduleID", templateItem.getOpinionID());  //这个是意见ID
         		params.put("praiseMemberId", currentUserID);  //点赞人的ID
         		// Reads the shared baseObjectID field, not this method's baseObjectID parameter,
         		// so the subject sent is whatever getReplyAdapter or meeting-reply drawing last
         		// stored.
         		params.put("subject", ContentAdapterManagerImpl.this.baseObjectID);//标题ID
         		// Requests the opposite of the current status: a praised opinion is sent false
         		// (unpraise) and an unpraised one true.
         		params.put("praiseStatus", !templateItem.isPraiseStatus());	//点赞之后的结果
         		arguments[0] = params;
         		arguments[1] = fragment.getActivity();
         		// The call runs asynchronously, and the row is changed only in sucess, after the
         		// server answers, so a failed request leaves the icon and count untouched.
         		ExecuteAsy.execute_asy(methodInfo,arguments, new BizExecuteListener<MResultMessage>(fragment.getActivity()) {
         				
     				@Override
     				public void sucess(MResultMessage result) {
     					// Updates the view and the model together. For example, status false with
     					// count 4 becomes the "yes" icon, text "5", count 5, then status true.
     					if(!templateItem.isPraiseStatus()) {	//修改之前是false, 此时是需要变为true
     						iv_praise.setImageResource(R.drawable.ic_praise_yes);
     						tv_num.setText((templateItem.getPraiseNumber() + 1) + "");
     						templateItem.setPraiseNumber(templateItem.getPraiseNumber() + 1);
     					}
     					else {
     						iv_praise.setImageResource(R.drawable.ic_praise_no);
     						tv_num.setText((templateItem.getPraiseNumber() - 1) + "");
     						templateItem.setPraiseNumber(templateItem.getPraiseNumber() - 1);
     					}
     					// The status flips last because the branch above and the count change must
     					// read the status from before the tap.
     					templateItem.setPraiseStatus(!templateItem.isPraiseStatus());
     				}

     				@Override
     				public void error(M1Exception e) {
     					super.error(e);
     				}
     			});
			}
		});
    
		String skipInfo = templateItem.getSkipInfo();
		String text = matchAttitude(templateItem);
		// A non-empty skip note is appended after one space, for example attitude text "A" and
		// skip info "B" give "A B".
		if(skipInfo != null && !"".equals(skipInfo)) {
			text += (" " + skipInfo) ;
		}
		final TextView attitude = (TextView)view.getView(R.id.tv_flowopin_attitude);
		attitude.setVisibility(View.VISIBLE);
		attitude.setText(text);
		  
		// Only the attitude text is measured, not the appended skip info, to work out how much
		// width the name may use.
		int attitudeLen = (int) attitude.getPaint().measureText(matchAttitude(templateItem));
		TextView name = (TextView)view.getView(R.id.tv_flowopin_name);
		String startMember = templateItem.getStartMemberName();
		name.setText(startMember);
		Display display = fragment.getActivity().getWindowManager().getDefaultDisplay(); 
		@SuppressWarnings("deprecation")
		int width3Qu = (display.getWidth() - 20)*3/4;
		name.setMaxWidth(width3Qu - attitudeLen - 250);
		// From server version "5.6.3" on, an author name containing "代处理" moves the attitude text
		// to the second attitude view. Otherwise the first view is shown and the second hidden. On
		// older servers the second view is left as it was.
		if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.3") >= 0) {
			if(startMember.contains("代处理")) {
				TextView attitude2 = (TextView)view.getView(R.id.tv_flowopin_attitude2);
				attitude2.setVisibility(View.VISIBLE);
				attitude.setVisibility(View.GONE);
				attitude2.setText(text);
			}
			else {
				attitude.setVisibility(View.VISIBLE);
				view.getView(R.id.tv_flowopin_attitude2).setVisibility(View.GONE);
			}
		}
        AsyncImageView imgHandler = (AsyncImageView) view.getView(R.id.iv_flowlist_hander);
        // The avatar is keyed by the author ID as a string together with the icon value from the
        // opinion.
        imgHandler.setHandlerInfo(templateItem.getStartMemberID() + "", templateItem.getIcon());
        
		TextView datetime = (TextView)view.getView(R.id.tv_flowopin_datetime);
		// convertDate shows a relative time and falls back to the raw string when it cannot be
		// parsed.
		datetime.setText(convertDate(templateItem.getCreateDate(),aContext));
		TextView content = (TextView)view.getView(R.id.tv_flowopin_content);
		content.setVisibility(View.VISIBLE);
		final TextView contentHide = (TextView)view.getView(R.id.tv_flowopin_content_hide);
		contentHide.setVisibility(View.GONE);
		final boolean isHide = templateItem.isHidden();	//是不是仅对申请人隐藏
		final boolean isShowHide = templateItem.isShowHiddenStyle(); // 是否显示隐藏的样式
		String opinionContent = templateItem.getContent();
		// With the hidden style the plain content view is swapped for the hide view. If the
		// opinion is also hidden, only the bracketed label is shown. Otherwise the label is
		// followed by the content.
		if(isShowHide) {
			contentHide.setVisibility(View.VISIBLE);
			content.setVisibility(View.GONE);
			if(isHide) {
				contentHide.setText("["+ fragment.getString(R.string.common_hide)+"]");
			}
			else {
				contentHide.setText("["+ fragment.getString(R.string.common_hide)+"]" + opinionContent);
			}
		}
		else {
			// Without the hidden style, empty or null content hides the content view rather than
			// showing a blank line.
			if(opinionContent == null || opinionContent.equals("")) {
				content.setVisibility(View.GONE);
			}
			else {
				content.setText(opinionContent);
			}
		}
		
		TextView fromClient = (TextView)view.getView(R.id.tv_flowopin_fromclient);
		// For flowState 0 the source line is hidden and the avatar gets no contact-card handler.
		// For other states a null source string clears the text.
		if(flowState == 0) {//流程已结束
			fromClient.setVisibility(View.GONE);
		} else {
			//点击头像显示联系人卡片
			ContactRequestToView.showContatCard(imgHandler, templateItem.getStartMemberID());
			String s = templateItem.getFromInfo();
			if(s != null) {
				fromClient.setText(Html.fromHtml(s));
			}
			else {
				fromClient.setText("");
			}
		}
		
		/*设置沟通，附件，关联文档*/
		List<MComment> comments = templateItem.getCommentList();
		List<MAttachment> attachments = templateItem.getAttachmentList();
		List<MAssociateDocument> associates = templateItem.getAssociateDocumentList();
	
		// Each comment gets its own inflated view, and only the last is told it is last so that it
		// hides its separator.
		if(comments != null && comments.size()>0) {
			commentView.setVisibility(View.VISIBLE);
			
			for(int i = 0; i < comments.size(); i++) {
				MComment comment = comments.get(i);
				if(i == comments.size() - 1)  {
					commentView.addView(setCommentView(aContext, baseObjectID,comment,true));
				}
				else {
					commentView.addView(setCommentView(aContext, baseObjectID,comment,false));
				}
			}
		}
		else {
			commentView.setVisibility(View.GONE);
		}
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.bottomMargin = 10;
		if(attachments != null && attachments.size()>0) {
			attView.setVisibility(View.VISIBLE);
			for(int i = 0; i < attachments.size(); i++) {
				if(i == attachments.size()-1) {
					attView.addView(setAttView(attachments.get(i)));
				}
				else {
					attView.addView(setAttView(attachments.get(i)),params);
				}
			}
		}
		else {
			attView.setVisibility(View.GONE);
		}
		
		// When content is hidden, the attachment and association containers are hidden after being
		// filled, so their children exist but are not shown.
		if(isShowHide && isHide) {
			attView.setVisibility(View.GONE);
		}
		
		if(associates != null && associates.size()>0) {
			assView.setVisibility(View.VISIBLE);
			for(int i = 0; i < associates.size();i++) {
				if(i == associates.size()-1) {
					assView.addView(setAssoView(baseObjectID,associates.get(i)));
				}
				else {
					assView.addView(setAssoView(baseObjectID,associates.get(i)),params);
				}
			}
		}
		else {
			assView.setVisibility(View.GONE);
		}
		if(isShowHide && isHide) {
			assView.setVisibility(View.GONE);
		}
    }
	
	/**
	 * Inflates one attachment view with an icon, a title, a size and a download marker. A tap
	 * opens it through AttDocManager with the ID argument "-1". A long press vibrates and asks to
	 * save it, unless its reference is -1.
	 */
	private View setAttView(final MAttachment attachment) {
		View commAttView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.view_common_attre, null);
		// The suffix is lower-cased. When it is missing it is taken from the name after its last
		// dot, for example "plan.DOCX" gives "docx". A name with no dot gives the whole name,
		// because lastIndexOf returns -1 and substring starts at 0.
		String suffix = attachment.getSuffix() == null ? null : attachment.getSuffix().toLowerCase();
		String name = attachment.getName();
		if(suffix == null) {
			suffix = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
		}
		ImageView icon = (ImageView) commAttView.findViewById(R.id.iv_commonatt_icon);
		int attType = ArchiveUtils.matchAttIcon(suffix);
		icon.setImageResource(attType);
		TextView title = (TextView) commAttView.findViewById(R.id.tv_commonatt_title);
		if(suffix == null) {
			title.setText(name);
		}
		else {
			// The suffix is appended only when the name does not already contain it anywhere.
			// "report.pdf" with suffix "pdf" stays as is, and "report" becomes "report.pdf".
			if(name.contains(suffix)) {
				title.setText(name);
			}
			else {
				title.setText(name + "." + suffix);
			}
		}
		TextView size = (TextView) commAttView.findViewById(R.id.tv_commonatt_size);
		size.setText(AssDocumentUtils.handleAttSize(attachment.getSize()));
		ImageView download = (ImageView) commAttView.findViewById(R.id.iv_commonatt_download);
		if(attachment.getReference() == -1) {//附件被删除
			download.setVisibility(View.GONE);
		}
		else {
			download.setVisibility(View.VISIBLE);
		}
			
		commAttView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AttDocInterface att = AttDocManager.getManager(attachment);
				att.showContent(fragment.getActivity(),"-1",attachment,from);
			}
		});
		
		//设置long click事件，长按保存
		commAttView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				if(attachment.getReference() != -1) {
					setVibrator();
					saveQuery(attachment);
				}
				return true;
			}
		});
		
		return commAttView;
	}
	
	
	/**
	 * Inflates one associated-document view with its type icon and name. A tap opens it through
	 * AttDocManager with the given ID and the value 6 as the last argument instead of the from
	 * field. Building the view also overwrites the shared assoType.
	 */
	private View setAssoView(String baseObjectID,final MAssociateDocument assDoc) {
		View commAssoView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.view_common_assre, null);
		ImageView icon = (ImageView) commAssoView.findViewById(R.id.iv_commonassre_icon);
		MString mass = new MString();
		int assoIcon = AssDocumentUtils.matchAssoIcon(assDoc, fragment.getActivity(),mass);
		icon.setImageResource(assoIcon);
		assoType = mass.getValue();
		TextView title = (TextView) commAssoView.findViewById(R.id.tv_commonassre_title);
		title.setText(assDoc.getName());

		final String temp = baseObjectID;
		commAssoView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AttDocInterface att = AttDocManager.getManager(assDoc);
				att.showContent(fragment.getActivity(), temp, assDoc, 6);
			}
		});
		
		return commAssoView;
	}
	
	/**
	 * Inflates one nested comment under an opinion with its author, avatar and contact card,
	 * relative time, content with hidden styling, source line, attachments, associated documents
	 * and separator.
	 */
	private View setCommentView(Context context,String baseObjectID,MComment comment,boolean isLast) {
		View commentView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.view_flow_zdopinion, null);
		
		LinearLayout attView = (LinearLayout)commentView.findViewById(R.id.ll_flowzdopin_att);
		attView.removeAllViews();
		LinearLayout assView = (LinearLayout)commentView.findViewById(R.id.ll_flowzdopin_ass);
		assView.removeAllViews();
		
		
		TextView writer = (TextView)commentView.findViewById(R.id.tv_flowzdopin_name);
		writer.setText(comment.getStartMemberName());
		
		AsyncImageView imgHandler = (AsyncImageView) commentView.findViewById(R.id.iv_flowlist_hander);
		imgHandler.setHandlerInfo(comment.getStartMemberID() + "", comment.getIcon());
		ContactRequestToView.showContatCard(imgHandler, comment.getStartMemberID());
		
		TextView datetime = (TextView)commentView.findViewById(R.id.tv_flowzdopin_datetime);
		datetime.setText(convertDate(comment.getCreateDate(),context));
		
		TextView content = (TextView)commentView.findViewById(R.id.tv_flowzdopin_content);
		content.setVisibility(View.VISIBLE);
		TextView contentHide = (TextView)commentView.findViewById(R.id.tv_flowzdopin_content_hide);
		contentHide.setVisibility(View.GONE);
		String strContent = comment.getContent();
		
		final boolean isHide = comment.isHidden();	//是不是仅对申请人隐藏
		final boolean isShowHide = comment.isShowHiddenStyle(); // 是否显示隐藏的样式
		// Uses the same hidden-style rules as setOpinionView, except that empty content still
		// leaves the content view visible, with an empty text.
		if(isShowHide) {
			content.setVisibility(View.GONE);
			contentHide.setVisibility(View.VISIBLE);
			if(isHide) {
				contentHide.setText("["+ fragment.getString(R.string.common_hide)+"]");
			}
			else {
				contentHide.setText("["+ fragment.getString(R.string.common_hide)+"]" + strContent);
			}
		}
		else {
			content.setText(strContent);
		}
		
		TextView fromClient = (TextView)commentView.findViewById(R.id.tv_flowzdopin_fromclient);
		String s = comment.getFromInfo();
		// A null source string leaves the source view as inflated instead of clearing it.
		if(s != null) {
			fromClient.setText(Html.fromHtml(s));
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.bottomMargin = 10;
		List<MAttachment> atts = comment.getAttachmentList();
		if(atts != null && atts.size()>0) {
			attView.setVisibility(View.VISIBLE);
			for(MAttachment att:atts) {
				// Every nested attachment and association here gets the 10-pixel bottom margin,
				// including the last, unlike setOpinionView.
				attView.addView(setAttView(att),params);
			}
		}
		else {
			attView.setVisibility(View.GONE);
		}
		
		if(isShowHide && isHide) {
			attView.setVisibility(View.GONE);
		}
		
		List<MAssociateDocument> assDocs = comment.getAssociateDocumentList();
		if(assDocs != null && assDocs.size()>0) {
			assView.setVisibility(View.VISIBLE);
			for(MAssociateDocument asso:assDocs) {
				assView.addView(setAssoView(baseObjectID,asso),params);
			}
		}
		else {
			assView.setVisibility(View.GONE);
		}
		if(isShowHide && isHide) {
			assView.setVisibility(View.GONE);
		}
		
		ImageView ivSeparator = (ImageView)commentView.findViewById(R.id.iv_flowzdopin_sep);
		// The last comment hides its separator, so a divider appears only between comments.
		if(isLast) {
			ivSeparator.setVisibility(View.GONE);
		} else {
			ivSeparator.setVisibility(View.VISIBLE);
		}
		
		return commentView;
	}
	
	/**
	 * Maps attitude codes 0 to 7 to their string resources. Any other code yields an empty string,
	 * which then adds nothing to the measured width in setOpinionView.
	 */
	private String matchAttitude(MOpinion opinion) {
		String attitude = "";
		switch(opinion.getAttitude()) {
		case 0:
			attitude = fragment.getString(R.string.coll_attitude_agree);
			break;
		case 1:
			attitude = fragment.getString(R.string.coll_attitude_disagree);
			break;
		case 2:
			attitude = fragment.getString(R.string.coll_attitude_revoke_flow);
			break;
		case 3:
			attitude = fragment.getString(R.string.coll_attitude_read);
			break;
		case 4:
			attitude = fragment.getString(R.string.coll_attitude_ht);
			break;
		case 5:
			attitude = fragment.getString(R.string.coll_attitude__zcdb);
			break;
		case 6:
			attitude = fragment.getString(R.string.coll_attitude_zz);
			break;
		case 7:
			attitude = fragment.getString(R.string.coll_attitude_overTime_skip);
			break;
		}
		
		return attitude;
	}
	
	/**
	 * Parses "yyyy-MM-dd HH:mm" and returns TransitionDate's relative text. On a ParseException
	 * the stack trace is printed and the input string is returned unchanged.
	 */
	private String convertDate(String strDate,Context aContext) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			strDate = TransitionDate.getDaysBeforeNow(sdf.parse(strDate),aContext);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return strDate;
	}
	 
	/**
	 * Vibrates for 100 milliseconds if the vibrator service is available. Without it, the long
	 * press still goes on to the save dialog.
	 */
	private void setVibrator() {
		Vibrator vibrator = (Vibrator) fragment.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(100);
		}
	}

	/***********************************
	 * 会议
	 **************************************/

	     @SuppressWarnings("unchecked")
		@Override
	     public ArrayListAdapter<MeetingAttendeeInfo> getAttendeeInfoAdapter(
	    		 List<MeetingAttendeeInfo> attendeeInfoList,
	    		 final List<MMeetingReplySate> replyList , final int from) {
	 		TArrayListAdapter<MeetingAttendeeInfo> attendeeAdapter = new TArrayListAdapter<MeetingAttendeeInfo>(fragment.getActivity());
	 		final Context context = fragment.getActivity();
	 		attendeeAdapter.setLayout(R.layout.view_meeting_detail_info);
	 		attendeeAdapter.addListData(attendeeInfoList);
	 		attendeeAdapter.setDrawViewEx(new IOnDrawViewEx<MeetingAttendeeInfo>() {
	 			@Override
	 			public void OnDrawViewEx(Context aContext, final MeetingAttendeeInfo templateItem, ViewGropMap view, int aIndex) {
	 				TextView time = (TextView) view.getView(R.id.tv_meeting_detail_info_time);
	 				time.setText(templateItem.getMeetingDate());
	 				TextView attendeeLabel = (TextView) view.getView(R.id.tv_meeting_detail_info_attendeeLabel);
	 				// Only from 2 replaces the attendee label text. Other values keep the label
	 				// from the layout.
	 				if(from == 2){
	 					attendeeLabel.setText(context.getString(R.string.conference_real_conferenceAttendersWithColon));
	 				}
	 				TextView attendee = (TextView) view.getView(R.id.tv_meeting_detail_info_attendee);
	 				attendee.setText(templateItem.getMeetingAttendee());
	 				attendee.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(context, MeetingReplyActivity.class);
							// If serialization throws M1Exception, the exception is swallowed and
							// the "member" extra is sent as null.
							String replyListStr = null;
							try {
								replyListStr = JSONUtil.writeEntityToJSONString(replyList);
							} catch (M1Exception e) {
							}
							intent.putExtra("member", replyListStr);
							intent.putExtra("type", 1);
							// attendeeFrom is added only for from 1 or 2. Other values start the
							// screen without it.
							switch(from) {
								case 1:
									intent.putExtra("attendeeFrom", 1);
									break;
								case 2:
									intent.putExtra("attendeeFrom", 2);
									break;
							}
							context.startActivity(intent);
						}
					});
	 				TextView room = (TextView) view.getView(R.id.tv_meeting_detail_info_room);
	 				room.setText(templateItem.getMeetingRoom());
	 				TextView host = (TextView) view.getView(R.id.tv_meeting_detail_info_host);
	 				host.setText(templateItem.getMeetingHost());
	 				TextView recorder = (TextView) view.getView(R.id.tv_meeting_detail_info_recorder);
	 				recorder.setText(templateItem.getMeetingRecorder());
	 			}
	 		});
	 		
	 		return attendeeAdapter;
	 	}
	     
	     @SuppressWarnings("unchecked")
		@Override
	    public ArrayListAdapter<MMeetingReply> getMeetingReplyAdapter(final MMeetingDetail meetingDetail, final int meetingFrom,final BaseActivity baseActivity) {
	     	TArrayListAdapter<MMeetingReply> meetingOpinionAdapter = new TArrayListAdapter<MMeetingReply>(fragment.getActivity());
	     	meetingOpinionAdapter.setLayout(R.layout.view_flow_opinion);
	     	meetingOpinionAdapter.addListData(meetingDetail.getmMeetingReplys().getDataList());
	     	meetingOpinionAdapter.setDrawViewEx(new IOnDrawViewEx<MMeetingReply>() {
				@Override
				public void OnDrawViewEx(final Context aContext,final MMeetingReply templateItem, ViewGropMap view, int aIndex) {
					setMeetingReplyView(aContext,templateItem, view);
					Button reply = (Button) view.getView(R.id.btn_flowopin_reply);
					reply.setVisibility(View.VISIBLE);
					int meetingState = meetingDetail.getMeetingState();
					// The button is shown only for meetingFrom 1 with meeting state 10 or 20.
					// Otherwise it is INVISIBLE, which keeps its layout space, rather than GONE.
					if(meetingFrom == 1 && ((meetingState == 10) || (meetingState == 20)) ) {//发起者并且state为10或20时
						reply.setVisibility(View.VISIBLE);
	              	}
	              	else {
	              		reply.setVisibility(View.INVISIBLE);
	              	}
					reply.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(aContext, MeetingReopinionActivity.class);
							Bundle bundle = new Bundle();
							bundle.putLong("meetingId", templateItem.getMeetingId());
							bundle.putLong("replyId", templateItem.getReplyId());
							bundle.putLong("replyUserId", templateItem.getReplyUserId());
							// Proxy extras are added only when proxyId is not -1. If the proxy
							// icon cannot be serialized, "proxyIcon" is sent as an empty string.
							if(meetingDetail.getProxyId() != -1) {
								bundle.putString("proxyName", meetingDetail.getProxyName());
								bundle.putLong("proxyId", meetingDetail.getProxyId());
								String proxyIconObj = "";
			         			try {
			         				proxyIconObj = JSONUtil.writeEntityToJSONString(meetingDetail.getProxyUserIcon());
								} catch (M1Exception e) {
									e.printStackTrace();
								}
								bundle.putString("proxyIcon", proxyIconObj);
							}
							bundle.putInt("from", meetingFrom);
							intent.putExtra("data", bundle);
							// The request code comes from MeetingReopinionFragment, so
							// baseActivity receives the result.
							baseActivity.startActivityForResult(intent, MeetingReopinionFragment.C_iMeeetingReopinionFragment_RequestCode);
						}
					});
				}
			});
	     	return meetingOpinionAdapter;
	     }
	     
	 	/**
	 	 * Fills one meeting reply row on the shared opinion layout: feedback label, name, avatar
	 	 * and contact card, look time, content, source, nested comments, attachments and
	 	 * associations. Praise views are always hidden.
	 	 */
	 	private void setMeetingReplyView(final Context aContext,final MMeetingReply meetingReply,final ViewGropMap view) {
			LinearLayout attView = (LinearLayout)view.getView(R.id.ll_flowipin_att);
			attView.removeAllViews();
			LinearLayout assView = (LinearLayout)view.getView(R.id.ll_flowipin_ass);
			assView.removeAllViews();
			LinearLayout commentView = (LinearLayout)view.getView(R.id.ll_flowopin_zd);
			commentView.removeAllViews();
			
			TextView attitude = (TextView)view.getView(R.id.tv_flowopin_attitude);
			// The feedback flag is turned into the label that stands in the attitude slot, and its
			// width is measured so the name can be limited.
			String attitudeStr = getMeetingFeedbackState(meetingReply.getFeedbackFlag());
			attitude.setText(attitudeStr);
			int attitudeLen = (int) attitude.getPaint().measureText(attitudeStr);
			
			TextView name = (TextView)view.getView(R.id.tv_flowopin_name);
			name.postInvalidate();
			String replyName = meetingReply.getReplyName();
			name.setText(replyName);
			Display display = fragment.getActivity().getWindowManager().getDefaultDisplay(); 
			@SuppressWarnings("deprecation")
			int width3Qu = (display.getWidth() - 20)*3/4;
			// Same width formula as setOpinionView but with 60 reserved instead of 250. For a
			// 1080-pixel display and an 80-pixel label this gives 795 - 80 - 60 = 655.
			name.setMaxWidth(width3Qu - attitudeLen - 60);
			view.getView(R.id.iv_praise_reply).setVisibility(View.GONE);
			view.getView(R.id.tv_num_praise).setVisibility(View.GONE);
			
			AsyncImageView imgHandler = (AsyncImageView) view.getView(R.id.iv_flowlist_hander);
			imgHandler.setHandlerInfo(meetingReply.getReplyUserId() + "", meetingReply.getIcon());
			ContactRequestToView.showContatCard(imgHandler, meetingReply.getReplyUserId());
			
			TextView datetime = (TextView)view.getView(R.id.tv_flowopin_datetime);
			// The time shown is the reply's look time, made relative through convertDate.
			datetime.setText(convertDate(meetingReply.getLookTime(),aContext));
			TextView content = (TextView)view.getView(R.id.tv_flowopin_content);
			content.setVisibility(View.VISIBLE);
			
			String contentStr = meetingReply.getContent();
			if(contentStr == null || contentStr.equals("")) {
				content.setVisibility(View.GONE);
			}
			else {
				content.setText(contentStr);
			}
			
			TextView contentHide = (TextView)view.getView(R.id.tv_flowopin_content_hide);
			contentHide.setVisibility(View.GONE);
			
			TextView fromClient = (TextView)view.getView(R.id.tv_flowopin_fromclient);
    		// A source of "pc" clears the source line. Any other source shows the common "sent
    		// from" string.
    		if(meetingReply.getSource().equals("pc")) {
    			fromClient.setText("");
    		} else {
    			fromClient.setText(fragment.getString(R.string.common_sendFrom));
    		}
			
			/*设置沟通，附件，关联文档*/
			List<MMeetingReplyComment> comments = meetingReply.getmMeetingReplyCommentList();
			List<MAttachment> attachments = meetingReply.getAttachmentList();
			List<MAssociateDocument> associates = meetingReply.getAssociateDocumentList();
			
			if(comments != null && comments.size()>0) {
				commentView.setVisibility(View.VISIBLE);
				int size = comments.size();
				for(int i = 0; i < size; i++) {
					MMeetingReplyComment comment = comments.get(i);
					if(i == size - 1)  {
						commentView.addView(setMeetingReplyCommentView(aContext, comment,true));
					}
					else {
						commentView.addView(setMeetingReplyCommentView(aContext, comment,false));
					}
				}
			}
			else {
				commentView.setVisibility(View.GONE);
			}
			
			if(attachments != null && attachments.size()>0) {
				// Meeting attachments are added with no margins between them.
				for(MAttachment attachment : attachments) {
					attView.setVisibility(View.VISIBLE);
					attView.addView(setAttView(attachment));
				}
			}
			else {
				attView.setVisibility(View.GONE);
			}
			
			if(associates != null && associates.size()>0 ) {
				assView.setVisibility(View.VISIBLE);
				// Overwrites the shared baseObjectID with the meeting ID before building
				// association views, which also changes what a later praise tap sends as its
				// subject.
				baseObjectID = meetingReply.getMeetingId() + "";
				for(MAssociateDocument assoDoc : associates) {
					assView.addView(setAssoView(baseObjectID,assoDoc));
				}
			}
			else {
				assView.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Flags -1, 0 and 1 map to the three conference feedback strings. Any other flag gives an
		 * empty label.
		 */
		private String getMeetingFeedbackState(int feedbackFlag) {
			String string = "";
			switch (feedbackFlag) {
				case -1:
					string = fragment.getString(R.string.conference_undete);
					break;
				case 0:
					string = fragment.getString(R.string.conference_unjoin);
					break;
				case 1:
					string = fragment.getString(R.string.conference_join);
					break;
			}
			return string;
		}

		/**
		 * Meeting version of setCommentView. The hidden-style flag is isHiddenFlag, the
		 * hide-content flag is getPersonHiddenFlag, and the source line follows the "pc" rule.
		 */
		private View setMeetingReplyCommentView(Context context,MMeetingReplyComment comment,boolean isLast) {
			View commentView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.view_flow_zdopinion, null);
			
			LinearLayout attView = (LinearLayout)commentView.findViewById(R.id.ll_flowzdopin_att);
			attView.removeAllViews();
			LinearLayout assView = (LinearLayout)commentView.findViewById(R.id.ll_flowzdopin_ass);
			assView.removeAllViews();
			
			TextView writer = (TextView)commentView.findViewById(R.id.tv_flowzdopin_name);
			writer.setText(comment.getReplyName());
			AsyncImageView imgHandler = (AsyncImageView) commentView.findViewById(R.id.iv_flowlist_hander);
			imgHandler.setHandlerInfo(comment.getCreateUserId() + "", comment.getIcon());
			ContactRequestToView.showContatCard(imgHandler, comment.getCreateUserId());
			TextView datetime = (TextView)commentView.findViewById(R.id.tv_flowzdopin_datetime);
			datetime.setText(convertDate(comment.getCreateDate(),context));
			
			TextView content = (TextView)commentView.findViewById(R.id.tv_flowzdopin_content);
			content.setVisibility(View.VISIBLE);
			
			TextView contentHide = (TextView)commentView.findViewById(R.id.tv_flowzdopin_content_hide);
			contentHide.setVisibility(View.GONE);
			
			
			String strContent = comment.getContent();
			boolean isShowHide = comment.isHiddenFlag();
			boolean isHide = comment.getPersonHiddenFlag();
			if(isShowHide) {
				content.setVisibility(View.GONE);
				contentHide.setVisibility(View.VISIBLE);
				if(isHide) {
					contentHide.setText("["+ fragment.getString(R.string.common_hide)+"]");
				}
				else {
					contentHide.setText("["+fragment.getString(R.string.common_hide)+"]" + strContent);
				}
			}
			else {
				content.setText(strContent);
			}
			
			TextView fromClient = (TextView)commentView.findViewById(R.id.tv_flowzdopin_fromclient);
    		if(comment.getSource().equals("pc")) {
    			fromClient.setText("");
    		} else {
    			fromClient.setText(fragment.getString(R.string.common_sendFrom));
    		}
			
			List<MAttachment> atts = comment.getAttachmentList();
			if(atts != null && atts.size()>0) {
				attView.setVisibility(View.VISIBLE);
				for(MAttachment attachment : atts) {
					attView.addView(setAttView(attachment));
				}
			}
			else {
				attView.setVisibility(View.GONE);
			}
			
			if(isShowHide && isHide) {
				attView.setVisibility(View.GONE);
			}
			
			List<MAssociateDocument> assDocs = comment.getAssociateDocumentList();
			if(assDocs != null && assDocs.size()>0) {
				assView.setVisibility(View.VISIBLE);
				// Like meeting replies, association views here first store the comment's meeting
				// ID in the shared baseObjectID.
				baseObjectID = comment.getMeetingId() + "";
				for(MAssociateDocument assDoc : assDocs) {
					assView.addView(setAssoView(baseObjectID,assDoc));
				}
			}
			else {
				assView.setVisibility(View.GONE);
			}
			if(isShowHide && isHide) {
				assView.setVisibility(View.GONE);
			}
			
			ImageView ivSep = (ImageView)commentView.findViewById(R.id.iv_flowzdopin_sep);
			if(isLast) {
				ivSep.setVisibility(View.GONE);
			}
			else {
				ivSep.setVisibility(View.VISIBLE);
			}
			
			return commentView;
		}


	 	/***********************************
		 * 日程
		 **************************************/
	    @SuppressWarnings("unchecked")
		@Override
		public ArrayListAdapter<MCalReply> getReplyAdapterForCal(Object object,final BaseActivity baseActivity) {
			TArrayListAdapter<MCalReply> opinionAdapter = new TArrayListAdapter<MCalReply>(fragment.getActivity());
			opinionAdapter.setLayout(R.layout.view_flow_opinion);
			
			MCalEvent edocSummary = (MCalEvent)object;
			opinionAdapter.addListData(edocSummary.getCalReplies().getDataList());
			
			opinionAdapter.setDrawViewEx(new IOnDrawViewEx<MCalReply>() {
				@Override
				public void OnDrawViewEx(final Context aContext, final MCalReply templateItem, ViewGropMap view, int aIndex) {
					setOpinionViewForCal(aContext,templateItem, view);
					Button reply = (Button) view.getView(R.id.btn_flowopin_reply);
					reply.setVisibility(View.VISIBLE);
					
					if(flowState == 2 ) {
						reply.setVisibility(View.VISIBLE);
					} else if(flowState == 0) {
						reply.setVisibility(View.GONE);
					}
					else {
						reply.setVisibility(View.GONE);
					}

				}
			});
			return opinionAdapter;
		}
	    
	    /**
	     * Fills a calendar reply row with the replier name, avatar, formatted reply date and
	     * content. The source line, attitude and every praise view are hidden.
	     */
	    private void setOpinionViewForCal(final Context aContext, MCalReply templateItem, final ViewGropMap view) {
	    	LinearLayout attView = (LinearLayout)view.getView(R.id.ll_flowipin_att);
			attView.removeAllViews();
			LinearLayout assView = (LinearLayout)view.getView(R.id.ll_flowipin_ass);
			assView.removeAllViews();
			LinearLayout commentView = (LinearLayout)view.getView(R.id.ll_flowopin_zd);
			commentView.removeAllViews();
			
			TextView name = (TextView)view.getView(R.id.tv_flowopin_name);
			name.setText(templateItem.getReplier().getMemberName());
			
			TextView fromClient = (TextView)view.getView(R.id.tv_flowopin_fromclient);
			if(flowState == 0) {//流程已结束
				fromClient.setVisibility(View.GONE);
			} else {
				fromClient.setVisibility(View.GONE);
			}
			
			AsyncImageView imgHandler = (AsyncImageView) view.getView(R.id.iv_flowlist_hander);
            imgHandler.setHandlerInfo(templateItem.getReplier().getMemberId() + "", templateItem.getReplier().getIcon());
			TextView datetime = (TextView)view.getView(R.id.tv_flowopin_datetime);
			// Shows the absolute "yyyy-MM-dd HH:mm" text instead of a relative time.
			datetime.setText(TransitionDate.DateToStr(templateItem.getReplyDate(), "yyyy-MM-dd HH:mm"));

			TextView attitude = (TextView)view.getView(R.id.tv_flowopin_attitude);
			attitude.setVisibility(View.GONE);
			
			TextView content = (TextView)view.getView(R.id.tv_flowopin_content);
			content.setVisibility(View.VISIBLE);
			TextView contentHide = (TextView)view.getView(R.id.tv_flowopin_content_hide);
			contentHide.setVisibility(View.GONE);
			ImageView ivPraise = (ImageView) view.getView(R.id.iv_flowopin_praise);
			ivPraise.setVisibility(View.GONE);
			TextView tv_num = (TextView)view.getView(R.id.tv_num_praise);
			tv_num.setVisibility(View.GONE);
			
			ImageView iv_praise = (ImageView)view.getView(R.id.iv_praise_reply);
     		iv_praise.setVisibility(View.GONE);
			//设置意见内容
			final String opinionContent = templateItem.getContent();
			content.setText(opinionContent);
	    }
	    
	    
	    @SuppressWarnings("unchecked")
		@Override
	    public ArrayListAdapter<MCalEvent> getAssContentAdapterForCal(final MCalEvent cal,final BaseActivity baseActivity) {
		            TArrayListAdapter<MCalEvent> attAdapter = new TArrayListAdapter<MCalEvent>(fragment.getActivity());
		            attAdapter.setLayout(R.layout.view_common_att);
		            
		            if(cal.getSourceID() != 0 && cal.getSourceDesc() != null)  {
		            	attAdapter.add(cal);
		            }
		            attAdapter.setDrawViewEx(new IOnDrawViewEx<MCalEvent>() {
		            
		            @Override
		            public void OnDrawViewEx(Context aContext, final MCalEvent templateItem, ViewGropMap view, int aIndex) {
		                    ImageView icon = (ImageView) view.getView(R.id.iv_commonatt_icon);
		                    int idID = 0;
		                    // Source types 1, 2, 3 and 19 choose an icon. Any other type leaves
		                    // the resource ID at 0.
		                    switch(templateItem.getSourceType()) {
			                case 1:
				                 idID = R.drawable.ic_col_48;
				                    break;
			                case 2:
				                    idID = R.drawable.ic_plan_48;
				                    break;
			                case 3:
				                    idID = R.drawable.ic_schedule_48;
			                    	break;
			                case 19:
			                	idID = R.drawable.ic_off_doc_48;
			                	break;
		                    }
		                    icon.setImageResource(idID);
		                    TextView name = (TextView) view.getView(R.id.tv_commonatt_title);
		                    TextView size = (TextView) view.getView(R.id.tv_commonatt_size);
		                    // The label is built from the source type but the size view is hidden
		                    // right after, so only the title (the source description) is visible.
		                    String text = fragment.getString(R.string.Schedule_Association_Content);
		                    if(templateItem.getSourceType() == 1) {
		                    	text += "     " + fragment.getString(R.string.Menu_Collaboration);
		                    }
		                    else if(templateItem.getSourceType() == 3) {
		                    	text += "     " + fragment.getString(R.string.Schedule_Event_Self);
		                    }
		                    else if(templateItem.getSourceType() == 2) {
		                    	text += "     " + fragment.getString(R.string.Schedule_Plan);
		                    }
		                    else if(templateItem.getSourceType() == 19) {
		                    	text += "     " + fragment.getString(R.string.Menu_EDoc);
		                    }
		                    size.setText(text);
		                    size.setVisibility(View.GONE);
		                    String title = templateItem.getSourceDesc();
		                    name.setText(title);
		                    LinearLayout ll_common_att=(LinearLayout) view.getView(R.id.ll_common_att);
		                    ll_common_att.setOnClickListener(new OnClickListener() {
		            
		                    @Override
		                    public void onClick(View v) {
		                    	// Events with canNotViewType 1 or 2 ignore taps entirely.
		                    	if(templateItem.getCanNotViewType() == 1 || templateItem.getCanNotViewType() == 2) {//不能查看
		                    		return;
		                    	}
		                    	
		                    	switch(templateItem.getSourceType()) {
				                case 1:
	                			{
					                Intent intent = new Intent();
					                intent.setClass(fragment.getActivity(), FlowShowActivity.class);
					                Bundle bundle = new Bundle();
					                // Opens the collaboration screen with the event ID as base
					                // object, the source ID as affair ID, summary ID -1 and from
					                // 14.
					                bundle.putString(FlowShowFragment.C_iFlow_BaseObjectID, templateItem.getCalEventId()+"");
					                bundle.putLong(FlowShowFragment.C_iFlow_AffairID, templateItem.getSourceID());
						            bundle.putLong(FlowShowFragment.C_iFlow_SummaryID, -1);
					                bundle.putString(FlowShowFragment.C_iFlow_Title, templateItem.getSourceDesc());
					                bundle.putInt(FlowShowFragment.C_iFlow_From, 14);
					                intent.putExtra("data", bundle);
					                fragment.getActivity().startActivity(intent);
	                			}
				                    break;
				                case 2:
				                    ((ActionBarBaseActivity)fragment.getActivity()).sendNotifacationBroad(fragment.getString(R.string.Schedule_Plan_Can_Not_Be_Show));
				                    break;
				                case 3:
				                {
				                	Intent in = new Intent();
			                		in.setClass(fragment.getActivity(), ShowCalendarActivity.class);
			                		in.putExtra("id", templateItem.getSourceID());
			                		in.putExtra("title", templateItem.getSubject());
			                		fragment.getActivity().startActivity(in);
				                	break;
				                }
				                case 19: {
				                	Intent intentDoc = new Intent();
				                    intentDoc.setClass(fragment.getActivity(), EdocShowActivity.class);
				                    Bundle bundleDoc = new Bundle();
				                    // Opens the official-document screen with from 5, the source
				                    // ID as affair ID, and -1 for the document and archive IDs.
				                    bundleDoc.putInt(EdocShowFragment.C_iEdoc_From, 5);
				                    bundleDoc.putLong(EdocShowFragment.C_iEdoc_AffairID, templateItem.getSourceID());
				                    bundleDoc.putLong(EdocShowFragment.C_iEdoc_EdocID, -1);
				                    bundleDoc.putString(EdocShowFragment.C_iEdoc_ArchiveID,"-1");
				                    intentDoc.putExtra("data", bundleDoc);
				                    fragment.getActivity().startActivity(intentDoc);
				                	break;
				                }
		                    	}
		            }
		            });
		            
		            }
		            });
		            return attAdapter;
	   }
}
