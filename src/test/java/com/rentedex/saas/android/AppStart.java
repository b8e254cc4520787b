package com.rentedex.saas.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.Manifest;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.rentedex.m1.utils.file.FilePathUtils;
import com.rentedex.saas.android.model.common.androidpn.client.Constants;
import com.rentedex.saas.android.model.common.menu.view.Entity;
import com.rentedex.saas.android.model.common.recod.RecordVoiceActivity;
import com.rentedex.saas.android.model.common.view.RefreshListLayout;
import com.rentedex.saas.android.model.notification.broad.NotifacationBroadReciever;
import com.rentedex.saas.android.model.gesture.App;
import com.rentedex.saas.android.model.gesture.activity.CreateGesturePasswordActivity;
import com.rentedex.saas.android.model.gesture.view.LockPatternView;
import com.rentedex.saas.android.model.login.LoadActivity;
import com.rentedex.stubs.server.FeedbackServer;
import com.rentedex.stubs.server.OfficeServer;
import com.rentedex.stubs.server.UpdateServer;
import com.rentedex.stubs.xmpp.XmppServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app the way a user does, under Robolectric: the server stand-in on this machine, the
 * app's server setting pointed at it, the Application of the manifest (App), then the launcher
 * screen, and follows the screens the app opens.
 */
public final class AppStart {

	private static OfficeServer	server;
	private static XmppServer	chat;
	private static FeedbackServer	feedback;

	private AppStart() {
	}

	/**
	 * The stand-in, started once per test JVM on a free port of 127.0.0.1, with the chat server's
	 * stand-in and the update server's stand-in beside it (their addresses go to the store, where
	 * the chat login info and the server info read them), and the feedback server's stand-in.
	 */
	public static synchronized OfficeServer server() throws Exception {
		if (server == null) {
			OfficeServer.trustAll();
			server = OfficeServer.start(new File(System.getProperty("server.data", "stubs/server/data")));
			chat = XmppServer.start(server.store());
			UpdateServer.start(server.store());
			feedback = FeedbackServer.start(server.store());
		}
		return server;
	}

	/** The chat server's stand-in started with the office server. */
	public static XmppServer chat() throws Exception {
		server();
		return chat;
	}

	/** The App of the manifest, pointed by its server setting at the stand-in. */
	public static App app() throws Exception {
		OfficeServer office = server();
		System.setProperty("rentedex.server.ip", "127.0.0.1");
		System.setProperty("rentedex.server.port", String.valueOf(office.port()));
		Constants.SERVER_IP = "127.0.0.1";
		Constants.SERVER_POST = String.valueOf(office.port());
		feedback.nameHost();
		App app = (App) RuntimeEnvironment.getApplication();
		app.clearConnectionInfo();
		// a device names its network; the host's default one has no type name
		NetworkInfo network = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		ReflectionHelpers.setField(network, "mTypeName", network.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		if (hosted != app) {
			hosted = app;
			host(app);
		}
		// The device: its storage is mounted, with free space (16 GB, 8 GB free), and the app may use
		// its camera and microphone.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4000000, 2000000, 2000000);
		Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		return app;
	}

	private static App hosted;

	/**
	 * What a device gives the app besides the servers: its own task, with the screen in front on
	 * top; a default notification sound; the media scanner that a photo's file passes through; a camera app.
	 */
	private static void host(App app) {
		final ShadowActivityManager tasks = Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityResumed(Activity activity) {
				ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
				task.topActivity = activity.getComponentName();
				task.baseActivity = new ComponentName(activity, LoadActivity.class);
				tasks.setTasks(Collections.singletonList(task));
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle state) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
		Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(500, 0));
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
		camera.activityInfo = new android.content.pm.ActivityInfo();
		camera.activityInfo.packageName = "com.android.camera";
		camera.activityInfo.name = "com.android.camera.Camera";
		Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
	}

