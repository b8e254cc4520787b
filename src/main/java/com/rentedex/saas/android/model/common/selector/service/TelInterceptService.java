/*
 * Shows caller details for numbers the device address book does not know but the local contact
 * table does. A PhoneStateListener and a receiver for outgoing-call broadcasts feed in call
 * events. Each lookup runs in an AsyncTask, then fills one reused card view and adds it to the
 * window while the call lasts. When the call goes idle, stateFlag decides between opening
 * TelInterceptActivity and posting a missed-call notification. The listener, the tasks and success
 * share contact, isRing and stateFlag, and all of them need the managers and the view that
 * onCreate sets up.
 */
package com.rentedex.saas.android.model.common.selector.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.rentedex.apps.m1.common.vo.chooseperson.MMobileContact;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.selector.activity.TelInterceptActivity;
import com.rentedex.saas.android.model.common.selector.dao.MMobileContactDao;
import com.rentedex.saas.android.model.common.selector.dao.MMobileContactDaoImpl;
import com.rentedex.saas.android.model.common.selector.listener.MyPhoneListener;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.uc.common.DateUtil;
import com.rentedex.saas.android.model.uc.common.StringUtils;

import java.util.Date;
import java.util.Random;
import java.util.regex.Pattern;

public class TelInterceptService extends Service implements MyPhoneListener{
	private static final String TAG=TelInterceptService.class.getSimpleName();
	private MyPhoneStateListener listener;
	private PhoneStatReceiver receiver;
	private IntentFilter intentFilter;
	private WindowManager windowManager;
	private Context context;
	private View view;
	private TextView tv_name;
	private TextView tv_number;
	private TextView tv_company;
	private TextView tv_post;
	private TelephonyManager telManager;
	/**
	 * The last lookup match, read after the call ends. Null means no follow-up activity or
	 * notification.
	 */
	private MMobileContact contact;
	private MMobileContactDao dao;
	private PowerManager.WakeLock mWakeLock;
	/**
	 * Call phase: 1 idle, 2 off hook (answered or dialed), 3 rang with the lookup finished while
	 * still ringing.
	 */
	private int stateFlag = 1;
	/**
	 * True while the view is attached to the window manager. It guards each addView and
	 * removeView, because adding an attached view or removing a detached one throws.
	 */
	private boolean isRing = false;
	private NotificationManager nm;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		dao = new MMobileContactDaoImpl(TelInterceptService.this);
		telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		nm = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		receiver = new PhoneStatReceiver(this);
		intentFilter = new IntentFilter();
		// Outgoing calls arrive through this broadcast at the receiver, which was given this
		// service as its MyPhoneListener.
		intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
		context.registerReceiver(receiver, intentFilter);
		listener = new MyPhoneStateListener();
		// From here on, call state changes reach MyPhoneStateListener until onDestroy passes
		// LISTEN_NONE.
		telManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);

		windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// The card is inflated once and reused for every call, and its text views are refilled
		// before each display.
		view = View.inflate(this,R.layout.view_call_in, null);
		tv_name = (TextView) view.findViewById(R.id.tv_contact_callin_name);
		tv_number = (TextView) view.findViewById(R.id.tv_contact_callin_telenumber);
		tv_company = (TextView) view.findViewById(R.id.tv_contact_callin_company_name);
		tv_post = (TextView) view.findViewById(R.id.tv_contact_callin_post_name);
		
	}
	/**
	 * Returns the absolute value of the current member's organization ID, or 0 when the
	 * application, the member or the ID is missing.
	 */
	private Long getMemberId(Context context) {
		Long tempId=0l;
		M1ApplicationContext app=(M1ApplicationContext)context.getApplicationContext();
		if(app!=null){
			MOrgMember orgMember=app.getCurrMember();
			if(orgMember!=null){
				Long id=orgMember.getOrgID();
				if(id!=null){
					tempId=Math.abs(id);
				}
			}
		}
		return tempId;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// If the process is killed, the system restarts the service and redelivers the last
		// intent. The intent itself is never read.
		return Service.START_REDELIVER_INTENT;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the card only while it is attached, then detaches both event sources.
		if(view!=null&&isRing){
			windowManager.removeView(view);
			isRing = false;
		}
		if(receiver!=null)
			context.unregisterReceiver(receiver);
		if(listener!=null)
			telManager.listen(listener, PhoneStateListener.LISTEN_NONE);
	}
	/**
	 * Queries the contacts PhoneLookup filter URI and returns the display name of the first row. A
	 * SecurityException, an IllegalStateException or no match gives an empty string. Callers treat
	 * an empty name, or a name equal to the number, as a number the address book does not know.
	 */
	public String getContactNameByPhoneNumber(Context context, String phoneNum) {  
        String name = "";  
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,  
                Uri.encode(phoneNum));  
        Cursor cursor = null;
        
        try {
			 cursor = getContentResolver().query(uri,  
	                new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null,null, null);  
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return "";
		}catch (SecurityException e) {
			e.printStackTrace();
			return "";
		}
       
        if (cursor != null){  
            if (cursor.moveToFirst()){  
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)); 
            }
            cursor.close(); 
        }
        
        LogM.i(TAG, "name="+name+",phoneNum="+phoneNum);

        return name;  
    }

	private WindowManager.LayoutParams getMyViewParams() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;

		// The card takes neither focus nor touches, so the call screen keeps all input, and the
		// screen stays on while the card is shown.
		params.flags=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE  
		       |WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE|WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

		params.format = PixelFormat.TRANSLUCENT;
		params.type = WindowManager.LayoutParams.TYPE_TOAST;

		 int x = 0;
		 int y = 0;
		 params.x += x;
		 params.y += y;
		 return params;
		}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private final class MyPhoneStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String phoneNumber) {
			super.onCallStateChanged(state, phoneNumber);
			switch (state) {
			// The lookup runs off the main thread because it queries both the contacts provider
			// and the DAO. The DAO is matched on the number as trimmed by convertPhoneNumber.
			case TelephonyManager.CALL_STATE_RINGING:  
				/**来电处理*/
					AsyncTask<String, Integer, MMobileContact> task=new AsyncTask<String,Integer,MMobileContact>(){
						@Override
						protected MMobileContact doInBackground(String... params) {
							String phoneNumber=params[0];
							LogM.i(TAG, "phoneNumber="+phoneNumber);
							MMobileContact contact=null;
							if(!TextUtils.isEmpty(phoneNumber)){
								String name = getContactNameByPhoneNumber(context, phoneNumber);
								if(TextUtils.isEmpty(name)|| phoneNumber.equals(name)){
									contact=dao.queryContactByPhoneNumber(convertPhoneNumber(phoneNumber));
								}
							}
							return contact;
						}
						@Override
						protected void onPostExecute(MMobileContact result) {
							super.onPostExecute(result);
							int callState=telManager.getCallState();
							// The call already ended while the lookup ran, so nothing is shown.
							if(callState==TelephonyManager.CALL_STATE_IDLE){
								return;
							}
							// Overwritten even with null, so a match from an earlier call is never
							// reused for this one.
							contact=result;
							if(result!=null){
							view.setBackgroundResource(R.drawable.bg_call_green);
							tv_name.setText(result.getContactName());
							tv_number.setText(result.getPhoneNumber());
							tv_company.setText(result.getAccountName());
							tv_post.setText(result.getPostName());
							if(!isRing){
							WindowManager.LayoutParams params = getMyViewParams();
							windowManager.addView(view, params);
							isRing=true;
							}
							}
							// Set while still ringing, even when nothing matched, so the idle
							// branch still runs; contact is null in that case. An answered call
							// keeps the state set by OFFHOOK.
							if(callState==TelephonyManager.CALL_STATE_RINGING){
								stateFlag = 3;
							}
						}
					};
					task.execute(phoneNumber);

				break;
			// Both answering an incoming call and dialing out reach this state.
			case TelephonyManager.CALL_STATE_OFFHOOK:  
				/**拨打/接听电话处理*/
				stateFlag = 2;
				break;
			// Example with a match: RINGING shows the card and sets 3, and if the call goes
			// unanswered, IDLE removes the card and posts a notification. If the call was
			// answered, OFFHOOK set 2 first, so IDLE removes the card and opens
			// TelInterceptActivity instead.
			case TelephonyManager.CALL_STATE_IDLE:
				if (stateFlag == 2&&isRing) {
					if(view!=null){
						windowManager.removeView(view);
						isRing = false;
					}
					stateFlag = 1;
					LogM.i(TAG, "主动接听后挂断？？？");
					
					if(contact!=null){
						String number=contact.getPhoneNumber();
						// The address book is checked again, so a number saved during the call no
						// longer triggers the activity.
						String name = getContactNameByPhoneNumber(context, number);
						if(TextUtils.isEmpty(name)|| number.equals(name)){
							MMobileContact temp=copyContact(contact);
							alertWindow(temp);
						}
					}
				} else if (stateFlag == 3) {
					stateFlag = 1;
					LogM.i(TAG, "未接电话或主动挂断？？？");
					if (view != null&&isRing) {
						windowManager.removeView(view);
						isRing = false;
					}
					if(contact!=null){
						String number=contact.getPhoneNumber();
						String name = getContactNameByPhoneNumber(context, number);
						LogM.e(TAG, "bendi number="+number+",name="+name);
						if(TextUtils.isEmpty(name)|| number.equals(name)){
							MMobileContact temp=copyContact(contact);
							alertNotifaction(temp);
						}
					}
					// Cleared after a missed call, so the next call starts with no match.
					contact=null;
				} else {
					LogM.i(TAG, "电话闲置？？？");
				}
				break;
			}

		}

		private void alertWindow(MMobileContact contact) {
			startActivity(alertIntent(contact));
		}
		/**
		 * Packs the name, phone, email, job title and company as string extras.
		 * FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service.
		 */
		private Intent alertIntent(MMobileContact contact){
			Intent intent= new Intent(TelInterceptService.this,TelInterceptActivity.class);
			intent.putExtra("name", contact.getContactName());
			intent.putExtra("phone",contact.getPhoneNumber());
			intent.putExtra("email", contact.getEmailAddress());
			intent.putExtra("job_title", contact.getPostName());
			intent.putExtra("company", contact.getAccountName());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			return intent;
		}

		/**
		 * Builds a custom-layout missed-call notification with the name, number, post, company and
		 * the current time as HH:mm. Tapping it opens TelInterceptActivity, and its call button
		 * fires callIntent for the same number. Its ID comes from getNotifationCode, so a later
		 * notification whose number has the same last five digits replaces it, and success cancels
		 * it for that number.
		 */
		private void alertNotifaction(MMobileContact contact) {
			int icon=android.R.drawable.sym_action_call;
			String number=contact.getPhoneNumber();
			String name=contact.getContactName();
			String post=contact.getPostName();
			String company=contact.getAccountName();
			long when = System.currentTimeMillis();
			String tickText=getString(R.string.AddressBook_MissCall);
			Notification n = new Notification(icon, tickText, when);
			Intent intent = alertIntent(contact);
			// A random request code from 0 to 99999 usually keeps this PendingIntent apart from
			// earlier ones, so FLAG_UPDATE_CURRENT leaves their extras alone.
			int requestCode=new Random().nextInt(100000);
			PendingIntent pi=PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			RemoteViews contentView = new RemoteViews(getPackageName(),
					R.layout.view_call_in_miss);
			contentView.setTextViewText(R.id.tv_contact_callin_notification_name, name);
			contentView.setTextViewText(R.id.tv_contact_callin_notification_number, number);
			contentView.setTextViewText(R.id.tv_contact_callin_notification_post, post);
			contentView.setTextViewText(R.id.tv_contact_callin_notification_company, company);
			contentView.setImageViewResource(R.id.iv_contact_callin_call, android.R.drawable.sym_action_call);
			contentView.setOnClickPendingIntent(R.id.ll_contact_callin_call, callIntent(number));
			String showTime= DateUtil.getDateFormat(new Date(), "HH:mm");
			contentView.setTextViewText(R.id.tv_contact_callin_time, showTime);
			n.contentView = contentView;
			n.contentIntent=pi;
			n.flags|=Notification.FLAG_AUTO_CANCEL;
			nm.notify(getNotifationCode(number), n);
		}
		
		private int getNotificationIcon(){
			return R.drawable.logo;
		}

		/**
		 * Pending intent that places a call to the number with ACTION_CALL, using its own random
		 * request code below 10000.
		 */
		private PendingIntent callIntent(String number){
			Intent intent = new Intent();                        
			intent.setAction("android.intent.action.CALL");  
			intent.setData(Uri.parse("tel:"+number));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			int requestCode=new Random().nextInt(10000);
			return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		
	}

	@Override
	public void success(String phoneNumber) {
		nm.cancel(getNotifationCode(phoneNumber));
		AsyncTask<String, Integer, MMobileContact> task=new AsyncTask<String,Integer,MMobileContact>(){
			@Override
			protected MMobileContact doInBackground(String... params) {
				String phoneNumber=params[0];
				LogM.i(TAG, "phoneNumber="+phoneNumber);
				MMobileContact contact=null;
				if(!TextUtils.isEmpty(phoneNumber)){
					String name = getContactNameByPhoneNumber(context, phoneNumber);
					if(TextUtils.isEmpty(name)|| phoneNumber.equals(name)){
						contact=dao.queryContactByPhoneNumber(convertPhoneNumber(phoneNumber));
					}
				}
				return contact;
			}
			@Override
			protected void onPostExecute(MMobileContact result) {
				super.onPostExecute(result);
				contact=result;
				if(result!=null){
				view.setBackgroundResource(R.drawable.bg_call_green);
				tv_name.setText(result.getContactName());
				tv_number.setText(result.getPhoneNumber());
				tv_company.setText(result.getAccountName());
				tv_post.setText(result.getPostName());
				if(!isRing){
				WindowManager.LayoutParams params = getMyViewParams();
				windowManager.addView(view, params);
				isRing=true;
				}
				}
				stateFlag = 2;
			}
		};
		task.execute(phoneNumber);
	}

	/**
	 * 取号码的后11位
	 */
	private String convertPhoneNumber(String phoneNumber) {
		String number=phoneNumber;
		if(!TextUtils.isEmpty(phoneNumber)){
			if(phoneNumber.length()>=11){
				number=StringUtils.right(phoneNumber, 11);
			}
		}
		return number;
	}

	/**
	 * Field-by-field copy, so the activity and the notification work from a snapshot rather than
	 * the shared contact field.
	 */
	private MMobileContact copyContact(MMobileContact contact) {
		MMobileContact temp=new MMobileContact();
		temp.setContactId(contact.getContactId());
		temp.setContactName(contact.getContactName());
		temp.setPhoneNumber(contact.getPhoneNumber());
		temp.setEmailAddress(contact.getEmailAddress());
		temp.setAccountName(contact.getAccountName());
		temp.setAccountShortName(contact.getAccountShortName());
		temp.setPostName(contact.getPostName());
		temp.setPrivateContact(contact.isPrivateContact());
		temp.setUpdateState(contact.getUpdateState());
		return temp;
	}
	/**
	 * Derives the notification ID from the last five characters once punctuation and spaces are
	 * stripped. Example: "12-3456-7890" ends in "-7890", which becomes 7890. Parsing throws
	 * NumberFormatException if letters remain or nothing is left.
	 */
	private int getNotifationCode(String phoneNumber){
		String code=phoneNumber;
		if(phoneNumber.length()>5){
			code=phoneNumber.substring(phoneNumber.length()-5, phoneNumber.length());
		}
		String regEx="[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？_ -]";
		Pattern p = Pattern.compile(regEx);
		return Integer.parseInt(p.matcher(code).replaceAll("").trim());
	}
	
	/**
	 * Creates and acquires a partial wake lock only when none is held. ON_AFTER_RELEASE resets the
	 * user activity timer when the lock is released.
	 */
	private void acquireWakeLock() {  
		if (mWakeLock == null) {  
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);  
			mWakeLock = pm.newWakeLock( PowerManager.PARTIAL_WAKE_LOCK
					| PowerManager.ON_AFTER_RELEASE, TAG);  
			if (mWakeLock != null) {  
				mWakeLock.acquire();  
			}  
		}  
	}  
	/**
	 * Clearing the field lets the next acquireWakeLock create a fresh lock.
	 */
	private void releaseWakeLock() {  
		if (mWakeLock != null) {  
			mWakeLock.release();  
			mWakeLock = null;  
		}  
	}  
 
}
