/*
 * Works out which offline address-book members the logged-in user may see in a given unit and
 * writes the result through OffContactManager. The constructor copies the user's unit, department,
 * level, post and own ids into an MOfflineOrgMember held in user, and most branches read from that
 * copy. checkeOfflineOrgScope is the entry point. It reruns the rules only when the pair of unit
 * id and address-book type differs from the pair stored in SharedPreferences. Type 100 reads the
 * unit's MAddressBookSetting and applies its view-scope and hidden-info lists. Other types go
 * through checkOrgLevelScope, which branches on cross-unit type, changed unit or unchanged unit,
 * and internal or external member. The public and private helpers at the end only pass their
 * arguments to the dao.
 */
package com.rentedex.saas.android.model.common.selector.offline.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.rentedex.apps.m1.organization.vo.MAddressBookSetting;
import com.rentedex.apps.m1.organization.vo.MOfflineMemberRelationship;
import com.rentedex.apps.m1.organization.vo.MOfflineOrgMember;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.saas.android.model.common.selector.offline.service.OffContactService;
import com.rentedex.saas.android.model.common.utils.LogM;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 设置各个单位通讯录权限
 */
public class OfflineOrgControl {
	/**
	 * Used to open the SharedPreferences store and to load the address-book settings through
	 * OffContactService.
	 */
	private Context context;

	/**
	 * Every visibility read and write in this class goes through this manager, which is built from
	 * the same context.
	 */
	private OffContactManager dao;

	/**
	 * A snapshot of the logged-in member taken at construction time; later changes to the source
	 * MOrgMember are not seen here.
	 */
	MOfflineOrgMember user;

	/**
	 * Each of getAccount, getDepartment, getLevel and getPost must return an object, otherwise
	 * reading its org id throws NullPointerException.
	 */
	public OfflineOrgControl(Context context, MOrgMember user) {
		this.context = context;
		dao = new OffContactManager(context);
		this.user = new MOfflineOrgMember();
		this.user.setAccountID(user.getAccount().getOrgID());
		this.user.setDepartID(user.getDepartment().getOrgID());
		this.user.setInsternal(user.isInternal());
		this.user.setLevelID(user.getLevel().getOrgID());
		this.user.setName(user.getOrgName());
		this.user.setOrgID(user.getOrgID());
		this.user.setPostID(user.getPost().getOrgID());
	}

	/**
	 * 检查登陆人信息是否改变
	 * 
	 * @param accountID
	 * @param from "通讯录类型 0：本单位、100：全部、103:跨单位"
	 */
	public void checkeOfflineOrgScope(long accountID, int from) {
		// 检查登陆人的权限是否有变化
		SharedPreferences share = context.getSharedPreferences(
				"OfflineOrgControl", Context.MODE_PRIVATE);// 存储上次更新的通讯录权限
		String currentAccountIDFrom = share.getString("currentAccountIDFrom",
				"");
		// The key joins the unit id and the type with an underscore, so unit 12345 with type 100
		// gives "12345_100"; changing either value forces a full recompute.
		if ((accountID + "_" + from).equals(currentAccountIDFrom)) {
			LogM.i("ff", "不用——更新各单位人员权限完成" + accountID);
		} else {//登陆人信息或其他更改
			//更新各单位人员权限
			chackeAddressBookScopeM(accountID, from);
			//检查本单位权限混乱的问题
			dao.checkAccountAccessable(accountID,from);
			// Reached only after both the scope rebuild and the dao's access check have returned.
			LogM.i("ff", "开始更新各单位人员权限完成" + accountID);
			// The key is stored only after the work succeeds, so an exception above leaves the old
			// key and the next call tries again; commit writes synchronously.
			SharedPreferences.Editor editor = share.edit();
			editor.putString("currentAccountIDFrom", accountID + "_" + from);
			editor.commit();
		}
	}


