/*
 * A fragment that shows a content page: web body content at the top and an expandable list of
 * sections below it, such as attachments, associated documents, opinions, supplements, meeting
 * attendees and replies, and calendar replies. onCreateView must run first, because it finds the
 * views and creates the shared SaBaseExpandableListAdapter and the ContentAdapterManager that
 * every other method uses. Callers set summeryID and affairId, call a setContentText variant to
 * render the body, and then add sections; each section setter adds or replaces a titled group,
 * notifies the adapter and expands all groups. The opinion setters store an OpinionParameter and
 * the section's adapter, which onGetMore later uses to page in more items. A floating form-switch
 * button can be dragged vertically, and a tap on it calls changeFromButtonOnClick.
 */
package com.rentedex.saas.android.model.common.content;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rentedex.apps.m1.calendar.vo.MCalEvent;
import com.rentedex.apps.m1.calendar.vo.MCalReply;
import com.rentedex.apps.m1.collaboration.vo.MCollaboration;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.common.vo.content.MContent;
import com.rentedex.apps.m1.common.vo.opinion.MComment;
import com.rentedex.apps.m1.common.vo.opinion.MForwardComment;
import com.rentedex.apps.m1.common.vo.opinion.MOpinion;
import com.rentedex.apps.m1.common.vo.opinion.MSupplementInfo;
import com.rentedex.apps.m1.edoc.vo.MEdocSummary;
import com.rentedex.apps.m1.meeting.vo.MMeetingDetail;
import com.rentedex.apps.m1.meeting.vo.MMeetingReply;
import com.rentedex.apps.m1.meeting.vo.MMeetingReplyComment;
import com.rentedex.apps.m1.meeting.vo.MMeetingReplySate;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.carlendar.fragment.ShowCalendarContentFragment;
import com.rentedex.saas.android.model.common.adapter.ArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.SaBaseExpandableListAdapter;
import com.rentedex.saas.android.model.common.content.adapter.ContentAdapterManager;
import com.rentedex.saas.android.model.common.content.adapter.impl.ContentAdapterManagerImpl;
import com.rentedex.saas.android.model.common.content.entity.OpinionParameter;
import com.rentedex.saas.android.model.common.content.utils.ContentGetMoreOpinionsUtils;
import com.rentedex.saas.android.model.common.content.utils.OnContentNavigationClickUtils;
import com.rentedex.saas.android.model.common.content.utils.ShowCalendarContent;
import com.rentedex.saas.android.model.common.content.utils.ShowWebContent;
import com.rentedex.saas.android.model.common.content.view.M1ContentExpandableListView;
import com.rentedex.saas.android.model.common.content.view.M1WebView;
import com.rentedex.saas.android.model.common.form.RunJavaScript;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.common.view.TabLayout;
import com.rentedex.saas.android.model.meeting.pojo.MeetingAttendeeInfo;

import java.util.ArrayList;
import java.util.List;

public class BaseContentFragment2 extends BaseFragment implements M1ContentExpandableListView.OnRefreshListener, M1WebView.OnDropListener, M1WebView.FullScreenListener, ShowWebContent.LightFormStyleListener {

