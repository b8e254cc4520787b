/*
 * Shows a business card that arrives as JSON in the host activity's intent extras, with one row
 * for each phone, fax or email entry, and lets the user call, text or email from a row.
 * onCreateView sets up the action bar, then onActivityCreated parses the card into info and fills
 * llVcardGroup through showPhoneView. The "more" button opens a dialog with three items: save the
 * card to the device contacts on a background task, save it to the personal address book through a
 * versioned business call, or hand the raw JSON to a send-card screen. Field values may hold
 * several entries separated by commas; convertStringToArray splits them, and most other helpers
 * build on it.
 */
package com.rentedex.saas.android.model.uc.card.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.common.ChoosePersonBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.common.utils.ExecuteAsy;
import com.rentedex.saas.android.model.uc.bean.VCardInfo;
import com.rentedex.saas.android.model.uc.common.CommonUtil;
import com.rentedex.saas.android.model.uc.utils.UCContactUtils;
import com.rentedex.saas.android.model.uc.utils.UCJumpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 名片详情页面
 */
public class UCCardDetailFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Root view inflated in onCreateView and returned as the fragment's view.
	 */
	private View v;
	/**
	 * Raw JSON from the "cardInfo" extra, kept unparsed because the send-card action forwards this
	 * string rather than info.
	 */
	private String cardInfo;
	/**
	 * Value of the "UC_JID" extra, passed on only to the send-card jump.
	 */
	private String myJid;

	/**
	 * Parsed card; stays null if parsing fails, and then every dialog item does nothing.
	 */
	private VCardInfo info;
	private ActionBarBaseActivity.M1ActionBar m1Bar;
	private View vReturn;
	private Button btnMore;

	private LinearLayout llVcardGroup;
	private TextView tvCardName;
	/**
	 * PHONE_TYPE and EMAIL_TYPE only choose which click handlers and button visibility
	 * showPhoneView applies to a row.
	 */
	private static final int PHONE_TYPE = 1;
	private static final int EMAIL_TYPE = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.uc_fragment_contact_card_details, null);
		tvCardName = (TextView) v.findViewById(R.id.tv_card_name);
		llVcardGroup = (LinearLayout) v.findViewById(R.id.ll_vcard_group);
		// showM1Bar casts the host activity to ActionBarBaseActivity, so this fragment must be
		// hosted by one.
		showM1Bar();
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Intent intent = this.getActivity().getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras() can return null, so the launching intent must carry these extras or this
		// line throws.
		cardInfo = bundle.getString("cardInfo");
		myJid = bundle.getString("UC_JID");
		try {
			// A parse failure lands in the catch below: no rows are shown and info stays null.
			info = JSONUtil.parseJSONString(cardInfo, VCardInfo.class);
			tvCardName.setText(info.getCardName());
			// 显示手机系列
			showPhoneView(info.getMobilePhone(), R.string.uc_card_mobile_phone,
					PHONE_TYPE);
			// Each call appends rows to llVcardGroup, so the order of these calls is the order on
			// screen.
			showPhoneView(info.getIphone(), R.string.uc_card_iphone, PHONE_TYPE);
			showPhoneView(info.getHomePhone(), R.string.uc_card_home_phone,
					PHONE_TYPE);
			showPhoneView(info.getWorkPhone(), R.string.uc_card_work_phone,
					PHONE_TYPE);
			showPhoneView(info.getHostPhone(), R.string.uc_card_host_phone,
					PHONE_TYPE);
			// 显示传真系列
			showPhoneView(info.getHomeFax(), R.string.uc_card_home_fax,
					PHONE_TYPE);
			showPhoneView(info.getWorkFax(), R.string.uc_card_work_fax,
					PHONE_TYPE);
			showPhoneView(info.getOtherFax(), R.string.uc_card_other_fax,
					PHONE_TYPE);
			showPhoneView(info.getPager(), R.string.uc_card_pager, PHONE_TYPE);
			showPhoneView(info.getOtherPhone(), R.string.uc_card_other_phone,
					PHONE_TYPE);
			// 显示邮箱系列
			showPhoneView(info.getHomeEmail(), R.string.uc_card_home_email,
					EMAIL_TYPE);
			showPhoneView(info.getWorkEmail(), R.string.uc_card_work_email,
					EMAIL_TYPE);
			showPhoneView(info.getOtherEmail(), R.string.uc_card_other_email,
					EMAIL_TYPE);
		} catch (M1Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 加载m1的头部和底部
	 */
	private void showM1Bar() {
		ActionBarBaseActivity activity = (ActionBarBaseActivity) this
				.getActivity();
		m1Bar = activity.getM1Bar();
		m1Bar.setHeadTextViewContent(this.getResources().getString(
				R.string.detail_info));
		m1Bar.showNavigation(false);
		// Clears the bar before adding buttons so that only the return and more buttons set up
		// below appear.
		m1Bar.cleanAllView();
		vReturn = m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
		vReturn.setOnClickListener(this);
		btnMore = m1Bar.addRightButton(getString(R.string.uc_more));
		btnMore.setOnClickListener(this);
	}

	/**
	 * 显示底部添加通讯录/发送名片的弹出框
	 */
	private void showSendOrSaveCard() {
		final Resources res = getResources();
		final String[] addOrSend = res.getStringArray(R.array.uc_add_or_send);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(res.getString(R.string.uc_more));
		builder.setItems(addOrSend, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (info != null) {
					// Items are matched by their text against entries 0, 1 and 2 of the
					// uc_add_or_send array, so those three strings must differ or an earlier
					// branch would take the click.
					if (addOrSend[item].equals(addOrSend[0])) {
						// addContact runs off the UI thread in doInBackground; onPostExecute runs
						// back on the UI thread and reports success or failure through
						// sendNotifacationBroad.
						AsyncTask<VCardInfo, Integer, Boolean> task = new AsyncTask<VCardInfo, Integer, Boolean>() {
							@Override
							protected Boolean doInBackground(VCardInfo... params) {
								VCardInfo cardInfo = params[0];
								boolean flag = UCContactUtils.addContact(
										UCCardDetailFragment.this.getActivity(),
										cardInfo.getCardName(),
										cardInfo.convertPhoneArray(),
										cardInfo.convertEmailArray());
								return flag;
							}

							@Override
							protected void onPostExecute(Boolean result) {
								String string = res
										.getString(R.string.uc_save_local_success);
								String fail = res
										.getString(R.string.uc_save_local_fail);
								sendNotifacationBroad(!result ? fail : string);
							}
						};
						task.execute(info);
					} else if (addOrSend[item].equals(addOrSend[1])) {
						// 保存到M1个人通讯录
						if (info != null) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("name", info.getCardName());
							// 将能取到的电话号码逐个赋值，没有的就为空字符串
							LinkedList<String> tempList = convertInfoToPhoneList(info);
							// 手机
							String mobile = convertCommaStringToString(info
									.getMobilePhone());
							if (TextUtils.isEmpty(mobile)) {
								String temp = tempList.poll();
								if (TextUtils.isEmpty(temp)) {
									mobile = "";
								} else {
									mobile = temp;
								}
							}
							// 住宅电话
							String homePhone = convertCommaStringToString(info
									.getHomePhone());
							if (TextUtils.isEmpty(homePhone)) {
								String temp = tempList.poll();
								if (TextUtils.isEmpty(temp)) {
									homePhone = "";
								} else {
									homePhone = temp;
								}
							}
							// 公司电话
							String workPhone = convertCommaStringToString(info
									.getWorkPhone());
							if (TextUtils.isEmpty(workPhone)) {
								String temp = tempList.poll();
								if (TextUtils.isEmpty(temp)) {
									workPhone = "";
								} else {
									workPhone = temp;
								}
							}
							// 传真电话
							String workFax = convertCommaStringToString(info
									.getWorkFax());
							if (TextUtils.isEmpty(workFax)) {
								String temp = tempList.poll();
								if (TextUtils.isEmpty(temp)) {
									workFax = "";
								} else {
									workFax = temp;
								}
							}
							// Slots that are still empty are stored as "" and not left out, so the
							// map always holds all four phone keys.
							map.put("mobilePhone", mobile);
							map.put("familyPhone", homePhone);
							map.put("companyPhone", workPhone);
							map.put("fax", workFax);
							// 将能取到的邮箱地址赋值
							map.put("email", convertInfoToEmail(info));
							// On success the message depends on result.isValue(); any error shows
							// the failure text.
							BizExecuteListener<MBoolean> callBack = new BizExecuteListener<MBoolean>(
									UCCardDetailFragment.this.getActivity()) {
								@Override
								public void sucess(MBoolean result) {
									String success = res
											.getString(R.string.uc_save_private_success);
									String fail = res
											.getString(R.string.uc_save_private_fail);
									String s = result.isValue() ? success
											: fail;
									sendNotifacationBroad(s);
								}

								@Override
								public void error(M1Exception e) {
									String fail = res
											.getString(R.string.uc_save_private_fail);
									sendNotifacationBroad(fail);
								}
							};
							saveAddressBookMember(map, callBack);
						}
					} else if (addOrSend[item].equals(addOrSend[2])) {
						// 发送名片
						UCJumpUtils.getInstance().jumpToSendCardMessage(
								UCCardDetailFragment.this.getActivity(),
								cardInfo, myJid);
						// Closes this screen after starting the send-card screen.
						getActivity().finish();
					}
				}
			}
		});
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.show();
	}

	@Override
	public void onClick(View v) {
		// Compares by identity with the two views created in showM1Bar.
		if (v == btnMore) {
			showSendOrSaveCard();
		} else if (v == vReturn) {
			getActivity().finish();
		}
	}

	/**
	 * 显示不同样式的联系方式
	 * 
	 * @param result
	 *            ：联系方式
	 * @param resId
	 *            :对应的中文文字
	 * @param type
	 *            :联系方式类型
	 */
	private void showPhoneView(String result, int resId, int type) {
		// One row per comma-separated entry; a null or empty value adds no row.
		final List<String> list = convertStringToArray(result);
		for (final String info : list) {
			View view = LayoutInflater.from(UCCardDetailFragment.this
					.getActivity()).inflate(
					R.layout.uc_view_vcard_detail_item, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// 10 dp converted to pixels, used as the row's top and bottom margins.
			int dp = CommonUtil.dip2px(UCCardDetailFragment.this.getActivity(),
					10f);
			params.setMargins(0, dp, 0, dp);
			view.setLayoutParams(params);
			llVcardGroup.addView(view);
			TextView tvLeftName = (TextView) view
					.findViewById(R.id.tv_left_name);
			TextView tvRigtName = (TextView) view
					.findViewById(R.id.tv_right_name);
			Button btnProcess = (Button) view.findViewById(R.id.btn_process);
			tvLeftName.setText(resId);
			tvRigtName.setText(info);
			// Phone rows dial when the number text is tapped and show the SMS button only for
			// numbers isMobilePhone accepts; email rows open mail on tap and always hide the
			// button.
			switch (type) {
			case PHONE_TYPE:
				// 点击发短信
				if (isMobilePhone(info)) {
					btnProcess.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							sendSMS(info);
						}
					});
				} else {
					btnProcess.setVisibility(View.GONE);
				}
				// 点击打电话
				tvRigtName.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callPhone(info);
					}
				});
				break;
			case EMAIL_TYPE:
				// 点击发邮件
				tvRigtName.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendEmail(info);
					}
				});
				// 图标不显示
				btnProcess.setVisibility(View.GONE);
				break;
			// Other types get no click handlers and keep the button visible.
			default:
				break;
			}

		}
	}

	/**
	 * 把带有逗号的string按逗号拆分放入集合中，没有逗号的string直接放入集合中
	 * 
	 * @see UCCardDetailFragment#convertCommaStringToString(String)
	 * @param source
	 *            ：需要转换的字符串
	 * @return ：转换后的字符串集合
	 */
	private LinkedList<String> convertStringToArray(String source) {
		LinkedList<String> list = new LinkedList<String>();
		if (!TextUtils.isEmpty(source)) {
			// String.split drops trailing empty strings and keeps inner ones, and entries are not
			// trimmed: "a,,b" gives [a, "", b] and "a," gives [a].
			if (source.contains(",")) {
				String[] temp = source.split(",");
				int len = temp.length;
				for (int i = 0; i < len; i++) {
					list.add(temp[i]);
				}
			} else {
				list.add(source);
			}
		}
		return list;
	}

	/**
	 * 把字符串转换为字符串集合，然后返回其中第一个元素，没有则返回空字符串
	 * 
	 * @see UCCardDetailFragment#convertStringToArray(String)
	 * @param result
	 *            ：需要转换的字符串
	 * @return 第一个元素
	 */
	private String convertCommaStringToString(String result) {
		// Falls back to "" for a null or empty value; convertStringToArray never returns null.
		String s = "";
		List<String> list = convertStringToArray(result);
		if (list != null && !list.isEmpty()) {
			s = list.get(0);
		}
		return s;
	}

	/**
	 * 把VCardInfo定义的电话字段转换成集合，可选去除其中第一个电话
	 * 
	 * @see UCCardDetailFragment#convertStringToArray(String)
	 * @param source
	 *            ：需要操作的字符串
	 * @param isRemoveFirst
	 *            ：是否去除第一个元素
	 * @return 转换后的集合
	 */
	private List<String> convertList(String source, boolean isRemoveFirst) {
		// isRemoveFirst drops the first entry when that entry already fills a slot directly, so
		// convertInfoToPhoneList does not hand out the same number twice.
		LinkedList<String> list = convertStringToArray(source);
		if (list != null && !list.isEmpty() && isRemoveFirst) {
			list.poll();
		}
		return list;
	}

	/**
	 * 把vcardInfo中定义的联系方式字符串都转换成linkedList的形式, 从中可以依次取出。
	 * 
	 * @param info
	 *            ：vcardInfo对象
	 * @return 返回转换后的linkedList
	 */
	private LinkedList<String> convertInfoToPhoneList(VCardInfo info) {
		// The order of these calls is the order in which spare numbers fill empty slots in the
		// save-to-address-book branch.
		LinkedList<String> result = new LinkedList<String>();
		result.addAll(convertList(info.getMobilePhone(), true));
		result.addAll(convertList(info.getIphone(), false));
		result.addAll(convertList(info.getHomePhone(), true));
		result.addAll(convertList(info.getWorkPhone(), true));
		result.addAll(convertList(info.getHostPhone(), false));
		result.addAll(convertList(info.getHomeFax(), false));
		result.addAll(convertList(info.getWorkFax(), true));
		result.addAll(convertList(info.getOtherFax(), false));
		result.addAll(convertList(info.getPager(), false));
		result.addAll(convertList(info.getOtherPhone(), false));
		return result;
	}

	/**
	 * 获取VCardInfo定义的多个邮件地址，拿出其中一个出来返回
	 * 
	 * @param info
	 *            VCardInfo对象
	 * @return 返回其中一个邮件地址
	 */
	private String convertInfoToEmail(VCardInfo info) {
		// Returns the first home email, else the first work email, else the first other email,
		// else "".
		List<String> homeList = convertStringToArray(info.getHomeEmail());
		List<String> workList = convertStringToArray(info.getWorkEmail());
		List<String> OtherList = convertStringToArray(info.getOtherEmail());
		List<String> emailList = new ArrayList<String>();
		emailList.addAll(homeList);
		emailList.addAll(workList);
		emailList.addAll(OtherList);
		String email = "";
		if (emailList != null && !emailList.isEmpty()) {
			email = emailList.get(0);
		}
		return email;
	}

	/**
	 * 拨打电话
	 * 
	 * @param number
	 *            ：需拨打的电话号码
	 */
	private void callPhone(String number) {
		// ACTION_CALL places the call directly without a dialer confirmation, which on Android
		// requires the CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:" + number));
		if (isIntentAvailable(getActivity(), intent)) {
			startActivity(intent);
		} else {
			Toast.makeText(getActivity(),
					R.string.AddressBook_Device_Not_Support, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 判断电话号码是否是手机号码
	 * 
	 * @param phoneNumber
	 *            需要进行判断的手机号码
	 */
	public boolean isMobilePhone(String phoneNumber) {
		// All whitespace is stripped before matching, so "138 0000 0000" is tested as
		// "13800000000".
		if (!TextUtils.isEmpty(phoneNumber)) {
			phoneNumber = phoneNumber.replaceAll("\\s*", "");
		}
		// Accepts an optional "+86" or "86" prefix, then 1, then 3, 5 or 8, then nine more digits:
		// eleven digits after the prefix.
		String p = "^((\\+86)|(86))?(1)[358]\\d{9}$";
		Pattern pattern = Pattern.compile(p);
		Matcher matcher = pattern.matcher(phoneNumber);
		return matcher.matches();
	}

	/**
	 * 发送短信
	 * 
	 * @param number
	 *            ：目标发送短信的电话号码
	 */
	public void sendSMS(String number) {
		// ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the number; if no
		// app can take it, a toast is shown instead.
		Uri uri = Uri.parse("smsto:" + number);
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		if (isIntentAvailable(getActivity(), it)) {
			startActivity(it);
		} else {
			Toast.makeText(getActivity(),
					R.string.AddressBook_Device_Not_Support, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 发邮件
	 * 
	 * @param email
	 *            ：目标邮件地址
	 */
	public void sendEmail(String email) {
		// Same pattern as sendSMS, with a mailto: URI so that a mail app opens addressed to the
		// email.
		Uri uri = Uri.parse("mailto:" + email);
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		if (isIntentAvailable(getActivity(), it)) {
			startActivity(it);
		} else {
			Toast.makeText(getActivity(),
					R.string.AddressBook_Device_Not_Support, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 判断手机是否拥有指定的intent
	 * 
	 * @param context
	 *            ：上下文
	 * @param intent
	 *            ：指定的intent
	 * @return 返回是否
	 */
	private boolean isIntentAvailable(Context context, Intent intent) {
		final PackageManager packageManager = context.getPackageManager();
		// MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which are the
		// ones an implicit startActivity can reach, so an empty list means starting the intent
		// would fail.
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	/**
	 * M1个人通讯录保存通讯录
	 * 
	 * @param map
	 *            ：传入正确格式的map数据
	 * @param callBack
	 *            ：保存结果的回调接口
	 */
	private void saveAddressBookMember(Map<String, Object> map,
			BizExecuteListener<MBoolean> callBack) {
		// Looks up invocation info for the method "saveAddressBookMember" on ChoosePersonBiz
		// through MultiVersionController.
		MethodInvokeInfo methodInvokeInfo = MultiVersionController
				.getMethodInvokeInfo(ChoosePersonBiz.class,
						"saveAddressBookMember", null);

		// Arguments are passed in this order, map then activity; ExecuteAsy.execute_asy runs the
		// call, and the callBack passed in handles the outcome.
		Object[] params = new Object[] { map,
				UCCardDetailFragment.this.getActivity() };
		ExecuteAsy.execute_asy(methodInvokeInfo, params, callBack);
	}
}
