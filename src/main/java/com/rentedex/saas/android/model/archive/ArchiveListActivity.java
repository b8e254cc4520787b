/*
 * Hosts the browsable archive list and, in association mode, a confirm tip counting the chosen
 * archives. onCreate reads the "data" bundle, sets the layout and places the first
 * ArchiveListFragment. The fragment talks back through notifaMainActivity, sending an Integer to
 * refresh the tip or a Bundle to open a deeper level as a new fragment on the back stack.
 * Confirming, directly or from a child screen via onActivityResult, returns
 * C_iAssoSelect_Archive_ResultCode and finishes, so a chain of these screens closes together.
 */
package com.rentedex.saas.android.model.archive;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.rentedex.apps.m1.archive.vo.MArchiveListItem;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.archive.fragment.ArchiveListFragment;
import com.rentedex.saas.android.model.archive.fragment.ArchiveMainFragment;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseNotifaMainActivityInterface;
import com.rentedex.saas.android.model.common.assdocument.utils.AssDocumentUtils;
import com.rentedex.saas.android.model.common.utils.LogM;

import java.util.Map;
import java.util.Stack;

public class ArchiveListActivity extends ActionBarBaseActivity implements View.OnClickListener,BaseNotifaMainActivityInterface{

	/**
	 * Static, so one stack is shared by every instance and by any other code; onDestroy empties
	 * archiveNameStack.
	 */
	public static Stack<String> archiveNameStack = new Stack<String>();
	public static Stack<Long> archiveIdStack = new Stack<Long>();
	/**
	 * Result code sent back when the user confirms an association selection; ArchiveSearchActivity
	 * sends the same value, and onActivityResult here reacts to it.
	 */
	public static final int C_iAssoSelect_Archive_ResultCode = 1000;

	private Bundle bundle;
	private int from;
	private ArchiveListFragment listFragment;
	private TextView selectTip;
	/**
	 * Selected archives keyed by id, read from AssDocumentUtils only in association mode and
	 * handed to each new list fragment.
	 */
	private Map<Long, MArchiveListItem> assoResult;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if(intent!=null){
			bundle = intent.getBundleExtra("data");
			setContentView(R.layout.activity_archive_list);
			// Assumes the intent carries a "data" bundle; if getBundleExtra returns null, this
			// line throws.
			from = bundle.getInt("from");
			// The tip view is looked up only in association mode, so selectTip stays null in any
			// other mode and setSelectTip must not run there.
			if(from == ArchiveMainFragment.C_iArchiveFrom_AssoArchive){
				selectTip = (TextView) findViewById(R.id.tv_asso_result);
				LogM.i("tip create", selectTip.toString());
				
				selectTip.setVisibility(View.VISIBLE);
				selectTip.setOnClickListener(this);				
				assoResult = AssDocumentUtils.getArchiveMap(this);
				setSelectTip(assoResult.size());
			}
			FragmentTransaction ftransaction = getSupportFragmentManager()
					.beginTransaction();
			ViewInfo viewInfo = MultiVersionController.getViewInfo(ArchiveListFragment.class.getName(), null);
			listFragment = (ArchiveListFragment) viewGenerator
					.getView(viewInfo);
			// Arguments and the callback are set before commit, so the fragment has both when it
			// is attached.
			listFragment.setArguments(bundle);
			listFragment.setNotifaInterfacer(this);
			if(from == 2){
				listFragment.setAssoSelect(AssDocumentUtils.getArchiveMap(this));
			}
			ftransaction.replace(R.id.fl_archive_fragment,
					listFragment);
			ftransaction.commit();
		}else{
			finish();
		}
	}


	@Override
	public void onClick(View v) {
		if(v == selectTip){
			Intent intent = new Intent();
			setResult(C_iAssoSelect_Archive_ResultCode,intent);
			AssDocumentUtils.getArchiveMap(this).size();
			finish();
		}
	}
	
	@Override
	public void notifaMainActivity(Object notifa) {
		if(notifa instanceof Integer){
			int count = (Integer) notifa;
			setSelectTip(count);
		}
		else if (notifa instanceof Bundle) {
			// A Bundle means drill down: add plus addToBackStack keeps the current level under the
			// new one so Back returns to it, unlike the replace used in onCreate.
			FragmentTransaction ftransaction = getSupportFragmentManager()
					.beginTransaction();
			ViewInfo viewChangedep = MultiVersionController.getViewInfo(ArchiveListFragment.class.getName(), null);
			listFragment = (ArchiveListFragment) viewGenerator
					.getView(viewChangedep);
			
			listFragment.setArguments((Bundle) notifa);
			if(from == ArchiveMainFragment.C_iArchiveFrom_AssoArchive){
				setSelectTip(AssDocumentUtils.getArchiveMap(this).size());
				listFragment.setAssoSelect(assoResult);
			}
			listFragment.setNotifaInterfacer(this);
			ftransaction.add(R.id.fl_archive_fragment, listFragment);
			ftransaction.addToBackStack(null);
			ftransaction.commit();

		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from the list's own request in association mode are handled; the outcome
		// depends first on whether the shared map is empty, then on the child's result code.
		if(requestCode == ArchiveListFragment.C_iArchiveList_RequestCode && from == ArchiveMainFragment.C_iArchiveFrom_AssoArchive){
			Map<Long, MArchiveListItem> assDocument = null;
			
			assDocument = AssDocumentUtils.getArchiveMap(this);
			if(assDocument.isEmpty()){
				setSelectTip(0);
			}else if(resultCode == C_iAssoSelect_Archive_ResultCode){
				Intent intent = new Intent();
				setResult(C_iAssoSelect_Archive_ResultCode,intent);
				finish();
			}else if(requestCode == ArchiveListFragment.C_iArchiveList_RequestCode){
				setSelectTip(assDocument.size());
			}
			
		}
	}
	/**
	 * Enabled state and label both come from AssDocumentUtils.getAssDocuCount(): zero disables the
	 * tip and any other value enables it. Both branches show that number between the left and
	 * right bracket strings.
	 */
	private void setSelectTip(int count){
		int assDocuCount = AssDocumentUtils.getAssDocuCount();
		if(assDocuCount == 0){
			selectTip.setEnabled(false);
			selectTip.setText(getString(R.string.archive_select_asso_sure_brackets_left)+assDocuCount+getString(R.string.archive_select_asso_sure_brackets_right));
		}else{
			selectTip.setEnabled(true);
			selectTip.setText(getString(R.string.archive_select_asso_sure_brackets_left)+assDocuCount+getString(R.string.archive_select_asso_sure_brackets_right));
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		archiveNameStack.clear();
	}
}
