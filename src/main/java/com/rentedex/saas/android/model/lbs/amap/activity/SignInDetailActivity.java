/*
 * Shows one sign-in record: a map marker, the author's icon and name, the time, the address, the
 * remark with its recipients, pictures and a voice clip. onCreate chooses the source: a reference
 * id fetched asynchronously through LbsBiz, a MAttendanceOther passed in the intent, or a JSON
 * list VO plus an index. The flag is_current_dis then tells initView, isFileExist and downloadFile
 * which of the two record shapes to read. Finished image downloads collect in pics, which backs
 * the grid adapter. A voice file that is already saved or has just downloaded gets a MediaPlayer,
 * and its play button drives a Timer-to-Handler icon animation; onDestroy cancels the timer and
 * releases the player.
 */
package com.rentedex.saas.android.model.lbs.amap.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.apps.lbs.vo.MAttendanceListItem;
import com.rentedex.apps.lbs.vo.MAttendanceListVO;
import com.rentedex.apps.lbs.vo.MAttendanceOther;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.m1.base.connection.listener.IDownLoadListener;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.attachment.AttachmentDownLoadItem;
import com.rentedex.saas.android.biz.lbs.LbsBiz;
import com.rentedex.saas.android.model.common.attachment.download.utils.FileUtils;
import com.rentedex.saas.android.model.common.attachment.manager.AttDocManager;
import com.rentedex.saas.android.model.common.attachment.third.AttEntity;
import com.rentedex.saas.android.model.common.attachment.third.db.AttThridDB;
import com.rentedex.saas.android.model.common.remotImage.widget.OffAsyncImageView;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.ExecuteAsy;
import com.rentedex.saas.android.model.common.utils.TransitionDate;
import com.rentedex.saas.android.model.uc.ui.UCTouchActivity;
import com.rentedex.saas.android.provider_local.lbs.amap.base.BaseMapView;
import com.rentedex.saas.android.provider_local.lbs.amap.implamap.AmapUtilImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 签到详情
 */
