/*
 * Reads and writes Android contacts through the ContactsContract provider. Reads group one
 * contact's phone numbers or emails by type code into a SparseArray, joining several values of one
 * type with commas. Phone numbers have a leading +86 or 86 and all whitespace removed. addContact
 * takes arrays in that same shape, splits each comma-joined value back apart and inserts one data
 * row per item under a newly created raw contact. The two type-name helpers resolve platform
 * labels, falling back to a fixed custom label.
 */
package com.rentedex.saas.android.model.uc.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.SparseArray;

import com.rentedex.saas.android.model.common.utils.LogM;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 联系人工具类
 */
public class UCContactUtils {
    /**
     * 获取指定联系人ID的电话号码<br>
     * 数据保存方式(Types)：<br>
     * 1：表示住宅电话<br>
     * 2：手机<br>
     * 3：表示单位电话<br>
     * 7：其它<br>
     * 12：主要电话<br>
     * 多个电话号码用逗号","分隔
     * 
     * @param contactId
     *            联系人ID
     */
    @SuppressWarnings("deprecation")
    public static SparseArray<String> getPhoneNumber(Context context, int contactId) {
        ContentResolver resolver = context.getContentResolver();
        // A null projection returns every column; the loop then looks up NUMBER and TYPE by name.
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);

        SparseArray<String> phoneNumberArray = new SparseArray<String>();
        if (phoneCursor.moveToFirst()) {
            do {
                String phoneNumber = phoneCursor.getString(phoneCursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                int phoneType = phoneCursor.getInt(phoneCursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                // Any existing entry for this type is appended to rather than overwritten, e.g.
                // two mobile numbers become "111,222" under key 2.
                String typeStr = phoneNumberArray.get(phoneType);

                phoneNumber = convertPhoneNumber(phoneNumber);

                if (android.text.TextUtils.isEmpty(typeStr)) {
                    phoneNumberArray.put(phoneType, phoneNumber);
                } else {
                    // 有相同的电话类型，多个电话号码用逗号分隔
                    phoneNumberArray.put(phoneType, typeStr + "," + phoneNumber);
                }
            } while (phoneCursor.moveToNext());
        }

        phoneCursor.close();
        return phoneNumberArray;
    }

    
    
    /**
     * 替换电话号码里面的86
     * @param phoneNumber
     * @return
     */
    private static String convertPhoneNumber(String phoneNumber) {
        if (phoneNumber == null)
        {
            phoneNumber="";
        }
        // The pattern has two alternatives: an optional +86 or 86 anchored at the start, or a run
        // of whitespace anywhere.
        String p="^((\\+86)|(86))?|\\s*";
        Pattern r=Pattern.compile(p);
        Matcher matcher=r.matcher(phoneNumber);
        if (matcher.find())
        {
            // replaceAll strips both parts, so "+86 138 0000" becomes "1380000"; any number that
            // begins with 86 loses those digits, e.g. "8612" becomes "12".
            return phoneNumber.trim().replaceAll(p, "");
        }else
        {
            return phoneNumber;
        }
    }
    
    
    

    /**
     * 获取指定联系人ID的Email<br>
     * 数据保存方式(Types)：<br>
     * 1：表示私人Email<br>
     * 2：公司Email<br>
     * 3：其它<br>
     * 多个Email用逗号","分隔
     * 
     * @param contactId
     */
    public static SparseArray<String> getEmail(Context context, int contactId) {
        ContentResolver resolver = context.getContentResolver();
        // Phone.CONTACT_ID and Email.CONTACT_ID name the same shared contact_id column, so this
        // filters email rows by contact just as the phone query does.
        Cursor emailCursor = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);

        SparseArray<String> emailArray = new SparseArray<String>();
        if (emailCursor.moveToFirst()) {
            do {
                int emailType = emailCursor.getInt(emailCursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
                // DATA1 is the generic data column; for email rows it holds the address, the same
                // column that addContact writes through Email.ADDRESS.
                String emailKey = emailCursor.getString(emailCursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1));
                String oldValue = emailArray.get(emailType);
                if (android.text.TextUtils.isEmpty(oldValue)) {
                    emailArray.put(emailType, emailKey);
                } else {
                    emailArray.put(emailType, oldValue + "," + emailKey);
                }
            } while (emailCursor.moveToNext());
        }

        emailCursor.close();
        return emailArray;
    }

