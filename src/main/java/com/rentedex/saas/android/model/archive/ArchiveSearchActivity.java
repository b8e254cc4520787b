package com.rentedex.saas.android.model.archive;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.rentedex.apps.m1.archive.vo.MArchiveListItem;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.archive.fragment.ArchiveListFragment;
import com.rentedex.saas.android.model.archive.fragment.ArchiveMainFragment;
import com.rentedex.saas.android.model.archive.fragment.ArchiveSearchFragment;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseNotifaMainActivityInterface;
import com.rentedex.saas.android.model.common.assdocument.utils.AssDocumentUtils;

import java.util.Map;

public class ArchiveSearchActivity  extends ActionBarBaseActivity implements View.OnClickListener,BaseNotifaMainActivityInterface{
	
	private Bundle bundle;
	private int from;
	private TextView selectTip;
	private Map<Long, MArchiveListItem> assoResult;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if(intent!=null){
			bundle = intent.getBundleExtra("data");
			setContentView(R.layout.activity_archive_list);
			from = bundle.getInt("from");
			// selectTip is only found in association mode; in other modes it stays null.
			if(from == ArchiveMainFragment.C_iArchiveFrom_AssoArchive){
				selectTip = (TextView) findViewById(R.id.tv_asso_result);
				selectTip.setVisibility(View.VISIBLE);
				selectTip.setOnClickListener(this);			
				assoResult = AssDocumentUtils.getArchiveMap(this);
				setSelectTip(assoResult.size());
				// ADJUST_PAN pans the window so the focused search field stays visible above the
				// keyboard instead of resizing the layout.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			}
			
			FragmentTransaction ftransaction = getSupportFragmentManager()
					.beginTransaction();
			ViewInfo viewInfo = MultiVersionController.getViewInfo(ArchiveSearchFragment.class.getName(), null);
			ArchiveSearchFragment searchFragment = (ArchiveSearchFragment) viewGenerator
					.getView(viewInfo);
			searchFragment.setArguments(bundle);
			searchFragment.setNotifaInterfacer(this);
			if(from == ArchiveMainFragment.C_iArchiveFrom_AssoArchive){
				searchFragment.setAssoSelect(AssDocumentUtils.getArchiveMap(this));
			}
			
			ftransaction.replace(R.id.fl_archive_fragment, searchFragment);
			ftransaction.commit();
		}else{
			finish();
		}
	}
	@Override
	public void notifaMainActivity(Object notifa) {
		if (notifa instanceof Integer) {
			int count = (Integer) notifa;
			setSelectTip(count);
        }else if (notifa instanceof Bundle) {
        	// In association mode the tip is recounted from the shared map before the list opens.
        	if(from == ArchiveMainFragment.C_iArchiveFrom_AssoArchive){
        		int count=AssDocumentUtils.getArchiveMap(this).size();
        		setSelectTip(count);
        	}
        	FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction(); 
			ViewInfo viewInfo = MultiVersionController.getViewInfo(ArchiveListFragment.class.getName(), null); 
			ArchiveListFragment fragment = (ArchiveListFragment) viewGenerator.getView(viewInfo);
			fragment.setArguments((Bundle)notifa);
			//传递已选中数据
			fragment.setAssoSelect(assoResult);
			
			fragment.setNotifaInterfacer(this);
			// add and addToBackStack leave the search fragment underneath, so Back returns to it.
			transaction.add(R.id.fl_archive_fragment, fragment); 
			transaction.addToBackStack(null);
			transaction.commit(); 
        	
        }
	}

	@Override
	public void onClick(View v) {
		if(v == selectTip){
			Intent intent = new Intent();
			// Reuses ArchiveListActivity's result code so the caller treats a confirm from search
			// the same as one from the list.
			setResult(ArchiveListActivity.C_iAssoSelect_Archive_ResultCode,intent);
			AssDocumentUtils.getArchiveMap(this).size();
			finish();
		}
		
	}
    /**
     * Unlike the list screen's version, this uses the count passed in and hides the tip at zero.
     * Otherwise it shows count between the bracket strings, so 3 gives the left text, then "3",
     * then the right text.
     */
    private void setSelectTip(int count){
		if(count == 0){
			selectTip.setVisibility(View.GONE);
		}else{
			selectTip.setVisibility(View.VISIBLE);
			selectTip.setText(getString(R.string.archive_select_asso_sure_brackets_left)+count+getString(R.string.archive_select_asso_sure_brackets_right));
		}
	}
}
