/*
 * Reads an offline organization directory from SQLite through an OffContactDaoImp and turns the
 * raw cursor rows into chooser objects: MChooseOrg with MChooseUnit or MChooseMember,
 * ExampleContactItem, MOfflineOrgUnit and MOrgAccount. Each row-mapping method opens the shared
 * database through DatabaseManager, asks the DAO for one or more cursors, walks the rows, closes
 * the cursors and then calls closeDatabase before it returns normally. Member rows go through two
 * private addMOrgToList overloads. These mask hidden phone and level values, split the part-time
 * string of external members and look up the account short name. Most remaining public methods
 * pass their arguments straight to the DAO. One instance is cached in a static field and rebuilt
 * once whenever the "changeDb" flag in the "ChangeServer" preferences is set.
 */
package com.rentedex.saas.android.model.common.selector.offline.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentedex.apps.m1.common.vo.MMemberIcon;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseMember;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseUnit;
import com.rentedex.apps.m1.organization.vo.MOfflineMemberRelationship;
import com.rentedex.apps.m1.organization.vo.MOfflineOrgList;
import com.rentedex.apps.m1.organization.vo.MOfflineOrgMember;
import com.rentedex.apps.m1.organization.vo.MOfflineOrgUnit;
import com.rentedex.apps.m1.organization.vo.MOrgAccount;
import com.rentedex.saas.android.model.common.selector.offline.db.DatabaseManager;
import com.rentedex.saas.android.model.common.selector.offline.view.ngohung.example.models.ExampleContactItem;
import com.rentedex.saas.android.model.common.selector.offline.view.ngohung.widget.ContactItemInterface;
import com.rentedex.saas.android.model.common.utils.LogM;

import java.util.ArrayList;
import java.util.List;

public class OffContactManager {

    /**
     * The DAO that every query and update goes through; each manager builds its own in the
     * constructor, so replacing the cached manager also replaces the DAO.
     */
    private OffContactDaoImp dao;
    /**
     * The instance handed out by getInstance; it is created on the first call and replaced when
     * the preference flag asks for a database change.
     */
    private static OffContactManager offContactDao;

    /**
     * If "changeDb" is present and true, a new manager is built and the flag is written back as
     * false, so the rebuild happens once per setting of the flag. Otherwise the cached manager is
     * returned, and it is created only if it does not exist yet. Example: flag true gives a new
     * instance and clears the flag, and the next call returns that same instance.
     */
    public static OffContactManager getInstance(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ChangeServer", Context.MODE_PRIVATE);
        if (sp != null && sp.contains("changeDb")&&sp.getBoolean("changeDb", false)) {
            LogM.i("contact","here is OffContactManager");
            offContactDao = new OffContactManager(context);
            // commit writes the cleared flag synchronously, so a call that follows sees false and
            // does not rebuild again.
            sp.edit().putBoolean("changeDb", false).commit();
        }
        if (offContactDao == null) {
            offContactDao = new OffContactManager(context);
        }
        return offContactDao;
    }

    /**
     * Public constructor: building a manager directly gives a separate DAO that is not the one
     * cached by getInstance.
     */
    public OffContactManager(Context context) {
        this.dao = new OffContactDaoImp(context);
    }

    /**
     * Forwards the organization list to the DAO and returns its success flag unchanged.
     */
    public boolean insertUser(MOfflineOrgList list) {
        return dao.insertUser(list);
    }

    /**
     * Passes the offline database version through with the list, so the DAO decides how to use it;
     * the result is the DAO's boolean.
     */
    public boolean insertOthers(Long offlineDatabaseVersion,
                                MOfflineOrgList list) {
        return dao.insertOthers(offlineDatabaseVersion, list);
    }

    /**
     * Relationship rows are inserted by the DAO alone; nothing is opened or closed here.
     */
    public boolean insertRelationShip(MOfflineOrgList list) {
        return dao.insertRelationShip(list);

    }

