/*
 * Keeps an offline copy of the organization contact directory in a local database, fetching it
 * from the server account by account. onStartCommand picks a per-server preferences file and
 * database name, then insertNeedAccout fills a stack with accounts that need updating. insertUser
 * pops an account and fetches its members page by page, insertOthers fetches its organization data
 * and calls insertUser again, and this repeats until the stack is empty. updateVisibleAndAmout
 * then stores the address book visibility settings, and updateFinished publishes the synced
 * versions. The isUpdateing flag, stackList and currentOffEntity are shared across these
 * asynchronous callbacks.
 */
package com.rentedex.saas.android.model.common.selector.offline.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.widget.Toast;

import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.organization.vo.MAddressBookSetting;
import com.rentedex.apps.m1.organization.vo.MOfflineAccountUpdateStatus;
import com.rentedex.apps.m1.organization.vo.MOfflineOrgList;
import com.rentedex.apps.m1.organization.vo.MOfflineOrgMember;
import com.rentedex.apps.m1.organization.vo.MOfflineOrgUnit;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.biz.organization.OrganizationBiz;
import com.rentedex.saas.android.model.common.selector.offline.dao.OffContactManager;
import com.rentedex.saas.android.model.common.selector.offline.db.OffDatabaseHelper;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.ExecuteAsy;
import com.rentedex.saas.android.model.common.utils.LogM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.Executors;

import org.codehaus.jackson.type.TypeReference;

/**
 * 更新离线数据的服务类
 *
 */
@SuppressLint("NewApi")
public class OffContactService extends Service {

	/**
	 * Set in onStartCommand only when the server version check passes, and used for every local
	 * database read and write.
	 */
	private OffContactManager dao;

	/**
	 * Preference key under which saveAddressBookSetting writes the JSON settings map and
	 * getAddressBookSetting reads it back.
	 */
	public static final String C_sShare_AddressBookSetting = "AddressBookSetting";
	public static final String C_sShare_initLayout = "initLayout";
	private static final String C_sShare_MemberID = "memberID";
	private static final String C_sShare_Version = "Version";
	/**
	 * Comes from the start intent's extra and defaults to -1 when the extra is missing. Any other
	 * value names an account to sync after switching accounts.
	 */
	private long firstAccountID;
	/**
	 * Reassigned in onStartCommand to the server id plus "OffVersion", so the static
	 * getAddressBookSetting reads the file of the most recently started server.
	 */
	public static String C_sOffContact_Share_Version = "OffVersion";
	public static String C_sOffContact_FirstAccount = "firstAccount";

	/**
	 * Maps account ID strings to synced versions. updateFinished fills it, and onCreate and
	 * onDestroy clear it.
	 */
	public static Map<String, String> updateFinishMap = new HashMap<String, String>();

	/** 用来保存需要更新的单位信息 */
	private Stack<OffEntity> stackList = new Stack<OffEntity>();
	private MOrgMember member;

	/**
	 * Set in insertUser and cleared on completion or on a failed request. While it is true,
	 * onStartCommand ignores new start commands.
	 */
	private boolean isUpdateing = false;
	private SharedPreferences share;

	/**
	 * The account being fetched. It is kept across page requests when insertUser is called with
	 * true.
	 */
	private OffEntity currentOffEntity;

	@Override
	public IBinder onBind(Intent intent) {
		// service通过startService启动，所以这个方法可以不用理会
		return null;
	}


	@Override
	public void onCreate() {
		super.onCreate();
		updateFinishMap.clear();
	}

	/**
	 * 每次再次启动service都是执行该方法
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		LogM.i("contact", "isUpdateing: " + isUpdateing);
		if (!isUpdateing) {
			M1ApplicationContext con = (M1ApplicationContext) this.getApplicationContext();
			if (con == null || con.getLoginResult() == null)
				return Service.START_NOT_STICKY;

			SharedPreferences sp = getSharedPreferences("ServerId", Context.MODE_PRIVATE);
			// For server id "s1" the names become "s1OffVersion" and "s1offcontact.db", so each
			// server keeps separate data. This must run before share and dao are obtained.
			OffContactService.C_sOffContact_Share_Version = sp.getString("server_id", "") + "OffVersion";
			OffDatabaseHelper.DB_NAME = sp.getString("server_id", "") + "offcontact.db";
			LogM.i("contact", "C_sOffContact_Share_Version=" + OffContactService.C_sOffContact_Share_Version + "**DB_NAME=" + OffDatabaseHelper.DB_NAME);
			share = getSharedPreferences(OffContactService.C_sOffContact_Share_Version, Context.MODE_PRIVATE);
			if(intent != null)
				firstAccountID = intent.getLongExtra(OffContactService.C_sOffContact_FirstAccount, -1);
			LogM.i("contact", "onCreateisUpdateing: " + isUpdateing);
			member = con.getLoginResult().getCurrentUser();

			// The version components are compared numerically. A server version of "5.6.1" passes
			// and "5.5.9" or an unset version stops the service, which then never touches the
			// offline database.
			if (HttpConfigration.getC_sServerversion() != null && HttpConfigration.compareVersion(HttpConfigration.getC_sServerversion(), "5.6.0") >= 0) {
				if (isUpdateing == false) {
					dao = OffContactManager.getInstance(con);
					insertNeedAccout();
				}
			} else {
				this.stopSelf();
			}
		}
		// Every path returns START_NOT_STICKY, so the system does not recreate the service after
		// killing it.
		return Service.START_NOT_STICKY;
	}

	/**
	 * Pairs an account ID with the version last synced for it. "-1" is used for an account with no
	 * local data.
	 */
	class OffEntity {
		private long accountID;
		private String version;

