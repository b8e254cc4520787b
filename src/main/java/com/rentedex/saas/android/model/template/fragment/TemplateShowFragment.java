/*
 * Loads a collaboration template from the server, renders its form content in a web view and lets
 * the user switch the form's display style or edit its title. The load path depends on the
 * "modetype" extra (2 selects the BG biz, others the flow biz) and on the server version, which
 * decides between a positional-argument call and a map-based call that also sends the current
 * style. Each success callback goes to initView, which builds the JavaScript bridge that later
 * style changes, DEE data and form submissions use. A style change submits the form through that
 * bridge, checks the returned errors, then reloads through initData; isLoding blocks overlapping
 * loads until the running request's onPostExecute. The host is told of results through
 * notifaInterface.
 */
package com.rentedex.saas.android.model.template.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.collaboration.vo.MCollaborationTemplate;
import com.rentedex.cmp.utils.log.CMPLog;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.bg.MBGBiz;
import com.rentedex.saas.android.biz.flow.FlowBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.common.content.utils.ShowWebContent;
import com.rentedex.saas.android.model.common.form.BaseRunJavaScript;
import com.rentedex.saas.android.model.common.form.RunJavaScript;
import com.rentedex.saas.android.model.common.form.entity.CheckFromError;
import com.rentedex.saas.android.model.common.form.entity.DeeExchangeAndQueryEntity;
import com.rentedex.saas.android.model.common.form.entity.JsonEntity;
import com.rentedex.saas.android.model.common.form.entity.ResultFromEntity;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.template.TemplateEditeTitle;
import com.rentedex.saas.android.model.template.TemplateShowActivity;
import com.rentedex.saas.android.model.template.util.TemplateDatabaseHelper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks for both the title text and the style button, told apart by comparing the clicked
 * view with the two fields.
 */
public class TemplateShowFragment extends BaseFragment implements View.OnClickListener{
	private TextView tvTitle;
	private LinearLayout contentLayout;
	private RunJavaScript javaScript;
	private Button btnChangeStyle;
	private MCollaborationTemplate templat;
	private View rootView;
	/**
	 * Set to true once a style change is submitted; from then on initView stops updating the
	 * host's button visibility.
	 */
	private boolean isChangeForm=false;
	/**
	 * Read from the "modetype" extra, default 1; 2 routes loading to the BG calls, and 3 makes
	 * initView keep the real summary and affair IDs on the template instead of -1.
	 */
	private int modleType = 1;
	public static final int C_iTemplate_RequestCode = 20001;
	/**
	 * Each ID is -1 when the activity's intent lacks the matching extra.
	 */
	long affairID=-1,templateID=-1,summaryID=-1;
	/**
	 * Style code sent as "style" on map-based loads; starts at "0", is replaced by the style the
	 * page reports, and toggles between "1" and "4".
	 */
	private String formStyle="0";
	/**
	 * Sent as "firstPreCreate"; also gates setting the title and the one-time template
	 * notification in initView, where it is cleared.
	 */
	boolean isFrist=true;
	/**
	 * Guards initData against a second request while one is running; each listener's onPostExecute
	 * resets it.
	 */
	private boolean isLoding=false;
	/**
	 * Intent extras are read into the fields before initData runs, since the request builders read
	 * the fields, not only the parameters.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		baseActivity=(ActionBarBaseActivity) getActivity();
		rootView=inflater.inflate(R.layout.fragment_template_show, null);
		affairID=getActivity().getIntent().getLongExtra("affairID",-1);
		templateID=getActivity().getIntent().getLongExtra("templateID",-1);
		summaryID=getActivity().getIntent().getLongExtra("summaryID", -1);
		modleType=getActivity().getIntent().getIntExtra("modetype", 1);
		btnChangeStyle=(Button) rootView.findViewById(R.id.btn_changeform_template);
		isFrist=true;
		initData(summaryID, affairID, templateID);
		return rootView;
	}
	
	

	/**
	 * Callers always pass the fields themselves, so the parameters and the fields hold the same
	 * values the map-based builders read.
	 */
	private void initData(long summaryID, long affairID, long templateID) {
		if(isLoding){
			CMPLog.d("新建表单，重复加载信息");
		return;
	}else{
		isLoding=true;
	}
		// The progress view may be missing from the layout, so every visibility change on it is
		// null-checked.
		if(rootView.findViewById(R.id.web_pb)!=null){
			rootView.findViewById(R.id.web_pb).setVisibility(View.VISIBLE);
		}	
		if(modleType==2){
			initDataForBG(summaryID,affairID,templateID);
		}else{
			// Server versions are compared part by part as numbers: compareVersion("5.6.1",
			// "5.6.2") is negative, so 5.6.2 takes the style-aware request, and 5.6.0 gives a
			// positive result and takes the older call.
			if(HttpConfigration.compareVersion("5.6.1", HttpConfigration.getC_sServerversion())<=0){
				preCreateCollWithStyle_5_6_1();
			}else{
				// Older servers get the IDs positionally in summary, affair, template order,
				// followed by the activity.
				Object[] arguments = { summaryID,affairID,templateID,baseActivity};
				MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(FlowBiz.class, "preCreateCollaboration", null);
				baseActivity.execute_asy(methodInfo, arguments, new BizExecuteListener<MCollaborationTemplate>(baseActivity){
					@Override
					public void error(M1Exception e) {
						// The locally cached template is deleted only when the server version
						// is below "5.6.0". Newer servers keep it.
						if(HttpConfigration.compareVersion("5.6.0", HttpConfigration.getC_sServerversion())>0){
							deleteTempFromDB();
						}
						showErrorDialog(e);
					}
					
					@Override
					public void onPostExecute() {
						super.onPostExecute();
						// Without this reset initData would reject every later load, including the
						// reload after a style change.
						isLoding=false;
					}

					@Override
					public void sucess(MCollaborationTemplate result) {
						initView(result);
					}

				});
			}
		}
	}

