/*
 * Hosts the department selector by creating the top-level SelectChildDepFragment from the caller's
 * from, private and itemIndex extras. When a row's arrow is tapped, it stacks a new fragment for
 * that unit's children. Each child level gets the top level's full tree as JSON plus the clicked
 * unit's ID as parentId, so drilling down makes no further requests.
 */
package com.rentedex.saas.android.model.common.selector.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseNotifaMainActivityInterface;

public class SelectDepActivity extends ActionBarBaseActivity implements View.OnClickListener, BaseNotifaMainActivityInterface {

	private FragmentTransaction ftransaction;
	private SelectChildDepFragment childDepFragment;
	private ImageView ivReturn;
	private long itemIndex;
	public static final String C_sSelectDepActivity_Type = "type";
	public static final int C_iSelectDepActivity_Type_Contact = 1;
	public static final int C_iSelectDepActivity_Type_Selector = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getLayoutId("activity_common"));

		ftransaction = this.getSupportFragmentManager().beginTransaction();

		// The top-level fragment is obtained from MultiVersionController's view info through
		// viewGenerator, while child levels are constructed directly.
		ViewInfo vinfo = MultiVersionController.getViewInfo(SelectChildDepFragment.class.getName(), null);
		childDepFragment = (SelectChildDepFragment) viewGenerator.getView(vinfo);
		childDepFragment.setNotifaInterfacer(this);

		Intent intent = getIntent();
		Bundle bundle = new Bundle();
		// Missing extras become from -1, private false and itemIndex -1; with from -1 and no
		// "list" argument the top level makes no request and shows an empty list.
		bundle.putInt("from", intent.getIntExtra("from", -1));
		bundle.putBoolean("private", intent.getBooleanExtra("private", false));
		itemIndex = intent.getLongExtra("itemIndex", -1);
		bundle.putLong("itemIndex", itemIndex);
		childDepFragment.setArguments(bundle);
		ftransaction.replace(R.id.fl_activity_content, childDepFragment);
		ftransaction.commit();
	}

	@Override
	public void onClick(View v) {
		if (v == ivReturn) {
			finish();
		}
	}

	@Override
	public void notifaMainActivity(Object notifa) {
		if (notifa instanceof MChooseOrg) {
			MChooseOrg org = (MChooseOrg) notifa;
			Bundle bundle = new Bundle();
			try {
				// childDepFragment here is still the field holding the top-level fragment, because
				// the local of the same name is declared further down, so the tree always comes
				// from the top level.
				bundle.putString("list", JSONUtil.writeEntityToJSONString(childDepFragment.getOrgList()));
			} catch (M1Exception e) {
				e.printStackTrace();
			}
			bundle.putLong("parentId", org.getOrgUnit().getUnitID());
			bundle.putBoolean("isFirst", false);
			bundle.putLong("itemIndex", itemIndex);
			SelectChildDepFragment childDepFragment = new SelectChildDepFragment();
			childDepFragment.setArguments(bundle);
			childDepFragment.setNotifaInterfacer(this);
			FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction();
			// add with addToBackStack keeps the lower level under the new one, so the fragment's
			// back icon can pop back to it.
			ftransaction.add(R.id.fl_activity_content, childDepFragment);
			ftransaction.addToBackStack(null);
			ftransaction.commit();
		}
	}
}