	/**
	 * Rebuilds visibility for one unit: it resets all members first, then applies the level rules
	 * or, for type 100, the unit's view-scope setting, and finally hidden-info rules.
	 */
	private void chackeAddressBookScopeM(long accountID, int from) {
		//获取所有的通讯录权限设置
		Map<Long, MAddressBookSetting> map = OffContactService
				.getAddressBookSetting(context);// 本地存放登陆人通讯录权限
		//重置人员的可见状态
		dao.resetMemberVisible(from, -1L);
		// The reset above has already run, so a unit without a setting ends with visibility only
		// reset and no rule applied.
		if (map == null || map.get(accountID) == null) {
			return;
		}

		// Types other than 100 ignore the view-scope lists and use the level-based rules.
		if (from != 100) {
			checkOrgLevelScope(accountID, from);

		} else {

			MAddressBookSetting set = map.get(accountID);
			// 用户各种权限的id
			MOfflineOrgMember user = this.user;
			// Five buckets filled from "Type|id" strings; LinkedList allows duplicates, which the
			// later contains checks tolerate.
			List<Long> memberList = new LinkedList<Long>();
			List<Long> departList = new LinkedList<Long>();
			List<Long> levelList = new LinkedList<Long>();
			List<Long> accountList = new LinkedList<Long>();
			List<Long> postList = new LinkedList<Long>();
			LogM.i("tag", "开始更新各单位人员权限" + accountID);
			if (set != null) {
				List<String> viewScope = set.getViewScopeList();

				// 完成权限id分类(可见范围)
				checkStringToList(viewScope, departList, memberList, levelList,
						postList, accountList);
				// 根据各种权限的id分别获取(部门下所有可见人员)
				if (!departList.isEmpty()) {
					// Replaces the selected departments with the departments plus their child
					// departments, so later matching also covers sub-departments.
					departList = getAllChildDepartByDepartList(departList,
							accountID, false);
					// 获取所有的部门的在编人员
					List<Long> concurrentL = getAllConcurrentByDepartList(departList);
					// Members are taken from the expanded department list, so people in child
					// departments are included too.
					memberList.addAll(concurrentL);
				}

				// The post list is queried twice, with type 1 and then type 2, and both results
				// are appended to the member list.
				if (!postList.isEmpty()) {
					// 获取所有岗位的人员id
					List<Long> collect = getRelationMemberByPostList(postList,
							1);
					memberList.addAll(collect);
					collect = getRelationMemberByPostList(postList, 2);
					memberList.addAll(collect);
				}

				// 判断自动组织是手动编辑还是按选择的页面范围设置
				int viewScopeSet = set.getViewSetType();

				// A value of 2 marks a manually edited scope. The user matches if any one of the
				// six checks hits. For example, a user whose department is a child of a selected
				// department matches, because departList was expanded above.
				if (viewScopeSet == 2) {// 手动编辑
					// 检查手动编辑选择的范围内是否有登陆人的权限
					if (memberList.contains(user.getOrgID())
							|| accountList.contains(user.getAccountID())
							|| accountList.contains(-1730833917365171641l)// 集团默认的id
							|| departList.contains(user.getDepartID())
							|| postList.contains(user.getPostID())
							|| levelList.contains(user.getLevelID())) {

						// 当前单位设置为可见
						visiableInAccount(accountID, true, "true", 100);

						// 勾选可见范围id设置为可见
						visiableScopeByMemberID(memberList, from);

						// hideMemberInfo runs here and the method returns, so it is not applied a
						// second time at the end of the method.
						hideMemberInfo(set, accountID);
						return;

					} else {// 如果没有权限

						// The user is outside the manual scope. Their own unit and any other unit
						// get different fallbacks.
						if (accountID == user.getAccountID()) {// 查看本单位通讯录，已排除上面情况，没有通讯录权限
							checkeAddressBookSetByCourrentAccount(accountID);

						} else {// 查看其他单位
							checkeAddressBookSetByOntherAccount(accountID,
									from);
						}

					}
				} else {// 选择了可见范围的其中一项

					// For non-manual settings the choice depends on whether units were selected
					// and whether the user is internal.
					checkArressSetByOrgScope(accountList, departList,
							memberList, levelList, postList, accountID, from);
				}
			}
			// Reached after the non-manual path or after a manual scope that did not include the
			// user.
			hideMemberInfo(set, accountID);

		}

	}