	/**
	 * Carries the current formStyle so the returned content is rendered in the chosen style; the
	 * map is the first argument and the activity the second.
	 */
	private void preCreateCollWithStyle_5_6_1(){
		Object[] arguments = new Object[2];
		final Map<String,Object> parms=new HashMap<String,Object>();
		parms.put("summaryID", summaryID);
		parms.put("affairID", affairID);
		parms.put("templateID", templateID);
		parms.put("style", formStyle);
		parms.put("firstPreCreate", isFrist);
		arguments[0] = parms;
		arguments[1]=baseActivity;
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(FlowBiz.class,	"preCreateCollWithStyle", null);
		baseActivity.execute_asy(methodInfo, arguments, new BizExecuteListener<MCollaborationTemplate>(baseActivity) {
			@Override
			public void error(M1Exception e) {
				if(HttpConfigration.compareVersion("5.6.0", HttpConfigration.getC_sServerversion())>0){
					deleteTempFromDB();
				}
				showErrorDialog(e);
			}

			@Override
			public void sucess(MCollaborationTemplate result) {
				initView(result);
			}
			
			@Override
			public void onPostExecute() {
				super.onPostExecute();
				isLoding=false;
			}

		});
	}
	

	/**	
	 * 按 BG 模式预创建协同
	 * 
	 * @param summaryID
	 * @param affairID
	 * @param templateID
	 */
	private void initDataForBG(long summaryID,long affairID,long templateID){
		// On servers at or above 5.6.1 BG mode shows the style button at once, while the standard
		// path waits for the page to report whether it is needed.
		if(HttpConfigration.compareVersion("5.6.1", HttpConfigration.getC_sServerversion())<=0){		
			if(btnChangeStyle==null)
				btnChangeStyle=(Button) rootView.findViewById(R.id.btn_changeform_template);
			btnChangeStyle.setVisibility(View.VISIBLE);
			btnChangeStyle.setOnClickListener(this); 
			preCreateCollForBGWithStyle_5_6_1();
		}else{
			// The BG call takes the activity first, unlike the flow call, which takes it last.
			Object[] arguments = {baseActivity,summaryID,affairID, templateID  };  

			MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(MBGBiz.class, "preCreateCollaborationForBG", null);
			baseActivity.execute_asy(methodInfo, arguments, new BizExecuteListener<MCollaborationTemplate>(baseActivity){
				@Override
				public void sucess(MCollaborationTemplate result) {
					initView(result);
				}
				@Override
				public void error(M1Exception e) {
					// A BG load failure runs the default error handling and then closes the
					// activity, instead of showing a dialog.
					super.error(e);
					TemplateShowFragment.this.baseActivity.finish();
				}
				@Override
				public void onPostExecute() {
					super.onPostExecute();
					isLoding=false;
				}

			});
		}
	}
	
