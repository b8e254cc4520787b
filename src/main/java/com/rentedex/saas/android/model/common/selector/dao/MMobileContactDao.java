/*
 * Declares the contact storage contract: batch contact writes, lookup by phone number, a sync log
 * of time, count and success, a row count, and removal of private contacts.
 */
package com.rentedex.saas.android.model.common.selector.dao;

import com.rentedex.apps.m1.common.vo.chooseperson.MMobileContact;
import com.rentedex.saas.android.model.common.selector.Entity.ContactLogEntity;

import java.util.List;

public interface MMobileContactDao {

    boolean saveContacts(List<MMobileContact> contacts);

    boolean updateContacts(List<MMobileContact> contacts);

    MMobileContact queryContactByPhoneNumber(String phoneNumber);

    void updateTempTime(String tempTime, int count, int success);

    ContactLogEntity getContactLogEntity();

    int queryContactSize();

    boolean updatePrivateContacts(String ids);
}