		public long getAccountID() {
			return accountID;
		}

		public void setAccountID(long accountID) {
			this.accountID = accountID;
		}

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

	}

	/**
	 * 判断需要更新的公司
	 */

	private void insertNeedAccout() {
		// Decides which accounts to push. With no cached accounts, only the login org is pushed.
		// If firstAccountID is not cached, only that account is pushed. Otherwise the server is
		// asked which cached accounts changed.
		boolean flag = false;
		stackList.clear();
		final List<MOfflineOrgUnit> maccoutList = dao.getOffLineAccount(true, member.getAccount().getOrgID());
		if (maccoutList == null || maccoutList.size() == 0) { // 第一次开始更新
			LogM.i("contact", "第一次更新离线");
			OffEntity o = new OffEntity();
			o.setAccountID(member.getAccount().getOrgID());
			o.setVersion("-1");
			stackList.add(o);
			insertUser(false);
			return;
		} else {
			// A switched-to account that is already cached falls through to the normal server
			// check.
			if (firstAccountID != -1) {// 切换单位离线更新通讯录
				LogM.i("contact", "切换单位更新离线");
				for (MOfflineOrgUnit org : maccoutList) {
					if (org.getAccountID() == firstAccountID) {
						flag = true;
						break;
					}
				}
				LogM.i("contact", "flag: " + flag);
				if (!flag) {
					OffEntity o = new OffEntity();
					o.setAccountID(firstAccountID);
					o.setVersion("-1");
					stackList.add(o);
					insertUser(false);
					return;
				}
			}
			LogM.i("contact", "根据缓存单位更新离线");
		}

		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(OrganizationBiz.class, "getOfflineNeedUpdateAccountList", null);
		// Maps each cached account to its cached version, and adds the login org with "-1" if it
		// is absent. For example, cache {100:"7"} with login org 200 gives {"100":"7","200":"-1"}.
		final Map<String, Object> map = new HashMap<String, Object>();
		for (MOfflineOrgUnit org : maccoutList) {
			map.put(org.getAccountID() + "", org.getVersion());
		}
		if (map.get(member.getAccount().getOrgID() + "") == null) {
			map.put(member.getAccount().getOrgID() + "", "-1");
		}
		Object[] arguments = new Object[] { map, this };
		ExecuteAsy.execute_asy(methodInfo, arguments, new BizExecuteListener<MList<MOfflineAccountUpdateStatus>>(this) {

			@Override
			public void sucess(MList<MOfflineAccountUpdateStatus> result) {
				MOfflineAccountUpdateStatus m;
				// Walking the result backwards means the stack pops the server's first entry
				// first.
				for (int i = result.getValue().size() - 1; i >= 0; i--) {
					m = result.getValue().get(i);
					// 添加需要更新的单位ID
					if (m.isStatus()) {
						OffEntity en = new OffEntity();
						en.setAccountID(m.getAccountID());
						// Each account resumes from the version sent for it in the request map.
						en.setVersion(map.get(m.getAccountID() + "").toString());
						stackList.add(en);
					}
				}
				// With nothing to update, member and org fetching is skipped and only the settings
				// are refreshed.
				if (stackList.isEmpty()) {// 没有需要更新的单位时直接更新可见范围
					updateVisibleAndAmout();
				} else {
					insertUser(false);
				}
			}

		});
	}

	/**
	 * Inserts members off the main thread. If that succeeds and relations are present,
	 * onPostExecute inserts the relationships on the main thread.
	 */
	class AsyncTask4DBUser extends AsyncTask<Void, Void, Boolean> {

		AsyncResultCallback callback;
		MOfflineOrgList orgList;

		AsyncTask4DBUser(MOfflineOrgList orgList) {
			this.orgList = orgList;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result && orgList.getRelationList() != null && orgList.getRelationList().size() != 0) {
				dao.insertRelationShip(orgList);
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return dao.insertUser(orgList);
		}
	}

