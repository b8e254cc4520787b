/*
 * Keeps an offline copy of an organization directory in SQLite and answers directory, picker and
 * visibility queries from it. The tables are offmember, offpost, offlevel, offunit and
 * offrelationship. Sync batches arrive as MOfflineOrgList items whose handle type 0, 1 or 2
 * becomes a "replace into" row and 3 a delete by _id, each table batch in its own transaction.
 * Readers either use the caller's SQLiteDatabase and return an open Cursor, or open and close a
 * handle through DatabaseManager and return lists or numbers. Visibility is 'true'/'false' text in
 * one of three member columns picked by a from code.
 */
package com.rentedex.saas.android.model.common.selector.offline.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.rentedex.apps.m1.organization.vo.MOfflineMemberRelationship;
import com.rentedex.apps.m1.organization.vo.MOfflineOrgLevel;
import com.rentedex.apps.m1.organization.vo.MOfflineOrgList;
import com.rentedex.apps.m1.organization.vo.MOfflineOrgMember;
import com.rentedex.apps.m1.organization.vo.MOfflineOrgPost;
import com.rentedex.apps.m1.organization.vo.MOfflineOrgUnit;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.model.common.selector.offline.db.DatabaseManager;
import com.rentedex.saas.android.model.common.selector.offline.view.ngohung.widget.PinYin;
import com.rentedex.saas.android.model.common.utils.LogM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds only a Context and two static values. Methods that open a handle through DatabaseManager
 * close it again before returning on their normal path. Cursor-returning methods work on the
 * database the caller passes in and leave the Cursor for the caller to close.
 */
public class OffContactDaoImp {
	/**
	 * Read only by selectAllUserByAccountID, which casts it to M1ApplicationContext.
	 */
	private Context mContext = null;
	/**
	 * Written by checkAccountAccessable; true means no counted member of the checked account has
	 * the chosen visibility column set to 'false'. It is static, so the last check from any
	 * instance wins.
	 */
	public static boolean OffAccountAcsseable = true;
	public static int OffAcountCount = 0;
	public static final String C_sOffNick_Post = "post";
	public static final String C_sOffNick_unit = "unit";
	public static final String C_sOffNick_Member = "member";
	public static final String C_sOffNick_Level = "level";

	/**
	 * Every other method reaches SQLite through DatabaseManager.getInstance(), which is
	 * initialized here with the given context. selectAllUserByAccountID casts this same context to
	 * M1ApplicationContext, so pass that application object when that method is used.
	 */
	public OffContactDaoImp(Context context) {
		DatabaseManager.initializeInstance(context);
		mContext = context;
	}