public class SignInDetailActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	
	/**
	 * Local paths of downloaded jpg or png files, in the order the downloads finish. Duplicates
	 * are skipped, the adapter reads this list directly, and onItemClick indexes it by grid
	 * position.
	 */
	private List<String> pics = new ArrayList<String>();
	
	private AmapUtilImpl amapUtilImpl;
	
	/**
	 * Static, so one instance is shared by every instance of this activity, and each onCreate
	 * replaces it.
	 */
	private static AttThridDB db;
	
	private BaseMapView mapview;
	
	/**
	 * Read from the "reference" extra, or 0 when absent. Any nonzero value means the record is
	 * fetched by id instead of read from the intent.
	 */
	private long reference;
	
	/**
	 * Set either from the "current_distribute" extra or from the fetch result. It is read whenever
	 * is_current_dis is true.
	 */
	private MAttendanceOther attendanceOther;
	
	/**
	 * Together with index, this selects the shown item as
	 * getLstMAttendanceListItem().getDataList().get(index). The header's user id, name and icon
	 * come from the VO itself, not from the item.
	 */
	private MAttendanceListVO mAttendanceListVO;
	
	private int index;
	
	private GridView gridview;
	
	private MyAdapter adapter = null;
	
	/**
	 * True when attendanceOther is the source, false when the list VO and index are. Every
	 * owner-id and field lookup branches on it.
	 */
	private boolean is_current_dis = false;
	
	private ImageView iv_voice_play;
	
	private TextView tv_voice_length;
	
	/**
	 * May be created by initVoicePlayer or by a finished voice download. onDestroy releases it and
	 * sets it to null.
	 */
	private MediaPlayer mMediaPlayer;
	/**
	 * Three animation frames. The handler shows frame tick % 3, and frame 2 is the resting icon
	 * after a stop or when the clip ends.
	 */
	int[] images = new int[]{R.drawable.lbs_voice_play_1,R.drawable.lbs_voice_play_2,R.drawable.lbs_voice_play_3};
	//语音动画播放.
	private Timer timer;
	
	/**
	 * Created while the activity is constructed, so it handles messages on the main thread.
	 * msg.what is the tick count from startVoiceAnim, one tick every 200 ms. For example, a 4700
	 * ms clip cycles frames 0, 1, 2 until tick 24, where 24*200 = 4800 > 4700 cancels the timer.
	 */
	private Handler hander = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Ticks already queued can still arrive after onDestroy has released and cleared the
			// player.
			if(mMediaPlayer == null){
				return;
			}
			// Only the animation is stopped here; playback is left to end by itself.
			if(msg.what*200 > mMediaPlayer.getDuration()){
				if(timer != null){
					timer.cancel();
					timer = null;
					iv_voice_play.setImageResource(images[2]);
				}
			}else{
				iv_voice_play.setImageResource(images[(msg.what)%3]);
			}
		};
	};
	
	/**
	 * The map view must get onCreate with the saved state before a marker is added to it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lbs_sign_in_detail_activity);
		mapview = (BaseMapView)findViewById(R.id.mapView_sign_in_detail);
        mapview.onCreate(savedInstanceState);
        amapUtilImpl = new AmapUtilImpl();
        db = new AttThridDB(this.getApplicationContext());
        Intent intent = this.getIntent();
        reference = intent.getLongExtra("reference", 0L);
		ImageView iv_return = (ImageView)findViewById(R.id.iv_return_sign_in_detail);
		iv_return.setOnClickListener(this);
		// With a reference, initView waits for the asynchronous fetch; otherwise it runs at once
		// with data taken from the intent.
		if(reference != 0){
			getDeatil();
		}else{
			// When reference is 0, the intent must carry extras, because getExtras() is
			// dereferenced directly.
			attendanceOther = (MAttendanceOther)this.getIntent().getExtras().get("current_distribute");
			if(attendanceOther != null){
				is_current_dis = true;
			}
			if(!is_current_dis){
				// The "data" bundle is expected to hold "index" and the record list as JSON under
				// "data_vo". A parse failure is only printed, and the VO stays null.
				Bundle bundle = this.getIntent().getBundleExtra("data");
				index = bundle.getInt("index");
				try {
					mAttendanceListVO = JSONUtil.parseJSONString(bundle.getString("data_vo"), MAttendanceListVO.class);
				} catch (M1Exception e) {
					e.printStackTrace();
				} 
			}
			initView();
		}
	}
	
	/**
	 * onResume, onPause and onSaveInstanceState are passed on to the map view, which follows the
	 * activity lifecycle.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapview.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapview.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapview.onSaveInstanceState(outState);
	}

	/**
	 * The timer is cancelled so no new ticks are posted, and the player is released and set to
	 * null so any tick still queued returns early in the handler.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapview.onDestroy();
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		if(mMediaPlayer != null){
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	
	/**
	 * Looks up getMAttendanceOtherById on LbsBiz through MultiVersionController and runs it with
	 * ExecuteAsy. A non-null result switches to the MAttendanceOther shape and builds the view,
	 * while a null result leaves the screen unfilled. On error the activity finishes after the
	 * listener's default handling.
	 */
	private void getDeatil(){
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(LbsBiz.class, "getMAttendanceOtherById", null);
        Object[] arguments = new Object[]{reference,SignInDetailActivity.this};
        ExecuteAsy.execute_asy(methodInfo, arguments, new BizExecuteListener<MAttendanceOther>(this){
        	public void sucess(MAttendanceOther result) {
        		if(result != null){
        			attendanceOther = result;
        			is_current_dis = true;
        			initView();
        		}
        	};
        	public void error(M1Exception e) {
        		super.error(e);
        		SignInDetailActivity.this.finish();
        	}
        });
        
	}
	
	/**
	 * Fills the screen from whichever source is_current_dis selects. The two branches run the same
	 * steps on different record types, so a change to one branch usually belongs in the other as
	 * well.
	 */
	private void initView(){
		//头部用户名和头像
		OffAsyncImageView iv_header = (OffAsyncImageView)findViewById(R.id.iv_header_sign_in_detail);
		TextView tv_header = (TextView)findViewById(R.id.tv_name_sign_in_detail);
		TextView tv_time = (TextView)findViewById(R.id.tv_time_sign_in_detail);
		if(is_current_dis){
			amapUtilImpl.addMarker(attendanceOther.getLbsLatitude(), attendanceOther.getLbsLongitude(), mapview);
		}else{
			MAttendanceListItem item = mAttendanceListVO.getLstMAttendanceListItem().getDataList().get(index);
			amapUtilImpl.addMarker(item.getLbsLatitude(), item.getLbsLongitude(), mapview);
		}
		//地址所在栏.
		LinearLayout layout = (LinearLayout)findViewById(R.id.ll_address_sign_in_detail);
		TextView tv_address = (TextView)findViewById(R.id.tv_address_sign_in_detail);
		
		//签到内容.
		LinearLayout ll_remark = (LinearLayout)findViewById(R.id.ll_remark_sign_in_detail);
		TextView tv_remark = (TextView)findViewById(R.id.tv_remark_sign_in_detail);
		
		//语音签到.
		LinearLayout ll_voice = (LinearLayout)findViewById(R.id.ll_voice_sign_in_detail);
		
		iv_voice_play = (ImageView)findViewById(R.id.iv_voice_sign_in_detail);
		 tv_voice_length = (TextView)findViewById(R.id.tv_voice_time_sign_in_detail);

		//图片签到.
		LinearLayout ll_pic = (LinearLayout)findViewById(R.id.ll_pic_sign_in_detail);
		 gridview = (GridView) findViewById(R.id.gv_pic_sign_in_detail);
		        
		if(is_current_dis){
			iv_header.setHandlerInfo(""+attendanceOther.getBelongUserID(), attendanceOther.getBelongUserIcon());
			tv_header.setText(attendanceOther.getBelongUserName());
			// Shows month, day, hour and minute only, with no year.
			SimpleDateFormat dateformat = new SimpleDateFormat("MM-dd HH:mm");
			String date = dateformat.format(attendanceOther.getCreateDate());
			tv_time.setText(date);
			tv_address.setText(attendanceOther.getLbsAddr());
			String remark = attendanceOther.getLbsComment();
			String others = "";
			List<String> senders = attendanceOther.getSenderNames();
			// Only the first 10 sender names are shown, each preceded by a space, and "..."
			// follows when there are more. For example, 3 names give " a b c", and 12 names give
			// the first ten followed by "...".
			if(senders != null && senders.size()>0){
				int j = 0;
				if(senders.size() > 10){
					j=10;
				}else{
					j=senders.size();
				}
				for(int i=0;i<j;i++){
					others +=" "+senders.get(i);
				}
			}
			if(senders != null && senders.size()>10){
				others +="...";
			}
			
			if(remark == null){
				remark = "";
			}
			
			// The recipients are appended to the remark in blue through Html.fromHtml. With no
			// recipients, the remark row is hidden if the remark is empty.
			if(!TextUtils.isEmpty(others)){
				Spanned text = Html.fromHtml(remark+"<font color=#48a0de>"+others+"</font>");
				if(text == null || "".equals(text)){
					ll_remark.setVisibility(View.GONE);
				}else{
					tv_remark.setText(text);
				}
			}else{
				if(remark == null || "".equals(remark)){
					ll_remark.setVisibility(View.GONE);
				}else{
					tv_remark.setText(remark);
				}
			}
			List<MAttachment> mAttachments = attendanceOther.getAttachmentList();
			MAttachment attachmentVoice = null;
			int images = 0;
			// A suffix of jpg or png, in any case, marks an image, and each image is downloaded at
			// once without a local check. Any other suffix is taken as the voice clip, and the
			// last one in the list wins. A non-empty list with no images therefore always has a
			// voice attachment, so the isFileExist call below gets a non-null value.
			if(mAttachments != null && mAttachments.size()>0){
				for(MAttachment mAttachment :mAttachments){
					if(mAttachment.getSuffix().equalsIgnoreCase("jpg") || mAttachment.getSuffix().equalsIgnoreCase("png")){
						images++;
						List<MAttachment> attachmentPics = new ArrayList<MAttachment>();
						attachmentPics.add(mAttachment);
						downloadFile(mAttachment, "");
					}else{
						attachmentVoice = mAttachment;
					}
				}
				
				if(images == 0){
					ll_pic.setVisibility(View.GONE);
					// isFileExist also prepares the player when the file is already saved, so a
					// download is needed only when it returns false.
					if(!isFileExist(attachmentVoice)){
						downloadFile(attachmentVoice,"");
					}
				}else{
					if(attachmentVoice == null){
						ll_voice.setVisibility(View.GONE);
					}else{
						if(!isFileExist(attachmentVoice)){
							downloadFile(attachmentVoice,"");
						}
					}
				}
			}else{
				ll_voice.setVisibility(View.GONE);
				ll_pic.setVisibility(View.GONE);
			}
		}else{
			iv_header.setHandlerInfo(""+mAttendanceListVO.getBelongUserID(), mAttendanceListVO.getBelongUserIcon());
			tv_header.setText(mAttendanceListVO.getBelongUserName());
			
			MAttendanceListItem mAttendanceListItem = mAttendanceListVO.getLstMAttendanceListItem().getDataList().get(index);
			
			SimpleDateFormat dateformat = new SimpleDateFormat("MM-dd HH:mm");
			String date = dateformat.format(mAttendanceListItem.getCreateDate());
			tv_time.setText(date);
			tv_address.setText(mAttendanceListItem.getLbsAddr());
			String remark = mAttendanceListItem.getLbsComment();
			String others = "";
			List<String> senders = mAttendanceListItem.getSenderNames();
			if(senders != null && senders.size()>0){
				int j = 0;
				if(senders.size() > 10){
					j=10;
				}else{
					j=senders.size();
				}
				for(int i=0;i<j;i++){
					others +=" "+senders.get(i);
				}
			}
			if(senders != null && senders.size()>10){
				others +="...";
			}
			
			if(remark == null){
				remark = "";
			}
			
			if(!TextUtils.isEmpty(others)){
				Spanned text = Html.fromHtml(remark+"<font color=#48a0de>"+others+"</font>");
				if(text == null || "".equals(text)){
					ll_remark.setVisibility(View.GONE);
				}else{
					tv_remark.setText(text);
				}
			}else{
				if(remark == null || "".equals(remark)){
					ll_remark.setVisibility(View.GONE);
				}else{
					tv_remark.setText(remark);
				}
			}
			List<MAttachment> mAttachments = mAttendanceListItem.getAttachmentList();
			MAttachment attachmentVoice = null;
			int images = 0;
			if(mAttachments != null && mAttachments.size()>0){
				for(MAttachment mAttachment :mAttachments){
					if(mAttachment.getSuffix().equalsIgnoreCase("jpg") || mAttachment.getSuffix().equalsIgnoreCase("png")){
						images++;
						List<MAttachment> attachmentPics = new ArrayList<MAttachment>();
						attachmentPics.add(mAttachment);
						downloadFile(mAttachment, "");
					}else{
						attachmentVoice = mAttachment;
					}
				}
				
				if(images == 0){
					ll_pic.setVisibility(View.GONE);
					if(!isFileExist(attachmentVoice)){
						downloadFile(attachmentVoice,"");
					}
				}else{
					if(attachmentVoice == null){
						ll_voice.setVisibility(View.GONE);
					}else{
						if(!isFileExist(attachmentVoice)){
							downloadFile(attachmentVoice,"");
						}
					}
				}
			}else{
				ll_voice.setVisibility(View.GONE);
				ll_pic.setVisibility(View.GONE);
			}
			
		}
		
		
	}
	
	
	/**
	 * The voice button's listener is attached only after a player has prepared, so mMediaPlayer is
	 * set whenever this branch runs.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_return_sign_in_detail:
			this.finish();
			break;
		case R.id.iv_voice_sign_in_detail:
		   //播放声音
			if(mMediaPlayer.isPlaying()){
				if(timer != null){
					timer.cancel();
					timer = null;
					mMediaPlayer.stop();
					 iv_voice_play.setImageResource(images[2]);
					try {
						mMediaPlayer.prepare();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
					
			}else{
				
				mMediaPlayer.start();
				startVoiceAnim();
			}
			break;
		}
	}
	
	/**
	 * Ticks start at once and repeat every 200 ms on the Timer's own thread. They are posted to
	 * the handler because the icon must change on the main thread. The counter lives in each new
	 * TimerTask, so every play starts again from tick 0.
	 */
	private void startVoiceAnim(){
		timer = new Timer();		
		timer.schedule(new TimerTask() {
			int i;
			@Override
			public void run() {
				hander.sendEmptyMessage(i++);
			}
		},0,200);	
	}

	/**
	 * The path passed as "imageUrl" is a local file path from pics.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String picpath = pics.get(position);
		if(picpath != null && !"".equals(picpath)){
			Intent intent = new Intent(this,UCTouchActivity.class);
			intent.putExtra("imageUrl", picpath);
			this.startActivity(intent);
		}
	}
	
	/**
	 * Builds the same AttEntity that downloadFile builds, so getFileName gives the same name and
	 * the path matches the downloaded file. The path is FileUtils.getSaveFilePath(owner user id,
	 * name). If the file exists, the player is also set up as a side effect.
	 */
	private boolean isFileExist(MAttachment attachment){
		boolean exists = false;
		AttEntity att = new AttEntity();
		//包含一种本地附件（reference==-1,verifycode为本地附件的路径 ）
		if(attachment.getReference() == -1){
			String verifyCode = attachment.getVerifyCode();
			if(verifyCode == null || "".equals(verifyCode)){
				return false;
			}
			String suffix = verifyCode.substring(verifyCode.lastIndexOf(".")+1);
			att.setAttType(suffix);
			att.setType(AttDocManager.C_iAttDoc_Path);
			att.setPath(verifyCode);
		}else{
			// The server version is compared part by part as numbers, from 5.0.4 on.
			if(attachment.getCategory() == -10028 && HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.0.4") >= 0){
				att.setDownLoadType(1);
			}
			att.setType(13);
			att.setAttType(attachment.getSuffix());
			// Both dates are stored as yyyy-MM-dd strings.
			att.setCreatDate(TransitionDate.DateToStr(attachment.getCreateDate(), "yyyy-MM-dd"));
			att.setId(attachment.getAttID());
			att.setModifyDate(TransitionDate.DateToStr(attachment.getModifyTime(), "yyyy-MM-dd"));
			att.setName(attachment.getName());
			att.setvCode(attachment.getVerifyCode());
			att.setSize(attachment.getSize());
		}
		
		if(is_current_dis){
			String path = FileUtils.getSaveFilePath(""+attendanceOther.getBelongUserID(), getFileName(att));
			File file = new File(path);
			exists = file.exists();
			if(exists){
				initVoicePlayer(path);
			}
		}else{
			String path = FileUtils.getSaveFilePath(""+mAttendanceListVO.getBelongUserID(), getFileName(att));
			File file = new File(path);
			exists = file.exists();
			if(exists){
				initVoicePlayer(path);
			}
		}
		return exists;
	}
	
	/**
	 * prepare() runs synchronously. If it throws, the catch skips the duration text and the click
	 * listener, so the play button stays inactive.
	 */
	private void initVoicePlayer(String filePath){
		mMediaPlayer = new MediaPlayer();
		try {
			mMediaPlayer.setDataSource(filePath);
			mMediaPlayer.prepare();
			tv_voice_length.setText(mMediaPlayer.getDuration()/1000+"\"");
			iv_voice_play.setOnClickListener(this);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The download name is id.suffix; for example, id 57 with suffix png gives "57.png". The type
	 * argument is not read. On completion the listener sorts the file by the suffix of the
	 * finished path.
	 */
	private void downloadFile(MAttachment attachment,String type){
		AttEntity att = new AttEntity();
		//包含一种本地附件（reference==-1,verifycode为本地附件的路径 ）
		if(attachment.getReference() == -1){
			String verifyCode = attachment.getVerifyCode();
			if(verifyCode == null || "".equals(verifyCode)){
				return;
			}
			String suffix = verifyCode.substring(verifyCode.lastIndexOf(".")+1);
			att.setAttType(suffix);
			att.setType(AttDocManager.C_iAttDoc_Path);
			att.setPath(verifyCode);
		}else{
			if(attachment.getCategory() == -10028 && HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.0.4") >= 0){
				att.setDownLoadType(1);
			}
			att.setType(13);
			att.setAttType(attachment.getSuffix());
			att.setCreatDate(TransitionDate.DateToStr(attachment.getCreateDate(), "yyyy-MM-dd"));
			att.setId(attachment.getAttID());
			att.setModifyDate(TransitionDate.DateToStr(attachment.getModifyTime(), "yyyy-MM-dd"));
			att.setName(attachment.getName());
			att.setvCode(attachment.getVerifyCode());
			att.setSize(attachment.getSize());
		}
		
		   String fileName = att.getId()+"."+att.getAttType();
		   String path = null;
		   if(is_current_dis){
			 path = FileUtils.getSaveFilePath(""+attendanceOther.getBelongUserID(), getFileName(att));
		   }else{
			 path = FileUtils.getSaveFilePath(""+mAttendanceListVO.getBelongUserID(), getFileName(att));
		   }
		   AttachmentDownLoadItem downloadItem = new AttachmentDownLoadItem(att.getDownLoadType(),att.getId()+"", fileName,
				                                                            att.getCreatDate(),att.getvCode(), 
				                                                            this);	
		   
		   downloadItem.startDownLoad();
		   downloadItem.setDownLoadListener(new IDownLoadListener() {				
				@Override
				public void onStart() {
				}				
				@Override
				public void onProgress(int progress) {
				}				
				@Override
				public void onFinished(String filePath) {
					String suffix = filePath.substring(filePath.lastIndexOf(".")+1);
					if(suffix.equalsIgnoreCase("jpg") || suffix.equalsIgnoreCase("png")){
						// The grid is sized by image count. With a layout height of 100, one image
						// gives a single column 120 wide, two give two columns 240 wide, and three
						// fill the parent width. The height doubles to 200 at four images and
						// becomes 300 at seven, matching rows of three.
						if(!pics.contains(filePath)){
							pics.add(filePath);
							if(adapter == null){
								adapter = new MyAdapter();
								// Setting the adapter makes the grid read the count, so the first
								// image needs no notifyDataSetChanged.
								gridview.setAdapter(adapter);
								gridview.setOnItemClickListener(SignInDetailActivity.this);
								if(pics.size() == 1){
									gridview.setNumColumns(1);
									gridview.getLayoutParams().width = (int)(gridview.getLayoutParams().height*1.2);
								}
								
							}else{
								if(pics.size() == 2){
									gridview.setNumColumns(2);
									gridview.getLayoutParams().width = (int)(gridview.getLayoutParams().height*1.2)*2;
								}
								if(pics.size() == 3){
									gridview.setNumColumns(3);
									gridview.getLayoutParams().width =	ViewGroup.LayoutParams.FILL_PARENT;
								}
								adapter.notifyDataSetChanged();
								if(pics.size() == 4){
									gridview.getLayoutParams().height = gridview.getLayoutParams().height*2;
								}else if(pics.size() == 7){
									gridview.getLayoutParams().height = (int)(gridview.getLayoutParams().height*1.5);
								}
								
							}
						}
						
					}else{
						//语音签到下载播放
						mMediaPlayer = new MediaPlayer();
						try {
							mMediaPlayer.setDataSource(filePath);
							mMediaPlayer.prepare();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}	
						
						// The duration text and the play button's listener are set in the prepared
						// callback.
						mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
								
								@Override
								public void onPrepared(MediaPlayer mp) {
									// The length is shown in whole seconds, rounded down. For
									// example, 4700 ms is shown as 4". The play button gets its
									// click listener here, or in initVoicePlayer for a clip already
									// saved, so it does nothing until the clip is prepared.
									tv_voice_length.setText(mp.getDuration()/1000+"\"");
									iv_voice_play.setOnClickListener(SignInDetailActivity.this);
								}
							});   
					}
					
				}
				
				@Override
				public void OnError(M1Exception error) {
					
				}
				
				@Override
				public void onAbort() {
					
				}
			});
	}
	
	/**
	 * Appends the attachment type when the name has no dot, or when the text after its last dot
	 * differs from the type, ignoring case. For example, "photo" with type jpg gives "photo.jpg",
	 * "photo.JPG" stays as it is, and "v1.2" with type amr gives "v1.2.amr".
	 */
	private String getFileName(AttEntity entity) {
		String fileName = entity.getName();
		String attType = entity.getAttType();
		if (attType.equalsIgnoreCase("jpg") || attType.equalsIgnoreCase("png")
				|| attType.equalsIgnoreCase("gif")
				|| attType.equalsIgnoreCase("bmp")) {
		}
		if (!fileName.contains(".")) {
			fileName += "." + attType;
		} else {
			if (!(fileName.substring(fileName.lastIndexOf(".") + 1))
					.equalsIgnoreCase(attType)) {
				fileName += "." + attType;
			}
		}
		return fileName;
	}
	
	/**
	 * The quality-100 output is cleared by reset, so only the quality-80 JPEG is decoded. The
	 * input bitmap is recycled, so callers must use only the returned bitmap.
	 */
	private Bitmap compressImage(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 80;
		baos.reset();// 重置baos即清空baos
		image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
		if(!image.isRecycled()){
			image.recycle();
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		try {
			isBm.close();
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return bitmap;

	}
	
	/**
	 * The first decode reads only the bounds. Images at most 480 wide, or at most 800 tall when
	 * portrait, decode at full size. A portrait image of 1080x1920 gives 1920/800 = 2, plus 2, for
	 * a sample size of 4. RGB_565 stores 2 bytes per pixel.
	 */
	private Bitmap getimage(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;// 这里设置高度为800f
		float ww = 480f;// 这里设置宽度为480f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		// The sample size is the ratio to 480 wide or 800 high, plus 2. For example, 1920x1080
		// gives 4 + 2 = 6, and the decoder rounds this down to 4. A square image is scaled by its
		// width.
		if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww)+2;
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh)+2;
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
	}
	
	
	/**
	 * Backed directly by pics. Each getView decodes and compresses the file again on the main
	 * thread, and no bitmap is cached between calls.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			
			return pics.size();
		}

		@Override
		public Object getItem(int position) {
			
			return null;
		}

		@Override
		public long getItemId(int position) {
			
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder;
			if (convertView == null) {
				view = getLayoutInflater().inflate(
						R.layout.lbs_sign_detail_imageview, null);
				holder = new ViewHolder();
				holder.iv = (ImageView) view.findViewById(R.id.iv_sign_detail_item);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			Bitmap bitmap = getimage(pics.get(position));
			
			holder.iv.setImageBitmap(bitmap);

			return view;
		}

	}

	/**
	 * Holds the ImageView found once for each inflated cell. It is stored as the view's tag so
	 * recycled cells skip findViewById.
	 */
	class ViewHolder {
		ImageView iv;
		
	}
}
