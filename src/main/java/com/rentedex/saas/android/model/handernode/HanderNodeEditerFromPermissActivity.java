/*
 * Lets the user pick one of up to two source options for a handling node and returns the chosen
 * option ID to the caller. onCreate reads the starting ID, an optional list of person names and an
 * isRead flag from the launching Intent, then builds a single-choice list. The fromPermiss field
 * holds the selection: the row renderer reads it to tick one checkbox, and row clicks overwrite it
 * and redraw. Tapping the finish button hands fromPermiss back under result code 7000.
 */
package com.rentedex.saas.android.model.handernode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.selector.view.contact.UnableCheckBox;

import java.util.List;

/**
 * 处理节点的设置来源页面
 * 
 * 
 */
public class HanderNodeEditerFromPermissActivity extends
		ActionBarBaseActivity implements OnClickListener {
	private ListView lvPermiss;
	private M1ActionBar m1Bar;
	private ImageView imgBack;
	private Button btnOk;
	private TextView tvtip;
	/**
	 * Intent extra keys: callers send the starting option under orgPermiss and person names under
	 * repPerson, and the chosen option comes back under permiss.
	 */
	public static final String C_sEditerFromPermiss_OrgPermiss = "orgPermiss";
	public static final String C_sEditerFromPermiss_Permiss = "permiss";
	public static final String C_sEditerFromPermiss_RepserPerson = "repPerson";
	public static final int C_iReplacePermiss_RESULTCODE = 7000;

	private TArrayListAdapter<EnterPress> permissAdapter;
	private List<String> replacePerson;
	/**
	 * Selected option ID; a row is ticked only when its ID equals this value, so it alone decides
	 * the selection.
	 */
	private int fromPermiss;
	/**
	 * When true, only option 2 is offered.
	 */
	private boolean isRead = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_hander_rp_permiss);
		m1Bar = this.getM1Bar();
		lvPermiss = (ListView) findViewById(R.id.lv_hander_node_permiss);
		// The layout is shared with the replace-permission screen, so its toggle row is hidden
		// here and the tip text is shown instead.
		this.findViewById(R.id.rl_re_permiss_select).setVisibility(View.GONE);
		tvtip = (TextView) findViewById(R.id.tv_re_permiss_from);
		tvtip.setVisibility(View.VISIBLE);
		this.initM1Bar();
		this.initData();

	}

	private void initM1Bar() {
		m1Bar.cleanAllView();
		imgBack = m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
		m1Bar.showNavigation(false);
		m1Bar.setHeadTextViewContent(this
				.getString(R.string.common_handernode_mFromPermiss));
		btnOk = m1Bar.addRightButton(getString(R.string.common_finshed));
		imgBack.setOnClickListener(this);
		btnOk.setOnClickListener(this);
	}

	private void initData() {
		fromPermiss = this.getIntent().getIntExtra(
				C_sEditerFromPermiss_OrgPermiss, 2);

		replacePerson = this.getIntent().getStringArrayListExtra(
				C_sEditerFromPermiss_RepserPerson);
		isRead = this.getIntent().getBooleanExtra(
				"isRead", false);
		if (replacePerson != null) {

			// Joins the names with commas and none after the last one, e.g. ["A","B","C"] gives
			// "A,B,C" and the tip receives 3 and that string; an empty list gives 0 and "".
			String sPerson = "";
			int iK = 0;
			for (String s : replacePerson) {
				if (iK != replacePerson.size() - 1) {
					sPerson += (s + ",");
				} else {
					sPerson += (s);
				}
				iK++;
			}
			tvtip.setText(getString(R.string.common_handernode_tip_1,
					replacePerson.size(), sPerson));
		}

		permissAdapter = new TArrayListAdapter<EnterPress>(this);
		permissAdapter.setLayout(R.layout.view_hander_node_rp_peritem);

		permissAdapter
				.setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx<EnterPress>() {
					@Override
					public void OnDrawViewEx(Context aContext,
							final EnterPress templateItem,
							ViewGropMap aViewMap, int aIndex) {
						final TextView tv = (TextView) aViewMap
								.getView(R.id.tv_handernode_rp_name);
						tv.setText(templateItem.getOperName());
						UnableCheckBox cbSelect = (UnableCheckBox) aViewMap
								.getView(R.id.cb_handernode_rp_isuse);
						// Every redraw recomputes the tick from fromPermiss, which keeps a
						// recycled row view from showing a stale state.
						if (fromPermiss == templateItem.getOperID()) {
							cbSelect.setChecked(true);
						} else {
							cbSelect.setChecked(false);

						}
						aViewMap.getView(R.id.ll_handernode_item)
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										fromPermiss = templateItem.getOperID();
										// Redraws all rows so the old choice is unticked and the
										// new one ticked.
										permissAdapter.notifyDataSetChanged();
									}
								});
					}
				});

		lvPermiss.setAdapter(permissAdapter);

		// Option 2 is always listed; option 1 is listed only when isRead is false.
		permissAdapter.add(new EnterPress(2, getString(R.string.common_handernode_fOnlyRead)));

		if (!isRead) {
			permissAdapter.add(new EnterPress(1, getString(R.string.common_handernode_fSameNoded)));
		}
	}

	@Override
	public void onClick(View v) {
		if (imgBack == v) {
			// Leaves without calling setResult, so the caller gets Android's default cancelled
			// result and keeps its old value.
			this.finish();
		}
		if (btnOk == v) {
			this.setResult();
		}
	}

	private void setResult() {
		Intent inten = new Intent();
		inten.putExtra(C_sEditerFromPermiss_Permiss, fromPermiss);
		// The caller must check for 7000 to tell a confirmed choice from a back press.
		this.setResult(C_iReplacePermiss_RESULTCODE, inten);
		this.finish();
	}

	/**
	 * One selectable row, pairing the option ID compared against fromPermiss with its display
	 * text.
	 */
	public class EnterPress {
		public EnterPress(int aID, String aName) {
			operID = aID;
			operName = aName;
		}

		public int getOperID() {
			return operID;
		}

		public void setOperID(int operID) {
			this.operID = operID;
		}

		public String getOperName() {
			return operName;
		}

		public void setOperName(String operName) {
			this.operName = operName;
		}

		private int operID = 1;
		private String operName;
	}
}
