/*
 * An Android chat screen for one XMPP conversation, either one-to-one or group, built on Smack: it
 * loads history, sends text, voice, image, video, file and contact-card messages, and plays
 * received voice clips. Most user actions send a request IQ through SendPacket. The server's reply
 * reaches update(), because the activity registers as the only observer of
 * application.packetListener. update() dispatches on the reply's packet ID, which either chains
 * into the next request (check, then upload URL, then upload task) or posts a numbered Message to
 * the static listViewHandler. That handler changes the messages list and refreshes ChattingAdapter
 * on the main thread. Pending upload IDs live in static lists that are saved per conversation in
 * onDestroy and restored when the first history page arrives.
 */
package com.rentedex.saas.android.model.uc.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.file.FilePathUtils;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.attachment.download.utils.FileUtils;
import com.rentedex.saas.android.model.common.selectfile.FileSelectActivity;
import com.rentedex.saas.android.model.common.selector.utils.TelInterceptUtils;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.uc.AppContext;
import com.rentedex.saas.android.model.uc.adapter.ChattingAdapter;
import com.rentedex.saas.android.model.uc.adapter.UCChatImageAsyncLoader;
import com.rentedex.saas.android.model.uc.adapter.UCImageAsyncLoader;
import com.rentedex.saas.android.model.uc.bean.ChatMessage;
import com.rentedex.saas.android.model.uc.bean.Expressions;
import com.rentedex.saas.android.model.uc.bean.FeedIQ;
import com.rentedex.saas.android.model.uc.bean.FeedIQProvider;
import com.rentedex.saas.android.model.uc.bean.Filetrans;
import com.rentedex.saas.android.model.uc.bean.GroupInfo;
import com.rentedex.saas.android.model.uc.bean.ImageMessage;
import com.rentedex.saas.android.model.uc.bean.Microtalk;
import com.rentedex.saas.android.model.uc.bean.MicrotalkMessage;
import com.rentedex.saas.android.model.uc.bean.UcChatParam;
import com.rentedex.saas.android.model.uc.bean.UcMessage;
import com.rentedex.saas.android.model.uc.bean.UserMember;
import com.rentedex.saas.android.model.uc.bean.VCardInfo;
import com.rentedex.saas.android.model.uc.bean.VCardMessage;
import com.rentedex.saas.android.model.uc.bean.VideoMessage;
import com.rentedex.saas.android.model.uc.common.CommonUtil;
import com.rentedex.saas.android.model.uc.common.DateUtil;
import com.rentedex.saas.android.model.uc.common.DomXMLReader;
import com.rentedex.saas.android.model.uc.common.ExpressionUtil;
import com.rentedex.saas.android.model.uc.common.FileUtil;
import com.rentedex.saas.android.model.uc.common.ImageUtil;
import com.rentedex.saas.android.model.uc.common.ScreenUtil;
import com.rentedex.saas.android.model.uc.common.SendPacket;
import com.rentedex.saas.android.model.uc.common.StringUtils;
import com.rentedex.saas.android.model.uc.common.TimeUtil;
import com.rentedex.saas.android.model.uc.common.UploadUtil;
import com.rentedex.saas.android.model.uc.group.ui.UCAddGroupActivity;
import com.rentedex.saas.android.model.uc.group.ui.UCGroupEditFragment;
import com.rentedex.saas.android.model.uc.task.ContactHeadImageTask;
import com.rentedex.saas.android.model.uc.task.FileUploadTask;
import com.rentedex.saas.android.model.uc.task.ImageUploadTask;
import com.rentedex.saas.android.model.uc.task.VideoUploadTask;
import com.rentedex.saas.android.model.uc.utils.FileOpenUtils;
import com.rentedex.saas.android.model.uc.utils.UCContactUtils;
import com.rentedex.saas.android.model.uc.utils.UCJumpUtils;
import com.rentedex.saas.android.model.uc.widget.XPListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;

/**
 * The activity serves as the pull-to-refresh listener of the history list, the item-click and
 * long-click listener, the proximity sensor listener and the Observer of the shared packet
 * listener. All of these callbacks share the instance fields below.
 */