	/**
	 * 通过手动设置了可见范围
	 */
	private void checkArressSetByOrgScope(List<Long> accountList,
			List<Long> departList, List<Long> memberList, List<Long> levelList,
			List<Long> postList, long accountID, int from) {
		// Internal members are resolved from the selected lists; external members fall back to
		// their own work scope.
		if (user.isInsternal()) {// 单位内部人员
			// With no unit selected, level rules run first with type 100, then the selected
			// departments, members, levels and posts are applied with "false".
			if (accountList.isEmpty()) {// 没有选择单位,设置单位通讯录(查看本单位人员)
				checkOrgLevelScope(accountID, 100);
				checkContactScope(departList, memberList, levelList, postList,
						"false", accountID, user.getOrgID());
			} else {
				// 选择了单位，则显示本单位所有人员
				visiableInAccount(user.getAccountID(), true, "false", 100);

				// Only when the viewed unit is the user's own are second-post departments plus the
				// first department passed on for outer-member handling.
				if (accountID == user.getAccountID()) {
					// 获取兼职单位的所有第2岗ID和该单位ID
					// 会同时跨单位,和从属部门
					List<Long> postAndDepartID = getSecondPostByMemberID(user
							.getOrgID());

					postAndDepartID.add(user.getDepartID());
					visiableOuterMemberScopeByInsternal(accountID,
							postAndDepartID, user.getOrgID(), 100,
							user.getDepartID());
				}
			}

		} else {// 单位外部人员

			visibleOutterWorkScope(accountID, from);
		}
	}

	/**
	 * 设置了跨单位，且需要看其它单位通讯录权限且其它单位兼职四个的条件
	 * @param accountID
	 * @param from
	 */
	private void checkeAddressBookSetByOntherAccount(long accountID,
			int from) {
		// External members get no extra visibility from this method.
		if (user.isInsternal()) {
			// 获取兼职单位
			List<MOfflineMemberRelationship> shipList = getConcurentList(
					user.getOrgID(), accountID);
			// Without a part-time relationship in the viewed unit there is nothing to open, so the
			// reset visibility stays.
			if (shipList == null || shipList.size() == 0) {
				return;
			}
			List<Long> departList = new LinkedList<Long>();
			List<Long> levelList = new LinkedList<Long>();

			// Each relationship adds its department to departList and its level to levelList.
			for (MOfflineMemberRelationship ship : shipList) {
				departList.add(ship.getDepartID());
				levelList.add(ship.getLevelID());
			}

			// 获取部门所有的子部门
			departList = getAllChildDepartByDepartList(departList, accountID,
					false);
			// 把这些部门勾选为可见
			visibleScopeByDepartList(departList, from);
		} 

	}

	/**
	 * Fallback for a user viewing their own unit without manual-scope access: their
	 * first-department subtree and second-post departments become visible.
	 */
	private void checkeAddressBookSetByCourrentAccount(long accountID) {
		if (user.isInsternal()) {

			// 获取部门下的所有部门（第一部门）
			List<Long> scopeDepart = getAllChildenDepartByPath(
					user.getDepartID(), true, false);

			// 获取兼职单位的第2岗ID和该单位ID
			List<Long> userSecondDepartList = getSecondPostByMemberID(user
					.getOrgID());
			// The second-post list now also holds the first-department subtree, and members are
			// collected from this combined list.
			userSecondDepartList.addAll(scopeDepart);
			// 本单位所有兼职(所有从属部门以及登陆人的第2部门)
			List<Long> scopeMember = getAllConcurrentByDepartList(userSecondDepartList);

			// 获取人员的完整信息
			checkContactScope(userSecondDepartList, scopeMember, null, null,
					"true", accountID, user.getOrgID());

			// 会同时跨单位,和从属部门
			List<Long> postAndDepartID = getSecondPostByMemberID(user
					.getOrgID());
			// The second-post lookup is made again instead of reusing the list above, which by now
			// also holds the subtree; only second-post ids plus the first department are passed
			// here.
			postAndDepartID.add(user.getDepartID());

			visiableOuterMemberScopeByInsternal(accountID, postAndDepartID,
					user.getOrgID(), 100, user.getDepartID());

		} else {
			// External members use their work scope with type 100, whatever type the caller had.
			visibleOutterWorkScope(accountID, 100);
		}
	}

