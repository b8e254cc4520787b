/*
 * Renders each chat message as a list row, choosing the layout by the message's direction code,
 * even values for incoming and odd values for outgoing. getView caches row views by position and
 * fills the avatar from the shared image cache, a Handler message or an XMPP request. It then
 * binds the text, picture, video, file, voice or card content. Views and messages are registered
 * in static maps on AppContext under picture and file ids, so download results arriving later can
 * reach them. Long presses open the share screen, a save dialog that copies files into a
 * per-organization folder, or a card-forwarding popup.
 */
package com.rentedex.saas.android.model.uc.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.file.FilePathUtils;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.attachment.download.utils.FileUtils;
import com.rentedex.saas.android.model.common.dialog.ShowDifferentTypeDialog;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.uc.AppContext;
import com.rentedex.saas.android.model.uc.bean.ChatMessage;
import com.rentedex.saas.android.model.uc.bean.VCardInfo;
import com.rentedex.saas.android.model.uc.card.ui.UCCardActivity;
import com.rentedex.saas.android.model.uc.common.Common;
import com.rentedex.saas.android.model.uc.common.DateUtil;
import com.rentedex.saas.android.model.uc.common.ExpressionUtil;
import com.rentedex.saas.android.model.uc.common.FileUtil;
import com.rentedex.saas.android.model.uc.common.ScreenUtil;
import com.rentedex.saas.android.model.uc.common.SendPacket;
import com.rentedex.saas.android.model.uc.common.StringUtils;
import com.rentedex.saas.android.model.uc.ui.UCChatActivity;
import com.rentedex.saas.android.model.uc.ui.UCTouchActivity;
import com.rentedex.saas.android.model.uc.utils.UCJumpUtils;
import com.rentedex.saas.android.wxapi.M1ShareActivity;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jivesoftware.smack.XMPPConnection;

public class ChattingAdapter extends BaseAdapter {

	/**
	 * Prefixed to the avatar key when asking the server for a member image URL; the reply's packet
	 * id is parsed back by getJidFromPacketId and getKeyFromPacketId.
	 */
	public static final String CHAT_MEMBER_IMAGEURL_FLAG = "chat_member_imageurl_flag@@@";

	protected static final String TAG = "ChattingAdapter";

	/**
	 * 分割符
	 */
	private static final String SEPARATE_FLAG = "@@@";
	private static final String POSISION_SEPARATE_FLAG = "@@@@";

	private BaseActivity context;
	private List<ChatMessage> chatMessages;
	private LayoutInflater inflater;
	private String myJid;
	private String chatType;
	/**
	 * Keyed by jid. From its use in getView, slot 0 travels as msg.obj, slot 1 as the jid and slot
	 * 2 as the member id.
	 */
	private HashMap<String, String[]> memberMap;
	private AppContext app;
	/**
	 * 存储行view
	 */
	private SparseArray<View> rowViews;
	/**
	 * Avatar key to head ImageView, filled only when the avatar has to be fetched over XMPP, so
	 * the reply can find the view to update.
	 */
	private HashMap<String, ImageView> imageMap;
	private Handler handler;
	private PopupWindow popupWindow;

	public ChattingAdapter(Context context, List<ChatMessage> chatMessages,
			String chatType, String myJid,
			HashMap<String, ImageView> imageMap,
			HashMap<String, String[]> memberMap, Handler handler) {

		// The context must be a BaseActivity, otherwise these casts throw ClassCastException.
		this.context = (BaseActivity) context;
		app = (AppContext) ((BaseActivity) context).getApplication();

		this.chatMessages = chatMessages;
		this.chatType = chatType;
		this.inflater = LayoutInflater.from(context);
		this.myJid = myJid;
		this.memberMap = memberMap;
		this.imageMap = imageMap;
		this.handler = handler;
		rowViews = new SparseArray<View>();

	}

	@Override
	public int getCount() {

		return chatMessages.size();
	}

