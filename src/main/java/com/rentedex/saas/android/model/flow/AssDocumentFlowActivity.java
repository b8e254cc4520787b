/*
 * Lets the user pick collaboration documents to associate. It needs a "state" extra, builds the
 * list fragment through MultiVersionController and viewGenerator, and gives that fragment the
 * selection map from AssDocumentUtils plus this activity as its notification callback. The
 * fragment reports back through notifaMainActivity: an Integer refreshes the confirm button's
 * count and enabled state, and a Boolean shows or hides the button. Search opens
 * FlowSearchActivity with request code 1234; on return the count is refreshed, and a confirming
 * result code submits at once. Submitting finishes with C_iAssDocFlow_ResultCode only when the
 * selection map is non-empty.
 */
package com.rentedex.saas.android.model.flow;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseNotifaMainActivityInterface;
import com.rentedex.saas.android.model.common.assdocument.utils.AssDocumentUtils;
import com.rentedex.saas.android.model.common.fragment.SearchFragment;
import com.rentedex.saas.android.model.flow.fragment.FlowListForAssDocumentFragment;
import com.rentedex.saas.android.model.flow.fragment.FlowSearchForAssDocFragment;

import java.util.Map;

/**
 * 选择关联的协同文档
 */
public class AssDocumentFlowActivity extends ActionBarBaseActivity implements View.OnClickListener, BaseNotifaMainActivityInterface {
	
	private FlowListForAssDocumentFragment assdocFr;
	FlowSearchForAssDocFragment frSearch = null;
	/**
	 * Result code passed to setResult when a non-empty selection is confirmed; no Intent data goes
	 * with it.
	 */
	public static final int C_iAssDocFlow_ResultCode = 5000;
	/**
	 * Flow state from the "state" extra; -1 means absent. It is forwarded both to the fragment
	 * arguments and to the search intent.
	 */
	int stata= -1;
	private ImageView ivReturn;
	private View ivSearch;
	private TextView tvSubmit;
	/**
	 * Selected items keyed by Long id; it stays null if onCreate finishes early, and callBack
	 * treats null the same as empty.
	 */
	private Map<Long,MCollaborationListItem > selectMap=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_assdocument);
		tvSubmit = (TextView) findViewById(R.id.tv_assdoc_submit);
		// The label starts with a zero count and is replaced below when AssDocumentUtils already
		// reports selections.
		tvSubmit.setText(getString(R.string.common_sure)+"(0)");
		tvSubmit.setOnClickListener(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction(); 
		ViewInfo viewInfo;
		viewInfo = MultiVersionController.getViewInfo(FlowListForAssDocumentFragment.class.getName(), null);
		Intent intent = getIntent();
		if(intent != null){
			stata = intent.getIntExtra("state", -1);
		}
		// A missing state (-1, which includes a null intent) shows a notice and finishes without
		// attaching any fragment; the transaction begun above is never committed.
		if(!(stata != -1) ){
			this.sendNotifacationBroad("协同状态为空, 请重试");
			finish();
		}else{
			m1Bar.cleanAllView();
			m1Bar.showNavigation(false);
			/*加入搜索按钮*/
			ivReturn = m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
			ivSearch = m1Bar.getRightBarButton();
			ivSearch.setBackgroundResource(R.drawable.btn_search_selector);
			ivReturn.setOnClickListener(this);
			ivSearch.setOnClickListener(this);
			
			// This reference is handed to the fragment below, and callBack later checks this same
			// map, not the count.
			selectMap = AssDocumentUtils.getAssFlowIistMap(this);
			// Button state follows AssDocumentUtils.getAssDocuCount rather than selectMap's size;
			// a count of 0 leaves the button disabled with the "(0)" label.
			if(AssDocumentUtils.getAssDocuCount() < 1 ){
				tvSubmit.setEnabled(false);
			}else{
				tvSubmit.setText(getString(R.string.common_sure)+"("+AssDocumentUtils.getAssDocuCount()+")");
				tvSubmit.setEnabled(true);
			}
			Bundle args = new Bundle();
			args.putInt("state", stata);
			// The cast assumes viewGenerator returns a FlowListForAssDocumentFragment for this
			// ViewInfo.
			assdocFr = (FlowListForAssDocumentFragment) viewGenerator.getView(viewInfo);		
			assdocFr.setArguments(args);
			assdocFr.setSelectMap(selectMap);
			assdocFr.setNotifaInterfacer(this);
			ftransaction.replace(R.id.fl_activity_content, assdocFr);
			ftransaction.commit();
		}		
	}
	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.tv_assdoc_submit) {
			callBack();
		}else if(v == ivReturn){
			finish();
		}else if(v == ivSearch){
			Intent intent = new Intent();
			intent.setClass(this, FlowSearchActivity.class);
			intent.putExtra("searchType", 2);
        	intent.putExtra(SearchFragment.C_sFlowSearch_FlowState, stata);
			// Request code 1234 is matched in onActivityResult to refresh the count.
			startActivityForResult(intent, 1234);
		}
	}
	
	/**
	 * Null or empty map: shows a tip and keeps the screen open; otherwise it only sets the result
	 * code and finishes.
	 */
	private void callBack(){
		if(selectMap == null || selectMap.size() < 1){
			sendNotifacationBroad(getString(R.string.coll_assDoc_tip_1));
		}else{
			setResult(AssDocumentFlowActivity.C_iAssDocFlow_ResultCode);
			finish();
		}
	}
	
	/**
	 * 处理搜索回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from search, whatever its resultCode, refreshes the button by sending an
		// Integer whose value is ignored.
		if(requestCode == 1234){
			notifaMainActivity(1);
		}
		// This check is not tied to the request code; the search screen's confirm code runs the
		// same submit path as the button.
		if(resultCode == FlowSearchActivity.C_iFlowSearchActivity_ResultCode){
			callBack();
		}
	}

	@Override
	public void notifaMainActivity(Object notifa) {
		// The count is always re-read; for example, a count of 3 gives the label with "(3)" and an
		// enabled button.
		if(notifa instanceof Integer){
			int count = AssDocumentUtils.getAssDocuCount();
			tvSubmit.setText(getString(R.string.common_sure)+"("+count+")");
			if(count == 0){
				tvSubmit.setEnabled(false);
			}else{
				tvSubmit.setEnabled(true);
			}
		}else if(notifa instanceof Boolean){
			Boolean b = (Boolean) notifa;
			if(b){
				tvSubmit.setVisibility(View.VISIBLE);
			}else{
				tvSubmit.setVisibility(View.GONE);
			}
		}
	}

}