    /**
     * 获取电话类型名称
     * 
     * @param phoneType
     * @return
     */
    private static String getPhoneNumberTypeName(Resources res, int phoneType) {
        // For the custom type code, the supplied fixed label is returned; other codes map to the
        // platform's localized label.
        return ContactsContract.CommonDataKinds.Phone.getTypeLabel(res, phoneType, "自定义").toString();
    }

    /**
     * 获取email类型的名字
     * 
     * @param emailType
     * @return
     */
    private static String getEmailTypeName(Resources res, int emailType) {
        return ContactsContract.CommonDataKinds.Email.getTypeLabel(res, emailType, "自定义").toString();
    }

    /**
     * 添加联系人
     * 
     * @param displayName
     * @param phoneArray
     * @param emailArray
     */
    public static boolean addContact(Context context, String displayName, SparseArray<String> phoneArray,
            SparseArray<String> emailArray) {
        ContentResolver r = context.getContentResolver();

        ContentValues values = new ContentValues();
        // 首先向RawContacts.CONTENT_URI执行一个空值插入，目的是获取系统返回的rawContactId
        Uri rawContactUri = r.insert(RawContacts.CONTENT_URI, values);
        // The insert and parse run before the try, so an exception from them reaches the caller
        // rather than producing false; parseId reads the id from the last segment of the returned
        // URI.
        long rawContactId = ContentUris.parseId(rawContactUri);
        try {
            // The name row is optional; the raw contact exists even without one.
            if (!android.text.TextUtils.isEmpty(displayName)) {
                values.clear();
                values.put(StructuredName.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
                values.put(StructuredName.DISPLAY_NAME, displayName);
                r.insert(android.provider.ContactsContract.Data.CONTENT_URI, values);
            }

            // Each key is a type code and each value may hold several comma-joined numbers, as
            // getPhoneNumber builds them, so key 2 with "111,222" yields two mobile rows. A null
            // phoneArray or emailArray throws inside the try, so false is returned after the raw
            // contact and any name row already exist.
            int size = phoneArray.size();
            for (int j = 0; j < size; j++) {
                List<String> phoneList = convertStringToArray(phoneArray.valueAt(j));
                for (String phoneItem : phoneList) {
                    // values is reused for every insert, so it is cleared each time to keep
                    // columns from an earlier row out of this one.
                    values.clear();
                    values.put(android.provider.ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                    values.put(android.provider.ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                    values.put(Phone.TYPE, phoneArray.keyAt(j));
                    values.put(Phone.NUMBER, phoneItem);
                    r.insert(android.provider.ContactsContract.Data.CONTENT_URI, values);
                }

            }

            size = emailArray.size();
            for (int j = 0; j < size; j++) {
                List<String> emailList = convertStringToArray(emailArray.valueAt(j));
                for (String emailItem : emailList) {
                    values.clear();
                    values.put(android.provider.ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                    values.put(android.provider.ContactsContract.Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
                    values.put(Email.TYPE, emailArray.keyAt(j));
                    values.put(Email.ADDRESS, emailItem);
                    r.insert(android.provider.ContactsContract.Data.CONTENT_URI, values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogM.e("m1", "addContact error=" + e.toString());
            return false;
        }
        // true means every insert call completed without throwing; the URIs the provider returned
        // are not checked.
        return true;
    }

    /**
     * 通过分隔符将字符串转换为集合
     * 
     * @param value
     * @return
     */
    private static List<String> convertStringToArray(String value) {
        // split keeps inner empty pieces but drops trailing ones, so "a,,b" gives three items
        // including an empty one. The split branch returns a fixed-size list while the
        // single-value branch returns a growable one; the callers here only iterate.
        List<String> findList = new ArrayList<String>();
        if (!android.text.TextUtils.isEmpty(value)) {
            if (value.contains(",")) {
                String[] temp = value.split(",");
                findList = Arrays.asList(temp);
            } else {
                findList.add(value);
            }
        }
        return findList;
    }

    /**
     * Returns Phone.TYPE_MOBILE (2) whatever name is passed.
     */
    public static int getEmaiType(String emailTypeName) {
        return Phone.TYPE_MOBILE;
    }

    public static int getPhoneType(String phoneTypeName) {
        return Phone.TYPE_MOBILE;
    }

}