    /**
     * Each cursor the DAO returns is walked, and each row becomes an MChooseOrg of type 2 for
     * accountID that holds an MChooseUnit with level, parent, id, class type and child count. The
     * row for userDepratID is moved to the front with a fixed label before its name. Other rows
     * whose internal column is "false" get a different fixed label.
     */
    public List<MChooseOrg> getDepartByAccountID(long accountID,
                                                 long userDepratID, boolean isOutterUser, boolean checkFirstWorkScope,
                                                 long currentUser, int orgVersion) {
        List<MChooseOrg> resultList = new ArrayList<MChooseOrg>();
        // The handle is opened before the DAO call because the DAO runs its queries on this db,
        // and it stays open while all cursors are read.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("getDepartByAccountID");
        List<Cursor> cursorList = dao
                .getDepartByAccountID(accountID, isOutterUser,
                        checkFirstWorkScope, userDepratID, currentUser,
                        orgVersion, db);
        for (Cursor cursor : cursorList) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    MChooseOrg org = new MChooseOrg();
                    org.setAccountID(accountID);
                    org.setType(2);
                    MChooseUnit unit = new MChooseUnit();
                    // levelscope and parentid are read as strings and parsed, so a null or
                    // non-numeric value throws NumberFormatException and ends the whole call.
                    unit.setLevel(Integer.valueOf(cursor.getString(cursor.getColumnIndex("levelscope"))));
                    unit.setParentID(Long.valueOf(cursor.getString(cursor.getColumnIndex("parentid"))));
                    long departID = cursor.getLong(cursor.getColumnIndex("_id"));
                    unit.setUnitID(cursor.getLong(cursor.getColumnIndex("_id")));
                    unit.setClassType(cursor.getString(cursor.getColumnIndex("expanding1")));
                    // Boolean.valueOf gives true only for "true" in any letter case; null or any
                    // other text counts as external.
                    boolean isInternal = Boolean.valueOf(cursor.getString(cursor.getColumnIndex("internal")));
                    // The child count is keyed on the account for internal rows and on the
                    // department itself otherwise. Example: accountID 7 and departID 42 pass 7
                    // when internal is "true" and 42 when it is not.
                    int total = dao.getChlidDepartAmount(
                            cursor.getString(cursor.getColumnIndex("elevelpath")),
                            isInternal == true ? accountID : departID,
                            orgVersion, isInternal, checkFirstWorkScope);
                    unit.setAmount(total);
                    // The user's own department goes to index 0, and continue skips the
                    // internal/external naming below. If more than one matching row appears, the
                    // later one ends up first.
                    if (departID == userDepratID) {
                        unit.setName("本部门：" + cursor.getString(cursor.getColumnIndex("name")));
                        org.setOrgUnit(unit);
                        resultList.add(0, org);
                        continue;
                    }
                    // This check is an exact, case-sensitive match on the raw column text; any
                    // other value keeps the plain name.
                    if (cursor.getString(cursor.getColumnIndex("internal")).equals("false")) {
                        unit.setName("(外部)" + cursor.getString(cursor.getColumnIndex("name")));
                    } else {
                        unit.setName(cursor.getString(cursor.getColumnIndex("name")));
                    }
                    org.setOrgUnit(unit);
                    resultList.add(org);
                }
            }
            cursor.close();
        }
        // Closed once, after every cursor from the list has been read.
        DatabaseManager.getInstance().closeDatabase();
        return resultList;
    }

    /**
     * Builds the contact list from every user row: id, name, icon, post name and compare name go
     * into an ExampleContactItem. When a row's accountid differs from the OrgVersion argument, a
     * fixed suffix is appended to the name.
     */
    public List<ContactItemInterface> selectAllUserByAaccountIDM(
            long OrgVersion) {
        List<ContactItemInterface> listC = new ArrayList<ContactItemInterface>();
        // Fixed value handed to the DAO as the offline version for this query.
        int orgOfflineVersion = 100;
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase("selectAllUserByAaccountIDM");
        Cursor cursorUser = dao.selectAllUserByAccountID(OrgVersion,
                orgOfflineVersion, database);
        if (cursorUser != null) {
            while (cursorUser.moveToNext()) {
                long orgID = cursorUser.getLong(cursorUser.getColumnIndex("_id"));
                String name = cursorUser.getString(cursorUser.getColumnIndex("name"));
                long accountID = cursorUser.getLong(cursorUser.getColumnIndex("accountid"));
                // The OrgVersion parameter is compared directly with the row's accountid; equal
                // values leave the name unchanged.
                if (OrgVersion != accountID) {
                    name += "（兼）";
                }
                String iconPath = cursorUser.getString(cursorUser.getColumnIndex("iconpath"));
                String iconType = cursorUser.getString(cursorUser.getColumnIndex("icontype"));
                String iconDate = cursorUser.getString(cursorUser.getColumnIndex("icondate"));
                String iconSize = cursorUser.getString(cursorUser.getColumnIndex("iconsize"));
                MMemberIcon icon = new MMemberIcon();
                icon.setIconPath(iconPath);
                // icontype and iconsize are stored as strings and parsed here; null or non-numeric
                // text throws NumberFormatException.
                icon.setIconType(Integer.valueOf(iconType));
                icon.setLastModifyDate(iconDate);
                icon.setSize(Long.valueOf(iconSize));
                ExampleContactItem item = new ExampleContactItem();
                item.setOrgID(orgID);
                item.setNickName(name);
                item.setIcon(icon);
                item.setPostName(cursorUser.getString(cursorUser.getColumnIndex("postname")));
                item.setCompareName(cursorUser.getString(cursorUser.getColumnIndex("comparename")));
                listC.add(item);
            }
            cursorUser.close();
        }
        DatabaseManager.getInstance().closeDatabase();
        return listC;
    }

    /**
     * Text search over members: the DAO matches on text, and the rows are mapped by the
     * three-argument addMOrgToList with orgVersion used as the current account, which sets each
     * row's part-time flag.
     */
    public List<MChooseOrg> getUsersByStringM(String text, long orgVersion,
                                              int orgOfflineVersion) {
        List<MChooseOrg> resultList = new ArrayList<MChooseOrg>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("getUsersByStringM");
        Cursor cursor = dao.getUsersByString(text, orgVersion,
                orgOfflineVersion, db);
        if (cursor != null) {
            // This helper opens and closes its own handle for the short-name lookup before it
            // reads the rows from this cursor.
            addMOrgToList(orgVersion, cursor, resultList);
            cursor.close();
        }
        DatabaseManager.getInstance().closeDatabase();
        return resultList;
    }

    /**
     * Lists the accounts visible to the member as MOfflineOrgUnit objects. An orgtpye of 1 gives
     * handle type 1 and every other value gives 3. Example: orgtpye "2" maps to 3.
     */
    public List<MOfflineOrgUnit> getOffLineAccount(
            boolean isAdministratorMember, long currentMemberID) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("getOffLineAccount");
        Cursor cursor = dao.getAccountList(isAdministratorMember,
                currentMemberID, db);
        List<MOfflineOrgUnit> resultList = new ArrayList<MOfflineOrgUnit>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MOfflineOrgUnit offlineOrgUnit = new MOfflineOrgUnit();
                offlineOrgUnit.setAccountID(cursor.getLong(cursor.getColumnIndex("accountid")));
                // The column name "orgtpye" has to match the name in the DAO's result; a null
                // value throws on parsing.
                int orgtype = Integer.valueOf(cursor.getString(cursor.getColumnIndex("orgtpye")));
                if (orgtype == 1) {
                    offlineOrgUnit.setHandleType(1);
                } else {
                    offlineOrgUnit.setHandleType(3);
                }
                offlineOrgUnit.setVersion(cursor.getString(cursor.getColumnIndex("expanding1")));
                offlineOrgUnit.setLevelScope(Integer.valueOf(cursor.getString(cursor.getColumnIndex("levelscope"))));
                offlineOrgUnit.setName(cursor.getString(cursor.getColumnIndex("name")));
                offlineOrgUnit.setParentID(cursor.getLong(cursor.getColumnIndex("parentid")));
                offlineOrgUnit.setOrgID(cursor.getLong(cursor.getColumnIndex("_id")));
                offlineOrgUnit.setTier(cursor.getInt(cursor.getColumnIndex("tier")));
                resultList.add(offlineOrgUnit);
            }
            cursor.close();
        } else {
            DatabaseManager.getInstance().closeDatabase();
            return resultList;
        }
        DatabaseManager.getInstance().closeDatabase();
        return resultList;
    }

    /**
     * Runs the same account query as getOffLineAccount but builds MChooseOrg objects. Type is 1
     * for orgtpye 1 and 3 otherwise, and expanding1 becomes the class type. The unit holds name,
     * parent and id.
     */
    public List<MChooseOrg> getAccountListM(boolean isAdministratorMember,
                                            long currentMemberID) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("getAccountListM");
        Cursor cursor = dao.getAccountList(isAdministratorMember,
                currentMemberID, db);
        List<MChooseOrg> resultList = new ArrayList<MChooseOrg>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MChooseOrg org = new MChooseOrg();
                org.setAccountID(cursor.getLong(cursor.getColumnIndex("accountid")));
                // Same parsing rule as getOffLineAccount: the type column must hold a number or
                // the call throws.
                int orgtype = Integer.valueOf(cursor.getString(cursor.getColumnIndex("orgtpye")));
                if (orgtype == 1) {
                    org.setType(1);
                } else {
                    org.setType(3);
                }
                org.setClassType(cursor.getString(cursor.getColumnIndex("expanding1")));
                MChooseUnit unit = new MChooseUnit();
                unit.setLevel(Integer.valueOf(cursor.getString(cursor.getColumnIndex("levelscope"))));
                unit.setName(cursor.getString(cursor.getColumnIndex("name")));
                unit.setParentID(cursor.getLong(cursor.getColumnIndex("parentid")));
                unit.setUnitID(cursor.getLong(cursor.getColumnIndex("_id")));
                unit.setLevel(cursor.getInt(cursor.getColumnIndex("tier")));
                org.setOrgUnit(unit);
                resultList.add(org);
            }
            cursor.close();
        } else {
            DatabaseManager.getInstance().closeDatabase();
            return resultList;
        }
        DatabaseManager.getInstance().closeDatabase();
        return resultList;
    }

    /**
     * Lists the departments under selectedDepartment for currentAccount as type-2 MChooseOrg
     * entries. Each entry carries its child count and, unless mOrgHandlePerson is 100, an
     * accessibility flag from the DAO. The row whose id equals selectedDepartment is placed first.
     */
    public List<MChooseOrg> getDepartByParentIDM(long currentAccount,
                                                 long selectedDepartment, boolean isAdministrator,
                                                 boolean checkWorkScope, int mOrgHandlePerson,
                                                 boolean concurrentDepart) {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase("getDepartByParentIDM");
        Cursor cursor = dao.getDepartByParentID(currentAccount,
                selectedDepartment, isAdministrator, checkWorkScope, database);
        List<MChooseOrg> resultList = new ArrayList<MChooseOrg>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MChooseOrg org = new MChooseOrg();
                org.setAccountID(currentAccount);
                org.setType(2);
                MChooseUnit unit = new MChooseUnit();
                unit.setLevel(Integer.valueOf(cursor.getString(cursor.getColumnIndex("levelscope"))));
                unit.setName(cursor.getString(cursor.getColumnIndex("name")));
                unit.setParentID(cursor.getLong(cursor.getColumnIndex("parentid")));
                long departmentID = cursor.getLong(cursor.getColumnIndex("_id"));
                unit.setUnitID(departmentID);
                // Same case-insensitive "true" test as in getDepartByAccountID; it picks the
                // account id or the department id as the key for the child count.
                boolean insternal = Boolean.valueOf(cursor.getString(cursor.getColumnIndex("internal")));
                int total = dao.getChlidDepartAmount(cursor.getString(cursor.getColumnIndex("elevelpath")),
                        insternal == true ? currentAccount : departmentID,
                        mOrgHandlePerson, insternal, concurrentDepart);
                unit.setAmount(total);
                // With mOrgHandlePerson equal to 100 no accessibility query runs, and the unit
                // keeps whatever default MChooseUnit gives it.
                if (mOrgHandlePerson != 100) {
                    boolean accessiable = dao.checkUnitAssessable(2, departmentID, currentAccount,
                            mOrgHandlePerson);
                    unit.setAccessable(accessiable);
                }
                org.setOrgUnit(unit);
                // Only an id equal to selectedDepartment is prepended; all other children keep
                // cursor order.
                if (selectedDepartment == departmentID) {
                    resultList.add(0, org);
                } else {
                    resultList.add(org);
                }
            }
            cursor.close();
        } else {
            DatabaseManager.getInstance().closeDatabase();
            return resultList;
        }
        DatabaseManager.getInstance().closeDatabase();
        return resultList;
    }

    /**
     * Members of one department are mapped by the four-argument addMOrgToList. That way members
     * whose account differs from currentAccount get level and post from their part-time relation
     * in selectedDepartment.
     */
    public List<MChooseOrg> getMemberByDepartIDM(long currentAccount,
                                                 long selectedDepartment, int mOrgHandlePerson) {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase("getMemberByDepartIDM");
        Cursor cursor = dao.getMemberByDepartID(selectedDepartment,
                mOrgHandlePerson, database);
        List<MChooseOrg> resultList = new ArrayList<MChooseOrg>();
        if (cursor != null) {
            addMOrgToList(currentAccount, cursor, selectedDepartment, resultList);
            cursor.close();
        }
        DatabaseManager.getInstance().closeDatabase();
        return resultList;
    }

    /**
     * Fills one MOrgAccount from the account row. If several rows come back, the last one's values
     * remain. With no rows, or a null cursor, the empty object is returned and orgID is never set.
     */
    public MOrgAccount getAccountByIDM(long accountID) {
        MOrgAccount mOrgAccount = new MOrgAccount();
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase("getAccountByIDM");
        Cursor cursor = dao.getAccountByID(accountID, database);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mOrgAccount.setAccountShortname(cursor.getString(cursor.getColumnIndex("shortname")));
                mOrgAccount.setOrgID(accountID);
                mOrgAccount.setOrgName(cursor.getString(cursor.getColumnIndex("name")));
                // amountselector is read as an int total for the account.
                mOrgAccount.setTotal(cursor.getInt(cursor.getColumnIndex("amountselector")));
            }
            cursor.close();
        }
        DatabaseManager.getInstance().closeDatabase();
        return mOrgAccount;
    }

    /**
     * Returns the DAO's work-scope string for the member; getWorkScopeBymemberID makes the same
     * call.
     */
    public String getWorkScopeByMemberID(long currentMember) {
        return dao.getWorkScopeByMemberID(currentMember);
    }

    /**
     * Delegates fully to the DAO, which manages its own database access for this list.
     */
    public List<OffAmountEntity> getAccoutListButGroup() {
        return dao.getAccoutListButGroup();
    }

    /**
     * Hands the level scope and list to the DAO and returns the list the DAO produces.
     */
    public List<OffAmountEntity> updateDepartVLevelDetail(int levelScope,
                                                          List<OffAmountEntity> list) {
        return dao.updateDepartVLevelDetail(levelScope, list);
    }

    /**
     * Maps every member row into a type-5 MChooseOrg for currentAccount with the account short
     * name attached. A row's member is marked part-time when its accountid differs from
     * currentAccount. Internal members take their post from postname. External members take level
     * and post from parttimestring and secondary post names from workscope.
     */
    private void addMOrgToList(long currentAccount, Cursor cursor,
                               List<MChooseOrg> resultList) {
        // The short name is looked up once per call, before the loop, through a separate
        // open/close of the database.
        String shortName = getShortName(currentAccount);
        while (cursor.moveToNext()) {
            long accountID = cursor.getLong(cursor.getColumnIndex("accountid"));
            MChooseOrg org = new MChooseOrg();
            org.setType(5);
            org.setAccountID(currentAccount);
            org.setAccountShortName(shortName);
            MChooseMember member = new MChooseMember();
            if (accountID != currentAccount) {
                member.setPartTime(true);
            }
            member.setDepartmentName(cursor.getString(cursor.getColumnIndex("unitname")));
            member.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            String iconPath = cursor.getString(cursor.getColumnIndex("iconpath"));
            String iconType = cursor.getString(cursor.getColumnIndex("icontype"));
            String iconDate = cursor.getString(cursor.getColumnIndex("icondate"));
            String iconSize = cursor.getString(cursor.getColumnIndex("iconsize"));
            MMemberIcon icon = new MMemberIcon();
            icon.setIconPath(iconPath);
            icon.setIconType(Integer.valueOf(iconType));
            icon.setLastModifyDate(iconDate);
            icon.setSize(Long.valueOf(iconSize));
            member.setIcon(icon);
            member.setInternalFlag(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("insternal"))));
            member.setMemberID(cursor.getLong(cursor.getColumnIndex("_id")));
            // getColumnIndex returns -1 for an absent column, so the hide flags are used only when
            // both columns are in the cursor. A true flag replaces the phone or level with the
            // fixed mask. When the columns are absent, the phone comes straight from the row and
            // level is left unset here.
            if(cursor.getColumnIndex("hideLevel")>0
                    && cursor.getColumnIndex("hidePhoneNum")>=0){
                boolean hideLevel = Boolean.valueOf(cursor.getString(cursor.getColumnIndex("hideLevel")));
                boolean hidePhoneNum = Boolean.valueOf(cursor.getString(cursor.getColumnIndex("hidePhoneNum")));
                if(!hidePhoneNum){
                    member.setMobilePhone(cursor.getString(cursor.getColumnIndex("mobilephone")));
                }else{
                    member.setMobilePhone("********");
                }
                if(!hideLevel) {
                    member.setLevelName(cursor.getString(cursor.getColumnIndex("levelname")));
                }else{
                    member.setLevelName("********");
                }
            } else {
                member.setMobilePhone(cursor.getString(cursor.getColumnIndex("mobilephone")));
            }
            member.setName(cursor.getString(cursor.getColumnIndex("name")));
            member.setOfficePhone(cursor.getString(cursor.getColumnIndex("officephone")));
            // internalFlag comes from the row's "insternal" column through Boolean.valueOf, so a
            // null or non-"true" value routes the member to the external branch.
            if (member.isInternalFlag()) {
                member.setPostName(cursor.getString(cursor.getColumnIndex("postname")));
            } else {
                // External members reuse their department name as the external account name.
                member.setExtAccountName(member.getDepartmentName());
                // parttimestring is split on commas. Pieces containing "p:" become posts with "p:"
                // removed, and every other piece becomes a level with "l:" removed. Example:
                // "p:Lead,l:L3,p:Chair" gives post "Lead,Chair" and level "L3". A piece with
                // neither prefix is kept as a level unchanged.
                String str = cursor.getString(cursor.getColumnIndex("parttimestring"));
                if (str != null) {
                    String[] array = str.split(",");
                    List<String> postStrings = new ArrayList<String>();
                    List<String> levelStrings = new ArrayList<String>();
                    for (int i = 0; i < array.length; i++) {
                        String sub = array[i];
                        if (sub.contains("p:")) {
                            postStrings.add(sub.replaceAll("p:", ""));
                        } else {
                            levelStrings.add(sub.replaceAll("l:", ""));
                        }
                    }
                    member.setLevelName(convertListStrToString(levelStrings));
                    member.setPostName(convertListStrToString(postStrings));
                }
                // A non-null workscope is resolved against currentAccount by the DAO into a list
                // of names for the secondary post list; null leaves that list unset.
                String string = cursor.getString(cursor.getColumnIndex("workscope"));
                if (string != null) {
                    List<String> nameList = getWorkScope4OutterMember(string, currentAccount);
                    member.setSecondPostNameList(nameList);
                }
            }
            org.setPersonInfo(member);
            resultList.add(org);
        }
    }

    /**
     * Same mapping as the three-argument overload, except for rows whose accountid differs from
     * orgVersion. For those, level and post come from dao.getParttimeInfo for departID and the
     * member is flagged part-time, and the internal/external branches are skipped. Here orgVersion
     * plays the role of the current account id.
     */
    private void addMOrgToList(long orgVersion, Cursor cursor,
                               long departID, List<MChooseOrg> resultList) {
        String shortName = getShortName(orgVersion);
        while (cursor.moveToNext()) {
            long accountID = cursor.getLong(cursor.getColumnIndex("accountid"));

            MChooseOrg org = new MChooseOrg();
            org.setType(5);
            org.setAccountID(orgVersion);
            org.setAccountShortName(shortName);
            MChooseMember member = new MChooseMember();

            member.setDepartmentName(cursor.getString(cursor.getColumnIndex("unitname")));
            member.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            String iconPath = cursor.getString(cursor.getColumnIndex("iconpath"));
            String iconType = cursor.getString(cursor.getColumnIndex("icontype"));
            String iconDate = cursor.getString(cursor.getColumnIndex("icondate"));
            String iconSize = cursor.getString(cursor.getColumnIndex("iconsize"));
            MMemberIcon icon = new MMemberIcon();
            icon.setIconPath(iconPath);
            icon.setIconType(Integer.valueOf(iconType));
            icon.setLastModifyDate(iconDate);
            icon.setSize(Long.valueOf(iconSize));
            member.setIcon(icon);

            member.setInternalFlag(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("insternal"))));
            long memberID = cursor.getLong(cursor.getColumnIndex("_id"));
            member.setMemberID(memberID);
            // Both hide columns must have an index above zero for the flags to be read. When
            // either is missing this block sets neither phone nor level.
            if(cursor.getColumnIndex("hideLevel")>0
                    && cursor.getColumnIndex("hidePhoneNum")>0){
                boolean hideLevel = Boolean.valueOf(cursor.getString(cursor.getColumnIndex("hideLevel")));
                boolean hidePhoneNum = Boolean.valueOf(cursor.getString(cursor.getColumnIndex("hidePhoneNum")));
                if(!hidePhoneNum){
                    member.setMobilePhone(cursor.getString(cursor.getColumnIndex("mobilephone")));
                }else{
                    member.setMobilePhone("********");
                }
                if(!hideLevel) {
                    member.setLevelName(cursor.getString(cursor.getColumnIndex("levelname")));
                }else{
                    member.setLevelName("********");
                }
            }
            member.setName(cursor.getString(cursor.getColumnIndex("name")));
            member.setOfficePhone(cursor.getString(cursor.getColumnIndex("officephone")));

            // The part-time test comes first, so a member from another account never reaches the
            // postname or parttimestring handling even if the row is internal or external.
            if (accountID != orgVersion) {
                // concurrent member: level and post come from the part-time relation in this department
                String[] array = dao.getParttimeInfo(memberID, departID);
                // The returned array is read at indexes 0 and 1, so the DAO must return at least
                // two entries, level first and post second.
                member.setLevelName(array[0]);
                member.setPostName(array[1]);
                member.setPartTime(true);
            } else if (member.isInternalFlag()) {
                member.setPostName(cursor.getString(cursor.getColumnIndex("postname")));
            } else {
                // Same external handling as the three-argument overload: department name as
                // external account, parttimestring split into posts and levels, workscope resolved
                // against orgVersion.
                member.setExtAccountName(member.getDepartmentName());
                String str = cursor.getString(cursor.getColumnIndex("parttimestring"));
                if (str != null) {
                    String[] array = str.split(",");
                    List<String> postStrings = new ArrayList<String>();
                    List<String> levelStrings = new ArrayList<String>();
                    for (int i = 0; i < array.length; i++) {
                        String sub = array[i];
                        if (sub.contains("p:")) {
                            postStrings.add(sub.replaceAll("p:", ""));
                        } else {
                            levelStrings.add(sub.replaceAll("l:", ""));
                        }
                    }
                    member.setLevelName(convertListStrToString(levelStrings));
                    member.setPostName(convertListStrToString(postStrings));
                }
                String string = cursor.getString(cursor.getColumnIndex("workscope"));
                if (string != null) {
                    List<String> nameList = getWorkScope4OutterMember(string, orgVersion);
                    member.setSecondPostNameList(nameList);
                }
            }
            org.setPersonInfo(member);
            resultList.add(org);
        }
    }

    /**
     * Opens its own handle and returns the first row's shortname. It returns "" when the cursor is
     * null or has no rows, and the value stays null if the column itself holds null.
     */
    private String getShortName(long currentAccount) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("checkMaximumLevel");
        Cursor cursor = dao.getAccountByID(currentAccount, db);
        String string = "";
        if (cursor != null) {
            if (cursor.moveToNext()) {
                string = cursor.getString(cursor.getColumnIndex("shortname"));
            } else {
                string = "";
            }
            cursor.close();
        }
        DatabaseManager.getInstance().closeDatabase();
        return string;
    }

    /**
     * Detail of one member, mapped by the three-argument overload. The result list holds as many
     * entries as the DAO's cursor has rows, and it is empty when the cursor is null.
     */
    public List<MChooseOrg> getMemberDetailByID(long currentAccount,
                                                long memberID) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("getMemberDetailByID");
        Cursor cursor = dao.getMemberDetailByID(memberID, db);
        List<MChooseOrg> resultList = new ArrayList<MChooseOrg>();
        if (cursor != null) {
            addMOrgToList(currentAccount, cursor, resultList);
            cursor.close();
        }
        DatabaseManager.getInstance().closeDatabase();
        return resultList;
    }

    public int checkMaximumLevel(List<Long> list) {// 是否有最大的职务级别
        return dao.checkMaximumLevel(list);
    }

    /**
     * Delegates to the DAO with the accessibility flag and returns its id list unchanged.
     */
    public List<Long> getALikeSecondDepartList(List<Long> list,
                                               long currentMemberID, boolean accessable) {
        return dao.getALikeSecondDepartList(list, currentMemberID, accessable);
    }

    public void visibleScopeByDepartList(List<Long> departList, int version) {// 设置部门的可见性
        dao.visibleScopeByDepartList(departList, version);
    }

    public void visiableScopeByMemberID(List<Long> list, int orgVersion) {// 设置用户的可见性
        dao.visiableScopeByMemberID(list, orgVersion);
    }

    public List<Long> getConcurrentMemberListByLevelNum(List<Long> list,
                                                        int levelScope, long orgVersion) {// 通过职务级别取用户的兼职
        return dao.getConcurrentMemberListByLevelNum(list, levelScope,
                orgVersion);
    }

    /**
     * Returns the DAO's list of concurrent ids for the account; nothing is filtered here.
     */
    public List<Long> getConcurentListByAccountID(long currentAccount) {
        return dao.getConcurentListByAccountID(currentAccount);
    }

    public int getLevelNumInOtherByLevelID(long levelID, long orgVersion) {
        return dao.getLevelNumInOtherByLevelID(levelID, orgVersion);
    }

    /**
     * Passes all four id lists, the accessibility string, version and member to the DAO, which
     * applies the contact-scope check; nothing is returned.
     */
    public void checkContactScope(List<Long> departIDs1, List<Long> memberIDs1,
                                  List<Long> levelIDs, List<Long> postIDs, String accessable,
                                  long orgVersion, long currentMember) {
        dao.checkContactScope(departIDs1, memberIDs1, levelIDs, postIDs,
                accessable, orgVersion, currentMember);
    }

    public List<Long> getRelationMemberByPostList(List<Long> postBelooLevel,
                                                  int levelScope) {
        return dao.getRelationMemberByPostList(postBelooLevel, levelScope);
    }

    public List<Long> getAllPostDepart(long currentAccount,
                                       List<Long> currentSecondPost) {
        return dao.getAllPostDepart(currentAccount, currentSecondPost);
    }

    public List<Long> getAllConcurrentByDepartList(List<Long> currentSecondPost) {
        return dao.getAllConcurrentByDepartList(currentSecondPost);
    }

    /**
     * getAllChildenDepartByPath below takes two extra accessibility flags; this form passes only
     * the department id.
     */
    public List<Long> getAllChildenDepart(long currentDepartID) {
        return dao.getAllChildenDepart(currentDepartID);
    }

    public List<Long> getAllChildenDepartByPath(long currentDepartID,
                                                boolean currentDepartAccessable, boolean assessable) {
        return dao.getAllChildenDepartByPath(currentDepartID,
                currentDepartAccessable, assessable);
    }

    public int getAccountLevelScop(long currentMemberID) {
        return dao.getAccountLevelScop(currentMemberID);
    }

    /**
     * Also used by both addMOrgToList overloads to turn a member's raw workscope string into
     * display names for the given account.
     */
    public List<String> getWorkScope4OutterMember(String memberWorkScope,
                                                  long accountID) {
        return dao.getWorkScope4OutterMember(memberWorkScope, accountID);
    }

    public List<Long> getsecondPost(long currentDepartmentID,
                                    long memberOtherAccount) {
        return dao.getsecondPost(currentDepartmentID, memberOtherAccount);
    }

    public void visiableInAccount(long currentAccount, boolean isAdministratorMember, String pathString, int orgVersion) {
        dao.visiableInAccount(currentAccount, isAdministratorMember, pathString, orgVersion);
    }

    public List<Long> getSecondPostByMemberID(long currentMember) {
        return dao.getSecondPostByMemberID(currentMember);
    }

    public int getLevelScopeByAccountID(long currentAccount) {
        return dao.getLevelScopeByAccountID(currentAccount);
    }

    public int getLevelNumByLevelID(long levelID) {
        return dao.getLevelNumByLevelID(levelID);
    }

    /**
     * Same DAO call as getWorkScopeByMemberID; either name gives the same result.
     */
    public String getWorkScopeBymemberID(long memberID) {
        return dao.getWorkScopeByMemberID(memberID);
    }


    /**
     * Forwards level number, user account, department, concurrency flag and version scope to the
     * DAO's visibility update.
     */
    public void visiableScopeByLevelNum(int visiablelevelNum,
                                        long userAccountID, long userDepartID, boolean isConcurent, int orgVersionScope) {
        dao.visiableScopeByLevelNum(visiablelevelNum, userAccountID,
                userDepartID, isConcurent, orgVersionScope);
    }

    public void visiableOuterMemberScopeByInsternal(long accountID,
                                                    List<Long> departmentIDList, long currentAccountID,
                                                    int orgVersionScope, long departmentID) {
        dao.visiableOuterMemberScopeByInsternal(accountID, departmentIDList,
                currentAccountID, orgVersionScope, departmentID);
    }

    /**
     * Hands the hide type, hide value, the five id lists and the member record to the DAO in the
     * same order.
     */
    public void checkHideInfoByEntityList(long currentAccount, int hideType,
                           int hideInfo, List<Long> orgID1, List<Long> orgID2,
                           List<Long> orgID3, List<Long> orgID4, List<Long> orgID5,
                                          MOfflineOrgMember mOfflineOrgMember) {
        dao.checkHideInfoByEntityList(currentAccount, hideType, hideInfo, orgID1, orgID2, orgID3, orgID4, orgID5, mOfflineOrgMember);
    }

    /**
     * The public name differs from the DAO method it calls, visiableOutterWorkScopeByOutter; the
     * arguments pass through in the same order.
     */
    public void visiableOuterMemberScopeByOutter(long currentAccount,
                                                 List<String> pathList, List<Object> allMemberList,
                                                 boolean doubleAccessable, int orgVersionScope,
                                                 long departmentID) {
        dao.visiableOutterWorkScopeByOutter(currentAccount, pathList,
                allMemberList, doubleAccessable, orgVersionScope, departmentID);
    }

    /**
     * Works in two DAO steps: first the path strings of the given departments (with the flag
     * true), then the ids of departments found under those paths, filtered by departAccessiable
     * and currentMember.
     */
    public List<Long> getAllChildDepartByDepartList(List<Long> departList,
                                                    long currentMember, boolean departAccessiable) {
        List<String> paths = dao.getPathByDepartList(departList, true);
        return dao.getDepartListByPaths(paths, departAccessiable, currentMember);
    }

    public List<MOfflineMemberRelationship> getConcurentList(
            long currentDepartmentID, long currentMember) {
        return dao.getConcurentList(currentDepartmentID, currentMember);
    }

    public long getlevelIDByUserID(long userID) {
        return dao.getlevelIDByUserID(userID);
    }

    /**
     * Resets member visibility for the account at the given version scope; the DAO does all the
     * work.
     */
    public void resetMemberVisible(int orgVersionScope, long accountID) {
        dao.resetMemberVisible(orgVersionScope, accountID);
    }

    public void visiableCurrentMember(long memberID) {
        dao.visiableCurrentMember(memberID);
    }

    /**
     * Delegates the account accessibility check to the DAO; the outcome is stored by the DAO, not
     * returned.
     */
    public void checkAccountAccessable(long userAccountID, int orgVersion) {
        dao.checkAccountAccessable(userAccountID, orgVersion);
    }

    public long getAccountIDByUserID(long userID) {
        return dao.getAccountIDByUserID(userID);
    }

    /**
     * Passes version, level scope and account to the DAO to set visibility of concurrent members.
     */
    public void visiableConrruentMebmerByLevelNum(int orgVersion,
                                                  int levelScope, long accountID) {
        dao.visiableConrruentMebmerByLevelNum(orgVersion, levelScope, accountID);
    }

    public long getConcurrentLevelID(long memberID, long accountID) {
        return dao.getConcurrentLevelID(memberID, accountID);
    }

    /**
     * Joins the strings with commas, without a trailing comma. An empty list gives "", and a null
     * element is appended as the text "null". Example: ["A","B","C"] gives "A,B,C".
     */
    public static String convertListStrToString(List<String> stringList) {
        StringBuffer bf = new StringBuffer();
        for (int i = 0; i < stringList.size(); i++) {
            bf.append(stringList.get(i));
            // The separator is skipped after the last element, so a single-element list gives that
            // element alone.
            if (i != stringList.size() - 1) {
                bf.append(",");
            }
        }
        return bf.toString();
    }

}
