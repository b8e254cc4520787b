/*
 * Shows one member's contact card from a JSON "member" intent extra and turns its fields into
 * actions: call, SMS, email, start chat, save a vCard QR image, and copy into the device address
 * book. onCreateView parses the member and calls setContent, which fills every view and decides
 * which actions stay visible. When the isShowMood extra is set, showMood registers the fragment as
 * an Observer on the app's packet listener, so XMPP replies arrive in update. update forwards them
 * to a Handler that either requests the mood for a resolved jid or displays it. Values carrying
 * the STAR mask are left out of the vCard, and masked phone numbers get no click listener;
 * onDestroy removes the observer registration.
 */
package com.rentedex.saas.android.model.contact;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.rentedex.apps.m1.common.vo.MMemberIcon;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseMember;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.privilege.vo.MPrivilegeResource;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.base.service.RBACControlService;
import com.rentedex.saas.android.model.common.dialog.ShowDifferentTypeDialog;
import com.rentedex.saas.android.model.common.remotImage.widget.AsyncImageView;
import com.rentedex.saas.android.model.common.selector.view.contact.TwoListView;
import com.rentedex.saas.android.model.contact.util.DoubleSimUtils;
import com.rentedex.saas.android.model.uc.AppContext;
import com.rentedex.saas.android.model.uc.bean.UcChatParam;
import com.rentedex.saas.android.model.uc.common.AnimCommon;
import com.rentedex.saas.android.model.uc.common.DomXMLReader;
import com.rentedex.saas.android.model.uc.common.FileUtil;
import com.rentedex.saas.android.model.uc.common.SendPacket;
import com.rentedex.saas.android.model.uc.ui.MyPacketListener;
import com.rentedex.saas.android.model.uc.ui.UCChatActivity;
import com.rentedex.saas.android.model.uc.utils.UCJumpUtils;
import com.zxing.encoding.EncodingHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;

/**
 * Serves as the click listener for every tappable view and as an Observer of packet events; the
 * member parsed in onCreateView is read later by onClick and the dialog callbacks.
 */
public class ShowContactFragment extends BaseFragment implements View.OnClickListener,Observer{
	private LinearLayout rlChart; // 开始聊天
	private LinearLayout llMood;
	private TextView tvMood;
	private AsyncImageView imgHandler;
	/**
	 * setSendMessage checks whether a number starts with this value, while convertStarToEmpty
	 * drops any value that contains it anywhere.
	 */
	private static final String STAR="******"; //手机号或者固话******
	private MChooseMember member;
	private View viewLine;
	/**
	 * Computed once when the class loads; saveBitmapToFile writes QR images into this folder.
	 */
	private static final String CAMERA_IMAGE_BUCKET_NAME = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera";
	
	/**
	 * conn, app, myPacketListener and handler are assigned only in showMood, so they stay null
	 * unless the isShowMood extra was true.
	 */
	private XMPPConnection conn;
	private AppContext app;
	private MyPacketListener myPacketListener;
	/**
	 * Message what 1 carries a jid whose mood should be requested; what 2 carries the mood text to
	 * display.
	 */
	private Handler handler;
	private ImageView ivQrImage;
	private LinearLayout llSyncToLocal;
	/**
	 * Never null after onCreateView, because a missing extra becomes the empty string; it is shown
	 * as the unit and used as the vCard org line.
	 */
	private String accountName;
	private String accountFullName;
	/**
	 * Root view inflated in onCreateView; setContent and showMood look up their views from it, so
	 * both must run after inflation.
	 */
	private View v;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		v = inflater.inflate(R.layout.fragment_contact, null);
		ivQrImage = (ImageView) v.findViewById(R.id.iv_qr_image);
		Intent it = getActivity().getIntent();
		String memberStr = it.getStringExtra("member");
		accountName = it.getStringExtra("accountName");
		accountName = accountName==null?"": accountName;
		accountFullName = it.getStringExtra("accountFullName");
		try {
			// If parsing throws, setContent and showMood are both skipped and the layout is
			// returned without content.
			member = JSONUtil.parseJSONString(memberStr,MChooseMember.class);
			String chatTo = it.getStringExtra("chatTo");
			setContent(member,chatTo);
			boolean isShowMood = it.getBooleanExtra("isShowMood", false);// 是否显示最新状态信息
			if(isShowMood){
				showMood(member.getMemberID()+"",chatTo);
			}
		} catch (M1Exception e) {
			e.printStackTrace();
		}
		
