/*
 * Lets the user manage the server connections stored in a SettingDatabase, switching one layout
 * between a list of saved entries, an add or edit form and a VPN panel. onCreateView builds the
 * views and chooses the list or the form by how many URLs are stored. initData loads the entries
 * asynchronously into the adapter and may prefill the form. Saving, selecting, editing and
 * deleting write through the database and then call back2ListView, which reloads. The flags
 * isAddUrl, isEdit and isListView and the remembered firstSelectedConn carry state between these
 * steps, and onPause and the back icon write the remembered selection back before the activity
 * finishes.
 */
package com.rentedex.saas.android.model.login.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.setting.SettingBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.common.adapter.ArrayListAdapter;
import com.rentedex.saas.android.model.common.dialog.ShowDifferentTypeDialog;
import com.rentedex.saas.android.model.common.dialog.WaitDialog;
import com.rentedex.saas.android.model.common.updatedversion.UpdatedVersion;
import com.rentedex.saas.android.model.common.utils.ThirdTransferActivity;
import com.rentedex.saas.android.provider_local.setting.data.SettingDatabase;
import com.rentedex.saas.android.provider_local.setting.entity.MConnectionInfo;

import java.util.List;

/**
 * <P>
 * 本类的功能： 连接管理界面实现类
 */

public class LoginSettingFragment extends BaseFragment implements

		CompoundButton.OnCheckedChangeListener, TextWatcher, View.OnClickListener,
		View.OnFocusChangeListener {

	/**
	 * Save button placed on the right of the action bar; onClick treats it the same as btnSavee.
	 */
	private Button btnSave = null;

	private RadioButton rbSettingSafa = null;

	private RadioButton rbSettingUn = null;

	private View v = null;

	private SettingDatabase database;

	private EditText etSettingSafaAdd, etSettingSafaPort, etSettingDes;

	private ListView listView;
	private ConnectionInfoAdapter adapter;
	private ActionBarBaseActivity.M1ActionBar m1Bar;
	private ImageView barReturn;

	private WaitDialog wd = null;

	private LinearLayout listAreView, urlAreaView, vpnAreaView;
	private ImageView imgBack;
	/**
	 * True while the list area is showing; onClick acts on the back icons only in the matching
	 * state.
	 */
	private boolean isListView = true;

	private TextView tvSettingUn, tvSettingSafe;

	private View safeBlock, unBlock;

	private LinearLayout llUnLine, llSafeLine;

	private Handler mhandler;

	private Button btnUrlDelete;

	/**
	 * True when the database holds more than one URL; recomputed in onCreateView and back2ListView
	 * and read by setEditView.
	 */
	private boolean hasMulUrl = false;

	/**
	 * Starts true, so the first initData load also prefills the form from the started entry;
	 * setAddUrlView sets it again and initData clears it after a load.
	 */
	boolean isAddUrl = true;

	private Button btnSavee;

	/**
	 * Set when an entry is opened for editing or re-saved through updateConInfo, so the next save
	 * writes an "edit" record and the next load refills the form.
	 */
	boolean isEdit = false;

	private MConnectionInfo lastEditInfo;

	/**
	 * The list from the most recent load; afterDelete searches it for a replacement selection.
	 */
	private List<MConnectionInfo> firstConnInfoList;

	/**
	 * The first started entry seen by initData; onPause and the back icon write it back as started
	 * before leaving.
	 */
	private MConnectionInfo firstSelectedConn;

	/**
	 * Size of the most recent loaded list; setAddUrlView refuses to open the form once it reaches
	 * 10, and setEditView hides delete when it is 1.
	 */
	private int urlListSize = 0;

	/**
	 * Keeps firstSelectedConn to the first capture for the life of this fragment instance.
	 */
	private boolean isFirst = true;

	/**
	 * Database id of the entry open in the edit form, set by setEditView and consumed once by
	 * getConnectionInfo.
	 */
	private String editUrlId = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_login_setting, null);
		// Keeps the keyboard up for the add form; the list branch below overrides this when
		// entries already exist.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		m1Bar = ((ActionBarBaseActivity) baseActivity).getM1Bar();

		if (((M1ApplicationContext) baseActivity.getApplication())
				.getBaseUrl() == null) {
			baseActivity
					.sendNotifacationBroad(getString(R.string.Login_Please_Set));
		}
		// 连接管理中菜单栏实现
		m1Bar.cleanAllView();
		btnSave = m1Bar.addRightButton(getString(R.string.Login_Save));
		imgBack = m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
		m1Bar.showNavigation(false);

		database = new SettingDatabase(baseActivity);

		listAreView = (LinearLayout) v
				.findViewById(R.id.ll_login_setting_list);
		urlAreaView = (LinearLayout) v.findViewById(R.id.ll_login_setting_url);
		vpnAreaView = (LinearLayout) v.findViewById(R.id.ll_settings_vpn);
		initInputUrlView(v);
		initListView(v);// 处理连接管理的主界面。
		// With at least one stored URL the list is shown and the keyboard hidden; with none the
		// user lands directly on the add form.
		if (database.getUrlCount() > 0) {
			m1Bar.setHeadTextViewContent(getString(R.string.Login_Set_Server_Select));
			listAreView.setVisibility(View.VISIBLE);
			urlAreaView.setVisibility(View.GONE);
			baseActivity
					.getWindow()
					.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		} else {
			m1Bar.setHeadTextViewContent(getString(R.string.Login_Set_Server_Add));
			urlAreaView.setVisibility(View.VISIBLE);
			listAreView.setVisibility(View.GONE);
		}
		if (database.getUrlCount() > 1) {
			hasMulUrl = true;
		} else {
			hasMulUrl = false;
		}

		// Message 0 highlights the normal tab and shows safeBlock, message 1 highlights the safe
		// tab and shows unBlock. The views it touches are assigned below; this works because
		// queued messages are handled only after onCreateView returns.
		mhandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case 0:
					tvSettingUn.setTextColor(getResources().getColor(
							R.color.menu_bar));
					llUnLine.setBackgroundColor(getResources().getColor(
							R.color.menu_bar));

					tvSettingSafe.setTextColor(Color.rgb(132, 132, 132));
					llSafeLine.setBackgroundColor(Color.rgb(185, 185, 185));

					safeBlock.setVisibility(View.VISIBLE);
					unBlock.setVisibility(View.GONE);
					break;
				case 1:

					tvSettingUn.setTextColor(Color.rgb(132, 132, 132));
					llUnLine.setBackgroundColor(Color.rgb(185, 185, 185));

					tvSettingSafe.setTextColor(getResources().getColor(
							R.color.menu_bar));
					llSafeLine.setBackgroundColor(getResources().getColor(
							R.color.menu_bar));
					safeBlock.setVisibility(View.GONE);
					unBlock.setVisibility(View.VISIBLE);
					break;
				}
			};
		};

		safeBlock = v.findViewById(R.id.v_block_safe);// 遮蔽view
		unBlock = v.findViewById(R.id.v_block_un);

		tvSettingUn = (TextView) v.findViewById(R.id.tv_setting_un);
		tvSettingSafe = (TextView) v.findViewById(R.id.tv_setting_safe);

		llUnLine = (LinearLayout) v.findViewById(R.id.ll_un_line);
		llSafeLine = (LinearLayout) v.findViewById(R.id.ll_safe_line);

		btnSavee = (Button) v.findViewById(R.id.btn_setting_server_url_save);

		tvSettingUn.setOnClickListener(this);
		tvSettingSafe.setOnClickListener(this);

		btnSavee.setOnClickListener(this);
		btnSave.setBackgroundColor(Color.WHITE);
		btnSave.setOnClickListener(this);
		imgBack.setOnClickListener(this);

		// vpn
		v.findViewById(R.id.btn_setting_server_list_vpn).setOnClickListener(this);

		return v;
	}

	private void initInputUrlView(View v) {
		rbSettingSafa = (RadioButton) v.findViewById(R.id.rb_setting_safa);
		rbSettingUn = (RadioButton) v.findViewById(R.id.rb_setting_un);

		etSettingSafaAdd = (EditText) v.findViewById(R.id.et_setting_safa_add);
		etSettingSafaAdd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable text) {
				if (text != null && text.length() > 0) {
					etSettingSafaAdd.setTextColor(baseActivity.getResources()
							.getColor(R.color.caldroid_black));
				}
			}
		});

		etSettingSafaPort = (EditText) v
				.findViewById(R.id.et_setting_safa_port);
		etSettingSafaPort.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable text) {
				if (text != null && text.length() > 0) {
					etSettingSafaPort.setTextColor(baseActivity.getResources()
							.getColor(R.color.caldroid_black));
				}
			}
		});

		etSettingDes = (EditText) v.findViewById(R.id.et_setting_des);
		etSettingSafaAdd.setOnFocusChangeListener(this);
		etSettingSafaPort.setOnFocusChangeListener(this);
		etSettingDes.setOnFocusChangeListener(this);
		etSettingDes.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null) {
					if (s.length() > 0) {
						etSettingDes.setTextColor(baseActivity.getResources()
								.getColor(R.color.caldroid_black));
					}
					int curPos = etSettingDes.getSelectionStart();
					int selectionEnd = etSettingDes.getSelectionEnd();
					// The watcher is detached while it deletes, so the edits made by s.delete do
					// not re-enter this callback.
					etSettingDes.removeTextChangedListener(this);
					while (calculateLength(s.toString()) > 15L) {
						s.delete(curPos - 1, selectionEnd);
						curPos--;
						selectionEnd--;
						baseActivity
								.sendNotifacationBroad(getString(R.string.Login_Set_Server_Des));
					}
					etSettingDes.setSelection(curPos);
					etSettingDes.addTextChangedListener(this);
				}
			}
		});

		rbSettingSafa.setOnCheckedChangeListener(this);
		rbSettingUn.setOnCheckedChangeListener(this);

		// The fragment itself also watches the address so btnSavee is enabled only for non-blank
		// text.
		etSettingSafaAdd.addTextChangedListener(this);

		btnUrlDelete = (Button) v
				.findViewById(R.id.btn_setting_server_url_delete);
		btnUrlDelete.setVisibility(View.GONE);
		btnUrlDelete.setOnClickListener(this);

	}

	/**
	 * 计算字符串长度，每个字符计为1
	 */
	private long calculateLength(CharSequence str) {
		// Both branches add 1, so the result equals str.length(); a 20-character string of any
		// script returns 20.
		double oB = 0;
		for (int i = 0; i < str.length(); i++) {
			char charCode = str.charAt(i);
			if (charCode > 0 && charCode < 127) {
				oB++;
			} else {
				oB++;
			}
		}
		return Math.round(oB);
	}

	private void initListView(View v) {
		listView = (ListView) v
				.findViewById(R.id.refresh_setting_server_list);
		adapter = new ConnectionInfoAdapter(baseActivity);
		// Both areas share this action bar button, so it is made visible regardless of which area
		// is shown.
		btnSave.setVisibility(View.VISIBLE);

		Button addOthers = (Button) v
				.findViewById(R.id.btn_setting_server_list_add);
		addOthers.setOnClickListener(this);
	}

	/**
	 * 设定新加url的view
	 */
	private void setAddUrlView() {
		// Adds stop at 10 entries, counted from the last loaded list.
		if (urlListSize == 10) {
			baseActivity
					.sendNotifacationBroad(getString(R.string.Login_Set_Server_AddLimit));
		} else {
			m1Bar.setHeadTextViewContent(getString(R.string.Login_Set_Server_Add));
			m1Bar.cleanLeftView();
			barReturn = m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
			barReturn.setOnClickListener(this);

			btnSavee.setVisibility(View.GONE);

			barReturn.setOnClickListener(this);

			btnUrlDelete.setVisibility(View.GONE);
			listAreView.setVisibility(View.GONE);
			isListView = false;
			urlAreaView.setVisibility(View.VISIBLE);
			// A new entry defaults to the normal tab; the message switches the tab look and the
			// radio button sets the type.
			mhandler.sendEmptyMessage(0);// 新加的选普通
			rbSettingUn.setChecked(true);
			etSettingDes.setText("");
			etSettingSafaAdd.setText("");
			etSettingSafaPort.setText("");
			rbSettingUn.setChecked(true);
			isAddUrl = true;
		}
	}

	/**
	 * 更新一个连接地址的isStart属性
	 */
	private void updateConInfo(MConnectionInfo templateItem,
			boolean isPause) {
		// Builds a copy of the entry marked as started; the database call decides what a started
		// copy means for the stored rows.
		MConnectionInfo connInfo = new MConnectionInfo();

		connInfo.setConnectType(templateItem.getConnectType());
		connInfo.setExpandFild(templateItem.getExpandFild());
		connInfo.setHasStart(1);
		connInfo.setPort(templateItem.getPort());
		connInfo.setServiceMarkValue(templateItem.getServiceMarkValue());
		connInfo.setUrl(templateItem.getUrl());
		// When not pausing, the record is tagged "edit" with the stored entry's id so the existing
		// row is updated, and the view returns to the list, which reloads. When pausing it is
		// tagged "new" and the view stays as it is.
		if (!isPause) {
			connInfo.setExpandFild1("edit");
			connInfo.setExpandFild2(database.getConnectionInfoId(templateItem));
			connInfo.setExpandFild3("lisitem");
		} else {
			connInfo.setExpandFild1("new");
		}

		if (database != null) {
			database.setConnectionInfo(connInfo);
		}
		// Setting isEdit makes the next initData load refill the form and lastEditInfo from the
		// started entry.
		isEdit = true;
		if (!isPause) {
			back2ListView();
		}
	}

	/**
	 * 设定编辑当前url的view
	 */
	private void setEditView(MConnectionInfo templateItem) {
		lastEditInfo = templateItem;
		listAreView.setVisibility(View.GONE);
		isListView = false;
		urlAreaView.setVisibility(View.VISIBLE);
		m1Bar.setHeadTextViewContent(getString(R.string.Login_Set_Server_Edit));
		m1Bar.cleanLeftView();

		// Looks the inline save button up again from the fragment's root view; it is the same view
		// onCreateView found.
		btnSavee = (Button) v.findViewById(R.id.btn_setting_server_url_save);

		if (hasMulUrl) {
			btnSave.setVisibility(View.VISIBLE);
			btnSavee.setVisibility(View.GONE);
		} else {
			btnSavee.setVisibility(View.GONE);
		}
		barReturn = m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
		barReturn.setOnClickListener(this);
		// Any connection type but the normal one selects the safe tab.
		if (templateItem.getConnectType() == MConnectionInfo.C_iConnectionType_Un) {
			mhandler.sendEmptyMessage(0);
			rbSettingUn.setChecked(true);
		} else {
			mhandler.sendEmptyMessage(1);
			rbSettingSafa.setChecked(true);
		}

		etSettingSafaAdd.setText(templateItem.getUrl());
		etSettingSafaPort.setText(templateItem.getPort());
		etSettingDes.setText(templateItem.getExpandFild());
		isEdit = true;

		// With a single entry the delete button stays hidden, so the last connection cannot be
		// removed from this form.
		if (urlListSize == 1) {
			btnUrlDelete.setVisibility(View.GONE);
		} else {
			btnUrlDelete.setVisibility(View.VISIBLE);
		}

		if (database == null) {
			database = new SettingDatabase(baseActivity);
		}

		// The id is read now and spent by the next getConnectionInfo(false) call.
		editUrlId = database.getConnectionInfoId(templateItem);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the adapter, list and form fields used by the load callback
		// already exist.
		initData();
		setInputMethod();
	}

	@Override
	public void onDestroyView() {
		setInputMethod();
		super.onDestroyView();
	}

	/**
	 * Asks the input method service to hide the soft keyboard when it is active; used when the
	 * fragment starts and when its view is destroyed.
	 */
	private void setInputMethod() {
		InputMethodManager imm = (InputMethodManager) baseActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.toggleSoftInput(1, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking a radio button also fires this listener, so only the newly checked button
		// updates the hint and focus.
		if (isChecked) {
			setSettingEnable(buttonView.getId());
		}
	}

	/**
	 * 组装数据
	 */
	private MConnectionInfo getConnectionInfo(
			boolean isDelete) {
		MConnectionInfo connInfo = new MConnectionInfo();
		if (rbSettingSafa.isChecked()) {
			connInfo.setConnectType(MConnectionInfo.C_iConnectionType_Safa);
		} else if (rbSettingUn.isChecked()) {
			connInfo.setConnectType(MConnectionInfo.C_iConnectionType_Un);
		}

		// The address and port come from the form. When that port is null or empty, the port
		// falls back to the hint string for the selected connection type.
		String url = etSettingSafaAdd.getText().toString();
		String port = etSettingSafaPort.getText().toString();
		if (port == null || "".equals(port)) {
			if (rbSettingSafa.isChecked()) {
				port = getString(R.string.et_hit_setting_prot_safa);
			} else {
				port = getString(R.string.et_hit_setting_prot_un);
			}
		}
		connInfo.setUrl(url);
		connInfo.setPort(port);
		connInfo.setHasStart(1);

		connInfo.setExpandFild(etSettingDes.getText().toString());
		// An edit save carries the stored id and clears editUrlId so a later save will not reuse
		// it; a delete or an add is tagged "new".
		if (isEdit && !isDelete) {
			connInfo.setExpandFild1("edit");
			connInfo.setExpandFild2(editUrlId);
			editUrlId = "";
		} else {
			connInfo.setExpandFild1("new");
		}
		return connInfo;
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Calls the getConnectionInfo method of SettingBiz through the multi-version controller
		// off the UI thread, passing the application context; the result arrives in sucess.
		MethodInvokeInfo methodInvokeInfo = MultiVersionController
				.getMethodInvokeInfo(SettingBiz.class, "getConnectionInfo",
						null);
		Object[] arguments = { this.getActivity().getApplicationContext() };
		((BaseActivity) getActivity()).execute_asy(methodInvokeInfo,
				arguments,
				new BizExecuteListener<List<MConnectionInfo>>(getActivity()) {

					@Override
					public void sucess(List<MConnectionInfo> connInfoList) {
						firstConnInfoList = connInfoList;
						urlListSize = connInfoList.size();
						// The adapter is cleared and refilled and then reattached, so each load
						// shows only the latest list.
						adapter.clear();
						adapter.addListData(connInfoList);
						listView.setAdapter(adapter);
						if (isEdit || isAddUrl) {
							// Every started entry writes into the form, so with several started
							// entries the last one's values remain, while firstSelectedConn keeps
							// the first one seen.
							for (MConnectionInfo info : connInfoList) {
								if (info.getHasStart() == 1) {
									if (isFirst) {
										firstSelectedConn = info;
										isFirst = false;
									}
									if (isEdit) {
										lastEditInfo = info;
									}
									switch (info.getConnectType()) {
									case 0:
										rbSettingUn.setChecked(true);
										break;
									case 1:
										rbSettingSafa.setChecked(true);
										break;
									}
									etSettingSafaAdd.setText(info.getUrl());
									etSettingSafaPort.setText(info.getPort());
									etSettingDes.setText(info.getExpandFild());
								}
							}
							isEdit = false;
							isAddUrl = false;
						}
					}
				});
	}

	/**
	 * 可以编辑ip地址和接口参数 地址栏获得焦点
	 */
	private void setSettingEnable(int id) {
		// 设置提示
		switch (id) {
		// The port hint follows the connection type; getConnectionInfo uses the same strings as
		// the default port when the field is empty.
		case R.id.rb_setting_un:
			etSettingSafaPort.setHint(getString(R.string.et_hit_setting_prot_un));
			break;
		case R.id.rb_setting_safa:
			etSettingSafaPort.setHint(getString(R.string.et_hit_setting_prot_safa));
			break;
		}
		// 设置可编辑
		etSettingSafaAdd.setEnabled(true);
		etSettingSafaPort.setEnabled(true);
		// Moves focus to the end of the address field so the user can type straight after choosing
		// a type.
		etSettingSafaAdd.requestFocus();
		etSettingSafaAdd.setSelection(etSettingSafaAdd.getText().length());
		setEnabledBtnSave();

	}

	/**
	 * The inline save button is enabled only when a type is chosen and the trimmed address is
	 * non-empty; "  " leaves it disabled.
	 */
	private void setEnabledBtnSave() {
		if (rbSettingUn.isChecked() || rbSettingSafa.isChecked()) {
			Editable s = etSettingSafaAdd.getText();
			if (s != null && !"".equals(s.toString().trim())) {
				btnSavee.setEnabled(true);
			} else {
				btnSavee.setEnabled(false);
			}

		} else {
			btnSavee.setEnabled(false);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,

	int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Runs for the address field; trimming makes whitespace-only input count as empty.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (s == null) {
			btnSavee.setEnabled(false);
		} else {
			int icount = s.toString().trim().length();

			if (icount == 0) {
				btnSavee.setEnabled(false);
			} else {
				btnSavee.setEnabled(true);
			}
		}
	}

	/**
	 * 点击事件为 未保存地址数据 创建地址标示
	 */
	@Override
	public void onClick(View v) {
		// Both save buttons run the same checks in order: empty address, description over 15
		// characters, VPN panel open, then a direct database write for add or edit, otherwise the
		// server is set through setConnectionUrl.
		if (v == btnSave || v == btnSavee) {
			if (etSettingSafaAdd.getText().toString().equals("")) {
				baseActivity
						.sendNotifacationBroad(getString(R.string.Login_Set_Server_Url));
			} else if (etSettingDes.getText().length() > 15) {
				baseActivity
						.sendNotifacationBroad(getString(R.string.Login_Set_Server_Des));
			} else if (vpnAreaView.isShown() && !listAreView.isShown()) {
				// 点开了vpn界面 就不能新保存一个其余的url
			}
			else if (isAddUrl || isEdit) {
				// 保存工作
				MConnectionInfo connInfo = getConnectionInfo(false);
				// When both flags are set, the later "edit" mark replaces "add".
				if (isAddUrl) {
					connInfo.setServiceMarkValue("add");
				}
				if (isEdit) {
					connInfo.setServiceMarkValue("edit");
				}
				connInfo.setHasStart(1);
				database.setConnectionInfo(connInfo);
				back2ListView();
			} else {
				setConnectionUrl();
			}
		}
		if (barReturn != null && v == barReturn && !isListView) {
			back2ListView();
		}
		// The list-screen back icon first closes the VPN panel if it is open. Otherwise it writes
		// the remembered selection back and finishes, but only once the application has a base
		// URL; without one it shows a notice and stays.
		if (v == imgBack && isListView) {
			if (vpnAreaView.isShown()) {
				listAreView.setVisibility(View.VISIBLE);
				vpnAreaView.setVisibility(View.GONE);
				return;
			}
			if (firstSelectedConn != null) {
				if (isAddUrl && lastEditInfo != null) {
					lastEditInfo = null;
				}
				updateConInfo(firstSelectedConn, true);
			}
			firstSelectedConn = null;
			if (((M1ApplicationContext) baseActivity.getApplication())
					.getBaseUrl() == null) {
				baseActivity
						.sendNotifacationBroad(getString(R.string.Login_Please_Set));
				return;
			}
			baseActivity.finish();
		}
		// vpn
		if (v.getId() == R.id.btn_setting_server_list_vpn){
			listAreView.setVisibility(View.GONE);
			vpnAreaView.setVisibility(View.VISIBLE);
			m1Bar.setHeadTextViewContent(getResources().getString(R.string.Login_Set_Server_vpnlogin));
			return;
		}

		switch (v.getId()) {
		case R.id.tv_setting_un:
			mhandler.sendEmptyMessage(0);
			rbSettingUn.setChecked(true);

			break;

		case R.id.tv_setting_safe:
			mhandler.sendEmptyMessage(1);
			rbSettingSafa.setChecked(true);
			break;

		case R.id.btn_setting_server_url_delete:

			// Dialog type 2 asks for confirmation; only the positive button deletes.
			ShowDifferentTypeDialog.createDialogByType(baseActivity,
					2, "",
					getString(R.string.Login_Set_Server_DelTip),
					new ShowDifferentTypeDialog.DialogCallBack() {

						@Override
						public void dialogToDo(int whichButton) {
							switch (whichButton) {
							case DialogInterface.BUTTON_POSITIVE:
								// Passing true builds a "new"-tagged entry, so the pending
								// editUrlId stays unused; the database matches the row to delete
								// from the form values.
								MConnectionInfo info = getConnectionInfo(true);
								int result = database.deleteUrl(info);
								// A result of 1 is treated as a successful delete and triggers
								// reselection.
								if (result == 1) {
									afterDelete(info);
								}
								break;

							}
						}
					});

			break;

		case R.id.btn_setting_server_list_add:
			setAddUrlView();
			break;

		}

	}

	/**
	 * 设定连接headserver地址连接数据
	 */
	private void setConnectionUrl() {
		// Sends the form's entry and the activity to the setConnectionInfo method of SettingBiz
		// asynchronously, showing a cancellable wait dialog until onPostExecute dismisses it.
		MConnectionInfo connextionInfo = getConnectionInfo(false);
		Object[] arguments = { connextionInfo, getActivity(), };
		MethodInvokeInfo methodInvokeInfo = MultiVersionController
				.getMethodInvokeInfo(SettingBiz.class, "setConnectionInfo",
						null);
		((BaseActivity) getActivity()).execute_asy(methodInvokeInfo,
				arguments, new BizExecuteListener<Boolean>(getActivity()) {
					@Override
					public void onPreExecute() {
						wd = new WaitDialog(getActivity())
								.setContext(
										getResources().getString(
												R.string.Login_Loading))
								.setCancelBtn(
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										},
										getResources()
												.getString(
														R.string.Login_Cancel));
						wd.show();
					}

					@Override
					public void sucess(Boolean success) {
						// A null result does nothing; any non-null result first refreshes server
						// info through the "updataversion" service.
						if (success != null) {
							UpdatedVersion update = (UpdatedVersion) M1ApplicationContext
									.getInstance().getM1Service("updataversion");
							update.updateServerInfo();
							if (success) {
								// During an add or edit the user returns to the list; otherwise
								// the activity closes and a success message is sent.
								if (isEdit || isAddUrl) {
									back2ListView();
									isAddUrl = false;
									isEdit = false;
								} else {
									baseActivity.finish();
									sendNotifacationBroad(getResources()
											.getString(
													R.string.Login_Set_Server_Successfully));
								}
								firstSelectedConn = null;
								// 清楚掉第一个选中项
							} else {
								sendNotifacationBroad(getResources()
										.getString(
												R.string.Login_Set_Server_Failed));
							}
						}
					}

					@Override
					public void onPostExecute() {
						if (wd != null && wd.isShowing()) {
							wd.dismiss();
						}
					}

					@Override
					public void error(M1Exception e) {
						/**
						 * 接口调用异常处理
						 */
						if (getActivity() != null) {
							ThirdTransferActivity
									.sendM1ServicesBroadCast(e.getMessage(),
											getActivity());
							// Error code 10001 shows the server's own message; other codes show
							// the generic failure text.
							if (e.getErrorCode() == 10001) {
								sendNotifacationBroad(e.getMessage());
							} else {
								sendNotifacationBroad(getResources()
										.getString(
												R.string.Login_Set_Server_Failed));
							}
						}
					}
				});
	}

	/**
	 * Restores the list screen: hides the keyboard, recomputes hasMulUrl from the database,
	 * rebuilds the left icon with this fragment as listener, and reloads the entries through
	 * initData.
	 */
	private void back2ListView() {

		baseActivity
				.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		listAreView.setVisibility(View.VISIBLE);

		isListView = true;
		if (database.getUrlCount() > 1) {
			hasMulUrl = true;
		} else {
			hasMulUrl = false;
		}
		urlAreaView.setVisibility(View.GONE);
		m1Bar.setHeadTextViewContent(getString(R.string.Menu_Setting));

		m1Bar.cleanLeftView();

		btnSave.setVisibility(View.VISIBLE);
		imgBack.setVisibility(View.VISIBLE);
		if (barReturn != null) {
			barReturn.setVisibility(View.GONE);
		}

		// cleanLeftView removed the previous left icon, so a new one is added and imgBack now
		// refers to it.
		imgBack = m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
		imgBack.setOnClickListener(this);

		initData();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Before leaving, the first selection is written back as a "new" started record. The
		// activity then finishes only if a base URL exists; otherwise a notice asks the user to
		// set one.
		if (firstSelectedConn != null) {
			if (lastEditInfo != null) {
				lastEditInfo = null;
			}
			updateConInfo(firstSelectedConn, true);

		}
		if (((M1ApplicationContext) baseActivity.getApplication()).getBaseUrl() == null) {
			baseActivity
					.sendNotifacationBroad(getString(R.string.Login_Please_Set));
		}else{
			baseActivity.finish();
		}
	}

	private void afterDelete(MConnectionInfo info) {
		// The connections are matched by URL. If the deleted entry was the originally selected
		// one, the first other entry of the last loaded list becomes the selection. Otherwise the
		// old selection is marked as started again.
		if (firstSelectedConn != null
				&& firstSelectedConn.getUrl().equals(info.getUrl())) {
			MConnectionInfo next = null;
			// The list comes from the last load and may still hold the deleted entry; the URL
			// comparison skips it. When no other entry exists, the selection becomes null and
			// nothing is written.
			for (MConnectionInfo item : firstConnInfoList) {
				if (!info.getUrl().equals(item.getUrl())) {
					next = item;
					break;
				}
			}
			firstSelectedConn = next;
			if (next != null) {
				updateConInfo(next, false);
			}
		} else if (firstSelectedConn != null) {
			updateConInfo(firstSelectedConn, false);
		}
	}

	/**
	 * 用于地址列表项的填充
	 */
	class ConnectionInfoAdapter extends ArrayListAdapter<MConnectionInfo> {
		public ConnectionInfoAdapter(Context context) {
			super(context);
		}

		public ConnectionInfoAdapter(Context context, List<MConnectionInfo> infoList) {
			super(context, infoList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			ViewNameHolder holder;
			// Rows are inflated once and reused through the holder stored in the tag; a reused row
			// without a holder is returned unchanged.
			if (row == null) {
				row = mInflater.inflate(R.layout.view_setting_server_listitem,parent, false);
				holder = new ViewNameHolder();
				holder.check = (CheckBox) row.findViewById(R.id.cb_setting_server_listitem_check);
				holder.checkDetail = (ImageView) row.findViewById(R.id.iv_setting_server_listitem_edit);
				holder.des = (TextView) row.findViewById(R.id.tv_setting_server_listitem_des);
				holder.listItem = (LinearLayout) row.findViewById(R.id.ll_setting_server_listitem);
				holder.url = (TextView) row.findViewById(R.id.tv_setting_server_listitem_url);
				row.setTag(holder);
			} else {
				holder = (ViewNameHolder) row.getTag();
				if (holder == null) {
					return row;
				}
			}

			final MConnectionInfo connInfo = getItem(position);

			int isStart = connInfo.getHasStart();

			// A hasStart of 1 shows the entry as the checked connection, 0 as unchecked.
			switch (isStart) {
			case 0:
				holder.check.setChecked(false);
				break;
			case 1:
				holder.check.setChecked(true);
				break;
			}
			String type = "";
			switch (connInfo.getConnectType()) {
			case 0:
				type = getString(R.string.Login_Normal);
				break;
			case 1:
				type = getString(R.string.Login_Safe);
				break;
			}
			// The row reads as address, port and type label, for example "host : 80 [Normal]" for
			// connect type 0.
			holder.url.setText(connInfo.getUrl() + " : " + connInfo.getPort()
					+ " [" + type + "]");
			String desStr = connInfo.getExpandFild();
			// The description line is shown only when non-empty, prefixed with a fixed label.
			if (desStr != null && !desStr.equals("")) {
				holder.des.setText("备注    " + desStr);
				holder.des.setVisibility(View.VISIBLE);
			} else {
				holder.des.setVisibility(View.GONE);
			}
			// Listeners are reattached on every bind so a reused row acts on its current entry and
			// not on the one it showed before.
			holder.checkDetail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setEditView(connInfo);
				}
			});
			holder.listItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					updateConInfo(connInfo, false);
				}
			});
			return row;
		}

		class ViewNameHolder {
			public LinearLayout listItem;
			public CheckBox check;
			public ImageView checkDetail;
			public TextView url;
			public TextView des;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Swaps the input background between the focused and default drawables for the three form
		// fields.
		if (hasFocus) {
			v.setBackgroundResource(R.drawable.ic_login_setting_input_focused);
		} else {
			v.setBackgroundResource(R.drawable.ic_login_setting_input_default);
		}
	}
}