	/**
	 * 添加删除修改离线人员
	 */
	public synchronized boolean insertUser(MOfflineOrgList entities) {
		// flag starts true and only an exception clears it, so a batch whose members all carry
		// handle types outside 0–3 still reports success. The whole batch shares one transaction:
		// a failing statement skips setTransactionSuccessful, and endTransaction in finally then
		// rolls back every row of this call. synchronized serializes calls on the same instance
		// only.
		boolean flag = true;
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("insertUser");
		try {
			db.beginTransaction();
			for (MOfflineOrgMember entity : entities.getMemberList()) {
				int updateState = entity.getHandleType();
				StringBuilder sql = new StringBuilder();
				switch (updateState) {
					case 0:
					case 1:
					case 2:
						// Handle types 0, 1 and 2 are written identically; "replace into" lets one
						// statement act as either insert or overwrite when the row conflicts on a
						// unique column. The 22 placeholders match the 22 listed columns in order,
						// so adding a column means editing the column list, the values(...) count
						// and bindArgs together.
						sql.append("replace into ").append("offmember").append("(")
							.append("_id").append(",").append("accountid")
							.append(",").append("departid").append(",").append("email")
							.append(",").append("insternal").append(",").append("isadmin")
							.append(",").append("levelid").append(",").append("mobilephone")
							.append(",").append("name").append(",").append("officephone")
							.append(",").append("secondpost").append(",").append("sortid")
							.append(",").append("shortname").append(",").append("workaddress")
							.append(",").append("iconpath").append(",").append("icontype")
							.append(",").append("icondate").append(",").append("iconsize")
							.append(",").append("postid").append(",").append("comparename")
							.append(",").append("parttimestring").append(",").append("workscope")
							.append(") ").append("values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");
						StringBuffer secB = new StringBuffer();

						// comparename is whatever PinYin.getPingYin returns for the name,
						// lower-cased when bound. It is the column that selectAllUser,
						// selectAllUserByAccountID and getUsersByString sort by.
						String comparename = PinYin.getPingYin(entity.getName());
						// 非字母开头的排序名统一替换为'`'
						if (comparename.length() > 0 && comparename.charAt(0) > 122) {
							// Only the first character's code is tested against 122, but
							// String.replace swaps every occurrence of that character. For
							// example, a value starting with code 233 that contains it twice gets
							// '`' (96) in both places. After lower-casing, 96 sorts just before
							// 'a' under plain code ordering.
							comparename = comparename.replace(comparename.charAt(0), (char) 96);
						}
						// Numbers and booleans are turned into text with + "", so booleans are
						// stored as "true"/"false", which is the form later queries compare
						// against (insternal='true'). getIcon() is dereferenced four times, so a
						// member without an icon object throws and rolls back the whole batch.
						String[] bindArgs = new String[]{entity.getOrgID() + "", entity.getAccountID() + "", entity.getDepartID() + "", entity.getEmail(), entity.isInsternal() + "", entity.isAdmin() + "", entity.getLevelID() + "", entity.getMobilePhone(), entity.getName(), entity.getOfficePhone(),
								secB.toString(), entity.getSort_ID() + "", entity.getShortNum(), entity.getWorkAddress(), entity.getIcon().getIconPath(), entity.getIcon().getIconType() + "", entity.getIcon().getLastModifyDate(), entity.getIcon().getSize() + "", entity.getPostID() + "",
								comparename.toLowerCase(), entity.getOuterPostAndLevel(), entity.getWorkScope()};
						db.execSQL(sql.toString(), bindArgs);
						break;
					// Handle type 3 removes only the offmember row; relationship rows for that
					// member are untouched here. Any handle type other than 0–3 matches no case
					// and is skipped without a log line.
					case 3:
						LogM.i("dao", "数据库——开始批量删除人员数据");
						sql.append("delete from ").append("offmember").append(" where ").append("_id").append("=?");
						bindArgs = new String[]{entity.getOrgID() + ""};
						db.execSQL(sql.toString(), bindArgs);
						break;
				}
			}
			db.setTransactionSuccessful();
			LogM.i("dao", "数据库——批量操作人员数据完成");
		} catch (Exception e) {
			flag = false;
			LogM.i("dao", "批量插入offmember失败=" + e);
		} finally {
			// endTransaction has to run even after an exception: without setTransactionSuccessful
			// it rolls back, with it it commits.
			db.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
		return flag;
	}

	/**
	 * 批量操作其他组织架构信息
	 */
	public boolean insertOthers(long accountID,MOfflineOrgList entities) {
		LogM.i("dao", "数据库——开始批量操作组织架构数据");
		// The version is stamped onto every offunit row of the account before any table is
		// written, and it stays even if a later writer fails. Each of the four writers opens its
		// own transaction, so one failure does not roll back the others. All four always run
		// because their results are held in separate variables rather than chained with &&.
		updateUniteOfflineVerson(accountID,entities.getVersion());
		boolean falg1 = insertPost(entities);
		boolean falg2 = insertLevel(entities);
		boolean falg3 = insertUnit(entities);
		boolean falg4 = insertRelationShip(entities);
		LogM.i("dao", falg1 + "," + falg2 + "," + falg3 + "," + falg4);
		// insertPost and insertLevel report false for a null or empty list, so a batch with no
		// posts or no levels makes this return false even when nothing threw. An empty relation
		// list, by contrast, counts as success.
		if (falg1 && falg2 && falg3 && falg4) {
			LogM.i("dao", "数据库——批量操作组织架构数据完成");
			return true;
		} else {
			LogM.i("dao", "数据库——批量操作组织架构数据失败");
			return false;
		}
	}

	/**
	 * 更新岗位
	 */
	private boolean insertPost(MOfflineOrgList entities) {
		// flag starts false, so null or empty input returns false before any database work.
		// insertLevel follows the same pattern.
		boolean flag = false;
		if (entities.getPostList() == null || entities.getPostList().size() == 0) {
			return flag;
		}
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("insertPost");
		try {
			db.beginTransaction();
			for (MOfflineOrgPost entity : entities.getPostList()) {
				LogM.i("dao", "数据库——开始批量更新岗位数据" + entity.getOrgID());
				int updateState = entity.getHandleType();
				StringBuilder sql = new StringBuilder();
				switch (updateState) {
					case 0:
					case 1:
					case 2:
						// Posts are keyed by orgID as _id. Types 0–2 overwrite through replace, 3
						// deletes by _id, and other values are ignored.
						sql.append("replace into ").append("offpost").append("(").append("_id").append(",").append("accountid").append(",").append("name").append(",").append("sortid").append(") ").append("values(?,?,?,?) ");
						String[] bindArgs = new String[]{entity.getOrgID() + "", entity.getAccountID() + "", entity.getName() + "", entity.getSort_ID() + ""};
						db.execSQL(sql.toString(), bindArgs);
						break;
					case 3:
						sql.append("delete from ").append("offpost").append(" where ").append("_id").append("=?");
						bindArgs = new String[]{entity.getOrgID() + ""};
						db.execSQL(sql.toString(), bindArgs);
						break;
				}
			}
			db.setTransactionSuccessful();
			// Set only after the loop ends without an exception, so true means the whole post
			// batch was committed.
			flag = true;
			LogM.i("dao", "批量插入offpost成功");
		} catch (Exception e) {
			flag = false;
			LogM.i("dao", "批量插入offpost失败=" + e);
		} finally {
			db.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
		return flag;
	}

	/**
	 * 更新职务级别
	 */
	private boolean insertLevel(MOfflineOrgList entities) {
		boolean flag = false;
		if (entities.getLevelList() == null || entities.getLevelList().size() == 0) {
			return flag;
		}
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("insertLevel");
		try {
			db.beginTransaction();
			for (MOfflineOrgLevel entity : entities.getLevelList()) {
				LogM.i("dao", "数据库——开始批量更新职务级别数据" + entity.getOrgID());
				int updateState = entity.getHandleType();
				StringBuilder sql = new StringBuilder();
				switch (updateState) {
					case 0:
					case 1:
					case 2:
						// grouplevelid and levelnum stored here are what
						// getLevelNumInOtherByLevelID uses to map a level to peer levels of
						// another account. The level-threshold visibility methods compare levelnum
						// against their cut-off.
						sql.append("replace into ").append("offlevel").append("(").append("_id")
								.append(",").append("accountid").append(",").append("name")
								.append(",").append("grouplevelid").append(",").append("levelnum")
								.append(",").append("sortid").append(") ").append("values(?,?,?,?,?,?) ");
						String[] bindArgs = new String[]{entity.getOrgID() + "", entity.getAccountID() + "", entity.getName() + "", entity.getGroupLevelID() + "", entity.getLevelNum() + "", entity.getSort_ID() + ""};
						db.execSQL(sql.toString(), bindArgs);
						break;
					case 3:
						sql.append("delete from ").append("offlevel").append(" where ").append("_id").append("=?");
						bindArgs = new String[]{entity.getOrgID() + ""};
						db.execSQL(sql.toString(), bindArgs);
						break;
				}
			}
			db.setTransactionSuccessful();
			flag = true;
			LogM.i("dao", "批量插入offlevel成功");
		} catch (Exception e) {
			flag = false;
			LogM.i("dao", "批量插入offlevel失败=" + e);
		} finally {
			db.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
		return flag;
	}

	/**
	 * Removes every offunit row with orgtpye=1, the rows getAccoutListButGroup starts its level
	 * walk from. Departments (orgtpye=2) and the other tables are kept, and errors are only
	 * logged.
	 */
	public void deleteAccount() {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("deleteAccount");
		try {
			String sql = "delete from offunit where orgtpye=1";
			db.execSQL(sql);
		} catch (Exception e) {
			LogM.i("dao", "sql错误" + e.getMessage());
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/**
	 * Returns expanding1 of the offunit row whose _id is accountID, or "-1" when no such row
	 * exists; if several rows match, the last one read wins. inserAccountList parses the result
	 * with Long.parseLong.
	 */
	private String getVersionByAccount(long accountID) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("getVersionByAccount");
		String getVersion = "-1";
		String sql = "select expanding1 from offunit where _id = " + accountID;
		Cursor cua = db.rawQuery(sql,null);
		while (cua.moveToNext()){
			getVersion = cua.getString(0);
		}
		cua.close();
		DatabaseManager.getInstance().closeDatabase();
		return getVersion;
	}
	/**
	 * 批量插入unit
	 */
	private boolean inserAccountList(List<MOfflineOrgUnit> entities) {
		LogM.i("dao", "inserAccountList begin");

		boolean flag = false;
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("inserAccountList");
		try {
			db.beginTransaction();
			for (MOfflineOrgUnit entity : entities) {
				// The stored version is read before this unit's own replace, so it reflects the
				// previous sync or the stamp from updateUniteOfflineVerson.
				String version = getVersionByAccount(entity.getOrgID());
				String cVersion = entity.getVersion();
				// 新数据没有有效版本时保留本地已有的版本
				if(Long.parseLong(version)>0l && (cVersion == null ||  Long.parseLong(cVersion)<=0l)){
					// Example: stored "15" and incoming null or "0" → the unit is written with
					// "15". Incoming "20" → "20" is written. With no stored row ("-1"), the
					// incoming value is used as is.
					entity.setVersion(version);
				}
				// flag is overwritten on every iteration, so the result reflects only the last
				// unit's insertOffUnit return. An earlier unit with an unhandled handle type does
				// not change it. Any exception makes the call false and rolls back all units, and
				// an empty list returns false.
				flag = insertOffUnit(entity);
			}
			db.setTransactionSuccessful();
			LogM.i("dao", "inserAccountList end and success");
		} catch (Exception e) {
			flag = false;
			LogM.i("dao", "批量插入offunit失败=" + e);
		} finally {
			db.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
		return flag;
	}

	/**
	 * Writes one unit with no transaction of its own; called from the list methods, it runs
	 * between their beginTransaction and endTransaction and pairs its own open/close through
	 * DatabaseManager. It returns false only for handle types outside 0–3, and SQL exceptions
	 * propagate to the caller.
	 */
	private boolean insertOffUnit(MOfflineOrgUnit entity) {
		LogM.i("dao", "数据库——开始批量更新部门数据" + entity.getAccountID()+"@"+entity.getOrgID()+"@"+entity.getName());
		boolean flag = false;
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("insertOffUnit");
		int updateState = entity.getHandleType();
		StringBuilder sql = new StringBuilder();
		switch (updateState) {
			case 0:
			case 1:
			case 2:
				sql.append("replace into ").append("offunit").append("(")
						.append("_id").append(",").append("accountid")
						.append(",").append("name").append(",").append("internal")
						.append(",").append("levelscope").append(",").append("orgtpye")
						.append(",").append("parentid").append(",").append("shortname")
						.append(",").append("sortid").append(",").append("elevelpath")
						.append(",").append("tier").append(",").append("expanding1")
						.append(") ").append("values(?,?,?,?,?,?,?,?,?,?,?,?) ");
				// elevelpath receives getPath(), the string every subtree query prefix-matches.
				// expanding1 receives the version that getAccountList filters on.
				String[] bindArgs = new String[]{entity.getOrgID() + "", entity.getAccountID() + "", entity.getName() + "", entity.isInternal() + "", entity.getLevelScope() + "", entity.getOrgType()
						+ "", entity.getParentID() + "", entity.getShortName() + "", entity.getSort_ID() + "", entity.getPath(), entity.getTier() + "", entity.getVersion()};
				db.execSQL(sql.toString(), bindArgs);
				flag = true;
				break;
			case 3:
				sql.append("delete from ").append("offunit").append(" where ").append("_id").append("=?");
				bindArgs = new String[]{entity.getOrgID() + ""};
				db.execSQL(sql.toString(), bindArgs);
				flag = true;
				break;
		}
		DatabaseManager.getInstance().closeDatabase();
		return flag;
	}

	/**
	 * 批量插入unit
	 */
	private boolean insertDepartList(List<MOfflineOrgUnit> entities) {
		// Same transaction wrapper as inserAccountList but without the version merge. The result
		// again reflects only the last unit written, and an empty list yields false.
		LogM.i("dao", "insertDepartList begin");

		boolean flag = false;
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("insertDepartList");
		try {
			db.beginTransaction();
			for (MOfflineOrgUnit entity : entities) {
				flag = insertOffUnit(entity);
			}
			db.setTransactionSuccessful();
			LogM.i("dao", "insertDepartList end and success");
		} catch (Exception e) {
			flag = false;
			LogM.i("dao", "批量插入offunit失败=" + e);
		} finally {
			db.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
		return flag;
	}

	/**
	 * 更新部门表
	 */
	private boolean insertUnit(MOfflineOrgList entities) {
		// When both lists are present, both writes must succeed.
		// When both are null, this returns false.
		boolean flag = false;
		if (entities.getDepartList() != null) {
			flag = insertDepartList(entities.getDepartList());
			LogM.i("dao", "insertUnit depert is not null: " + flag);
		} else {
			LogM.i("dao", "insertUnit depert is null");
		}
		if (entities.getAccountList() != null) {
			// Example: an empty depart list plus a successful account write → departFlag is true
			// and the result is true. A non-empty depart list whose write failed → false even if
			// the accounts succeed. With only a depart list present, its result is returned
			// directly, so an empty depart list alone gives false.
			boolean departFlag = flag || entities.getDepartList() == null || entities.getDepartList().isEmpty();
			flag = inserAccountList(entities.getAccountList()) && departFlag;
			LogM.i("dao", "insertUnit account is not null: " + flag);
		} else {
			LogM.i("dao", "insertUnit account is null");
		}
		return flag;
	}

	/**
	 * 更新关系表
	 */
	public boolean insertRelationShip(MOfflineOrgList entities) {
		// Unlike the post and level writers, an absent or empty relation list returns true.
		boolean flag = true;
		if (entities.getRelationList() == null || entities.getRelationList().size() == 0) {
			LogM.i("dao", "relationList is null or size is 0");
			return flag;
		}
		// 记录本次已清除过旧关系的 人员ID.类型，避免重复删除
		Map<String, Long> deletedMemberSet = new HashMap<String, Long>();
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("insertRelationShip");
		try {
			db.beginTransaction();
			for (MOfflineMemberRelationship entity : entities.getRelationList()) {
				LogM.i("dao", "数据库——开始批量更新关系表数据" + entity.getOrgID());
				int updateState = entity.getHandleType();
				StringBuilder sql = new StringBuilder();
				StringBuilder sql1 = new StringBuilder();
				switch (updateState) {
					case 0:
					case 1:
					case 2:

						// For types 0–2, a member's whole relation set of this type is replaced:
						// the first entity for a memberID.type key deletes all stored rows for it,
						// and later ones only insert. Example: two incoming type-1 rows for member
						// 7 → the first clears the old 7/type-1 rows and inserts, the second just
						// inserts, leaving exactly those two.
						sql1.append("delete from ").append("offrelationship").append(" where ").append("memberid").append("=").append(entity.getMemberID()).append(" and ").append("type").append("=").append(entity.getType());
						if (deletedMemberSet.get(entity.getMemberID() + "." + entity.getType()) == null) {
							db.execSQL(sql1.toString());

						}
						// Only the presence of the key is tested; the stored value is not read.
						deletedMemberSet.put(entity.getMemberID() + "." + entity.getType(), entity.getMemberID());

						sql.append("insert into ").append("offrelationship").append("(").append("_id")
								.append(",").append("accountid").append(",").append("departid")
								.append(",").append("levelid").append(",").append("memberid")
								.append(",").append("postid").append(",").append("sortid")
								.append(",").append("type").append(") ").append("values(?,?,?,?,?,?,?,?) ");
						String[] bindArgs = new String[]{entity.getOrgID() + "", entity.getAccountID() + "", entity.getDepartID() + "", entity.getLevelID() + "", entity.getMemberID() + "", entity.getPostID()
								+ "", entity.getSortID() + "", entity.getType() + ""};
						db.execSQL(sql.toString(), bindArgs);
						break;
					case 3:
						// Type 3 deletes every relation row of that member and type without
						// consulting the map, so it also clears rows inserted earlier in the same
						// batch.
						sql.append("delete from ").append("offrelationship").
								append(" where ").append("memberid").append("=").append(entity.getMemberID()).
								append(" and ").append("type").append("=").append(entity.getType());

						db.execSQL(sql.toString());
						break;
				}
			}
			deletedMemberSet.clear();
			db.setTransactionSuccessful();
			LogM.i("dao", "数据库——开始批量更新关系表数据完成");
		} catch (Exception e) {
			flag = false;
			LogM.i("dao", "批量插入offrelationship失败=" + e);
		} finally {
			db.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
		return flag;
	}

	/**
	 * 查询所有offmember表
	 */
	public Cursor selectAllUser(SQLiteDatabase db) {
		// Returns an open Cursor on the caller's database, or null if the query threw, and the
		// caller closes it. The inner join keeps only members whose postid matches an offpost row.
		Cursor cua = null;
		try {
			
			String sql = "SELECT M._id,M.name,M.icondate,M.iconpath,M.iconsize,M.icontype,P.name AS postname FROM offmember AS M INNER JOIN offpost AS P ON M.postid=P._id ORDER BY M.comparename ASC";
			cua = db.rawQuery(sql, null);
			LogM.i("dao", "数据库——人员总数" + cua.getCount());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return cua;
	}

	/**
	 * 查询所有单位下的人员
	 */
	public Cursor selectAllUserByAccountID(long accountID,int from, SQLiteDatabase db) {
		Cursor cua = null;
		M1ApplicationContext context = (M1ApplicationContext) mContext;
		// checkeOfflineOrgScope runs before the select on every call, using the logged-in user
		// taken from M1ApplicationContext. The select itself always filters on iscontactvisible,
		// whatever from is.
		OfflineOrgControl control = new OfflineOrgControl(mContext, context.getLoginResult().getCurrentUser());
		 control.checkeOfflineOrgScope(accountID,from);

		try {
			// AND binds tighter than OR, so this reads as (accountid = X and visible) or (_id
			// among visible members with a relationship row for account X). The second branch
			// brings in members whose own accountid differs. All rows are ordered by comparename.
			String sql = "SELECT M.accountid,M._id,M.name,M.icondate,M.iconpath,M.iconsize,M.icontype,M.comparename,P.name AS postname FROM offmember AS M INNER JOIN offpost AS P ON M.postid=P._id where M.accountid=" + accountID + " and M.iscontactvisible='true' or M._id in( select memberid from offrelationship,offmember where offrelationship.accountid=" + accountID + " and offmember.iscontactvisible='true' and offmember._id=offrelationship.memberid) ORDER BY M.comparename ASC";
			LogM.i("dao", "数据库——人员总数" + sql);
			cua = db.rawQuery(sql, null);
			LogM.i("dao", "数据库——人员总数" + cua.getCount());
		} catch (Exception ex) {
			LogM.i("dao", "sql错误" + ex.getMessage());
			ex.printStackTrace();
		}
		return cua;
	}

	/**
	 * 获取岗位通过ID
	 */
	public Cursor getPostById(long postId, SQLiteDatabase db) {
		Cursor cua = null;
		try {
			// Empty cursor when the post is unknown; null only if the query threw.
			String sql = "SELECT * FROM offpost where _id=" + postId;
			cua = db.rawQuery(sql, null);
		} catch (Exception ex) {
			LogM.i("dao", "sql错误" + ex.getMessage());
			ex.printStackTrace();
		}
		return cua;
	}

	/**
	 * 名字搜索人员
	 */
	public Cursor getUsersByString(String name, long accountId, int from, SQLiteDatabase db) {
		Cursor cua = null;
		try {
			String ext = " and M." + getVisiabelColnum(from) + "='true'";
			// Because AND binds tighter than OR, each branch carries its own M.name like ?, and
			// both ? take the same pattern bound below. from 104 switches the direct filter to
			// isselectvisible and drops the visibility test in the relationship subquery. For
			// other values, the subquery still tests iscontactvisible while the direct branch uses
			// getVisiabelColnum(from).
			String conExt = " or M._id in( select memberid from offrelationship,offmember where offrelationship.accountid=" + accountId + " and offmember.iscontactvisible='true' and offmember._id=offrelationship.memberid) and M.name like ?";
			if(from == 104){
				ext = " and M.isselectvisible='true'";
				conExt = " or M._id in( select memberid from offrelationship where accountid = "+accountId+") and M.name like ?";
			}
			String sql = "SELECT M._id,M.accountid,M.departid,M.parttimestring,M.workscope,M.email,M.icondate,M.iconpath,M.iconsize,M.hideLevel,M.hidePhoneNum,M.icontype,M.insternal,M.isadmin,M.levelid,M.mobilephone,M.name,M.officephone,M.postid,M.secondpost,M.shortname,M.sortid,M.workaddress,U.name AS unitname,P.name AS postname,L.name AS levelname FROM offmember AS M INNER JOIN offunit AS U ON (M.departid = U._id)  INNER JOIN offpost AS P ON (M.postid = P._id)  INNER JOIN offlevel AS L ON (M.levelid = L._id) where M.name like ? and M.accountid=" + accountId + ext + conExt + " ORDER BY M.comparename ASC";
			// % and _ inside name still act as LIKE wildcards; for "li" the pattern is "%li%".
			cua = db.rawQuery(sql, new String[] { "%" + name + "%", "%" + name + "%" });
		} catch (Exception ex) {
			LogM.i("dao", "sql错误" + ex.getMessage());
			ex.printStackTrace();
			cua = null;
		}
		return cua;
	}

	/**
	 * 部门层级关系：选人界面根据单位ID获取所在单位内的第二层部门
	 */
	public List<Cursor> getDepartByAccountID(long accountId, boolean isOuter, boolean checkSecondDepart, long userDepratID, long memberID, int from, SQLiteDatabase db) {
		// The main department cursor ends up at index 0 through add(0, …). A second cursor,
		// listing departments that hold visible external members, is added only in the outer
		// branch with checkSecondDepart and from != 102. Any exception turns the result into null,
		// and the caller closes every cursor returned.
		List<Cursor> result = new ArrayList<Cursor>();
		try {
			// Default query: second-tier departments, that is orgtpye=2 units whose parent is the
			// account itself.
			String sql = "SELECT * FROM offunit where accountid=" + accountId + " and orgtpye=" + 2 + " and parentid=" + accountId;
			if (!isOuter) {
				// getWorkScopeByMemberID returns a value only for members with insternal='false'.
				// For internal members it is "", which contains no "Account" and yields no usable
				// entries, so the query narrows to the user's own department.
				String workScope = getWorkScopeByMemberID(memberID);
				List<Long> departList = new LinkedList<Long>();
				List<Long> memberList = new LinkedList<Long>();
				if (!workScope.contains("Account")) {
					// Entries are "Type|id" joined by commas; entries with fewer than two parts or
					// another type are skipped. A non-numeric id throws and turns the whole result
					// into null. Example: "Department|12,Member|34" → departList [12], memberList
					// [34].
					String[] workScopeArray = workScope.split(",");
					for (int x = 0 ; x < workScopeArray.length;x++) {
						String[] tempArray = workScopeArray[x].split("\\|");
						if(tempArray.length>= 2){
							if("Department".equals(tempArray[0])){
								departList.add(Long.parseLong(tempArray[1]));
							}else if("Member".equals(tempArray[0])){
								memberList.add(Long.parseLong(tempArray[1]));
							}
						}
					}

					sql = "select * from offunit where _id=" + userDepratID;
					if (memberList.size() > 0) {
						// Departments where the listed members hold type-2 relations are added,
						// and the subquery adds their home departments. A scope naming member 34
						// therefore exposes both kinds of department for 34.
						List<Long> memberOfDepartList = getRelationDepartIDListByMemberList(memberList,2);
						departList.addAll(memberOfDepartList);
						String memberStr = convertListToString(memberList);
						sql = sql + " or _id in(select departid from offmember where _id in(" + memberStr + ") and accountid = " + accountId + ")";
					}
					if (departList.size() > 0) {
						String departStr = convertListToString(departList);
						sql = sql + " or ( _id in(" + departStr + ") )";
					}
					sql +=   " and accountid= " + accountId;
				} else {
					// A scope containing "Account" shows every internal second-tier department
					// plus the user's own department.
					sql = sql + " and internal = 'true' ";
					sql = sql + " or (_id=" + userDepratID + " and accountid=" + accountId + ") ";
				}
			} else {
				sql = sql + " and internal = 'true' ";
				if (checkSecondDepart) {
					sql = sql + " or (_id=" + userDepratID + " and accountid=" + accountId + ") ";
				}
				if(from != 102 && checkSecondDepart) {
					// Lists units holding at least one external member (insternal='false') visible
					// under the from column; group by keeps each departid once.
					String outterDepartSql = "SELECT * FROM offunit where _id in( select departid from offmember where accountid = "
							+ accountId + " and " + getVisiabelColnum(from)
							+ " = 'true' and insternal = 'false' group by departid) "
							+ " ORDER BY sortid ASC";
					Cursor outterDepartCursor = db.rawQuery(outterDepartSql,null);
					result.add(outterDepartCursor);
				}
			}
			sql += " ORDER BY sortid ASC";
			LogM.i("WU",sql);
			Cursor innerDepartCursor = db.rawQuery(sql, null);

			result.add(0,innerDepartCursor);
		} catch (Exception ex) {
			LogM.i("dao", "sql错误getDepartByAccountID" + ex.getMessage());
			ex.printStackTrace();
			result = null;
		}
		return result;
	}

	public List<Long> getRelationDepartIDListByMemberList(List<Long> list,int type){
		List<Long> result = new LinkedList<Long>();
		String inStr = convertListToString(list);
		// Returns the departid of every relation of the given type for the listed members,
		// duplicates included. Errors are logged, and the rows read up to that point are returned.
		String sql = "select departid from offrelationship where type = "+type+" and memberid in ("+inStr+")";
		SQLiteDatabase database = DatabaseManager.getInstance().openDatabase(
				"getRelationDepartIDListByMemberList");
		try {
			Cursor cursor = database.rawQuery(sql,null);
			while (cursor.moveToNext()){
				result.add(cursor.getLong(cursor.getColumnIndex("departid")));
			}
			cursor.close();
		} catch (Exception ex) {
			LogM.i("dao", "sql错误getRelationDepartIDListByMemberList" + ex.getMessage());
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
		return result;
	}

	/**
	 * 获取单位
	 */
	public Cursor getAccountList(boolean isOuter, long accountId, SQLiteDatabase db) {
		Cursor cua = null;
		try {
			// orgtpye!=2 keeps every non-department unit. expanding1 <> '-1' hides units whose
			// stored version is "-1"; since a NULL compared with <> is not true, units without a
			// version are hidden as well. When isOuter is false, only accountId itself can be
			// returned.
			String sql = "SELECT * FROM offunit where orgtpye!=2";
			if (!isOuter) {
				sql += " and _id = " + accountId;
			}
			sql += "  and expanding1 <> '-1' ORDER BY sortid ASC";
			cua = db.rawQuery(sql, null);
		} catch (Exception ex) {
			LogM.i("dao", "sql错误getAccountList" + ex.getMessage());
			ex.printStackTrace();
		}
		return cua;
	}

	/**
	 * 获取当前父级部门下的所有部门
	 */
	public Cursor getDepartByParentID(long accountID, long parentID, boolean isUserDepart, boolean isOuter, SQLiteDatabase db) {
		Cursor cua = null;
		try {
			String ext = "";
			// With isUserDepart the parent unit is included. AND binds tighter than OR, so the
			// parent row is returned whatever its internal flag, while children must have
			// internal='true'.
			if (isUserDepart) {
				ext = "_id=" + parentID + " or ";

			}
			String sql = "SELECT * FROM offunit where " + ext + "parentid=" + parentID;
			sql += " and internal = 'true' ";

			sql += " ORDER BY sortid ASC";
			cua = db.rawQuery(sql, null);
		} catch (Exception ex) {
			LogM.i("dao", "sql错误getDepartByParentID" + ex.getMessage());
			ex.printStackTrace();
		}
		return cua;
	}

	/**
	 * 获取部门下的人员
	 */
	public Cursor getMemberByDepartID(long departId,int from, SQLiteDatabase db) {
		Cursor cua = null;
		try {
			// Returns members whose home department is departId and whose from column is 'true'.
			// It adds members with a relationship row in departId that pass the same column, which
			// for 100 is iscontactvisible, as getVisiabelColnum(100) gives. Inner joins to unit,
			// post and level drop members lacking any of those rows. Ordering is by sortid, not
			// comparename.
			String ext = " and M." + getVisiabelColnum(from) + "='true'";
			String conExt = " or M._id in( select inr.memberid from offrelationship as inr inner join offmember as inm  on( inr.memberid = inm._id)  where  inr.departid=" + departId + " and  inm.iscontactvisible='true')";
			if(from != 100){
				conExt = " or M._id in( select inr.memberid from offrelationship as inr inner join offmember as inm  on( inr.memberid = inm._id)  where  inr.departid=" + departId + " and  inm."+getVisiabelColnum(from)+"='true')";
			}
			String sql = "SELECT M._id,M.accountid,M.departid,M.email,M.icondate,M.iconpath,M.iconsize,M.hideLevel,M.hidePhoneNum,M.icontype,M.insternal,M.isadmin,M.levelid,M.mobilephone,M.name,M.officephone,M.postid,M.parttimestring,M.secondpost,M.shortname,M.sortid,M.workscope,M.workaddress,U.name AS unitname,P.name AS postname,L.name AS levelname FROM offmember AS M INNER JOIN offunit AS U ON (M.departid = U._id)  INNER JOIN offpost AS P ON (M.postid = P._id)  INNER JOIN offlevel AS L ON (M.levelid = L._id) where M.departid=" + departId + ext + conExt + " ORDER BY M.sortid ASC";
			LogM.i("WU","sql"+sql);
			cua = db.rawQuery(sql, null);

		} catch (Exception ex) {
			LogM.i("dao", "sql错误getMemberByDepartID" + ex.getMessage());
			ex.printStackTrace();
		}
		return cua;
	}

	/**
	 * 查询单位详情
	 */
	public Cursor getAccountByID(long accountId, SQLiteDatabase db) {
		Cursor cua = null;
		try {
			String sql = "SELECT * FROM offunit where _id=" + accountId + " ORDER BY sortid ASC";
			cua = db.rawQuery(sql, null);
		} catch (Exception ex) {
			LogM.i("dao", "sql错误getAccountByID" + ex.getMessage());
			ex.printStackTrace();
		}
		return cua;
	}

	/**
	 * 外部人员查询可见范围
	 */
	public List<String> getWorkScope4OutterMember(String workScope, long accountID) {
		// workScope must be non-null. Each "Type|id" entry goes to the unit or the member list,
		// and an "Account" entry stops parsing so only the account's name is returned. Malformed
		// entries are swallowed by the empty catch, and any type other than Account or Department
		// is treated as a member id.
		String[] workStrArr = workScope.split(",");
		boolean isAccount = false;
		List<String> departIDs = new LinkedList<String>();
		List<String> memberIDs = new LinkedList<String>();
		for (String s : workStrArr) {
			try {
				String[] tempArr = s.split("\\|");
				if ("Account".equals(tempArr[0])) {
					isAccount = true;
					break;
				} else if ("Department".equals(tempArr[0])) {
					departIDs.add(tempArr[1]);
				} else {
					memberIDs.add(tempArr[1]);
				}
			} catch (Exception e) {
			}
		}

		String sqlUnit = null;
		String sqlMember = null;
		if (isAccount) {
			sqlUnit = "select name from offunit where _id = " + accountID;
		} else {
			if (!departIDs.isEmpty()) {
				// Ids go through convertListStrToString, which quotes and escapes each one. Unit
				// names come first, then member names. Example: "Department|5,Member|9" → [name of
				// unit 5, name of member 9].
				sqlUnit = "select name from offunit where _id in( " + convertListStrToString(departIDs) + ")";
			}
			if (!memberIDs.isEmpty()) {
				sqlMember = "select name from offmember where _id in(" + convertListStrToString(memberIDs) + ")";
			}
		}

		List<String> nameList = new LinkedList<String>();
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("getWorkScope4OutterMember");
		if (sqlUnit != null) {
			Cursor cursor = db.rawQuery(sqlUnit, null);
			while (cursor.moveToNext()) {
				nameList.add(cursor.getString(0));
			}
			cursor.close();
		}
		if (sqlMember != null) {
			Cursor cursor = db.rawQuery(sqlMember, null);
			while (cursor.moveToNext()) {
				nameList.add(cursor.getString(0));
			}
			cursor.close();
		}
		DatabaseManager.getInstance().closeDatabase();
		return nameList;
	}

	/**
	 * 查询人员详情
	 */
	public Cursor getMemberDetailByID(long memberId, SQLiteDatabase db) {
		Cursor cua = null;
		try {
			// Uses the same inner joins as getMemberByDepartID, so a member whose department, post
			// or level row is missing yields an empty cursor.
			String sql = "SELECT M.hidePhoneNum,M.hideLevel,M._id,M.accountid,M.departid,M.email,M.icondate,M.iconpath,M.iconsize,M.icontype,M.insternal,M.isadmin,M.levelid,M.mobilephone,M.name,M.officephone,M.postid,M.secondpost,M.shortname,M.sortid,M.workaddress,M.parttimestring,M.workscope,U.name AS unitname,P.name AS postname,L.name AS levelname FROM offmember AS M INNER JOIN offunit AS U ON (M.departid = U._id)  INNER JOIN offpost AS P ON (M.postid = P._id)  INNER JOIN offlevel AS L ON (M.levelid = L._id) where M._id=" + memberId;
			cua = db.rawQuery(sql, null);
		} catch (Exception ex) {
			LogM.i("dao", "sql错误getMemberDetailByID" + ex.getMessage());
			ex.printStackTrace();
		}
		return cua;
	}

	/**
	 * 查询所有单位并重置其层级信息
	 */
	public List<OffAmountEntity> getAccoutListButGroup() {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("getAccoutListButGroup");
		List<OffAmountEntity> list = new ArrayList<OffAmountEntity>();
		try {
			// Starts the level walk: every orgtpye=1 unit gets vlevel 0 and eleveldatail '#'. The
			// returned entities carry each id with "#", ready to pass to updateDepartVLevelDetail
			// with index 1. The updates share one transaction; on error the list still holds what
			// was read.
			String sql = "SELECT _id FROM offunit where orgtpye=1";
			Cursor cursor = db.rawQuery(sql, null);
			db.beginTransaction();
			OffAmountEntity off;
			while (cursor.moveToNext()) {
				off = new OffAmountEntity();
				long accountID = cursor.getLong(cursor.getColumnIndex("_id"));
				off.setId(accountID);
				off.setVlevelDetail("#");
				list.add(off);
				db.execSQL("update offunit set vlevel=0,eleveldatail='#' where _id=" + accountID);
			}
			cursor.close();
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			LogM.i("dao", "sql错误getAccoutListButGroup" + ex.getMessage());
			ex.printStackTrace();
		} finally {
			db.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
		return list;
	}

	/**
	 * 查询部门下可见人员的数量
	 */
	public int getChlidDepartAmount(String vlevel, long accountID, int from, boolean checkOutter, boolean checkPartTime) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("getChlidDepartAmount");
		int amount = 0;
		try {
			String sql = "";
			String[] args = null;
			if(checkOutter){
				// With checkOutter, counts members visible under the from column who sit in an
				// internal unit of the account whose elevelpath starts with vlevel. Members
				// holding a relationship row in any such unit are also counted, with no internal
				// test on that branch. Example: vlevel "0001" binds "0001%" to both ?. Otherwise,
				// counts visible members whose departid equals accountID. Returns 0 on error.
				sql = "SELECT count(*) FROM offmember where (" + getVisiabelColnum(from) + " = 'true'" + " and "
						+ "departid in ( select _id from offunit where "
						+ "elevelpath like ? and "
						+ "accountid=" + accountID;
				sql += (" and internal = 'true' ))");
				sql += " or (_id in ( select memberid from offrelationship where departid in ( select _id from offunit where elevelpath like ?"
						+ " and accountid=" +
						accountID + ")) and " + getVisiabelColnum(from)+ " = 'true')";
				args = new String[]{vlevel + "%", vlevel + "%"};

			}else{
				sql = "select count(*) from offmember where "+ getVisiabelColnum(from) + " = 'true'" + " and departid = "+ accountID;

			}

			Cursor cursor = db.rawQuery(sql, args);
			while (cursor.moveToNext()) {
				amount = cursor.getInt(0);
			}
			cursor.close();

		} catch (Exception ex) {
			LogM.i("dao", "sql错误getChlidDepartAmount" + ex.getMessage());
			ex.printStackTrace();
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
		return amount;
	}
	/**
	 * 查询下一层部门并且更新VLEVELDETAIL
	 */
	public List<OffAmountEntity> updateDepartVLevelDetail(int departLevelIndex, List<OffAmountEntity> parentIDs) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("updateDepartVLevelDetail");
		List<OffAmountEntity> list = new ArrayList<OffAmountEntity>();
		// An empty parent list closes the handle and returns an empty list without querying.
		if (parentIDs.size() == 0) {
			DatabaseManager.getInstance().closeDatabase();
			return list;
		}
		try {
			// Children of all given parents are fetched with one OR chain; each gets vlevel =
			// departLevelIndex and its parent's detail extended. Example: account 10 with detail
			// "#" at index 1 → child detail "##0#10". That child, id 20, at index 2 gives its own
			// children "##0#10#1#20". The returned children feed the next index.
			String sql = "SELECT _id,parentid FROM offunit where ";
			StringBuffer condition = new StringBuffer();
			for (int i = 0; i < parentIDs.size(); i++) {
				condition.append("parentid=" + parentIDs.get(i).getId());
				if (i != parentIDs.size() - 1) {
					condition.append(" or ");
				}
			}
			sql += condition;
			Cursor cursor = db.rawQuery(sql, null);
			db.beginTransaction();
			while (cursor.moveToNext()) {
				for (OffAmountEntity entity : parentIDs) {
					if (cursor.getLong(cursor.getColumnIndex("parentid")) == entity.getId()) {
						long accountID = cursor.getLong(cursor.getColumnIndex("_id"));
						LogM.i("dao", "更新部门层级关系" + accountID);
						String ext = entity.getVlevelDetail() + "#" + (departLevelIndex - 1) + "#" + entity.getId();
						OffAmountEntity off = new OffAmountEntity();
						off.setId(cursor.getLong(cursor.getColumnIndex("_id")));
						off.setVlevelDetail(ext);
						list.add(off);
						db.execSQL("update offunit set vlevel=" + departLevelIndex + ",eleveldatail=? where _id=" + accountID, new Object[]{ext});
					}
				}
			}
			cursor.close();

			db.setTransactionSuccessful();
		} catch (Exception ex) {
			LogM.i("dao", "sql错误updateDepartVLevelDetail" + ex.getMessage());
		} finally {
			db.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}

		return list;
	}

	/**
	 * 判断最大级别
	 */
	public int checkMaximumLevel(List<Long> entities) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("checkMaximumLevel");
		try {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < entities.size(); i++) {
				sb.append(entities.get(i));
				if (i != entities.size() - 1) {
					sb.append(",");
				}
			}
			// Returns the smallest levelnum among the given level ids, or 0 when the query fails.
			// Example: ids 3 and 4 with levelnum 2 and 5 → 2. entities must be non-null.
			String sql = "select min(levelnum) from offlevel where _id in(" + sb.toString() + ")";
			Cursor cursor = db.rawQuery(sql, null);
			int amount = 0;
			while (cursor.moveToNext()) {
				amount = cursor.getInt(0);
			}
			cursor.close();
			return amount;
		} catch (Exception ex) {
			LogM.i("dao", "sql错误checkMaximumLevel" + ex.getMessage());
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
		return 0;
	}

	/**
	 * 根据部门ID查询关系表中的人员，checkPartTime为true时只查副岗
	 */
	public List<Long> getALikeSecondDepartList(List<Long> entities, long accountID, boolean checkPartTime) {
		List<Long> list = new ArrayList<Long>();
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("getALikeSecondDepartList");
		try {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < entities.size(); i++) {
				sb.append(entities.get(i));
				if (i != entities.size() - 1) {
					sb.append(",");
				}
			}

			// Returns member ids of relations in the account whose departid is in the list,
			// duplicates kept; checkPartTime limits these to type 1. Example: list [5,6] →
			// "departid in(5,6)".
			String sql = "select memberid from offrelationship where accountid=" + accountID;
			if (checkPartTime) {
				sql += " and type=1";
			}
			sql += " and departid in(" + sb.toString() + ")";
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				list.add(cursor.getLong(cursor.getColumnIndex("memberid")));
			}
			cursor.close();
		} catch (Exception e) {
			LogM.i("dao", "sql错误getALikeSecondDepartList" + e.getMessage());
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}

		return list;
	}

	/**
	 * 根据选择的部门去访问
	 */
	public void visibleScopeByDepartList(List<Long> entities,int from) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("visibleScopeByDepartList");
		String visible = getVisiabelColnum(from);
		String sql = "update offmember set " + visible + " = 'true'";
		// A null or empty list leaves the statement without a where clause, so the from column
		// becomes 'true' for every member in the table.
		if(entities != null && !entities.isEmpty()){
			String str = convertListToString(entities);
			sql += " where departid in(" + str + ")";
		}
		try {
			LogM.i("WU",sql);
			db.execSQL(sql);
		} catch (Exception e) {
			LogM.i("dao", "sql错误visibleScopeByDepartList" + e.getMessage());
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/**
	 * 将选中的人员设为可见
	 */
	public void visiableScopeByMemberID(List<Long> memberID,int from) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("visiableScopeByMemberID");
		try {
			String visible = getVisiabelColnum(from);
			if (memberID.size() == 0) {
				// Returning here still runs the finally block, so the handle opened above is
				// closed even for an empty list.
				return;
			}
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < memberID.size(); i++) {
				sb.append(memberID.get(i));
				if (i != memberID.size() - 1) {
					sb.append(",");
				}
			}

			String sql = "update offmember set  " + visible + " = 'true' where _id in (" + sb.toString() + ")";
			LogM.i("WU",sql);
			db.execSQL(sql);
		} catch (Exception e) {
			LogM.i("dao", "sql错误visiableScopeByMemberID" + e.getMessage());
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	/**
	 * 根据单位查询关系类型为2的人员
	 */
	public List<Long> getConcurentListByAccountID(long accountID) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("getConcurentListByAccountID");
		List<Long> list = new ArrayList<Long>();
		try {
			// Returns type-2 relation member ids for the account, duplicates kept; errors yield
			// the rows read so far.
			String sql = "select memberid from offrelationship where type=2 and accountid=" + accountID;
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				list.add(cursor.getLong(cursor.getColumnIndex("memberid")));
			}
			cursor.close();
		} catch (Exception e) {
			LogM.i("dao", "sql错误getConcurentListByAccountID" + e.getMessage());
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}

		return list;
	}

	public int getLevelNumInOtherByLevelID(long levelID, long accountID) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("getLevelNumInOtherByLevelID");
		try {
			// Maps a level into another account through grouplevelid, with -1 meaning not found.
			// If the level has a group and the account owns a level in that group, the result is
			// the smallest levelnum of that group in the account; otherwise it is the largest
			// levelnum in the account. Example: level 7 in group 3, account with group-3 levels
			// numbered 4 and 6 → 4. Returns 0 on error.
			String getGroupLevelID = "select grouplevelid from offlevel where _id =" + levelID;
			Cursor cursor = db.rawQuery(getGroupLevelID, null);
			long groupID = -1;
			while (cursor.moveToNext()) {
				groupID = cursor.getLong(cursor.getColumnIndex("grouplevelid"));
			}
			cursor.close();
			String sql = "";
			if (groupID != -1) {
				sql = "select _id from offlevel where grouplevelid =" + groupID + " and accountid=" + accountID;
				cursor = db.rawQuery(sql, null);
				long tempID = -1;
				while (cursor.moveToNext()) {
					tempID = cursor.getLong(cursor.getColumnIndex("_id"));
				}
				cursor.close();
				if (tempID != -1) {
					sql = "select min(levelnum) from offlevel where accountid=" + accountID + " and grouplevelid = " + groupID;
				} else {
					sql = "select max(levelnum) from offlevel where accountid=" + accountID;
				}
			} else {
				sql = "select max(levelnum) from offlevel where accountid=" + accountID;
			}
			int amount = 0;
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				amount = cursor.getInt(0);
			}
			LogM.i("dao", "getLevelNumInOtherByLevelID" + amount);
			cursor.close();
			return amount;
		} catch (Exception e) {
			LogM.i("dao", "sql错误getLevelNumInOtherByLevelID" + e.getMessage());
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
		return 0;
	}

	/**
	 * 通讯录根据选择的部门、人员、职务级别、岗位设置可见性
	 */
	public void checkContactScope(List<Long> departs, List<Long> members, List<Long> levels, List<Long> posts, String accessable, long accountID, long currentMemberID) {
		StringBuffer sb0 = new StringBuffer();
		StringBuffer sb1 = new StringBuffer();
		StringBuffer sb2 = new StringBuffer();
		StringBuffer sb3 = new StringBuffer();
		List<String> list = new ArrayList<String>();
		if (departs != null) {
			// departs are widened to whole subtrees: paths of the internal departments, then every
			// unit of the account under those paths. Relation members of those units are appended
			// to members, which is the caller's list and is modified.
			List<String> pathList = getPathByDepartList(departs, true);
			List<Long> dl = getDepartListByPaths(pathList, false,accountID);
			List<Long> l = getALikeSecondDepartList(dl, accountID, false);
			members.addAll(l);

			for (int i = 0; i < dl.size(); i++) {
				sb0.append(dl.get(i));
				if (i != dl.size() - 1) {
					sb0.append(",");
				}
			}
		}
		if (members != null) {
			for (int i = 0; i < members.size(); i++) {
				sb1.append(members.get(i));
				if (i != members.size() - 1) {
					sb1.append(",");
				}
			}

		}

		if (levels != null) {
			for (int i = 0; i < levels.size(); i++) {
				sb2.append(levels.get(i));
				if (i != levels.size() - 1) {
					sb2.append(",");
				}
			}
		}

		if (posts != null) {
			for (int i = 0; i < posts.size(); i++) {
				sb3.append(posts.get(i));
				if (i != posts.size() - 1) {
					sb3.append(",");
				}
			}
		}
		if (!TextUtils.isEmpty(sb0.toString())) {
			list.add("departid in(" + sb0.toString() + ")");

		}
		if (!TextUtils.isEmpty(sb1.toString())) {
			list.add("_id in(" + sb1.toString() + ")");

		}
		if (!TextUtils.isEmpty(sb2.toString())) {
			list.add("levelid in(" + sb2.toString() + ")");

		}
		if (!TextUtils.isEmpty(sb3.toString())) {
			list.add("postid in(" + sb3.toString() + ")");

		}
		StringBuffer whereClause = new StringBuffer();
		// Each non-empty group becomes one "x in(...)" term, joined with OR, so a member matching
		// any group is updated. When all four groups are empty, whereClause stays empty and no
		// update runs.
		if (list.size() != 0) {
			whereClause.append(" where ");
		}
		for (int i = 0; i < list.size(); i++) {
			whereClause.append(list.get(i));
			if (i != list.size() - 1) {
				whereClause.append(" or ");
			}
		}
		if (!TextUtils.isEmpty(whereClause.toString())) {
			SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("checkContactScope");
			try {
				// accessable is bound as the stored text, so callers pass "true" or "false".
				String sql = "update offmember set iscontactvisible=?" + whereClause.toString();
				LogM.i("WU",sql);
				db.execSQL(sql, new Object[]{accessable});

				if ("false".equals(accessable)) {
					// 当前登录人始终可见
					String withoutCurrentMember = "update offmember set iscontactvisible='true' where _id = " + currentMemberID + " and accountid = " + accountID;
					LogM.i("WU",withoutCurrentMember);
					db.execSQL(withoutCurrentMember);
				}
			} catch (Exception e) {
				LogM.i("dao", "sql错误checkContactScope" + e.getMessage());
			} finally {
				DatabaseManager.getInstance().closeDatabase();
			}
		}
	}

	public List<Long> getRelationMemberByPostList(List<Long> postList, int type) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("getRelationMemberByPostList");
		List<Long> result = new LinkedList<Long>();
		String sql = "select memberid from offrelationship where type = " + type;
		// An empty post list returns every relation member of that type.
		if (!postList.isEmpty()) {
			String instr = convertListToString(postList);
			sql += " and postid in(" + instr + ")";
		}
		try {
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				result.add(cursor.getLong(cursor.getColumnIndex("memberid")));
			}
			cursor.close();
		} catch (Exception e) {
			LogM.i("dao", "getRelationMemberByPostList" + e.getMessage());
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
		return result;
	}

	public List<Long> getDepartListByPaths(List<String> paths, boolean checkFirstDepart,long accountID) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("getDepartListByPaths");
		List<Long> result = new LinkedList<Long>();
		String sql = "select _id from offunit where  accountid = " + accountID;
		List<String> args = new ArrayList<String>();
		if (paths.size() > 0) {
			sql += " and (";
		}
		for (int x = 0; x < paths.size(); x++) {
			sql += "elevelpath like ? or ";
			args.add(paths.get(x) + "%");
		}
		try {
			if (paths.size() > 0) {
				// Cuts the trailing "or " (three characters) left by the loop. Example: paths
				// "0001" and "0002" → "(elevelpath like ? or elevelpath like ? )" bound to "0001%"
				// and "0002%". An empty list returns every unit of the account, and the result
				// includes the path units themselves.
				sql = sql.substring(0, sql.length() - 3);
				sql +=")";
			}
			Cursor cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
			while (cursor.moveToNext()) {
				result.add(cursor.getLong(cursor.getColumnIndex("_id")));
			}
			cursor.close();
		} catch (Exception e) {
			LogM.i("dao", "getDepartListByPaths" + e.getMessage());
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
		return result;
	}

	public List<Long> getAllPostDepart(long accountID, List<Long> userSecondDepartList) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("getAllPostDepart");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < userSecondDepartList.size(); i++) {
			sb.append(userSecondDepartList.get(i));
			if (i != userSecondDepartList.size() - 1) {
				sb.append(",");
			}
		}
		List<Long> list = new ArrayList<Long>();
		try {
			// Returns relation member ids of any type in the given departments, duplicates kept.
			String sql = "select memberid from offrelationship where departid in(" + sb.toString() + ")";
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				list.add(cursor.getLong(cursor.getColumnIndex("memberid")));
			}
			cursor.close();
		} catch (Exception e) {
			LogM.i("dao", "sql错误getAllPostDepart" + e.getMessage());
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
		return list;
	}

	public List<Long> getAllConcurrentByDepartList(List<Long> seconDepartList) {
		List<Long> result = new ArrayList<Long>();
		if (!seconDepartList.isEmpty()) {
			StringBuffer sb = new StringBuffer();
			for (Long d : seconDepartList) {
				sb.append(d).append(",");
			}
			SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("getAllConcurrentByDepartList");
			try {
				// Each id was followed by a comma, so the last character is cut. An empty list
				// never reaches the query and returns an empty list.
				String sbStr = sb.substring(0, sb.length() - 1);
				String sql = "select memberid from offrelationship where type= 2 and departid in(" + sbStr + ")";
				Cursor cursor = db.rawQuery(sql, null);
				while (cursor.moveToNext()) {
					result.add(cursor.getLong(cursor.getColumnIndex("memberid")));
				}
				cursor.close();
			} catch (Exception e) {
				LogM.i("dao", "sql错误getAllConcurrentByDepartList" + e.getMessage());
			} finally {
				DatabaseManager.getInstance().closeDatabase();
			}
		}

		return result;
	}

	public List<Long> getAllChildenDepartByPath(long departmentID, boolean checkOutterDepart, boolean checkFirstDepart) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("getAllChildenDepartByPath");
		List<Long> list = new ArrayList<Long>();
		StringBuffer sql = new StringBuffer("select ");
		sql.append("_id").append(" from ").append("offunit").append(" where ");
		String path = "";
		// If the id is unknown, path stays "" and the pattern "%" matches every unit in the table.
		// checkOutterDepart keeps only internal units. checkFirstDepart drops rows whose path
		// equals the start path, which is the department itself.
		String getPath = "select elevelpath from offunit where _id = " + departmentID;
		Cursor curosr1 = db.rawQuery(getPath, null);
		if (curosr1.moveToNext()) {
			path = curosr1.getString(curosr1.getColumnIndex("elevelpath"));
		}
		curosr1.close();
		List<String> args = new ArrayList<String>();
		sql.append("elevelpath").append(" like ?");
		args.add(path + "%");
		if (checkOutterDepart) {
			sql.append(" and ").append("internal").append(" = 'true'");
		}
		if (checkFirstDepart) {
			sql.append(" and ").append("elevelpath").append(" <> ?");
			args.add(String.valueOf(path));
		}
		Cursor curosr = db.rawQuery(sql.toString(), args.toArray(new String[args.size()]));
		while (curosr.moveToNext()) {
			list.add(curosr.getLong(curosr.getColumnIndex("_id")));
		}
		curosr.close();
		DatabaseManager.getInstance().closeDatabase();
		return list;
	}

