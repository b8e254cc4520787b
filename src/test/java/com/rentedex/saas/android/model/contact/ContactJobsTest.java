package com.rentedex.saas.android.model.contact;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.AppStart;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.common.ChoosePersonBiz;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.edoc.EdocJobsTest;
import com.rentedex.saas.android.model.uc.bean.UcChatParam;
import com.rentedex.saas.android.model.uc.ui.UCChatActivity;
import com.rentedex.saas.android.model.uc.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * K1: member zhangwei opens colleague 李娜's card as the address book does (her data from the
 * server) and calls, texts and mails her through the phone's apps.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {

	/** A phone app that takes the intent. */
	private static void installAppFor(Intent intent) {
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "com.example.phoneapp";
		app.activityInfo.name = "Handler";
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, app);
	}

	@Test
	public void aColleaguesCardCallsTextsAndMailsHer() throws Exception {
		BaseActivity any = EdocJobsTest.open(2);
		MChooseOrg lina = new ChoosePersonBiz().getMembersById(1002, -1, any);
		Intent intent = new Intent(any, ShowContactActivity.class);
		intent.putExtra("isFromContact", false);
		intent.putExtra("member", JSONUtil.writeEntityToJSONString(lina.getPersonInfo()));
		intent.putExtra("accountName", lina.getAccountShortName());
		installAppFor(new Intent(Intent.ACTION_CALL, Uri.parse("tel:13800001002")));
		installAppFor(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:13800001002")));
		final ShowContactActivity card = AppStart.start(ShowContactActivity.class, intent);
		assertTrue(AppStart.texts(card).toString(), AppStart.texts(card).contains("李娜"));
		ShadowActivity shadow = Shadows.shadowOf(card);

		card.findViewById(R.id.tv_contact_moblie).performClick();
		Intent call = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800001002", call.getDataString());

		card.findViewById(R.id.btn_contact_duan).performClick();
		Intent text = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, text.getAction());
		assertEquals("smsto:13800001002", text.getDataString());

		// No mail app on the phone: the phone is asked to add a mail account.
		card.findViewById(R.id.tv_contact_email).performClick();
		assertEquals(Settings.ACTION_ADD_ACCOUNT, shadow.getNextStartedActivity().getAction());

		installAppFor(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:lina@rentedex.example")));
		card.findViewById(R.id.tv_contact_email).performClick();
		Intent mail = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:lina@rentedex.example", mail.getDataString());

		// The card's chat control shows its word and opens the chat with her.
		View chat = card.findViewById(R.id.ll_start_uc);
		assertTrue(chat.isShown() && AppStart.withText(chat, "发送消息") != null);
		assertTrue(AppStart.waitFor(() -> !TextUtils.isEmpty(((AppContext) card.getApplication()).getMemCache("jid"))));
		chat.performClick();
		AppStart.settle();
		Intent talk = shadow.getNextStartedActivity();
		assertEquals(UCChatActivity.class.getName(), talk.getComponent().getClassName());
		assertEquals("李娜", ((UcChatParam) talk.getParcelableExtra("UC_CHAT")).getToName());
	}
}
