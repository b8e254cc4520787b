/*
 * Lets the user pick associated forms, either flow forms or no-flow forms, chosen by the
 * "SelectType" intent extra. For the no-flow type a BusinessNoflowList2 fragment is installed at
 * once. For the flow type, FormBiz is first called asynchronously for the form's basic info, and
 * only its success callback installs the FlowListForAssDocumentFragment. The selection maps come
 * from AssDocumentUtils and are shared with the fragments and with FromAssDocSearchActivity, which
 * report counts and basic info back through notifaMainActivity. On confirm, callBack turns the
 * maps into a SelectNoflowFromResultEntity, stores its JSON on the application context and returns
 * result code 5000; finish clears the shared maps.
 */
package com.rentedex.saas.android.model.from;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem;
import com.rentedex.apps.m1.form.vo.MFlowFormBasicInfo;
import com.rentedex.apps.m1.form.vo.MNoFlowFormBasicInfo;
import com.rentedex.apps.m1.form.vo.MNoflowFormDataItem;
import com.rentedex.cmp.utils.log.CMPLog;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.form.FormBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseNotifaMainActivityInterface;
import com.rentedex.saas.android.model.business.fragment.BusinessNoflowList2;
import com.rentedex.saas.android.model.business.fragment.ShowBusinessNoflowDetail;
import com.rentedex.saas.android.model.common.assdocument.utils.AssDocumentUtils;
import com.rentedex.saas.android.model.common.form.entity.SubData;
import com.rentedex.saas.android.model.common.utils.CommonUtil;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.flow.fragment.FlowListForAssDocumentFragment;
import com.rentedex.saas.android.model.from.entity.FromFlowFormDataItem;
import com.rentedex.saas.android.model.from.entity.FromNoflowFormDataItem;
import com.rentedex.saas.android.model.from.entity.SelectNoflowFromResultEntity;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：选择关联表单（流程表单或无流程表单）
 */
