/*
 * Logs in as zhangwei, finds a to-do row by its title and taps the picture on that row to open
 * ShowContactActivity. It then taps the card's phone, text, mail and chat controls and checks the
 * intent each one starts. The package manager resolves only intents registered through
 * installAppFor, so phone and SMS handlers are registered before login. The mail handler is
 * registered only after the card has been seen to fall back to adding an account.
 */
package com.rentedex.saas.android.model.contact;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.rentedex.saas.android.AppStart;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.view.RefreshListLayout;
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
 * K1: member zhangwei opens colleague 李娜's card from the picture of her item on the to-do list (her
 * data from the server) and calls, texts and mails her through the phone's apps.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {

	/** A phone app that takes the intent. */
	private static void installAppFor(Intent intent) {
		// The entry is added to Robolectric's package manager for this intent, so a query for it
		// finds one handler instead of none.
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "com.example.phoneapp";
		app.activityInfo.name = "Handler";
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, app);
	}

	@Test
	public void aColleaguesCardCallsTextsAndMailsHer() throws Exception {
		installAppFor(new Intent(Intent.ACTION_CALL, Uri.parse("tel:13800001002")));
		installAppFor(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:13800001002")));
		Activity main = AppStart.loginToMain("zhangwei", "123456");
		final ListView todo = ((RefreshListLayout) main.findViewById(R.id.refresh_all_todo_list)).getListView();
		// The to-do list fills from the server after login, so the row is waited for before it is
		// scrolled to and laid out.
		assertTrue(AppStart.waitFor(() -> AppStart.rowTexts(todo).toString().contains("移动办公客户端需求评审意见征集")));
		todo.setSelection(AppStart.position(todo, "移动办公客户端需求评审意见征集"));
		AppStart.layout(todo);
		View row = AppStart.withText(todo, "[协同]移动办公客户端需求评审意见征集");
		// withText returns the text view; climbing to the list's direct child gives the whole row,
		// where the picture iv_flowlist_hander is looked up.
		while (row.getParent() != todo) {
			row = (View) row.getParent();
		}
		AppStart.tap(row.findViewById(R.id.iv_flowlist_hander));
		final ShowContactActivity card = (ShowContactActivity) AppStart.follow(main);
		assertTrue(AppStart.texts(card).toString(), AppStart.texts(card).contains("李娜"));
		ShadowActivity shadow = Shadows.shadowOf(card);

		AppStart.tap(card.findViewById(R.id.tv_contact_moblie));
		// Each getNextStartedActivity call takes the next queued intent, so every check must
		// follow its own tap in order.
		Intent call = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800001002", call.getDataString());

		AppStart.tap(card, "短信");
		Intent text = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, text.getAction());
		assertEquals("smsto:13800001002", text.getDataString());

		// No mail app on the phone: the phone is asked to add a mail account.
		AppStart.tap(card.findViewById(R.id.tv_contact_email));
		assertEquals(Settings.ACTION_ADD_ACCOUNT, shadow.getNextStartedActivity().getAction());

		// Once a mailto handler exists, the same mail tap starts the mail intent instead of the
		// account screen.
		installAppFor(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:lina@rentedex.example")));
		AppStart.tap(card.findViewById(R.id.tv_contact_email));
		Intent mail = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:lina@rentedex.example", mail.getDataString());

		// The card's chat control shows its word and opens the chat with her.
		assertTrue(AppStart.waitFor(() -> !TextUtils.isEmpty(((AppContext) card.getApplication()).getMemCache("jid"))));
		AppStart.tap(card, "发送消息");
		Intent talk = shadow.getNextStartedActivity();
		assertEquals(UCChatActivity.class.getName(), talk.getComponent().getClassName());
		assertEquals("李娜", ((UcChatParam) talk.getParcelableExtra("UC_CHAT")).getToName());
	}
}
