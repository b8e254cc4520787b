/*
 * Shows an editable form filled from a scanned contact card that arrives as intent extras, and
 * saves it as a private address book member. onCreateView inflates the layout into the view field,
 * and onActivityCreated then builds the action bar and fills the fields, so lookups by id only
 * work after inflation. A team spinner is filled by an asynchronous call while the form is shown.
 * Cancel closes the screen. Save gathers every field into a map and sends it through an
 * asynchronous business call, whose callback broadcasts a message and closes the activity.
 */
package com.rentedex.saas.android.model.common.scan;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rentedex.apps.m1.common.vo.chooseperson.MAddressBookTeam;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.common.ChoosePersonBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.utils.ExecuteAsy;
import com.rentedex.saas.android.model.common.utils.LogM;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VCardScanDetailFragment extends BaseFragment implements
		View.OnClickListener {
	private View view;
	private ActionBarBaseActivity.M1ActionBar m1Bar;
	private ImageView ivCancel;
	private Button btnSave;
	private EditText etName;
	private EditText etWorkNumber;
	private EditText etMobileNumber;
	private EditText etEmail;
	private EditText etAccount;
	private EditText etLevel;
	private EditText etAddress;
	private EditText etUrl;
	private EditText etQq;
	private Spinner spCategory;
	private EditText etNote;
	private EditText etFamilyNumber;
	/**
	 * Only the first entry of the emails extra is shown.
	 */
	private String[] emails;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is kept because initView and hideEmptyView find every child view
		// through it.
		view = inflater.inflate(R.layout.fragment_vcard_scan_detail, null);
		return view;
	}

	/**
	 * Fields are filled first, then the note filter is added, then empty rows are hidden, so the
	 * hiding sees the final text.
	 */
	private void initView() {
		etName = (EditText) view.findViewById(R.id.et_name);
		etWorkNumber = (EditText) view.findViewById(R.id.et_work_number);
		etMobileNumber = (EditText) view.findViewById(R.id.et_mobile_number);
		etEmail = (EditText) view.findViewById(R.id.et_email);
		etAccount = (EditText) view.findViewById(R.id.et_account);
		etLevel = (EditText) view.findViewById(R.id.et_level);
		etAddress = (EditText) view.findViewById(R.id.et_address);
		etUrl = (EditText) view.findViewById(R.id.et_url);
		etQq = (EditText) view.findViewById(R.id.et_qq);
		spCategory = (Spinner) view.findViewById(R.id.sp_category);
		etNote = (EditText) view.findViewById(R.id.et_note);
		etFamilyNumber = (EditText) view.findViewById(R.id.et_family_number);

		TArrayListAdapter<MAddressBookTeam> adapter = new TArrayListAdapter<MAddressBookTeam>(
				getActivity());
		// The spinner stays empty until the team list call returns; a save before that sends no
		// teamId.
		initCategoryData(adapter, spCategory);

		Intent intent = getActivity().getIntent();
		String[] names = intent.getStringArrayExtra("names");
		String[] phoneNumbers = intent.getStringArrayExtra("phoneNumbers");
		String[] phoneTypes = intent.getStringArrayExtra("phoneTypes");
		emails = intent.getStringArrayExtra("emails");
		String instantMessenger = intent.getStringExtra("instantMessenger");
		String[] addresses = intent.getStringArrayExtra("addresses");
		String org = intent.getStringExtra("org");
		String note = intent.getStringExtra("note");
		String title = intent.getStringExtra("title");
		String[] urls = intent.getStringArrayExtra("urls");
		// Only the first scanned name is used.
		if (names != null && names.length > 0) {
			etName.setText(names[0]);
		}
		// phoneTypes is read at the same index as phoneNumbers, so each number is matched to the
		// type at its own position.
		if (phoneNumbers != null && phoneNumbers.length > 0) {
			for (int i = 0; i < phoneNumbers.length; i++) {
				String phoneNumber = phoneNumbers[i];
				if (phoneTypes != null) {
					String phoneType = phoneTypes[i];
					LogM.i("xxx", "type=" + phoneType + ",number=" + phoneNumber);
					if (!TextUtils.isEmpty(phoneNumber)) {
						// A later CELL or other-type number overwrites an earlier one, but the
						// first non-empty WORK number is kept. With numbers [A, B] and types
						// [WORK, WORK], the work field shows A.
						if ("CELL".equalsIgnoreCase(phoneType)) {
							etMobileNumber.setText(phoneNumber);
						} else if ("WORK".equalsIgnoreCase(phoneType)) {
							if (TextUtils.isEmpty(etWorkNumber.getText())) {
								etWorkNumber.setText(phoneNumber);
							}
						} else {
							etFamilyNumber.setText(phoneNumber);
						}
					}
				} else {
					// Without a types array every number goes to the mobile field, so the last one
					// wins.
					etMobileNumber.setText(phoneNumber);
				}
			}
		}

		// For emails, addresses and urls only element 0 is shown, and a missing extra becomes an
		// empty string.
		etEmail.setText(emails == null ? "" : emails[0]);
		etAccount.setText(org == null ? "" : org);
		etLevel.setText(title == null ? "" : title);
		etAddress.setText(addresses == null ? "" : addresses[0]);
		etUrl.setText(urls == null ? "" : urls[0]);
		etQq.setText(instantMessenger);
		etNote.setText(note);
		// The filter is set after the note text, so the scanned note is not checked against the
		// limit.
		cannotMoreThanWords();
		hideEmptyView();

	}

	/**
	 * Hides the row around each optional field that is still empty after filling. Name, mobile and
	 * note are not checked, so their rows always stay visible.
	 */
	private void hideEmptyView() {
		if (TextUtils.isEmpty(etWorkNumber.getText().toString())) {
			view.findViewById(R.id.ll_work_number).setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(etEmail.getText().toString())) {
			view.findViewById(R.id.ll_email).setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(etAccount.getText().toString())) {
			view.findViewById(R.id.ll_account).setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(etLevel.getText().toString())) {
			view.findViewById(R.id.ll_level).setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(etAddress.getText().toString())) {
			view.findViewById(R.id.ll_address).setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(etUrl.getText().toString())) {
			view.findViewById(R.id.ll_url).setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(etQq.getText().toString())) {
			view.findViewById(R.id.ll_qq).setVisibility(View.GONE);
		}
		
		if (TextUtils.isEmpty(etFamilyNumber.getText().toString())) {
			view.findViewById(R.id.ll_family).setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The action bar must be built before any click arrives, since it sets the ivCancel and
		// btnSave references that onClick compares.
		showM1Bar();
		initView();
	}

	/**
	 * Clears any views already on the shared bar, then adds a close icon on the left and a save
	 * button on the right, both handled by onClick.
	 */
	private void showM1Bar() {
		ActionBarBaseActivity abs = (ActionBarBaseActivity) getActivity();
		m1Bar = abs.getM1Bar();
		m1Bar.setHeadTextViewContent(getResources().getString(
				R.string.AddressBook_Private));
		m1Bar.showNavigation(false);
		m1Bar.cleanAllView();

		ivCancel = m1Bar.addLaftIconButton(R.drawable.ic_banner_close);
		ivCancel.setOnClickListener(this);

		btnSave = m1Bar.addRightButton(getString(R.string.vcard_save));
		btnSave.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the buttons created in showM1Bar.
		if (v == ivCancel) {
			getActivity().finish();
		} else if (v == btnSave) {
			// Each field is sent as a string, so an empty field is sent as an empty string rather
			// than left out.
			Map<String, Object> params = new HashMap<String, Object>();
			final Resources res = getResources();
			params.put("name", etName.getText().toString());
			params.put("mobilePhone", etMobileNumber.getText().toString());
			params.put("familyPhone", etFamilyNumber.getText().toString());
			params.put("companyPhone", etWorkNumber.getText().toString());
			params.put("email", etEmail.getText().toString());
			params.put("companyName", etAccount.getText().toString());
			params.put("companyLevel", etLevel.getText().toString());
			params.put("website", etUrl.getText().toString());
			params.put("address", etAddress.getText().toString());
			params.put("memo", etNote.getText().toString());
			params.put("qq", etQq.getText().toString());

			Object obj = spCategory.getSelectedItem();
			// teamId is added only when the selected spinner item is a team, so no teamId is sent
			// before the team list has loaded.
			if (obj != null && obj instanceof MAddressBookTeam) {
				MAddressBookTeam mAddressBookTeam = (MAddressBookTeam) obj;
				params.put("teamId", mAddressBookTeam.getTeamId());
			}

			BizExecuteListener<MBoolean> callBack = new BizExecuteListener<MBoolean>(
					getActivity()) {

				@Override
				public void sucess(MBoolean result) {
					String success = res
							.getString(R.string.uc_save_private_success);
					String fail = res.getString(R.string.uc_save_private_fail);

					// Result code 4 is set only when the server reports success. The activity
					// finishes on success, failure and error alike.
					String resultMsg = result.isValue() ? success : fail;
					VCardScanDetailFragment.this.sendNotifacationBroad(resultMsg);
					if (result.isValue()) {
						// 保存成功
						VCardScanDetailFragment.this.getActivity().setResult(4);
					}
					VCardScanDetailFragment.this.getActivity().finish();
				}

				@Override
				public void error(M1Exception e) {
					String fail = res.getString(R.string.uc_save_private_fail);
					VCardScanDetailFragment.this.sendNotifacationBroad(fail);
					VCardScanDetailFragment.this.getActivity().finish();
				}

			};

			saveAddressBookMember(params, callBack);
		}
	}

	/**
	 * Looks up the saveAddressBookMember method of ChoosePersonBiz through MultiVersionController.
	 * ExecuteAsy runs it off the caller with the parameter map and the activity as arguments, then
	 * hands the MBoolean result to the callback.
	 */
	private void saveAddressBookMember(Map<String, Object> params,
			BizExecuteListener<MBoolean> callBack) {
		MethodInvokeInfo methodInvokeInfo = MultiVersionController
				.getMethodInvokeInfo(ChoosePersonBiz.class,
						"saveAddressBookMember", null);
		Object[] objects = new Object[2];
		objects[0] = params;
		objects[1] = getActivity();
		ExecuteAsy.execute_asy(methodInvokeInfo, objects, callBack);
	}

	/**
	 * On success the loaded teams fill the adapter, and each spinner row shows the team name in
	 * its SpinnerText view. The adapter is attached to the spinner only at that point.
	 */
	public void initCategoryData(
			final TArrayListAdapter<MAddressBookTeam> adapter,
			final Spinner spCategory) {
		BizExecuteListener<MList<MAddressBookTeam>> callBack = new BizExecuteListener<MList<MAddressBookTeam>>(
				getActivity()) {
			@Override
			public void sucess(MList<MAddressBookTeam> result) {
				List<MAddressBookTeam> data = result.getValue();
				adapter.setLayout(R.layout.uc_card_member_team_item);
				adapter.addListData(data);
				adapter.setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx<MAddressBookTeam>() {
					@Override
					public void OnDrawViewEx(Context aContext,
							MAddressBookTeam templateItem, ViewGropMap view,
							int aIndex) {
						TextView tv = ((TextView) view.getView(R.id.SpinnerText));
						tv.setText(templateItem.getTeamName());
					}
				});
				spCategory.setAdapter(adapter);
				spCategory.setSelected(true);
				// The last team is selected by default; with three teams, getCount() - 1 gives
				// index 2.
				spCategory.setSelection(adapter.getCount() - 1);
			}
		};
		getAddressBookTeam(callBack);
	}

	/**
	 * Uses the same asynchronous lookup pattern as saveAddressBookMember, with the activity as the
	 * only argument.
	 */
	private void getAddressBookTeam(
			BizExecuteListener<MList<MAddressBookTeam>> callBack) {
		MethodInvokeInfo methodInvokeInfo = MultiVersionController
				.getMethodInvokeInfo(ChoosePersonBiz.class,
						"getAddressBookTeam", null);
		Object[] objects = new Object[1];
		objects[0] = getActivity();
		ExecuteAsy.execute_asy(methodInvokeInfo, objects, callBack);
	}

	private void cannotMoreThanWords() {
		InputFilter filter = new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// The check uses the length of the existing text, not the result after insertion.
				// At 199 characters a 50-character paste is still accepted, giving 249; once the
				// note is over 200, every insertion is refused.
				int dlength = dest.length();
				if (dlength > 200) {
					sendNotifacationBroad(getString(R.string.vcard_note_can_not_more_than_words));
					// Returning an empty string drops only the typed text, so deletions still work
					// when the note is over the limit.
					return "";
				}
				// Returning source keeps the input unchanged.
				return source;
			}
		};
		InputFilter[] filters = new InputFilter[1];
		filters[0] = filter;
		etNote.setFilters(filters);
	}
}
