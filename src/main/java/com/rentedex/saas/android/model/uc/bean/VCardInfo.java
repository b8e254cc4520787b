/*
 * Holds a contact card as plain strings and converts between it and SparseArrays keyed by
 * ContactsContract Phone and Email types. fillInfo reads a phone contact into the fields.
 * convertPhoneArray and convertEmailArray turn the fields back into arrays, leaving out empty
 * ones. convertSinglePhoneNumber picks one number for display.
 */
package com.rentedex.saas.android.model.uc.bean;

import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.util.SparseArray;

/**
 * A contact card (name, phones, faxes, mails). Several numbers of one kind are joined by commas.
 * Travels as JSON between the screens.
 */
public class VCardInfo {
	private String cardName;
	private String mobilePhone;
	private String iphone;
	private String homePhone;
	private String workPhone;
	private String hostPhone;
	private String homeFax;
	private String workFax;
	private String otherFax;
	private String pager;
	private String otherPhone;
	private String homeEmail;
	private String workEmail;
	private String otherEmail;

	/** Takes the name and the phones and mails of a phone contact, keyed by their Phone/Email type. */
	public void fillInfo(String name, SparseArray<String> phones, SparseArray<String> emails) {
		// Nothing is reset first. Named types are overwritten, but mobilePhone and otherEmail are
		// appended to, so a second call on the same card repeats their numbers.
		cardName = name;
		if (phones != null) {
			for (int i = 0; i < phones.size(); i++) {
				String value = phones.valueAt(i);
				// SparseArray keys are unique, so each named type gets at most one value per call.
				// Mobile, custom and any type not listed fall to the default case.
				switch (phones.keyAt(i)) {
				case Phone.TYPE_HOME: homePhone = value; break;
				case Phone.TYPE_WORK: workPhone = value; break;
				case Phone.TYPE_FAX_WORK: workFax = value; break;
				case Phone.TYPE_FAX_HOME: homeFax = value; break;
				case Phone.TYPE_OTHER_FAX: otherFax = value; break;
				case Phone.TYPE_PAGER: pager = value; break;
				case Phone.TYPE_MAIN: hostPhone = value; break;
				case Phone.TYPE_OTHER: otherPhone = value; break;
				// Unlisted types pile up here. A mobile and a custom-typed number give both,
				// comma-joined, in the array's ascending key order.
				default: mobilePhone = mobilePhone == null ? value : mobilePhone + "," + value; break;
				}
			}
		}
		if (emails != null) {
			for (int i = 0; i < emails.size(); i++) {
				String value = emails.valueAt(i);
				switch (emails.keyAt(i)) {
				case Email.TYPE_HOME: homeEmail = value; break;
				case Email.TYPE_WORK: workEmail = value; break;
				// Any mail that is neither home nor work, custom included, is comma-joined into
				// otherEmail.
				default: otherEmail = otherEmail == null ? value : otherEmail + "," + value; break;
				}
			}
		}
	}

	/** The phones keyed by Phone type, for saving the card as a phone contact. */
	public SparseArray<String> convertPhoneArray() {
		SparseArray<String> phones = new SparseArray<String>();
		// iphone has no Phone type here, so it is merged into the mobile entry: mobile "1" and
		// iphone "2" give TYPE_MOBILE "1,2".
		put(phones, Phone.TYPE_MOBILE, join(mobilePhone, iphone));
		put(phones, Phone.TYPE_HOME, homePhone);
		put(phones, Phone.TYPE_WORK, workPhone);
		put(phones, Phone.TYPE_MAIN, hostPhone);
		put(phones, Phone.TYPE_FAX_HOME, homeFax);
		put(phones, Phone.TYPE_FAX_WORK, workFax);
		put(phones, Phone.TYPE_OTHER_FAX, otherFax);
		put(phones, Phone.TYPE_PAGER, pager);
		put(phones, Phone.TYPE_OTHER, otherPhone);
		return phones;
	}

	/**
	 * Only types with a non-empty value are put, so a card without mails gives an empty array.
	 */
	public SparseArray<String> convertEmailArray() {
		SparseArray<String> emails = new SparseArray<String>();
		put(emails, Email.TYPE_HOME, homeEmail);
		put(emails, Email.TYPE_WORK, workEmail);
		put(emails, Email.TYPE_OTHER, otherEmail);
		return emails;
	}

	/** The first number the card has (mobile first), as the chat row shows it. */
	public String convertSinglePhoneNumber() {
		// Faxes and mails are not considered. With no number at all, the result is "".
		String[] order = { mobilePhone, iphone, hostPhone, workPhone, homePhone, otherPhone, pager };
		for (String s : order) {
			if (!TextUtils.isEmpty(s)) {
				// Only the first of a comma-joined list is taken: "1,2" gives "1".
				return s.split(",")[0];
			}
		}
		return "";
	}

	/**
	 * Null and "" are both skipped, so the arrays only hold types that have a value.
	 */
	private static void put(SparseArray<String> a, int type, String value) {
		if (!TextUtils.isEmpty(value)) {
			a.put(type, value);
		}
	}

	private static String join(String a, String b) {
		if (TextUtils.isEmpty(a)) {
			// If both are empty, b is returned as is, null or "", and put then skips it.
			return b;
		}
		return TextUtils.isEmpty(b) ? a : a + "," + b;
	}

	public String getCardName() { return cardName; }
	public void setCardName(String cardName) { this.cardName = cardName; }
	public String getMobilePhone() { return mobilePhone; }
	public void setMobilePhone(String mobilePhone) { this.mobilePhone = mobilePhone; }
	public String getIphone() { return iphone; }
	public void setIphone(String iphone) { this.iphone = iphone; }
	public String getHomePhone() { return homePhone; }
	public void setHomePhone(String homePhone) { this.homePhone = homePhone; }
	public String getWorkPhone() { return workPhone; }
	public void setWorkPhone(String workPhone) { this.workPhone = workPhone; }
	public String getHostPhone() { return hostPhone; }
	public void setHostPhone(String hostPhone) { this.hostPhone = hostPhone; }
	public String getHomeFax() { return homeFax; }
	public void setHomeFax(String homeFax) { this.homeFax = homeFax; }
	public String getWorkFax() { return workFax; }
	public void setWorkFax(String workFax) { this.workFax = workFax; }
	public String getOtherFax() { return otherFax; }
	public void setOtherFax(String otherFax) { this.otherFax = otherFax; }
	public String getPager() { return pager; }
	public void setPager(String pager) { this.pager = pager; }
	public String getOtherPhone() { return otherPhone; }
	public void setOtherPhone(String otherPhone) { this.otherPhone = otherPhone; }
	public String getHomeEmail() { return homeEmail; }
	public void setHomeEmail(String homeEmail) { this.homeEmail = homeEmail; }
	public String getWorkEmail() { return workEmail; }
	public void setWorkEmail(String workEmail) { this.workEmail = workEmail; }
	public String getOtherEmail() { return otherEmail; }
	public void setOtherEmail(String otherEmail) { this.otherEmail = otherEmail; }
}