	/**
	 * 获取人员数据
	 * 
	 * @param isPage 是否继续请求当前单位的下一页数据
	 */
	private void insertUser(boolean isPage) {
		isUpdateing = true;
		// Passing true keeps currentOffEntity and requests its next page. Passing false pops the
		// next account, or moves on to the settings once the stack is empty.
		if (!isPage) {
			if (stackList.isEmpty()) {
				updateVisibleAndAmout();
				return;
			} else {
				currentOffEntity = stackList.pop();
			}
		}

		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(OrganizationBiz.class, "getOfflineOrgEntitesList", null);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("accountID", currentOffEntity.getAccountID());
		map.put("orgEntityType", "member");
		map.put("version", currentOffEntity.getVersion());
		LogM.i("contact", "离线通讯录——开始获取人员数据公司ID" + currentOffEntity.getAccountID() + "版本号" + currentOffEntity.getVersion());
		Object[] arguments = new Object[] { map, this };
		ExecuteAsy.execute_asy(methodInfo, arguments, new BizExecuteListener<MOfflineOrgList>(this) {

			@Override
			public void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			public void sucess(final MOfflineOrgList result) {

				AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						// A missing result or member list clears the busy flag and ends the chain
						// without fetching org data.
						if (result == null || result.getMemberList() == null) {
							isUpdateing = false;
							return null;
						}
						LogM.i("contact", "离线通讯录——获取人员数据完成(" + result.getMemberList().size() + ")" + result.getVersion());
						LogM.i("devuser", "更新人员===================");
						// Counts members and records the name and 1-based position of each entry
						// matching one fixed name. onPostExecute shows these as a toast.
						int i = 0;
						matchInfo =  "";
						for (MOfflineOrgMember item : result.getMemberList()) {
							i++;
							if ("李明".equals(item.getName())) {
								matchInfo = matchInfo + item.getName() + "" + "==" + i;
							}
						}

						// An empty member page goes straight to org data with the entity's
						// original version.
						if (result.getMemberList().size() == 0) {
							insertOthers(currentOffEntity.getAccountID(), currentOffEntity.getVersion());
							return null;
						}
						// Relationships are inserted before the members of the same page.
						if (result.getRelationList() != null && result.getRelationList().size() != 0)
							dao.insertRelationShip(result);

						dao.insertUser(result);
						LogM.i("contact", "一次人员更新完成");
						// On the last page, the server's version is saved under the Version key.
						// insertOthers still receives the version the fetch started from.
						if (!result.isHasMore()) {
							SharedPreferences.Editor editor = share.edit();
							editor.putString(C_sShare_Version, result.getVersion());
							editor.commit();
							insertOthers(currentOffEntity.getAccountID(), currentOffEntity.getVersion());
						} else {
							// Requests the next page for the same account and version, from this
							// background thread.
							insertUser(true);
						}

						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						if(matchInfo != null && !"".equals(matchInfo.trim())){
							Toast.makeText(OffContactService.this, matchInfo, Toast.LENGTH_SHORT).show();
						}
					}
				};

				// From API 11, the task runs on a new cached thread pool instead of the default
				// serial executor. The SDK field is a string and is parsed here.
				if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 11) {
					task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
				} else {
					task.execute();
				}

			}

