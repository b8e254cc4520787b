/*
 * Shows the offline contacts of one account, read on a background thread from OffContactManager
 * into a fast-scroll list. A placeholder view stays visible until the read finishes. currentTask
 * makes sure only the latest setContent call updates the list. Tapping a contact loads its full
 * record and opens ShowContactActivity with the details as extras.
 */
package com.rentedex.saas.android.model.common.selector.view.contact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseUnit;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.selector.offline.dao.OffContactManager;
import com.rentedex.saas.android.model.common.selector.offline.view.ngohung.example.adapter.ExampleContactAdapter;
import com.rentedex.saas.android.model.common.selector.offline.view.ngohung.example.models.ExampleContactItem;
import com.rentedex.saas.android.model.common.selector.offline.view.ngohung.view.ExampleContactListView;
import com.rentedex.saas.android.model.common.selector.offline.view.ngohung.widget.ContactItemInterface;
import com.rentedex.saas.android.model.common.selector.utils.CUtils;
import com.rentedex.saas.android.model.contact.ShowContactActivity;

import java.util.List;
import java.util.concurrent.Executors;

@SuppressLint("NewApi")
public class OffContactListView extends LinearLayout{
	private View v;
	private ExampleContactAdapter adapter;
	private ExampleContactListView offListview;
	private View none;
	/**
	 * Latest task started by setContent; older tasks that finish later drop their results.
	 */
	private AsyncTask<Void, Void, List<ContactItemInterface>> currentTask;
	public OffContactListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		v=LayoutInflater.from(context).inflate(R.layout.view_selector_offlistview, null);
		addView(v,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		offListview = (ExampleContactListView) v.findViewById(R.id.lv_selector_off);
		none= v.findViewById(R.id.rl_selector_offnone);
		offListview.setFastScrollEnabled(true);
	}
	
	public OffContactListView(Context context) {
		this(context, null);
	}
	public void setContent(final long id){
		AsyncTask<Void, Void, List<ContactItemInterface>> task = new AsyncTask<Void, Void, List<ContactItemInterface>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The field is cleared and the placeholder shown, while the list keeps its
				// previous adapter until new results arrive.
				adapter=null;
				none.setVisibility(View.VISIBLE);
			}
			@Override
			protected List<ContactItemInterface> doInBackground(Void... params) {
				// Runs on a worker thread, so the database read does not block the UI.
				List<ContactItemInterface> listC=OffContactManager.getInstance(getContext()).selectAllUserByAaccountIDM(id);
				return listC;
			}

			@Override
			protected void onPostExecute(final List<ContactItemInterface> result) {
				super.onPostExecute(result);
				// If setContent was called for account A and then B, and A finishes last, A's
				// result is thrown away here.
				if(this!=currentTask){
					return;
				}
				none.setVisibility(View.GONE);
				// The result list is used directly as the adapter's data and is indexed by
				// position in the click handler below.
				adapter=new ExampleContactAdapter(v.getContext(), R.layout.off_example_contact_item, result);
				offListview.setAdapter(adapter);
				offListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long ids) {
						// The clicked row is looked up in result by position and cast to
						// ExampleContactItem.
						ExampleContactItem ex = (ExampleContactItem) result.get(position);
						 // The member detail is read on the UI thread and its first entry is
						 // taken, so an empty detail list would throw.
						 MChooseOrg templateItem =OffContactManager.getInstance(getContext()).getMemberDetailByID(id, ex.getOrgID()).get(0);
						 Intent intent = new Intent();
							intent.setClass(getContext(), ShowContactActivity.class);
							try {
								// If writing the person info to JSON throws M1Exception, the trace
								// is printed and no activity is started.
								intent.putExtra("member",  JSONUtil.writeEntityToJSONString(templateItem.getPersonInfo()));
								intent.putExtra("isContact", CUtils.getIsContact(getContext()));
								intent.putExtra("accountName", templateItem.getAccountShortName());
								MChooseUnit unit=templateItem.getOrgUnit();
								// The full account name is added only when the org unit exists and
								// has a non-empty name.
								if(unit!=null  && !TextUtils.isEmpty(unit.getName())){
									intent.putExtra("accountFullName", unit.getName());
								}
								getContext().startActivity(intent);
							} catch (M1Exception e) {
								e.printStackTrace();
							}
					}
				});
			}
		};
		currentTask=task;
		// On HONEYCOMB and later the task runs on a new cached thread pool rather than the default
		// executor, so it starts without waiting behind other AsyncTasks; earlier versions use
		// plain execute.
		if(Integer.valueOf(android.os.Build.VERSION.SDK)>=android.os.Build.VERSION_CODES.HONEYCOMB){
			task.executeOnExecutor(Executors.newCachedThreadPool());
		}else{
			task.execute();
		}
	}
	

}