public class FromAssDocActivity extends ActionBarBaseActivity implements
		View.OnClickListener, BaseNotifaMainActivityInterface {
	/**
	 * Result code set when the selection is confirmed; the caller tests resultCode against this
	 * value rather than RESULT_OK.
	 */
	public static final int C_iAssDocFlow_ResultCode = 5000;
	public static final int C_iFromAssDoc_SelectType_NoFlow = 1;
	public static final int C_iFromAssDoc_SelectType_Flow = 2;
	public static final String C_sFromAssDoc_SelectType = "SelectType";
	public static final String C_sFromAssDoc_Select_Result = "result";
	/**
	 * Key for the selection limit passed in bundles to the search screen.
	 */
	public static String C_sFromAssDoc_Select_Lmit = "selectLmit";
	public static String C_sFromAssDoc_Select_MapKey = "mapkey";
	/**
	 * JSON string of request parameters from the intent; the no-flow fragment gets it raw, and the
	 * flow path parses it into a Map for the basic-info call.
	 */
	private String parmsMap;
	public static String C_sFromAssDoc_Select_FormID = "formID";
	public static String C_sFromAssDoc_Select_RequestParamsMap = "requestParamsMap";
	public static String C_sFromAssDoc_Select_RelationInitParam = "RelationInitParam";
	private TextView tvSubmit;
	private ImageView ivReturn;
	/**
	 * Request codes that tell onActivityResult which search screen returned.
	 */
	private int requestCode_searchNoflow = 1234;
	private int requestCode_searchflow = 1235;
	private BusinessNoflowList2 assdocFr;
	private FlowListForAssDocumentFragment flowListFr;
	private MFlowFormBasicInfo baseInfo = null;
	private int selectType = C_iFromAssDoc_SelectType_Flow;
	/**
	 * Flow selections, shared with the flow list fragment and the search screen, so that picks
	 * made in either are counted and returned here.
	 */
	private Map<Long, MCollaborationListItem> selectMap = null;
	private Map<Long, MNoflowFormDataItem> mapSelectData = null;
	private View ivSearch;
	private long formID;
	/**
	 * Chosen sub-table rows per record: keyed by affair ID for flow items and by the parsed data
	 * ID for no-flow items; callBack attaches them to each result item.
	 */
	private Map<Long, List<SubData>> selectFlowContentMap = null;
	private SelectNoflowFromResultEntity resultEntity;
	/**
	 * Comes from the flow basic info; it yields limit 1000 for the list fragment and 10000 for the
	 * search screen, or 1 when false.
	 */
	private boolean isMultSelect = true;
	private boolean containSubTable=false;
	private Map<String, Object> requestParamsMap=null;
	private String relationInitParam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_assdocument);
		// Pans the window instead of resizing it when the soft keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		m1Bar.cleanAllView();
		m1Bar.showNavigation(false);
		m1Bar.setHeadTextViewContent(getString(R.string.common_select_assfrom));
		ivReturn = m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
		ivReturn.setOnClickListener(this);
		tvSubmit = (TextView) findViewById(R.id.tv_assdoc_submit);
		tvSubmit.setOnClickListener(this);
		Intent intent = this.getIntent();
		// A missing extra falls back to the flow type.
		selectType = intent.getIntExtra(C_sFromAssDoc_SelectType,
				C_iFromAssDoc_SelectType_Flow);
		resultEntity = new SelectNoflowFromResultEntity();
		resultEntity.setSelectType(selectType);
		// 选择数量(暂未使用）
		int selectLimt = intent.getIntExtra(C_sFromAssDoc_Select_Lmit, -1);
		// 需要拼接所需参数
		parmsMap = intent.getStringExtra(C_sFromAssDoc_Select_MapKey);
		// 已选中的重复表格（数据）
		selectFlowContentMap = AssDocumentUtils.getSelectContentMap();
		if (selectType == C_iFromAssDoc_SelectType_Flow) {// 流程
			// 表单id
			formID = intent.getLongExtra(C_sFromAssDoc_Select_FormID, -1);
			// Empties the shared flow selection before taking the reference, so a flow selection
			// starts at zero; the no-flow map below is not cleared here.
			AssDocumentUtils.getAssFlowIistMap(this).clear();
			selectMap = AssDocumentUtils.getAssFlowIistMap(this);
			if (selectMap == null) {// 先检查是否已经有一个正在被选择的的map
				// 如果是新建的
				selectMap = new HashMap<>();
			}
			// 按钮状态（选择的个数）
			if (selectMap != null && selectMap.size() >=1) {
				tvSubmit.setEnabled(true);
				tvSubmit.setText(getString(R.string.common_sure) + "("
						+ selectMap.size() + ")");
			} else {
				tvSubmit.setText(getString(R.string.common_sure) + "("
						+ 0 + ")");
			}
			// Until this async call succeeds there is no list fragment and ivSearch stays null, so
			// search taps cannot be matched.
			getFlowRelationFormBasicInfo();
		} else {//无流程表单
			FragmentTransaction ftransaction = getSupportFragmentManager()
					.beginTransaction();
			ViewInfo viewInfo = MultiVersionController.getViewInfo(
					BusinessNoflowList2.class.getName(), null);
			// The fragment class is resolved through MultiVersionController and built by
			// viewGenerator, not by calling new.
			assdocFr = (BusinessNoflowList2) viewGenerator.getView(viewInfo);
			mapSelectData = AssDocumentUtils.getAssNoflowMap();
			// 按钮状态（选择的个数）
			if (mapSelectData != null && mapSelectData.size() >= 1) {
				tvSubmit.setEnabled(true);
				tvSubmit.setText(getString(R.string.common_sure) + "("
						+ mapSelectData.size() + ")");
			} else {
				tvSubmit.setText(getString(R.string.common_sure) + "("
						+ 0 + ")");
			}
			Bundle args = new Bundle();
			args.putInt(
					BusinessNoflowList2.C_sBusinessNoflowList_Type,
					BusinessNoflowList2.C_iBusinessNoflowList_Type_Select);
			// The raw parameter JSON goes to the fragment unparsed.
			args.putString(C_sFromAssDoc_Select_MapKey, parmsMap);
			args.putInt(C_sFromAssDoc_Select_Lmit, -1);
			assdocFr.setArguments(args);
			// The same map instance is handed over, so the fragment's checks fill the map that
			// callBack later reads.
			assdocFr.setMapSelectData(mapSelectData);
			assdocFr.setNotifaInterfacer(this);
			ftransaction.replace(R.id.fl_activity_content, assdocFr);
			ftransaction.commit();
		}
	}

	@Override
	public void onClick(View v) {
		// Drops a tap that follows the previous one too quickly.
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		if (v.getId() == R.id.tv_assdoc_submit) {//点击【确定】按钮后
			callBack();
		} else if (v == ivReturn) {
			finish();
		} else if (v == ivSearch) {
			if (selectType == C_iFromAssDoc_SelectType_Flow) {
				Bundle args = new Bundle();
				// Same arguments as the flow list fragment gets in getFlowRelationFormBasicInfo,
				// except the limit key and value.
				args.putInt("modleType", 3);
				args.putLong(C_sFromAssDoc_Select_FormID, formID);
				args.putInt("coltype", flowListFr.getColType());
				args.putString(C_sFromAssDoc_Select_RelationInitParam, relationInitParam);
				args.putBoolean("containSubTable", containSubTable);
				args.putInt(C_sFromAssDoc_Select_Lmit, isMultSelect ? 10000 : 1);
				// If the parameters cannot be serialized, the search screen is not opened.
				if(requestParamsMap!=null){
					try {
						String params=JSONUtil.writeEntityToJSONString(requestParamsMap);
						args.putString(C_sFromAssDoc_Select_RequestParamsMap, params);
					} catch (M1Exception e) {
						CMPLog.d("转化查询方法出差！");
						return;
					}
				}
				Intent intent = new Intent();
				intent.setClass(this, FromAssDocSearchActivity.class);
				intent.putExtra(C_sFromAssDoc_SelectType, selectType);
				intent.putExtra("data", args);
				// The search screen's outcome is handled in onActivityResult under this request
				// code.
				startActivityForResult(intent, requestCode_searchflow);
			} else {
				Bundle args = new Bundle();
				args.putInt(
						BusinessNoflowList2.C_sBusinessNoflowList_Type,
						BusinessNoflowList2.C_iBusinessNoflowList_Type_Select);
				Intent intent = new Intent();
				intent.setClass(this, FromAssDocSearchActivity.class);
				intent.putExtra("data", args);
				intent.putExtra(C_sFromAssDoc_SelectType, selectType);
				startActivityForResult(intent, requestCode_searchNoflow);
			}
		}
	}

	/**
	 * Builds the result from whichever map matches selectType and returns it to the caller. Items
	 * are appended to the lists already in resultEntity, which are not reset here. With an empty
	 * selection, the result still goes back with empty lists. An unknown type only broadcasts a
	 * notice and keeps the screen open.
	 */
	private void callBack() {
		if (selectType == C_iFromAssDoc_SelectType_Flow) {//流程
			if (selectMap != null && selectMap.size()  >= 1) {
				for (MCollaborationListItem collItem : selectMap.values()){
					FromFlowFormDataItem flowItem = new FromFlowFormDataItem(
							collItem);
					if (selectFlowContentMap != null
							&& selectFlowContentMap.containsKey(collItem
									.getAffairID())) {
						flowItem.setSubList(selectFlowContentMap.get(collItem
								.getAffairID()));
						LogM.i("选择的重复表个数为："
								+ flowItem.getSubList().size());
					}
					resultEntity.getFlowListData().add(flowItem);
				}
				List<FromFlowFormDataItem> list = resultEntity.getFlowListData();
				// 排序，依创建时间降序
				Collections.sort(list, new Comparator<FromFlowFormDataItem>() {
					public int compare(FromFlowFormDataItem I1,
									   FromFlowFormDataItem I2) {
						return I2.getItem()
								.getCreateDate()
								.compareTo(I1.getItem()
										.getCreateDate());
					}
				});
			}
		} else if (selectType == C_iFromAssDoc_SelectType_NoFlow) {//无流程
			if (mapSelectData != null && mapSelectData.size() >= 1) {
				Collection<MNoflowFormDataItem> dataList = null;
				dataList = mapSelectData.values();
				for (MNoflowFormDataItem collItem : dataList) {
					FromNoflowFormDataItem flowItem = new FromNoflowFormDataItem(
							collItem);
					if (selectFlowContentMap != null
							&& selectFlowContentMap.containsKey(Long
							.parseLong(collItem.getDataID()))) {
						flowItem.setSubList(selectFlowContentMap.get(Long
								.parseLong(collItem.getDataID())));
						LogM.i("选择的重复表个数为："
								+ flowItem.getSubList().size());
					}
					resultEntity.getNoFlowlistData().add(flowItem);
				}
			}
		} else {
			sendNotifacationBroad("选择类型为空");
			return;
		}
		Intent intent = new Intent();
		String result = "";
		try {
			// If serialization fails, a notice is broadcast and the activity stays open with no
			// result set.
			result = JSONUtil.writeEntityToJSONString(resultEntity);
			((M1ApplicationContext) getApplicationContext())
					.setFormResult(result);
			// The payload travels through the application context; this extra carries only an
			// empty string.
			intent.putExtra(C_sFromAssDoc_Select_Result, "");
		} catch (M1Exception e) {
			sendNotifacationBroad("转化数据出错");
			return;
		}
		setResult(C_iAssDocFlow_ResultCode, intent);
		finish();
	}

	@Override
	public void finish() {
		// Runs on confirm and on back alike, clearing all three shared maps; callBack has already
		// serialized the result by the time it calls finish.
		AssDocumentUtils.getAssFlowIistMap(this).clear();
		AssDocumentUtils.getAssNoflowMap().clear();
		AssDocumentUtils.getSelectContentMap().clear();
		super.finish();
	}

	/*
	 * 传递结果
	 */
	@Override
	public void notifaMainActivity(Object notifa) {
		// An Integer is the current selection count. No-flow basic info shows the search button
		// only when there are search fields; flow basic info always shows it.
		if (notifa instanceof Integer) {
			tvSubmit.setText(getString(R.string.common_sure) + "(" + notifa + ")");
		} else if (notifa instanceof MNoFlowFormBasicInfo) {
			MNoFlowFormBasicInfo t = (MNoFlowFormBasicInfo) notifa;
			resultEntity.setNoFlowBaseInfo(t);
			if (t.getSearchFieldList() != null && t.getSearchFieldList().size() > 0) {
				ivSearch = m1Bar.getRightBarButton();
				ivSearch.setBackgroundResource(R.drawable.btn_search_selector);
				ivSearch.setOnClickListener(this);
			}
		} else if(notifa instanceof MFlowFormBasicInfo){
			MFlowFormBasicInfo t = (MFlowFormBasicInfo)notifa;
			resultEntity.setFlowBaseInfo(t);
			ivSearch = m1Bar.getRightBarButton();
			ivSearch.setBackgroundResource(R.drawable.btn_search_selector);
			ivSearch.setOnClickListener(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from a no-flow detail screen go to whichever list fragment exists.
		if (resultCode == ShowBusinessNoflowDetail.C_iNoflowDetail_Result_AssDoc) {
			if (assdocFr != null)
				assdocFr.onActivityResult(requestCode, resultCode, data);
			if (flowListFr != null)
				flowListFr.onActivityResult(requestCode, resultCode, data);
		}
		// A confirm on the search screen finishes here straight away, using the shared maps the
		// search screen updated.
		if (resultCode == FromAssDocSearchActivity.C_iFromAssDocSearchActivity_ResultCode) {
			callBack();
		} else if (requestCode == requestCode_searchNoflow) {
			if (assdocFr != null) {
				assdocFr.resultRefeshLocal();
			}
		} else if (requestCode == requestCode_searchflow) {
			if (flowListFr != null) {
				flowListFr.onRefesh();
			}
			if (selectType == C_iFromAssDoc_SelectType_Flow) {
				if (selectMap != null && selectMap.size()  >= 1) {
					tvSubmit.setEnabled(true);
					tvSubmit.setText(getString(R.string.common_sure) + "("
							+ selectMap.size()  + ")");
				} else {
					tvSubmit.setText(getString(R.string.common_sure) + "("
							+ 0 + ")");
				}
			} else {
				if (mapSelectData != null && mapSelectData.size() >= 1) {
					tvSubmit.setEnabled(true);
					tvSubmit.setText(getString(R.string.common_sure) + "("
							+ mapSelectData.size() + ")");
				} else {
					tvSubmit.setText(getString(R.string.common_sure) + "("
							+ 0 + ")");
				}
			}
		}
	}

	/**
	 * 调用方法获取关联表单的基本信息
	 */
	private void getFlowRelationFormBasicInfo() {
		// Parses parmsMap and calls FormBiz.getFlowRelationFormBasicInfo asynchronously with this
		// activity and the parsed map. A parse or lookup failure is swallowed, and a null result
		// is ignored, so the screen then shows no list.
		try {
			@SuppressWarnings("unchecked")
			Map<String, Object> params = (Map<String, Object>) JSONUtil
					.parseJSONString(parmsMap, Map.class);
			Object[] arguments = { this, params };
			MethodInvokeInfo methodInvokeInfo = MultiVersionController
					.getMethodInvokeInfo(FormBiz.class,
							"getFlowRelationFormBasicInfo", null);
			execute_asy(methodInvokeInfo, arguments,
					new BizExecuteListener<MFlowFormBasicInfo>(this) {
						@Override
						public void sucess(MFlowFormBasicInfo baseInfo) {
							if (baseInfo == null) {
							} else {
								// Called first, so the search button appears before the fragment
								// is built.
								notifaMainActivity(baseInfo);
								resultEntity.setFlowBaseInfo(baseInfo);

								FromAssDocActivity.this.baseInfo = baseInfo;
								// These values are kept in fields because onClick reuses them when
								// it opens the search screen.
								relationInitParam =baseInfo.getRelationInitParam();
								containSubTable=baseInfo.isContainSubTable();
								requestParamsMap=baseInfo.getListDateRequestParams();
								isMultSelect = FromAssDocActivity.this.baseInfo
										.isMultiSelect();
								FragmentTransaction ftransaction = getSupportFragmentManager()
										.beginTransaction();
								ViewInfo viewInfo = MultiVersionController.getViewInfo(FlowListForAssDocumentFragment.class.getName(),null);
								flowListFr = (FlowListForAssDocumentFragment) viewGenerator.getView(viewInfo);
								Bundle args = new Bundle();
								args.putInt("modleType", 3);
								args.putLong(C_sFromAssDoc_Select_FormID, formID);
								args.putString(C_sFromAssDoc_Select_RelationInitParam, relationInitParam);
								args.putBoolean("containSubTable", containSubTable);
								// The limit is stored under "selectLimt", a different key from the
								// one used for the search screen.
								args.putInt("selectLimt", isMultSelect ? 1000 : 1);
								if(requestParamsMap!=null){
									try {
										String params=JSONUtil.writeEntityToJSONString(requestParamsMap);
										args.putString(C_sFromAssDoc_Select_RequestParamsMap, params);
									} catch (M1Exception e) {
										CMPLog.d("转化查询方法出差！");
										// Leaves without committing, so no list fragment is shown.
										return;
									}
								}
								flowListFr.setArguments(args);
								// Shares the map emptied in onCreate, so both this screen and the
								// search screen see the fragment's checks.
								flowListFr.setSelectMap(selectMap);
								flowListFr.setNotifaInterfacer(FromAssDocActivity.this);
								ftransaction.replace(R.id.fl_activity_content,flowListFr);
								ftransaction.commit();
							}
						}
					});
		} catch (M1Exception e) {
		}
	}
}