	/**
	 * The device's media scanner: a file handed to it (the camera's output) is scanned where it is;
	 * a new row (a picture to come) gets its file in the pictures folder (under its name where given)
	 * and its content URI; a query lists the rows of its kind (pictures, videos).
	 */
	public static class MediaScanner extends ContentProvider {
		private final List<File> rows = new ArrayList<File>();
		private final List<String> kinds = new ArrayList<String>();

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return scanned;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			android.database.MatrixCursor found = new android.database.MatrixCursor(projection != null ? projection
					: new String[] { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA });
			for (int id = rows.size(); id > 0; id--) {
				if (uri.getPath().equals(kinds.get(id - 1)) || uri.getPath().equals(kinds.get(id - 1) + "/" + id)) {
					File file = rows.get(id - 1);
					found.newRow().add(MediaStore.MediaColumns._ID, id).add(MediaStore.MediaColumns.DATA, file.getPath())
							.add(MediaStore.MediaColumns.DISPLAY_NAME, file.getName()).add(MediaStore.MediaColumns.SIZE, file.length());
				}
			}
			return found;
		}

		@Override
		public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
			File file = rows.get((int) android.content.ContentUris.parseId(uri) - 1);
			file.getParentFile().mkdirs();
			return android.os.ParcelFileDescriptor.open(file, android.os.ParcelFileDescriptor.parseMode(mode));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			String name = values != null && values.containsKey(MediaStore.MediaColumns.DISPLAY_NAME) ? values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)
					: System.currentTimeMillis() + ".jpg";
			rows.add(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name));
			kinds.add(uri.getPath());
			return android.content.ContentUris.withAppendedId(uri, rows.size());
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** LoadActivity as the launcher starts it. */
	public static LoadActivity launch() throws Exception {
		app();
		Intent launcher = new Intent(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		launcher.setClassName(RuntimeEnvironment.getApplication(), LoadActivity.class.getName());
		return start(LoadActivity.class, launcher);
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		ShadowPausedAsyncTask.overrideExecutor(TASKS);
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		settle();
		return controller.get();
	}

	/** The app's background tasks (AsyncTask) run here, so settle knows when they are done. */
	private static final ThreadPoolExecutor	TASKS	= new ThreadPoolExecutor(0, Integer.MAX_VALUE, 30L,
			TimeUnit.SECONDS, new SynchronousQueue<Runnable>());

	/**
	 * Runs the main looper until the app's background tasks are done and it has nothing left to
	 * run now (15 s at most), then lets a short moment pass for work started outside the tasks.
	 */
	public static void settle() {
		ShadowPausedAsyncTask.overrideExecutor(TASKS);
		ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
		long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(15);
		int quiet = 0;
		while (quiet < 3 && System.nanoTime() < end) {
			main.idle();
			quiet = TASKS.getActiveCount() == 0 && main.isIdle() ? quiet + 1 : 0;
			try {
				Thread.sleep(quiet == 0 ? 10 : 50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
		main.idle();
	}

	/** Waits until the condition holds (or 15 s pass), running the main looper. */
	public static boolean waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(15);
		while (System.nanoTime() < end) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** The screen the activity opened last (started for a result or not), now started; or null. */
	@SuppressWarnings("unchecked")
	public static Activity follow(Activity from) throws Exception {
		ShadowActivity shadow = Shadows.shadowOf(from);
		Intent next = shadow.peekNextStartedActivity();
		if (next == null || next.getComponent() == null) {
			return null;
		}
		shadow.getNextStartedActivity();
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		return start(type, next);
	}

	/** Hands a finished screen's result back to the screen that opened it for a result. */
	public static void returnResult(Activity opener, Activity finished) {
		ShadowActivity child = Shadows.shadowOf(finished);
		Intent request = new Intent(finished.getIntent());
		Shadows.shadowOf(opener).receiveResult(request, child.getResultCode(), child.getResultIntent());
		settle();
	}

	/** The recorder the screen opened: a take recorded (the microphone writes its file), inserted and handed back; its name. */
	public static String recordVoice(Activity opener) throws Exception {
		Activity recorder = follow(opener);
		org.junit.Assert.assertTrue(recorder instanceof RecordVoiceActivity);
		String take = ((TextView) recorder.findViewById(R.id.tvName)).getText().toString();
		tap(recorder.findViewById(R.id.imgRecord));
		Files.write(new File(FilePathUtils.getTempFolder(), take + ".amr").toPath(), "#!AMR\n语音".getBytes("UTF-8"));
		tap(recorder.findViewById(R.id.imgRecord));
		tap(recorder.findViewById(R.id.btnInsert));
		returnResult(opener, recorder);
		return take;
	}

	/** The device's camera: takes the capture the screen asked for, writes it where asked, returns. */
	public static void camera(Activity screen) throws Exception {
		ShadowActivity.IntentForResult capture = Shadows.shadowOf(screen).getNextStartedActivityForResult();
		if (capture == null || !MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.intent.getAction())) {
			throw new AssertionError("no camera started: " + (capture == null ? null : capture.intent));
		}
		Uri shot = (Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (java.io.OutputStream out = screen.getContentResolver().openOutputStream(shot)) {
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Shadows.shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
		settle();
	}

	/** Types the name and password into the login screen and presses the login button. */
	public static void typeLogin(Activity login, String user, String password) {
		((EditText) login.findViewById(R.id.et_login_loginName)).setText(user);
		((EditText) login.findViewById(R.id.et_login_password)).setText(password);
		tap(login.findViewById(R.id.btn_login_login));
	}

	/**
	 * From the launcher to the main screen: the login screen, the name and password, then the
	 * privileges load and the main screen opens. Returns the main screen.
	 */
	public static Activity loginToMain(String user, String password) throws Exception {
		final LoadActivity load = launch();
		final Activity login = follow(load);
		typeLogin(login, user, password);
		if (!waitFor(() -> login.isFinishing())) {
			throw new AssertionError("login did not finish: " + String.join(" | ", texts(login)) + dialogTexts());
		}
		returnResult(load, login);
		if (!waitFor(() -> Shadows.shadowOf(load).peekNextStartedActivity() != null)) {
			throw new AssertionError("no main screen after login");
		}
		Activity next = follow(load);
		if (next instanceof CreateGesturePasswordActivity) {
			// A member's first login opens the gesture screen over the main screen: draw one twice.
			LockPatternView view = (LockPatternView) next.findViewById(R.id.gesturepwd_create_lockview);
			draw(next, view, 0, 1, 2, 5, 8);
			draw(next, view, 0, 1, 2, 5, 8);
			returnResult(load, next);
			next = follow(load);
		}
		return next;
	}

	/** Draws a pattern (cell indexes row * 3 + column) on a lock view laid out at 480 x 800. */
	public static void draw(Activity screen, LockPatternView view, int... cells) {
		View root = screen.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		float cw = view.getWidth() / 3f;
		float ch = view.getHeight() / 3f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < cells.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			float x = (cells[i] % 3) * cw + cw / 2;
			float y = (cells[i] / 3) * ch + ch / 2;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
			if (i == cells.length - 1) {
				view.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
		settle();
	}

	/** Taps the main screen's bottom tab of that type (10001 to-do, 10003 all apps, 10002 mine). */
	public static void tab(Activity main, int type) {
		ViewGroup bar = (ViewGroup) main.findViewById(R.id.bm_button_meun);
		for (int i = 0; i < bar.getChildCount(); i++) {
			Object tag = bar.getChildAt(i).getTag();
			if (tag instanceof Entity && ((Entity) tag).getType() == type) {
				tap(bar.getChildAt(i));
				return;
			}
		}
		throw new AssertionError("no tab " + type);
	}

	/** 全部应用 → the app (or business menu) of that name: the screen it opens. */
	public static Activity openApp(Activity main, String name) throws Exception {
		tab(main, 10003);
		AdapterView<?> apps = (AdapterView<?>) main.findViewById(R.id.day_office_gv);
		final AdapterView<?> business = (AdapterView<?>) main.findViewById(R.id.work_manage_gv);
		if (!rowTexts(apps).contains(name) && waitFor(() -> rowTexts(business).contains(name))) {
			apps = business;
		}
		tapRow(apps, name);
		return follow(main);
	}

	/** Taps the "+" (quick menu) of the main screen's bottom bar: the item that carries no Entity. */
	public static void quickMenu(Activity main) {
		ViewGroup bar = (ViewGroup) main.findViewById(R.id.bm_button_meun);
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (!(bar.getChildAt(i).getTag() instanceof Entity)) {
				tap(((ViewGroup) bar.getChildAt(i)).getChildAt(0));
				return;
			}
		}
		throw new AssertionError("no quick menu button");
	}

	/** Taps the return icon of a screen's action bar. */
	public static void back(Activity screen) {
		tap(screen.findViewById(R.id.ll_m1bar_left).findViewById(R.id.iv_menu));
	}

	/** Presses the positive button of the dialog shown last. */
	public static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog()
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	/** The rows of a list as its adapter draws them. */
	public static List<View> rows(AdapterView<?> list) {
		List<View> rows = new ArrayList<View>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.add(list.getAdapter().getView(i, null, list));
		}
		return rows;
	}

	/** The texts the rows of a list show, row by row joined with " | ". */
	public static List<String> rowTexts(AdapterView<?> list) {
		List<String> texts = new ArrayList<String>();
		for (View row : rows(list)) {
			List<String> out = new ArrayList<String>();
			collect(row, out);
			texts.add(String.join(" | ", out));
		}
		return texts;
	}

	/** The position of the first row that shows the text. */
	public static int position(AdapterView<?> list, String text) {
		List<String> texts = rowTexts(list);
		for (int i = 0; i < texts.size(); i++) {
			if (texts.get(i).contains(text)) {
				return i;
			}
		}
		throw new AssertionError("no row \"" + text + "\" in " + texts);
	}

	/** The list of the screen's last list layout tagged so (flow lists 200 + state, template lists 201, 202). */
	public static AdapterView<?> list(Activity screen, Object tag) {
		View[] last = new View[1];
		tagged(screen.getWindow().getDecorView(), tag, last);
		if (last[0] == null) {
			throw new AssertionError("no list " + tag);
		}
		return ((RefreshListLayout) last[0]).getListView();
	}

	private static void tagged(View view, Object tag, View[] last) {
		last[0] = tag.equals(view.getTag()) && view instanceof RefreshListLayout ? view : last[0];
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			tagged(((ViewGroup) view).getChildAt(i), tag, last);
		}
	}

	/** The list under view that shows a row with the text, or null. */
	public static AdapterView<?> listShowing(View view, String text) {
		if (view instanceof AdapterView && rowTexts((AdapterView<?>) view).toString().contains(text)) {
			return (AdapterView<?>) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			AdapterView<?> found = listShowing(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The text view under root showing the text, or null. */
	public static TextView withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = withText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the row of the list that shows the text, as a user does: the list brought to the row, its words tapped (tap(View)). */
	public static void tapRow(AdapterView<?> list, String text) throws Exception {
		final AdapterView<?> l = list;
		if (!waitFor(() -> rowTexts(l).toString().contains(text))) {
			throw new AssertionError("no row \"" + text + "\" in " + rowTexts(l));
		}
		View row = shownRow(list, position(list, text));
		View[] words = new View[1];
		showing(row, text, words, true);
		tap(words[0] != null ? words[0] : row);
	}

	/** The row at the position as the list shows it, the list brought to it where a user scrolls. */
	public static View shownRow(AdapterView<?> list, int at) {
		layout(list);
		if (at < list.getFirstVisiblePosition() || at > list.getLastVisiblePosition()) {
			list.setSelection(at);
			layout(list);
		}
		return list.getChildAt(at - list.getFirstVisiblePosition());
	}

	/** A tap (or a long press) on the row showing the text, as the finger gives it (lists that read the gesture). */
	public static void touchRow(ListView rows, String text, boolean longPress) {
		int at = position(rows, text);
		long t = SystemClock.uptimeMillis();
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		if (longPress) {
			ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
			rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getAdapter().getView(at, null, rows), at, at);
		} else {
			rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
			rows.performItemClick(rows.getAdapter().getView(at, null, rows), at, at);
		}
		settle();
	}

	/**
	 * The form page's part (its script runs in no WebView here): sends through the app's m1
	 * bridge, of the screen's form WebView, what the page script would send.
	 */
	public static void pageSends(Activity screen, String json) throws Exception {
		WebView[] web = new WebView[1];
		webView(screen.getWindow().getDecorView(), web);
		Object m1 = Shadows.shadowOf(web[0]).getJavascriptInterface("m1");
		m1.getClass().getMethod("runOnAndroidJavaScript", String.class).invoke(m1, json);
		settle();
	}

	/** The screen's form WebView, once it has a page, finishes loading it (the WebView's part). */
	public static void pageLoads(Activity screen) throws Exception {
		WebView web = formView(screen);
		Shadows.shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/");
		settle();
	}

	/** The fields of the form the screen's WebView shows (name to value), as the page script reads them. */
	public static Map<String, String> pageFields(Activity screen) throws Exception {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (Map<String, String> field : pageElements(formView(screen))) {
			fields.put(field.get("name"), field.get("value"));
		}
		return fields;
	}

	/** The screen's form WebView, once it has a page. */
	private static WebView formView(Activity screen) throws Exception {
		WebView[] web = new WebView[1];
		waitFor(() -> {
			webView(screen.getWindow().getDecorView(), web);
			return web[0] != null && Shadows.shadowOf(web[0]).getLastLoadDataWithBaseURL() != null;
		});
		return web[0];
	}

	/**
	 * The named fields of the page (input, textarea, select), each with its attributes and the value
	 * a browser gives it (entities decoded; a textarea's text; a select's selected or first option).
	 */
	private static List<Map<String, String>> pageElements(WebView web) {
		String html = Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data;
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Matcher tag = Pattern.compile("<(input|textarea|select)\\b([^>]*)>(?:([^<]*)</textarea>|((?:\\s*<option[^>]*>[^<]*</option>)*))?")
				.matcher(html);
		while (tag.find()) {
			Map<String, String> field = attributes(tag.group(2));
			String value = tag.group(1).equals("textarea") ? tag.group(3) : field.get("value");
			Matcher option = Pattern.compile("<option([^>]*)>([^<]*)</option>").matcher(tag.group(1).equals("select") ? tag.group(4) : "");
			while (option.find()) {
				Map<String, String> o = attributes(option.group(1));
				value = value == null || o.containsKey("selected") ? (o.containsKey("value") ? o.get("value") : option.group(2)) : value;
			}
			field.put("value", value == null ? "" : value.replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<")
					.replace("&gt;", ">").replace("&amp;", "&"));
			if (field.containsKey("name")) {
				list.add(field);
			}
		}
		return list;
	}

	private static Map<String, String> attributes(String tag) {
		Map<String, String> attributes = new LinkedHashMap<String, String>();
		Matcher a = Pattern.compile("([\\w-]+)(?:=(?:\"([^\"]*)\"|'([^']*)'))?").matcher(tag);
		while (a.find()) {
			attributes.put(a.group(1), a.group(2) != null ? a.group(2) : a.group(3) != null ? a.group(3) : "");
		}
		return attributes;
	}

	/** The page gives the form's data (command 4): its fields, with the changes the user typed. */
	public static void pageGivesData(Activity screen, String... changes) throws Exception {
		Map<String, String> fields = pageFields(screen);
		for (int i = 0; i + 1 < changes.length; i += 2) {
			fields.put(changes[i], changes[i + 1]);
		}
		pageSends(screen, "{\"command\":4,\"value\":" + new org.json.JSONObject(fields) + "}");
	}

	/** The last page the screen's form WebView was asked to run. */
	public static String pageAsked(Activity screen) {
		WebView[] web = new WebView[1];
		webView(screen.getWindow().getDecorView(), web);
		return Shadows.shadowOf(web[0]).getLastLoadedUrl();
	}

	/**
	 * The form's data (command 4) as the page script (assets/m1-form-debug.js, run here over the
	 * form's fields) gives it once it ran what the app last asked the page to run.
	 */
	public static String pageData(Activity screen) throws Exception {
		return page(screen, "getFormResultFromWebView(); sent");
	}

	/** What the form's field shows once the page script ran what the app last asked the page to run. */
	public static String pageShows(Activity screen, String field) throws Exception {
		return page(screen, "document.querySelector('[name=\"" + field + "\"]').value");
	}

	/** The user types (or chooses) the value in the form's field. */
	public static void pageTypes(Activity screen, String field, String value) throws Exception {
		page(screen, "document.querySelector('[name=\"" + field + "\"]').value = " + org.json.JSONObject.quote(value));
	}

	/** The user taps the form's field: what the page sends for it (a client-filled field's command) goes to the app. */
	public static void pageTaps(Activity screen, String field) throws Exception {
		pageSends(screen, page(screen, "sent = undefined; taps.forEach(function (f) { f({ target: document.querySelector('[name=\"" + field + "\"]') }); }); sent"));
	}

	/** The page runs what the app last asked it to run, and what it sends (m1) goes to the app. */
	public static void pageAnswers(Activity screen) throws Exception {
		pageSends(screen, page(screen, "sent"));
	}

	/** The page of each form WebView (its script's scope, the page loaded, what it ran last), kept while the page stays. */
	private static final Map<WebView, Object[]> PAGES = new java.util.WeakHashMap<WebView, Object[]>();

	private static String page(Activity screen, String then) throws Exception {
		WebView web = formView(screen);
		Object loaded = Shadows.shadowOf(web).getLastLoadDataWithBaseURL();
		org.mozilla.javascript.Context js = org.mozilla.javascript.Context.enter();
		try {
			js.setOptimizationLevel(-1);
			Object[] kept = PAGES.get(web);
			if (kept == null || kept[1] != loaded) {
				org.mozilla.javascript.Scriptable page = js.initStandardObjects();
				org.json.JSONArray fields = new org.json.JSONArray();
				for (Map<String, String> field : pageElements(web)) {
					fields.put(new org.json.JSONObject(field));
				}
				page.put("fields", page, fields.toString());
				js.evaluateString(page, "var window = this, sent, loads = [], taps = [], list = JSON.parse(fields);"
						+ "list.forEach(function (f) { f.attributes = {}; for (var a in f) if (a != 'attributes') f.attributes[a] = f[a];"
						+ " f.classList = { contains: function () { return false; } };"
						+ " f.getAttribute = function (a) { return a in this.attributes ? this.attributes[a] : null; };"
						+ " f.setAttribute = function (a, v) { this.attributes[a] = String(v); }; });"
						+ "var document = { addEventListener: function (e, f) { if (e == 'click') taps.push(f); }, querySelectorAll: function () { return list; },"
						+ " querySelector: function (s) { for (var i in list) if (s == '[name=\"' + list[i].name + '\"]') return list[i]; return null; } };"
						+ "window.addEventListener = function (e, f) { if (e == 'load') loads.push(f); };"
						+ "window.m1 = { runOnAndroidJavaScript: function (json) { sent = json; } };", "page", 1, null);
				js.evaluateString(page, new String(java.nio.file.Files.readAllBytes(new File("src/main/assets/m1-form-debug.js").toPath()),
						"UTF-8") + "; loads.forEach(function (f) { f(); }); sent = undefined;", "m1-form-debug.js", 1, null);
				PAGES.put(web, kept = new Object[] { page, loaded, null });
			}
			String asked = Shadows.shadowOf(web).getLastLoadedUrl();
			if (asked != kept[2] && asked != null && asked.startsWith("javascript:")) {
				kept[2] = asked;
				js.evaluateString((org.mozilla.javascript.Scriptable) kept[0], "sent = undefined; " + asked.substring("javascript:".length()), "app", 1, null);
			}
			return String.valueOf(js.evaluateString((org.mozilla.javascript.Scriptable) kept[0], then, "app", 1, null));
		} finally {
			org.mozilla.javascript.Context.exit();
		}
	}

	private static void webView(View view, WebView[] found) {
		if (view instanceof WebView && Shadows.shadowOf((WebView) view).getJavascriptInterface("m1") != null) {
			found[0] = (WebView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			webView(((ViewGroup) view).getChildAt(i), found);
		}
	}

	/** The in-app notices (banner texts) the app has sent so far. */
	public static List<String> notices() {
		List<String> out = new ArrayList<String>();
		for (Intent intent : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.rentedex.mobile.notifacation".equals(intent.getAction())
					&& intent.hasExtra(NotifacationBroadReciever.C_sNotifacationBroad_Content)) {
				out.add(intent.getStringExtra(NotifacationBroadReciever.C_sNotifacationBroad_Content));
			}
		}
		return out;
	}

	/** The texts of the visible views of a screen, top to bottom. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	public static String dialogTexts() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing() || dialog.getWindow() == null) {
			return "";
		}
		List<String> out = new ArrayList<String>();
		collect(dialog.getWindow().getDecorView(), out);
		return String.join(" | ", out);
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/**
	 * Lays the window of the view out as a 480 x 800 screen shows it (a screen whole, a dialog or
	 * popup within it) and returns its root.
	 */
	public static View layout(View view) {
		View root = view.getRootView();
		forceLayout(root);
		int mode = screenOf(root) != null ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST;
		root.measure(View.MeasureSpec.makeMeasureSpec(480, mode), View.MeasureSpec.makeMeasureSpec(800, mode));
		root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		return root;
	}

	private static void forceLayout(View view) {
		view.forceLayout();
		if (view instanceof WebView && SIZED.put((WebView) view, true) == null) {
			sized((WebView) view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			forceLayout(((ViewGroup) view).getChildAt(i));
		}
	}

	private static final Map<WebView, Boolean> SIZED = new java.util.WeakHashMap<WebView, Boolean>();

	/** A WebView here (its engine a stand-in) takes no frame; on a device it takes the frame its parent lays out. */
	private static void sized(final WebView web) {
		try {
			ClassLoader loader = WebView.class.getClassLoader();
			final Object provider = ReflectionHelpers.getField(web, "mProvider");
			final Object delegate = provider.getClass().getMethod("getViewDelegate").invoke(provider);
			final WebView.PrivateAccess access = web.new PrivateAccess();
			final Object framed = java.lang.reflect.Proxy.newProxyInstance(loader,
					new Class<?>[] { Class.forName("android.webkit.WebViewProvider$ViewDelegate", false, loader) },
					(p, m, a) -> m.getName().equals("setFrame") ? access.super_setFrame((Integer) a[0], (Integer) a[1], (Integer) a[2], (Integer) a[3])
							: m.invoke(delegate, a));
			ReflectionHelpers.setField(web, "mProvider", java.lang.reflect.Proxy.newProxyInstance(loader,
					new Class<?>[] { Class.forName("android.webkit.WebViewProvider", false, loader) },
					(p, m, a) -> m.getName().equals("getViewDelegate") ? framed : m.invoke(provider, a)));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static Activity screenOf(View root) {
		// an activity's window view has a context of its own (DecorContext); its window calls back to the activity
		Object window = "DecorView".equals(root.getClass().getSimpleName()) ? ReflectionHelpers.getField(root, "mWindow") : null;
		Object screen = window instanceof android.view.Window ? ((android.view.Window) window).getCallback() : null;
		return screen instanceof Activity && ((Activity) screen).getWindow().getDecorView() == root ? (Activity) screen : null;
	}

	/**
	 * What a user can't see or reach on the screen, laid out at 480 x 800: each shown view that takes
	 * a tap and shows nothing (no text, hint or picture of its own or of a shown child), is 0 wide or
	 * high, or lies outside the screen where no scroll or pager page brings it in.
	 */
	public static List<String> unseen(Activity screen) {
		List<String> out = new ArrayList<String>();
		unseen(layout(screen.getWindow().getDecorView()), out);
		return out;
	}

	private static void unseen(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// what takes a tap: a view with a tap listener, or a control that answers a tap itself
		String why = view.hasOnClickListeners() || view.isClickable() && view instanceof android.widget.Button
				|| view instanceof EditText ? why(view) : null;
		if (why != null) {
			out.add(name(view) + " " + why);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			unseen(((ViewGroup) view).getChildAt(i), out);
		}
	}

	/** Why a user can't see or reach the (laid out) view, or null. */
	private static String why(View view) {
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			return view.getWidth() + "x" + view.getHeight();
		}
		if (!reachable(view)) {
			return "outside the screen";
		}
		return shows(view) ? null : "shows nothing";
	}

	private static String name(View view) {
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			return view.getClass().getSimpleName() + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "");
		}
	}

	/** Some part of the view lies on the screen, or a scroll or pager page brings it in. */
	private static boolean reachable(View view) {
		android.graphics.Rect box = new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight());
		for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
			View parent = (View) v.getParent();
			box.offset((int) v.getX() - parent.getScrollX(), (int) v.getY() - parent.getScrollY());
			if (parent instanceof android.widget.ScrollView || parent instanceof android.widget.HorizontalScrollView
					|| parent instanceof AdapterView || parent instanceof android.support.v4.view.ViewPager
					|| parent.canScrollVertically(1) || parent.canScrollVertically(-1)) {
				box.set(0, 0, Math.min(box.width(), parent.getWidth()), Math.min(box.height(), parent.getHeight()));
			} else if (!box.intersect(0, 0, parent.getWidth(), parent.getHeight())) {
				return false;
			}
		}
		return box.intersect(0, 0, 480, 800);
	}

	/** The view shows a text, a hint or a picture, its own or a shown child's (a view of its own drawing shows itself). */
	private static boolean shows(View view) {
		if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) {
			return false;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			for (android.graphics.drawable.Drawable side : text.getCompoundDrawables()) {
				if (side != null) {
					return true;
				}
			}
			if (text.getText().toString().trim().length() > 0 || text.getHint() != null && text.getHint().length() > 0
					|| view instanceof android.widget.CompoundButton && ((android.widget.CompoundButton) view).getButtonDrawable() != null) {
				return true;
			}
		}
		if (view instanceof android.widget.ImageView && ((android.widget.ImageView) view).getDrawable() != null || picture(view.getBackground())
				|| view instanceof EditText && view.getBackground() != null) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i))) {
				return true;
			}
		}
		return !(view instanceof ViewGroup || view instanceof TextView || view instanceof android.widget.ImageView
				|| view.getClass() == View.class);
	}

	/** A picture (or a shape of its own size), not a colour or a shape that only fills the view. */
	private static boolean picture(android.graphics.drawable.Drawable drawable) {
		if (drawable instanceof android.graphics.drawable.DrawableContainer) {
			return picture(drawable.getCurrent());
		}
		if (drawable instanceof android.graphics.drawable.LayerDrawable) {
			android.graphics.drawable.LayerDrawable layers = (android.graphics.drawable.LayerDrawable) drawable;
			for (int i = 0; i < layers.getNumberOfLayers(); i++) {
				if (picture(layers.getDrawable(i))) {
					return true;
				}
			}
		}
		return drawable instanceof android.graphics.drawable.BitmapDrawable || drawable instanceof android.graphics.drawable.NinePatchDrawable
				|| drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0;
	}

	/**
	 * Taps the control as a user does: its window is laid out at 480 x 800, the control must be
	 * shown (itself and its parents), enabled, show something and lie where a user reaches it, and on a screen nothing else shown
	 * may take a tap unseen (unseen(screen)). A view inside a list row that takes no tap itself taps its row.
	 */
	public static void tap(View control) {
		View root = layout(control);
		Activity screen = screenOf(root);
		if (screen != null) {
			List<String> unseen = unseen(screen);
			if (!unseen.isEmpty()) {
				throw new AssertionError("a user can't see or reach on " + screen.getClass().getSimpleName() + ": " + unseen);
			}
		}
		View target = control;
		while (!(target.isClickable() || target.hasOnClickListeners()) && target.getParent() instanceof View
				&& !(target.getParent() instanceof AdapterView)) {
			target = (View) target.getParent();
		}
		String why = !control.isShown() ? "not shown" : target.isEnabled() ? why(target) : "disabled";
		if (why != null) {
			throw new AssertionError("a user can't tap " + name(control) + ": " + why);
		}
		if (target.isClickable() || target.hasOnClickListeners()) {
			target.performClick();
		} else if (target.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) target.getParent();
			int at = list.getPositionForView(target);
			list.performItemClick(target, at, list.getItemIdAtPosition(at));
		} else {
			throw new AssertionError(name(control) + " takes no tap");
		}
		settle();
	}

	/** Taps the control of the screen (or dialog, or popup) under root that shows the word, as tap(View) does. */
	public static void tap(View root, String word) {
		View[] shown = new View[1];
		showing(layout(root), word, shown, false);
		if (shown[0] == null) {
			List<String> texts = new ArrayList<String>();
			collect(root.getRootView(), texts);
			throw new AssertionError("nothing shows \"" + word + "\" on " + String.join(" | ", texts));
		}
		tap(shown[0]);
	}

	/** The first shown text view under view that shows the word (whole, or in part). */
	private static void showing(View view, String word, View[] found, boolean part) {
		if (found[0] != null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		String shows = view instanceof TextView ? ((TextView) view).getText().toString().trim() : null;
		if (shows != null && (part ? shows.contains(word) : word.equals(shows))) {
			found[0] = view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			showing(((ViewGroup) view).getChildAt(i), word, found, part);
		}
	}

	/** Taps the control of the screen that shows the word, as tap(View) does. */
	public static void tap(Activity screen, String word) {
		tap(screen.getWindow().getDecorView(), word);
	}

	/** Lays the screen out at 480 x 800 and writes it as a PNG. */
	public static File screenshot(Activity activity, File file) throws Exception {
		settle();
		View root = layout(activity.getWindow().getDecorView());
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getAbsoluteFile().getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return file;
	}
}
