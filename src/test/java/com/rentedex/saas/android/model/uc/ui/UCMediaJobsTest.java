/*
 * Drives the chat screen under Robolectric so that voice, picture, video and file messages go out
 * to a colleague's XMPP connection, and the same messages sent back by her are opened. The main
 * test runs in a fixed order. It sends four messages and keeps the ids read from each outgoing
 * extension. It then builds incoming messages from those ids, deletes the local copies so that
 * opening must download, and opens each row. The helpers pick media through the picker screens,
 * read messages off the colleague's collector, find chat rows by direction and drive the picture
 * viewer's bar and share popup. Two further tests cover saving a to-do's picture attachment and a
 * recording ended by the screen going off.
 */
package com.rentedex.saas.android.model.uc.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.rentedex.saas.android.AppStart;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.attachment.download.utils.FileUtils;
import com.rentedex.saas.android.model.common.selectfile.FileSelectActivity;
import com.rentedex.saas.android.model.gesture.App;
import com.rentedex.saas.android.model.uc.bean.ChatMessage;
import com.rentedex.saas.android.model.uc.bean.ImageMessage;
import com.rentedex.saas.android.model.uc.bean.MicrotalkMessage;
import com.rentedex.saas.android.model.uc.bean.VideoMessage;
import com.rentedex.saas.android.model.uc.common.DateUtil;
import com.rentedex.saas.android.model.uc.common.FileUtil;
import com.rentedex.saas.android.model.uc.common.UploadUtil;
import com.rentedex.saas.android.model.uc.connection.UCChatJobsTest;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * U4–U7: a voice, a picture, a video and a file sent from the chat reach the colleague; the same
 * messages coming back from her are opened (played, shown, handed to the player and the viewer)
 * with the content that was sent.
 */
@RunWith(RobolectricTestRunner.class)
public class UCMediaJobsTest {

    @After
    public void tearDown() {
        // JUnit runs this after every test, failed ones included, so the chat session opened by
        // loginWithChat in each test is closed before the next one starts.
        UCChatJobsTest.closeChat();
    }

    private static File write(File file, byte[] data) throws Exception {
        // Parent directories are created first because the targets, such as the documents folder
        // or the recorder's path, may not exist yet; an existing file is overwritten.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file;
    }

    private static Message next(final PacketCollector inbox) throws Exception {
        // A one-cell array lets the lambda store the polled message, since a lambda can only
        // capture effectively final locals.
        final Message[] got = new Message[1];
        // pollResult does not block, so waitFor retries it; each call takes exactly one message
        // off the collector, in arrival order.
        assertTrue("message reached lina", UCChatJobsTest.waitFor(() -> (got[0] = (Message) inbox.pollResult()) != null));
        return got[0];
    }

    private static DefaultPacketExtension part(Message m, String name) {
        // Looks up the extension whose element name and namespace are both the given name; the
        // cast expects the parser to have produced a DefaultPacketExtension.
        DefaultPacketExtension e = (DefaultPacketExtension) m.getExtension(name, name);
        // On a miss, the whole message XML becomes the failure text, showing which extensions did
        // arrive.
        assertNotNull(m.toXML(), e);
        return e;
    }

    /** Taps "+" and the kind of the grid (图片, 视频, 文件); the picking screen it opens. */
    private static Activity pick(UCChatActivity chat, String kind, Class<?> screen) throws Exception {
        // The send_image2 button opens the grid of kinds, and the kind's label is tapped inside
        // it.
        AppStart.tap(chat.findViewById(R.id.send_image2));
        AppStart.tap(chat, kind);
        Activity picker = AppStart.follow(chat);
        // If no screen was started, the failure text reads "null"; otherwise it names the screen's
        // class.
        assertTrue(String.valueOf(picker), screen.isInstance(picker));
        return picker;
    }