	protected View v;
	private ContentAdapterManager adapterManager;
	private M1ContentExpandableListView contentListView;
	private M1ContentLayout contentLayout;
	private LinearLayout llContentWebviews;
	private SaBaseExpandableListAdapter contentAdapter;
	/**
	 * Bottom padding in pixels, read from a dimension in onCreateView, that
	 * setPeddingWebviewContent gives the web view container when other views share the content
	 * area.
	 */
	private int bOpinHeigh = 0;
	private long summeryID;
	private long affairId;
	private Button btnChangeForm;
	private View handlerView;
	private OpinionParameter opinionParameter;
	private ArrayListAdapter<MOpinion> opAdapter;
	private ArrayListAdapter<MCalReply> calAdapter;
	/**
	 * Package-private; when it is non-null, onGetMore pages meeting replies instead of opinions or
	 * calendar replies.
	 */
	ArrayListAdapter<MMeetingReply> meetingReplyAdapter;
	private boolean isHasOthers = false;//内容视图是否被其他视图占用
	private OnContentNavigationClickUtils.OnContentNavigationClickListener aNavigationClickListener;
	private boolean isFullScreen = false;//是否是全屏
	private boolean isShowContentNavigation = true;//是否显示导航
	private String formStyle = "1";//表单的风格
	private String formStyleFirst = "";//表单的第一风格
	private int contentIndex = 0;//当前访问的index
	private int flowFrom;//流程来自
	private String operationID;//流程节点ID
	/**
	 * Passed to the adapter manager in onCreateView and again in setContentAss, so setFrom only
	 * reaches the manager if it is called before those run.
	 */
	private int from = 6;
	/**
	 * True until the first lightFormStyle callback, which records the style as the first style.
	 */
	private boolean isFirst = true;//是否为第一次显示
	protected void setFrom(int from) {
		this.from = from;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflated without a parent, so the fragment container supplies the layout params. Every
		// findViewById call below searches this view.
		v = inflater.inflate(R.layout.fragment_content2, null);
		isFullScreen = false;
		// Must be read before any setContentText call, because setPeddingWebviewContent uses it as
		// the bottom padding.
		bOpinHeigh=getResources().getDimensionPixelSize(R.dimen.content_opin_heigh);
		contentLayout=(M1ContentLayout) findViewById(R.id.m1_content_main);
		llContentWebviews = (LinearLayout) findViewById(R.id.ll_content_webviews);
		contentListView=(M1ContentExpandableListView) findViewById(R.id.wel);
		btnChangeForm = (Button) findViewById(R.id.btn_changeform_flow);
		contentListView.setOnRefreshListener(this);

		contentAdapter = new SaBaseExpandableListAdapter(baseActivity);

		adapterManager = new ContentAdapterManagerImpl(this);
		adapterManager.setFrom(from);

		// Installs the navigation with no content and no list yet; the setContentText variants
		// that take a list call it again with the real ShowWebContent and content list.
		OnContentNavigationClickUtils.setOnContentNavigation(
				BaseContentFragment2.this, v, null, null, aNavigationClickListener);
		((TabLayout) findViewById(R.id.tlayout)).setDefautPress(R.id.tv_content_text);//目前默认选中 正文/数据 选项卡
		// Adds the footer that the list uses for loading more; opinion setters later call
		// onGetMoreViewAfterRequest with the item total.
		contentListView.addRefreshBottomView();

		return v;
	}
	/**
	 * Removes every section from the shared list adapter; the web content is left as it is.
	 */
	public void clearFragment(){
		contentAdapter.cleanAll();
	}
	/**
	 * 显示切换表单浮动按钮
	 */
	public void showChangeFromButton() {
		if (btnChangeForm != null){
			btnChangeForm.setVisibility(View.VISIBLE);

			// The display is captured when the listener is created and is used only to cap the
			// drag range.
			Display display = baseActivity.getWindowManager().getDefaultDisplay();
			btnChangeForm.setOnTouchListener(new View.OnTouchListener() {

				int lastX, lastY;// 触摸点的原始坐标
				int firstY;// 触摸点的原始坐标
				// Computed once, when showChangeFromButton runs, as the smaller of the web view
				// container height and the display height. For example, a container 900 px high on
				// a 1280 px display gives 900.
				int screenHeight = llContentWebviews.getHeight()<=display.getHeight()?llContentWebviews.getHeight():display.getHeight();// 滑动的最大Y值

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					boolean ret = true;// ret为false时，执行点击事件的处理方法onClick

					switch (event.getAction()) {

					case MotionEvent.ACTION_DOWN:// 按下还没有移动
						lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
						lastY = (int) event.getRawY();// 获取触摸事件触摸位置的原始Y坐标
						firstY = (int) event.getRawY();// 获取触摸事件触摸位置的原始Y坐标
						break;

					case MotionEvent.ACTION_UP:// 移动到最后并且松开手指
						int upY = (int) event.getRawY();// 获取触摸事件触摸位置的原始Y坐标
						// A release within 5 px of the press point counts as a tap. For example,
						// firstY 400 and upY 403 give a distance of 3, so changeFromButtonOnClick
						// runs and false is returned; a 40 px drag returns true and is not treated
						// as a click.
						if (Math.abs(upY - firstY) < 6) {
							changeFromButtonOnClick();
							ret = false;
						}
						break;

					case MotionEvent.ACTION_MOVE:// 移动
						int dx = (int) event.getRawX() - lastX;
						int dy = (int) event.getRawY() - lastY;

						// Left and right are kept, so the button moves only up and down by the Y
						// change since the last event.
						int left = v.getLeft();
						int top = v.getTop() + dy;
						int right = v.getRight();
						int bottom = v.getBottom() + dy;
						// Keeps the button from going above the top edge: top becomes 0 and bottom
						// becomes the button height.
						if (top < 0) {
							top = 0;
							bottom = top + v.getHeight();
						}
						// Stops the bottom half a button height short of screenHeight. For
						// example, with screenHeight 900 and a 100 px button, bottom is capped at
						// 850 and top at 750.
						if (bottom > screenHeight - v.getHeight() / 2) {
							bottom = screenHeight - v.getHeight() / 2;
							top = bottom - v.getHeight();
						}
						// Positions the view directly with layout; lastX and lastY are then reset
						// so the next move is measured from here.
						v.layout(left, top, right, bottom);
						lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
						lastY = (int) event.getRawY();// 获取触摸事件触摸位置的原始Y坐标
						break;
					}
					return ret;
				}
			});

			btnChangeForm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}
	}

	/**
	 * 强行隐藏切换表单按钮
	 */
	public void inVisibleChangeFromButton() {
		if (btnChangeForm != null){
			// Also drops the click listener; the touch listener set in showChangeFromButton stays
			// attached.
			btnChangeForm.setVisibility(View.GONE);
			btnChangeForm.setOnClickListener(null);
		}
	}

	/**
	 * 切换表单浮动按钮的Click事件
	 */
	public void changeFromButtonOnClick() {}

	/**控制View*/
	public void setContentNavigationVisiable(int visibility){
		// Only GONE marks the navigation hidden; VISIBLE and INVISIBLE both set
		// isShowContentNavigation to true.
		if(visibility == View.GONE){
			isShowContentNavigation = false;
		}else{
			isShowContentNavigation = true;
		}
		v.findViewById(R.id.tlayout).setVisibility(visibility);
	}


	public OnContentNavigationClickUtils.OnContentNavigationClickListener getaNavigationClickListener() {
		return aNavigationClickListener;
	}

	public void setaNavigationClickListener(
			OnContentNavigationClickUtils.OnContentNavigationClickListener aNavigationClickListener) {
		this.aNavigationClickListener = aNavigationClickListener;
	}
	/**
	 * 通过ID来获取View
	 * 
	 * @param id
	 * @return
	 */
	protected View findViewById(int id) {
		return v.findViewById(id);
	}
	/**
	 * Inflates the given layout into the title container, makes the container visible and returns
	 * the container, not the inflated view. Each call adds one more child.
	 */
	protected View setContentTitleLayout(int id) {
		RelativeLayout rlTitle=(RelativeLayout) findViewById(R.id.rl_content_title);
		rlTitle.setVisibility(View.VISIBLE);
		View view=LayoutInflater.from(baseActivity).inflate(id, null);
		rlTitle.addView(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		return rlTitle;
	}
	protected M1ContentExpandableListView getContentListView() {
		return contentListView;
	}

	/**
	 * Renders one body content item. summeryID and affairId must be set beforehand, because they
	 * are copied into the ShowWebContent at this point. The returned RunJavaScript is kept for
	 * getJavaScript and onDestroy.
	 */
	protected void setContentText(MContent mpd,boolean isHasOthers) {
		this.isHasOthers = isHasOthers;
		// Adjusts the web view padding and the visibility of the opinion layout before the content
		// is drawn.
		setPeddingWebviewContent(isHasOthers);
		ShowWebContent showContent=new ShowWebContent(baseActivity, this,this);
		showContent.setSummeryID(summeryID);
		showContent.setAffairId(affairId);
		javaScript = showContent.showContent(mpd,v,isHasOthers);
		contentListView.setAdapter(contentAdapter);
		contentListView.ExpAllGrop();
	}

	private RunJavaScript javaScript;
	/**
	 * mpds must be non-empty: only mpds.get(0) is shown here, while the whole list goes to the
	 * navigation utility so the other items can be switched to. This variant also registers this
	 * fragment for light form style callbacks.
	 */
	protected ShowWebContent setContentText(List<MContent> mpds,boolean isHasOthers) {
		this.isHasOthers = isHasOthers;
		setPeddingWebviewContent(isHasOthers);
		ShowWebContent showContent = new ShowWebContent(baseActivity, this,this);
		showContent.setLightFormStyleListener(this);
		showContent.setSummeryID(summeryID);
		showContent.setAffairId(affairId);
		
		OnContentNavigationClickUtils.setOnContentNavigation(
				BaseContentFragment2.this, v,
				showContent, mpds, aNavigationClickListener);
		javaScript = showContent.showContent(mpds.get(0),v,isHasOthers);
		contentListView.setAdapter(contentAdapter);
		contentListView.ExpAllGrop();
		return showContent;
	}

	/**
	 * Same as the two-argument list variant, except that relationInitParam is passed through to
	 * ShowWebContent.showContent.
	 */
	protected ShowWebContent setContentText(List<MContent> mpds,boolean isHasOthers,String relationInitParam) {
		this.isHasOthers = isHasOthers;
		setPeddingWebviewContent(isHasOthers);
		ShowWebContent showContent = new ShowWebContent(baseActivity, this,this);
		showContent.setLightFormStyleListener(this);
		showContent.setSummeryID(summeryID);
		showContent.setAffairId(affairId);

		OnContentNavigationClickUtils.setOnContentNavigation(
				BaseContentFragment2.this, v,
				showContent, mpds, aNavigationClickListener);
		javaScript = showContent.showContent(mpds.get(0),v,isHasOthers,relationInitParam);
		contentListView.setAdapter(contentAdapter);
		contentListView.ExpAllGrop();
		return showContent;
	}

	/**
	 * Renders body content into the given ViewGroup. Unlike the setContentText variants, it does
	 * not touch padding, the list adapter or javaScript.
	 */
	protected ShowWebContent showEdocContent(MContent mpd,ViewGroup  vg) {
		ShowWebContent showContent = new ShowWebContent(baseActivity, this,this);

		showContent.setSummeryID(summeryID);
		showContent.setAffairId(affairId);
		showContent.showEdocContent(mpd,vg);
		return showContent;
	}


	/**
	 * Calendar content locks the content layout in its maximized state, so it cannot be dragged,
	 * and then shows the event with ShowCalendarContent.
	 */
	protected void setContentTextForCalendar(MCalEvent cal){
		contentLayout.setCanDrag(false);
		contentLayout.maximize();
		ShowCalendarContent showCalendarContent =new ShowCalendarContent();
		showCalendarContent.showContent(v,cal);
		contentListView.setAdapter(contentAdapter);
		contentListView.ExpAllGrop();

	}
	public RunJavaScript getJavaScript() {
		return javaScript;
	}

	@Override
	public void onDestroy() {
		// Turns off zoom controls and JavaScript on the last shown content, if any, before the
		// base teardown.
		if(javaScript!=null){

			javaScript.dismissBuiltInZoomControls();
			javaScript.setJavaScriptEnabled(false);
		}
		super.onDestroy();
	}

	protected void setContentAtt(String baseObjectID,
								 List<MAttachment> atts, int assCount) {
		ArrayListAdapter<MAttachment> attAdapter = adapterManager.getAttAdapter(
				baseObjectID, atts, assCount);
		// Builds the combined title from both counts, with null atts counted as 0. For example, 2
		// attachments and 1 association give the attachment label "(2)&" followed by the
		// association label "(1)".
		contentAdapter.addSection(getString(R.string.content_att)+"("+(atts==null?0:atts.size())+")"+"&"+getString(R.string.content_ass)+"("+assCount+")", attAdapter);
		contentAdapter.NotifyDataChange();
		contentListView.ExpAllGrop();
	}

	protected void setContentAss(String baseObjectID,
								 List<MAssociateDocument> asss, int attCount) {
		ArrayListAdapter<MAssociateDocument> assAdapter ;
		assAdapter= adapterManager.getAssoAdapter(baseObjectID, asss,attCount);

		// When attCount is 0, this section carries the combined count title; otherwise it is
		// titled with the literal "ass".
		if (attCount == 0) {
			contentAdapter.addSection(getString(R.string.content_att)+"("+attCount+")"+"&"+getString(R.string.content_ass)+"("+(asss==null?0:asss.size())+")", assAdapter);
		}else {
			contentAdapter.addSection("ass", assAdapter);
		}
		adapterManager.setFrom(from);
		contentAdapter.NotifyDataChange();
		contentListView.ExpAllGrop();

	}

	/**
	 * For each forward round, adds a supplement section and an opinion section, but only for lists
	 * that are non-empty; both titles contain the forward count. Nothing is notified when
	 * listForward is null.
	 */
	protected void setContentReOpinion(String baseObjectID,
									   List<MForwardComment> listForward,int flowState) {
		ArrayListAdapter<MOpinion> adapter;
		if(listForward!=null){
			for (MForwardComment item : listForward) {
				List<MSupplementInfo> listSupp=item.getSupplementInfoList();
				if(listSupp!=null&&listSupp.size()>0){
					ArrayListAdapter<MSupplementInfo> suppAdapter = adapterManager.getSuppAdapter(baseObjectID, listSupp);
					contentAdapter.addSection(getString(R.string.content_di) + item.getForwardTimes()+getString(R.string.content_fowardFU), suppAdapter);
				}
				List<MOpinion> listOpinion=item.getOpinionList();
				if(listOpinion!=null&&listOpinion.size()>0){
					adapter = adapterManager.getRedirectAdapter(baseObjectID, listOpinion,flowState);
					String section = getString(R.string.content_di) + item.getForwardTimes()+getString(R.string.content_fowardOP);
					// Version strings are compared part by part as numbers. The
					// praise count is added only when flowState is nonzero.
					if(flowState!=0&&HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0")>=0){
						section=section+" & "+getString(R.string.content_praise)+" ("+item.getOriginalColPraiseNumber()+")";
					}
					contentAdapter.addSection(section, adapter);
				}
			}
			contentAdapter.NotifyDataChange();
			contentListView.ExpAllGrop();
		}
	}

	/**
	 * The praise suffix is added only when the server version is 5.6.0 or later and object is an
	 * MCollaboration; any other object gets just the reply title with total.
	 */
	protected void setContentOpinion(Object object,int total) {
		ArrayListAdapter<MOpinion> opAdapter=adapterManager.getReplyAdapter(object,(BaseActivity) getActivity());
		String section=getString(R.string.content_reply)+"("+total+")";
		if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0")>=0){
			int praiseNUM=0;
			if(object instanceof MCollaboration){
				praiseNUM=((MCollaboration) object).getPraiseNumber();
			}
			if(object instanceof MCollaboration){
				section=section+" & "+getString(R.string.content_praise)+" ("+praiseNUM+")";
			}

		}

		// Kept so that onGetMore can append later pages to this same adapter.
		this.opAdapter=opAdapter;
		contentAdapter.addSection(section, opAdapter);
		contentAdapter.NotifyDataChange();
		contentListView.ExpAllGrop();
		// For a collaboration or an edoc summary, sizes the get-more footer from the opinion list
		// total and stores the ids that onGetMore sends: id_a is the affair, id_b is the summary
		// or edoc id. Other object types set neither.
		if(object instanceof MCollaboration){
			MCollaboration collaboration=(MCollaboration) object;
			getContentListView().onGetMoreViewAfterRequest(collaboration.getOpinionList().getTotal());
			OpinionParameter paramter=new OpinionParameter();
			paramter.setId_a(collaboration.getAffairID());
			paramter.setId_b(collaboration.getSummaryID());
			setOpinionParameter(paramter);
		}else if(object instanceof MEdocSummary){
			MEdocSummary edocSummary=(MEdocSummary) object;
			getContentListView().onGetMoreViewAfterRequest(edocSummary.getOpinionList().getTotal());
			OpinionParameter paramter=new OpinionParameter();
			paramter.setId_a(edocSummary.getAffairID());
			paramter.setId_b(edocSummary.getEdocID());
			setOpinionParameter(paramter);
		}
		// ColorDrawable(0) is fully transparent, so list items show no selection highlight.
		contentListView.setSelector(new ColorDrawable(0));

	}
	/**
	 * object must be an MCalEvent, because it is cast without a check. Only id_a is set, to the
	 * calendar event id, and the adapter is stored in calAdapter for onGetMore.
	 */
	protected void setContentOpinionForCal(Object object,int total) {
		ArrayListAdapter<MCalReply> opAdapter=adapterManager.getReplyAdapterForCal(object,(BaseActivity) getActivity());
		this.calAdapter = opAdapter;
		String section=getString(R.string.content_reply)+"("+total+")";
		contentAdapter.addSection(section, opAdapter);
		contentAdapter.NotifyDataChange();
		contentListView.ExpAllGrop();
		MCalEvent collaboration=(MCalEvent) object;
		getContentListView().onGetMoreViewAfterRequest(collaboration.getCalReplies().getTotal());
		OpinionParameter paramter=new OpinionParameter();
		paramter.setId_a(collaboration.getCalEventId());
		setOpinionParameter(paramter);
	}

	/**
	 * Finds the existing reply group by rebuilding its exact title, so list.getTotal() and the
	 * praise number must match the values used when setContentOpinion added that group. The new
	 * comment is appended to the opinion whose id matches, and a new comment list is created if
	 * that opinion has none.
	 */
	public void refreshContentOpinion(MComment comment, MPageData<MOpinion> list, MCollaboration flow) {
		ArrayListAdapter<MOpinion> opAdapter=adapterManager.getReplyAdapter(flow,(BaseActivity) getActivity());
		this.opAdapter = opAdapter;
		int index;
		int praiseNUM=flow.getPraiseNumber();
		if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0")>=0){
			index = contentAdapter.mGroupData.getPosition(getString(R.string.content_reply)+"("+list.getTotal()+")"+" & "+getString(R.string.content_praise)+" ("+praiseNUM+")");
		}else{
			index = contentAdapter.mGroupData.getPosition(getString(R.string.content_reply)+"("+list.getTotal()+")");
		}
		ArrayListAdapter<MOpinion> olist = (ArrayListAdapter<MOpinion>) contentAdapter.getChild(index);
		List<MOpinion> ol = olist.getListData();
		for (MOpinion op : ol) {
			if(op.getOpinionID() == comment.getOpinionID()){
				List<MComment> commentList = op.getCommentList();
				if (commentList != null) {
					commentList.add(comment);
					op.setCommentList(commentList);
				}else{
					List<MComment> l = new ArrayList<MComment>();
					l.add(comment);
					op.setCommentList(l);
				}
			}
		}
		contentAdapter.NotifyDataChange();
		contentListView.ExpAllGrop();

	}

	/**
	 * Replaces the reply section, looked up by the plain title with total, with a fresh adapter
	 * and updates the get-more footer with the same total.
	 */
	public void refreshContentOpinionX( MPageData<MOpinion> list, MCollaboration flow) {
		ArrayListAdapter<MOpinion> opAdapter=adapterManager.getReplyAdapter(flow,(BaseActivity) getActivity());
		this.opAdapter = opAdapter;

		contentAdapter.setSection(getString(R.string.content_reply)+"("+list.getTotal()+")", opAdapter);

		contentAdapter.NotifyDataChange();
		contentListView.ExpAllGrop();
		getContentListView().onGetMoreViewAfterRequest(list.getTotal());
	}

	/**
	 * Passing true adds the bottom padding and shows the opinion layout, unless the view is full
	 * screen.
	 */
	public void showListContent() {
		setPeddingWebviewContent(true);
	}

	public void setContentSupp(String baseObjectID,
							   List<MSupplementInfo> listSupp) {
		ArrayListAdapter<MSupplementInfo> suppAdapter = adapterManager.getSuppAdapter(baseObjectID, listSupp);
		String supp = (getString(R.string.content_supp));
		if(listSupp!=null&&listSupp.size()>0){
			contentAdapter.addSection(supp, suppAdapter);
		}else{
			contentAdapter.addSection(supp, suppAdapter);
		}
		contentAdapter.NotifyDataChange();
		contentListView.ExpAllGrop();
	}
	/**
	 * Replaces the supplement section, matched by its title, with the given adapter.
	 */
	public void refreshContentSupp(ArrayListAdapter<MSupplementInfo> suppAdapter) {
		contentAdapter.setSection(getString(R.string.content_supp), suppAdapter);
		contentAdapter.NotifyDataChange();
		contentListView.ExpAllGrop();
	}

	/**
	 * Adds the attendee section with an empty title; the from argument goes only to the adapter
	 * and does not change the field.
	 */
	public void setMeetingAttendee(List<MeetingAttendeeInfo> attendeeInfoList, List<MMeetingReplySate> replyList,int from) {
		ArrayListAdapter<MeetingAttendeeInfo> attendeeAdapter=adapterManager.getAttendeeInfoAdapter(attendeeInfoList,replyList,from);
		contentAdapter.addSection("", attendeeAdapter);
		contentAdapter.NotifyDataChange();
		contentListView.ExpAllGrop();
		contentListView.setSelector(new ColorDrawable(0));
	}
	/**
	 * id_b is set to -1 because meetings have only the meeting id; the reply adapter stored here
	 * makes onGetMore take the meeting path.
	 */
	public void setMeetingOpinion(MMeetingDetail meetingDetail,int meetingFrom) {
		ArrayListAdapter<MMeetingReply> meetingReplyAdapter=adapterManager.getMeetingReplyAdapter(meetingDetail,meetingFrom,baseActivity);
		this.meetingReplyAdapter=meetingReplyAdapter;
		String section=getString(R.string.content_reply)+"("+meetingDetail.getmMeetingReplys().getTotal()+")";

		contentAdapter.addSection(section, meetingReplyAdapter);
		contentAdapter.NotifyDataChange();
		contentListView.ExpAllGrop();
		getContentListView().onGetMoreViewAfterRequest(meetingDetail.getmMeetingReplys().getTotal());
		OpinionParameter paramter=new OpinionParameter();
		paramter.setId_a(meetingDetail.getMeetingId());
		paramter.setId_b(-1L);
		setOpinionParameter(paramter);
		contentListView.setSelector(new ColorDrawable(0));
	}
	/**
	 * Appends the comment to the reply whose id matches in the current reply group, which is found
	 * by title with the total, and then replaces that group with a new adapter built from
	 * meetingDetail.
	 */
	public void refreshMeetingOpinion(MMeetingReplyComment comment, MMeetingDetail meetingDetail, int meetingFrom) {
		MPageData<MMeetingReply> list=meetingDetail.getmMeetingReplys();
		ArrayListAdapter<MMeetingReply> opAdapter=adapterManager.getMeetingReplyAdapter(meetingDetail, meetingFrom, baseActivity);
		int index;
		index = contentAdapter.mGroupData.getPosition(getString(R.string.content_reply)+"("+list.getTotal()+")");
		ArrayListAdapter<MMeetingReply> olist = (ArrayListAdapter<MMeetingReply>) contentAdapter.getChild(index);
		List<MMeetingReply> ol = olist.getListData();
		for (MMeetingReply op : ol) {
			if(op.getReplyId() == comment.getReplyId()){
				List<MMeetingReplyComment> commentList = op.getmMeetingReplyCommentList();
				if (commentList != null) {
					commentList.add(comment);
				}else{
					List<MMeetingReplyComment>  newCommentList  = new ArrayList<MMeetingReplyComment>();
					newCommentList.add(comment);
					op.setmMeetingReplyCommentList(newCommentList);
				}
			}
		}
		contentAdapter.setSection(getString(R.string.content_reply)+"("+list.getTotal()+")", opAdapter);
		contentAdapter.NotifyDataChange();
		contentListView.ExpAllGrop();
	}

	public void setCalendarAssContent(MCalEvent calevent) {
		ArrayListAdapter<MCalEvent> adap = adapterManager.getAssContentAdapterForCal(calevent, baseActivity);
		contentAdapter.addSection(getString(R.string.content_asscontent), adap);
		contentAdapter.NotifyDataChange();
		contentListView.ExpAllGrop();
	}

	/************************ 下拉刷新 *************************/

	protected void setOpinionParameter(OpinionParameter opinionParameter) {
		this.opinionParameter = opinionParameter;
	}

	@Override
	public void onRefresh() {
	}

	/**
	 * Chooses the paging helper by state: meeting paging if meetingReplyAdapter is set, calendar
	 * paging for a ShowCalendarContentFragment, and otherwise opinion paging with opAdapter. Each
	 * helper gets the OpinionParameter stored by the matching setter.
	 */
	@Override
	public void onGetMore() {
		
		if (meetingReplyAdapter != null) {
			ContentGetMoreOpinionsUtils.getMoreMeeting(BaseContentFragment2.this, opinionParameter, contentListView, contentAdapter, meetingReplyAdapter);
			
		} else {
			if (this instanceof ShowCalendarContentFragment) {
				ContentGetMoreOpinionsUtils.getMoreForCalendar(BaseContentFragment2.this, opinionParameter, contentListView, contentAdapter, calAdapter);
			} else {
				ContentGetMoreOpinionsUtils.getMore(BaseContentFragment2.this, opinionParameter, contentListView, contentAdapter, opAdapter);
			}
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	/**
	 * 全屏动画
	 *
	 * @param fullScreen
	 */
	public void setContentFullscreenVisiable(boolean fullScreen) {}
	
	/**
	 * The content counts as full screen when the activity header is not visible. The activity must
	 * be an ActionBarBaseActivity, because it is cast without a check.
	 */
	public boolean isContentFull(){
		View menuHeadView = ((ActionBarBaseActivity)getActivity()).getHead();
		return (menuHeadView.getVisibility() != View.VISIBLE)?true:false;
	}
	public void setHandlerView(View view) {
		this.handlerView = view;
	}

	/**
	 * 设置SummeryID
	 * @param id
	 */
	public void setSummeryID(long id){
		this.summeryID = id;
	}
	public long getSummeryID() {
		return summeryID;
	}
	/**
	 * 设置AffairId
	 * @param id
	 */
	public void setAffairId(long id){
		this.affairId = id;
	}
	public long getAffairId() {
		return affairId;
	}
	public void setFlowFrom(int flowFrom) {
		this.flowFrom = flowFrom;
	}
	public int getFlowFrom(){
		return  this.flowFrom;
	}
	public void setOperationID(String operationID){
		this.operationID = operationID;
	}
	public String getOperationID(){
		return  this.operationID;
	}
	public String getFormStyle() {
		return formStyle;
	}
	/**
	 * formStyle must be non-null, and onCreateView must have run so that btnChangeForm exists. "1"
	 * picks the light button background; any other value picks the original one.
	 */
	public void setFormStyle(String formStyle) {

		this.formStyle = formStyle;
		if(formStyle.equals("1")){
			btnChangeForm.setBackgroundResource(R.drawable.btn_form_change_light);
		} else {
			btnChangeForm.setBackgroundResource(R.drawable.btn_form_change_original);
		}
	}
	public String getFormStyleFirst() {
		return formStyleFirst;
	}
	/**
	 * Records the first style and also applies it through setFormStyle.
	 */
	public void setFormStyleFirst(String formStyleFirst) {
		LogM.i("content", "setFormStyleFirst: " + formStyleFirst);
		this.formStyleFirst = formStyleFirst;
		setFormStyle(formStyleFirst);
	}
	public int getContentIndex() {
		return contentIndex;
	}
	public void setContentIndex(int contentIndex) {
		this.contentIndex = contentIndex;
	}
	/**按index显示正文*/
	protected void showContentByIndex(ShowWebContent showContent , int index){
		OnContentNavigationClickUtils.showContentByIndex(showContent, index, getActivity() ,BaseContentFragment2.this);
	}
	
	@Override
	public void top() {
	}
	/**
	 * Drop callback from the web view: maximizes the content layout once it exists.
	 */
	@Override
	public void button() {
		if(contentLayout!=null)
			contentLayout.maximize();
	}
	/**
	 * Both screen callbacks forward to setContentFullscreenVisiable, which has an empty body here,
	 * so they do nothing unless it is overridden.
	 */
	@Override
	public void fullScreen() {
		setContentFullscreenVisiable(true);
	}
	@Override
	public void origScreen() {
		setContentFullscreenVisiable(false);
	}
	
	/**
	 * Does nothing in full screen. Otherwise, with other views present it keeps the left, top and
	 * right padding, sets the bottom padding to bOpinHeigh and shows the content layout; without
	 * them it hides the content layout and leaves the padding unchanged.
	 */
	private void setPeddingWebviewContent(boolean isHasOthers){
		boolean isfull =isContentFull();
		if(!isfull){
 			if(isHasOthers){
 				int left = llContentWebviews.getPaddingLeft();
 				int right = llContentWebviews.getPaddingRight();
 				int top = llContentWebviews.getPaddingTop();
 				llContentWebviews.setPadding(left, top, right, bOpinHeigh);
 				contentLayout.setVisibility(View.VISIBLE);
 				
 			}else{
 				contentLayout.setVisibility(View.GONE);
 			}
		}
	}
	
	@Override
	public void lightFormStyle(String lightStycle , boolean canPhotoView){
		// Only the first callback records formStyleFirst; later ones change just the current
		// style.
		if(isFirst){
			setFormStyleFirst(lightStycle);
			isFirst = false;
		}else {
			setFormStyle(lightStycle);
		}
		
		// canPhotoView decides whether the draggable form-switch button is shown or hidden.
		if(canPhotoView){
			showChangeFromButton();
		}else{
			inVisibleChangeFromButton();
		}
	}
}
