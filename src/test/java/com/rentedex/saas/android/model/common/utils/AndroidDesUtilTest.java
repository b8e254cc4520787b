package com.rentedex.saas.android.model.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login's encoding of the name and password (servers from 5.6.0). */
@RunWith(RobolectricTestRunner.class)
public class AndroidDesUtilTest {

	@Test
	public void encodedNameDecodesBack() throws Exception {
		String encoded = AndroidDesUtil.encode("张三");
		assertNotEquals("张三", encoded);
		assertEquals("张三", AndroidDesUtil.decode(encoded));
	}

	@Test(expected = Exception.class)
	public void textNotEncodedByItIsRefused() throws Exception {
		AndroidDesUtil.decode("bm90IGVuY29kZWQ=");
	}
}
