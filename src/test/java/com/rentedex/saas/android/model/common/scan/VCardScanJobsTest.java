/*
 * Drives the whole business-card scan flow against the stubbed server after logging in as the seed
 * user before each test. The scan helper writes a QR image into the camera frame directory, opens
 * the capture screen from the address book tab and hands its result back to the main screen. One
 * test checks that a vCard fills the detail screen and is saved under the expected team. The other
 * checks that a plain link only raises the cannot-recognize dialog and starts nothing.
 */
package com.rentedex.saas.android.model.common.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.Spinner;

import com.rentedex.saas.android.AppStart;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.zxing.activity.CaptureActivity;
import com.zxing.camera.CameraManager;
import com.zxing.encoding.EncodingHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/**
 * Scanning a business card's QR code into the private address book (job C4): the address book
 * tab's scan opens the capture screen, whose camera sees the card; the card's fields fill the
 * detail screen, which saves them on the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VCardScanJobsTest {

	/**
	 * Main screen reached by logging in; replaced before every test so no screen state carries
	 * over between tests.
	 */
	private ActionBarBaseActivity main;

	@Before
	public void login() throws Exception {
		main = (ActionBarBaseActivity) AppStart.loginToMain("zhangwei", "123456");
	}

	/** Puts the QR code of the text before the camera, scans it and hands the result back. */
	private void scan(String text) throws Exception {
		// The capture screen's camera is expected to see the image stored as frame.png in this
		// directory, so the QR code is written there before the screen opens.
		File dir = new CameraManager(main).getFrameDir();
		dir.mkdirs();
		// 400 is the pixel size asked of the encoder.
		Bitmap code = EncodingHandler.createQRCode(text, 400);
		try (FileOutputStream out = new FileOutputStream(new File(dir, "frame.png"))) {
			code.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Tab 7 is the address book tab, whose scan icon opens the capture screen.
		AppStart.tab(main, 7);
		AppStart.tap(main.findViewById(R.id.iv_contact_qrrr));
		Activity capture = AppStart.follow(main);
		assertTrue(capture instanceof CaptureActivity);
		// The capture screen must already be finishing, meaning it decoded the frame and set its
		// result without further input.
		assertTrue(capture.isFinishing());
		// Delivers the capture screen's result to the main screen, which decides what to open
		// next.
		AppStart.returnResult(main, capture);
	}

	@Test
	public void aScannedCardIsSavedToThePrivateAddressBook() throws Exception {
		// The suffix of 0 to 9999 makes a clash with a card saved by an earlier run unlikely, so
		// the later lookup by name finds this record.
		String name = "王小明" + System.nanoTime() % 10000;
		// Lines end in CRLF as in a vCard 3.0 text; FN, ORG and the CELL and WORK numbers are the
		// fields checked below.
		scan("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:" + name + "\r\nORG:星云科技\r\nTITLE:销售经理\r\n"
				+ "TEL;TYPE=CELL:13800001111\r\nTEL;TYPE=WORK:010-66668888\r\nEMAIL:wxm@example.com\r\nEND:VCARD\r\n");
		final Activity card = AppStart.follow(main);
		assertTrue(card instanceof VCardScanDetailActivity);
		// The category spinner reaching 3 entries shows that the detail screen has finished
		// loading its data, not just inflating its views.
		assertTrue(AppStart.waitFor(() -> card.findViewById(R.id.et_name) != null
				&& ((Spinner) card.findViewById(R.id.sp_category)).getCount() == 3));
		assertEquals(name, ((EditText) card.findViewById(R.id.et_name)).getText().toString());
		assertEquals("13800001111", ((EditText) card.findViewById(R.id.et_mobile_number)).getText().toString());
		assertEquals("010-66668888", ((EditText) card.findViewById(R.id.et_work_number)).getText().toString());
		// The card's ORG value lands in the account field.
		assertEquals("星云科技", ((EditText) card.findViewById(R.id.et_account)).getText().toString());

		AppStart.tap(card, card.getString(R.string.vcard_save));
		assertTrue(AppStart.waitFor(() -> card.isFinishing()));
		// Result code 4 is what the detail screen returns after a successful save.
		assertEquals(4, Shadows.shadowOf(card).getResultCode());
		Map<String, Object> saved = AppStart.server().store().find("addressBookMembers", "name", name);
		assertEquals("13800001111", saved.get("mobilePhone"));
		assertEquals("星云科技", saved.get("companyName"));
		assertEquals(603, ((Number) saved.get("teamId")).intValue());
	}

	@Test
	public void aCodeThatIsNoCardIsNotTaken() throws Exception {
		// A URL is valid QR content but not a vCard, so no detail screen may follow.
		scan("https://example.com/a");
		assertTrue(AppStart.dialogTexts().contains(main.getString(R.string.vcard_cannot_recognize)));
		assertEquals(null, Shadows.shadowOf(main).peekNextStartedActivity());
	}
}
