/*
 * Opens a schedule entry's detail screen according to the server version. Newer servers are handed
 * off to ShowCalendarNewActivity with the entry id. Older servers get a content fragment, built
 * through MultiVersionController and viewGenerator and hosted in fl_activity_content, under an
 * action bar that has a back icon.
 */
package com.rentedex.saas.android.model.carlendar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.carlendar.fragment.ShowCalendarContentFragment;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;

public class ShowCalendarActivity extends ActionBarBaseActivity {

	
	private FragmentTransaction ftransaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(getLayoutId("activity_common"));
		// The transaction is begun before the version check but is committed only in the
		// older-server branch.
		ftransaction = this.getSupportFragmentManager().beginTransaction();
		
		// Versions are compared part by part as numbers. Versions at or after
		// "5.6.0" are sent to the new screen.
		if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") >= 0) {
			// A missing "id" extra is forwarded as -1, and the key is renamed to "eventId" for the
			// new screen.
			long id = this.getIntent().getLongExtra("id", -1);
			Intent intent = new Intent(this,ShowCalendarNewActivity.class);
			intent.putExtra("eventId", id);
			this.startActivity(intent);
			// Finishing right after the hand-off keeps this redirect screen out of the back stack.
			this.finish();
		} else {
			ViewInfo vi = MultiVersionController.getViewInfo(ShowCalendarContentFragment.class.getName(), null);
			
			ShowCalendarContentFragment ll = (ShowCalendarContentFragment) viewGenerator.getView(vi);
			ftransaction.replace(R.id.fl_activity_content, ll);
			ftransaction.commit();
			m1Bar = this.getM1Bar();
			m1Bar.setHeadTextViewContent(this.getString(R.string.Schedule_Detail));
			
			ImageView  ivReturn = m1Bar.addLaftIconButton(R.drawable.ic_banner_return);	
			// The left icon only finishes this activity and returns no result.
			ivReturn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ShowCalendarActivity.this.finish();
				}
			});
		}
	}

}