	/**
	 * Applies the setting's key-info rules to hide member details. set must not be null; the path
	 * that reaches the end of the scope method passed the null check on the setting first.
	 */
	private void hideMemberInfo(MAddressBookSetting set, long accountID) {
		List<Long> memberList;
		List<Long> departList;
		List<Long> levelList;
		List<Long> accountList;
		List<Long> postList;
		memberList = new LinkedList<Long>();
		departList = new LinkedList<Long>();
		levelList = new LinkedList<Long>();
		accountList = new LinkedList<Long>();
		postList = new LinkedList<Long>();

		// Key-info entries use the same "Type|id" format as the view scope and go through the same
		// parser.
		List<String> keyInfoList = set.getKeyInfoList();

		// 完成权限id分类(隐藏信息)
		checkStringToList(keyInfoList, departList, memberList, levelList,
				postList, accountList);

		// The key-info type and key-info set values are passed on to the dao without being
		// interpreted here.
		int hideInfo = set.getKeyInfoType();
		int hideType = set.getKeyInfoSet();

		// 根据各种权限的id分别获取(部门下所有可见人员)
		// 获取所有的部门的在编人员
		memberList.addAll(getAllConcurrentByDepartList(departList));

		// Members were taken from the selected departments before this expansion, so only the hide
		// rule, not the member list, covers child departments.
		departList = getAllChildDepartByDepartList(departList, accountID, false);
		// 为隐藏信息设置权限
		checkHideInfoByEntityList(accountID, hideType, hideInfo, departList,
				levelList, memberList, postList, accountList,user);

		// 无论哪种情况，用户的完整信息都是可见的
		visiableCurrentMember(user.getOrgID());
	}

	/**
	 * 下载各单位，各个部门，各个岗位人员 "跨单位"四个选中项依次设置(或者是登陆人本单位通讯录不全)
	 * 指本单位权限范围，指<选择本单位> 或 <选择其它单位
	 * 
	 * @param accountID
	 * @param from
	 *            "通讯录类型 0：本单位、100：全部、103:跨单位"
	 */
	public void checkOrgLevelScope(long accountID, int from) {

		// Type 103 uses its own cross-unit rules and skips the changed-unit check.
		if (from == 103) {
			visiableScopeInForm(accountID);
			return;
		}
		// 获取登陆人所在的单位
		long userAccountID = getAccountIDByUserID(user.getOrgID());
		// For example, if the dao returns 5 while the snapshot holds 7, the user counts as moved
		// and the changed-unit rules apply.
		if (userAccountID != 0 && userAccountID != user.getAccountID()) {
			visibleScopeAfterChangedUnit(accountID, from, userAccountID);
		} else {
			visibleScopeNotChangedUnit(accountID, from);
		}

	}

	/**
	 * 跨单位选择的范围
	 */
	private void visiableScopeInForm(long accountID) {
		// Always uses type 103, whatever type the caller had.
		int from = 103;
		if (user.isInsternal()) {// 单位内部人员
			// 当前单位设置为可见
			visiableInAccount(accountID, true, "true", from);

			// 获取兼职单位
			List<Long> memberList = getConcurentListByAccountID(accountID);

			// 会同时跨单位,和从属部门
			List<Long> departIDList = getSecondPostByMemberID(user.getOrgID());
			departIDList.add(user.getDepartID());

			visiableOuterMemberScopeByInsternal(accountID, departIDList,
					user.getOrgID(), from, user.getDepartID());

			// 已经访问过的单位的兼职下载
			visiableScopeByMemberID(memberList, from);
		} else {
			visibleOutterWorkScope(accountID, from);
		}
	}

	/**
	 * Opens a unit where the user holds part-time posts: the posted departments and the members in
	 * them, then everyone within the allowed level distance.
	 */
	private void partTimeVisableScopInConcurentUnit(
			List<MOfflineMemberRelationship> shipList, long accountID,
			int from, int accountLevelScope, boolean isUserDepart) {
		List<Long> departList = new ArrayList<Long>();
		List<Long> levelList = new ArrayList<Long>();
		// The level filter below is anchored at the user's first department, not at the part-time
		// departments.
		long departID = user.getDepartID();
		// 保存当前单位的第二部门和级别ID
		for (MOfflineMemberRelationship ship : shipList) {
			// shipList must not be null; each relationship adds its department and level.
			departList.add(ship.getDepartID());
			levelList.add(ship.getLevelID());
		}

		// 获取兼职部门的所有本单位从属部门，并把从属部门是本单位的成员勾选为可见
		List<Long> memberIDList = getALikeSecondDepartList(departList,
				accountID, true);
		// 兼职部门下所有的从属成员
		visiableScopeByMemberID(memberIDList, from);
		// 把兼职部门的所有子部门都勾选为可见
		visibleScopeByDepartList(departList, from);
		// 在兼职单位的最高级别
		int levelNum = checkMaximumLevel(levelList);
		// 可见级别为兼职单位的级别减去当前单位的级别
		int visibleLevelNum = levelNum - accountLevelScope;
		// 可见级别为比登陆人级别低的所有从属部门
		visiableScopeByLevelNum(visibleLevelNum, accountID, departID,
				from, isUserDepart);
		// 把比登陆人级别低的人员设置为可见
		visiableConrruentMebmerByLevelNum(from, visibleLevelNum, accountID);

		// 在兼职单位的在编人员
		List<Long> concurrentMemberList = getAllConcurrentByDepartList(departList);
		// 把第2部门下面的所有人员添加到上面在岗人员id中
		memberIDList.addAll(concurrentMemberList);
		// 把在岗人员id设置可见
		visiableScopeByMemberID(memberIDList, from);
	}

