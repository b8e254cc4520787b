/*
 * A title bar for the selector, with a back view, a title, a count label and a ShowPopWindow for
 * choosing a unit. When the pop window reports a chosen unit and an outer listener is set, the bar
 * starts OffContactService with that unit's ID and then passes the choice on. setConterTitle fills
 * the title and count, and getContentTitle joins them back together.
 */
package com.rentedex.saas.android.model.common.selector.view.contact;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.selector.offline.service.OffContactService;
import com.rentedex.saas.android.model.common.selector.utils.CUtils;
import com.rentedex.saas.android.model.common.selector.view.popwindow.ShowPopWindow;

public class SelectCompanyBar extends LinearLayout implements ShowPopWindow.OnSelectUnitListener{
	private View v;
	private View vBack;
	private ShowPopWindow pop;
	private ShowPopWindow.OnSelectUnitListener listener;
	private TextView tvTitle;
	private TextView tvCount;
	public SelectCompanyBar(Context context) {
		this(context,null);
	}
	public SelectCompanyBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		v = LayoutInflater.from(context).inflate(R.layout.view_selectcompany_bar, null);
		addView(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		vBack = v.findViewById(R.id.ll_bar_left);
		tvTitle = (TextView) v.findViewById(R.id.tv_head_title);
		tvCount = (TextView) v.findViewById(R.id.tv_head_count);
		// The pop window is built on the inflated bar, and this bar listens to it, so every unit
		// choice passes through onSelectUnit.
		pop = new ShowPopWindow(v);
		pop.setPoponclickEvent();
		pop.setOnSelectUnitListener(this);
	}
	public View getBackView(){
		return vBack;
	}
	public void setBackViewVisiable(int vis){
		vBack.setVisibility(vis);
		TextView tvTitle=(TextView) v.findViewById(R.id.tv_head_title);
		if(vis==GONE){
			// With the back view hidden, the title may be 3 times the dimension wide instead of
			// 1.7 times: for a 50 px dimension that is 150 px instead of 85 px.
			tvTitle.setMaxWidth((int) (getResources().getDimension(R.dimen.bottom_select_height)*3));
		}else{
			tvTitle.setMaxWidth((int) (getResources().getDimension(R.dimen.bottom_select_height)*1.7f));
		}
	}
	public void initPopIndex(long accountID){
		pop.initItemIndex(accountID);
	}
	public void setOnSelectUnitListener(ShowPopWindow.OnSelectUnitListener listener){
		this.listener = listener;
	}
	@Override
	public void onSelectUnit(MChooseOrg org) {
		// With no outer listener set, a choice neither starts the service nor goes anywhere.
		if(listener!=null){
			Intent intent = new Intent(getContext(),OffContactService.class);
			intent.putExtra(OffContactService.C_sOffContact_FirstAccount, org.getOrgUnit().getUnitID());
			getContext().startService(intent);
			listener.onSelectUnit(org);
		}
	}
	 
	/**单位选择发生*/
	public void setSelectCompany(MChooseOrg org){}
	public void setConterTitle(String title){
		tvTitle.setText(title);
	}
	public void setConterTitle(String title,int count){
		tvTitle.setText(title);
		// An empty title leaves the count as blank spaces, type 12 or a count of 0 clears it, and
		// otherwise the count is shown in brackets: count 7 gives "(7)".
		if (title.equals("")){
			tvCount.setText("         ");
		}else{
			if(CUtils.getType(getContext())!=0 && CUtils.getType(getContext())!=5 && CUtils.getType(getContext())==12){
				tvCount.setText("");
			}else if(count==0){
				tvCount.setText("");
			}else {
				tvCount.setText("("+count+")");
			}
		}
	}
	public String getContentTitle(){
		// Joins the two labels, so title "Sales" with count 7 returns "Sales(7)".
		return tvTitle.getText().toString()+tvCount.getText().toString();
	}
	public void setOnBackListener(OnClickListener listener) {
		vBack.setOnClickListener(listener);
	}
}