	public List<Long> getAllChildenDepart(long departID) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("getAllChildenDepart");
		List<Long> list = new ArrayList<Long>();
		try {
			String path = "";
			String getPath = "select elevelpath from offunit where _id = " + departID;
			Cursor curosr1 = db.rawQuery(getPath, null);
			if (curosr1.moveToNext()) {
				path = curosr1.getString(curosr1.getColumnIndex("elevelpath"));
			}
			curosr1.close();
			// Returns the whole subtree, the start unit included; errors are logged and the ids
			// collected so far are returned.
			String sql = "select _id from offunit where elevelpath like ?";
			Cursor curosr = db.rawQuery(sql, new String[]{path + "%"});
			while (curosr.moveToNext()) {
				list.add(curosr.getLong(curosr.getColumnIndex("_id")));
			}
			curosr.close();
		} catch (Exception e) {
			LogM.i("dao", "sql错误getAllChildenDepart" + e.getMessage());
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
		return list;
	}

	public int getAccountLevelScop(long accountID) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("getAccountLevelScop");
		try {
			// Returns 0 when the unit is missing or the query fails.
			String sql = "select levelscope from offunit where _id= " + accountID;
			Cursor cur = db.rawQuery(sql, null);
			int levelScope = 0;
			while (cur.moveToNext()) {
				levelScope=cur.getInt(cur.getColumnIndex("levelscope"));
			}
			cur.close();
			return levelScope;
		} catch (Exception e) {
			LogM.i("dao", "sql错误getAccountLevelScop" + e.getMessage());
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
		return 0;
	}