	/**
	 * 设置更换了单位的人员通讯录权限
	 * 
	 * @param accountID
	 * @param from
	 * @param userAccountID
	 */
	private void visibleScopeAfterChangedUnit(long accountID, int from,
			long userAccountID) {
		// 获取该单位级别范围数
		int accountLevelScope = getLevelScopeByAccountID(accountID);
		// 获取用户第一部门ID
		long departID = user.getDepartID();
		// 当前拥有权限单位
		long userChangedAccountID = user.getAccountID();

		// A negative level scope for the unit means the whole unit becomes visible.
		if (accountLevelScope >= 0) {

			// The snapshot unit is the user's current unit, so viewing it counts as the new unit.
			if (userChangedAccountID == accountID) {// 新单位（选择本单位，本单位有兼职单位）

				// 兼职单位列表
				List<MOfflineMemberRelationship> shipList = getConcurentList(
						user.getOrgID(), accountID);
				partTimeVisableScopInConcurentUnit(shipList,
						userChangedAccountID, from, accountLevelScope, true);

			} else {// 旧单位 or 其他兼职单位

				// The unit the dao still records for the user is treated as the old unit.
				if (userAccountID == accountID) {
					// 旧单位查看，从属部门+兼职部门
					long levelID = getlevelIDByUserID(user.getOrgID());
					visiableInCurrentUnit(levelID, accountLevelScope,
							accountID, from);
				} else {// 其他兼职单位

					// 查看时用户的级别
					List<MOfflineMemberRelationship> shipList = getConcurentList(
							user.getOrgID(), accountID);
					// 查看单位时不是现任单位，但是会查看其兼职单位
					if (shipList != null && !shipList.isEmpty()) {
						// Part-time relationships take priority here; the return skips the plain
						// level rule.
						partTimeVisableScopInConcurentUnit(shipList,
								accountID, from, accountLevelScope,
								false);
						return;
					}
					// Without part-time posts, the user's level in this unit sets the range. For
					// example, level number 4 with a unit scope of 1 gives 3.
					int userLevelScoptInOtherAccount = getLevelNumInOtherByLevelID(
							user.getLevelID(), accountID);
					int visibleLevelNum = userLevelScoptInOtherAccount
							- accountLevelScope;

					visiableScopeByLevelNum(visibleLevelNum, accountID,
							departID, from, userAccountID == accountID);
					// 把本单位第级别数内的成员添加到竖直权限中
					visiableConrruentMebmerByLevelNum(from, visibleLevelNum,
							accountID);
				}

			}

		} else {
			// 级别范围小于0时整个单位可见
			visiableInAccount(accountID, true, "true", from);
		}

	}

	/**
	 * @param levelID
	 * @param accountLevelScope
	 * @param accountID
	 * @param from
	 */
	private void visiableInCurrentUnit(long levelID, int accountLevelScope,
			long accountID, int from) {
		// Range of visible levels: the user's level number minus the unit's scope. For example, 5
		// minus 2 lets 3 pass to the level-based calls.
		int userLevelScope = getLevelNumByLevelID(levelID);
		int visibleLevelNum = userLevelScope - accountLevelScope;

		// 获取用户第一部门id
		long departID = user.getDepartID();

		// 查看本单位时兼职的部门
		List<Long> concurrentMemberIDList = getConcurentListByAccountID(accountID);

		// 筛选只要兼职到从属部门是本单位的人，放到派出人员中
		if (!concurrentMemberIDList.isEmpty()) {
			// Part-time members are narrowed by the same level range, and only when there are any.
			concurrentMemberIDList = getConcurrentMemberListByLevelNum(
					concurrentMemberIDList, visibleLevelNum, accountID);
		}

		// 获取用户第2部门（第二职务）
		List<Long> departList = getSecondPostByMemberID(user.getOrgID());
		// Second-post departments plus the first department form the departments whose current
		// members become visible.
		departList.add(user.getDepartID());

		// 在编在岗部门
		List<Long> secondDepartAlikeList = getAllConcurrentByDepartList(departList);

		// 层次范围内的所有同部门人员（从属部门是本单位的人员）
		visiableScopeByLevelNum(visibleLevelNum, accountID, departID, from,
				true);

		// 兼职部门人员放到竖线从属部门关系里
		concurrentMemberIDList.addAll(secondDepartAlikeList);

		// 兼职部门在编在岗人员设置为可见
		visiableScopeByMemberID(concurrentMemberIDList, from);

		// 兼职部门设置可见
		visibleScopeByDepartList(departList, from);
		// 获取兼职单位的第2岗，和用户第一部门ID
		List<Long> departIDList = getSecondPostByMemberID(user.getOrgID());
		// A fresh second-post list is fetched because departList was already extended and passed
		// on above.
		departIDList.add(departID);

		visiableOuterMemberScopeByInsternal(accountID, departIDList,
				user.getOrgID(), from, user.getDepartID());
	}