    /** A file the phone's media store keeps (a picture or video of the phone): the store's row for it, written. */
    private static File media(Uri kind, String name, byte[] data) throws Exception {
        ContentResolver store = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        // Only the display name is given; the store fills in the file path, which is read back
        // below.
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        Uri row = store.insert(kind, values);
        // Writing through openOutputStream creates the store's file with the given bytes, so the
        // pickers find a real file.
        try (OutputStream out = store.openOutputStream(row)) {
            out.write(data);
        }
        // The inserted row is queried back to read its DATA column, the absolute path that the
        // returned File wraps.
        try (Cursor c = store.query(row, null, null, null, null)) {
            c.moveToFirst();
            return new File(c.getString(c.getColumnIndex(MediaStore.MediaColumns.DATA)));
        }
    }

    /** The shown row of the chat's first message of that direction, the chat scrolled to it. */
    private static View row(AdapterView<?> history, int direction) {
        // Scans from the top, so the earliest message of that direction wins; items that are not
        // ChatMessage are skipped.
        for (int i = 0; i < history.getAdapter().getCount(); i++) {
            Object item = history.getAdapter().getItem(i);
            if (item instanceof ChatMessage && ((ChatMessage) item).getDirection() == direction) {
                // The selection and layout scroll the list to that position before the row is
                // built.
                history.setSelection(i);
                AppStart.layout(history);
                // A null convertView makes the adapter build a fresh view for the position instead
                // of reusing one.
                return history.getAdapter().getView(i, null, history);
            }
        }
        // An AssertionError makes a missing row fail the test like any assert.
        throw new AssertionError("no row of direction " + direction);
    }

    private static boolean hasRow(AdapterView<?> history, int direction) {
        // The adapter null check matters because this runs inside waitFor, possibly before the
        // chat has set its adapter; that case answers false instead of throwing.
        for (int i = 0; history.getAdapter() != null && i < history.getAdapter().getCount(); i++) {
            Object item = history.getAdapter().getItem(i);
            if (item instanceof ChatMessage && ((ChatMessage) item).getDirection() == direction) {
                return true;
            }
        }
        return false;
    }