public class UCChatActivity extends ActionBarBaseActivity implements XPListView.IXListViewListener, OnItemClickListener,
		OnItemLongClickListener, SensorEventListener, Observer {
	protected static final String TAG = "UCChatActivity";
	/**
	 * Packet IDs for history queries. getHistoryMsgList stamps one of these two IDs on its IQ, and
	 * update() uses the same ID to decide whether the reply replaces the list (handler case 1) or
	 * prepends an older page (handler case 6).
	 */
	public static final String FIRST_HISTORY_MSG_FLAG = "first_history_msg";
    public static final String NEXT_HISTORY_MSG_FLAG = "next_history_msg";
    /**
     * Used both as a reply packet ID and, through CHATMEMBER_DETAIL_INFO, as the handler
     * what-code. The reply brings a jid and member id, which open the member's profile.
     */
    public static final String CHATMEMBER_DETAIL_INFO_FLAG = "chatmember_detail_info";
    public static final int CHATMEMBER_DETAIL_INFO = 14; 
    /**
     * Handler what-code for the "memberid" reply. That reply fills memberId, and memberId gates
     * sending in one-to-one chats.
     */
    public static final int GET_MEMBER_ID = 19;
	public static final int REQUEST_FINISH = 10;
	/**
	 * Maximum size for a video or file, in bytes: 50 × 1024 × 1024 = 52,428,800. It is compared
	 * against File.length() or the size extra, both in bytes.
	 */
	protected static final long MAX_FILE_SIZE = 50 * 1024 * 1024;
	private static final int REQUEST_CODE_TAKE_VIDEO = 4;

	public String[] face;
	/**
	 * Static, so it is shared by every chat screen in the process. Handler case 1 sets it only
	 * while it is still 0, and it is passed into each new ChatMessage.
	 */
	public static long lastChattime = 0;

	/**
	 * Backs ChattingAdapter. Handler cases 1 and 6 and addUploadTask change it on the main thread,
	 * and onItemClick indexes it with the list position minus the header row.
	 */
	public List<ChatMessage> messages = new ArrayList<ChatMessage>();
	public String imgPath = "";
	private TextView pls_talk;
	private TextView chatting_username;
	private Button sendBtn;

	private ImageView earIv, buttonGroup;
	/**
	 * Static progress dialog, rebuilt by init(). Handler cases 7 and 13 dismiss it through the
	 * class name, so those cases act on whichever instance most recently ran init().
	 */
	public static Dialog dialog;
	private Dialog showDialog;
	private ImageView dialog_img, sendImageIv1,sendImageIv2, voiceImageIv, writeImageIv;
	private ImageView chatBackImage;
	private EditText textEditor;
	private DisplayMetrics displayMetrics;
	private AudioManager mAudioManager;
	private boolean speakerMode = true;
	private View recording;
	private boolean isFirst = true;
	/**
	 * Recording state machine: RECORD_NO (0) means idle or too short, RECORD_ING (1) means the
	 * recorder is running, and RECORD_END (5) means it was stopped. The polling thread reads
	 * RECODE_STATE to know when to exit, so every stop path must move it away from RECORD_ING.
	 */
	private int RECODE_STATE = 0;
	private int RECORD_ING = 1;
	private int RECORD_END = 5;
	private int RECORD_NO = 0;
	Timer mTimer = null;
	TimerTask mTimerTask = null;
	/**
	 * Current voice-animation frame. playAudioAnimation cycles it through 0, 1, 2, and
	 * AudioAnimationHandler maps those values to images.
	 */
	int index = 1;
	AudioAnimationHandler audioAnimationHandler = null;
	public MediaPlayer mMediaPlayer = new MediaPlayer();
	private Button faceBtn;
	private LinearLayout voice_linearLayout;
	private LinearLayout write_linearLayout;
	private RelativeLayout chatting_RLayout;

	/**
	 * Static so that the static helpers AddAndRefreshChat and getVoiceDownloadUrl can reach the
	 * connection. It is assigned in onCreate, so those helpers need a chat screen to have been
	 * created first.
	 */
	private static AppContext application;
	/**
	 * IDs of uploads still running for the open conversation, one list per media type.
	 * saveUploadTask writes them under the conversation key and then nulls them, and addUploadTask
	 * recreates and refills them. The upload* methods add to these lists, so addUploadTask must
	 * have run first.
	 */
	public static List<String> fileUploadArray;
	public static List<String> imageUploadArray;
	public static List<String> videoUploadArray;

	private ArrayList<Integer> data;
	private GridView gridView1;

	private int[] image_array;

	/**
	 * Static, and replaced by each onCreate. Background threads and AddAndRefreshChat post to it,
	 * so messages always go to the most recently created chat screen.
	 */
	public static Handler handler;
	public Handler handlerService;
	public BaseActivity context;
	public XPListView chatHistoryLv;
	public ChattingAdapter chatHistoryAdapter;
	/**
	 * Maps a row key to its avatar ImageView. It is shared with ChattingAdapter, and handler case
	 * 21 looks the view up again when the avatar bitmap arrives.
	 */
	private HashMap<String, ImageView> imageMap;
	/**
	 * jid to {imageUrl, jid, memberId}. update() fills it from avatar replies, and it is handed to
	 * ChattingAdapter.
	 */
	private HashMap<String, String[]> memberMap;
	private SharedPreferences sp;
	private String groupname;
	private String chatto;
	/**
	 * Either "chat" or "groupchat". It selects the message type, the name carried in the packet,
	 * and whether the resigned-member check applies.
	 */
	private String chatType;
	private String myJid;
	private String myName;
	private String toName;
	private MyViewHolder viewHolder;
	private String imageid;
	private String imageThumbid;
	private File mediaFile;

	private File mRecAudioFile;// 录音文件
	private File mRecAudioPath;// 录音文件路径

	private MediaRecorder mMediaRecorder;// 需要用到系统的录音类
	private static final int MODITY_GROUP_REQUEST_CODE = 150;
	private String amrPath;
	private SensorManager mSensorManager;
	private String renameGroupName;
	/**
	 * Per-conversation key, built as the display or group name plus "_temp". The unsent draft is
	 * stored under this key in UC_CACHE, and saveUploadTask/addUploadTask use it as the suffix for
	 * upload lists.
	 */
	private String chatToTemp = "";
	/** 声音的值 **/
	private double voiceValue = 0.0;
	private String currentVoiceUrl;
	/**
	 * Length of the current recording in seconds. The polling thread adds 0.2 after each 200 ms
	 * sleep, so 3.8 means nineteen ticks. Voice messages send it truncated to whole seconds.
	 */
	private float recodeTime = 0.0f;
	/**
	 * Recordings stop automatically at MAX_TIME (60 s). Anything shorter than MIX_TIME (1 s) is
	 * rejected as too short, or raised to 1 s when it is uploaded.
	 */
	private float MAX_TIME = 60f;
	private float MIX_TIME = 1f;
	private M1ActionBar m1Bar;
	private RelativeLayout nothingView;
	private PopupWindow menuWindow;
	private String localFileName = "uc_pic.jpg";
	private String localFilePath;
	private String localVideoPath;
	private String localFileSize;
	private String localSelectImage;
	private String localSelectImageThumb;
	private String imageThumbUrl;
	private String imageThumbId;
	private String memberId;
	private boolean deleteVoiceFlag=false;
	private String cardInfo;
	/**
	 * Set from TelInterceptUtils in init(). When true, the "filetrans_2" reply supplies both a
	 * thumbnail URL and an original URL at once; when false, the thumbnail reply triggers a second
	 * request for the original URL.
	 */
	private boolean isNewVersion = true;

	UCChatImageAsyncLoader asyncImageLoader = new UCChatImageAsyncLoader(this);
	/**
	 * Set to MODITY_GROUP_REQUEST_CODE after a rename result arrives. setRenameResult checks it to
	 * decide whether to return the new name to the caller.
	 */
	private int chatResultCode = -1;

	/**
	 * Registered only while a voice recording is running. If the screen turns off, it ends the
	 * recording exactly as lifting the finger would: it stops the recorder, closes the popup, and
	 * either cancels, rejects a too-short clip or asks the server whether a voice upload may
	 * start.
	 */
	BroadcastReceiver lockReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (RECODE_STATE == RECORD_ING) {
				RECODE_STATE = RECORD_END;
				pls_talk.setText(R.string.voice_up);
				recording.setBackgroundResource(R.drawable.uc_btn_process_def);
				stop();
				if (menuWindow != null) {
					menuWindow.dismiss();
				}
				voiceValue = 0.0;
				if (deleteVoiceFlag == true) {
					sendNotifacationBroad(getString(R.string.uc_voice_cancel));
				} else {
					if (recodeTime < MIX_TIME) {
						RECODE_STATE = RECORD_NO;
						sendNotifacationBroad(getString(R.string.uc_voice_too_short));
					} else {
						if (mRecAudioFile != null) {
							XMPPConnection conn = application.connection();
							if (conn != null) {
								LogM.e("test", "lockReceiver  checkVoiceUplaod");
								SendPacket.checkVoiceUplaod(conn, chatto);
							}
						} else {
							sendNotifacationBroad(getString(R.string.uc_voice_too_short));
						}
					}
				}
			}
			// The receiver unregisters itself after it fires. ACTION_UP later tries to unregister
			// it again and catches the IllegalArgumentException that results.
			context.unregisterReceiver(this);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before any content is set, so it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uc_chatting);
		// init() runs first because it resets static flags and the adapter reference that the
		// handler relies on later.
		init();
		imageMap = new HashMap<String, ImageView>();
		memberMap = new HashMap<String, String[]>();
		mAudioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
		displayMetrics = getResources().getDisplayMetrics();
		context = this;
		// Private preferences holding the draft text per conversation, the one-time "record_frist"
		// flag and the per-login earpiece choice.
		sp = context.getSharedPreferences("UC_CACHE", Context.MODE_PRIVATE);

		application = (AppContext) getApplication();
		// Both handlers are created on the main thread, so everything they handle runs on the UI
		// thread whatever thread posted it.
		handler = new listViewHandler();
		handlerService = new ServiceHandler();
		chatHistoryLv = (XPListView) findViewById(R.id.chatting_history_lv);
		chatHistoryLv.setXListViewListener(this);
		chatHistoryLv.getHeaderView().setCountGone();

		// deleteObservers drops every other observer before adding this one, so packet replies
		// reach only the newest chat screen.
		if (application.packetListener != null) {
			application.packetListener.deleteObservers();
			application.packetListener.addObserver(this);
		}

		Intent intent = getIntent();
		// The launching intent must carry a UcChatParam under "UC_CHAT". Without it, params is
		// null and the next line throws.
		params = intent.getParcelableExtra("UC_CHAT");
		groupname = params.getGroupName();
		myJid = params.getMyJid();
		myName = params.getMyName();
		chatto = params.getChatTo();
		// Marks this jid as the conversation currently on screen in the application context.
		application.setNowChatTo(chatto);
		LogM.i(TAG, "chatTo~~~~~~~~~~~~~~" + chatto);
		toName = params.getToName();
		chatType = params.getChatType();
		memberId = params.getMemberId();
		cardInfo = intent.getStringExtra("cardInfo");
	
		chatting_username = (TextView) findViewById(R.id.uc_chatting_username);
		pls_talk = (TextView) findViewById(R.id.pls_talk);
		sendBtn = (Button) findViewById(R.id.send_button);// 发送
		faceBtn = (Button) findViewById(R.id.face_button);
		textEditor = (EditText) findViewById(R.id.text_editor);
		/** 加号 **/
		sendImageIv1 = (ImageView) findViewById(R.id.send_image1);
		sendImageIv2 = (ImageView) findViewById(R.id.send_image2);
		/** 切换到录音 **/
		voiceImageIv = (ImageView) findViewById(R.id.voice_input);
		/** 切换到键盘 **/
		writeImageIv = (ImageView) findViewById(R.id.write_input);
		chatBackImage = (ImageView) findViewById(R.id.back_button);
		earIv = (ImageView) findViewById(R.id.button_shoplistforarea_map);
		buttonGroup = (ImageView) findViewById(R.id.button_group);
		nothingView = (RelativeLayout) findViewById(R.id.rl_chat_nothing);
		
		// Group jids contain "@group". For those, the current group name is requested, and the
		// "single_group_info" reply reaches handler case 18, which updates the title.
		if(!TextUtils.isEmpty(chatto) && chatto.contains("@group")){
			XMPPConnection conn = application.connection();
			if(conn != null){
				SendPacket.querySingleGroupInfo(conn,myJid,chatto);
			}
		}
		
		// With a known jid, the screen forwards any pending card, loads the first history page
		// and, if needed, resolves memberId. With no jid, it first resolves the jid from memberId;
		// the "jid" reply reaches handler case 15, which then does the same forward and history
		// load.
		if (!TextUtils.isEmpty(chatto)) {
			forwardCardMessage();
			getHistoryMsgList(null);
			if(TextUtils.isEmpty(memberId)){
				XMPPConnection conn = application.connection();
				if (conn != null) {
					SendPacket.getMemberDetailInfoByJid(conn, chatto, "memberid");
				}
			}

		} else {
			getJid();
		}

		// In a group, the title and the draft key both use the group name, and a group button
		// appears that opens the group screen and closes this one. A one-to-one chat uses toName
		// for both.
		if ("groupchat".equals(chatType)) {
			toName = groupname;
			chatToTemp = groupname + "_temp";
			chatting_username.setText(groupname);

			buttonGroup.setVisibility(View.VISIBLE);
			buttonGroup.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(UCChatActivity.this, UCGroupActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("chatTo", params.getChatTo());
					intent.putExtra("UC_JID", myJid);
					intent.putExtra("myName", myName);
					startActivity(intent);
					finish();
				}
			});
			showM1Bar(groupname, true);
		} else {
			buttonGroup.setVisibility(View.GONE);
			LogM.i("im", "~~~~~~~~~~~toname=" + toName);
			chatting_username.setText(toName);
			chatToTemp = toName + "_temp";
			showM1Bar(toName, false);
		}
		// Restores the unsent draft, with expression codes turned back into images, and puts the
		// cursor at the end.
		textEditor.setText(ExpressionUtil.getSpannable(context, sp.getString(chatToTemp, "")));// 显示内容
		textEditor.setSelection(textEditor.getEditableText().toString().length());// 定位光标
		// Listens for group destroy or kick-out broadcasts. Only one naming this conversation's
		// jid opens the blocking dialog, whose OK button returns result 500 and finishes.
		mGroupHandlerReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String type = intent.getStringExtra("type");
				String groupJid = intent.getStringExtra("groupJid");
				String message = intent.getStringExtra("message");
				if (("destroy_group".equals(type) || "kitout_group".equals(type)) && chatto.equals(groupJid)) {
					UCChatActivity.this.showDialog = showPopDialog(context, message);
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.rentedex.saas.android.DESTORY_GROUP");
		registerReceiver(mGroupHandlerReceiver, filter);

		voice_linearLayout = (LinearLayout) findViewById(R.id.voice_linearLayout);
		write_linearLayout = (LinearLayout) findViewById(R.id.write_linearLayout);
		/** 表情 **/
		chatting_RLayout = (RelativeLayout) findViewById(R.id.chatting_RLayout);

		// The face grid data is every face image id followed by three sentinels. GridAdapter draws
		// -1 and -2 as blank cells and -3 as the delete key, so the delete key sits at index
		// image_array.length + 2.
		image_array = Expressions.getFaceIds();
		face = Expressions.getFace();
		gridView1 = (GridView) findViewById(R.id.chatting_gridView1);
		data = new ArrayList<Integer>();
		for (int i = 0; i < image_array.length; i++) {
			data.add(image_array[i]);
		}
		data.add(-1);
		data.add(-2);
		data.add(-3);
		GridAdapter gd = new GridAdapter(UCChatActivity.this, data);
		gridView1.setAdapter(gd);

		gridView1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int selectionStart = textEditor.getSelectionStart();
				String body = textEditor.getText().toString();
				//选择的表情
				if (position >= 0 && position < face.length) {
					// A face code is inserted only if the text plus the code stays within 300
					// characters. Otherwise the tap does nothing.
					if (textEditor.getText().toString().length() + face[position].length() <= 300) {
						textEditor.getText().insert(selectionStart, ExpressionUtil.getFace(context, position));
					}
				//删除键被点击
				} else if (position == face.length + 2) {
					deleteExpression(selectionStart, body);
				}
			}
		});

		// Tapping the empty area above the input hides the keyboard, the face panel and the
		// add-more panel. Returning false lets the touch continue to other handlers.
		findViewById(R.id.view_empty_close_input).setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 如果软键盘弹出状态，隐藏软键盘
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputManager.isActive()) {
					if (null != textEditor) {
						inputManager.hideSoftInputFromWindow(textEditor.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
				if (chatting_RLayout.isShown()) {
					chatting_RLayout.setVisibility(View.GONE);
				}
				hideAddMore();
				return false;
			}
		});

		// earIv was already replaced by the action-bar button inside showM1Bar, so this listener
		// goes on that button. The showM1Bar call above must therefore stay before this line.
		earIv.setOnClickListener(l);
		sendBtn.setOnClickListener(l);
		faceBtn.setOnClickListener(l);
		sendImageIv1.setOnClickListener(l);
		sendImageIv2.setOnClickListener(l);
		voiceImageIv.setOnClickListener(l);
		writeImageIv.setOnClickListener(l);

		recording = findViewById(R.id.recording);
		if (!TextUtils.isEmpty(ExpressionUtil.getSpannable(context, sp.getString(chatToTemp, "")))) {
			sendBtn.setVisibility(View.VISIBLE);
			sendImageIv2.setVisibility(View.GONE);
		}
		textEditor.setOnClickListener(l);
		// The send button replaces the second plus button whenever the editor holds any text, and
		// the plus button comes back when the editor is empty.
		textEditor.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// send_button显示，message_button消失
				if (s != null && s.length() > 0) {
					sendBtn.setVisibility(View.VISIBLE);
					sendImageIv2.setVisibility(View.GONE);
				} else {
					sendBtn.setVisibility(View.GONE);
					sendImageIv2.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mMediaRecorder = new MediaRecorder();
		// Hold-to-talk button. Pressing starts recording, dragging into the centre square arms
		// cancel, and releasing ends the clip. Returning true keeps the MOVE and UP events coming
		// to this listener.
		recording.setOnTouchListener(new OnTouchListener() {
			private View view;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						// Guards against a second DOWN while already recording. Such a DOWN would
						// register the screen-off receiver twice and replace the running recorder.
						if (RECODE_STATE != RECORD_ING) {
							IntentFilter intentFilter = new IntentFilter();
							intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
							context.registerReceiver(lockReceiver, intentFilter);
							RECODE_STATE = RECORD_ING;
							pls_talk.setText(R.string.voice_down);
							v.setBackgroundResource(R.drawable.uc_btn_process_pre);
							ViewGroup root = (ViewGroup) findViewById(R.id.chat_root);
							// The popup layout is inflated once per listener and reused, and its
							// view holder is kept as the view's tag.
							if (view == null) {
								view = LayoutInflater.from(UCChatActivity.this).inflate(R.layout.uc_audio_recorder_ring, null);
								viewHolder = new MyViewHolder();
								viewHolder.recordImageView = (ImageView) view.findViewById(R.id.iv_recording);
								viewHolder.noticeView = (TextView) view.findViewById(R.id.tv_notice_text);
								viewHolder.deleteImageView = (ImageView) view.findViewById(R.id.iv_delete_record);
								viewHolder.ll_volume = view.findViewById(R.id.ll_volume);
								viewHolder.tv_recording_second = (TextView) view.findViewById(R.id.tv_recording_second);
								view.setTag(viewHolder);
							} else {
								viewHolder = (MyViewHolder) view.getTag();
							}
							viewHolder.noticeView.setText(R.string.uc_voice_move_cancel);
							viewHolder.deleteImageView.setImageResource(R.drawable.pic_delete_big);
							int widthDip = CommonUtil.dip2px(context, 350);
							int heightDip = CommonUtil.dip2px(context, 350);
							menuWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, -12);
							// 设置背景颜色
							menuWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

							menuWindow.showAtLocation(root, Gravity.CENTER, 0, 0);
							dialog_img = viewHolder.recordImageView;
							String path = FileUtil.setMkdir(UCChatActivity.this);
							mRecAudioPath = new File(path);
							if (!mRecAudioPath.exists()) mRecAudioPath.mkdir();
							try {
								// Each clip is written to the FileUtil directory as <current
								// millis>.amr. amrPath is set only after start() succeeds, and
								// uploadAmr reads amrPath later.
								long time = System.currentTimeMillis();
								String pathname = FileUtil.setMkdir(context) + File.separator + time + ".amr";
								mRecAudioFile = new File(pathname);
								mMediaRecorder = new MediaRecorder();// 创建SDK自带的录音类对象
								mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); // 设置录音的声音来源
								mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB); // 设置录制的声音输出格式
								mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB); // 设置声音编码格式
								mMediaRecorder.setOutputFile(pathname); // 设置录音文件保存的文件
								mMediaRecorder.prepare();// 准备录制
								mMediaRecorder.start(); // 开始录制
								amrPath = pathname;
								// Starts the polling thread, which advances recodeTime, samples
								// the volume and enforces MAX_TIME.
								mythread();
							} catch (IOException e) {
								Toast.makeText(UCChatActivity.this, "录音被拒绝", Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							} catch (RuntimeException e) {
								Toast.makeText(UCChatActivity.this, "录音被拒绝", Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}
						}
						break;
					// The cancel zone is a square centred on the screen, with a half-side of
					// widthPixels / 4 in both directions. On a 1080 × 1920 screen, x must be in
					// 270..810 and y in 690..1230; inside it the popup shows the release-to-cancel
					// state.
					case MotionEvent.ACTION_MOVE:
						int mx = (int) event.getRawX();
						int my = (int) event.getRawY();
						boolean isDeleteview = (mx >= displayMetrics.widthPixels / 2 - (displayMetrics.widthPixels / 2 / 2))
									&& (mx <= displayMetrics.widthPixels / 2 + (displayMetrics.widthPixels / 2 / 2))
									&& (my >= displayMetrics.heightPixels / 2 - (displayMetrics.widthPixels / 2 / 2))
									&& (my <= displayMetrics.heightPixels / 2 + (displayMetrics.widthPixels / 2 / 2));
						if (isDeleteview) {
							viewHolder.noticeView.setText(R.string.uc_voice_relax_cancel);
							viewHolder.deleteImageView.setImageResource(R.drawable.pic_delete_pre);
							viewHolder.ll_volume.setVisibility(View.INVISIBLE);
						} else {
							viewHolder.noticeView.setText(R.string.uc_voice_move_cancel);
							viewHolder.deleteImageView.setImageResource(R.drawable.pic_delete_big);
							viewHolder.ll_volume.setVisibility(View.VISIBLE);
						}
						break;
					case MotionEvent.ACTION_UP:
						try {
							// If the screen-off receiver already handled this recording, it has
							// unregistered itself, and this call throws the exception caught
							// below.
							context.unregisterReceiver(lockReceiver);
						} catch (IllegalArgumentException e) {
							// The screen-off receiver already unregistered itself when it ended
							// the recording.
						}
						int x = (int) event.getRawX();
						int y = (int) event.getRawY();
						boolean isDeleteView = (x >= displayMetrics.widthPixels / 2 - (displayMetrics.widthPixels / 2 / 2))
									&& (x <= displayMetrics.widthPixels / 2 + (displayMetrics.widthPixels / 2 / 2))
									&& (y >= displayMetrics.heightPixels / 2 - (displayMetrics.widthPixels / 2 / 2))
									&& (y <= displayMetrics.heightPixels / 2 + (displayMetrics.widthPixels / 2 / 2));
						// The cancel decision uses the zone test above, computed from the release
						// point.
						if (isDeleteView) {
							deleteVoiceFlag = true;
						} else {
							deleteVoiceFlag = false;
						}
						// Only a recording that is still running is finished here. If the
						// screen-off receiver or the 60-second limit has already ended it, the
						// release just updates the flag.
						if (RECODE_STATE == RECORD_ING) {
							RECODE_STATE = RECORD_END;
							pls_talk.setText(R.string.voice_up);
							v.setBackgroundResource(R.drawable.uc_et_all);
							stop();
							if (menuWindow != null) {
								menuWindow.dismiss();
							}
							voiceValue = 0.0;
							if (deleteVoiceFlag == true) {
								sendNotifacationBroad(getString(R.string.uc_voice_cancel));
							} else {
								// In a one-to-one chat, an empty memberId means the contact could
								// not be resolved to a member, and the clip is refused with the
								// left-office notice.
								if (StringUtils.isEmpty(memberId) && !"groupchat".equals(chatType)) {
									sendNotifacationBroad(getString(R.string.uc_member_leave_office));
								} else {
									if (recodeTime < MIX_TIME) {
										RECODE_STATE = RECORD_NO;
										sendNotifacationBroad(getString(R.string.uc_voice_too_short));
									} else {
										if (mRecAudioFile != null) {
											XMPPConnection conn = application.connection();
											if (conn != null) {
												LogM.e("test", "ACTION_UP  checkVoiceUplaod");
												// First step of the voice chain. The "microtalk_1"
												// reply calls getVoiceUploadUrl, the "microtalk_2"
												// reply calls uploadAmr, and a successful upload
												// posts what 2, which sends the voice message.
												SendPacket.checkVoiceUplaod(conn, chatto);
											}
										} else {
											sendNotifacationBroad(getString(R.string.uc_voice_too_short));
										}
									}
								}
							}
						}
						LogM.i("UCChatActivity", "---onTouchEvent action:ACTION_UP");
						break;
					default:
						break;
				}
				return true;
			}
		});
		// Runs only while "record_frist" is unset in UC_CACHE: it starts a recording and stops it
		// at once, then stores false so this never repeats.
		if (sp.getBoolean("record_frist", true)) {
			record();
			stop();
			sp.edit().putBoolean("record_frist", false).commit();
		}
	}

	/**
	 * Deletes the expression or character just before the cursor. Example: with "ab[wx]" and the
	 * cursor at 6, the last "[" is at 2 and "[wx]" matches the face pattern, so 2..6 goes and "ab"
	 * remains. With "a[b" and the cursor at 3, "[b" does not match, so only the character at 2 is
	 * removed.
	 */
	private void deleteExpression(int selectionStart, String body) {
		if (selectionStart > 0 && !TextUtils.isEmpty(body)) {
			String tempStr = body.substring(0, selectionStart);

			int i = tempStr.lastIndexOf("[");
			if (i != -1) {
				String input = tempStr.substring(i, selectionStart);
				if (Pattern.matches("\\[wx\\]|\\[cy\\]|\\[dx\\]|\\[tl\\]|\\[huaix\\]|\\[hx\\]|\\[xa\\]|\\[wq\\]|\\[dk\\]|\\[sx\\]|\\[sq\\]|\\[han\\]|\\[zk\\]|\\[jy\\]|\\[yw\\]|\\[gz\\]|\\[bb\\]|\\[jb\\]|\\[yl\\]|\\[ws\\]|\\[hao\\]|\\[fd\\]|\\[dg\\]|\\[jz\\]|\\[zan\\]|\\[5_1\\]|\\[5_2\\]|\\[5_3\\]|\\[5_4\\]|\\[5_5\\]|\\[5_6\\]|\\[5_7\\]|\\[5_8\\]|\\[5_9\\]|\\[5_10\\]|\\[5_11\\]|\\[5_12\\]|\\[5_13\\]|\\[5_14\\]|\\[5_15\\]|\\[5_16\\]|\\[5_17\\]|\\[5_18\\]|\\[5_19\\]|\\[5_20\\]|\\[5_21\\]|\\[5_22\\]|\\[5_23\\]|\\[5_24\\]|\\[5_25\\]|\\[5_26\\]|\\[5_27\\]|\\[5_28\\]|\\[5_29\\]|\\[5_30\\]|\\[5_31\\]|\\[5_32\\]",
						input)) {
					textEditor.getEditableText().delete(i, selectionStart);
					return;
				}
			}
			// Fallback for a plain character, or for a "[" that opens no known code: it removes
			// the one character before the cursor.
			textEditor.getEditableText().delete(tempStr.length() - 1, selectionStart);
		}
	}

	/**
	 * Resets process-wide chat flags and clears the adapter reference, so the first handler case 1
	 * builds a new ChattingAdapter. It also rebuilds the static progress dialog.
	 */
	public void init() {
		dialog = new Dialog(this, R.style.simple_dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.uc_progress, null);
		dialog.setContentView(view);
		AppContext.IS_CHAT = false;
		chatHistoryAdapter = null;
		AppContext.CHAT_ACTION = "";
		isNewVersion = TelInterceptUtils.isShowInterceptButton();
	}

	private BroadcastReceiver mGroupHandlerReceiver;
	private UcChatParam params;
	private View reFreshList;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
		}
		if (showDialog != null) {
			showDialog.dismiss();
		}
		// Must run before the lists are touched again, because it writes the pending upload IDs
		// under this conversation's key and then sets all three static lists to null.
		saveUploadTask(chatToTemp);

		if (null != textEditor.getEditableText().toString()) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(chatToTemp, textEditor.getEditableText().toString());
			editor.commit();// 提交刷新数据
		}

		// Puts the audio route back to normal in case the earpiece mode was active. It also stops
		// observing packets and drops the group broadcast receiver registered in onCreate.
		mAudioManager.setMode(AudioManager.MODE_NORMAL);
		if (application.packetListener != null) {
			application.packetListener.deleteObserver(this);
		}
		if (mGroupHandlerReceiver != null) {
			unregisterReceiver(mGroupHandlerReceiver);
		}
	}

	/**
	 * Joins each pending ID list with "-" and drops the trailing dash, for example ["a1", "b2"]
	 * becomes "a1-b2". It stores the result under "<type>UploadArray_" + flag, or "" when the list
	 * is empty. IDs must not contain "-", because addUploadTask splits on it.
	 */
	private void saveUploadTask(String flag) {
		if (null != fileUploadArray && fileUploadArray.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (String subFileUploadArray : fileUploadArray) {
				sb.append(subFileUploadArray).append("-");
			}
			String str = sb.substring(0, sb.toString().length() - 1);
			CommonUtil.writeSpValue(context, "fileUploadArray_" + flag, str);
		} else {
			CommonUtil.writeSpValue(context, "fileUploadArray_" + flag, "");
		}

		if (null != videoUploadArray && videoUploadArray.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (String subVideoUploadArray : videoUploadArray) {
				sb.append(subVideoUploadArray).append("-");
			}
			String str = sb.substring(0, sb.toString().length() - 1);
			CommonUtil.writeSpValue(context, "videoUploadArray_" + flag, str);
		} else {
			CommonUtil.writeSpValue(context, "videoUploadArray_" + flag, "");
		}

		if (null != imageUploadArray && imageUploadArray.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (String subImageUploadArray : imageUploadArray) {
				sb.append(subImageUploadArray).append("-");
			}
			String str = sb.substring(0, sb.toString().length() - 1);
			CommonUtil.writeSpValue(context, "imageUploadArray_" + flag, str);
		} else {
			CommonUtil.writeSpValue(context, "imageUploadArray_" + flag, "");
		}

		fileUploadArray = null;
		imageUploadArray = null;
		videoUploadArray = null;
	}
	
	/**
	 * Rebuilds the action bar: the title, a back icon that goes through setRenameResult, and for
	 * groups a member-list button that opens UCAddGroupActivity with type 3 and waits for result
	 * 150. It then adds the speaker/earpiece button.
	 */
	private void showM1Bar(String name,boolean flag){
		m1Bar = getM1Bar();
		m1Bar.cleanRight();
		m1Bar.cleanLeftView();
		m1Bar.setHeadTextViewContent(name);
		m1Bar.showNavigation(false);
		chatBackImage = m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
		chatBackImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setRenameResult();
			}
		});
		int PADDING_LEFT = UCImageAsyncLoader.dip2px(context, 15);
		int PADDING_RIGHT = UCImageAsyncLoader.dip2px(context, 12);
		if (flag) {
			reFreshList = m1Bar.getRightBarButton();
			reFreshList.setBackgroundResource(R.drawable.ic_view_member_list);
			reFreshList.setVisibility(View.VISIBLE);
			reFreshList.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, UCAddGroupActivity.class);
					Bundle b = new Bundle();
					b.putInt("type", 3);
					b.putString("UC_JID", myJid);
					b.putString("groupJid", chatto);
					b.putString("groupName", groupname);
					b.putString("myName", myName);
					intent.putExtras(b);
					context.startActivityForResult(intent, MODITY_GROUP_REQUEST_CODE);
				}
			});
			reFreshList.setPadding(PADDING_LEFT, PADDING_LEFT, PADDING_RIGHT,PADDING_LEFT);
		}
		
		// The earpiece preference is stored per login name. When it is set, the sensor is ignored
		// (speakerMode is false) and audio starts in call mode.
		earIv = m1Bar.addRightButton(R.drawable.uc_ic_speaker);
		String loginname = ((M1ApplicationContext)getApplicationContext()).getLoginName();
		/** earphone has the priority */
		if (sp.getBoolean("ear" + loginname, false)) {
			this.speakerMode = false;
			earIv.setImageResource(R.drawable.uc_ic_ear);
			mAudioManager.setMode(AudioManager.MODE_IN_CALL);
		} else {
			earIv.setImageResource(R.drawable.uc_ic_speaker);
		}
	}
	
	/**
	 * Only after a rename result, and only with a non-empty new name, is the new name returned to
	 * the caller under result code 150 before finishing.
	 */
	private void setRenameResult(){ 
		if (chatResultCode == MODITY_GROUP_REQUEST_CODE) {
			if(!TextUtils.isEmpty(renameGroupName)){
				Intent data = new Intent();
				Bundle b = new Bundle();
				b.putString("groupJid", params.getChatTo());
				b.putString("renameGroupName", renameGroupName);
				data.putExtras(b);
				setResult(MODITY_GROUP_REQUEST_CODE,data);
			}
		}
		finish();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setRenameResult();
	}

	/**
	 * With a member id, the profile is loaded through getMemberInfo, which needs that id to parse
	 * as a long. Without one, the contact-detail view is shown by jid only.
	 */
	private void showUserInfo(String jid,String memberid){
		UCJumpUtils utils = UCJumpUtils.getInstance();
		LogM.i("im", "showUserInfo,jid="+jid+",memberid="+memberid);
		if (!StringUtils.isEmpty(memberid)) {
			utils.getMemberInfo(Long.parseLong(memberid), jid, context,chatType);
		} else {
			utils.showContactDetailInfo(null, jid, context,chatType);
		}
	}

	private ListAdapter getMoodAdapter(ArrayList<HashMap<String, Object>> data) {
		// 新建listItemAdapter
		SimpleAdapter hahha = new SimpleAdapter(this, data, R.layout.uc_chatting_item_grid,
		new String[] { "itemImage" }, new int[] {R.id.chat_grid_imageview });
		return hahha;
	}

	/**
	 * Holds the views of the recording popup so each DOWN can reset its texts and icons without
	 * searching the layout again.
	 */
	class MyViewHolder {
		/** 显示的图标 **/
		ImageView recordImageView;
		/** 显示的提示 **/
		TextView noticeView;
		/** 删除的图标 **/
		ImageView deleteImageView;
		/** 音量 **/
		View ll_volume;
		/** 录音秒数 **/
		TextView tv_recording_second;
	}

	/**
	 * Sensor type 8 is Sensor.TYPE_PROXIMITY and delay 3 is SENSOR_DELAY_NORMAL. onPause removes
	 * the registration, so it is redone on every resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		application.setModuleUITag(UCChatActivity.class.getSimpleName());
		mSensorManager = ((SensorManager) getSystemService(SENSOR_SERVICE));
		Sensor localSensor = this.mSensorManager.getDefaultSensor(8);
		if (localSensor != null) {
			this.mSensorManager.registerListener(this, localSensor, 3);
		}
		deleteVoiceFlag=false;
	}

	@Override
	protected void onPause() {
		LogM.i("aaa", "onPause");
		if (this.mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
		super.onPause();
	}

	/**
	 * Stops the voice animation, any playing clip and the group dialog when the screen is no
	 * longer visible.
	 */
	@Override
	protected void onStop() {
		LogM.i("aaa", "onStop");
		super.onStop();
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
		}
		if (showDialog != null) {
			showDialog.dismiss();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Only in speaker mode: a reading under 1 means something is close, so audio
	 * switches to the earpiece.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (speakerMode) {
			if (event.values[0] < 1.0F) {
				earIv.setImageResource(R.drawable.uc_ic_ear);
				mAudioManager.setMode(AudioManager.MODE_IN_CALL);
			} else {
				earIv.setImageResource(R.drawable.uc_ic_speaker);
				mAudioManager.setMode(AudioManager.MODE_NORMAL);
			}
		}
	}
	

	/**
	 * Shows the save-success or save-failure notice after a file download in handler case 22.
	 */
	private void showDownloadMessage(boolean isSuccess) {
		String showMessage = UCChatActivity.this.getResources().getString(R.string.uc_save_fail);
		if (isSuccess) {
			showMessage = UCChatActivity.this.getResources().getString(R.string.uc_save_success);
		}
		sendNotifacationBroad(showMessage);
	}

	/**
	 * Builds a dialog that cannot be dismissed with back. Its OK button returns result 500 to the
	 * caller and closes the chat.
	 */
	private Dialog showPopDialog(Context context, String msg) {
		Dialog dialog = new AlertDialog.Builder(context).setTitle("提示").setMessage(msg).setCancelable(false)
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
		public void onClick(DialogInterface dialog, int which) {
			UCChatActivity.this.setResult(500);
			UCChatActivity.this.finish();
		}
		}).create();
		dialog.show();
		return dialog;
	}

	/**
	 * Restores the pending-upload lists saved by saveUploadTask. An ID is kept only if the
	 * app-wide list for its type still contains it, and its pending ChatMessage is then added to
	 * messages unless already present. Other IDs are removed from chatMessageMap. Example: saved
	 * "a1-b2" with only a1 still running gives [a1].
	 */
	public void addUploadTask(String flag) {
		String fileUploadArrayStr = CommonUtil.readSpValue(context, "fileUploadArray_" + flag, "");
		if (fileUploadArray == null) {
			fileUploadArray = new ArrayList<String>();
		} else {
			fileUploadArray.clear();
		}
		if (fileUploadArrayStr != null || !"".equals(fileUploadArrayStr)) {
			String[] subFileUpdate = fileUploadArrayStr.split("-");
			for (String str : subFileUpdate) {
				if (AppContext.contextFileUploadArray.contains(str)) {
					fileUploadArray.add(str);
					ChatMessage msg = AppContext.chatMessageMap.get(str);
					if (msg != null) {
						if (!messages.contains(msg)) {
							messages.add(msg);
						}
					}
				} else {
					if (null != AppContext.chatMessageMap.get(str)) {
						AppContext.chatMessageMap.remove(str);
					}
				}
			}
		}

		String videoUploadArrayStr = CommonUtil.readSpValue(context, "videoUploadArray_" + flag, "");
		if (videoUploadArray == null) {
			videoUploadArray = new ArrayList<String>();
		} else {
			videoUploadArray.clear();
		}
		if (videoUploadArrayStr != null || !"".equals(videoUploadArrayStr)) {
			String[] subVideoUpdate = videoUploadArrayStr.split("-");
			for (String str : subVideoUpdate) {
				if (AppContext.contextVideoUploadArray.contains(str)) {
					videoUploadArray.add(str);
					ChatMessage msg = AppContext.chatMessageMap.get(str);
					if (msg != null) {
						if (!messages.contains(msg)) {
							messages.add(msg);
						}
					}
				} else {
					if (null != AppContext.chatMessageMap.get(str)) {
						AppContext.chatMessageMap.remove(str);
					}
				}
			}
		}

		String imageUploadArrayStr = CommonUtil.readSpValue(context, "imageUploadArray_" + flag, "");
		if (imageUploadArray == null) {
			imageUploadArray = new ArrayList<String>();
		} else {
			imageUploadArray.clear();
		}
		if (imageUploadArrayStr != null || !"".equals(imageUploadArrayStr)) {
			String[] subImageUpdate = imageUploadArrayStr.split("-");
			for (String str : subImageUpdate) {
				if (AppContext.contextImageUploadArray.contains(str)) {
					imageUploadArray.add(str);
					ChatMessage msg = AppContext.chatMessageMap.get(str);
					if (msg != null) {
						if (!messages.contains(msg)) {
							messages.add(msg);
						}
					}
				} else {
					if (null != AppContext.chatMessageMap.get(str)) {
						AppContext.chatMessageMap.remove(str);
					}
				}
			}
		}
	}

	/**
	 * Entry point for adding one message to the screen from any thread. It records the message as
	 * the conversation's last message and posts what 1 with the message under "message". It relies
	 * on the static handler and application set in onCreate.
	 */
	public static void AddAndRefreshChat(ChatMessage chatMessage) {
		AppContext.IS_CHAT = true;
		application.lastMessageMap.put(application.getMessageKey(chatMessage), chatMessage);
		Message msg = Message.obtain();
		Bundle b = msg.getData();
		b.putParcelable("message", chatMessage);
		msg.what = 1;
		msg.setData(b);
		handler.sendMessage(msg);
	}

	// 获取jid
	private void getJid() {
		// Asks the server for the jid of memberId. The reply with packet ID "jid" reaches handler
		// case 15.
		XMPPConnection conn = application.connection();
		if (conn != null) {
			SendPacket.getJidByMemberid(conn, memberId);
		}
	}

	// 获取聊天记录(最新的聊天消息列表)
	private void getHistoryMsgList(String endTime) {
		// Requests up to 20 messages before endTime, or the newest 20 when endTime is empty. The
		// packet ID selects replace or prepend handling. After sending, it clears the unread count
		// for the bare jid, where "user@host/res" becomes "user@host".
		XMPPConnection conn = application.connection();
		try {
			if (conn != null) {
				AppContext.CHAT_ACTION = "";
				FeedIQProvider fp = new FeedIQProvider();
				// Registers the parser for "history:msg:query" replies so that they arrive as IQs
				// that DomXMLReader.readNewMessage can read.
				ProviderManager.getInstance().addIQProvider("query", "history:msg:query", fp);
				StringBuilder tempXml = new StringBuilder();
				tempXml.append("<query xmlns=\"history:msg:query\">");
				tempXml.append("<begin_time></begin_time>");
				tempXml.append("<end_time>");
				if (!StringUtils.isEmpty(endTime)) {
					tempXml.append(endTime);
				}
				tempXml.append("</end_time>");
				tempXml.append("<count>").append(20).append("</count>");
				tempXml.append("</query>");
				FeedIQ myIQ = new FeedIQ(tempXml.toString());
				String packetId = null;
				if (StringUtils.isEmpty(endTime)) {
					packetId = FIRST_HISTORY_MSG_FLAG;
				} else {
					packetId = NEXT_HISTORY_MSG_FLAG;
				}
				myIQ.setPacketID(packetId);
				myIQ.setType(org.jivesoftware.smack.packet.IQ.Type.GET);
				myIQ.setFrom(AppContext.JID);
				myIQ.setTo(chatto);
				LogM.e("loadmore", myIQ.toXML());
				conn.sendPacket(myIQ);
				String chatToJid;
				if(chatto.lastIndexOf("/")>=0){
					chatToJid = chatto.substring(0, chatto.lastIndexOf("/"));
				}else{
					chatToJid = chatto;
				}
				
				UCJumpUtils.getInstance().clearZeroUnReadCountFromSP(UCChatActivity.this.context, chatToJid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 转发名片消息
	private void forwardCardMessage(){
		// Sends the contact card passed in the intent's "cardInfo" JSON as soon as the jid is
		// known. Unlike sendVCardMessage, it adds no local ChatMessage. A JSON parse failure is
		// only logged.
		XMPPConnection conn = application.connection();
		boolean empty = TextUtils.isEmpty(cardInfo);
		try {
			if (!empty && conn != null) {
				VCardInfo vcardInfo = JSONUtil.parseJSONString(cardInfo, VCardInfo.class);
				VCardMessage vCardMessage = new VCardMessage();
				vCardMessage.setInfo(vcardInfo);
				vCardMessage.setPacketID("chat");
				vCardMessage.setFrom(AppContext.JID);
				vCardMessage.setTo(chatto);
				vCardMessage.setName(myName);
				vCardMessage.setBody("");
				if ("chat".equals(chatType)) {
					vCardMessage.setToName(toName);
				} else if ("groupchat".equals(chatType)) {
					vCardMessage.setToName(groupname);
					vCardMessage.setGroupName(groupname);
				}
				vCardMessage.setType(VCardMessage.Type.vcard);
				conn.sendPacket(vCardMessage);
			}
		} catch (M1Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Switches the input bar to hold-to-talk and closes the add-more panel, the face panel and the
	 * keyboard so that only the record button shows.
	 */
	@Override
	public void changeToVoiceView() {
		hideAddMore();
		
		if (chatting_RLayout != null && chatting_RLayout.isShown()) {
			faceBtn.setBackgroundResource(R.drawable.uc_ic_expression);
			chatting_RLayout.setVisibility(View.GONE);
		}
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputManager.isActive()) {
			if (null != textEditor) {
				inputManager.hideSoftInputFromWindow(textEditor.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		if (!voice_linearLayout.isShown()) {
			voice_linearLayout.setVisibility(View.VISIBLE);
		}
		if (write_linearLayout.isShown()) {
			write_linearLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Switches back to the text editor and focuses it. The keyboard is asked for 500 ms later on a
	 * Timer thread.
	 */
	private void changeToWriteView() {
		hideAddMore();
		if (voice_linearLayout.isShown()) {
			voice_linearLayout.setVisibility(View.GONE);
		}
		if (!write_linearLayout.isShown()) {
			write_linearLayout.setVisibility(View.VISIBLE);
		}

		// 输入框获取焦点
		if (textEditor != null) {
			textEditor.setFocusable(true);
			textEditor.setFocusableInTouchMode(true);
			textEditor.requestFocus();

			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(textEditor, 0);
				}
			}, 500);// 延迟弹键盘
		}

	}

	/**
	 * Requests the voice upload URL. The "microtalk_2" reply calls uploadAmr with the server's id
	 * and URL.
	 */
	public void getVoiceUploadUrl(){
		XMPPConnection conn = application.connection();
		if (conn != null) {
			SendPacket.getVoiceUplaodUrl(conn, chatto);
		}
	}
	
	/**
	 * Static so adapters can ask for a clip's download URL. The "microtalk_3" reply downloads the
	 * file and posts what 9, which plays it.
	 */
	public static void getVoiceDownloadUrl(String from,String id){
		XMPPConnection conn = application.connection();
		if (conn != null) {
			SendPacket.getVoiceDownloadUrl(conn,from, id);
		}
	}
	
	/**
	 * Requests the video upload URL for localVideoPath. The "filetrans_6" reply calls uploadVideo.
	 */
	private void getVideoUploadUrl(){
		XMPPConnection conn = application.connection();
		if (conn != null) {
			SendPacket.getVideoUplaodUrl(conn, chatto, localVideoPath);
		}
	}
	
	/**
	 * Requests the file upload URL for localFilePath. The "filetrans_9" reply calls uploadFile.
	 */
	private void getFileUploadUrl(){
		XMPPConnection conn = application.connection();
		if (conn != null) {
			SendPacket.getFileUplaodUrl(conn, chatto, localFilePath);
		}
	}
	
	/**
	 * Writes a small thumbnail of localSelectImage to the thumb directory under <millis>.jpg.
	 * uploadThumbImageFile later renames it to the server id.
	 */
	private void getSmallImage(){
		String tempFilename = System.currentTimeMillis()+".jpg";
		localSelectImageThumb = FileUtil.getThumbImagePath(context)+tempFilename;
		ImageUtil.extractMiniThumb(localSelectImage, localSelectImageThumb);
	}
	
	/**
	 * The thumbnail is made before the request so it exists when the "filetrans_2" reply arrives.
	 */
	private void getSmallImageUplaodUrl(){
		getSmallImage();
		XMPPConnection conn = application.connection();
		if (conn != null) {
			SendPacket.getSmallImageUplaodUrl(conn, chatto, localSelectImage);
		}
	}
	
	/**
	 * Renames the thumbnail to <server id>.jpg and keeps its id and URL for ImageUploadTask. On
	 * the old protocol it then asks for the original's upload URL, whose "filetrans_3" reply calls
	 * uploadOrgFile. On the new protocol the "filetrans_2" handler calls uploadOrgFile itself.
	 */
	private void uploadThumbImageFile(String id,String uploadUrl){
		imageThumbid = id;
		FileUtil.FileRename(localSelectImageThumb, FileUtil.getThumbImagePath(context)+id+".jpg");
		localSelectImageThumb = FileUtil.getThumbImagePath(context)+id+".jpg";
		imageThumbUrl = uploadUrl;
		imageThumbId = id;
		if(!isNewVersion){
			XMPPConnection conn = application.connection();
			if (conn != null) {
				SendPacket.getImageUplaodUrl(conn, chatto, localSelectImage);
			}
		}
	}
	
	/**
	 * Shows the image at once as a type-3 message marked as uploading, registered in
	 * chatMessageMap under the server id. It then builds an ImageUploadTask that carries the chat
	 * and the ImageMessage to send. The task is tracked in the app-wide map, the app-wide ID list,
	 * this screen's list and the task queue.
	 */
	private void uploadOrgFile(String id,String uploadUrl,String sendDate){
		XMPPConnection conn = application.connection();
		if (conn != null) {
			imageid = id;
			ChatMessage msg = new ChatMessage(chatType, 3, localSelectImageThumb, null, sendDate, lastChattime, myJid, myName,
						groupname, toName, AppContext.JID, chatto);
			msg.setPicId(imageid);
			msg.setPicThumbid(imageThumbid);
			msg.setTimestamp(sendDate);
			msg.setUpload(true);
			AppContext.chatMessageMap.put(id, msg);
			AddAndRefreshChat(msg);

			ChatManager chatManager = conn.getChatManager();
			Chat chat = chatManager.createChat(chatto, null);
			ImageMessage message = new ImageMessage(AppContext.JID, chatto, imageid, imageThumbid, myName, toName,
						localFileSize, localFileName, sendDate);
			LogM.e("image", message.toXML());
			ImageUploadTask task = new ImageUploadTask(context, localSelectImage, uploadUrl, id, chat, message,
						localSelectImageThumb, imageThumbUrl, imageThumbId, handler);
			AppContext.imageUploadMap.put(id, task);
			AppContext.contextImageUploadArray.add(id);
			imageUploadArray.add(id);
			AppContext.addImageTask(id);
		}
	}
	
	/**
	 * The same flow as uploadOrgFile for video: a type-7 local message with the video path, plus a
	 * VideoUploadTask tracked under the server id.
	 */
	private void uploadVideo(String id,String uploadUrl,String sendDate){
		XMPPConnection conn = application.connection();
		if (conn != null) {
				ChatMessage msg = new ChatMessage(chatType, 7, localVideoPath, null, sendDate, lastChattime, myJid, myName,
						groupname, toName, AppContext.JID, chatto);
				msg.setFileId(id);
				msg.setTimestamp(sendDate);
				msg.setUpload(true);
				AppContext.chatMessageMap.put(id, msg);
				AddAndRefreshChat(msg);
				ChatManager chatManager = conn.getChatManager();
				Chat chat = chatManager.createChat(chatto, null);
				VideoMessage message = new VideoMessage(AppContext.JID, chatto, id, null, myName, toName,
						localFileSize, localFileName, sendDate);

				VideoUploadTask task = new VideoUploadTask(context, localVideoPath, uploadUrl, id, chat, message, handler);
				AppContext.videoUploadMap.put(id, task);
				AppContext.addVideoTask(id);
				videoUploadArray.add(id);
				AppContext.contextVideoUploadArray.add(id);
			}
	}
	
	/**
	 * The same flow for generic files: a type-5 message showing the name and formatted size, plus
	 * a FileUploadTask. localFileSize must be a decimal byte count that fits an int, such as
	 * "1048576".
	 */
	private void uploadFile(String id,String uploadUrl,String sendDate){
		XMPPConnection conn = application.connection();
		if (conn != null) {
			ChatMessage msg = new ChatMessage(chatType, 5, "", null, DateUtil.getUTCDate(), lastChattime, myJid,
						myName, groupname, toName, AppContext.JID, chatto);
				msg.setFileId(id);
				msg.setFileName(localFileName);
				msg.setFileSize(FileUtil.FormetFileSize(Integer.parseInt(localFileSize)));
				msg.setUpload(true);
				msg.setTimestamp(sendDate);
				AppContext.chatMessageMap.put(id, msg);
				AddAndRefreshChat(msg);

				ChatManager chatManager = conn.getChatManager();
				Chat chat = chatManager.createChat(chatto, null);
				VideoMessage message = new VideoMessage(AppContext.JID, chatto, id, null, myName, toName,
						localFileSize, localFileName, sendDate);
				LogM.e("file", message.toXML());
				FileUploadTask task = new FileUploadTask(context, localFilePath, uploadUrl, id, chat, message, handler);
				AppContext.fileUploadMap.put(id, task);
				AppContext.addFileTask(id);
				fileUploadArray.add(id);
				AppContext.contextFileUploadArray.add(id);
		}
	}
	
	/**
	 * Handles what 5 from FileUploadTask: it hides the row's progress bar, clears the message's
	 * upload flag and forgets the id. Any exception, such as a missing map entry, is only logged.
	 */
	private void sendFileMessage(String id){
		try {
			if (null != fileUploadArray && fileUploadArray.contains(id)) {
				if (null != AppContext.imageProgress && AppContext.imageProgress.containsKey(id)) {
						AppContext.imageProgress.get(id).setVisibility(View.GONE);
				}
				AppContext.chatMessageMap.get(id).setUpload(false);
				fileUploadArray.remove(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void sendVideoMessage(String id){
		try {
			if (null != videoUploadArray && videoUploadArray.contains(id)) {
				ProgressBar bar = AppContext.imageProgress.get(id);
				if (bar != null) {
					bar.setVisibility(View.GONE);
				}
				AppContext.chatMessageMap.get(id).setUpload(false);
				videoUploadArray.remove(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles what 3 from ImageUploadTask. If the row has no progress bar, because it is not on
	 * screen, it forces a redraw with an empty what 1 so the row picks up the cleared flag.
	 */
	private void sendImageMessage(String id){
		try {
			if (null != imageUploadArray && imageUploadArray.contains(id)) {
				AppContext.chatMessageMap.get(id).setUpload(false);
					imageUploadArray.remove(id);
					ProgressBar bar = AppContext.imageProgress.get(id);
					if (bar != null) {
						AppContext.imageProgress.get(id).setVisibility(View.GONE);
					} else {
						System.out.println("bar====null");
						AppContext.chatMessageMap.get(id).setUpload(false);
						AppContext.IS_CHAT = true;
						handler.sendEmptyMessage(1);
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppContext.chatMessageMap.get(id).setUpload(false);
			AppContext.IS_CHAT = true;
			handler.sendEmptyMessage(1);
		}
	}
	
	// 发送语音文件
	public void uploadAmr(final String id,final String uploadUrl,final String sendDate) {
		// Raises short clips to 1 s, then shows a type-9 message whose duration is the truncated
		// seconds (3.8 becomes "3") and whose path is the local directory plus <id>.amr. The
		// upload runs on the shared executor to uploadUrl + id. A reply without "error" posts what
		// 2, while null or an error body shows the failure notice.
		XMPPConnection conn = application.connection();
		if (conn != null) {
			if (recodeTime < MIX_TIME) {
				recodeTime = MIX_TIME;
			}
			ChatMessage msg = new ChatMessage(chatType, 9, null, String.valueOf((int) recodeTime), sendDate,
						lastChattime, myJid, myName, groupname, toName, AppContext.JID, chatto);
				msg.setTalkid(id);
				msg.setFilePath(FileUtil.getPath(context, amrPath) + id + ".amr");
				msg.setTimestamp(sendDate);
				AddAndRefreshChat(msg);
			AppContext.executorService.execute(new Runnable() {
				@Override
				public void run() {
					final String result = UploadUtil.uploadToServer(amrPath, uploadUrl + id);
					if(result!=null&&!result.contains("error")){
						Message mess = Message.obtain();
						Bundle bundle = mess.getData();
						bundle.putString("id", id);
						bundle.putString("sendDate", sendDate);
						mess.setData(bundle);
						mess.what = 2;
						handler.sendMessage(mess);
					} else {
						UCJumpUtils.getInstance().sendCommonMessage(context, context.getString(R.string.uc_voice_send_fail));
					}
				}
			});
		}
	}

	private void sendTalkMessage(String id,String sendDate) {
		// Handles what 2 after a successful voice upload: it sends the MicrotalkMessage with the
		// clip id and its duration in whole seconds. Failures are only logged.
		try {
			if(recodeTime<MIX_TIME){
				recodeTime=MIX_TIME;
			}
			XMPPConnection conn = application.connection();
			if (conn != null) {
				ChatManager chatManager = conn.getChatManager();
				Chat chat = chatManager.createChat(chatto, null);
				MicrotalkMessage message = new MicrotalkMessage(AppContext.JID, chatto, id, myName, toName,String.valueOf((int) recodeTime));
				LogM.e("sendTalkMessage", message.toXML());
				chat.sendMessage(message);
			}
		} catch (Exception e) {
			LogM.e("error", e.getMessage());
		}
		
	}

	// 发送文本消息
	private void sendMessage(String sendStr, int type) {
		// Sends the text as a chat or groupchat packet. Only group packets carry the group name as
		// the target name. The local echo is added after the branch, so it appears once the send
		// call returns without throwing.
		try {
			XMPPConnection conn = application.connection();
			if (conn != null) {
				ChatManager chatManager = conn.getChatManager();
				if ("chat".equals(chatType)){
					chatManager.createChat(chatto, null);
					UcMessage message = new UcMessage();
					message.setPacketID("chat");
					message.setFrom(AppContext.JID);
					message.setTo(chatto);
					message.setType(org.jivesoftware.smack.packet.Message.Type.chat);
					message.setName(myName);
					message.setToname(toName);
					message.setBody(sendStr);
					conn.sendPacket(message);
				}	
				else if ("groupchat".equals(chatType)) {
					chatManager.createChat(chatto, null);
					UcMessage message = new UcMessage();
					message.setPacketID("chat");
					message.setFrom(AppContext.JID);
					message.setTo(chatto);
					message.setType(org.jivesoftware.smack.packet.Message.Type.groupchat);
					message.setName(myName);
					message.setBody(sendStr);
					message.setToname(groupname);
					LogM.e("SendMessage**", message.toXML());
					conn.sendPacket(message);
				}
			ChatMessage msg = new ChatMessage(chatType, type, sendStr, null, DateUtil.getUTCDate(), lastChattime, myJid,
						myName, groupname, toName, AppContext.JID, chatto);
				msg.setName(myName);
				AddAndRefreshChat(msg);
			}
		} catch (Exception e) {
			UCJumpUtils.getInstance().sendCommonMessage(context, "发送消息失败");
		}
	}
	
	/**
	 * 测试用，根据字符传发送X条消息
	 * @param sendStr
	 * @param type
	 */
	private void sendTestMessage(String sendStr, int type){
		// Example: "5" sends "5_1" through "5_5", while text that is not a number is sent once as
		// it is.
		try {
			int count = Integer.parseInt(sendStr);
			for(int i = 0; i < count; i++){
				sendMessage(sendStr + "_" + (i+1), type);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			sendMessage(sendStr, type);
		}
	}
	
	/**
	 * 发送名片消息
	 */
	private void sendVCardMessage(VCardMessage vCardMessage,VCardInfo info){
		// Fills in addressing and names just like forwardCardMessage, sends the card, and then
		// adds a type-11 local message holding the card's JSON. If serialisation fails, the
		// message is still shown without the card.
		XMPPConnection conn = application.connection();
		if (conn != null) {
				vCardMessage.setPacketID("chat");
				vCardMessage.setFrom(AppContext.JID);
				vCardMessage.setTo(chatto);
				vCardMessage.setName(myName);
				vCardMessage.setBody("");
				if ("chat".equals(chatType)) {
					vCardMessage.setToName(toName);
				} else if ("groupchat".equals(chatType)) {
					vCardMessage.setToName(groupname);
					vCardMessage.setGroupName(groupname);
				}
				vCardMessage.setType(VCardMessage.Type.vcard);
				conn.sendPacket(vCardMessage);
				LogM.i("SendMessage", "cardToXML="+vCardMessage.toXML());
				
				ChatMessage msg = new ChatMessage(chatType, 11, "", null, DateUtil.getUTCDate(), lastChattime, myJid,
						myName, groupname, toName, AppContext.JID, chatto);
				msg.setName(myName);
				try {
					msg.setVcardInfo(JSONUtil.writeEntityToJSONString(info));
				} catch (M1Exception e) {
					e.printStackTrace();
				}
				AddAndRefreshChat(msg);
		}
	}
	
	/**
	 * 显示名片对话框
	 * @param contactId
	 * @param displayName
	 */
	private void showIsSendCardDialog(final int contactId,final String displayName){
		//是否发送 %s(显示名字)名片
		Resources res = getResources();
		// Builds the question from a resource string with the display name substituted. Only "yes"
		// queries and sends the card.
		String message = res.getString(R.string.uc_is_send_vcard_info, displayName);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.uc_yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						 queryAndSendVCard(contactId,displayName);
					}
				}).setNegativeButton(R.string.uc_no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}
	
	
	private void queryAndSendVCard(final int contactId,final String displayName){
			// Phone numbers and emails are read from Contacts in doInBackground. onPostExecute
			// then sends the card on the main thread, where the connection and handler calls
			// belong.
			AsyncTask<Integer, Integer, VCardInfo> task = new AsyncTask<Integer, Integer, VCardInfo>(){
					@Override
					protected VCardInfo doInBackground(Integer... params) {
						Integer contactId = params[0];
						SparseArray<String> phoneArray = UCContactUtils.getPhoneNumber(context,contactId);
						SparseArray<String> emailArray = UCContactUtils.getEmail(context, contactId);
						VCardInfo info = new VCardInfo();
						info.fillInfo(displayName, phoneArray, emailArray);
						return info;
					}
					@Override
					protected void onPostExecute(VCardInfo result) {
						super.onPostExecute(result);
						VCardMessage vCardMessage = new VCardMessage();
						vCardMessage.setInfo(result);
						sendVCardMessage(vCardMessage,result);
					}
			};
			task.execute(contactId);
	}
	
	/**
	 * Dispatches on request code and result code: 1 gallery, 2 video, 3 camera photo, 4 recorded
	 * video, 5 file, 6 image picker, 7 contact. Result codes 120 and RENAME_GROUP_RESULT_CODE are
	 * handled whatever the request was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogM.i(TAG, "MainActivity onActivityResult requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data+",imagePath="+imgPath);
		// A cancelled pick or capture is ignored.
		if (resultCode == RESULT_CANCELED) {
			
		}else{
			if (requestCode == REQUEST_FINISH && resultCode == RESULT_OK) {
				finish();
			} else
				// 本地视频
				if (requestCode == 2 && resultCode == 200) {
					localVideoPath = data.getStringExtra("path");
					localFileName = data.getStringExtra("name");
					File file = new File(localVideoPath);
					if(file.exists()){
						localFileSize = file.length()+"";
					}
					long size = data.getLongExtra("size", 0);
					if(TextUtils.isEmpty(localVideoPath)){
						sendNotifacationBroad(getString(R.string.uc_file_is_exist));
					}else if(size > MAX_FILE_SIZE){
						sendNotifacationBroad(getString(R.string.uc_file_too_large));
					}else{
						if(application.connection()!=null){
							SendPacket.checkVideoUplaod(application.connection(), chatto);
						}
					}
				} else if(requestCode == 7 && data != null && resultCode == RESULT_OK){
					Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						int contactId = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID));
						String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
						showIsSendCardDialog(contactId,displayName);
					}
					if (cursor != null) {
						cursor.close();
					}
				} else if (resultCode == 120) {
					if (data != null) {
						String groupJid = data.getStringExtra("groupJid");
						if (!TextUtils.isEmpty(groupJid)) {
							application.lastMessageMap.remove(groupJid);
						}
					}
					setResult(120, data);
					finish();
				} else if (resultCode == UCGroupEditFragment.RENAME_GROUP_RESULT_CODE) {
					chatResultCode = MODITY_GROUP_REQUEST_CODE;
					renameGroupName = data.getExtras().getString("renameGroupName");
					if (!TextUtils.isEmpty(renameGroupName) && m1Bar != null) {
						m1Bar.setHeadTextViewContent(renameGroupName);
						groupname = renameGroupName;
					}
					setResult(MODITY_GROUP_REQUEST_CODE, data);
				} else if (requestCode == 1 && data != null && resultCode == 300) {
					ArrayList<String> imageList = data.getStringArrayListExtra("image");
					for (String url : imageList) {
						localFileName = url.substring(url.lastIndexOf("/") + 1);
						BitmapFactory.Options newOpts = new BitmapFactory.Options();
						newOpts.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(url, newOpts);
						newOpts.inJustDecodeBounds = false;
						int outWidth = newOpts.outWidth;
						int outHeight = newOpts.outHeight;
						float hh = 512F;
						int be = 1;
						if (outHeight > hh) {
							be = (int) Math.ceil(newOpts.outHeight / hh);
						}
						if (be <= 0) {
							be = 1;
						}
						newOpts.inSampleSize = be;
						Bitmap bitmap = BitmapFactory.decodeFile(url, newOpts);
						OutputStream out = null;
						try {
							out = new FileOutputStream(url);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							continue;
						}
						bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
						if (out != null) {
							try {
								out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						localFileSize = String.valueOf(new File(url).length());
						XMPPConnection conn = application.connection();
						if (conn != null) {
								SendPacket.checkImageUplaod(conn, chatto);
						}
					}
				} else if (requestCode == 1 && data != null && resultCode == RESULT_OK) {
					Uri imageUri = data.getData();
					String path;
					try {
						Cursor cursor = context.getContentResolver().query(imageUri, null, null, null, null);
						if (cursor != null && cursor.moveToFirst()) {
							cursor.moveToFirst();
							int columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
							path = cursor.getString(columnIndex);
							cursor.close();
						} else {
							path = imageUri.getPath();
						}
					} catch (Exception e) {
						sendNotifacationBroad(context.getString(R.string.uc_select_file_fail));
						return;
					}
					BitmapFactory.Options newOpts = new BitmapFactory.Options();
					newOpts.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(path, newOpts);
					int width = newOpts.outWidth;
					int height = newOpts.outHeight;

					if (imageUri != null) {
						Intent intent = new Intent("com.android.camera.action.CROP");
						intent.setDataAndType(imageUri, "image/*");
						intent.putExtra("crop", "true");
						intent.putExtra("aspectX", width);
						intent.putExtra("aspectY", height);
						intent.putExtra("outputX", width);
						intent.putExtra("outputY", height);
						intent.putExtra("scale", true);
						Uri uri = Uri.fromFile(new File(FileUtil.getImagePath(this), System.currentTimeMillis() + ".jpg"));
						localSelectImage = uri.getPath();
						localFileName = localSelectImage.substring(localSelectImage.lastIndexOf("/") + 1);
						localFileSize = String.valueOf(new File(localSelectImage).length());
						intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
						intent.putExtra("noFaceDetection", true); // no face
																	// detection
						intent.putExtra("return-data", false);
						startActivityForResult(intent, 6);
					}
				} else if (requestCode == 2 && data != null && resultCode == RESULT_OK) {
					Uri selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.MediaColumns.DATA };
					Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
					String picturePath;
					if (cursor != null && cursor.moveToFirst()) {
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						picturePath = cursor.getString(columnIndex);
						cursor.close();
					} else {
						picturePath = selectedImage.getPath();
					}
					File file = new File(picturePath);
					boolean size = checkFileSize(file);
					if (size) {
						localVideoPath = picturePath;
						localFileName = localVideoPath.substring(localVideoPath.lastIndexOf("/") + 1);
						localFileSize = String.valueOf(file.length());
						XMPPConnection conn = application.connection();
						if (conn != null) {
								SendPacket.checkVideoUplaod(conn, chatto);
						}
					}
				} else if (requestCode == 3 && resultCode == RESULT_OK) {
					localSelectImage = imgPath;
					localFileName = imgPath.substring(imgPath.lastIndexOf("/") + 1);
					BitmapFactory.Options newOpts = new BitmapFactory.Options();
					newOpts.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(imgPath, newOpts);
					newOpts.inJustDecodeBounds = false;
					int outWidth = newOpts.outWidth;
					int outHeight = newOpts.outHeight;
					float hh = 512F;
					int be = 1;
					if (outHeight > hh) {
						be = (int) Math.ceil(newOpts.outHeight / hh);
					}
					if (be <= 0) {
						be = 1;
					}
					newOpts.inSampleSize = be;
					Bitmap bitmap = BitmapFactory.decodeFile(imgPath, newOpts);
					localSelectImage = FilePathUtils.getApplicationFolder() + localFileName;
					OutputStream out = null;
					try {
						out = new FileOutputStream(localSelectImage);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						return;
					}
					bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					localFileName = imgPath.substring(imgPath.lastIndexOf("/") + 1);
					localFileSize = String.valueOf(new File(localSelectImage).length());
					XMPPConnection conn = application.connection();
					if (conn != null) {
							SendPacket.checkImageUplaod(conn, chatto);
					}
				} else if (requestCode == REQUEST_CODE_TAKE_VIDEO		// 录像
						&& resultCode == RESULT_OK) {
					if (mediaFile != null) {
						localVideoPath = mediaFile.getAbsolutePath();
						localFileName = mediaFile.getName();
						long size = mediaFile.length();
						localFileSize = String.valueOf(size);
						if(TextUtils.isEmpty(localVideoPath)){
							sendNotifacationBroad(getString(R.string.uc_file_is_exist));
						}else if(size > MAX_FILE_SIZE){
							sendNotifacationBroad(getString(R.string.uc_file_too_large));
						}else{
							XMPPConnection conn = application.connection();
							if (conn != null) {
								SendPacket.checkVideoUplaod(conn, chatto);
							}
						}
					}
				} else if (requestCode == 5 && data != null) {
					String url = data.getStringExtra("path");
					File file = new File(url);
					boolean size = checkFileSize(file);
					if (size) {
						localFilePath = url;
						localFileName = localFilePath.substring(localFilePath.lastIndexOf("/") + 1);
						localFileSize = String.valueOf(file.length());
						XMPPConnection conn = application.connection();
						if (conn != null) {
								SendPacket.checkFileUplaod(conn, chatto);
						}
					}
				} else if (requestCode == 6 && data != null && resultCode == 300) {
					ArrayList<String> imageList = data.getStringArrayListExtra("image");
					for (String imagePath : imageList) {
						localFileName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
						localSelectImage = imagePath;
						BitmapFactory.Options newOpts = new BitmapFactory.Options();
						newOpts.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(localSelectImage, newOpts);
						newOpts.inJustDecodeBounds = false;
						int outWidth = newOpts.outWidth;
						int outHeight = newOpts.outHeight;
						float hh = 512F;
						int be = 1;
						if (outHeight > hh) {
							be = (int) Math.ceil(newOpts.outHeight / hh);
						}
						if (be <= 0) {
							be = 1;
						}
						newOpts.inSampleSize = be;
						Bitmap bitmap = BitmapFactory.decodeFile(localSelectImage, newOpts);
						OutputStream out = null;
						try {
							out = new FileOutputStream(localSelectImage);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							continue;
						}
						bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
						if (out != null) {
							try {
								out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						localFileSize = String.valueOf(new File(localSelectImage).length());
						XMPPConnection conn = application.connection();
						if (conn != null) {
								SendPacket.checkImageUplaod(conn, chatto);
						}
					}
				}
		}
	}

	/**
	 * Returns true only for an existing file of at most MAX_FILE_SIZE bytes. Otherwise it shows
	 * the matching notice and returns false.
	 */
	private boolean checkFileSize(File file){
		boolean result = false;
		if(!file.exists()){
			sendNotifacationBroad(getString(R.string.uc_file_is_exist));
		}else if(file.length() > MAX_FILE_SIZE){
			sendNotifacationBroad(getString(R.string.uc_file_too_large));
		}else{
			result = true;
		}
		return result;
	}

	private void hideAddMore() {
		LinearLayout llAddMore = (LinearLayout) context.findViewById(R.id.ll_add_more);
		if (llAddMore.isShown()) {
			llAddMore.setVisibility(View.GONE);
		}
	}

	/**
	 * Closes the keyboard and the face panel, then rebuilds the add-more grid each time it opens.
	 * Tiles pair titles[i] with images[i], so the title array must not have more than six entries.
	 * The contacts tile appears only when isNewVersion() passes.
	 */
	private void showAddMore() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if(inputManager.isActive()){
			if(null!=textEditor){
				inputManager.hideSoftInputFromWindow(textEditor.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		
		if (chatting_RLayout.isShown()) {
			chatting_RLayout.setVisibility(View.GONE);
		}
		
		// add more
		final LinearLayout llAddMore = (LinearLayout) context.findViewById(R.id.ll_add_more);
		GridView addMoreGridView = (GridView) llAddMore.findViewById(R.id.gv_add_more);

		final Resources res = getResources();
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		int picture = R.drawable.uc_add_pic_selector;
		int video = R.drawable.uc_add_video_selector;
		int camera = R.drawable.uc_add_camera_up;
		int camara = R.drawable.uc_add_take_vedio_selector;
		int file = R.drawable.uc_add_file_selector;
		int addressBook = R.drawable.uc_add_contacts_selector;
	
		final String[] titles = res.getStringArray(R.array.uc_choose_array);
		Integer[] images = {picture,video,camera,camara,file,addressBook};
		int length = titles.length;
		// This calls the version-check method, not the field of the same name set in init().
		boolean isSupportCard = isNewVersion();
		for (int i = 0; i < length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", images[i]);
			map.put("title", titles[i]);
			if(images[i].equals(addressBook)){
				if(isSupportCard){
					data.add(map);
				}
			}else{
				data.add(map);
			}
		}
		int resource = R.layout.uc_view_chat_add_more_grid_item;
		String[] from = { "image", "title" };
		llAddMore.setVisibility(View.VISIBLE);

		SimpleAdapter adapter = new SimpleAdapter(context, data, resource, from, new int[] { R.id.iv_send_type,	R.id.tv_send_type });
		addMoreGridView.setAdapter(adapter);
		OnItemClickListener onItemClickListener = new OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Adapter adapter = parent.getAdapter();
				Map<String, Object> map = (Map<String, Object>) adapter.getItem(position);
				String title = (String) map.get("title");
				// Clicks are matched by title text, not by position, so hiding the contacts tile
				// does not shift the other actions.
				if (title.equals(titles[0])) {
					Intent intent = new Intent(getApplicationContext(), ImageSelectActivity.class);
					startActivityForResult(intent, 6);
				} else if (title.equals(titles[1])) {
					// Only one video upload may run app-wide, so a second video pick or capture is
					// refused while one is pending.
					if (AppContext.contextVideoUploadArray.size() >= 1) {
						sendNotifacationBroad(context.getString(R.string.uc_video_upload_waiting));
						return;
					}
					Intent intent = new Intent(getApplicationContext(), VideoSelectActivity.class);
					startActivityForResult(intent, 2);
				} else if (title.equals(titles[2])) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					String strImgPath = FileUtil.getImagePath(context);
					// The photo is named <yyyyMMddHHmmss>.jpg in the image directory. imgPath
					// keeps the full path for request 3, because the camera returns no path
					// itself.
					String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
					File out = new File(strImgPath);
					if (!out.exists()) {
						out.mkdirs();
					}
					out = new File(strImgPath, fileName);
					imgPath = strImgPath + fileName;
					Uri uri = Uri.fromFile(out);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
					try {
						startActivityForResult(intent, 3);
					} catch (ActivityNotFoundException e) {
						LogM.i(e.getMessage());
						e.printStackTrace();// 没有相机
					}
				} else if (title.equals(titles[3])) {
					if (AppContext.contextVideoUploadArray.size() >= 1) {
						sendNotifacationBroad(context.getString(R.string.uc_video_upload_waiting));
						return;
					}
					Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
					String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
					mediaFile = new File(FileUtil.getVideoPath(context) + File.separator + "VID_" + timeStamp + ".mp4");
					Uri fileUri = Uri.fromFile(mediaFile);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
					startActivityForResult(intent, REQUEST_CODE_TAKE_VIDEO);
				} else if (title.equals(titles[4])) {
					// 文件
					Intent intent = new Intent();
					intent.setClass(UCChatActivity.this, FileSelectActivity.class);
					intent.putExtra(FileSelectActivity.C_sFileSelect_Title, res.getString(R.string.uc_choose_file));
					// The file picker opens at the save directory of the current member's
					// organisation id.
					String userId = ((M1ApplicationContext)context.getApplication()).getCurrMember().getOrgID()+"";
					File file = new File(FileUtils.getSaveDirPath(userId).getAbsolutePath());
					// 添加数据作为初始显示
					intent.setDataAndType(Uri.fromFile(file), "*/*");
					startActivityForResult(intent, 5);
				} else if(title.equals(titles[5])){
					// 添加名片
					Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
					startActivityForResult(intent, 7);
				}
				llAddMore.setVisibility(View.GONE);
			}
		};

		addMoreGridView.setOnItemClickListener(onItemClickListener);

		if (voice_linearLayout.isShown()) {
			voice_linearLayout.setVisibility(View.GONE);
		}
		if (!write_linearLayout.isShown()) {
			write_linearLayout.setVisibility(View.VISIBLE);
		}

		// 输入框获取焦点
		if (textEditor != null) {
			textEditor.setFocusable(true);
			textEditor.setFocusableInTouchMode(true);
			textEditor.requestFocus();
		}

	}

	/**
	 * Compares the client and server versions part by part as numbers with 5.1.
	 * Example: "5.1.2" passes and "5.0" fails. Either missing returns false.
	 */
	private boolean isNewVersion(){
		String clientVersion = HttpConfigration.getC_sClientversion();
		String serverVersion = HttpConfigration.getC_sServerversion();
		boolean flag = false;
		try {
			if(!TextUtils.isEmpty(clientVersion) && !TextUtils.isEmpty(serverVersion)){
				if(HttpConfigration.compareVersion(clientVersion, "5.1") >= 0 && HttpConfigration.compareVersion(serverVersion, "5.1") >= 0){
					flag = true;
				}else{
					flag = false;
				}
			}
		} catch (NumberFormatException e) {
			LogM.e("test","isShowInterceptButton " + e.getMessage());
			e.printStackTrace();
			return flag;
		}
		return flag;
	}
	
	/**
	 * 录音
	 */
	private void record() {
		// Starts a recording the same way ACTION_DOWN does, but without changing the state, the
		// popup or the polling thread. Its only caller stops it immediately.
		try {
			long time = System.currentTimeMillis();
			String pathname = FileUtil.setMkdir(context);
			pathname = pathname + File.separator + time + ".amr";
			mRecAudioFile = new File(pathname);
			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); // 设置录音的声音来源
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB); // 设置录制的声音输出格式
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB); // 设置声音编码格式
			mMediaRecorder.setOutputFile(pathname); // 设置录音文件保存的文件
			mMediaRecorder.prepare();// 准备录制
			mMediaRecorder.start(); // 开始录制
			amrPath = pathname;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止录音
	 */
	private void stop() {
		// Does nothing until a recording file has been assigned. Exceptions from stop(), which
		// MediaRecorder can throw when nothing was captured, are swallowed, and the recorder is
		// always released and nulled so no one reuses it.
		if (mRecAudioFile != null) {
			try {
				mMediaRecorder.stop();
			} catch (Exception e) {
			} finally {
				if (mMediaRecorder != null) {
					mMediaRecorder.release();
					mMediaRecorder = null;
				}
			}
		}
	}

	private boolean hasRecordPermission() {
		return getPackageManager().checkPermission("android.permission.RECORD_AUDIO", "packageName") == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Tapping the clip that is already playing stops it. Any other tap releases the old player,
	 * starts the bubble animation and plays the new URI without looping. Prepare failures are only
	 * logged, and the IllegalStateException that start() may then throw is caught by the outer
	 * block.
	 */
	public void playVoice(String voiceUrl) {
		if (!FileUtil.checkSDCard()) {
			sendNotifacationBroad(context.getString(R.string.uc_no_sdcard));
			return;
		}
		if(StringUtils.isEmpty(voiceUrl)){
			sendNotifacationBroad(context.getString(R.string.uc_voice_download_fail));
			return;
		}
		try {
			if (mMediaPlayer.isPlaying() && voiceUrl.equals(currentVoiceUrl)) {
				mMediaPlayer.stop();
			} else {
				if (mMediaPlayer != null) {
					mMediaPlayer.release();
				}
				mMediaPlayer = new MediaPlayer();
				currentVoiceUrl = voiceUrl;
				playAudioAnimation(AppContext.VOICE_IMAGE);
				Uri mvoiceUri = Uri.parse(voiceUrl);
				try {
					mMediaPlayer.setDataSource(context, mvoiceUri);
					mMediaPlayer.setLooping(false);
					mMediaPlayer.prepare();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				mMediaPlayer.start();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs a 500 ms timer that advances the bubble frame while the player is playing. When it is
	 * not playing, the timer shows the rest frame (what 3) and cancels itself only after at least
	 * one playing tick, so ticks before playback begins do not end it. The previous bubble is
	 * reset to its rest frame first.
	 */
	private void playAudioAnimation(ImageView imageView) {
		stopTimer();
		mTimer = new Timer();
		if (audioAnimationHandler != null) {
			Message msg = new Message();
			msg.what = 3;
			audioAnimationHandler.sendMessage(msg);
		}
		audioAnimationHandler = new AudioAnimationHandler(imageView);
		mTimerTask = new TimerTask() {
			boolean hasPlayed = false;

			@Override
			public void run() {
				if (mMediaPlayer.isPlaying()) {
					hasPlayed = true;
					// Cycles the frames, for example 1 → 2 → 0 → 1.
					index = (index + 1) % 3;
					Message msg = new Message();
					msg.what = index;
					audioAnimationHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 3;
					audioAnimationHandler.sendMessage(msg);
					// 至少播放一次后才取消timer
					if (hasPlayed) {
						stopTimer();
					}
				}
			}

		};
		mTimer.schedule(mTimerTask, 0, 500);
	}

	/**
	 * Draws the voice-bubble frames. The blue set is used when AppContext.VOICE_WHERE is 8 at
	 * construction. Values 0 to 2 are the three frames, and any other value shows the last image.
	 */
	class AudioAnimationHandler extends Handler {
		ImageView imageView;
		boolean isleft;

		public AudioAnimationHandler(ImageView imageView) {
			this.imageView = imageView;
			this.isleft = (AppContext.VOICE_WHERE == 8) ? true : false;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					imageView.setImageResource(isleft ? R.drawable.uc_blue2 : R.drawable.uc_2);
					break;
				case 1:
					imageView.setImageResource(isleft ? R.drawable.uc_blue3 : R.drawable.uc_3);
					break;
				case 2:
					imageView.setImageResource(isleft ? R.drawable.uc_blue4 : R.drawable.uc_4);
					break;
				default:
					imageView.setImageResource(isleft ? R.drawable.uc_blue4 : R.drawable.uc_4);
			}
		}

	}

	/**
	 * Cancels both the Timer and its task and nulls them, so a new animation always starts from a
	 * clean timer.
	 */
	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	void mythread() {
		Thread recordThread = new Thread(runnable);
		recordThread.start();
	}

	Handler vHandler = new voiceHandler();

	/**
	 * Runs until the state leaves RECORD_ING. Each 200 ms it adds 0.2 s, samples the recorder's
	 * peak amplitude and posts what 1. Once recodeTime reaches MAX_TIME it posts what 0 on every
	 * pass until the main thread ends the recording.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			recodeTime = 0.0f;
			while (RECODE_STATE == RECORD_ING) {
				if (recodeTime >= MAX_TIME && MAX_TIME != 0) {
					imgHandle.sendEmptyMessage(0);
				} else {
					try {
						Thread.sleep(200);
						recodeTime += 0.2f;
						if (RECODE_STATE == RECORD_ING) {
							// A local copy is taken because stop() on the main thread can null the
							// field between the check and the call.
							MediaRecorder recorder = mMediaRecorder;
							if (recorder != null) {
								try {
									voiceValue = recorder.getMaxAmplitude();
								} catch (IllegalStateException e) {
									e.printStackTrace();
								}
							}
							imgHandle.sendEmptyMessage(1);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * What 0 ends a recording that reached the time limit and starts the voice-upload check. What
	 * 1 refreshes the volume image and the seconds label, for example 7.4 s shows 07".
	 */
	Handler imgHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 0:
					if (RECODE_STATE == RECORD_ING) {
						RECODE_STATE = RECORD_END;
					if (menuWindow.isShowing()) {
						menuWindow.dismiss();
					}
					stop();
					voiceValue = 0.0;
					if (recodeTime < MIX_TIME) {
						RECODE_STATE = RECORD_NO;
					} else {
						pls_talk.setText(R.string.voice_up);
						recording.setBackgroundResource(R.drawable.uc_btn_process_def);
						XMPPConnection conn = application.connection();
							if (conn != null) {
								LogM.e("test", "imgHandle  checkVoiceUplaod");
								SendPacket.checkVoiceUplaod(conn, chatto);
							}
						}
					}
					break;
				case 1:
					setDialogImage();
					if (viewHolder != null) {
						int time = (int) recodeTime;
						String time_record = String.format("%02d", time);
						viewHolder.tv_recording_second.setText(time_record + "\"");
					}
					break;
				default:
					break;
			}
		}
	};

	class voiceHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			setDialogImage();
		}
	}

	/**
	 * Maps the latest peak amplitude to one of seven level images, with bands that roughly double.
	 * Example: 3000 falls in 1600–3200 and shows the third image.
	 */
	void setDialogImage() {
		if (voiceValue < 200.0) {
			dialog_img.setImageResource(R.drawable.uc_record_animate1);
		} else if (voiceValue > 200.0 && voiceValue < 400) {
			dialog_img.setImageResource(R.drawable.uc_record_animate1);
		} else if (voiceValue > 400.0 && voiceValue < 800) {
			dialog_img.setImageResource(R.drawable.uc_record_animate2);
		} else if (voiceValue > 800.0 && voiceValue < 1600) {
			dialog_img.setImageResource(R.drawable.uc_record_animate2);
		} else if (voiceValue > 1600.0 && voiceValue < 3200) {
			dialog_img.setImageResource(R.drawable.uc_record_animate3);
		} else if (voiceValue > 3200.0 && voiceValue < 5000) {
			dialog_img.setImageResource(R.drawable.uc_record_animate3);
		} else if (voiceValue > 5000.0 && voiceValue < 7000) {
			dialog_img.setImageResource(R.drawable.uc_record_animate4);
		} else if (voiceValue > 7000.0 && voiceValue < 10000.0) {
			dialog_img.setImageResource(R.drawable.uc_record_animate4);
		} else if (voiceValue > 10000.0 && voiceValue < 14000.0) {
			dialog_img.setImageResource(R.drawable.uc_record_animate5);
		} else if (voiceValue > 14000.0 && voiceValue < 17000.0) {
			dialog_img.setImageResource(R.drawable.uc_record_animate5);
		} else if (voiceValue > 17000.0 && voiceValue < 20000.0) {
			dialog_img.setImageResource(R.drawable.uc_record_animate6);
		} else if (voiceValue > 20000.0 && voiceValue < 24000.0) {
			dialog_img.setImageResource(R.drawable.uc_record_animate6);
		} else if (voiceValue > 24000.0 && voiceValue < 28000.0) {
			dialog_img.setImageResource(R.drawable.uc_record_animate7);
		} else if (voiceValue > 28000.0) {
			dialog_img.setImageResource(R.drawable.uc_record_animate7);
		}
	}

	/**
	 * One listener shared by the input bar and the action-bar buttons. It tells them apart by view
	 * id.
	 */
	private OnClickListener l = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == sendBtn.getId()) {
				String comment = textEditor.getText().toString();
				if(StringUtils.isEmpty(memberId)&&!"groupchat".equals(chatType)){
					//该用户已经离职
					sendNotifacationBroad(getString(R.string.uc_member_leave_office));
				}else{
					// The text counts as empty after trimming and removing CR, tab, LF and FF, so
					// " \n " is refused. The text that is sent is the original, unmodified.
					if (comment != null
							&& !"".equals(comment.trim()
									.replaceAll("\r", "")
									.replaceAll("\t", "")
									.replaceAll("\n", "")
									.replaceAll("\f", ""))) {
						sendMessage(comment, 1);
						textEditor.setText("");
					} else {
						sendNotifacationBroad(getString(R.string.uc_input_not_null)); //请输入消息内容
					}
				}
				
			} else if (v.getId()==sendImageIv1.getId()) {
				if (!FileUtil.checkSDCard()) {
					sendNotifacationBroad(context.getString(R.string.uc_no_sdcard));
				} else {
					if(StringUtils.isEmpty(memberId)&&!"groupchat".equals(chatType)){
						//该用户已经离职
						sendNotifacationBroad(getString(R.string.uc_member_leave_office));
					}else{
						LinearLayout llAddMore = (LinearLayout) context.findViewById(R.id.ll_add_more);
						if (llAddMore.isShown()) {
							hideAddMore();
						} else {
							showAddMore();
						}
					}
				}
			} else if (v.getId()==sendImageIv2.getId()) {
				if (!FileUtil.checkSDCard()) {
					sendNotifacationBroad(context.getString(R.string.uc_no_sdcard));
				} else {
					if(StringUtils.isEmpty(memberId)&&!"groupchat".equals(chatType)){
						//该用户已经离职
						sendNotifacationBroad(getString(R.string.uc_member_leave_office));
					}else{
						LinearLayout llAddMore = (LinearLayout) context.findViewById(R.id.ll_add_more);
						if (llAddMore.isShown()) {
							hideAddMore();
						} else {
							showAddMore();
						}
					}
				}
			}	else if (v.getId() == voiceImageIv.getId()) {
				changeToVoiceView();
			} else if (v.getId() == writeImageIv.getId()) {
				changeToWriteView();
			} else if (v.getId() == faceBtn.getId()) {
				hideAddMore();
				if (chatting_RLayout.getVisibility() == View.VISIBLE) {
					chatting_RLayout.setVisibility(View.GONE);
					faceBtn.setBackgroundResource(R.drawable.uc_ic_expression_selector);
					InputMethodManager m = (InputMethodManager) faceBtn.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					faceBtn.setBackgroundResource(R.drawable.uc_ic_keyboard);
					chatting_RLayout.setVisibility(View.VISIBLE);
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(faceBtn.getWindowToken(), 0);
				}
			} else if (v.getId() == earIv.getId()) {
				String loginname = ((M1ApplicationContext)getApplicationContext()).getLoginName();
				// In speaker mode, pressing switches to the earpiece and stores the
				// choice per login name. Pressing again reverses it.
				if (speakerMode) {
					earIv.setImageResource(R.drawable.uc_ic_ear);
					mAudioManager.setMode(AudioManager.MODE_IN_CALL);
					sp.edit().putBoolean("ear"+loginname, true).commit();
				} else {
					earIv.setImageResource(R.drawable.uc_ic_speaker);
					mAudioManager.setMode(AudioManager.MODE_NORMAL);
					sp.edit().putBoolean("ear"+loginname, false).commit();
				}
				speakerMode = !speakerMode;
			} else if (v.getId() == textEditor.getId()) {
				if (chatting_RLayout.isShown()) {
					faceBtn.setBackgroundResource(R.drawable.uc_ic_expression_selector);
					chatting_RLayout.setVisibility(View.GONE);
				}
				hideAddMore();
			}
		}
	};

	/**
	 * Opens the context menu registered for the tapped row. Returning false lets the normal click
	 * handling still run.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		openContextMenu(view);
		return false;
	}

	/**
	 * Position 0 is the list header, so row n maps to messages[n - 1]. Only voice messages whose
	 * <talkid>.amr already exists locally are played.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ChatMessage message = messages.get(position - 1);
		if (message.getType().equals("microtalk")) {
			String path = FileUtil.setMkdir(context) + File.separator + message.getTalkid() + ".amr";
			File file = new File(path);
			LogM.i("im1", "filePath="+path+",isExists="+file.exists());
			if(file.exists()){
				playVoice(path);
			}
		}
	}

	/**
	 * Ends the pull-to-refresh and load-more animations and stamps the current time as the last
	 * refresh.
	 */
	private void onLoad() {
		chatHistoryLv.stopRefresh();
		chatHistoryLv.stopLoadMore();
		chatHistoryLv.setRefreshTime(TimeUtil.getNowTime());
	}

	/**
	 * Waits one second, then asks for the page before the oldest loaded message if at least 20 are
	 * loaded. Otherwise it reloads the newest page, which replaces the list.
	 */
	@Override
	public void onRefresh() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				String endTime = null;		
				if(messages!=null&&messages.size()>=20){
					endTime = messages.get(0).getTimestamp();
				}
				getHistoryMsgList(endTime);
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		LogM.i(TAG, "method is onLoadMore");
	}

	/**
	 * Adapter for the face grid. getItem returns the position itself, and each call inflates a new
	 * cell.
	 */
	public class GridAdapter extends BaseAdapter {
		private List<Integer> data;
		private Context mContext;

		public GridAdapter(Context context, List<Integer> list) {
			this.mContext = context;
			this.data = list;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View gridview = View.inflate(mContext, R.layout.uc_chatting_item_grid, null);
			ImageView ImageView = (ImageView) gridview.findViewById(R.id.chat_grid_imageview);
			ImageView deleteImage = (ImageView) gridview.findViewById(R.id.chat_grid_imageview_delete);
			Integer key = data.get(position);
			// The two blank sentinels keep the cell's default empty image so the delete key lands
			// in the last column.
			if (key == -1 || key == -2) {
			} else if (key == -3) {
				deleteImage.setVisibility(View.VISIBLE);
				ImageView.setVisibility(View.GONE);
			} else{
				ImageView.setImageResource(key);
			}
			return gridview;
		}

	}
	
	private void saveUC2File(Map<String,String> map){
		UCJumpUtils.getInstance().saveUC2File(map);
	}
	
	/**
	 * Called by the shared packet listener for every packet. Only IQs are handled, matched by
	 * packet ID and type. Work that needs the UI is posted to handler, and downloads run on
	 * AppContext.executorService.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if (data instanceof IQ) {
			final IQ iq = (IQ) data;
			String packetId = iq.getPacketID();
			if (iq.getType() == IQ.Type.RESULT) {
				if ("microtalk_1".equals(packetId)) {
					if(!iq.toXML().contains("error")){
						getVoiceUploadUrl();
					}
				} else if ("microtalk_2".equals(packetId)) {
					Microtalk talk = DomXMLReader.getNewMicrotalk(iq);
					String uploadUrl = talk.getUploadUrl();
					uploadUrl = "http://"+application.getMemCache("ip")+uploadUrl.substring(uploadUrl.lastIndexOf(":"), uploadUrl.length());
					Map<String,String> map = new HashMap<String, String>();
					map.put("voiceUpload", uploadUrl);
					saveUC2File(map);
					uploadAmr(talk.getId(), uploadUrl, DateUtil.getUTCDate());
				} else if ("microtalk_3".equals(packetId)) {
					AppContext.executorService.execute(new Runnable() {
						@Override
						public void run() {
							Microtalk talk = DomXMLReader.getNewMicrotalk(iq);
							String downloadUrl = talk.getDownloadUrl();
							downloadUrl = "http://"+application.getMemCache("ip")+downloadUrl.substring(downloadUrl.lastIndexOf(":"), downloadUrl.length());
							Map<String,String> map = new HashMap<String, String>();
							map.put("voiceDownload", downloadUrl);
							saveUC2File(map);
							String talkfile = UploadUtil.downloadVoiceFile(downloadUrl,talk.getId());
							Message msg = handler.obtainMessage();
							Bundle bundle = msg.getData();
							bundle.putSerializable("voiceUrl", talkfile);
							msg.setData(bundle);
							msg.what = 9;
							handler.sendMessage(msg);
						}
					});
				} else if ("filetrans_1".equals(packetId)) {
					// An image check without "error" moves on to making the thumbnail and asking
					// for its upload URL.
					if(!iq.toXML().contains("error")){
						getSmallImageUplaodUrl();
					}
				} else if ("filetrans_2".equals(packetId)) {
					// On the new protocol one reply carries both the thumbnail URL and, when
					// present, the original's id and URL, so the original upload starts here. On
					// the old protocol only the thumbnail is handled and a further request
					// follows.
					Filetrans file = DomXMLReader.getNewFiletrans(iq);
					String uploadUrl="";
					if(isNewVersion){
						uploadUrl = file.getThumbnailUploadUrl();
					}else{
						uploadUrl = file.getUploadUrl();
					}
					
					uploadUrl = "http://"+application.getMemCache("ip")+uploadUrl.substring(uploadUrl.lastIndexOf(":"), uploadUrl.length());
					LogM.i(TAG, "uploadUrl: "+uploadUrl);
					if(isNewVersion){
						uploadThumbImageFile(file.getThumbnailID(),uploadUrl);
						Map<String,String> map = new HashMap<String, String>();
						map.put("picUpload", uploadUrl);
						saveUC2File(map);
						if(file.getId()!=null&&file.getUploadUrl()!=null){
							String sendDate = DateUtil.getUTCDate();
							String orgUploadUrl = file.getUploadUrl();
							orgUploadUrl = "http://"+application.getMemCache("ip")+orgUploadUrl.substring(orgUploadUrl.lastIndexOf(":"), orgUploadUrl.length());
							uploadOrgFile(file.getId(),orgUploadUrl,sendDate);
							Map<String,String> map1 = new HashMap<String, String>();
							map1.put("picUpload", orgUploadUrl);
							saveUC2File(map1);
						}
					}else{
						uploadThumbImageFile(file.getId(),uploadUrl);
						Map<String,String> map = new HashMap<String, String>();
						map.put("picUpload", uploadUrl);
						saveUC2File(map);
					}
				} else if ("filetrans_3".equals(packetId)) {
					Filetrans file = DomXMLReader.getNewFiletrans(iq);
					if(file.getId()!=null&&file.getUploadUrl()!=null){
						String uploadUrl = file.getUploadUrl();
						uploadUrl = "http://"+application.getMemCache("ip")+uploadUrl.substring(uploadUrl.lastIndexOf(":"), uploadUrl.length());
						Map<String,String> map = new HashMap<String, String>();
						map.put("picUpload", uploadUrl);
						saveUC2File(map);
						String sendDate = DateUtil.getUTCDate();
						uploadOrgFile(file.getId(),uploadUrl,sendDate);
					}
				} else if ("filetrans_4".equals(packetId)) {
					// The reply to a thumbnail download request: overtime or not-found codes
					// become error types for handler case 7. Otherwise the rewritten download URL
					// and id go to case 7, which loads the image into its row.
					if(iq.toXML().contains("code=\""+AppContext.FILE_OVERTIME+"\"")){
						Message msg = handler.obtainMessage();
						Bundle bundle = msg.getData();
						bundle.putSerializable("overtime", "true");
						bundle.putSerializable("errortype", "imageovertime");
						msg.setData(bundle);
						msg.what = 7;
						handler.sendMessage(msg);
					}else if(iq.toXML().contains("code=\""+AppContext.FILE_NOTFOUND+"\"")){
						Message msg = handler.obtainMessage();
						Bundle bundle = msg.getData();
						bundle.putSerializable("errortype", "imagenotfound");
						msg.setData(bundle);
						msg.what = 7;
						handler.sendMessage(msg);
					}else{
						Filetrans file = DomXMLReader.getNewFiletrans(iq);
						Message msg = handler.obtainMessage();
						Bundle bundle = msg.getData();
						String downloadUrl = file.getDownloadUrl();
						downloadUrl = "http://"+application.getMemCache("ip")+downloadUrl.substring(downloadUrl.lastIndexOf(":"), downloadUrl.length());
						bundle.putSerializable("path", downloadUrl);
						bundle.putSerializable("id", file.getId());
						msg.setData(bundle);
						msg.what = 7;
						handler.sendMessage(msg);
					}
				} else if ("filetrans_5".equals(packetId)) {
					if(!iq.toXML().contains("error")){
						getVideoUploadUrl();
					}
				} else if ("filetrans_6".equals(packetId)) {
					Filetrans file = DomXMLReader.getNewFiletrans(iq);
					if(file.getId()!=null&&file.getUploadUrl()!=null){
						String uploadUrl = file.getUploadUrl();
						uploadUrl = "http://"+application.getMemCache("ip")+uploadUrl.substring(uploadUrl.lastIndexOf(":"), uploadUrl.length());
						Map<String,String> map = new HashMap<String, String>();
						map.put("videoUpload", uploadUrl);
						saveUC2File(map);
						String sendDate = DateUtil.getUTCDate();
						uploadVideo(file.getId(),uploadUrl,sendDate);
					}
				} else if ("filetrans_7".equals(packetId)) {
					Filetrans file = DomXMLReader.getNewFiletrans(iq);
					if (file != null) {
						Message msg = handler.obtainMessage();
						msg.what = 10;
						msg.obj = file;
						handler.sendMessage(msg);
					}
				} else if ("filetrans_77".equals(packetId)) {
					AppContext.executorService.execute(new Runnable() {
						@Override
						public void run() {
							try {
								Filetrans file = DomXMLReader.getNewFiletrans(iq);
								String name = AppContext.fileNameMap.get(file.getId());
								String path = "";
								if(StringUtils.isEmpty(name)){
									path = file.getId();
								}else if(name.indexOf(".")>0){
									path = file.getId()+name.substring(name.lastIndexOf("."));
								}else{
									path = file.getId();
								}
								String downloadUrl = file.getDownloadUrl();
								downloadUrl = "http://"+application.getMemCache("ip")+downloadUrl.substring(downloadUrl.lastIndexOf(":"), downloadUrl.length());
								Map<String,String> map = new HashMap<String, String>();
								map.put("fileDownload", downloadUrl);
								saveUC2File(map);
								String filePath = UploadUtil.downloadFile(downloadUrl,path);
								Message msg = handler.obtainMessage();
								Bundle bundle = msg.getData();
								bundle.putSerializable("filePath", filePath);
								msg.setData(bundle);
								msg.what = 13;
								handler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} else if ("filetrans_8".equals(packetId)) {
					if(!iq.toXML().contains("error")){
						getFileUploadUrl();
					}
				} else if ("filetrans_9".equals(packetId)) {
					Filetrans file = DomXMLReader.getNewFiletrans(iq);
					if(file.getId()!=null&&file.getUploadUrl()!=null){
						String uploadUrl = file.getUploadUrl();
						uploadUrl = "http://"+application.getMemCache("ip")+uploadUrl.substring(uploadUrl.lastIndexOf(":"), uploadUrl.length());
						Map<String,String> map = new HashMap<String, String>();
						map.put("fileUpload", uploadUrl);
						saveUC2File(map);
						String sendDate = DateUtil.getUTCDate();
						uploadFile(file.getId(),uploadUrl,sendDate);
					}
				} else if(CHATMEMBER_DETAIL_INFO_FLAG.equals(packetId)){
					String [] ids = DomXMLReader.getNewMemberid(iq);
					Message msg = handler.obtainMessage();
					Bundle bundle = msg.getData();
					bundle.putString("jid", ids[0]);
					bundle.putString("memberid", ids[1]);
					msg.setData(bundle);
					msg.what = CHATMEMBER_DETAIL_INFO;
					handler.sendMessage(msg);
				} else if("jid".equals(packetId)){
					String jid = DomXMLReader.getNewJid(iq);
					Message msg = handler.obtainMessage();
					Bundle bundle = msg.getData();
					bundle.putString("jid", jid);
					msg.setData(bundle);
					msg.what = 15;
					handler.sendMessage(msg);
				} else if (FIRST_HISTORY_MSG_FLAG.equals(packetId) || NEXT_HISTORY_MSG_FLAG.equals(packetId)){
					ArrayList<ChatMessage> messages = DomXMLReader.readNewMessage(iq);
					Message msg = handler.obtainMessage();					
					Bundle bundle = msg.getData();
					bundle.putParcelableArrayList("messages", messages);					
					if (FIRST_HISTORY_MSG_FLAG.equals(packetId)){
							msg.what = 1;
					} else if(NEXT_HISTORY_MSG_FLAG.equals(packetId)){	
							bundle.putInt("number", messages.size());							
							bundle.putInt("selection", messages.size());							
							msg.what = 6;							
					}					
					msg.setData(bundle);
					handler.sendMessage(msg);
					
					} else if("single_group_info".equals(packetId)){
						GroupInfo groupInfo = DomXMLReader.getSingleGroupInfo(iq);
						Message msg = handler.obtainMessage();
						Bundle bundle = msg.getData();
						bundle.putString("groupName", groupInfo==null?"":groupInfo.getGroupName());
						msg.setData(bundle);
						msg.what = 18;
						handler.sendMessage(msg);
					} else if("memberid".equals(packetId)){
						String [] ids = DomXMLReader.getNewMemberid(iq);
						 Message msg = handler.obtainMessage();
						 Bundle bundle = msg.getData();
						 bundle.putString("jid", ids[0]);
						 bundle.putString("memberid", ids[1]);
						 msg.setData(bundle);
						msg.what = GET_MEMBER_ID;
						handler.sendMessage(msg);
				} else if(!StringUtils.isEmpty(packetId)&&packetId.startsWith("chat_member_imageurl_flag@@@")){
					String jid = ChattingAdapter.getJidFromPacketId(packetId);
					String key = ChattingAdapter.getKeyFromPacketId(packetId);
					UserMember member = DomXMLReader.getNewOneMemberid(iq);
					String imageUrl = member.getJidh();
					String myjid = member.getJidj();
					String memberId = member.getJidi();
					Message msg = handler.obtainMessage();
					Bundle bundle = msg.getData();
					bundle.putString("jid", jid);
					bundle.putString("myJid", myjid);
					bundle.putString("memberId", memberId);
					bundle.putString("key", key);
					String[] value = new String[3];
					value[0] = imageUrl;
					value[1] = jid;
					value[2] = memberId;
					memberMap.put(jid, value);
					msg.what = 21;
					msg.obj = imageUrl;
					msg.setData(bundle);
					handler.sendMessage(msg);
				} else if("filetrans_78".equals(packetId) || "filetrans_79".equals(packetId)){
					Filetrans file = DomXMLReader.getNewFiletrans(iq);
					String fileName = AppContext.fileNameMap.get(file.getId());
					Message msg = handler.obtainMessage();
					Bundle bundle = msg.getData();
					String downloadUrl = file.getDownloadUrl();
					downloadUrl = "http://"+application.getMemCache("ip")+downloadUrl.substring(downloadUrl.lastIndexOf(":"), downloadUrl.length());
					bundle.putString("downloadUrl", file.getDownloadUrl());
					bundle.putString("fileName",fileName);
					msg.what = 22;
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			} else if (iq.getType() == IQ.Type.ERROR) {
				if ("filetrans_4".equals(packetId)) {
					Filetrans file = DomXMLReader.getNewFiletrans(iq);		
					if(iq.toXML().contains("code=\""+AppContext.FILE_OVERTIME+"\"")){
						Message msg = handler.obtainMessage();
						Bundle bundle = msg.getData();
						bundle.putSerializable("errortype", "imageovertime");
						bundle.putSerializable("id", file.getId());
						msg.setData(bundle);
						msg.what = 7;
						handler.sendMessage(msg);
					}else if(iq.toXML().contains("code=\""+AppContext.FILE_NOTFOUND+"\"")){
						Message msg = handler.obtainMessage();
						Bundle bundle = msg.getData();
						bundle.putSerializable("errortype", "imagenotfound");
						bundle.putSerializable("id", file.getId());
						msg.setData(bundle);
						msg.what = 7;
						handler.sendMessage(msg);
					}		
				} else if ("filetrans_7".equals(packetId)) {
					if(iq.toXML().contains("code=\""+AppContext.FILE_OVERTIME+"\"")){
						Message msg = handler.obtainMessage();
						Bundle bundle = msg.getData();
						bundle.putSerializable("errortype", "videoovertime");
						msg.setData(bundle);
						msg.what = 7;
						handler.sendMessage(msg);
					}else if(iq.toXML().contains("code=\""+AppContext.FILE_NOTFOUND+"\"")){
						Message msg = handler.obtainMessage();
						Bundle bundle = msg.getData();
						bundle.putSerializable("errortype", "notfound");
						msg.setData(bundle);
						msg.what = 7;
						handler.sendMessage(msg);
					}		
				} else if ("filetrans_77".equals(packetId)) {
					if(iq.toXML().contains("code=\""+AppContext.FILE_OVERTIME+"\"")){
						Message msg = handler.obtainMessage();
						Bundle bundle = msg.getData();
						bundle.putSerializable("errortype", "fileovertime");
						msg.setData(bundle);
						msg.what = 7;
						handler.sendMessage(msg);
					}else if(iq.toXML().contains("code=\""+AppContext.FILE_NOTFOUND+"\"")){
						Message msg = handler.obtainMessage();
						Bundle bundle = msg.getData();
						bundle.putSerializable("errortype", "notfound");
						msg.setData(bundle);
						msg.what = 7;
						handler.sendMessage(msg);
					}		
				} else if ("microtalk_3".equals(packetId)) {
					if(iq.toXML().contains("code=\""+AppContext.FILE_OVERTIME+"\"")){
						Message msg = handler.obtainMessage();
						Bundle bundle = msg.getData();
						bundle.putSerializable("errortype", "talkovertime");
						msg.setData(bundle);
						msg.what = 7;
						handler.sendMessage(msg);
					}else if(iq.toXML().contains("code=\""+AppContext.FILE_NOTFOUND+"\"")){
						Message msg = handler.obtainMessage();
						Bundle bundle = msg.getData();
						bundle.putSerializable("errortype", "notfound");
						msg.setData(bundle);
						msg.what = 7;
						handler.sendMessage(msg);
					}		
				} 
			}
		}
	}
	
	/**
	 * Case 1 passes the bundle's "localFilePath" and "uploadUrl" strings to MyIntentService as
	 * extras of the same names.
	 */
	class ServiceHandler extends android.os.Handler{
		@Override
		public void handleMessage(Message msg){
			switch(msg.what) {
			case 1:
				Bundle result1 = msg.getData();
				String c_sJid = result1.getString("localFilePath");
				String errorCode = result1.getString("uploadUrl");
				
				Intent serviceIntent = new Intent(context, MyIntentService.class);
			    serviceIntent.putExtra("localFilePath", c_sJid);
			    serviceIntent.putExtra("uploadUrl", errorCode);
				startService(serviceIntent);
				break;
			}
		}
	}

	/**
	 * Runs on the main thread and is the only place where messages and the adapter change in
	 * response to network events. Each what-code matches a poster in update(), an upload task or
	 * AddAndRefreshChat.
	 */
	class listViewHandler extends android.os.Handler {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// The first message restores pending uploads for this conversation before the
					// list is built.
					if (isFirst) {
						addUploadTask(chatToTemp);
						isFirst = false;
					}
					/**更新聊天历史*/
					Bundle result1 = msg.getData();
					ArrayList<ChatMessage> newChatMessages = result1.getParcelableArrayList("messages");
					// A non-empty history page replaces the list, while an empty one keeps what is
					// shown.
					if (newChatMessages != null && newChatMessages.size() > 0) {
						messages.clear();
						messages.addAll(newChatMessages);
					}

					// A single new message records the time of the current last message before
					// being appended, so the adapter can decide whether to show a time divider.
					ChatMessage mess = result1.getParcelable("message");
					if (mess != null) {
						if (messages != null && !messages.isEmpty()) {
							ChatMessage chatMessage = messages.get(messages.size() - 1);
							mess.setLastChattime(chatMessage.getLongTime());
						}
						messages.add(mess);
					}

					if (chatHistoryAdapter == null) {
						chatHistoryAdapter = new ChattingAdapter(UCChatActivity.this, messages, chatType, myJid, imageMap,memberMap, handler);
						chatHistoryLv.setAdapter(chatHistoryAdapter);
					} else {
						chatHistoryAdapter.notifyDataSetChanged();
					}
					chatHistoryLv.setSelection(messages.size());
					chatHistoryLv.removeFooter();
					
					int size = messages.size();
					nothingView.setVisibility((size>0)?View.GONE:View.VISIBLE);
					onLoad();
					
					// Records the newest message as the conversation's last message only if none
					// is stored yet, and saves its time in "uc_per" under the jid.
					if(messages.size()>0){
						ChatMessage messsage = messages.get(messages.size() - 1);
						ChatMessage chatmsg = application.lastMessageMap.get(application.getMessageKey(messsage));
						if(chatmsg == null){
							messsage.flag = true;
							application.lastMessageMap.put(application.getMessageKey(messsage), messsage);
						}
						if (messsage != null) {
							SharedPreferences preferences = getSharedPreferences("uc_per", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences.edit();
							editor.putLong(chatto, messsage.getLongTime());
							editor.commit();
							if (lastChattime == 0) {
								lastChattime = messsage.getLongTime();
							}
						}
					}
					if(!StringUtils.isEmpty(chatto)){
						UCJumpUtils.getInstance().clearZeroUnReadCountFromSP(UCChatActivity.this.context, chatto);
					}
					break;
				case 2:
					Bundle result2 = msg.getData();
					String id = result2.getString("id");
					String sendDate = result2.getString("sendDate");
					sendTalkMessage(id,sendDate);
					break;
				case 3:
					Bundle result3 = msg.getData();
					String id3 = result3.getString("id");
					sendImageMessage(id3);
					break;
				case 4:
					Bundle result4 = msg.getData();
					String id4 = result4.getString("id");
					sendVideoMessage(id4);
					break;
				case 5:
					Bundle result5 = msg.getData();
					String id5 = result5.getString("id");
					sendFileMessage(id5);
					break;
				// Prepends the older page, then selects the count of new rows so the view stays on
				// the message that was previously at the top.
				case 6:
					Bundle result6 = msg.getData();
					int selection = result6.getInt("selection");
					ArrayList<ChatMessage> moreChatMessages = result6.getParcelableArrayList("messages");
					if (moreChatMessages != null && moreChatMessages.size() > 0) {
						messages.addAll(0, moreChatMessages);
					}
					chatHistoryAdapter.notifyDataSetInvalidated();
					chatHistoryLv.setSelection(selection);
					onLoad();
					chatHistoryLv.setTotalNumber(String.valueOf(AppContext.TOTAL_CHAT_NUMBER));
					break;

				// Error types become notices. Image errors also replace the thumbnail with a
				// placeholder whose tap repeats the notice. With no error type, the thumbnail is
				// loaded from path7 or the cache.
				case 7:
					Bundle result7 = msg.getData();
					String id7 = result7.getString("id");
					String path7 = result7.getString("path");
					String errortype = result7.getString("errortype");
					final ImageView image = AppContext.imageThumb.get(id7);
					final ProgressBar progress = AppContext.imageProgress.get(id7);
					if ("imageovertime".equals(errortype)) {
						if (null != progress) {
							progress.setVisibility(View.GONE);
						}
						if (image != null) {
							image.setImageResource(R.drawable.uc_xmp_pic_unsec);
							image.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									sendNotifacationBroad(getString(R.string.uc_picture_overdue));
								}
							});
						}
					} else if("videoovertime".equals(errortype)){
						if(null != image){
							image.setImageResource(R.drawable.uc_ic_video_no);
						}
						sendNotifacationBroad(getString(R.string.uc_video_overdue));
					} else if("fileovertime".equals(errortype)){
						UCChatActivity.dialog.dismiss();
						sendNotifacationBroad(getString(R.string.uc_file_overdue));
					} else if("talkovertime".equals(errortype)){
						sendNotifacationBroad(getString(R.string.uc_voice_overdue));
					} else if("imagenotfound".equals(errortype)){
						if (null != progress) {
							progress.setVisibility(View.GONE);
						}
						if (image != null) {
							image.setImageResource(R.drawable.uc_xmp_pic_unsec);
							image.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									sendNotifacationBroad(getString(R.string.uc_picture_not_found));
								}
							});
						}
					} else if("notfound".equals(errortype)){
						UCChatActivity.dialog.dismiss();
						sendNotifacationBroad(getString(R.string.uc_file_not_found));
					} else{
						if (FileUtil.checkSDCard()) {
							Drawable cacheImage = asyncImageLoader.loadDrawable(path7, id7, new UCChatImageAsyncLoader.ImageChatCallback() {
								@Override
								public void imageLoaded(Drawable imageDrawable, String imageUrl) {
									if (imageDrawable != null) {
										if (image != null) {
											image.setVisibility(View.VISIBLE);
											image.setImageDrawable(UCImageAsyncLoader.zoomDrawable(imageDrawable, UCImageAsyncLoader.dip2px(UCChatActivity.this, 60), UCImageAsyncLoader.dip2px(UCChatActivity.this, 60)));
											float height = imageDrawable.getIntrinsicHeight();
											float width = imageDrawable.getIntrinsicWidth();
											float ratio = height/width;
											// Row height follows the image's aspect ratio at 100 ×
											// screen density. Example: density 2 and a 300 × 600
											// image give ratio 2 and a height of 400 px.
											image.getLayoutParams().height = (int) (100*ScreenUtil.getScreenDensity(context)*ratio);
										}
										progress.setVisibility(View.GONE);
									}
								}
							});
							if (cacheImage != null&&image!=null) {
								image.setImageDrawable(UCImageAsyncLoader.zoomDrawable(cacheImage, UCImageAsyncLoader.dip2px(UCChatActivity.this, 60), UCImageAsyncLoader.dip2px(UCChatActivity.this, 60)));
								float height = cacheImage.getIntrinsicHeight();
								float width = cacheImage.getIntrinsicWidth();
								float ratio = height/width;
								image.getLayoutParams().height = (int) (100*ScreenUtil.getScreenDensity(context)*ratio);
							}
						} else {
							progress.setVisibility(View.GONE);
						}
					}
					break;
				case 9:
					Bundle result9 = msg.getData();
					String voiceUrl = result9.getString("voiceUrl");
					LogM.i("im1", "voiceUrl="+voiceUrl);
					playVoice(voiceUrl);
					break;
				// Storage must be present. The server URL is rewritten, then passed with the file
				// id to VideoDownloaderActivity.
				case 10:
					if (!FileUtil.checkSDCard()) {
						UCJumpUtils.getInstance().sendCommonMessage(context, context.getString(R.string.uc_no_sdcard));
						return;
					}
					Filetrans file = (Filetrans) msg.obj;
					Intent intent = new Intent(context, VideoDownloaderActivity.class);
					String downloadUrl = file.getDownloadUrl();
					downloadUrl = "http://"+application.getMemCache("ip")+downloadUrl.substring(downloadUrl.lastIndexOf(":"), downloadUrl.length());
					intent.putExtra("request_url", downloadUrl);
					intent.putExtra("file_id", file.getId());
					context.startActivity(intent);
					break;
				// The "type" extra names the task class that reported. The id is removed from this
				// screen's matching list, with the same flag and progress-bar cleanup as the
				// normal completion handlers.
				case 11:
					Bundle result11 = msg.getData();
					String id11 = result11.getString("id");
					String type = result11.getString("type");
					
					if("ImageUploadTask".equals(type)){
						if (null != imageUploadArray && imageUploadArray.contains(id11)) {
							AppContext.chatMessageMap.get(id11).setUpload(false);
							ProgressBar bar11 = AppContext.imageProgress.get(id11);
							if (bar11 != null) {
								bar11.setVisibility(View.GONE);
							}
							imageUploadArray.remove(id11);
						}
					} else if("VideoUploadTask".equals(type)){
						if (null != videoUploadArray && videoUploadArray.contains(id11)) {
							AppContext.chatMessageMap.get(id11).setUpload(false);
							ProgressBar bar11 = AppContext.imageProgress.get(id11);
							if (bar11 != null) {
								bar11.setVisibility(View.GONE);
							}
							videoUploadArray.remove(id11);
						}
					} else if("FileUploadTask".equals(type)){
						if (null != fileUploadArray && fileUploadArray.contains(id11)) {
							ProgressBar bar11 = AppContext.imageProgress.get(id11);
							if (bar11 != null) {
								bar11.setVisibility(View.GONE);
							}
							AppContext.chatMessageMap.get(id11).setUpload(false);
							fileUploadArray.remove(id11);
						}
					}
					break;
				// Closes the progress dialog and opens the downloaded file only if storage is
				// present, a path came back and the file exists.
				case 13:
					Bundle result13 = msg.getData();
					String filePath = result13.getString("filePath");
					UCChatActivity.dialog.dismiss();
					if (!FileUtil.checkSDCard()) {
						sendNotifacationBroad(getString(R.string.uc_no_sdcard));
						return;
					}
					if(StringUtils.isEmpty(filePath)){
						sendNotifacationBroad(getString(R.string.uc_file_download_fail));
						return;
					}
					File openFile  = new File(filePath);
					if (openFile.exists()) {
						FileOpenUtils.getInstance().openFile(context, openFile);
					}
					break;
				case CHATMEMBER_DETAIL_INFO:
					Bundle result14 = msg.getData();
					String userJid = result14.getString("jid");
					String memberid = result14.getString("memberid");
					showUserInfo(userJid, memberid);
					break;
				// Fills memberId from the server, which lifts the left-office block on sending in
				// one-to-one chats.
				case GET_MEMBER_ID:
					Bundle result19 = msg.getData();
					memberId = result19.getString("memberid");
					break;
				// The jid resolved from memberId becomes the conversation target, then the same
				// steps onCreate runs for a known jid follow.
				case 15:
					Bundle result15 = msg.getData();
					String chatToJid = result15.getString("jid");
					chatto = chatToJid;
					application.setNowChatTo(chatto);
					forwardCardMessage();
					getHistoryMsgList(null);
					break;
				case 18:
					Bundle result18 = msg.getData();
					String name = result18.getString("groupName");
					groupname = name;
					m1Bar.setHeadTextViewContent(TextUtils.isEmpty(name)?groupname:name);
					break;
				// The bitmap is applied only if the ImageView for the key still carries that key
				// as its tag, so a recycled row is not overwritten. A failed load caches the
				// left-office image when there is no member id, and the default head image
				// otherwise.
				case 21:
					String imageUrl = (String) msg.obj;
					Bundle result20 = msg.getData();
					final String jid = result20.getString("jid");
					final String memberId = result20.getString("memberId");
					final String key = result20.getString("key");
					ContactHeadImageTask task = new ContactHeadImageTask(context, new ContactHeadImageTask.LoadImageCallBack() {
						@Override
						public void beforeImageLoad() {
						}
						@Override
						public void afterImageLoad(Bitmap result) {
							ImageView imageView = imageMap.get(key);
							if (imageView != null && key.equals(imageView.getTag())) {
								if (result != null) {
									imageView.setImageBitmap(result);
									application.getUCImageCache().put(jid, result);
								} 
								else {
									if(StringUtils.isEmpty(memberId)){
										imageView.setImageResource(R.drawable.ic_staff_leave); // 该用户已经离职
										application.getUCImageCache().put(jid, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_staff_leave));
									}else{
										imageView.setImageResource(R.drawable.ic_head_img);
										application.getUCImageCache().put(jid, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_head_img));
									}
								}
							}
						}
					});
					task.execute(imageUrl);
					break;
				// Downloads the attachment into the member's save directory under the server-known
				// name. Both paths are resolved canonically, and null is returned unless the
				// target lies inside that directory. A name such as "../a.txt" therefore fails,
				// and onPostExecute shows the save-failure notice.
				case 22:
					Bundle bundle22 = msg.getData();
					final String downloadUrl1 = bundle22.getString("downloadUrl");
					final String fileName=bundle22.getString("fileName");
					AsyncTask<String, Integer, String> downloadFileTask = new AsyncTask<String, Integer, String>(){
						@Override
						protected String doInBackground(String... params) {
							String downloadUrl = params[0];
							// The URL rewrite happens here, on the background thread, because the
							// reply handler passed the server's raw URL.
							downloadUrl = "http://"+application.getMemCache("ip")+downloadUrl.substring(downloadUrl.lastIndexOf(":"), downloadUrl.length());
							String fileName = params[1];
							
							MOrgMember me = application.getCurrMember();
							String userId = me.getOrgID()+"";
							File toParent = FileUtils.getSaveDirPath(userId);
							File targetFile = new File(toParent.getAbsolutePath(),fileName);
							try {
								String parentPath = toParent.getCanonicalPath();
								String targetPath = targetFile.getCanonicalPath();
								if (!targetPath.startsWith(parentPath + File.separator)) {
									return null;
								}
							} catch (IOException e) {
								e.printStackTrace();
								return null;
							}
							
							return UploadUtil.downloadUCAttachmentFile(downloadUrl, targetFile.getAbsolutePath());
						}
						@Override
						protected void onPostExecute(String result) {
							super.onPostExecute(result);
							showDownloadMessage(!TextUtils.isEmpty(result));
						}
					};
					downloadFileTask.execute(downloadUrl1,fileName);
					break;
			}
		}
	}
}