			@Override
			public void error(M1Exception e) {
				super.error(e);
				LogM.i("contact","false3");
				// Clearing the flag lets the next start command begin again from insertNeedAccout,
				// which clears the stack.
				isUpdateing = false;
			}
		});
	}

	/**
	 * 获取其它组织架构数据
	 * 
	 * @param accountID 单位ID
	 * @param version 版本号
	 */
	private void insertOthers(long accountID, final String version) {

		// Stores the account's organization entities, then calls insertUser(false). This call is
		// what advances the loop to the next stacked account.
		LogM.i("contact", "离线通讯录——开始获取组织架构数据 公司ID" + accountID);
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(OrganizationBiz.class, "getOfflineOrgEntitesList", null);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("accountID", accountID);
		map.put("orgEntityType", "organization");
		map.put("version", version);
		Object[] arguments = new Object[] { map, this };
		// A final copy so the anonymous listener can use the account ID.
		final long accountID1 = accountID;
		ExecuteAsy.execute_asy(methodInfo, arguments, new BizExecuteListener<MOfflineOrgList>(this) {

			@Override
			public void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			public void sucess(final MOfflineOrgList result) {
				AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						LogM.i("devuser", "更新关系====++++++++++++++++++++++++++++++++++");
						LogM.i("contact", "离线通讯录——获取组织架构完成" + result.getVersion());
						dao.insertOthers(accountID1, result);
						insertUser(false);
						return null;
					}
				};

				if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 11) {
					task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
				} else {
					task.execute();
				}
			}

			@Override
			public void error(M1Exception e) {
				// Unlike the member error path, this skips super.error and only clears the flag,
				// so leftover stack entries wait for the next run.
				isUpdateing = false;
			}
		});
	}

	/**
	 * 离线数据更新完成
	 */
	private synchronized void updateFinished() {
		// Re-reads the cached accounts to publish their versions into updateFinishMap.
		isUpdateing = false;
		LogM.i("contact", "离线通讯录——人员权限设置完成");
		List<MOfflineOrgUnit> oAccountList = dao.getOffLineAccount(true, member.getAccount().getOrgID());
		if(oAccountList != null){
			for (MOfflineOrgUnit org : oAccountList) {
				updateFinishMap.put(org.getAccountID() + "", org.getVersion());
			}
			// 重置currentAccountIDFrom的值
			SharedPreferences share = getSharedPreferences("OfflineOrgControl", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = share.edit();
			editor.putString("currentAccountIDFrom", "-1");
			editor.commit();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogM.i("contact", "close offService");
		// Clearing the map on destroy means no finished versions remain published after the
		// service stops.
		updateFinishMap.clear();
		
	}

	/**
	 * 查看通讯录可见范围单位信息
	 */
	private void updateVisibleAndAmout() {
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(OrganizationBiz.class, "getAddressBookSetting", null);
		boolean hasLoginAccount = false;
		Object[] arguments = new Object[2];
		List<String> list = new ArrayList<String>();
		List<MOfflineOrgUnit> maccoutList = dao.getOffLineAccount(true, member.getAccount().getOrgID());
		// Builds the list of account IDs to query. For cache {100}, login org 200 and
		// firstAccountID 300, the list is ["100","300","200"]. When the login org is cached, the
		// list is just the cached IDs.
		if (maccoutList == null || maccoutList.size() == 0) {
			list.add(member.getAccount().getOrgID() + "");
		} else {
			for (MOfflineOrgUnit o : maccoutList) {
				list.add(o.getAccountID() + "");
				if(o.getAccountID() == member.getAccount().getOrgID()) 
					hasLoginAccount = true;
			}
			if(!hasLoginAccount)
				list.add(firstAccountID + "");
			if(!hasLoginAccount)
				list.add(member.getAccount().getOrgID() + "");
		}
		arguments[0] = list;
		arguments[1] = this;
		ExecuteAsy.execute_asy(methodInfo, arguments, new BizExecuteListener<MList<MAddressBookSetting>>(this) {

			@Override
			public void sucess(MList<MAddressBookSetting> result) {

				// Settings are saved before updateFinished clears the flag and publishes versions.
				saveAddressBookSetting(result);

				updateFinished();
			}

			@Override
			public void error(M1Exception e) {
				super.error(e);
				// On failure updateFinished is not reached, so updateFinishMap stays unfilled for
				// this run.
				isUpdateing = false;
			}

		});
	}
	
	/**
	 * Written by the member task's background step and read in its onPostExecute to decide whether
	 * to show the toast.
	 */
	String matchInfo = null;

	/**
	 * 存储单位可见范围信息
	 * 
	 * @param result
	 */
	private Map<Long, MAddressBookSetting> saveAddressBookSetting(MList<MAddressBookSetting> result) {
		// Keyed by account ID. When IDs repeat, the last setting wins.
		Map<Long, MAddressBookSetting> map = new HashMap<Long, MAddressBookSetting>();
		for (MAddressBookSetting setting : result.getValue()) {
			map.put(setting.getAccountID(), setting);
		}

		// Writes to share, the per-server preferences file opened in onStartCommand.
		SharedPreferences.Editor editor = share.edit();
		try {
			editor.putString(C_sShare_AddressBookSetting, JSONUtil.writeEntityToJSONString(map));
			editor.commit();
		} catch (M1Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 获取单位可见范围信息
	 * 
	 * @param con
	 * @return
	 */
	public static Map<Long, MAddressBookSetting> getAddressBookSetting(Context con) {
		// Reads the preferences file named by the current static version name. An M1Exception
		// during parsing is swallowed and null is returned.
		SharedPreferences shareSet = con.getSharedPreferences(C_sOffContact_Share_Version, Context.MODE_PRIVATE);
		String text = shareSet.getString(C_sShare_AddressBookSetting, "");
		Map<Long, MAddressBookSetting> map = null;
		try {
			map = JSONUtil.parseJSONString(text, new TypeReference<Map<Long, MAddressBookSetting>>() {
			});
		} catch (M1Exception e1) {

		}
		return map;
	}

	/**
	 * Type of the callback field in AsyncTask4DBUser, taking the insert's boolean result.
	 */
	interface AsyncResultCallback {
		void onResult(boolean result);
	}

}
