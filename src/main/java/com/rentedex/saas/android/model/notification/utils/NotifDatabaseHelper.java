/*
 * Stores, counts, deletes and reads back message-list items in a local SQLite notification table,
 * where every row is tagged with a caller-supplied user key in expand8 and most queries filter on
 * it. The insert methods flatten an MMessageListItem, its icon and its extra attributes into
 * columns, and the select methods rebuild items from those columns by fixed cursor indexes. Every
 * public method closes the shared db field first, reopens the database, runs one statement and
 * closes it again, so no connection is held between calls. String-array arguments are bound in the
 * order of the placeholders in each where clause.
 */
package com.rentedex.saas.android.model.notification.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentedex.apps.m1.common.vo.MMemberIcon;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.message.vo.MMessageListItem;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.model.common.utils.LogM;

import org.codehaus.jackson.type.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotifDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Name of the on-disk database file; any other name opens a separate file that starts with no
     * rows.
     */
    private static final String C_sDataBaseName_Notification = "notif_v5.db";
    private static final String C_sDataBaseTable_Name = "tb_notifaication";
    /**
     * Holds the connection opened by the most recent public call; each method reassigns it and
     * closeDb() closes it before returning.
     */
    private SQLiteDatabase db = null;
    /**
     * SQLiteOpenHelper compares this number with the version stored in the file and calls
     * onUpgrade when the stored one is lower, so raising it requires a matching branch there.
     */
    private static final int C_iDataBaseVersion = 2;

    public NotifDatabaseHelper(Context context) {
        super(context, C_sDataBaseName_Notification, null, C_iDataBaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Dropping first means onCreate also succeeds when a table of this name already exists in
        // the file.
        db.execSQL("drop table if exists " + C_sDataBaseTable_Name);

        // Columns declared NOT NULL (content, msgID, reference, senderID, receiverID,
        // receiverName) must be set by insert or the row is rejected; expand1 to expand8 carry
        // icon type, archive ID, system-trigger flag, module ID, module type, right ID,
        // show-only-approval flag and the user key, and expand9 to expand13 are not written by
        // this class.
        String C_sCreateTable_Notification = "create table " + C_sDataBaseTable_Name + "(_id integer primary key autoincrement,"
                //附件
                + NotificationField.attachments + " TEXT,"
                //重要程度
                + NotificationField.impLevel + " INTEGER,"
                //消息详细
                + NotificationField.content + " TEXT NOT NULL,"
                //消息ID
                + NotificationField.msgID + " TEXT NOT NULL,"
                //消息链接类型
                + NotificationField.msgLinkType + " INTEGER,"
                //消息模块
                + NotificationField.msgModule + " INTEGER,"
                //消息类型
                + NotificationField.msgType + " INTEGER,"
                //接收动作
                + NotificationField.receiverAction + " INTEGER,"
                //关联关系
                + NotificationField.reference + " INTEGER NOT NULL,"
                //发送日期
                + NotificationField.sendDate + " TEXT,"
                //发送人ID
                + NotificationField.senderID + " INTEGER NOT NULL,"
                //头像更新日期
                + NotificationField.imageDate + " TEXT,"
                //头像路径
                + NotificationField.imagePath + " TEXT,"
                //头像大小
                + NotificationField.imageSize + " INTEGER,"
                //发送人名字
                + NotificationField.senderName + " TEXT,"
                //接收人ID
                + NotificationField.receiverID + " TEXT NOT NULL,"
                //接收人名字
                + NotificationField.receiverName + " TEXT NOT NULL,"
                //扩展字段,记头像类型
                + NotificationField.expand1 + " TEXT,"
                //公文archiveID
                + NotificationField.expand2 + " TEXT,"
                //是否有系统参数，公文使用
                + NotificationField.expand3 + " TEXT,"
                //记录moduleID
                + NotificationField.expand4 + " TEXT,"
                //记录moduleType
                + NotificationField.expand5 + " TEXT,"
                //记录rightID
                + NotificationField.expand6 + " TEXT,"
                //记录是否仅展示审批内容
                + NotificationField.expand7 + " TEXT,"
                //查询区分键
                + NotificationField.expand8 + " TEXT,"
                //预留扩展字段
                + NotificationField.expand9 + " TEXT,"
                + "expand10 TEXT,"
                + "expand11 TEXT,"
                + "expand12 TEXT,"
                + "expand13 TEXT)";
        // Executed once for a new database file; onUpgrade is not called in that case, so this
        // statement alone defines the full current schema.
        db.execSQL(C_sCreateTable_Notification);
    }

    /**
     * Column-name constants shared by the create statement, ContentValues keys and query
     * projections, so a rename here changes all of them together; expand10 to expand13 have no
     * constant and appear only as literals in onCreate.
     */
    public class NotificationField {
        public static final String attachments = "attachments";
        public static final String impLevel = "impLevel";
        public static final String content = "content";
        public static final String msgID = "msgID";
        public static final String msgLinkType = "msgLinkType";
        public static final String msgModule = "msgModule";
        public static final String msgType = "msgType";
        public static final String receiverAction = "receiverAction";
        public static final String reference = "reference";
        public static final String sendDate = "sendDate";
        public static final String senderID = "senderID";
        public static final String senderName = "senderName";
        public static final String receiverID = "receiverID";
        public static final String receiverName = "receiverName";
        public static final String imageDate = "imageDate";
        public static final String imagePath = "imagePath";
        public static final String imageSize = "imageSize";
        public static final String expand1 = "expand1";
        public static final String expand2 = "expand2";
        public static final String expand3 = "expand3";
        public static final String expand4 = "expand4";
        public static final String expand5 = "expand5";
        public static final String expand6 = "expand6";
        public static final String expand7 = "expand7";
        public static final String expand8 = "expand8";
        public static final String expand9 = "expand9";
    }

    /**
     * Only the move from version 1 to version 2 is handled; any other oldVersion and newVersion
     * pair leaves the table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 版本1升级到2：补充 expand5 ~ expand13 列
        if (oldVersion == 1 && newVersion == 2) {
            // Runs with index 5 through 13, issuing nine ALTER TABLE statements that add expand5
            // to expand13 as TEXT columns, one at a time.
            for (int index = 5; index < 14; index++) {
                db.execSQL("alter table " + C_sDataBaseTable_Name + " add column " + "expand" + index + " TEXT");
            }
        }
    }

    /**
     * Closes the databases held by the helper through super.close(), then also closes the db field
     * if it is still open; synchronized like the overridden method.
     */
    @Override
    public synchronized void close() {
        super.close();
        closeCursor();
        closeDb();
    }

    /**
     * Guarding on null and isOpen() lets every method call this before reopening, even on the very
     * first call when db is still null.
     */
    private void closeDb() {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    /**
     * The body is empty, so each call to closeCursor() has no effect; cursors are closed directly
     * inside each query method.
     */
    private void closeCursor() {
    }

    /**
     * function:向数据库中增加一条通知
     */
    public long insert(MMessageListItem newMessageListItem, String userKey) {
        // Closing any previous connection before getWritableDatabase() keeps only one handle in
        // the db field at a time.
        closeCursor();
        closeDb();
        db = getWritableDatabase();

        Map<String, Object> extrasAttrs;
        String C_expand4 = "";
        String C_expand5 = "";
        String C_expand6 = "";

        ContentValues contentValues = new ContentValues();
        contentValues.put(NotificationField.content, newMessageListItem.getMessageContent());
        contentValues.put(NotificationField.senderName, newMessageListItem.getSenderName());
        contentValues.put(NotificationField.impLevel, newMessageListItem.getImportantLeve());
        contentValues.put(NotificationField.msgID, String.valueOf(newMessageListItem.getMessageID()));
        contentValues.put(NotificationField.msgLinkType, newMessageListItem.getMessageLinkType());
        contentValues.put(NotificationField.msgModule, newMessageListItem.getMessageModule());
        contentValues.put(NotificationField.msgType, newMessageListItem.getMessageType());
        contentValues.put(NotificationField.receiverAction, newMessageListItem.getReceiverAction());
        contentValues.put(NotificationField.senderID, newMessageListItem.getSenderID());
        contentValues.put(NotificationField.reference, newMessageListItem.getReference());
        contentValues.put(NotificationField.sendDate, newMessageListItem.getSendDate());
        // getIcon() is dereferenced here and again for expand1, so an item without an icon throws
        // NullPointerException before anything is written.
        contentValues.put(NotificationField.imageSize, newMessageListItem.getIcon().getSize());
        contentValues.put(NotificationField.imagePath, newMessageListItem.getIcon().getIconPath());
        contentValues.put(NotificationField.imageDate, newMessageListItem.getIcon().getLastModifyDate());

        extrasAttrs = newMessageListItem.getExtrasAttrs();
        if (null != extrasAttrs) {
            // Concatenating with "" turns a missing key into the text "null"; for example, a map
            // holding only moduleId 12 stores "12", "null" and "null" in expand4, expand5 and
            // expand6.
            C_expand4 = extrasAttrs.get("moduleId") + "";
            C_expand5 = extrasAttrs.get("moduleType") + "";
            C_expand6 = extrasAttrs.get("rightId") + "";
            contentValues.put(NotificationField.expand4, C_expand4);
            contentValues.put(NotificationField.expand5, C_expand5);
            contentValues.put(NotificationField.expand6, C_expand6);
        }

        // The attachments column is filled only for a non-empty list; a null or empty list leaves
        // it NULL, which selectNotifListByID reads back as no attachments.
        if (newMessageListItem.getAttachment() != null && newMessageListItem.getAttachment().size() > 0) {
            try {
                contentValues.put(NotificationField.attachments, JSONUtil.writeEntityToJSONString(newMessageListItem.getAttachment()));
            } catch (M1Exception e) {
                e.printStackTrace();
                // On a serialization failure the row is still written, with this fixed text in
                // place of the JSON; readers then go through their parse-failure path.
                contentValues.put(NotificationField.attachments, "atts exception");
            }
        }

        // Message and receiver IDs are stored as decimal text, and the list readers convert them
        // back with Long.valueOf.
        contentValues.put(NotificationField.receiverID, String.valueOf(newMessageListItem.getReceiverID()));
        String receiverName = newMessageListItem.getReceiverName();
        // receiverName is NOT NULL in the schema, so a null name is replaced by the empty string
        // to keep the insert from failing.
        if (receiverName == null) {
            contentValues.put(NotificationField.receiverName, "");
        } else {
            contentValues.put(NotificationField.receiverName, receiverName);
        }
        contentValues.put(NotificationField.expand1, newMessageListItem.getIcon().getIconType());
        contentValues.put(NotificationField.expand2, newMessageListItem.getArchiveID());
        // Both flags are put as Booleans, which SQLite keeps as 1 or 0; the readers treat the
        // column as true only when its text equals "1".
        contentValues.put(NotificationField.expand3, newMessageListItem.isHasSystemTrigger());
        contentValues.put(NotificationField.expand7, newMessageListItem.isOnlyShowEdocContent());
        // The user key is the partition value that every query and delete here matches in its
        // where clause, so rows inserted under one key are invisible to calls made with another.
        contentValues.put(NotificationField.expand8, userKey);

        // SQLiteDatabase.insert returns the new row ID, or -1 when the row could not be inserted.
        long rowId = db.insert(C_sDataBaseTable_Name, null, contentValues);
        closeDb();
        return rowId;
    }

    /**
     * Inserts items one at a time, each through its own open and close in insert(), so earlier
     * rows stay stored if a later item fails.
     */
    public long insertNotifList(List<MMessageListItem> newList, String userKey) {
        int rowID = 0;
        if (newList == null || newList.size() == 0) {
            return 0;
        }
        for (MMessageListItem item : newList) {
            // Only the last insert's row ID survives the loop, narrowed to int; a null or empty
            // list returns 0 without opening the database.
            rowID = (int) insert(item, userKey);
        }

        return rowID;
    }

    /**
     * function：获取当前用户通知数量
     */
    public int getNotificationCount(String[] info) {
        closeCursor();
        closeDb();
        db = getReadableDatabase();

        // Expects info as {receiverID, userKey}; only the number of matching rows is used, so the
        // two projected columns are never read.
        Cursor tempCursor = db.query(C_sDataBaseTable_Name, new String[]{"_id", NotificationField.expand8}, NotificationField.receiverID + "= ? and " + NotificationField.expand8 + "= ?", info, null, null, null);
        int i = tempCursor.getCount();
        tempCursor.close();
        closeDb();
        return i;
    }


    /**
     * Expects MsgID as {msgID, userKey}; every row with that message ID under that key is removed
     * and the removed count is returned.
     */
    public long deleteNotifByMsgID(String[] MsgID) {
        closeDb();
        db = getWritableDatabase();

        // msgID was stored as text, so the first argument must be the same decimal string that
        // String.valueOf produced in insert.
        int iRet = db.delete(C_sDataBaseTable_Name, NotificationField.msgID + "= ? and " + NotificationField.expand8 + "= ?", MsgID);

        closeDb();
        return iRet;
    }

    /**
     * Expects {receiverID, module, userKey} and returns how many rows the delete removed, 0 when
     * none matched.
     */
    public long deleteNotifByUserIdModule(String[] userIdAndModule) {
        //被删除的条数
        long i;
        closeDb();
        db = getWritableDatabase();
        // msgModule holds an integer, and SQLite converts the bound text to a number before
        // comparing, so "11" matches a stored 11.
        i = db.delete(C_sDataBaseTable_Name, NotificationField.receiverID + "= ? and " + NotificationField.msgModule + "= ? and " + NotificationField.expand8 + "= ?", userIdAndModule);
        closeDb();
        return i;
    }

    /**
     * Expects info as {receiverID, userKey} and removes every notification of that receiver under
     * that key, returning the count.
     */
    public long deleteAllNotificationByUserID(String[] info) {
        closeDb();
        db = getWritableDatabase();
        int iRet = db.delete(C_sDataBaseTable_Name, NotificationField.receiverID + "= ? and " + NotificationField.expand8 + "= ?", info);
        closeDb();
        return iRet;
    }

    /**
     * Expects receiverId as {receiverID, userKey} and returns a new list, empty when nothing
     * matches, never null.
     */
    public List<MMessageListItem> selectNotifListByID(String[] receiverId) {
        closeDb();
        db = getReadableDatabase();
        MMessageListItem newMessageListItem;
        List<MAttachment> newAttaList;
        MMemberIcon iconTemp;
        // The projection order fixes the numeric indexes used by the loop below, so adding or
        // moving a column here requires shifting every getString/getLong index after it; sendDate
        // is TEXT, so the descending order compares strings.
        Cursor tempCursor = db.query(
                C_sDataBaseTable_Name,
                new String[]{
                        /** 0 android自动提供字段，作为数据库表数据ID,唯一索引: */
                        "_id",
                        /** 1 */
                        NotificationField.attachments,
                        /** 2 */
                        NotificationField.msgID,
                        /** 3 */
                        NotificationField.content,
                        /** 4 */
                        NotificationField.senderName,
                        /** 5 */
                        NotificationField.sendDate,
                        /** 6 */
                        NotificationField.reference,
                        /** 7 */
                        NotificationField.receiverID,
                        /** 8 */
                        NotificationField.receiverName,
                        /** 9 */
                        NotificationField.receiverAction,
                        /** 10 */
                        NotificationField.msgModule,
                        /** 11 */
                        NotificationField.msgLinkType,
                        /** 12 */
                        NotificationField.imageDate,
                        /** 13 */
                        NotificationField.imagePath,
                        /** 14 */
                        NotificationField.imageSize,
                        /** 15 */
                        NotificationField.expand1,
                        /** 16 公文archiveID */
                        NotificationField.expand2,
                        /** 17 */
                        NotificationField.senderID,
                        /** 18 是否有系统参数，公文使用 */
                        NotificationField.expand3,
                        /** 19 记录moduleID, */
                        NotificationField.expand4,
                        /** 20 记录moduleType */
                        NotificationField.expand5,
                        /** 21 记录rightID */
                        NotificationField.expand6,
                        /** 22 记录是否仅展示审批内容 */
                        NotificationField.expand7,
                        /** 23 查询区分键 */
                        NotificationField.expand8},
                NotificationField.receiverID + "= ? and " + NotificationField.expand8 + "= ?",
                receiverId, null, null, NotificationField.sendDate + " desc");

        int columnCount = tempCursor.getColumnCount();
        int rowCount = tempCursor.getCount();
        List<MMessageListItem> messageList = new ArrayList<MMessageListItem>();
        // With no rows the cursor and database are closed and the empty list is returned without
        // moving the cursor.
        if (columnCount < 1 || rowCount < 1) {
            tempCursor.close();
            closeDb();
            return messageList;
        } else {
            tempCursor.moveToFirst();
            // Logs each projected column name once per call, before any row is read.
            for (String column : tempCursor.getColumnNames()) {
                LogM.i(column);
            }

            while (!tempCursor.isAfterLast()) {
                newMessageListItem = new MMessageListItem();
                /** 01 附件 : */
                String attachments = tempCursor.getString(1);
                // NULL, empty and "[]" all map to a null attachment list without calling the JSON
                // parser; anything else is parsed and a parse M1Exception also leaves it null.
                if (attachments == null || "".equals(attachments) || "[]".equals(attachments)) {
                    newMessageListItem.setAttachment(null);
                } else {
                    try {
                        newAttaList = JSONUtil.parseJSONString(attachments, new TypeReference<List<MAttachment>>() {});
                        newMessageListItem.setAttachment(newAttaList);
                    } catch (M1Exception e) {
                        newMessageListItem.setAttachment(null);
                        e.printStackTrace();
                    }
                }

                // Long.valueOf on the text ID throws NumberFormatException if the stored text is
                // not a decimal number.
                newMessageListItem.setMessageID(Long.valueOf((tempCursor.getString(2))));
                newMessageListItem.setMessageContent(tempCursor.getString(3));
                newMessageListItem.setSenderName(tempCursor.getString(4));
                newMessageListItem.setSendDate(tempCursor.getString(5));
                newMessageListItem.setReference(tempCursor.getLong(6));
                newMessageListItem.setReceiverID(Long.valueOf(tempCursor.getString(7)));
                newMessageListItem.setReceiverName(tempCursor.getString(8));
                newMessageListItem.setReceiverAction(tempCursor.getInt(9));
                newMessageListItem.setMessageModule(tempCursor.getInt(10));
                newMessageListItem.setMessageLinkType(tempCursor.getInt(11));
                iconTemp = new MMemberIcon();
                iconTemp.setLastModifyDate(tempCursor.getString(12));
                iconTemp.setIconPath(tempCursor.getString(13));
                iconTemp.setSize(tempCursor.getLong(14));
                // Icon type is read from expand1 as text and parsed with Integer.parseInt, so a
                // NULL or non-numeric expand1 throws rather than defaulting.
                iconTemp.setIconType(Integer.parseInt(tempCursor.getString(15)));
                newMessageListItem.setIcon(iconTemp);
                newMessageListItem.setArchiveID(tempCursor.getString(16));
                newMessageListItem.setSenderID(tempCursor.getLong(17));
                // getString(18) is called without a null check, unlike column 22 below, so this
                // comparison relies on expand3 having been written by insert.
                if (tempCursor.getString(18).equals("1")) {
                    newMessageListItem.setHasSystemTrigger(true);
                } else {
                    newMessageListItem.setHasSystemTrigger(false);
                }
                // Rebuilds the extras map from expand4 to expand6 under the same keys insert read
                // them from; a stored "null" text comes back as that string, not as a Java null.
                Map<String, Object> extrasAttrs = new HashMap<String, Object>();
                extrasAttrs.put("moduleId", tempCursor.getString(19));
                extrasAttrs.put("moduleType", tempCursor.getString(20));
                extrasAttrs.put("rightId", tempCursor.getString(21));
                // After this, column 22 sets the show-only-approval flag, where a NULL expand7 is
                // treated as false.
                newMessageListItem.setExtrasAttrs(extrasAttrs);
                //是否仅显示审批内容
                if (tempCursor.getString(22) != null && tempCursor.getString(22).equals("1")) {
                    newMessageListItem.setOnlyShowEdocContent(true);
                } else {
                    newMessageListItem.setOnlyShowEdocContent(false);
                }

                // Each item is appended in cursor order, so the returned list keeps the descending
                // sendDate order from the query.
                messageList.add(newMessageListItem);
                // 不断进入下一个循环
                tempCursor.moveToNext();
            }

            tempCursor.close();
            closeDb();
            return messageList;
        }

    }

    /**
     * Expects info as {receiverID, module, userKey} and returns a new list, empty when no row
     * matches, ordered by sendDate text descending.
     */
    public List<MMessageListItem> selectNotifListByModule(String[] info) {
        closeDb();
        db = getReadableDatabase();
        MMessageListItem temp;
        List<MAttachment> L_attItem;
        MMemberIcon MMemberIconTemp;
        Cursor tempCursor;
        // A module value of "-1" replaces the single-module filter with an IN over three fixed
        // module codes, binding receiverID and userKey from info[0] and info[2].
        if (info[1].equals("-1")) {
            // 模块为-1时，查询模块11、30、36的数据
            tempCursor = db.query(C_sDataBaseTable_Name, new String[]{"_id", NotificationField.attachments, NotificationField.msgID, NotificationField.content,
                            NotificationField.senderName, NotificationField.sendDate, NotificationField.reference, NotificationField.receiverID, NotificationField.receiverName, NotificationField.receiverAction,
                            NotificationField.msgModule, NotificationField.msgLinkType, NotificationField.imageDate, NotificationField.imagePath, NotificationField.imageSize,
                            NotificationField.expand1, NotificationField.expand2, NotificationField.senderID, NotificationField.expand3, NotificationField.expand4,
                            NotificationField.expand5, NotificationField.expand6, NotificationField.expand7, NotificationField.expand8},
                    NotificationField.receiverID + " = ? and " + NotificationField.expand8 + "= ? and " + NotificationField.msgModule + " in (?,?,?)",
                    new String[]{info[0], info[2], "11", "30", "36"}, null, null, NotificationField.sendDate + " desc");
        } else {
            // Here info is bound directly, so its order must match receiverID, msgModule, expand8
            // in the where clause.
            tempCursor = db.query(C_sDataBaseTable_Name, new String[]{"_id", NotificationField.attachments, NotificationField.msgID, NotificationField.content,
                            NotificationField.senderName, NotificationField.sendDate, NotificationField.reference, NotificationField.receiverID, NotificationField.receiverName, NotificationField.receiverAction,
                            NotificationField.msgModule, NotificationField.msgLinkType, NotificationField.imageDate, NotificationField.imagePath, NotificationField.imageSize,
                            NotificationField.expand1, NotificationField.expand2, NotificationField.senderID, NotificationField.expand3, NotificationField.expand4,
                            NotificationField.expand5, NotificationField.expand6, NotificationField.expand7, NotificationField.expand8},
                    NotificationField.receiverID + " = ? and " + NotificationField.msgModule + " = ? and " + NotificationField.expand8 + "= ?",
                    info, null, null, NotificationField.sendDate + " desc");
        }

        int columnCount = tempCursor.getColumnCount();
        int rowCount = tempCursor.getCount();
        List<MMessageListItem> list = new ArrayList<MMessageListItem>();
        if (columnCount < 1 || rowCount < 1) {
            tempCursor.close();
            closeDb();
            return list;
        } else {
            tempCursor.moveToFirst();

            while (!tempCursor.isAfterLast()) {
                temp = new MMessageListItem();
                /** 01 */
                String i_1 = tempCursor.getString(1);
                try {
                    // The stored text is handed to the parser with no null, empty or "[]" check,
                    // unlike selectNotifListByID; an M1Exception from it leaves the attachment
                    // list null.
                    L_attItem = JSONUtil.parseJSONString(i_1, new TypeReference<List<MAttachment>>() {});
                    temp.setAttachment(L_attItem);
                } catch (M1Exception e) {
                    temp.setAttachment(null);
                    e.printStackTrace();
                }
                temp.setMessageID(Long.valueOf((tempCursor.getString(2))));
                temp.setMessageContent(tempCursor.getString(3));
                temp.setSenderName(tempCursor.getString(4));
                temp.setSendDate(tempCursor.getString(5));
                temp.setReference(tempCursor.getLong(6));
                temp.setReceiverID(Long.valueOf(tempCursor.getString(7)));
                temp.setReceiverName(tempCursor.getString(8));
                temp.setReceiverAction(tempCursor.getInt(9));
                temp.setMessageModule(tempCursor.getInt(10));
                temp.setMessageLinkType(tempCursor.getInt(11));
                MMemberIconTemp = new MMemberIcon();
                MMemberIconTemp.setLastModifyDate(tempCursor.getString(12));
                MMemberIconTemp.setIconPath(tempCursor.getString(13));
                MMemberIconTemp.setSize(tempCursor.getLong(14));
                // Same column layout as selectNotifListByID, so indexes 12 to 15 feed the icon and
                // 15 is expand1 parsed as an integer.
                MMemberIconTemp.setIconType(Integer.parseInt(tempCursor.getString(15)));
                temp.setIcon(MMemberIconTemp);
                temp.setArchiveID(tempCursor.getString(16));
                temp.setSenderID(tempCursor.getLong(17));
                if (tempCursor.getString(18).equals("1")) {
                    temp.setHasSystemTrigger(true);
                } else {
                    temp.setHasSystemTrigger(false);
                }
                Map<String, Object> extrasAttrs = new HashMap<String, Object>();
                extrasAttrs.put("moduleId", tempCursor.getString(19));
                extrasAttrs.put("moduleType", tempCursor.getString(20));
                extrasAttrs.put("rightId", tempCursor.getString(21));
                temp.setExtrasAttrs(extrasAttrs);

                //是否仅显示审批内容
                if (tempCursor.getString(22) != null && tempCursor.getString(22).equals("1")) {
                    temp.setOnlyShowEdocContent(true);
                } else {
                    temp.setOnlyShowEdocContent(false);
                }

                list.add(temp);
                // 不断进入下一个循环
                tempCursor.moveToNext();
            }

            tempCursor.close();
            closeDb();
            return list;
        }

    }


    //根据msgID获取一条记录
    public MMessageListItem getNotificationByID(String[] msgID) {
        // Expects msgID as {msgID, userKey} and returns null when nothing matches; if several rows
        // share the message ID, only the first row the cursor returns is used.
        closeCursor();
        closeDb();
        db = getReadableDatabase();
        MMessageListItem temp = null;
        List<MAttachment> L_attItem;
        Cursor tempCursor = db
                .query(C_sDataBaseTable_Name, new String[]{
                                /** 01 */
                                NotificationField.attachments,
                                /** 02 */
                                NotificationField.content,
                                /** 03 */
                                NotificationField.imageDate,
                                /** 04 */
                                NotificationField.imagePath,
                                /** 05 */
                                NotificationField.imageSize,
                                /** 06 */
                                NotificationField.impLevel,
                                /** 07 */
                                NotificationField.msgID,
                                /** 08 */
                                NotificationField.msgLinkType,
                                /** 09 */
                                NotificationField.msgModule,
                                /** 10 */
                                NotificationField.msgType,
                                /** 11 */
                                NotificationField.receiverAction,
                                /** 12 */
                                NotificationField.reference,
                                /** 13 */
                                NotificationField.sendDate,
                                /** 14 */
                                NotificationField.senderID,
                                /** 15 */
                                NotificationField.senderName,
                                /** 16 */
                                NotificationField.receiverID,
                                /** 17 */
                                NotificationField.receiverName,
                                /** 18 */
                                NotificationField.expand1,
                                /** 19 公文字段archiveID */
                                NotificationField.expand2,
                                /** 20 消息是否有系统参数 */
                                NotificationField.expand3,
                                /** 21 记录moduleID, */
                                NotificationField.expand4,
                                /** 22 记录moduleType */
                                NotificationField.expand5,
                                /** 23 记录rightID */
                                NotificationField.expand6,
                                /** 24 记录是否仅展示审批内容 */
                                NotificationField.expand7,
                                /** 25 查询区分键 */
                                NotificationField.expand8},
                        NotificationField.msgID + "= ? and " + NotificationField.expand8 + "= ?", msgID, null, null, null);
        // This projection has no _id, so indexes start at 0 with attachments and are one lower
        // than the numbered comments beside it; expand1 is index 17 and expand8 index 24.
        int columCount = tempCursor.getColumnCount();
        if (columCount < 1 || tempCursor.getCount() < 1) {
            tempCursor.close();
            closeDb();
            return temp;
        } else {
            temp = new MMessageListItem();
            tempCursor.moveToFirst();
            // Only the first row is read, and unlike the list readers this path has no
            // empty-string check before parsing.
            String s_atts = tempCursor.getString(0);
            try {
                L_attItem = JSONUtil.parseJSONString(s_atts, new TypeReference<List<MAttachment>>() {});
                temp.setAttachment(L_attItem);
            } catch (M1Exception e) {
                temp.setAttachment(null);
                e.printStackTrace();
            }
            temp.setMessageContent(tempCursor.getString(1));
            MMemberIcon m = new MMemberIcon();
            m.setIconPath(tempCursor.getString(3));
            m.setLastModifyDate(tempCursor.getString(2));
            // Size is read with getInt here but getLong in the list readers, so values beyond the
            // int range would be truncated by this path only.
            m.setSize(tempCursor.getInt(4));
            m.setIconType(Integer.parseInt(tempCursor.getString(17)));
            temp.setIcon(m);
            temp.setImportantLeve(tempCursor.getInt(5));
            // msgID and receiverID are read with getLong, relying on SQLite to convert the stored
            // decimal text to a number instead of using Long.valueOf on the string.
            temp.setMessageID(Long.valueOf((tempCursor.getLong(6))));
            temp.setMessageLinkType(tempCursor.getInt(7));
            temp.setMessageModule(tempCursor.getInt(8));
            temp.setMessageType(tempCursor.getInt(9));
            temp.setReceiverAction(tempCursor.getInt(10));
            temp.setReference(tempCursor.getLong(11));
            temp.setSendDate(tempCursor.getString(12));
            temp.setSenderID(tempCursor.getLong(13));
            temp.setSenderName(tempCursor.getString(14));
            temp.setReceiverID(Long.valueOf(tempCursor.getLong(15)));
            temp.setReceiverName(tempCursor.getString(16));
            temp.setArchiveID(tempCursor.getString(18));
            // Index 19 is expand3; as in the list readers it is compared with "1" without a null
            // check, and the same "1" rule is applied to expand7 at index 23.
            if (tempCursor.getString(19).equals("1")) {
                temp.setHasSystemTrigger(true);
            } else {
                temp.setHasSystemTrigger(false);
            }
            Map<String, Object> extrasAttrs = new HashMap<String, Object>();
            extrasAttrs.put("moduleId", tempCursor.getString(20));
            extrasAttrs.put("moduleType", tempCursor.getString(21));
            extrasAttrs.put("rightId", tempCursor.getString(22));
            temp.setExtrasAttrs(extrasAttrs);

            //是否仅显示审批内容
            if (tempCursor.getString(23) != null && tempCursor.getString(23).equals("1")) {
                temp.setOnlyShowEdocContent(true);
            } else {
                temp.setOnlyShowEdocContent(false);
            }

            tempCursor.close();
            closeDb();
            return temp;
        }

    }


}