	public List<Long> getsecondPost(long userDepartID, long userAccountID) {

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("getsecondPost");
		List<Long> list = new ArrayList<Long>();
		try {
			// Returns type-1 relation members of the department within the account.
			String sql = "select memberid from offrelationship where departid = " + userDepartID
					+ " and accountid=" + userAccountID + " and type = 1";
			Cursor c = db.rawQuery(sql, null);
			while (c.moveToNext()) {
				list.add(c.getLong(c
						.getColumnIndex("memberid")));
			}
			c.close();
		} catch (Exception e) {
			LogM.i("dao", "sql错误getsecondPost" + e.getMessage());
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
		return list;
	}

	public void visiableInAccount(long accountID, boolean checkInsternal, String accessable, int from) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("visiableInAccount");
		String ziduan = getVisiabelColnum(from);
		try {
			// Sets the from column to accessable for every member of the account, or only for
			// internal members when checkInsternal is set.
			String sql = "update offmember set " + ziduan + " = ? where accountid= " + accountID;
			if (checkInsternal) {
				sql += " and insternal= 'true'";
			}
			LogM.i("WU",sql);
			db.execSQL(sql, new Object[]{accessable});
		} catch (Exception e) {
			LogM.i("dao", "sql错误visiableInAccount" + e.getMessage());
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	public List<Long> getSecondPostByMemberID(long memberID) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("getSecondPostByMemberID");
		List<Long> list = new ArrayList<Long>();
		try {
			// Returns the departments of the member's type-1 relations.
			String sql = "select departid from offrelationship where type = 1 and memberid = " + memberID;
			Cursor c = db.rawQuery(sql, null);
			while (c.moveToNext()) {
				list.add(c.getLong(c.getColumnIndex("departid")));
			}
			c.close();
		} catch (Exception e) {
			LogM.i("dao", "sql错误getSecondPostByMemberID" + e.getMessage());
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
		return list;
	}

	public int getLevelScopeByAccountID(long accountID) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("getLevelScopeByAccountID");
		try {
			String sql = "select levelscope from offunit where _id = " + accountID;
			Cursor c =db.rawQuery(sql,null);
			int amount = 0;
			while (c.moveToNext()){
				amount = c.getInt(c.getColumnIndex("levelscope"));
			}
			c.close();
			return amount;
		}catch (Exception e){
			LogM.i("dao", "sql错误getLevelScopeByAccountID" + e.getMessage());
		}finally {
			DatabaseManager.getInstance().closeDatabase();
		}

		return 0;
	}

	public int getLevelNumByLevelID(long levelID) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("getLevelNumByLevelID");
		try {
			String sql = "select levelnum from offlevel where _id = "+levelID;
			Cursor c =db.rawQuery(sql,null);
			int amount = 0;
			while (c.moveToNext()){
				amount = c.getInt(c.getColumnIndex("levelnum"));
			}
			c.close();
			return amount;
		}catch (Exception e){
			LogM.i("dao", "sql错误getLevelNumByLevelID" + e.getMessage());
		}finally {
			DatabaseManager.getInstance().closeDatabase();
		}

		return 0;
	}

