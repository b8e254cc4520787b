/*
 * Search screen opened by FromAssDocActivity for the flow or no-flow type. It hosts the matching
 * search fragment and gives it the caller's "data" bundle as arguments. It works on the same
 * AssDocumentUtils selection maps, so its picks are visible to the caller without being returned.
 * Its confirm button stays hidden until the fragment sends true through notifaMainActivity.
 * Confirming returns code 5004, and the caller then completes the selection at once.
 */
package com.rentedex.saas.android.model.from;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem;
import com.rentedex.apps.m1.form.vo.MNoflowFormDataItem;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseNotifaMainActivityInterface;
import com.rentedex.saas.android.model.business.fragment.BusinessListSerachFragment2;
import com.rentedex.saas.android.model.common.assdocument.utils.AssDocumentUtils;
import com.rentedex.saas.android.model.flow.fragment.FlowSearchForAssDocFragment;

import java.util.Map;

/**
 * 描述：选择表单查询Activity
 */
public class FromAssDocSearchActivity extends ActionBarBaseActivity implements
		View.OnClickListener, BaseNotifaMainActivityInterface {
	/*
	 * 关联文档结束回调码
	 */
	public static final int C_iFromAssDocSearchActivity_ResultCode = 5004;
	private TextView tvSubmit;
	/**
	 * Kept so onActivityResult can forward results to the hosted fragment.
	 */
	private Fragment fragment;
	private int selectType = FromAssDocActivity.C_iFromAssDoc_SelectType_Flow;
	private Map<Long, MNoflowFormDataItem> mapSelectData;
	private Map<Long, MCollaborationListItem> selectMap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_assdocument);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		selectType = this.getIntent().getIntExtra(
				FromAssDocActivity.C_sFromAssDoc_SelectType,
				FromAssDocActivity.C_iFromAssDoc_SelectType_Flow);
		Bundle data = this.getIntent().getBundleExtra("data");
		tvSubmit = (TextView) findViewById(R.id.tv_assdoc_submit);
		// Hidden until the fragment sends Boolean true.
		tvSubmit.setVisibility(View.GONE);
		tvSubmit.setOnClickListener(this);
		if (selectType == FromAssDocActivity.C_iFromAssDoc_SelectType_Flow) {
			// Only the flow search clears the right bar buttons.
			m1Bar.cleanRight();
			// Not cleared here, so selections made on the calling screen stay checked.
			selectMap = AssDocumentUtils.getAssFlowIistMap(this);
			if (selectMap != null && selectMap.size() >= 1) {
				tvSubmit.setEnabled(true);
				tvSubmit.setText("确定" + "(" + selectMap.size() + ")");
			} else {
				tvSubmit.setText("确定" + "(" + 0 + ")");
			}
			FragmentTransaction ftransaction = getSupportFragmentManager()
					.beginTransaction();
			ViewInfo vi = MultiVersionController.getViewInfo(
					FlowSearchForAssDocFragment.class.getName(), null);
			FlowSearchForAssDocFragment ts = (FlowSearchForAssDocFragment) viewGenerator
					.getView(vi);
			ts.setArguments(data);
			ts.setNotifaInterfacer(FromAssDocSearchActivity.this);
			ts.setSelectMap(selectMap);
			// The caller puts 10000 or 1 into this bundle; Bundle.getInt gives 0 if the key is
			// absent.
			ts.setSelectLimt(data.getInt(FromAssDocActivity.C_sFromAssDoc_Select_Lmit));
			ftransaction.add(R.id.fl_activity_content, ts);
			ftransaction.commit();
			fragment = ts;
		} else {

			FragmentTransaction ftransaction = getSupportFragmentManager()
					.beginTransaction();
			ViewInfo viewInfo = MultiVersionController.getViewInfo(BusinessListSerachFragment2.class.getName(), null);
			BusinessListSerachFragment2 ts = (BusinessListSerachFragment2) viewGenerator.getView(viewInfo);
			mapSelectData = AssDocumentUtils.getAssNoflowMap();
			// 按钮状态（选择的个数）
			if (mapSelectData != null && mapSelectData.size() >= 1) {
				tvSubmit.setEnabled(true);
				tvSubmit.setText("确定" + "(" + mapSelectData.size() + ")");
			} else {
				tvSubmit.setText("确定" + "(" + 0 + ")");
			}
			ts.setArguments(data);
			ts.setMapSelectData(mapSelectData);
			ts.setNotifaInterfacer(this);
			ftransaction.add(R.id.fl_activity_content, ts);
			ftransaction.commit();
			fragment = ts;
		}
	}

	@Override
	public void notifaMainActivity(Object notifa) {
		// An Integer is the new selection count.
		if (notifa instanceof Integer) {
			tvSubmit.setText("确定" + "(" + notifa + ")");
		} else if (notifa instanceof Boolean) {
			Boolean b = (Boolean) notifa;
			if (b)
				tvSubmit.setVisibility(View.VISIBLE);
			else
				tvSubmit.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_assdoc_submit) {
			// No data is sent back; the caller reads the shared maps.
			this.setResult(C_iFromAssDocSearchActivity_ResultCode);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (fragment != null)
			fragment.onActivityResult(requestCode, resultCode, data);
	}
}