	/**
	 * Same split as the changed-unit path, but the unit comparison uses only the snapshot.
	 */
	private void visibleScopeNotChangedUnit(long accountID, int from) {
		int accountLevelScope = getLevelScopeByAccountID(accountID);// 获取选择单位时所设置的级别之差
		long departID = user.getDepartID();// 用户第一部门ID
		long userAccountID = user.getAccountID();// 用户所在单位ID
		if (user.isInsternal()) {// 单位内部人员

			// A scope of 0 or more applies level rules; a negative scope opens the whole unit.
			if (accountLevelScope >= 0) {
				// 当前登陆人所在单位
				if (user.getAccountID() == accountID) {

					visiableInCurrentUnit(user.getLevelID(),
							accountLevelScope, accountID, from);

				} else { // 旧单位
					// 兼职单位列表
					List<MOfflineMemberRelationship> shipList = getConcurentList(
							user.getOrgID(), accountID);

					// Part-time relationships in the viewed unit take priority over the plain
					// level rule.
					if (shipList != null && shipList.size() != 0) {
						// 查看单位时不是现任单位，但是会查看其兼职单位
						partTimeVisableScopInConcurentUnit(shipList, accountID,
								from, accountLevelScope, false);
						return;
					}

					// 查看时用户的级别
					int userLevelScoptInOtherAccount = getLevelNumInOtherByLevelID(
							user.getLevelID(), accountID);

					// For example, a level number of 3 in this unit with a scope of 1 gives 2.
					int visibleLevelNum = userLevelScoptInOtherAccount
							- accountLevelScope;

					visiableScopeByLevelNum(visibleLevelNum, accountID,
							departID, from, userAccountID == accountID);
					// 把本单位第级别数内的成员添加到竖直权限中
					visiableConrruentMebmerByLevelNum(from, visibleLevelNum,
							accountID);
				}

			} else {
				// 选择单位时，设置成比登陆人所在单位高，查看单位，查看从属部门，或者第2部门
				visiableInAccount(accountID, true, "true", from);
				// 获取兼职单位的第2岗，和用户第一部门ID
				List<Long> departIDList = getSecondPostByMemberID(user
						.getOrgID());
				// The first department is appended to the second-post departments before the
				// outer-member call.
				departIDList.add(departID);

				// 得到该单位查看时的兼职单位
				List<Long> concurrentMemberIDList = getConcurentListByAccountID(accountID);
				// 可以看到非本单位的兼职单位人员资料
				visiableScopeByMemberID(concurrentMemberIDList, from);

				visiableOuterMemberScopeByInsternal(accountID, departIDList,
						user.getOrgID(), from, user.getDepartID());
			}
		} else {// 单位外部人员
			visibleOutterWorkScope(accountID, from);
		}

	}

