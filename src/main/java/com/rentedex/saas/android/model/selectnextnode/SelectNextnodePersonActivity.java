/*
 * Shows the handlers chosen for the next workflow node and lets the user change them before
 * returning the result. onCreate reads the intent extras: a JSON description of the node
 * (required), optional branch text, and whether choosing people is allowed. It seeds the list from
 * OrgDataUtile, or from the description's fixed members when choosing is off, and sets the title
 * and hint from the perform mode and node type. The select button opens SelectorActivity, and
 * onActivityResult replaces the shared selecedPerson with what it returns. The Done button sends
 * selecedPerson back as JSON.
 */
package com.rentedex.saas.android.model.selectnextnode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.rentedex.apps.m1.common.vo.chooseperson.MChooseMember;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.workflow.MSelectPeopleAndConditionDESC;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.common.ChoosePersonBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.remotImage.widget.AsyncImageView;
import com.rentedex.saas.android.model.common.selector.Entity.MListNode;
import com.rentedex.saas.android.model.common.selector.Entity.NodeEntity;
import com.rentedex.saas.android.model.common.selector.SelectorActivity;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.ExecuteAsy;
import com.rentedex.saas.android.model.common.utils.ListViewSliper;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.selectnextnode.utile.OrgDataUtile;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @describe 选择下一节点处理人
 */
