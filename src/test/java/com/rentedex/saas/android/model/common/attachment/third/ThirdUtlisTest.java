/*
 * Calls setAttForConditions on a bare activity once for each of seven suffixes and counts how
 * often the callback's needThird fires. The total must come to 7, the count of suffixes.
 */
package com.rentedex.saas.android.model.common.attachment.third;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Before a download, the attachment's type decides whether it can be opened (job B1). */
@RunWith(RobolectricTestRunner.class)
public class ThirdUtlisTest {

	@Test
	public void knownTypesGoOnToTheDownload() {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		final int[] calls = { 0 };
		ThirdUtlis.CallBack call = new ThirdUtlis.CallBack() {
			@Override
			public void needThird() {
				calls[0]++;
			}
		};
		// The list mixes image, web, text, audio and office types, and HTM is upper case.
		for (String suffix : new String[] { "jpg", "HTM", "txt", "amr", "docx", "pdf", "et" }) {
			AttEntity att = new AttEntity();
			att.setAttType(suffix);
			new ThirdUtlis().setAttForConditions(activity, att, call);
		}
		assertEquals(7, calls[0]);
	}
}