	/**
	 * 处理单位外部人员的权限 主要根据用户的work_scope设置可见人员权限
	 * 
	 * @param accountID
	 * @param from
	 *            "通讯录类型 0：本单位、100：全部、103:跨单位"
	 */
	private void visibleOutterWorkScope(long accountID, int from) {
		// 根据user_id获取该用的工作范围信息
		String workScope = getWorkScopeByMemberID(user.getOrgID());
		// 是否有整单位可见权限
		boolean isAccountScope = false;
		// 对部门单位和成员分类
		List<String> departList = new LinkedList<String>();// 部门
		// Member ids stay strings inside a List<Object>, as the dao's outer-member method takes
		// them.
		List<Object> memberList = new LinkedList<Object>();// 成员

		// 判断work_scope范围
		String[] workScopeArray = workScope.split(",");
		// workScope must not be null. Entries are separated by commas and each has the form
		// "Type|id".
		for (int x = 0; x < workScopeArray.length; x++) {
			String[] tempArray = workScopeArray[x].split("\\|");
			// Entries without a "|" are skipped.
			if (tempArray.length >= 2) {
				// 是否包含本单位
				if ("Account".equals(tempArray[0])) {
					// The loop stops at the first Account entry. For
					// "Department|12,Account|3,Member|9" the department list gets 12, no member is
					// added, and the flag is true.
					isAccountScope = true;
					break;
				} else if ("Department".equals(tempArray[0])) {
					departList.add(tempArray[1]);

				} else if ("Member".equals(tempArray[0])) {
					memberList.add(tempArray[1]);
				}
			}
		}
		// 获取外部人员所在部门
		departList.add(user.getDepartID() + "");

		// 外部人员获取关联部门和备注
		visiableOuterMemberScopeByOutter(accountID, departList, memberList,
				from, isAccountScope, user.getDepartID());

	}

	/**
	 * 把"类型|id"形式的权限字符串按类型分类到对应的id列表
	 * 
	 * @param viewScope
	 */
	private void checkStringToList(List<String> viewScope,
			List<Long> departList, List<Long> memberList, List<Long> levelList,
			List<Long> postList, List<Long> accountList) {
		// A null list leaves the buckets unchanged.
		if (null == viewScope) {
			return;
		}

		for (String account : viewScope) {
			// Unknown types are ignored. A matching type with no "|" throws
			// ArrayIndexOutOfBoundsException, and an id that is not a number throws
			// NumberFormatException. For example, "Post|42" adds 42 to postList.
			String[] split = account.split("\\|");
			if ("Member".equals(split[0])) {
				memberList.add(Long.parseLong(split[1]));
			} else if ("Department".equals(split[0])) {
				departList.add(Long.parseLong(split[1]));
			} else if ("Level".equals(split[0])) {
				levelList.add(Long.parseLong(split[1]));
			} else if ("Post".equals(split[0])) {
				postList.add(Long.parseLong(split[1]));
			} else if ("Account".equals(split[0])) {
				accountList.add(Long.parseLong(split[1]));
			}
		}


	}

	/**
	 * The dao decides how the highest level is picked from the relationship levels.
	 */
	private int checkMaximumLevel(List<Long> levelList) {
		return dao.checkMaximumLevel(levelList);
	}

	private List<Long> getALikeSecondDepartList(List<Long> departList,
			long accountID, boolean checkPartTime) {
		return dao.getALikeSecondDepartList(departList, accountID, checkPartTime);
	}

	/**
	 * Marks the given member ids visible for the type; used both for explicit scopes and for
	 * part-time members.
	 */
	public void visiableScopeByMemberID(List<Long> memberIDList, int from) {
		dao.visiableScopeByMemberID(memberIDList, from);

	}

	public List<Long> getConcurentListByAccountID(long accountID) {
		return dao.getConcurentListByAccountID(accountID);
	}

	public int getLevelNumInOtherByLevelID(long levelID, long accountID) {
		return dao.getLevelNumInOtherByLevelID(levelID, accountID);
	}

	public void checkContactScope(List<Long> departList, List<Long> memberList,
			List<Long> levelList, List<Long> postList, String accessable,
			long accountID, long currentMemberID) {
		dao.checkContactScope(departList, memberList, levelList, postList, accessable,
				accountID, currentMemberID);
	}

	public List<Long> getRelationMemberByPostList(List<Long> postList, int type) {
		return dao.getRelationMemberByPostList(postList, type);
	}

	/**
	 * Passes the unit id and the second-post departments to the dao unchanged.
	 */
	public List<Long> getAllPostDepart(long accountID,
			List<Long> userSecondDepartList) {
		return dao.getAllPostDepart(accountID, userSecondDepartList);
	}

	public List<Long> getAllConcurrentByDepartList(List<Long> departList) {
		return dao.getAllConcurrentByDepartList(departList);
	}

	public List<Long> getAllChildenDepart(long department) {
		return dao.getAllChildenDepart(department);
	}