		return v;
	}
	
	/**
	 * Asks the server for the member's mood over the app's XMPP connection. With a known chatTo it
	 * asks directly; otherwise it first asks for the jid by member ID, and the reply (what 1
	 * through update) triggers the mood request.
	 */
	private void showMood(String memberId,String chatTo) {
		app = (AppContext) getActivity().getApplication();
		conn = app.connection();
		myPacketListener = app.packetListener;
		// The observer is registered before any request goes out, so replies can reach update.
		if(myPacketListener != null)
			myPacketListener.addObserver(this);
		llMood = (LinearLayout) v.findViewById(R.id.ll_contact_mood);
		tvMood = (TextView) v.findViewById(R.id.tv_contact_mood);
		llMood.setVisibility(View.VISIBLE);
		// Handler bound to the thread that runs showMood; update hands its results here instead of
		// changing views itself.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
					case 1:
						String jid = msg.getData().getString("jid");
						// Second step of the lookup by member ID: the resolved jid leads to the
						// mood request, whose reply comes back as what 2.
						SendPacket.getMood(conn, jid);
						break;
					case 2:
						String mood = msg.getData().getString("mood");
						tvMood.setText(mood==null?"":mood);
						break;
				}
			}
		};
		// Without a connection no request is sent, so the mood row is shown but nothing fills it.
		if(null!=conn){
			if(!TextUtils.isEmpty(chatTo)){
				SendPacket.getMood(conn, chatTo);
			}else {
				if(!TextUtils.isEmpty(memberId)){
					SendPacket.getJidByMemberid(conn, memberId);
				}
			}
			
		}
		
	}

	/**
	 * Fills the card from member and the intent extras, then sets visibility for the chat, sync
	 * and QR parts; the order matters because later blocks overwrite labels and rows set by
	 * earlier ones.
	 */
	private void setContent(final MChooseMember member, String chatTo) {
		TextView tvName = (TextView) v.findViewById(R.id.tv_contact_name);
		ImageView ivSex = (ImageView) v.findViewById(R.id.iv_contact_sex);
		TextView tvContent = (TextView) v.findViewById(R.id.tv_contact_content);
		TextView tvUnit = (TextView) v.findViewById(R.id.tv_contact_unit);
		TextView tvWorkPhone = (TextView) v.findViewById(R.id.tv_contact_workphone);
		TextView tvMoblie = (TextView) v.findViewById(R.id.tv_contact_moblie);
		Button   btnDuan = (Button) v.findViewById(R.id.btn_contact_duan);
		TextView tvEmail = (TextView) v.findViewById(R.id.tv_contact_email);
		TextView tvDepart = (TextView) v.findViewById(R.id.tv_contact_depart);
		TextView tvDuty = (TextView) v.findViewById(R.id.tv_contact_duty);
		TextView tvFDuty = (TextView) v.findViewById(R.id.tv_contact_fduty);
		TextView tvD = (TextView) v.findViewById(R.id.tv_contact_d);
		TextView tvPost = (TextView) v.findViewById(R.id.tv_contact_post);
		TextView tvP = (TextView) v.findViewById(R.id.tv_contact_p);
		imgHandler = (AsyncImageView) v.findViewById(R.id.iv_contact_pic);
		
		//判断是私有联系人显示单位
		boolean isPrivate = getActivity().getIntent().getBooleanExtra("isPrivate", false);
		// The account row is hidden unless the isPrivate extra is true.
		if(!isPrivate)
			v.findViewById(R.id.ll_contact_account).setVisibility(View.GONE);
		
		if(member.isPartTime()){
			tvName.setText(member.getName()+getString(R.string.AddressBook_And));
		} else
			tvName.setText(member.getName());
		
		// Gender 1 shows the male icon and 2 the female icon; any other value hides the icon.
		if (member.getGender() == 1) {
			ivSex.setBackgroundResource(R.drawable.ic_male);
		} else if(member.getGender() == 2) {
			ivSex.setBackgroundResource(R.drawable.ic_female);
		} else {
			ivSex.setVisibility(View.GONE);
		}
		// The SMS button is hidden when there is no mobile number, and hidden again below when the
		// number is masked.
		if(member.getMobilePhone()==null||member.getMobilePhone().equals("")){
			btnDuan.setVisibility(View.GONE);
		}
		imgHandler.setDefaultImageResource(R.drawable.ic_head_img);
		// The avatar is loaded using the member ID as its key, with ic_head_img shown until then.
		imgHandler.setHandlerInfo(String.valueOf(member.getMemberID()), member.getIcon());
		tvContent.setText(member.getRemark());
		tvUnit.setText(accountName);
		tvWorkPhone.setText(member.getOfficePhone());
		String mobileNumber = member.getMobilePhone();
		tvMoblie.setText(mobileNumber);
		if(mobileNumber != null && mobileNumber.startsWith(STAR))
			btnDuan.setVisibility(View.GONE);
		tvEmail.setText(member.getEmail());
		tvDepart.setText(member.getDepartmentName());
		// Example: post "A" with secondary posts ["B","C"] shows "A" as the duty and "B,C" in the
		// extra row. Post "A" alone shows only "A". No post shows the joined secondary list in the
		// main slot, with a label chosen by TwoListView.isContactPrivate.
		if(!member.isPartTime()){
			if(member.getPostName()!=null&&!"".equals(member.getPostName())&&member.getSecondPostNameList()!=null&&member.getSecondPostNameList().size()!=0){
				//判断单兼，都存在
				tvDuty.setText(member.getPostName());
				String fduty = getCName(member.getSecondPostNameList());
				// A secondary list such as [""] joins to "", so the extra row stays hidden.
				if (!fduty.equals("")) {
					tvFDuty.setText(fduty);
					v.findViewById(R.id.ll_contact_fduty).setVisibility(View.VISIBLE);
				}
			}else if(member.getPostName()!=null&&!"".equals(member.getPostName())){
				//只有单
				tvDuty.setText(member.getPostName());
			}else{
				//只有兼
				tvDuty.setText(getCName(member.getSecondPostNameList()));
				if(!TwoListView.isContactPrivate)
					tvD.setText(R.string.AddressBook_Deputy_Post);//如果是兼，文字则变成  兼岗
				else
					tvD.setText(R.string.AddressBook_Post);
			}
		}else{
			// Part-time members get part-time labels, with the post name preferred over the joined
			// secondary list.
			if(member.getPostName()!=null&&!"".equals(member.getPostName())){
				//单
				tvDuty.setText(member.getPostName());
				tvD.setText(R.string.AddressBook_Part_time_Post);
			}else{
				//兼
				tvDuty.setText(getCName(member.getSecondPostNameList()));
				tvD.setText(R.string.AddressBook_Part_time_FPost);
			}
			tvP.setText(R.string.AddressBook_Part_time_Positions);
		}
		
		//外部单位人员Begin
		if(!member.isInternalFlag()){
			v.findViewById(R.id.ll_contact_wcompany).setVisibility(View.VISIBLE);
			v.findViewById(R.id.ll_contact_workf).setVisibility(View.VISIBLE);
			
			((TextView) v.findViewById(R.id.tv_contact_wcompany)).setText(member.getExtAccountName());
			((TextView) v.findViewById(R.id.tv_contact_workf)).setText(getCName(member.getSecondPostNameList()));
			tvD.setText(R.string.AddressBook_Post);
			tvDuty.setText(member.getPostName());
			v.findViewById(R.id.ll_contact_fduty).setVisibility(View.GONE);
			
		}
		//外部单位人员End
		
		if(!getActivity().getIntent().getBooleanExtra("isFromContact", true)){
			v.findViewById(R.id.ll_contact_fduty).setVisibility(View.GONE);
		}
		
		tvPost.setText(member.getLevelName());
		
		// Must run after the texts are set, because it reads them to decide which numbers get
		// listeners.
		setSendMessage(tvWorkPhone,tvMoblie,tvEmail,btnDuan);
		boolean isContact = getActivity().getIntent().getBooleanExtra("isContact", false);
		rlChart = (LinearLayout) v.findViewById(R.id.ll_start_uc);
		boolean isHideUC = getActivity().getIntent().getBooleanExtra("flag", false);
		AppContext app=(AppContext) getActivity().getApplication();
		// The current member's org ID is compared with the shown member's ID to detect viewing
		// oneself; startUC makes the same comparison before opening a chat.
		long orgId = app.getCurrMember().getOrgID();
		boolean isChatToSelf = false;
		if(orgId==member.getMemberID())
			isChatToSelf = true;
		View bottomSep = v.findViewById(R.id.view_contact_bottom_sep);
		
		// The chat entry stays visible only when all four conditions hold; the empty branch leaves
		// it as it is.
		if (isCanChart() && !isPrivate && !isHideUC && !isChatToSelf) {
			
		} else {// 无聊天权限、私有联系人、隐藏聊天或本人时，不显示发起聊天按钮
			rlChart.setVisibility(View.GONE);
			bottomSep.setVisibility(View.GONE);
		}
		rlChart.setOnClickListener(this);
		
		// A QR code is built when the isContact extra is set or no chatTo was passed.
		if(isContact||TextUtils.isEmpty(chatTo)){
			String resultStr = convertMemberToVcard(member);
			try {
				if(!TextUtils.isEmpty(resultStr)){
					Bitmap bitmap = EncodingHandler.createQRCode(resultStr, 350);
					ivQrImage.setVisibility(View.VISIBLE);
					ivQrImage.setImageBitmap(bitmap);
					// Captured as a final local so the nested click listener can use it for the
					// file name.
					final String name = member.getName();
					ivQrImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ShowDifferentTypeDialog.createDialogByType(baseActivity, 2, "", baseActivity.getString(R.string.vcard_is_save_qrcode), 
									new ShowDifferentTypeDialog.DialogCallBack() {
								
								@Override
								public void dialogToDo(int whichButton) {
									switch(whichButton){
									case DialogInterface.BUTTON_POSITIVE:
										// On the positive button the QR image is written to disk,
										// and whether a path came back decides both the toast and
										// the success or failure text sent below.
										String path = saveBitmapToFile(ivQrImage, name);
										String s = !TextUtils.isEmpty(path)?getString(R.string.uc_save_success):
											getString(R.string.uc_save_fail);
										if(!TextUtils.isEmpty(path)){
											Context context = getActivity();
											Resources res = context.getResources();
											Toast.makeText(context, res.getString(R.string.vcard_pic_save) + path, 
													Toast.LENGTH_LONG).show();
										}
										sendNotifacationBroad(s);
										break;
									}
								}
							}
									);
						}
					});
				}
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}
		
		llSyncToLocal = (LinearLayout) v.findViewById(R.id.ll_sync_to_local);
		//chatTo不为空时，隐藏同步到本地
		if(!TextUtils.isEmpty(chatTo)){
			llSyncToLocal.setVisibility(View.GONE);
			bottomSep.setVisibility(View.GONE);
		}
		llSyncToLocal.setOnClickListener(this);
		viewLine = v.findViewById(R.id.v_line);
		// The divider stays only while at least one of the two action rows is visible.
		if(llSyncToLocal.getVisibility()==View.GONE&&rlChart.getVisibility()==View.GONE){
			viewLine.setVisibility(View.GONE);
		}else{
			viewLine.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Returns the absolute path of the written JPEG, or null when the SD card check fails or
	 * writing throws. Example: name "Li" gives VCard_Li.jpg in the Camera folder, and an existing
	 * file with that name is overwritten because FileOutputStream truncates it.
	 */
	private String saveBitmapToFile(ImageView ivQrImage,String name) {
		String path = null;
		File appDir = null;
		if (FileUtil.checkSDCard()) {
			appDir = new File(CAMERA_IMAGE_BUCKET_NAME);
			if (!appDir.exists()) {
				appDir.mkdirs();
			}
			
			try {
				String fileName = "VCard_"+name + ".jpg";
				File file = new File(appDir, fileName);
				file.createNewFile();
				
				FileOutputStream fos = new FileOutputStream(file);
				// The drawing cache is enabled only long enough to copy the rendered view; the
				// copy is taken first because disabling the cache discards it.
				ivQrImage.setDrawingCacheEnabled(true);
				Bitmap obmp = Bitmap.createBitmap(ivQrImage.getDrawingCache());
				ivQrImage.setDrawingCacheEnabled(false);
				// JPEG at quality 100; the stream is flushed and closed before the path is
				// recorded.
				obmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
				path = file.getAbsolutePath();
				// Broadcasts the new file so the media store and gallery pick it up.
				this.scanPhotos(getActivity(), file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return path;
	}
	private void scanPhotos(Context context, File file) {  
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);  
        Uri uri = Uri.fromFile(file);  
        intent.setData(uri);  
        context.sendBroadcast(intent);  
        
    }

	/**
	 * Builds a plain-text vCard; each line is added only when its value survives
	 * convertStarToEmpty. Example: name "Wang", unit "HQ", department "Sales" gives
	 * "begin:vcard\nn:Wang\norg:HQ(Sales)\nend:vcard". A non-null member always yields at least
	 * the begin and end lines.
	 */
	private String convertMemberToVcard(MChooseMember member){
		StringBuilder result=new StringBuilder();
		if(member!=null){
			result.append("begin:vcard\n");
			String auth = member.getName() == null? "" : member.getName();
			String fn = convertStarToEmpty(auth);
			if(!TextUtils.isEmpty(fn)){
				result.append("n:"+fn).append("\n");
			}
			String telWorkStr = convertStarToEmpty(member.getOfficePhone());
			if(!TextUtils.isEmpty(telWorkStr)){
				result.append("tel;work:"+telWorkStr).append("\n");
			}
			String telCellStr = convertStarToEmpty(member.getMobilePhone());
			if(!TextUtils.isEmpty(telCellStr)){
				result.append("tel;cell:"+telCellStr).append("\n");
			}
			String emailStr = convertStarToEmpty(member.getEmail());
			if(!TextUtils.isEmpty(emailStr)){
				result.append("email:"+emailStr).append("\n");
			}
			String orgConStr = convertStarToEmpty(accountName);
			String departStr = convertStarToEmpty(member.getDepartmentName());
			if(!TextUtils.isEmpty(orgConStr)){
				result.append("org:"+orgConStr);
				StringBuilder orgStr1 = new StringBuilder();
				orgStr1.append("(").append(departStr).append(")");
				// The department is added in parentheses only if the unit text does not already
				// contain it, so a unit "HQ(Sales)" is not written as "HQ(Sales)(Sales)".
				if(!TextUtils.isEmpty(departStr)&&!orgConStr.contains(orgStr1.toString())){
				result.append(orgStr1.toString());
				}
				result.append("\n");
			}
			// Level becomes the title with the post in parentheses, e.g. "title:L3(Manager)"; with
			// no level, no title line is written even when a post exists.
			String postStr = member.getPostName() == null ? "": convertStarToEmpty(member.getPostName());
			String levelStr = convertStarToEmpty(member.getLevelName());
			if(!TextUtils.isEmpty(levelStr)){
				result.append("title:"+levelStr);
				StringBuilder sb = new StringBuilder();
				sb.append("(").append(postStr).append(")");
				if(!TextUtils.isEmpty(postStr)&&!levelStr.contains(sb.toString())){
				result.append(sb.toString());
				}
				result.append("\n");
			}
			result.append("end:vcard");
		}
		return result.toString();
	}
	/**
	 * Null, empty, or any value containing STAR anywhere becomes "".
	 */
	private String convertStarToEmpty(String str){
		String s = str;
		if(TextUtils.isEmpty(str)||str.contains(STAR)){
			s = "";
		}
		return s;
	}
	/**
	 * 用逗号拼接名称列表
	 * */
	private String getCName(List<String> l) {
		if(l!=null){
			StringBuffer b = new StringBuffer();
			for (int i = 0; i < l.size(); i++) {
				b.append(l.get(i));
				if (!l.get(i).equals("")&&i != l.size() - 1) {
					b.append(",");
				}
			}
			return b.toString();
		}else{
			return "";
		}
		
	}
	/**
	 * 设置发送信息
	 * */
	private void setSendMessage(TextView tvWorkPhone, TextView tvMoblie,
			TextView tvEmail, Button btnDuan) {
		// A masked work phone number is not clickable.
		if(!tvWorkPhone.getText().toString().startsWith(STAR)){
			tvWorkPhone.setOnClickListener(this);
		}
		if(!tvMoblie.getText().toString().startsWith(STAR)){
			tvMoblie.setOnClickListener(this);
		}
		// Email and SMS always get listeners; a hidden SMS button simply cannot be tapped.
		tvEmail.setOnClickListener(this);
		btnDuan.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_contact_workphone:
			callPhone(member.getOfficePhone());
			break;
		case R.id.tv_contact_moblie:
			callPhone(member.getMobilePhone());
			break;
		case R.id.btn_contact_duan:
			sendSMS(member.getMobilePhone());
			break;
		case R.id.tv_contact_email:
			sendEmail(member.getEmail());
			break;
		case R.id.ll_start_uc:
			long memberId = member.getMemberID();
			String nickName = member.getName();
			startUC(memberId,nickName);
			break;
		case R.id.ll_sync_to_local:
			ShowDifferentTypeDialog.createDialogByType(baseActivity, 2, "", getString(R.string.AddressBook_is_sync), 
					new ShowDifferentTypeDialog.DialogCallBack() {
						
						@Override
						public void dialogToDo(int whichButton) {
							if(member != null){
								// The avatar currently displayed is turned into PNG bytes and
								// passed along as the photo for the new contact.
								Drawable drawable = imgHandler.getDrawable();
								syncToLocal(member,getDrawableToByte(drawable));
							}
						}
					}
			);
			break;
		}
	}

	/**
	 * True when at least one activity resolves the intent with MATCH_DEFAULT_ONLY; every action
	 * checks this before starting an activity.
	 */
	public static boolean isIntentAvailable(Context context, Intent intent) {
		final PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}
	/**
	 * 判断是否能够开启聊天
	 * @return
	 */
	private boolean isCanChart() {		
		// 在权限资源列表中查找有权限的聊天资源（类型5）
		final RBACControlService controlService = (RBACControlService) M1ApplicationContext
				.getInstance().getM1Service("rbac");
		boolean ifhasPermission = false;
		final MList<MPrivilegeResource> mList =controlService.getPrivilegeResourceMList();
		List<MPrivilegeResource> rList = mList.getValue();
			
		for (MPrivilegeResource r : rList) {
			if (r.getResourceType() == 5 && r.isHasPermissions()) {
				ifhasPermission = true;
				break;
			}
		}
		return ifhasPermission;
	}
	@Override
	public void onDestroy() {
		// Removing the observer stops the application-wide packet listener from calling this
		// fragment after it is destroyed.
		super.onDestroy();
		if(myPacketListener != null)
			myPacketListener.deleteObserver(this);
	}

	@Override
	public void update(final Observable observable, final Object data) {
		if (data instanceof IQ) {
			IQ iq = (IQ) data;
			if ("jid".equals(iq.getPacketID())) {
				String jid = DomXMLReader.getNewJid(iq);
				// The message is taken from the handler and its bundle filled before sending, so
				// handleMessage finds the value under the same key.
				Message msg =handler.obtainMessage(1);
				Bundle b = msg.getData();
				b.putString("jid", jid);
				msg.setData(b);
				handler.sendMessage(msg);
			} else if ("get_mood_flag".equals(iq.getPacketID())) {
				// 得到心情状态
				String mood = DomXMLReader.getMood(iq);
				Message msg =handler.obtainMessage(2);
				Bundle b = msg.getData();
				b.putString("mood", mood);
				msg.setData(b);
				handler.sendMessage(msg);				
			}
		}
	}
	
	/**
	 * Opens the system insert-contact screen prefilled with the member's details. The mobile
	 * number is the primary phone and the office number the secondary one. A photo row is attached
	 * only when image bytes exist and the member's icon has a path.
	 */
	private void syncToLocal(MChooseMember member,byte[] blod){
		Uri uri = ContactsContract.Contacts.CONTENT_URI;
		Intent intent = new Intent(Intent.ACTION_INSERT,uri);
		if(!TextUtils.isEmpty(member.getMobilePhone())){
			intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE,ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
			intent.putExtra(ContactsContract.Intents.Insert.PHONE,member.getMobilePhone());
		}
		if(!TextUtils.isEmpty(member.getOfficePhone())){
			intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
			intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE,member.getOfficePhone());
		}
		if(!TextUtils.isEmpty(member.getName())){
			intent.putExtra(ContactsContract.Intents.Insert.NAME,member.getName());
		}
		if(!TextUtils.isEmpty(member.getEmail())){
			intent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
			intent.putExtra(ContactsContract.Intents.Insert.EMAIL,member.getEmail());
		}
		ArrayList<ContentValues> data = new ArrayList<ContentValues>();
		MMemberIcon icon = member.getIcon();
		boolean isHasIcon = (null != icon&&null!=icon.getIconPath());
		
		if(null != blod && isHasIcon){
			ContentValues values = new ContentValues();
			values.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
			// data15 is the column in which the Photo data kind stores its image bytes.
			values.put("data15",blod);
			data.add(values);
			intent.putParcelableArrayListExtra("data",data);
		}
		this.startActivity(intent);
	}
	
	/**
	 * Returns null for a null drawable; otherwise the drawable is cast to BitmapDrawable and
	 * compressed to PNG.
	 */
	private byte[] getDrawableToByte(Drawable drawable){
		byte[] data = null;
		if(drawable != null){
			BitmapDrawable bd =(BitmapDrawable) drawable;
			Bitmap  bm = bd.getBitmap();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.PNG,100,baos);
			data = baos.toByteArray();
		}
		
		return data;
	}
	
	/**
	 * Opens a one-to-one chat after several checks in order: the double-tap guard, a cached login
	 * jid, not chatting with oneself, then an asynchronous authority check. On success it starts
	 * the chat screen and finishes the host activity with RESULT_OK.
	 */
	private void startUC(long memberId,String memberName){
		UCJumpUtils jumpUtils=UCJumpUtils.getInstance();
		if(!jumpUtils.isFastDoubleClick()){
			AppContext appContext = (AppContext) getActivity().getApplication();		
			BaseActivity baseActivity = (BaseActivity) getActivity();
			//开始聊天
			String chatTo = getActivity().getIntent().getStringExtra("chatTo");
			
			String jid = appContext.getMemCache("jid");
			if(TextUtils.isEmpty(jid)){
				sendNotifacationBroad(getString(R.string.uc_error_get_login_info));
				return;
			}
			
			long startUserId = appContext.getCurrMember().getOrgID();
			if(startUserId==memberId){
				sendNotifacationBroad(getString(R.string.uc_canot_talk_to_yourself));
				return;
			}
			
			final String myJid = appContext.getMemCache("jid");
			final String localName = appContext.getCurrMember().getOrgName();
			jumpUtils.isChatAuthority(startUserId, memberId, baseActivity, new UCJumpUtils.MyChatAuthorityListener() {
				@Override
				public void success(boolean isChatAuthority) {
					if(isChatAuthority){
						Activity activity = getActivity();
						// The callback can arrive after the fragment is detached, when there is no
						// activity to start from.
						if(activity==null)
							return;
						Intent intent = new Intent(getActivity(), UCChatActivity.class);
						Bundle bundle = new Bundle();
						String nickNameGroup = "";
						String openFireTypeP2p = org.jivesoftware.smack.packet.Message.Type.chat.name();
						UcChatParam ucParam = new UcChatParam(myJid, chatTo, localName, memberName, nickNameGroup, openFireTypeP2p, String.valueOf(memberId));
						bundle.putParcelable("UC_CHAT", ucParam);

						intent.putExtras(bundle);
						// The transition animation is set before starting the chat screen so that
						// transition uses it.
						AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
						activity.setResult(Activity.RESULT_OK);
						activity.startActivity(intent);
						activity.finish();
					}else{
						sendNotifacationBroad(getString(R.string.uc_not_chat_permission));
					} 
				}
			});
			
		}
	}
	
	

	/**
	 * 打开短信发送窗口，能够发送成功的前提条件： 1.该设备中含有短信SIM卡
	 * 
	 * @param num
	 *            号码
	 */
	private void sendSMS(String num) {
		// Uses an smsto: URI, so the SMS app opens with the number filled in; if nothing can
		// handle it, a toast is shown instead.
		Uri uri = Uri.parse("smsto:" + num);
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		if (isIntentAvailable(getActivity(), it)) {
			startActivity(it);
		} else
			Toast.makeText(getActivity(),
					R.string.AddressBook_Device_Not_Support, Toast.LENGTH_SHORT)
					.show();
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	private void sendEmail(String emailAddr) {
		Uri uri = Uri.parse("mailto:" + emailAddr);
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		if (isIntentAvailable(getActivity(), it)) {
			startActivity(it);
		} else {
			Toast.makeText(getActivity(),
					R.string.AddressBook_Device_Not_Support, Toast.LENGTH_SHORT)
					.show();
			// After the toast, devices at API level FROYO or newer are also sent to the
			// add-account settings screen.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				Intent intent2 = new Intent(Settings.ACTION_ADD_ACCOUNT);
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent2);
			}
		}
	}

	private void callPhone(String num) {

		DoubleSimUtils.getInstance(getActivity());
		
		Intent it = new Intent();

		it.setData(Uri.parse("tel:" + num));
	
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	
		// ACTION_CALL places the call directly rather than opening the dialer, which requires the
		// CALL_PHONE permission.
		it.setAction(Intent.ACTION_CALL);
	
		
		if (isIntentAvailable(getActivity(), it))
			startActivity(it);
		else
			Toast.makeText(getActivity(),
					R.string.AddressBook_Device_Not_Support, Toast.LENGTH_SHORT)
					.show();
	}


}