	@Override
	public Object getItem(int position) {

		return chatMessages.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	public static String getJidFromPacketId(String packetId) {

		StringBuilder jid = new StringBuilder();
		// Returns the text between the first "@@@" and the last "@@@@". For example,
		// "chat_member_imageurl_flag@@@a@host@@@@5" gives "a@host". Null, empty or separator-free
		// ids give "".
		if (!StringUtils.isEmpty(packetId) && packetId.contains(SEPARATE_FLAG)) {
			jid.append(packetId.substring(packetId.indexOf(SEPARATE_FLAG)
					+ SEPARATE_FLAG.length(),
					packetId.lastIndexOf(POSISION_SEPARATE_FLAG)));
		}

		return jid.toString();
	}

	public static String getKeyFromPacketId(String packetId) {

		StringBuilder key = new StringBuilder();
		// Returns everything after the first "@@@", which is the original avatar key;
		// "chat_member_imageurl_flag@@@a@host@@@@5" gives "a@host@@@@5".
		if (!StringUtils.isEmpty(packetId) && packetId.contains(SEPARATE_FLAG)) {
			key.append(packetId.substring(packetId.indexOf(SEPARATE_FLAG)
					+ SEPARATE_FLAG.length()));
		}

		return key.toString();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ChatMessage message = chatMessages.get(position);
		String key;
		// A cached row is reused only when it was inflated for the same direction. If a position's
		// message changes type, for example from text to picture, a new layout is inflated and
		// replaces the cache entry.
		View rowView = rowViews.get(position);

		ViewHolder holder = null;
		if (rowView != null
				&& ((ViewHolder) rowView.getTag()).flag == message
						.getDirection()) {
			holder = (ViewHolder) rowView.getTag();
		} else {
			holder = new ViewHolder();
			holder.flag = message.getDirection();
			// Direction codes: 0/1 text, 2/3 picture, 4/5 file, 6/7 video (picture layouts), 8/9
			// voice, 10/11 card; the even value is the incoming side.
			if (message.getDirection() == 0) {
				rowView = inflater.inflate(
						R.layout.uc_chatting_item_from, null);
			} else if (message.getDirection() == 1) {
				rowView = inflater
						.inflate(R.layout.uc_chatting_item_to, null);
			} else if (message.getDirection() == 3) {
				rowView = inflater.inflate(
						R.layout.uc_chatting_item_to_picture, null);
			} else if (message.getDirection() == 2) {
				rowView = inflater.inflate(
						R.layout.uc_chatting_item_from_picture, null);
			} else if (message.getDirection() == 4) {
				rowView = inflater.inflate(
						R.layout.uc_chatting_item_from_file, null);
			} else if (message.getDirection() == 5) {
				rowView = inflater.inflate(
						R.layout.uc_chatting_item_to_file, null);
			} else if (message.getDirection() == 6) {
				rowView = inflater.inflate(
						R.layout.uc_chatting_item_from_picture, null);
			} else if (message.getDirection() == 7) {
				rowView = inflater.inflate(
						R.layout.uc_chatting_item_to_picture, null);
			} else if (message.getDirection() == 8) {
				rowView = inflater.inflate(
						R.layout.uc_chatting_item_from_voice, null);
			} else if (message.getDirection() == 9) {
				rowView = inflater.inflate(
						R.layout.uc_chatting_item_to_voice, null);
			}else if (message.getDirection() == 10) {
				rowView = inflater.inflate(
						R.layout.uc_chatting_item_from_card, null);
			}else if (message.getDirection() == 11) {
				rowView = inflater.inflate(
						R.layout.uc_chatting_item_to_card, null);
			}
			holder.text = (TextView) rowView
					.findViewById(R.id.chatting_content_itv);
			holder.image = (ImageView) rowView
					.findViewById(R.id.chatting_content_iv);
			rowView.setTag(holder);
			rowViews.put(position, rowView);
		}

		// Looked up and reset on every call because a reused row may still show the previous
		// avatar.
		holder.head = (ImageView) rowView
				.findViewById(R.id.head_chatting_state_iv);

		// 设置默认图像
		holder.head.setImageResource(R.drawable.ic_head_img);

		// 群聊
		if ("groupchat".equals(chatType)) {
			TextView tv_username = (TextView) rowView
					.findViewById(R.id.tv_username);
			tv_username.setVisibility(View.VISIBLE);
			tv_username.setText(message.getName());
		}

		LogM.i("message", "jid=" + message.getJid());
		String jid = message.getJid();
		key = jid + POSISION_SEPARATE_FLAG + position;
		// The key pairs jid with position, so two rows from the same sender each get their own
		// avatar callback.
		holder.head.setTag(key);

		LruCache<String, Bitmap> imageCache = ((AppContext) context
				.getApplication()).getUCImageCache();
		String[] memberValue = memberMap.get(jid);
		// Three-way avatar source: a cached bitmap under the jid, then a Handler request (what 21)
		// when the member is known locally, and otherwise an XMPP image-URL request tagged with
		// the key.
		if (null != imageCache && null != imageCache.get(jid)) {

			holder.head.setImageBitmap(imageCache.get(jid));

		} else if (memberValue != null && memberValue.length > 0) {

			Message msg = handler.obtainMessage();
			Bundle bundle = msg.getData();
			bundle.putString("jid", memberValue[1]);
			// Both "jid" and "myJid" receive memberValue[1].
			bundle.putString("myJid", memberValue[1]);
			bundle.putString("memberId", memberValue[2]);
			bundle.putString("key", key);
			msg.what = 21;
			msg.obj = memberValue[0];
			msg.setData(bundle);
			handler.sendMessage(msg);
		} else {
			// Registered before the request is sent, so a reply can find the ImageView under the
			// key that CHAT_MEMBER_IMAGEURL_FLAG + key carries.
			imageMap.put(key, holder.head);
			XMPPConnection conn = app.connection();
			if (conn != null) {

				SendPacket.getMemberImageUrl(conn, context,
						jid, CHAT_MEMBER_IMAGEURL_FLAG + key);
			}
		}
		
		
		
		//时间显示
		TextView chatting_time_tv = (TextView) rowView.findViewById(R.id.chatting_time_tv);
		// A row shows its time only when the message carries a date string; DateUtil rewrites it
		// using the localized day names from uc_date_day.
		if(message.getDateString() != null){
			chatting_time_tv.setVisibility(View.VISIBLE);

			String[] arrayDay =  context.getResources().getStringArray(R.array.uc_date_day);
			String newDate = DateUtil.replacDateForSample(message.getDateString(), arrayDay);
			chatting_time_tv.setText(newDate);
			chatting_time_tv.setTextColor(context.getResources().getColor(R.color.gray));
		}else{
			chatting_time_tv.setVisibility(View.GONE);
		}
		//时间显示end
		holder.head.setOnClickListener(new HeadOnClickListener(
				message.getJid(), context, "chatmember_detail_info",
				chatType));

		if ((message.getDirection() == 1)
				|| (message.getDirection() == 0)) {// 文本消息
			// convertBody strips trailing whitespace before emoticon spans are built. Empty text
			// leaves the view's previous text in place. A long press shares the text with share
			// type 2.
			String str = convertBody(message.getBody());
			try {
				if (!TextUtils.isEmpty(str)) {
					holder.text
					.setText(ExpressionUtil.getSpannable(context, str.toString()));
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.text.setOnLongClickListener(new UCLongClick(str, 2));
		}else if ((message.getDirection() == 3)
				|| (message.getDirection() == 2)) {// 图片消息

			// The placeholder is shown until a thumbnail bitmap is decoded below or a download
			// reply replaces it.
			holder.image.setImageResource(R.drawable.uc_loading_image);

			final ProgressBar uploading_pb = (ProgressBar) rowView
					.findViewById(R.id.uploading_pb);
			final String thumbPath = FileUtil
					.getThumbImagePath(context)
					+ message.getPicThumbid() + ".jpg";
			final String path = FileUtil.getImagePath(context)
					+ message.getPicId() + ".jpg";
			File file = new File(thumbPath);

			// The same ImageView and progress bar are stored under both the thumbnail id and the
			// full picture id, so a download result for either can update this row.
			AppContext.imageThumb.put(message.getPicThumbid(), holder.image);
			AppContext.imageProgress.put(message.getPicThumbid(),
					uploading_pb);

			AppContext.imageThumb.put(message.getPicId(), holder.image);
			AppContext.imageProgress.put(message.getPicId(), uploading_pb);

			// With the thumbnail on disk, the spinner shows only while the picture is still
			// uploading.
			if (file.exists()) {

				if (message.isUpload()) {
					uploading_pb.setVisibility(View.VISIBLE);
				} else {
					uploading_pb.setVisibility(View.GONE);
				}
				Bitmap bp = BitmapFactory.decodeFile(thumbPath);
				holder.image.setImageBitmap(bp);
				if (bp != null) {

					// Keeps the thumbnail's aspect ratio at a width of 100 dp. A 200x100 bitmap
					// gives ratio 0.5, so at density 2 the height becomes 2 * 100 * 0.5 = 100 px.
					float ratio = (float) bp.getHeight() / bp.getWidth();
					holder.image.getLayoutParams().height = (int) (ScreenUtil
							.getScreenDensity(context) * 100f * ratio);
				}

			} else {
				// With no thumbnail locally, the spinner stays visible while its download URL is
				// requested.
				uploading_pb.setVisibility(View.VISIBLE);

				XMPPConnection conn = app.connection();
				if (conn != null) {

					SendPacket.getThumbImageDownloadUrl(conn, AppContext.JID,
							message.getPicThumbid());
				}
			}

			holder.image.setOnClickListener(new BigOnClickListner(message,
					message.getPicId(), path, thumbPath, uploading_pb));

			// A long press shares the thumbnail path as share type 3.
			holder.image.setOnLongClickListener(new UCLongClick(thumbPath, 3));
			
		}else if ((message.getDirection() == 7)
				|| (message.getDirection() == 6)) {

			// Video rows reuse the picture layouts with a play overlay. The spinner starts hidden
			// and returns only for a locally present file that is still uploading.
			final ProgressBar uploading_pb = (ProgressBar) rowView
					.findViewById(R.id.uploading_pb);
			uploading_pb.setVisibility(View.GONE);

			final ImageView chatting_content_play = (ImageView) rowView
					.findViewById(R.id.chatting_content_play);
			chatting_content_play.setVisibility(View.VISIBLE);
			ImageView view = (ImageView) rowView
					.findViewById(R.id.chatting_content_iv);
			final String path = FileUtil.getVideoPath(context)
					+ message.getFileId() + ".mp4";
			final File file = new File(path);
			
			// Registered by file id so that a later download for this video can find its message,
			// progress bar and file name.
			AppContext.chatMessageMap.put(message.getFileId(),
					message);
			AppContext.imageProgress.put(message.getFileId(), uploading_pb);
			AppContext.fileNameMap.put(message.getFileId(),
					message.getFileName());

			if (file.exists()) {

				uploading_pb.setVisibility(message.isUpload() ? View.VISIBLE : View.GONE);

			} 

			chatting_content_play.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Taps do nothing while the message is uploading. A local .mp4 is opened with
					// ACTION_VIEW and its MIME type, and if no app can handle it a notice is
					// shown; otherwise its download URL is requested.
					if (message.isUpload() == false) { // 表示已发送

						if (file.exists()) {
							Intent it = new Intent();
							it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							it.setAction(android.content.Intent.ACTION_VIEW);
							String type = Common.getMIMEType(path);
							it.setDataAndType(Uri.fromFile(new File(path)),
									type);
							try {
								context.startActivity(it);
							} catch (Exception e) {

								UCJumpUtils.getInstance().sendCommonMessage(context, context.getString(R.string.uc_video_not_found));

							}

						} else {

							XMPPConnection conn = app.connection();
							if (conn != null) {
								SendPacket.getVideoDownloadUrl(conn,
										AppContext.JID, message.getFileId());

							}
						}

					}

				}
			});
			//视频长按保存
			chatting_content_play.setOnLongClickListener(new View.OnLongClickListener() {

				

				@Override
				public boolean onLongClick(View v) {
					// Only picks the dialog text: it checks whether a file of the same name
					// already exists in the UC download folder.
					String toParentPath = FileUtil.getUCDownloadPath(context);
					String fileName = message.getFileName();
					boolean isExist =false;
					if (!TextUtils.isEmpty(fileName)) {
						File toFile = new File(toParentPath, fileName);
						isExist=toFile.exists();
					}
					startSaveUCFile(context, message, path, isExist,"video");
					
					return true;
				}
			});


		} else if ((message.getDirection() == 5)
				|| (message.getDirection() == 4)) { // 附件类型

			final ProgressBar uploading_pb = (ProgressBar) rowView
					.findViewById(R.id.uploading_pb);
			// Attachment rows show the spinner only while uploading; the file-id maps let download
			// results reach this row.
			if (message.isUpload() == true) {

				uploading_pb.setVisibility(View.VISIBLE);
			} else {
				uploading_pb.setVisibility(View.GONE);

			}
			AppContext.chatMessageMap.put(message.getFileId(),
					message);
			AppContext.imageProgress.put(message.getFileId(), uploading_pb);
			AppContext.fileNameMap.put(message.getFileId(),
					message.getFileName());
			final String fileName = message.getFileName();

			LinearLayout uc_chatfile_bg = (LinearLayout) rowView
					.findViewById(R.id.uc_chatfile_bg);
			final TextView chatting_file_desc = (TextView) rowView
					.findViewById(R.id.chatting_file_desc);
			TextView chatting_file_name = (TextView) rowView
					.findViewById(R.id.chatting_file_name);
			TextView chatting_file_size = (TextView) rowView
					.findViewById(R.id.chatting_file_size);
			ImageView chatting_file_iv = (ImageView) rowView
					.findViewById(R.id.chatting_file_iv);
			// A non-empty body is shown as the attachment's description.
			if(!StringUtils.isEmpty(message.getBody())){
				
				chatting_file_desc.setVisibility(View.VISIBLE);
			    chatting_file_desc.setText(message.getBody());
			}
			
			chatting_file_name.setText(fileName);
			chatting_file_size.setText(message.getFileSize());
			final String path;
			// The local copy is named by file id plus the original extension from the last dot.
			// "report.v2.pdf" maps to fileId + ".pdf". A name such as ".bashrc", whose only dot is
			// at index 0, gets no extension.
			if (fileName != null && fileName.indexOf(".") > 0) {
				path = FileUtil.getFilePath(context)
						+ message.getFileId()
						+ fileName.substring(fileName.lastIndexOf("."));
			} else {
				path = FileUtil.getFilePath(context)
						+ message.getFileId();
			}

			if (fileName != null) {
				// The icon is chosen by a case-insensitive suffix match without the dot, so
				// "Plan.DOCX" gets the doc icon; names matching no suffix get the unknown icon.
				if (fileName.toLowerCase().endsWith("doc")
						|| fileName.toLowerCase().endsWith("docx")) {
					chatting_file_iv.setBackgroundResource(R.drawable.ic_doc_48);
				} else if (fileName.toLowerCase().endsWith("xls")
						|| fileName.toLowerCase().endsWith("xlsx")) {
					chatting_file_iv.setBackgroundResource(R.drawable.ic_xls_48);
				} else if (fileName.toLowerCase().endsWith("ppt")
						|| fileName.toLowerCase().endsWith("pptx")) {
					chatting_file_iv.setBackgroundResource(R.drawable.ic_ppt_48);
				} else if (fileName.toLowerCase().endsWith("txt")) {
					chatting_file_iv.setBackgroundResource(R.drawable.ic_txt_48);
				} else if (fileName.toLowerCase().endsWith("html")
						|| fileName.toLowerCase().endsWith("htm")) {
					chatting_file_iv.setBackgroundResource(R.drawable.ic_html_48);
				} else if (fileName.toLowerCase().endsWith("pdf")) {
					chatting_file_iv.setBackgroundResource(R.drawable.ic_pdf_48);
				} else if (fileName.toLowerCase().endsWith("mp3")) {
					chatting_file_iv.setBackgroundResource(R.drawable.ic_mp3_48);
				} else if (fileName.toLowerCase().endsWith("jpg")
						|| fileName.toLowerCase().endsWith("png")
						|| fileName.toLowerCase().endsWith("bmp")
						|| fileName.toLowerCase().endsWith("gif")
						|| fileName.toLowerCase().endsWith("jpeg")) {
					chatting_file_iv.setBackgroundResource(R.drawable.ic_picture_48);
				} else {
					chatting_file_iv.setBackgroundResource(R.drawable.ic_unkown_48);
				}
			}

			uc_chatfile_bg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When the file is on disk, its path is handed to the activity's Handler (what
					// 13). Otherwise the chat activity's shared dialog is shown while the download
					// URL is requested.
					if (message.isUpload() == false) { // 表示已发送
						File file = new File(path);
						if (file.exists()) {

							Message msg = handler.obtainMessage();
							Bundle bundle = msg.getData();
							bundle.putSerializable("filePath", path);
							msg.setData(bundle);
							msg.what = 13;
							handler.sendMessage(msg);
						} else {
							UCChatActivity.dialog.show();

							XMPPConnection conn = app.connection();
							if (conn != null) {
								SendPacket.getFileDownloadUrl(conn,
										AppContext.JID, message.getFileId());

							}
						}

					}
				}
			});
			uc_chatfile_bg.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// Same existence check as the video long press. It only switches the dialog
					// text between "file exists" and "save file".
					String toParentPath = FileUtil.getUCDownloadPath(context);
					String fileName = message.getFileName();
					boolean isExist =false;
					if (!TextUtils.isEmpty(fileName)) {
						File toFile = new File(toParentPath, fileName);
						isExist=toFile.exists();
					}
					startSaveUCFile(context, message, path, isExist,"file");
					return true;
				}
			});

		} else if ((message.getDirection() == 9)
				|| (message.getDirection() == 8)) {
			
			// Voice rows reuse holder.text for the duration label, so on a cached row it points to
			// chatting_voice_tv from here on.
			holder.text = (TextView) rowView
					.findViewById(R.id.chatting_voice_tv);
			final ImageView voice_unread = (ImageView) rowView
					.findViewById(R.id.voice_unread);
			final ImageView chatting_state_ivv = (ImageView) rowView
					.findViewById(R.id.chatting_state_ivv);
			RelativeLayout chatting_voice = (RelativeLayout) rowView
					.findViewById(R.id.chatting_voice);
			final String path = FileUtil.setMkdir(context) + File.separator
					+ message.getTalkid() + ".amr";

			// Voice clips are stored as <talkid>.amr. An incoming clip (8) whose file is not yet
			// downloaded shows the unread dot.
			final File file = new File(path);
			// 设置未读语音
			if (!file.exists() && message.getDirection() == 8) {

				voice_unread.setVisibility(View.VISIBLE);

			}
			
			DisplayMetrics dm = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);
			ViewGroup.LayoutParams para = chatting_voice.getLayoutParams();
			 // The bubble grows 10 dp per second on a 125 px base, capped at 60% of screen width.
			 // A size of "5" at density 2 gives 125 + 100 = 225 px; on a 1080 px screen the cap is
			 // 648. getSize must parse as an integer or this throws NumberFormatException.
			 int width = (int)(125.0f+Integer.parseInt(message.getSize())*10*dm.density);
			 if (width>dm.widthPixels*6/10) {
				width = dm.widthPixels*6/10;
			}
			para.width = width;
			chatting_voice.setLayoutParams(para);
			
			
			
			
			// Seconds are shown with a double-prime mark, such as 5″.
			holder.text.setText(String.valueOf(message.getSize()) + "\u2033");

			chatting_voice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The static direction and state icon are set before playback so the handler
					// knows which bubble to animate.
					AppContext.VOICE_WHERE = message.getDirection();

					AppContext.VOICE_IMAGE = chatting_state_ivv;

					// A downloaded clip goes to the Handler for playback (what 9). Otherwise the
					// unread dot is cleared and the download URL is requested.
					if (file.exists()) {

						Message msg = handler.obtainMessage();
						Bundle bundle = msg.getData();
						bundle.putSerializable("voiceUrl", path);
						msg.setData(bundle);
						msg.what = 9;
						handler.sendMessage(msg);

					} else {

						voice_unread.setVisibility(View.GONE);
						UCChatActivity.getVoiceDownloadUrl(
								AppContext.JID, message.getTalkid());

					}

				}
			});

		} else  if ((message.getDirection() == 11)
				|| (message.getDirection() == 10)) {
			final TextView tvCardName = (TextView) rowView.findViewById(R.id.chatting_card_name);
			final TextView tvNumber = (TextView) rowView.findViewById(R.id.chatting_phone_number);
			final ImageView ivCardMore = (ImageView) rowView.findViewById(R.id.iv_card_more);
			final FrameLayout flbubble = (FrameLayout) rowView.findViewById(R.id.uc_chatto_bg);
			VCardInfo vCardInfo = null;
			// A parse failure is printed and leaves vCardInfo null, so the row is returned with
			// whatever card text it showed before.
			try {
				vCardInfo = JSONUtil.parseJSONString(message.getVcardInfo(), VCardInfo.class);
			} catch (M1Exception e) {
				e.printStackTrace();
			}
			if(vCardInfo == null){
				return rowView;
			}
			tvCardName.setText(vCardInfo.getCardName());
			String phoneNumber = vCardInfo.convertSinglePhoneNumber();
			tvNumber.setText(phoneNumber);
			// The "more" icon opens the card screen with the raw card JSON and this user's jid.
			ivCardMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, UCCardActivity.class);
					Bundle bundle = new Bundle();
					//把名片信息传递过去
					bundle.putString("cardInfo", message.getVcardInfo());
					//把UC_JID信息传递过去
					bundle.putString("UC_JID", myJid);
					
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});

			/**
			 * 长按显示转赠好友气泡
			 */
			flbubble.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// A long press on the bubble shows the forward popup above it.
					showNotifyAsDrop(inflater, flbubble,message);
					return true;
				}
			});
		}
		return rowView;
	}

	/**
	 * 显示，转赠好友的气泡
	 */
	private PopupWindow showNotifyAsDrop(LayoutInflater inflater, View anchor, final ChatMessage message) {
		// A fresh content view is inflated on every call, so the click listener set below always
		// carries the current message.
		View contentView = inflater.inflate(R.layout.uc_card_transmit_popup, null);

		int width = ViewGroup.LayoutParams.WRAP_CONTENT; // 气泡宽度
		int height = ViewGroup.LayoutParams.WRAP_CONTENT; // 气泡高度
		// One PopupWindow is created and kept for the adapter's lifetime. Later calls reuse it
		// with the newly inflated content view.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(contentView, width, height);
		} else {
			popupWindow.setContentView(contentView);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		//计算tips位置
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		// The content is measured without limits so its size is known before it is placed.
		contentView.measure(w, h);
		// showAsDropDown places the popup below the anchor. Moving it up by the anchor height plus
		// its own height sets it just above the bubble, and offsetX centres it. A 300x100 anchor
		// with 200x60 content gives offsetX 50 and offsetY -160.
		int offsetY = -anchor.getHeight() - contentView.getMeasuredHeight(),  offsetX = (anchor.getWidth() - contentView.getMeasuredWidth()) / 2;

		popupWindow.showAsDropDown(anchor, offsetX, offsetY);
		// Tapping the popup opens the send-card screen with this message's card JSON.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转到发送名片页面
				UCJumpUtils.getInstance().jumpToSendCardMessage(context,
						message.getVcardInfo(), myJid);
			}
		});
		return popupWindow;
	}

	static class ViewHolder {

		ImageView head;
		TextView text;
		ImageView image;
		/**
		 * The direction code the row was inflated for; getView compares it to decide whether a
		 * cached row can be reused.
		 */
		int flag;
	}

	private String convertBody(String source) {
		if (!TextUtils.isEmpty(source)) {
			// Removes trailing whitespace, so "hi \n" becomes "hi". Null or empty input is
			// returned unchanged.
			Pattern p = Pattern.compile("(\\s*|\t*|\r*|\n*)$");
			Matcher m = p.matcher(source);
			return m.replaceAll("");
		} else {
			return source;
		}

	}

	/**
	 * Opens the full-size picture viewer. It carries the picture id, the local full-image path and
	 * the thumbnail path.
	 */
	class BigOnClickListner implements View.OnClickListener {

		private ChatMessage message;
		private String picID;
		private String imageUrl;
		private String thumbImage;
		private ProgressBar uploading_pb;

		public BigOnClickListner(ChatMessage message, String picID,
				String imageUrl, String thumbImage, ProgressBar uploading_pb) {
			this.message = message;
			this.picID = picID;
			this.imageUrl = imageUrl;
			this.thumbImage = thumbImage;
			this.uploading_pb = uploading_pb;
		}

		@Override
		public void onClick(View v) {
			UCJumpUtils utils = UCJumpUtils.getInstance();
			// The viewer opens only for a single tap with an SD card present, after upload has
			// finished and while the row's spinner is hidden.
			if (!utils.isFastDoubleClick()) {
				if (!FileUtil.checkSDCard()) {
					utils.sendCommonMessage(context, context.getString(R.string.uc_no_sdcard));
				} else {
					if ((!message.isUpload())
							&& (uploading_pb.getVisibility() != View.VISIBLE)) {
						{
							Intent intent = new Intent(context,
									UCTouchActivity.class);
							intent.putExtra("picID", picID);
							intent.putExtra("imageUrl", imageUrl);
							intent.putExtra("thumbImage", thumbImage);
							context.startActivity(intent);
						}
					}

				}
			}
		}

	}




	
	
	private void copyfileTolocalDir(final String fromPath,String toParentPath,String fileName) {

		AsyncTask<String, Integer, Boolean> task = new AsyncTask<String, Integer, Boolean>() {

			@Override
			protected Boolean doInBackground(String... params) {
				// Parameters arrive through execute's array in the order source path, target
				// folder, file name. The copy runs off the main thread.
				String fromPath = params[0];
				String toParentPath = params[1];
				String fileName = params[2];
				File toFile = new File(toParentPath, fileName);
				// A file name that resolves outside the target folder, such as "../x", makes the
				// copy fail, and the failure notice is shown.
				if (!isInsideDir(new File(toParentPath), toFile)) {
					return false;
				}
				return FileUtil.copyfile(fromPath, toFile.getAbsolutePath(), true);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// Runs on the main thread, so the result notice can be sent from here.
				showDownloadMessage(result);
			}
		};
		task.execute(new String[]{fromPath,toParentPath,fileName});

	}

	private static boolean isInsideDir(File parent, File child) {
		try {
			String parentPath = parent.getCanonicalPath();
			String childPath = child.getCanonicalPath();
			// The trailing separator stops a sibling like "/a/bc" from passing as inside "/a/b".
			// Any canonicalization error counts as outside.
			String prefix = parentPath.endsWith(File.separator) ? parentPath
					: parentPath + File.separator;
			return childPath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * The success or failure text is passed to the activity's notification broadcast.
	 */
	private void showDownloadMessage(boolean isSuccess) {
		String showMessage = null;
		if (isSuccess) {
			showMessage = context.getResources().getString(R.string.uc_save_success);
		} else {
			showMessage = context.getResources().getString(R.string.uc_save_fail);
		}
		context.sendNotifacationBroad(showMessage);
	}

	/**
	 * Shows a type-2 confirm dialog whose text depends on isExist; only the positive button acts.
	 */
	private void startSaveUCFile(final BaseActivity baseActivity,final ChatMessage message,final String path, boolean isExist,final String type) {
		ShowDifferentTypeDialog.DialogCallBack callBack = new ShowDifferentTypeDialog.DialogCallBack() {
			
			@Override
			public void dialogToDo(int whichButton) {
				// Saving needs a finished upload and an SD card. A local file is copied into a
				// folder named by the current member's organization id; otherwise its download URL
				// is requested.
				switch (whichButton) {
				case DialogInterface.BUTTON_POSITIVE: // 确定按钮
					// 保存到本地文件夹
					if (!message.isUpload() && FilePathUtils.judgeIsExistSdCard() ) {
						File file = new File(path);
						if (file.exists()) {
							MOrgMember me = app.getCurrMember();
							String memberId = me.getOrgID() + "";
							File toParent = FileUtils.getSaveDirPath(memberId);
							copyfileTolocalDir(path,toParent.getAbsolutePath(),message.getFileName());
						} else {
							XMPPConnection conn = app.connection();
							if (conn != null ) {
								// Any type other than "file" takes the video attachment request.
								if ("file".equals(type)) {
									SendPacket.getAttachmentDownloadUrl(conn,
											AppContext.JID, message.getFileId());
								}else{
									SendPacket.getAttachmentVideoDownloadUrl(conn,
											AppContext.JID, message.getFileId());
								}
							}
						}
					}
					
					break;

				default:
					break;
				}
			}
		};
		// The title is empty, and the message asks whether to save or warns that a file of that
		// name already exists.
		ShowDifferentTypeDialog.createDialogByType(baseActivity, 2, "", baseActivity.getString(isExist?R.string.uc_file_exist:R.string.uc_is_save_file), callBack);
}
	
	/**
	 * 消息长按监听器，打开分享页面
	 * 
	 */
	private class UCLongClick implements View.OnLongClickListener{

		/**
		 * Text, or the image path, handed to the share screen. From this file's use, shareType is
		 * 2 for text and 3 for pictures.
		 */
		private String textOrUrl;
		private int shareType;

		public UCLongClick(String textOrUrl,int shareType) {
			this.textOrUrl = textOrUrl;
			this.shareType = shareType;
		}
		@Override
		public boolean onLongClick(View v) {
			
			// Vibrates for 100 ms, then opens the share screen with forwarding to WeChat and to
			// work enabled.
			Vibrator vibrator=(Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		      vibrator.vibrate(100L);
		      Intent intent = new Intent(context,M1ShareActivity.class);
		      intent.putExtra("from", 0);
				intent.putExtra("isForwordToWeixin", true);
				intent.putExtra("isForwordToWork", true);
				intent.putExtra("textOrUrl", textOrUrl);
				intent.putExtra("shareType", shareType);
				context.startActivity(intent);
			return true;
		}
		
	}
}