	public List<Long> getAllChildenDepartByPath(long departmentID,
			boolean checkOutterDepart, boolean checkFirstDepart) {
		return dao.getAllChildenDepartByPath(departmentID, checkOutterDepart,
				checkFirstDepart);
	}

	/**
	 * Returns the dao's level scope for the unit.
	 */
	public int getAccountLevelScop(long accountID) {
		return dao.getAccountLevelScop(accountID);
	}

	public List<Long> getsecondPost(long userDepartID, long userAccountID) {
		return dao.getsecondPost(userDepartID, userAccountID);
	}

	public String getWorkScopeByMemberID(long memberID) {
		return dao.getWorkScopeBymemberID(memberID);
	}

	public void visiableInAccount(long accountID, boolean checkOutter,
			String accessable, int from) {
		dao.visiableInAccount(accountID, checkOutter, accessable, from);
	}

	private void visiableConrruentMebmerByLevelNum(int from, int levelNum,
			long accountID) {
		dao.visiableConrruentMebmerByLevelNum(from, levelNum, accountID);
	}

	public void visiableOuterMemberScopeByOutter(long accountID,
			List<String> departmentIDList, List<Object> memberIDList, int from,
			boolean isAccountScope, long currentDepartID) {
		// The dao takes isAccountScope before from, which is the reverse of this method's
		// parameter order.
		dao.visiableOuterMemberScopeByOutter(accountID, departmentIDList,
				memberIDList, isAccountScope, from, currentDepartID);
	}

	private void visiableOuterMemberScopeByInsternal(long accountID,
			List<Long> departmentID, long memberID, int from,
			long userDepartmentID) {
		dao.visiableOuterMemberScopeByInsternal(accountID, departmentID,
				memberID, from, userDepartmentID);
	}

	public List<Long> getSecondPostByMemberID(long memberID) {
		return dao.getSecondPostByMemberID(memberID);
	}

	public int getLevelScopeByAccountID(long accountID) {
		return dao.getLevelScopeByAccountID(accountID);
	}

	public int getLevelNumByLevelID(long levelID) {
		return dao.getLevelNumByLevelID(levelID);
	}

	public void visibleScopeByDepartList(List<Long> departList, int from) {
		dao.visibleScopeByDepartList(departList, from);

	}

	public void visiableScopeByLevelNum(int visiablelevelNum, long accountID,
			long userDepartID, int from, boolean isUserDepart) {

		// The dao takes isUserDepart before from, which is the reverse of this method's parameter
		// order.
		dao.visiableScopeByLevelNum(visiablelevelNum, accountID, userDepartID,
				 isUserDepart,from);
	}

	public void checkHideInfoByEntityList(long accountID, int hideType,
			int hideInfo, List<Long> departList, List<Long> levelList,
			List<Long> memberList, List<Long> postList, List<Long> accountList, MOfflineOrgMember user) {
		// The user snapshot is passed along with the lists.
		dao.checkHideInfoByEntityList(accountID, hideType, hideInfo, departList, levelList, memberList, postList, accountList, user);
	}

	public List<MOfflineMemberRelationship> getConcurentList(long memberID,
			long accountID) {
		// Returns the part-time relationships the dao holds for this member in this unit; callers
		// check it for null or empty before use.
		return dao.getConcurentList(memberID, accountID);
	}

	public List<Long> getAllChildDepartByDepartList(List<Long> departList,
			long accountID, boolean checkFirstDepart) {
		// The flag is passed as the dao's checkFirstDepart argument; every call in this class
		// passes false.
		return dao.getAllChildDepartByDepartList(departList, accountID,
				checkFirstDepart);
	}

	public void visiableCurrentMember(long memberID) {
		dao.visiableCurrentMember(memberID);
	}

	public List<Long> getConcurrentMemberListByLevelNum(List<Long> memberList,
			int levelNum, long accountID) {
		return dao.getConcurrentMemberListByLevelNum(memberList, levelNum, accountID);
	}

	/**
	 * A result of 0 is treated by checkOrgLevelScope as no recorded unit.
	 */
	public long getAccountIDByUserID(long userId) {
		return dao.getAccountIDByUserID(userId);
	}

	public long getlevelIDByUserID(long userId) {
		return dao.getlevelIDByUserID(userId);
	}

	/**
	 * Returns the dao's level id for the member's part-time post in the unit.
	 */
	public long getConcurrentLevelID(long memberID, long accountID) {
		return dao.getConcurrentLevelID(memberID, accountID);
	}

}