public class SelectNextnodePersonActivity extends ActionBarBaseActivity
		implements View.OnClickListener {
	/**
	 * Created by the action bar in onCreate; onClick tells the buttons apart by comparing
	 * references.
	 */
	private Button btnOk;
	private ImageView imgReturn;
	/**
	 * Shown only when the node has a branch condition and non-empty branch text; tapping it shows
	 * or hides llFz.
	 */
	private ImageView imgI;

	private String sNodes;

	/** 选择人员 */
	public static final String C_sSelectNextnodePerson_SelectPerson = "isSelectPerson";

	/** 流程描述 */
	public static final String C_sSelectNextnodePerson_DESC = "DESC";

	/**
	 * Intent key for the branch description text that is shown in tvFz.
	 */
	public static final String C_sSelectNextnodePerson_FZDESC = "fzdesc";

	/** 回传请求code */
	private int requestCode_select = 10001;

	private Button btnSelect;
	/**
	 * When checked, sets fenZhiType 1 and shows the list; when unchecked, sets 2 and hides both
	 * the list and the select button.
	 */
	private ToggleButton tbSelectFz;

	private TextView tvFz;
	private TextView tvTip;
	private View fzSelect;
	private LinearLayout llFz;
	/**
	 * Used only when isShowFZ is true, to tie llFz to the branch header (spilper) and to the
	 * person list (spilper2).
	 */
	private ListViewSliper spilper;
	private ListViewSliper spilper2;
	private LinearLayout llFenzhi;

	private int tFirstVisibleItem;

	private ListView lvPerson;

	/**
	 * onCreate finishes the activity when parsing fails or gives null, so the rest of the code
	 * treats rep as non-null.
	 */
	private MSelectPeopleAndConditionDESC rep = null;
	/** block 给大家的暗示字段 */
	private String message = "";
	/** block 给标题的暗示字段 */
	private String title = "";

	/** block 是否选人 */
	private boolean isSelectPerson = true;

	/**
	 * Current selection, shared by onCreate, the toggle listener, the select button,
	 * onActivityResult and the Done button. A picker result replaces the whole object.
	 */
	private MListNode selecedPerson;

	/**
	 * Branch text from the FZDESC extra; null or "" hides the info icon.
	 */
	private String sFz = null;

	/** 判断是否展示分支选择叹号tag */
	private boolean isShowFZ = false;

	/**
	 * Shows selecedPerson's node list; it is refilled whenever a new selection arrives.
	 */
	private TArrayListAdapter<NodeEntity> listAdpter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_nextperson);
		llFenzhi = (LinearLayout) findViewById(R.id.ll_fenzhi);
		llFenzhi.setOnClickListener(this);
		spilper = new ListViewSliper();
		spilper2 = new ListViewSliper();

		sNodes = getIntent().getStringExtra("nodes_key");
		isSelectPerson = getIntent().getBooleanExtra(
				C_sSelectNextnodePerson_SelectPerson, true);
		sFz = getIntent().getStringExtra(C_sSelectNextnodePerson_FZDESC);
		// 获取描述
		try {
			// If parsing throws, a notice is broadcast and the screen closes; the return is needed
			// because finish() does not stop the rest of onCreate from running.
			rep = JSONUtil.parseJSONString(getIntent().getStringExtra(
					C_sSelectNextnodePerson_DESC),
					MSelectPeopleAndConditionDESC.class);
		} catch (M1Exception e2) {
			sendNotifacationBroad(getString(R.string.common_selectNextnode_tip_null));
			finish();
			return;
		}
		if (rep == null) {
			finish();
			return;
		}
		// When no stored selection exists, an empty list with fenZhiType 1 is used, so the size
		// checks below work on an empty list.
		selecedPerson = OrgDataUtile.getMlNodes();
		if (selecedPerson == null) {
			selecedPerson = new MListNode();
			selecedPerson.setNodeList(new ArrayList<NodeEntity>());
			selecedPerson.setFenZhiType(1);
		}
		// 如果是不选人
		if (!isSelectPerson) {
			// When choosing is off, the description's fixed members replace the seeded list, each
			// one tagged type 5; a null member list keeps the seed.
			List<MChooseMember> selecedPersontt = rep.getNodeItems();
			if (selecedPersontt != null) {
				List<NodeEntity> nodeList = new ArrayList<>();
				for (MChooseMember mchoosePerson : selecedPersontt) {
					NodeEntity entity = new NodeEntity();
					entity.setId(mchoosePerson.getMemberID());
					entity.setName(mchoosePerson.getName());
					entity.setType(5);
					entity.setPostName(mchoosePerson.getPostName());
					nodeList.add(entity);
				}
				selecedPerson.setNodeList(nodeList);
			}
		}
		btnSelect = (Button) findViewById(R.id.btn_select_nextperson);
		tvFz = (TextView) findViewById(R.id.tv_nextperson_fz);
		tvTip = (TextView) findViewById(R.id.tv_nextperson_tip);
		tbSelectFz = (ToggleButton) findViewById(R.id.tb_nextperson_useall);

		fzSelect = findViewById(R.id.rl_nextperson_select_fz);
		lvPerson = (ListView) findViewById(R.id.lv_nextperson_content);
		llFz = (LinearLayout) findViewById(R.id.ll_nextperson_fz);
		tbSelectFz.setSelected(true);

		// 如果是否可以选人符合页面布局
		if (isSelectPerson) {
			btnSelect.setVisibility(View.VISIBLE);
		} else {
			btnSelect.setVisibility(View.INVISIBLE);
		}
		// 是否选分支
		if (rep.isBranchCondition() && rep.getForceType() == 2) {
			fzSelect.setVisibility(View.VISIBLE);
		} else {
			fzSelect.setVisibility(View.GONE);
		}
		imgI = m1Bar.getImgI();
		if (rep.isBranchCondition() && sFz != null && !"".equals(sFz)) {
			isShowFZ = true;
			tvFz.setText(sFz);
			imgI.setVisibility(View.VISIBLE);
			imgI.setOnClickListener(this);
		} else {
			isShowFZ = false;
			imgI.setVisibility(View.GONE);
		}
		// 按执行模式设置标题和提示
		switch (rep.getPerformMode()) {
		case 0:
			message = getString(R.string.common_NoExecutor);
			if (rep.getMemberNum() == 1) {
				title = getString(R.string.common_Executor);
			} else {
				title = getString(R.string.common_ChooseAnExecutor);
			}
			if (selecedPerson.getNodeList().size() > 0) {
				tvTip.setVisibility(View.GONE);
			} else {
				tvTip.setVisibility(View.VISIBLE);
			}
			break;
		case 1:
			message = getString(R.string.common_NoExecutor);
			if (rep.getMemberNum() == 1) {
				title = getString(R.string.common_Executor);
			} else {
				title = getString(R.string.common_ChooseMultipleExecutor);
			}
			if (selecedPerson.getNodeList().size() > 0) {
				tvTip.setVisibility(View.GONE);
			} else {
				tvTip.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			title = getString(R.string.common_AllPerform);
			if (rep.getMemberNum() > 0) {
				message = getString(R.string.Common_NodeAllDeal);
				tvTip.setVisibility(View.VISIBLE);
			} else {
				message = getString(R.string.common_NoExecutor);
				if (selecedPerson.getNodeList().size() > 0) {
					tvTip.setVisibility(View.GONE);
				} else {
					tvTip.setVisibility(View.VISIBLE);
				}
			}
			break;
		case 3:
			title = getString(R.string.Common_CompetitionPerform);
			if (rep.getMemberNum() > 0) {
				message = getString(R.string.Common_OneDeal);
				tvTip.setVisibility(View.VISIBLE);
			} else {
				message = getString(R.string.common_NoExecutor);
				if (selecedPerson.getNodeList().size() > 0) {
					tvTip.setVisibility(View.GONE);
				} else {
					tvTip.setVisibility(View.VISIBLE);
				}
			}
			break;
		default:
			break;
		}
		// 按节点类型覆盖标题
		int type = rep.getNodeType();
		// Node types -1 and 0 override the title chosen above and hide the hint, whatever the
		// mode.
		if (type == -1) {
			title = getString(R.string.common_selectNextnode_nullNode);
			tvTip.setVisibility(View.GONE);
		} else if (type == 0) {
			title = getString(R.string.common_Executor);
			tvTip.setVisibility(View.GONE);
		}
		// Set after both the switch and the override, so the last message chosen is the one shown.
		tvTip.setText(message);
		m1Bar.showNavigation(false);
		m1Bar.setHeadTextViewContent(title);
		btnOk = m1Bar.addRightButton(getString(R.string.common_finshed));
		imgReturn = m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
		btnOk.setOnClickListener(this);
		imgReturn.setOnClickListener(this);
		if (isShowFZ) {
			spilper.sliper(llFenzhi, llFz);
			spilper2.sliper(lvPerson, llFz);
		}

		btnSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the title and the current selection as JSON; if serialization throws, s
				// stays null and a null nodes_key is sent.
				Intent in = new Intent();
				in.putExtra("title", title);
				String s = null;
				try {
					s = JSONUtil.writeEntityToJSONString(selecedPerson);
				} catch (M1Exception e) {
				}
				in.putExtra("nodes_key", s);
				int limit;
				// 如果需要选人的人员能最多只能选一个人
				if (rep.getPerformMode() == 0) {
					limit = 1;
				} else {
					limit = 10000;
				}
				in.putExtra("limit_key", limit);
				in.putExtra("type_key", SelectorActivity.C_iSelector_personForform);
				// A modlueType extra of 4 sends isFromEdoc 102; a missing extra or any other value
				// sends 104.
				if (getIntent().getIntExtra("modlueType", 0) == 4) {
					in.putExtra("isFromEdoc", 102);
				} else {
					in.putExtra("isFromEdoc", 104);
				}
				in.putExtra("sendtype_key", 1);
				in.setClass(SelectNextnodePersonActivity.this,
						SelectorActivity.class);
				startActivityForResult(in, requestCode_select);
			}
		});
		tbSelectFz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					selecedPerson.setFenZhiType(1);
					lvPerson.setVisibility(View.VISIBLE);

					// The select button comes back only when choosing is allowed. It uses GONE
					// when hidden, while the list uses INVISIBLE and keeps its space.
					if (isSelectPerson) {
						btnSelect.setVisibility(View.VISIBLE);
					}
				} else {
					selecedPerson.setFenZhiType(2);
					lvPerson.setVisibility(View.INVISIBLE);
					btnSelect.setVisibility(View.GONE);
				}
			}
		});
		// 设置展示item
		listAdpter = new TArrayListAdapter<>(this);
		listAdpter.setLayout(R.layout.view_selector_listitem);
		listAdpter
				.setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx<NodeEntity>() {
					@Override
					public void OnDrawViewEx(Context aContext,
							NodeEntity templateItem, ViewGropMap view,
							int aIndex) {
						// Rows hide the check and arrow areas; the image is keyed by the entity id
						// as text.
						view.getView(R.id.rl_selector_check).setVisibility(
								View.GONE);
						view.getView(R.id.rl_selector_arr).setVisibility(
								View.GONE);
						AsyncImageView asyImg = ((AsyncImageView) view
								.getView(R.id.iv_selector_pic));
						asyImg.setHandlerInfo(
								new StringBuilder().append(
										templateItem.getId()).toString(),
								templateItem.getIcon());
						((TextView) view.getView(R.id.tv_selector_name))
								.setText(templateItem.getName());
						((TextView) view
								.getView(R.id.tv_selector_countor))
								.setText(templateItem.getPostName());

					}
				});

		// The adapter is filled from the list as it stands at the end of onCreate.
		listAdpter.addListData(selecedPerson.getNodeList());
		lvPerson.setAdapter(listAdpter);
		lvPerson.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only picker results that carry data are handled; resultCode is not checked.
		if (data != null && requestCode_select == requestCode) {
			String result = data.getStringExtra("personlist");
			try {
				// If parsing throws, the assignment never happens and the adapter is not cleared,
				// so the old selection stays. On success, fenZhiType is set back to 1.
				selecedPerson = JSONUtil.parseJSONString(result,
						MListNode.class);
				selecedPerson.setFenZhiType(1);
				listAdpter.clear();
				listAdpter.addListData(selecedPerson.getNodeList());
				if (selecedPerson.getNodeList() != null
						&& selecedPerson.getNodeList().size() != 0) {

					// Builds a comma-separated list of "Member|" ids; for ids a and b it gives
					// "Member|a,Member|b", with no comma after the last.
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < selecedPerson.getNodeList().size(); i++) {
						sb.append("Member|");
						sb.append(selecedPerson.getNodeList().get(i).getId());
						if (i != selecedPerson.getNodeList().size() - 1) {
							sb.append(",");
						}
					}
					saveCustomOrgRecent(sb.toString());
					tvTip.setVisibility(View.GONE);
				} else {
					tvTip.setVisibility(View.VISIBLE);
				}
			} catch (M1Exception e) {
				sendNotifacationBroad("解析数据发生异常");
				return;
			}
		}
	}

	/**
	 * 提交最近联系人数据
	 */
	private void saveCustomOrgRecent(String id) {
		// Versions are compared part by part as numbers, not as text. For example,
		// "5.7.0" passes and "5.5.1" does not. Below this server version nothing is sent.
		if (HttpConfigration.compareVersion("5.6.0", HttpConfigration.getC_sServerversion()) <= 0) {
			// 获取需要使用的biz
			MethodInvokeInfo methodInvokeInfo = MultiVersionController.getMethodInvokeInfo(
					ChoosePersonBiz.class, "saveCustomOrgRecent", null);
			// Passed in this order to the resolved method: the joined id string, then this
			// activity.
			Object[] arguments = new Object[] { id, this };
			ExecuteAsy.execute_asy(methodInvokeInfo, arguments,
					new BizExecuteListener<MBoolean>(this) {
						@Override
						public void sucess(MBoolean result) {
							LogM.i("tag", "提交常用联系人成功");
							return;
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		// Serializes selecedPerson, including its fenZhiType, under "personlist" and returns it
		// with result code 12345. If serialization fails, a notice is broadcast and the screen
		// stays open.
		if (v == btnOk) {
			Intent intent = new Intent();
			String s = null;
			try {
				s = JSONUtil.writeEntityToJSONString(selecedPerson);
			} catch (M1Exception e) {
				sendNotifacationBroad("转化选择结果出错");
				return;
			}
			intent.putExtra("personlist", s);
			setResult(12345, intent);
			finish();
		} else if (v == imgReturn) {
			// No result is set here, so the caller gets the default canceled result.
			finish();
		} else if (v == imgI) {
			// The info icon switches the branch panel between VISIBLE and GONE.
			if (llFz.getVisibility() == View.GONE) {
				llFz.setVisibility(View.VISIBLE);
			} else {
				llFz.setVisibility(View.GONE);
			}
		}

	}
}