    /** A tap on the viewer's picture, once it shows, shows the viewer's bar. */
    private static void showBar(Activity viewer) throws Exception {
        final ViewGroup pictures = (ViewGroup) viewer.findViewById(R.id.ll_show_image);
        // Waits until the viewer has added at least one picture view, because the tap below needs
        // a child to receive it.
        assertTrue(UCChatJobsTest.waitFor(() -> pictures.getChildCount() > 0));
        if (!viewer.findViewById(R.id.uc_rl_head).isShown()) {
            long t = SystemClock.uptimeMillis();
            // A down and an up at the same point 50 ms apart form a single tap rather than a long
            // press.
            pictures.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
            pictures.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
            // Idling the main looper past the double-tap timeout lets a gesture detector that
            // waits to rule out a second tap deliver its single-tap confirmation.
            ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout() + 100, TimeUnit.MILLISECONDS);
        }
    }

    /** The viewer's bar: more, then the share target of the popup. */
    private static void shareFromViewer(Activity viewer, String target) throws Exception {
        showBar(viewer);
        AppStart.tap(viewer.findViewById(R.id.iv_head_more));
        // The share targets live in the most recent popup window Robolectric recorded, and the
        // target's text is tapped inside its content view.
        AppStart.tap(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), target);
    }

    private static SendMessageToWX.Req lastShared() {
        // Reads the final entry of WXAPIFactory.sent(), so each check sees the share made just
        // before it; with nothing shared the index is -1 and get throws.
        return WXAPIFactory.sent().get(WXAPIFactory.sent().size() - 1);
    }

    private static byte[] content(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    @Test
    public void voicePictureVideoAndFileAreSentAndOpened() throws Exception {
        App app = UCChatJobsTest.loginWithChat();
        XMPPConnection lina = UCChatJobsTest.colleague("lina", "uc-lina");
        PacketCollector inbox = lina.createPacketCollector(new PacketTypeFilter(Message.class));
        // An incoming text gives the colleagues screen a row whose tap opens the chat with lina.
        lina.sendPacket(UCChatJobsTest.text("zhangwei@localhost", "资料发我一下"));
        final Activity module = UCChatJobsTest.openColleagues();
        assertTrue(UCChatJobsTest.waitFor(() -> AppStart.texts(module).contains("资料发我一下")));
        AppStart.tap(module, "资料发我一下");
        final UCChatActivity chat = (UCChatActivity) AppStart.follow(module);
        // Set before any picker opens, so code that checks Environment.getExternalStorageState
        // sees MEDIA_MOUNTED.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // picture (U5): the phone's picture, checked in its album of the gallery screen and sent
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Compressing a 64 x 48 bitmap at quality 90 yields real JPEG bytes for the gallery to
        // decode.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        File picture = media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "whiteboard.jpg", jpeg.toByteArray());
        Activity gallery = pick(chat, "图片", ImageSelectActivity.class);
        final AdapterView<?> pictures = (AdapterView<?>) gallery.findViewById(R.id.images_gv);
        // Exactly one picture is expected: the one media() has just inserted.
        assertTrue(UCChatJobsTest.waitFor(() -> pictures.getAdapter() != null && pictures.getAdapter().getCount() == 1));
        AppStart.tap(gallery, "相册");
        Activity albums = AppStart.follow(gallery);
        // The album row's count, 1, matches that single picture.
        AppStart.tapRow((AdapterView<?>) albums.findViewById(R.id.lv_image_group), "Pictures(1)");
        AppStart.returnResult(gallery, albums);
        AppStart.tap(AppStart.shownRow(pictures, 0).findViewById(R.id.list_item_cb_click_area));
        AppStart.tap(gallery.findViewById(R.id.btn_send));
        AppStart.returnResult(chat, gallery);
        Message image = next(inbox);
        // Both ids from the outgoing image extension are reused below to build the ImageMessage
        // lina sends back.
        String picId = part(image, "image").getValue("id");
        String thumbId = part(image, "image").getValue("id_thumbnail");
        // The bytes are read now, before the opening step deletes the chat's kept copy, to compare
        // with what is downloaded later.
        byte[] sentPicture = content(picture);

        // video (U6): the phone's video, picked in the video screen and confirmed
        byte[] movie = "视频数据-会议录像".getBytes(StandardCharsets.UTF_8);
        media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "meeting.mp4", movie);
        Activity videos = pick(chat, "视频", VideoSelectActivity.class);
        AppStart.tap(AppStart.shownRow((AdapterView<?>) videos.findViewById(R.id.images_gv), 0));
        // The latest dialog's negative button is the one tapped to confirm the chosen video.
        AppStart.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        AppStart.returnResult(chat, videos);
        Message videoMessage = next(inbox);
        String videoId = part(videoMessage, "filetrans").getValue("id");
        assertEquals("meeting.mp4", part(videoMessage, "filetrans").getValue("name"));

        // file (U7): picked in the file screen, which opens on my documents' folder
        byte[] report = "第三季度周报：完成率95%".getBytes(StandardCharsets.UTF_8);
        // The report is written into the folder the file screen opens on, so its row shows without
        // navigating.
        write(new File(FileUtils.getSaveDirPath("1001"), "report.txt"), report);
        Activity files = pick(chat, "文件", FileSelectActivity.class);
        AppStart.tapRow(AppStart.listShowing(files.getWindow().getDecorView(), "report.txt"), "report.txt");
        AppStart.returnResult(chat, files);
        Message fileMessage = next(inbox);
        String fileId = part(fileMessage, "filetrans").getValue("id");
        assertEquals("report.txt", part(fileMessage, "filetrans").getValue("name"));

        // voice (U4): held down on the talk button for over a second; the microphone's recording
        AppStart.tap(chat.findViewById(R.id.voice_input));
        View talk = chat.findViewById(R.id.recording);
        long down = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // amrPath is private in UCChatActivity, so reflection reads the path the recorder is
        // writing once the finger is down.
        Field amrPath = UCChatActivity.class.getDeclaredField("amrPath");
        amrPath.setAccessible(true);
        byte[] voice = "#!AMR\n语音".getBytes(StandardCharsets.UTF_8);
        // Fixed bytes are written over that path so the round trip can be compared byte for byte
        // when the voice is played back.
        write(new File((String) amrPath.get(chat)), voice);
        // The real sleep and the up event's time, 1500 ms after the down, both make the hold last
        // over a second, as the talk button's rule asks.
        Thread.sleep(1500);
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down + 1500, MotionEvent.ACTION_UP, 0, 0, 0));
        Message microtalk = next(inbox);
        String talkId = part(microtalk, "microtalk").getValue("id");

        // the same four come back from lina and are opened
        String date = DateUtil.getUTCDate();
        lina.sendPacket(new MicrotalkMessage("lina@localhost", "zhangwei@localhost", talkId, "李娜", "张伟", "1"));
        lina.sendPacket(new ImageMessage("lina@localhost", "zhangwei@localhost", picId, thumbId, "李娜", "张伟",
                String.valueOf(sentPicture.length), "whiteboard.jpg", date));
        lina.sendPacket(new VideoMessage("lina@localhost", "zhangwei@localhost", videoId, null, "李娜", "张伟",
                String.valueOf(movie.length), "meeting.mp4", date));
        // The file goes back through the VideoMessage class with the file's id and name.
        lina.sendPacket(new VideoMessage("lina@localhost", "zhangwei@localhost", fileId, null, "李娜", "张伟",
                String.valueOf(report.length), "report.txt", date));
        final AdapterView<?> history = (AdapterView<?>) chat.findViewById(R.id.chatting_history_lv);
        // Waits for rows of all four direction values; the same values are used below to tap the
        // voice (8), picture (2), video (6) and file (4) rows.
        assertTrue(UCChatJobsTest.waitFor(() -> hasRow(history, 8) && hasRow(history, 2) && hasRow(history, 6)
                && hasRow(history, 4)));

        // opened as on a phone that holds none of them yet: the copies kept when sending go
        final File original = new File(FileUtil.getImagePath(app) + picId + ".jpg");
        final File videoCopy = new File(FileUtil.getVideoPath(app) + videoId + ".mp4");
        final File fileCopy = new File(FileUtil.getFilePath(app) + fileId + ".txt");
        // Deleting the copies kept when sending forces each open to fetch the content again.
        original.delete();
        videoCopy.delete();
        fileCopy.delete();

        // voice: downloaded and played (the phone's player knows the clip)
        final File played = new File(UploadUtil.getDownloadFileDirByType("voice") + talkId + ".amr");
        // ShadowMediaPlayer only prepares data sources that have registered media info, here 1000
        // ms long with no preparation delay, so playback can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(played.getPath())),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        AppStart.tap(row(history, 8).findViewById(R.id.chatting_voice));
        assertTrue(UCChatJobsTest.waitFor(() -> chat.mMediaPlayer.isPlaying()));
        // Equality with the bytes written during recording shows the clip made the full trip
        // through the server.
        assertArrayEquals(voice, content(played));

        // picture: the viewer opens and fetches the original
        AppStart.tap(row(history, 2).findViewById(R.id.chatting_content_iv));
        Activity viewer = AppStart.follow(chat);
        assertTrue(viewer instanceof UCTouchActivity);
        assertTrue(UCChatJobsTest.waitFor(original::exists));
        // The original is fetched by picId and must match the picture's bytes as sent.
        assertArrayEquals(sentPicture, content(original));
        // its bar (a tap on the picture shows it): more → 微信好友, then more → 朋友圈 share the picture
        shareFromViewer(viewer, "微信好友");
        assertEquals(SendMessageToWX.Req.WXSceneSession, lastShared().scene);
        shareFromViewer(viewer, "朋友圈");
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, lastShared().scene);
        // The timeline share carries the path of the downloaded original.
        assertEquals(original.getPath(), ((WXImageObject) lastShared().message.mediaObject).imagePath);

        // video: downloaded, then handed to the phone's player
        AppStart.tap(row(history, 6).findViewById(R.id.chatting_content_play));
        // The video activity is started only once the tap has been handled, so the test waits for
        // it.
        assertTrue(UCChatJobsTest.waitFor(() -> Shadows.shadowOf(chat).peekNextStartedActivity() != null));
        Activity downloader = AppStart.follow(chat);
        assertTrue(downloader instanceof VideoDownloaderActivity);
        assertTrue(UCChatJobsTest.waitFor(() -> Shadows.shadowOf(downloader).peekNextStartedActivity() != null));
        Intent player = Shadows.shadowOf(downloader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        // The player intent's data path points at the downloaded video, whose bytes must equal the
        // movie sent.
        assertArrayEquals(movie, content(new File(player.getData().getPath())));

        // file: downloaded, then handed to the phone's viewer for its kind
        AppStart.tap(AppStart.withText(row(history, 4), "report.txt"));
        assertTrue(UCChatJobsTest.waitFor(() -> Shadows.shadowOf(chat).peekNextStartedActivity() != null));
        Intent reader = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, reader.getAction());
        // The reader intent's type is text/plain, matching the .txt file.
        assertEquals("text/plain", reader.getType());
        // The file handed over holds the report's bytes as sent.
        assertArrayEquals(report, content(new File(reader.getData().getPath())));
        lina.disconnect();
    }

    // C3: a picture attachment of a to-do opens in the viewer; 保存 keeps it in the camera folder
    // under the attachment's id
    @Test
    public void aPictureAttachmentIsSavedUnderItsId() throws Exception {
        Activity main = AppStart.loginToMain("zhangwei", "123456");
        Activity flows = AppStart.openApp(main, "协同");
        AppStart.tapRow(AppStart.list(flows, 203), "移动办公客户端需求评审意见征集");
        final Activity show = AppStart.follow(flows);
        // The attachment's name shows only after the to-do's details load, hence the wait.
        assertTrue(AppStart.waitFor(() -> AppStart.texts(show).contains("需求评审白板.png")));
        AppStart.tap(show, "需求评审白板.png");
        assertTrue(AppStart.waitFor(() -> Shadows.shadowOf(show).peekNextStartedActivity() != null));
        Activity viewer = AppStart.follow(show);
        showBar(viewer);
        AppStart.tap(viewer, "保存");
        // The expected file name comes from the first attachment's fileUrl in the server stub's
        // stored record.
        Map<?, ?> att = (Map<?, ?>) ((List<?>) AppStart.server().store().find("ff_summaries", "id", 107002).get("attachments")).get(0);
        // The copy is expected under DCIM/Camera on external storage with a .jpg extension, even
        // though the stub's source is a .png.
        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + att.get("fileUrl") + ".jpg");
        // The saved bytes must equal the stub document's bytes.
        assertArrayEquals(content(new File("stubs/server/data/docs/review-whiteboard.png")), content(saved));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    // U4: the screen going off while the talk button is held ends the recording; the finger lifted after it is taken
    @Test
    public void aRecordingEndedByTheScreenGoingOffTakesTheLiftedFinger() throws Exception {
        UCChatJobsTest.loginWithChat();
        XMPPConnection lina = UCChatJobsTest.colleague("lina", "uc-lina");
        lina.sendPacket(UCChatJobsTest.text("zhangwei@localhost", "语音说一下"));
        final Activity module = UCChatJobsTest.openColleagues();
        assertTrue(UCChatJobsTest.waitFor(() -> AppStart.texts(module).contains("语音说一下")));
        AppStart.tap(module, "语音说一下");
        UCChatActivity chat = (UCChatActivity) AppStart.follow(module);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppStart.tap(chat.findViewById(R.id.voice_input));
        View talk = chat.findViewById(R.id.recording);
        long down = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The screen-off broadcast is sent while the finger is still down.
        chat.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling the main looper delivers the broadcast before the finger lifts.
        ShadowLooper.idleMainLooper();
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_UP, 0, 0, 0));
        // After the lift, the prompt must read the voice_up string.
        assertEquals(chat.getString(R.string.voice_up), ((TextView) chat.findViewById(R.id.pls_talk)).getText().toString());
        lina.disconnect();
    }
}