	public void visiableOutterWorkScopeByOutter(long accountID, List<String> departidList, List<Object> memberIDList, boolean checkACcount, int from, long currentDepartID) {
		if (checkACcount) {
			// Makes every internal member of the account visible, then every member of
			// currentDepartID, internal or not.
			visiableInAccount(accountID, true, "true", from);
			invisibleOutterInCourrentDepart(currentDepartID, from);
		} else {
			StringBuffer sql = new StringBuffer("update ");
			sql.append("offmember");
			sql.append(" set ");
			sql.append(getVisiabelColnum(from));
			sql.append(" = 'true'").append(" where ");
			if (departidList != null && !departidList.isEmpty()) {
				StringBuffer departIDs = new StringBuffer();
				// Listed departments are widened to subtrees through elevelpath with no internal
				// filter. Their type-2 relation members are appended to the caller's memberIDList.
				// The update then sets the column for members in those units or with those ids,
				// joined by OR.
				List<String> deparPathtList = getPathByDepartListStr(departidList);
				List<Long> departmentList = getDepartListByPaths(deparPathtList, false, accountID);
				memberIDList.addAll(getAllConcurrentByDepartList(departmentList));

				for (int x = 0; x < departmentList.size(); x++) {
					departIDs.append(departmentList.get(x));
					if (x < departmentList.size() - 1) {
						departIDs.append(",");
					}
				}
				sql.append("departid").append(" in (").append(departIDs.toString()).append(")");

			}

			if (memberIDList != null && !memberIDList.isEmpty()) {
				StringBuffer memberIDs = new StringBuffer();
				for (int x = 0; x < memberIDList.size(); x++) {
					memberIDs.append(memberIDList.get(x));
					if (x < memberIDList.size() - 1) {
						memberIDs.append(",");
					}
				}
				if (departidList != null && !departidList.isEmpty()) {
					sql.append(" or ");
				}
				sql.append("_id").append(" in (").append(memberIDs.toString()).append(")");
			}

			SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("visiableOutterWorkScopeByOutter");
			try {
				db.execSQL(sql.toString());
				LogM.i("WU",sql.toString());

			} catch (Exception e) {
				LogM.i("dao", "sql错误visiableOutterWorkScopeByOutter" + e.getMessage());
			} finally {
				DatabaseManager.getInstance().closeDatabase();
			}
		}
	}