	/**
	 * BG counterpart of the map-based request, with the same keys and argument order.
	 */
	private void preCreateCollForBGWithStyle_5_6_1(){
		final Map<String,Object> parms=new HashMap<String,Object>();
		parms.put("summaryID", summaryID);
		parms.put("affairID", affairID);
		parms.put("templateID", templateID);
		parms.put("style", formStyle);
		parms.put("firstPreCreate", isFrist);
		Object[] arguments = {parms,baseActivity  };  
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(MBGBiz.class, "preCreateCollForBGWithStyle", null);
		baseActivity.execute_asy(methodInfo, arguments, new BizExecuteListener<MCollaborationTemplate>(baseActivity){
			@Override
			public void sucess(MCollaborationTemplate result) {
				initView(result);
			}
			@Override
			public void error(M1Exception e) {
				super.error(e);
				TemplateShowFragment.this.baseActivity.finish();
			}
			@Override
			public void onPostExecute() {
				super.onPostExecute();
				isLoding=false;
			}	
		});
	
	}
	
	/**
	 * Runs for every successful load, including reloads after a style change, so it rebuilds the
	 * content and the bridge each time.
	 */
	private void initView(MCollaborationTemplate result){
		contentLayout=(LinearLayout) rootView.findViewById(R.id.ll_template_content);
		if(modleType==3){
			result.setSummaryID(summaryID);
			result.setAffairID(affairID);
		}else{
			result.setSummaryID(-1L);
			result.setAffairID(-1L);
		}
		// Only loads before any style change set the host's button visibility from isNoWorkflow.
		if(!isChangeForm){
			((TemplateShowActivity) getActivity()).cotrollBtnVisable(result.isNoWorkflow());
		}
		tvTitle=(TextView) rootView.findViewById(R.id.tv_template_title);
		tvTitle.setOnClickListener(this);
		// Reloads keep the shown title, so a title edited through TemplateEditeTitle is not
		// overwritten.
		if(isFrist)
			tvTitle.setText(result.getFormName());
		ShowWebContent webContent=new ShowWebContent(baseActivity,null);
		webContent.setWebViewLoadListener(new ShowWebContent.WebViewLoadListener() {
			
			@Override
			public void onStart() {
				
			}
			
			// Hides the progress view and tells the host loading finished once the page is done.
			@Override
			public void onFinished() {
				if(rootView.findViewById(R.id.web_pb)!=null){
					rootView.findViewById(R.id.web_pb).setVisibility(View.GONE);
				}
				if(notifaInterface!=null){
					notifaInterface.notifaMainActivity(true);
				}
					
			}
		});
		// The page reports its style and whether the floating style button applies; without
		// photoView the button is hidden.
		webContent.setLightFormStyleListener(new ShowWebContent.LightFormStyleListener() {
			@Override
			public void lightFormStyle(String style, boolean photoView) {
				formStyle=style;
				if(btnChangeStyle==null)
					btnChangeStyle=(Button) rootView.findViewById(R.id.btn_changeform_template);
				if(photoView){
					btnChangeStyle.setVisibility(View.VISIBLE);
					int height=contentLayout.getHeight();
					btnChangeStyle.setOnClickListener(TemplateShowFragment.this); 
					// Lets the button be dragged vertically only: left and right stay fixed while
					// top and bottom shift by the finger's y movement.
					btnChangeStyle.setOnTouchListener(new View.OnTouchListener() {
						int lastX, lastY,firstY;
						//获取手机的宽高
						final Display  display = baseActivity.getWindowManager().getDefaultDisplay();
						int height=contentLayout.getHeight();
						// Drag range is the smaller of display height and content height, captured
						// when the listener is created; with 1920 and 1500 it is 1500.
						int screenHeight=display.getHeight()>=height?height:display.getHeight();
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							int action = event.getAction();
							boolean processEvent=true;
							switch (action) {
							case MotionEvent.ACTION_DOWN:
								lastX = (int) event.getRawX();//获取触摸事件触摸位置的原始X坐标
								lastY = (int) event.getRawY();
								firstY = (int) event.getRawY();
								break;
							case MotionEvent.ACTION_MOVE:
								int dx = (int) event.getRawX() - lastX;
								int dy = (int) event.getRawY() - lastY;
								int left = v.getLeft();
								int top = v.getTop()+dy;
								int right = v.getRight();
								int bottom = v.getBottom()+dy;
								//下面判断移动是否超出屏幕
								if(top<0){
									top = 0;
									bottom = top+v.getHeight();
								}
								if(bottom>screenHeight-v.getHeight()/2){
									bottom = screenHeight-v.getHeight()/2 ;
									top = bottom-v.getHeight();
								}
								v.layout(left, top, right, bottom);
								lastX = (int) event.getRawX();
								lastY = (int) event.getRawY();
								break;
							case MotionEvent.ACTION_UP:
								int upY = (int) event.getRawY();
								// A release within 6 pixels vertically of the press counts as a
								// tap; any style other than "1", such as "0", becomes "1".
								if(Math.abs(upY-firstY)<6){
									if(formStyle.equals("1")){
										formStyle="4";
										btnChangeStyle.setBackgroundResource(R.drawable.btn_form_change_original);
									}else{
										formStyle="1";
										btnChangeStyle.setBackgroundResource(R.drawable.btn_form_change_light);
									}
									changeFromStyleSubmitFrom();
									processEvent=false;
								}
								break;
							}
							return processEvent;
						}
					});
				}else{
					btnChangeStyle.setVisibility(View.GONE);
				}
			}
		});
		// The returned bridge serves later form submits and DEE data; templat supplies the
		// template ID and title afterwards.
		javaScript=webContent.showContent(result.getContent(), contentLayout,null);
		templat=result;
		// The host receives the template only on the first load, and clearing isFrist here makes
		// later reloads send firstPreCreate as false.
		if(notifaInterface!=null&&isFrist){
			notifaInterface.notifaMainActivity(templat);
			isFrist=false;
		}
	}	
	
	/**
	 * 接收到 DEE 表单数据时，赋值到表单
	 */
	public void setDeeDataToForm(String formData){
		// Does nothing until initView has created the bridge; an empty JSON string is not sent to
		// the page.
		if(javaScript!=null){
			DeeExchangeAndQueryEntity deeItem=new DeeExchangeAndQueryEntity();
			deeItem.setValue(formData);
			JsonEntity<DeeExchangeAndQueryEntity> entity =new JsonEntity<DeeExchangeAndQueryEntity>();
			entity.setCommand(JsonEntity.C_iFormCommand_DeeExchange);
			entity.setValue(deeItem);
			String jsons=entity.pasrJsonString();
			if(jsons!=null&&!"".equals(jsons))
				javaScript.sendResult2WebView(jsons);
		}
	}
	/**
	 * Submits the form with type 2 and, when the result passes the checks, reloads the content in
	 * the new formStyle.
	 */
	private void changeFromStyleSubmitFrom(){
		if(javaScript!=null){
			isChangeForm=true;
			if(rootView.findViewById(R.id.web_pb)!=null){
				rootView.findViewById(R.id.web_pb).setVisibility(View.VISIBLE);
			}
			// The callback is registered before the form is sent so the submit result reaches it.
			javaScript.setComTodo(new BaseRunJavaScript.ComplieTodo(){
				@Override
				public void todo(LinkedHashMap<String, Object> aMap,Object s) {
					// A null result or a null error list ends with a message and no reload.
					if(s==null){
						sendNotifacationBroad(getString(R.string.coll_fromResult_null));
						if(rootView.findViewById(R.id.web_pb)!=null){
							rootView.findViewById(R.id.web_pb).setVisibility(View.GONE);
						}
					}else{
						ResultFromEntity resultEntity=(ResultFromEntity) s;
						List<CheckFromError> errorList=resultEntity.getErrorList();
						if(errorList!=null){
							// Only type 1 errors flagged by isAriseError stop the reload, and the
							// first one found is the message shown.
							for(CheckFromError eItem:errorList){
								if(eItem.getErrorType()==1){
									if(eItem.isAriseError()){
										sendNotifacationBroad(eItem.getErrorMsg());
										if(rootView.findViewById(R.id.web_pb)!=null){
											rootView.findViewById(R.id.web_pb).setVisibility(View.GONE);
										}
										return;
									}
								}
							}
						}else{
							sendNotifacationBroad(getString(R.string.coll_fromResult_null));
							if(rootView.findViewById(R.id.web_pb)!=null){
								rootView.findViewById(R.id.web_pb).setVisibility(View.GONE);
							}
							return;
						}
						// Reload goes through initData, so it is dropped if a load is still
						// running.
						initData(summaryID, affairID, templateID);
					}
					
				}});
			javaScript.sendForm(2, templat.getTemplateID()+"");
		}
	}
	
	/**
	 * Forwards the page's submit result for the given type to the host as a ResultFromEntity.
	 */
	public void getFromContent(final int type){
		if(javaScript!=null){
			javaScript.sendForm(type, templat.getTemplateID()+"");
			javaScript.setComTodo(new BaseRunJavaScript.ComplieTodo(){
				@Override
				public void todo(LinkedHashMap<String, Object> aMap, Object s) {
					ResultFromEntity resultEntity=(ResultFromEntity) s;
					if(notifaInterface!=null)
						notifaInterface.notifaMainActivity(resultEntity);
				}
				
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Requires a completed first load, since templat is only set in initView; the title opens
		// for editing only when the template allows it.
		if(v==tvTitle){
			if(templat.isCanModifyFlowName()){
				Intent intent=new Intent();
				intent.setClass(baseActivity, TemplateEditeTitle.class);
				intent.putExtra("title", templat.getFormName());
				startActivityForResult(intent, C_iTemplate_RequestCode);
			}
		}else if(v==btnChangeStyle){
			if(formStyle.equals("1")){
				formStyle="4";
			}else{
				formStyle="1";
			}
			changeFromStyleSubmitFrom();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked; the new title updates the view, the template and the
		// host.
		if(resultCode==TemplateEditeTitle.C_iTemplateEditeTitle_ResultCode){
			String tTitle=data.getStringExtra("title");
			tvTitle.setText(tTitle);
			templat.setFormName(tTitle);
			if(notifaInterface!=null)
				notifaInterface.notifaMainActivity(tTitle);
		}
	}
	
	/**
	 * The cached template is looked up by template ID and the current member's org ID, and deleted
	 * only if present; the returned count is logged.
	 */
	public void deleteTempFromDB(){
		TemplateDatabaseHelper databaseHelper=new TemplateDatabaseHelper(baseActivity);
		long userId = ((M1ApplicationContext) getActivity().getApplication()).getCurrMember().getOrgID();
		String [] userTempId = {String.valueOf(templateID),String.valueOf(userId)};
		if(databaseHelper.isTemplateExist(userTempId)){			
			int result=databaseHelper.deleteTemplateByID(userTempId);
			LogM.i(result+"");
		}
	}
	
	/**
	 * The dialog's single button passes the exception to the host.
	 */
	private void showErrorDialog(final M1Exception e) {
		AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
		builder.setTitle(getString(R.string.common_tip)).setMessage(e.getMessage()).setNegativeButton(getString(R.string.common_sure),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						notifaInterface.notifaMainActivity(e);
					}
				}).create().show();
	}
}
