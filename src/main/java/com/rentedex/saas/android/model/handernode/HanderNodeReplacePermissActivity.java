/*
 * Lets the user pick one node permission from a JSON list and decide, through a toggle, whether it
 * applies to all. onCreate reads the toggle's visibility from the Intent, and initData parses the
 * current permission and the candidate list, then wires a single-choice list. crruentPermiss is
 * shared: the row renderer ticks the matching row, row clicks replace it, and setResult serializes
 * it back as JSON with the toggle state under result code 6000.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.workflow.MNodePermission;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.selector.view.contact.UnableCheckBox;

import org.codehaus.jackson.type.TypeReference;

/**
 * 处理节点的设置替换权限
 * 
 * 
 */
public class HanderNodeReplacePermissActivity extends
		ActionBarBaseActivity implements OnClickListener {
	private ToggleButton tbUseAll;
	private RelativeLayout rlUseAll;
	private ListView lvPermiss;

	private M1ActionBar m1Bar;
	private ImageView imgBack;
	private Button btnOk;
	/**
	 * Intent keys: useAll shows or hides the toggle row on the way in and carries the toggle state
	 * on the way out; permiss carries the chosen permission as JSON.
	 */
	public static final String C_sReplacePermiss_ISUseAll = "useAll";
	public static final String C_sReplacePermiss_Permiss = "permiss";
	public static final int C_iReplacePermiss_RESULTCODE = 6000;

	private TArrayListAdapter<MNodePermission> permissAdapter;
	private MList<MNodePermission> permissList;
	/**
	 * Currently chosen permission; null when none was passed or the passed JSON failed to parse.
	 */
	private MNodePermission crruentPermiss;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_hander_rp_permiss);
		boolean isUseAll = this.getIntent().getBooleanExtra(
				C_sReplacePermiss_ISUseAll, true);
		m1Bar = this.getM1Bar();
		tbUseAll = (ToggleButton) findViewById(R.id.tb_hander_node_useall);
		lvPermiss = (ListView) findViewById(R.id.lv_hander_node_permiss);
		rlUseAll = (RelativeLayout) findViewById(R.id.rl_re_permiss_select);
		if (isUseAll) {
			rlUseAll.setVisibility(View.VISIBLE);
		} else {
			rlUseAll.setVisibility(View.GONE);
		}
		this.initM1Bar();
		this.initData();
	}

	private void initM1Bar() {
		m1Bar.cleanAllView();
		imgBack = m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
		m1Bar.showNavigation(false);
		m1Bar.setHeadTextViewContent(this
				.getString(R.string.common_handernode_mPermiss_s));
		btnOk = m1Bar.addRightButton(this.getString(R.string.common_finshed));
		imgBack.setOnClickListener(this);
		btnOk.setOnClickListener(this);
	}

	private void initData() {
		// The toggle always starts unchecked, whatever the caller sent.
		tbUseAll.setChecked(false);
		String sCruuPermiss = this.getIntent().getStringExtra("curr_permission");
        try {
            crruentPermiss = JSONUtil.parseJSONString(sCruuPermiss,MNodePermission.class);
        } catch (M1Exception e) {
        }
        String sPermiss = this.getIntent().getStringExtra("permission");
        // With no list extra, permissList stays null and the list is empty.
        if (sPermiss != null){
            try {
                permissList = JSONUtil.parseJSONString(sPermiss, new TypeReference<MList<MNodePermission>>() {});
            } catch (M1Exception e) {
                // An unparseable list closes the screen before any adapter is created, with no
                // result set.
                this.finish();
                return;
            }
        }
		permissAdapter = new TArrayListAdapter<MNodePermission>(this);
		permissAdapter.setLayout(R.layout.view_hander_node_rp_peritem);
		
		if (permissList != null) {
			permissAdapter.addListData(permissList.getValue());
		}
		permissAdapter
				.setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx<MNodePermission>() {
					public void OnDrawViewEx(Context aContext,
							final MNodePermission templateItem,
							ViewGropMap aViewMap, int aIndex) {
						final TextView tv = (TextView) aViewMap
								.getView(R.id.tv_handernode_rp_name);
						tv.setText(templateItem.getDescription());
						UnableCheckBox cbSelect = (UnableCheckBox) aViewMap
								.getView(R.id.cb_handernode_rp_isuse);
						// Matches by suffix: a current name "x.read" ticks an item named "read",
						// and more than one row can be ticked if several item names are suffixes
						// of it; after a row click the names are equal, so that row matches.
						if (crruentPermiss != null
								&& crruentPermiss.getName().endsWith(templateItem.getName())) {
							cbSelect.setChecked(true);
						} else {
							cbSelect.setChecked(false);

						}
						aViewMap.getView(R.id.ll_handernode_item)
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										crruentPermiss = templateItem;
										// Redraws every row so the tick follows the new selection.
										permissAdapter.notifyDataSetChanged();
									}
								});
					}
				});

		lvPermiss.setAdapter(permissAdapter);
	}

	@Override
	public void onClick(View v) {
		if (imgBack == v) {
			// Finishing without setResult gives the caller a cancelled result.
			this.finish();
		}
		if (btnOk == v) {
			this.setResult();
		}
	}

	private void setResult() {
		Intent inten = new Intent();
		String sCrruPermiss = null;
		try {
            sCrruPermiss =JSONUtil.writeEntityToJSONString(crruentPermiss);
        } catch (M1Exception e) {
            // On serialization failure a notice is broadcast and the result is still sent, with a
            // null permiss extra.
            this.sendNotifacationBroad("序列化数据出错");
        }
		inten.putExtra(C_sReplacePermiss_Permiss, sCrruPermiss);
		// Sends the toggle state even when its row was hidden, in which case it is always false.
		inten.putExtra(C_sReplacePermiss_ISUseAll, tbUseAll.isChecked());

		this.setResult(C_iReplacePermiss_RESULTCODE, inten);
		this.finish();
	}

}