	private List<String> getPathByDepartListStr(List<String> departidList) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("getPathByDepartListStr");
		List<String> result = new LinkedList<String>();
		String inscope = convertListStrToString(departidList);
		// Ids are quoted and escaped; no internal filter is applied, and unknown ids are simply
		// absent from the result.
		String sql = "select elevelpath from offunit where _id in(" + inscope + ")";
		Cursor c = db.rawQuery(sql, null);
		while (c.moveToNext()) {
			String path = c.getString(c.getColumnIndex("elevelpath"));
			result.add(path);
		}
		c.close();
		DatabaseManager.getInstance().closeDatabase();
		return result;
	}

	public void invisibleOutterInCourrentDepart(Long departID, int from) {
		// Sets the from column to 'true' for every member whose departid is departID.
		String sql = "update offmember set ";
		sql += getVisiabelColnum(from) + " = 'true'";
		sql += " where departid = " + departID;
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("invisibleOutterInCourrentDepart");
		try {
			LogM.i("WU",sql);
			db.execSQL(sql);
		} catch (Exception e) {
			LogM.i("dao", "sql错误invisibleOutterInCourrentDepart" + e.getMessage());
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	public String getWorkScopeByMemberID(long memberID) {
		// Only external members (insternal='false') return their workscope; others and unknown ids
		// give "".
		String sql = "select workscope from offmember where insternal = 'false' and _id = " + memberID;
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("getWorkScopeByMemberID");
		String workScope = "";
		try {
			Cursor c = db.rawQuery(sql, null);
			while (c.moveToNext()) {
				workScope = c.getString(c.getColumnIndex("workscope"));
			}
			c.close();
		} catch (Exception e) {
			LogM.i("dao", "sql错误getWorkScopeByMemberID" + e.getMessage());
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}

		return workScope;
	}

	public List<Long> getParentDepartID(long departID, long accountID) {
	   List<Long> result = new LinkedList<Long>();
	    String accountPath = "";
		String departPath = "";
		String sql = "select elevelpath from offunit where _id = " + accountID;
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("getParentDepartID");
		try {
			Cursor c = db.rawQuery(sql, null);
			while (c.moveToNext()) {
				accountPath = c.getString(c.getColumnIndex("elevelpath"));
			}
			c.close();

			sql = "select elevelpath from offunit where accountid = " + accountID + " and _id = " + departID;
			c = db.rawQuery(sql,null);
			while (c.moveToNext()){
				departPath = c.getString(c.getColumnIndex("elevelpath"));
			}
			c.close();
			// 每一层路径占4位
			int tier = departPath.replace(accountPath,"").length()/4;
			// Example: account path "0001" and department path "000100020003" → remainder
			// "00020003", tier 2, so prefix "00010002" is looked up and its unit id returned. The
			// result holds the ancestors strictly between account and department. A department
			// directly under the account (tier 1) gives an empty list.
			if(tier>1){
				List<String> departPathList = new LinkedList<String>();
				for (int x=1;x<tier;x++){
					departPathList.add(departPath.substring(0,accountPath.length()+x*4));
				}
				sql = "select _id from offunit where elevelpath in (" +convertListStrToString(departPathList)+")";
				c = db.rawQuery(sql,null);
				while (c.moveToNext()){
					result.add(c.getLong(c.getColumnIndex("_id")));
				}
				c.close();
			}

		} catch (Exception e) {
			LogM.i("dao", "sql错误getParentDepartID" + e.getMessage());
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
		return result;

	}

	public void visiableOuterMemberScopeByInsternal(long accountID, List<Long> departmentList, long userID, int from, long currentDepartID) {
		if(from != 102){
			// Nothing happens for from 102. Ancestors of the current department are merged into
			// the caller's departmentList and deduplicated through a HashSet, which drops the
			// list's order. External members become visible when their workscope text contains the
			// account id, the user id or any of those department ids as a substring.
			departmentList.addAll(getParentDepartID(currentDepartID,accountID));
			Set<Long> set = new HashSet<Long>();
			set.addAll(departmentList);
			departmentList.clear();
			departmentList.addAll(set);

			StringBuffer sql = new StringBuffer("update ");
			sql.append("offmember");
			sql.append(" set ");
			sql.append(getVisiabelColnum(from));
			sql.append(" = ").append("'true'").append(" where ").append("insternal").append(" = 'false'").append(" and (")
					.append("workscope").append(" like '%").append(accountID).append("%' or ")
					.append("workscope").append(" like '%").append(userID).append("%' or");
			for(int x = 0; x < departmentList.size();x++){
				sql.append(" workscope like '%"+departmentList.get(x)+"%' or");
			}
			// Drops the trailing "or" (two characters) before closing the bracket.
			String sqlStr = sql.toString().substring(0,sql.length()-2);
			sqlStr+=(")");
			SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("visiableOuterMemberScopeByInsternal");
			try {
				db.execSQL(sqlStr);
				LogM.i("WU",sqlStr);
			} catch (Exception e) {
				LogM.i("dao", "sql错误visiableOuterMemberScopeByInsternal" + e.getMessage());
			} finally {
				DatabaseManager.getInstance().closeDatabase();
			}
		}
	}

	public void visiableScopeByLevelNum(int levelNum, long accountID, long departID, boolean hasDepartID, int from) {

		String ziduan = getVisiabelColnum(from);

		// Members of the account whose level has levelnum ≥ levelNum become visible; with
		// hasDepartID, every member of departID's subtree does too. Example: levelNum 3 → members
		// at levels numbered 3, 4 and up in that account.
		String sql = "update offmember set " + ziduan + " = 'true' where accountid = " + accountID + " and levelid in ( select _id from offlevel where levelnum>=" + levelNum + " and accountid = " + accountID + ")";

		if (hasDepartID) {
			List<Long> childDepartList = getAllChildenDepart(departID);
			sql += " or departid in(" + convertListToString(childDepartList) + ")";
		}

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("visiableScopeByLevelNum");
		try {
			LogM.i("WU", sql);
			db.execSQL(sql);
		} catch (Exception e) {
			LogM.i("dao", "sql错误visiableScopeByLevelNum" + e.getMessage());
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}

	}

	public List<MOfflineMemberRelationship> getConcurentList(long userID, long accountID) {
		// Returns the user's type-2 relation rows in the account, copying every column into the
		// object.
		String sql = "select * from offrelationship where accountid = " + accountID + " and type= 2" + " and memberid = " + userID;
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("getConcurentList");
		List<MOfflineMemberRelationship> list = new ArrayList<MOfflineMemberRelationship>();
		try {
			Cursor c = db.rawQuery(sql, null);
			while (c.moveToNext()) {
				MOfflineMemberRelationship ship = new MOfflineMemberRelationship();
				ship.setAccountID(c.getLong(c.getColumnIndex("accountid")));
				ship.setDepartID(c.getLong(c.getColumnIndex("departid")));
				ship.setLevelID(c.getLong(c.getColumnIndex("levelid")));
				ship.setMemberID(c.getLong(c.getColumnIndex("memberid")));
				ship.setOrgID(c.getLong(c.getColumnIndex("_id")));
				ship.setPostID(c.getLong(c.getColumnIndex("postid")));
				ship.setSortID(c.getLong(c.getColumnIndex("sortid")));
				ship.setType(c.getInt(c.getColumnIndex("type")));
				list.add(ship);
			}
			c.close();
		} catch (Exception e) {
			LogM.i("dao", "sql错误getConcurentList" + e.getMessage());
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
		return list;
	}

	public void resetMemberVisible(int from, long accountID) {
		String quanxianColumn;
		quanxianColumn = getVisiabelColnum(from);
		// accountID -1 writes 'false' for every member of every account, giving scope methods that
		// only set 'true' a cleared column to start from.
		String sql = "update offmember set " + quanxianColumn + "='false'";
		if(accountID != -1){
			sql += " where accountid="+accountID;
		}
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("resetMemberVisible");
		try {
			LogM.i("WU",sql);
			db.execSQL(sql);
		} catch (Exception e) {
			LogM.i("dao", "sql错误resetMemberVisible" + e.getMessage());
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	public long getConcurrentLevelID(long memberID, long accountID) {
		// Returns the levelid of the first relation row found, or 0 when there is none or the
		// query fails.
		String sql = "select levelid from offrelationship where memberid = " + memberID + " and accountid = " + accountID;

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("getConcurrentLevelID");

		long levelID = 0;
		try {
			Cursor c = db.rawQuery(sql, null);
			if (c.moveToNext()) {
				levelID = c.getLong(c.getColumnIndex("levelid"));
			}
			c.close();
		} catch (Exception e) {
			LogM.i("dao", "sql错误getConcurrentLevelID" + e.getMessage());
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
		return levelID;
	}

	public long getlevelIDByUserID(long userID) {
		// Returns 0 when the member is unknown.
		String sql = "select levelid from offmember where _id = " + userID;

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("getlevelIDByUserID");

		long levelID = 0;
		try {
			Cursor c = db.rawQuery(sql, null);
			if (c.moveToNext()) {
				levelID = c.getLong(c.getColumnIndex("levelid"));
			}
			c.close();
		} catch (Exception e) {
			LogM.i("dao", "sql错误getlevelIDByUserID" + e.getMessage());
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
		return levelID;
	}

	public long getAccountIDByUserID(long userID) {
		// Returns 0 when the member is unknown.
		String sql = "select accountid from offmember where _id = " + userID;

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("getAccountIDByUserID");

		long accountID = 0;
		try {
			Cursor c = db.rawQuery(sql, null);
			if (c.moveToNext()) {
				accountID = c.getLong(c.getColumnIndex("accountid"));
			}
			c.close();
		} catch (Exception e) {
			LogM.i("dao", "sql错误getAccountIDByUserID" + e.getMessage());
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
		return accountID;
	}

	public void checkHideInfoByAccountID(long accountID, String hideLevel, String hidePhoneNum) {
		// accountID -1 applies the flags to every member; both values are bound as text.
		String sql = "update offmember set hideLevel = ? ,  hidePhoneNum = ?";
		if (accountID != -1) {
			sql += " where accountid = " + accountID;
		}

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("checkHideInfoByAccountID");
		try {
			db.execSQL(sql, new Object[]{hideLevel, hidePhoneNum});
			LogM.i("WU",sql);
		} catch (Exception e) {
			LogM.i("dao", "sql错误checkHideInfoByAccountID" + e.getMessage());
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}

	}
	public void checkHideInfoByEntityList(long accountID, int hideType, int hideInfo, List<Long> departIDs, List<Long> levelIDs, List<Long> memberIDs, List<Long> postIDs, List<Long> accountList, MOfflineOrgMember userInfo) {
		// Both flags are cleared for every member first, so each call recomputes hiding from
		// scratch. hideInfo picks what is hidden: 1 is level and phone, 3 is level, 2 is phone,
		// and any other value stops right after the clear. hideType 1 leaves everything visible.
		checkHideInfoByAccountID(-1, "false", "false");
		StringBuffer sql = new StringBuffer("update ");
		sql.append("offmember");
		if (hideInfo == 1) {// 职务级别和手机号
			if (hideType == 1) {

				return;
			} else if (hideType == 3) {

				// With hideType 3, everyone is hidden only when accountList is empty and the
				// current user matches none of the lists. Otherwise the call returns after the
				// initial clear.
				if (accountList.isEmpty() && !departIDs.contains(userInfo.getDepartID()) && !levelIDs.contains(userInfo.getLevelID()) && !postIDs.contains(userInfo.getPostID()) && !memberIDs.contains(userInfo.getOrgID())) {
					checkHideInfoByAccountID(-1, "true", "true");
					sql.append(" set ").append("hideLevel").append("= 'false'").append(" ,  ").append("hidePhoneNum").append(" = 'false'");
				} else {
					return;
				}
			} else {

				// Other hideType values: a non-empty accountList hides the chosen fields for
				// everyone; otherwise only members matched by the conditions below are hidden.
				if (!accountList.isEmpty()) {
					checkHideInfoByAccountID(-1, "true", "true");
					return;
				}
				sql.append(" set ").append("hideLevel").append("= 'true'").append(" ,  ").append("hidePhoneNum").append(" = 'true'");
			}
		} else if (hideInfo == 3) {// 职务级别
			if (hideType == 1) {

				return;
			} else if (hideType == 3) {

				if (accountList.isEmpty() && !departIDs.contains(userInfo.getDepartID()) && !levelIDs.contains(userInfo.getLevelID()) && !postIDs.contains(userInfo.getPostID()) && !memberIDs.contains(userInfo.getOrgID())) {
					// In this branch the global hide is limited to accountID instead of -1.
					checkHideInfoByAccountID(accountID, "true", "false");
					sql.append(" set ").append("hideLevel").append("= 'false'");
				} else {
					return;
				}

			} else {

				if (!accountList.isEmpty()) {
					checkHideInfoByAccountID(-1, "true", "false");
					return;
				}
				sql.append(" set ").append("hideLevel").append("= 'true'");
			}
		} else if (hideInfo == 2) {// 手机号

			if (hideType == 1) {

				checkHideInfoByAccountID(-1, "false", "false");
				return;
			} else if (hideType == 3) {

				if (accountList.isEmpty() && !departIDs.contains(userInfo.getDepartID()) && !levelIDs.contains(userInfo.getLevelID()) && !postIDs.contains(userInfo.getPostID()) && !memberIDs.contains(userInfo.getOrgID())) {
					checkHideInfoByAccountID(-1, "false", "true");
					sql.append(" set ").append("hidePhoneNum").append("= 'false'");
				} else {
					return;
				}
			} else {

				if (!accountList.isEmpty()) {
					checkHideInfoByAccountID(-1, "false", "true");
					return;
				}
				sql.append(" set ").append("hidePhoneNum").append("= 'true'");
			}
		} else {
			return;
		}

		String conditinType = "   in (";
		int where = 0;
		List<String> conditionArgs = new ArrayList<String>();
		if (departIDs != null && !departIDs.isEmpty()) {
			where++;
			List<String> departPathList = getPathByDepartList(departIDs, true);
			// "where 0" is a false first term, so every path can be appended as " or elevelpath
			// like ?" without special-casing the first. Example: internal departments with paths
			// "0001" and "0005" → "where 0 or elevelpath like ? or elevelpath like ?" bound to
			// "0001%" and "0005%".
			String condition = "select _id from offunit where 0";
			for (int x = 0; x < departPathList.size(); x++) {
				condition += (" or elevelpath like  ?");
				conditionArgs.add(departPathList.get(x) + "%");
			}
			sql.append(" where ").append("departid").append(conditinType).append(condition).append(")");
		}

		if (memberIDs != null && !memberIDs.isEmpty()) {
			String member = convertListToString(memberIDs);
			// where counts the terms added so far: the first term uses " where ", later ones " or
			// ", so a member matching any list is updated.
			if (where > 0) {
				sql.append(" or ").append("_id").append(conditinType).append(member).append(")");
			} else {
				sql.append(" where ").append("_id").append(conditinType).append(member).append(")");
			}
			where++;
		}

		if (levelIDs != null && !levelIDs.isEmpty()) {
			String level = convertListToString(levelIDs);
			if (where > 0) {
				sql.append(" or ").append("levelid").append(conditinType).append(level).append(")");
			} else {
				sql.append(" where ").append("levelid").append(conditinType).append(level).append(")");
			}
			where++;
		}

		if (postIDs != null && !postIDs.isEmpty()) {
			String post = convertListToString(postIDs);
			if (where > 0) {
				sql.append(" or ").append("postid").append(conditinType).append(post).append(")");
			} else {
				sql.append(" where ").append("postid").append(conditinType).append(post).append(")");
			}
			where++;
		}

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("checkHideInfoByEntityList");
		try {
			// The built update runs only when at least one list contributed a term and hideType is
			// not 3. conditionArgs holds only the department patterns, matching the placeholders
			// of the department subquery.
			if (where > 0 && hideType != 3) {
				LogM.i("WU",sql.toString());
				db.execSQL(sql.toString(), conditionArgs.toArray());
			}
		} catch (Exception e) {
			LogM.i("dao", "sql错误checkHideInfoByEntityList" + e.getMessage());
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}

	}

	public List<Long> getConcurrentMemberListByLevelNum(List<Long> concurrentMemberList, int levelNum, long accountID) {
		List<Long> result = new LinkedList<Long>();
		// Returns relation members from the given list whose relation level belongs to the account
		// with levelnum ≥ levelNum, one id per matching relation.
		String sql = "select r.memberid from offrelationship as r inner join offlevel as l on(l._id = r.levelid)  where r. memberid in(" + convertListToString(concurrentMemberList) + ") and l.accountid = " + accountID + " and l.levelnum>=" + levelNum;
		SQLiteDatabase database = DatabaseManager.getInstance().openDatabase("getConcurrentMemberListByLevelNum");
		try {
			Cursor cua = database.rawQuery(sql, null);
			while (cua.moveToNext()) {
				result.add(cua.getLong(0));
			}
			cua.close();

			LogM.i("WU",sql);
		} catch (Exception e) {
			LogM.i("dao", "sql错误checkAccessableMemberByLevelNum" + e.getMessage());
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
		return result;
	}

	public List<String> getPathByDepartList(List<Long> departList, boolean checkOutter) {
		List<String> result = new LinkedList<String>();
		String inscope = convertListToString(departList);
		// checkOutter keeps only internal departments; unknown ids are simply absent from the
		// result.
		String sql = "select elevelpath from offunit where _id in(" + inscope + ")";

		if (checkOutter) {
			sql += " and internal = 'true'";
		}

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("getPathByDepartList");
		Cursor c = db.rawQuery(sql,null);
		while (c.moveToNext()) {
			String path = c.getString(c.getColumnIndex("elevelpath"));
			result.add(path);
		}
		c.close();
		DatabaseManager.getInstance().closeDatabase();
		return result;
	}

	public void checkAccountAccessable(long accountID, int from) {
		// orgType 1 makes checkUnitAssessable count 'false' flags across the whole account.
		OffAccountAcsseable = checkUnitAssessable(1, accountID, accountID, from);
	}

	private String convertListToString(List<Long> list) {
		// Joins ids with commas and no quoting, e.g. [3,5] → "3,5"; an empty list gives "".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			sb.append(list.get(i));
			if (i != list.size() - 1) {
				sb.append(",");
			}
		}
		return sb.toString();
	}

	public static String convertListStrToString(List<String> list) {
		// Quotes and escapes each element with DatabaseUtils.sqlEscapeString so the result fits
		// inside IN(...), e.g. ["5","9"] → "'5','9'".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(list.get(i))));
			if (i != list.size() - 1) {
				sb.append(",");
			}
		}
		return sb.toString();
	}

	public void visiableConrruentMebmerByLevelNum(int from, int levelNum, long accountID) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("visiableConrruentMebmerByLevelNum");
		try {
			String quanxian = getVisiabelColnum(from);
			// Marks visible every member holding a relation in the account whose relation level
			// has levelnum ≥ levelNum.
			String sql = "update offmember set " + quanxian + " = 'true' where _id in( select m._id from offmember as m inner join offrelationship as r  on (m._id = r.memberid) inner join offlevel as l on(l._id = r.levelid) where r.accountid = " + accountID + " and l.levelnum>=" + levelNum + ")";

			LogM.i("WU",sql);

			db.execSQL(sql);
		} catch (Exception e) {
			LogM.i("dao", "sql错误visiableConrruentMebmerByLevelNum" + e.getMessage());
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	public void visiableCurrentMember(long memberID) {
		// Forces the given member visible in the contact column and unhides both fields, whatever
		// the scope rules wrote.
		String sql = " update offmember set hideLevel = 'false',hidePhoneNum = 'false',iscontactvisible = 'true' where  _id = " + memberID;
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("visiableCurrentMember");

		try {
			db.execSQL(sql);
		} catch (Exception e) {
			LogM.i("dao", "sql错误visiableCurrentMember" + e.getMessage());
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
	}

	public boolean getDepartmentInsternalFlag(long departID) {
		boolean result = false;
		// Reads only department rows (orgtpye 2). Boolean.valueOf is true only for "true",
		// ignoring case, so a missing row or any other text gives false.
		String sql = "select internal from offunit where orgtpye= 2" + " and _id = " + departID;
		Cursor cua = DatabaseManager.getInstance().openDatabase("getDepartmentInsternalFlag").rawQuery(sql, null);
		while (cua.moveToNext()) {
			result = Boolean.valueOf(cua.getString(0));
		}
		cua.close();
		DatabaseManager.getInstance().closeDatabase();
		return result;
	}

	public boolean checkUnitAssessable(int orgType, long checkID, long accountID, int from) {
		boolean result = true;
		boolean checkDepartInner = true;
		// Counts account members whose from column is 'false'; any count above zero makes the
		// result false. from 102 counts internal members only.
		String sql = "select  count(*) from offmember where accountid = " + accountID + " and " + getVisiabelColnum(from) + " = 'false' ";
		if (from == 102) {
			sql += " and insternal = 'true'";
		}
		String concurrentList = "";
		// For an internal department, the count covers internal members of its subtree plus a
		// second count: type-2 relation members of that subtree flagged 'false' anywhere in the
		// account. For an external department, only its direct members count. Example: an internal
		// subtree with no hidden direct members and one hidden type-2 member → count 1 → false.
		if (orgType == 2) {
			concurrentList = "select  count(*) from offmember where accountid = " + accountID + " and " + getVisiabelColnum(from) + " = 'false'";
			checkDepartInner = getDepartmentInsternalFlag(checkID);
			if (checkDepartInner) {
				sql += "and insternal = 'true' ";
				List<Long> list = getAllChildenDepart(checkID);
				sql += " and departid in (" + convertListToString(list) + ")";

				List<Long> concurentIDList = getAllConcurrentByDepartList(list);
				if (!concurentIDList.isEmpty()) {
					concurrentList += " and _id in (" + convertListToString(concurentIDList) + ")";
				} else {
					concurrentList = "";
				}

			} else {
				sql = sql + " and departid = " + checkID;
			}
		}
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("checkUnitAssessable");
		int count = 0;
		Cursor cua = db.rawQuery(sql, null);
		while (cua.moveToNext()) {
			count = cua.getInt(0);
		}
		// The second count is added only for internal departments with at least one type-2 member;
		// the first cursor is closed before the variable is reused.
		if (checkDepartInner && !"".equals(concurrentList)) {

			cua.close();
			cua = db.rawQuery(concurrentList, null);
			while (cua.moveToNext()) {
				count += cua.getInt(0);
			}
		}
		if (count > 0) {
			result = false;
		}
		cua.close();
		DatabaseManager.getInstance().closeDatabase();
		LogM.i("wu", checkID + " :" + result);
		return result;
	}

	private String getVisiabelColnum(int from) {
		// Maps from to a column: 104 → isselectvisible, 102 → isdocselectvisible, any other value
		// → iscontactvisible. The name is concatenated into SQL and can only be one of these three
		// literals.
		String quanxian = "iscontactvisible";

		if (from == 104) {
			quanxian = "isselectvisible";
		} else if (from == 102) {
			quanxian = "isdocselectvisible";
		}
		return quanxian;
	}

	public String[] getParttimeInfo(long memberID, long departID) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("getParttimeInfo");

		// Uses the last relation row for the member and department. With none, both ids stay -1
		// and both names stay "". Returns {levelName, postName}.
		String sql = "select * from offrelationship where memberid = " + memberID + " and departid = " + departID;

		Cursor cursor = db.rawQuery(sql, null);
		long levelID = -1;
		long postID = -1;
		while (cursor.moveToNext()) {
			levelID = cursor.getLong(cursor.getColumnIndex("levelid"));
			postID = cursor.getLong(cursor.getColumnIndex("postid"));
		}
		cursor.close();

		String sqlLevel = "select name from offlevel where _id = " + levelID;
		Cursor cursorLevel = db.rawQuery(sqlLevel, null);
		String levelName = "";
		String postName = "";
		while (cursorLevel.moveToNext()) {
			levelName = cursorLevel.getString(cursorLevel.getColumnIndex("name"));
		}
		cursorLevel.close();

		String sqlPost = "select name from offpost where _id = " + postID;
		Cursor cursorPost = db.rawQuery(sqlPost, null);
		while (cursorPost.moveToNext()) {
			postName = cursorPost.getString(cursorPost.getColumnIndex("name"));
		}
		cursorPost.close();
		DatabaseManager.getInstance().closeDatabase();
		return new String[] { levelName, postName };

	}

	public void updateUniteOfflineVerson(Long accountID,String verson){
		// Writes the version into expanding1 of every offunit row whose accountid matches; errors
		// are only logged.
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("updateUniteOfflineVerson");
		ContentValues values = new ContentValues();
		values.put("expanding1",verson);
		try {
			String[] parms = new String[]{accountID+""};
			db.update("offunit", values,"accountid=?",parms);
		} catch (Exception e) {
			LogM.i("dao", "sql错误invisibleOutterInCourrentDepart" + e.getMessage());
		} finally {
			DatabaseManager.getInstance().closeDatabase();
		}
	}
}
