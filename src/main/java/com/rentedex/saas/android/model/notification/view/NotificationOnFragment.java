/*
 * Shows in-app notices that arrive by broadcast: short ones appear in a banner that slides in, and
 * long ones appear in a modal dialog. The receiver is registered in onViewCreated and unregistered
 * in onDestroyView, and recievedBroad decides which way each notice is shown. Hiding is done
 * through NotificationHandler. Message 1, posted by a three-second Timer or by the close button,
 * hides the banner. Message 2, posted when a type-1 "dismiss" notice arrives, closes the dialog.
 * The dialog's OK button asks the host activity to broadcast "dismiss".
 */
package com.rentedex.saas.android.model.notification.view;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.notification.broad.NotifacationBroadReciever;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NotificationOnFragment extends Fragment implements NotifacationBroadReciever.NotifacationBroadLisener, View.OnClickListener {

    /**
     * Created with the fragment, so it is tied to the looper of the thread that builds the
     * fragment. Timer callbacks post here instead of touching views directly.
     */
    private NotificationHandler handler = new NotificationHandler();
    
    /**
     * Holds at most one pending hide. It is cancelled and replaced whenever a new short notice
     * arrives.
     */
    Timer timer = null;
    TimerTask task = null;
    View view = null;
    Animation animationIn = null;;
    Animation animationOut = null;
    TextView tvNotifacation;
    ImageView btnNotifacation;
    ImageView imgType;
    NotifacationBroadReciever reciever = null;
    IntentFilter filter = null;
    
    private AlertDialog dialog;

    /**
     * Message codes: 1 hides the banner and 2 dismisses the dialog.
     */
    class NotificationHandler extends Handler
    {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
		        case 1:
		        	// When resumed, the banner slides out and the end listener on animationOut
		        	// sets it to GONE. Otherwise it is hidden at once without animation.
		        	if (isResumed()) {
		        		view.startAnimation(animationOut);
		        	} else {
		        		view.setVisibility(View.GONE);
		        	}
		            break;
		        case 2://关闭弹框
		        	if(dialog != null)
		        		dialog.dismiss();
		        	break;
	        }
        }
        
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.view_notifacation, null);
		tvNotifacation = (TextView)view.findViewById(R.id.tv_notification_content);
		btnNotifacation = (ImageView)view.findViewById(R.id.btn_notifacation_close);
		imgType = (ImageView)view.findViewById(R.id.img_notifacation_type);
		// The receiver calls back recievedBroad. OfflineUtils sends its "unsupported file type"
		// notice with the same action string.
		reciever = new NotifacationBroadReciever(this);
		filter = new IntentFilter("com.rentedex.mobile.notifacation");
		btnNotifacation.setOnClickListener(this);
		// The banner starts hidden and becomes visible only when a short notice arrives.
		view.setVisibility(View.GONE);
		animationIn = AnimationUtils.loadAnimation(getActivity(),R.anim.push_up_in);
		animationOut = AnimationUtils.loadAnimation(getActivity(),R.anim.push_up_out);
		animationOut.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
			}
		});
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Registered on the host activity and paired with the unregister in onDestroyView, so
		// notices are received only while the view exists.
		getActivity().registerReceiver(reciever, filter);
	}
	
	@Override
	public void onResume() {
		super.onResume();
    }
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void recievedBroad(String content, int type) {
		// Null content is ignored, and any type other than 1 falls to the default case and is
		// dropped.
		if(content == null){
			return;
		}
		switch (type) {
			case 1://验证的消息
	        	// The match ignores case, so "DISMISS" also closes the dialog. The break leaves
	        	// the switch before any banner logic runs.
	        	if(content.equalsIgnoreCase("dismiss")){//关闭弹框的广播
	        		Message msg = new Message();
	       			msg.what = 2;
	       			handler.sendMessage(msg);
	        		break;
	        	}
				// Newlines are stripped before the length check, so they never count toward the
				// limit.
				content = content.replace("\n", "");
				// Length is counted in bytes of the default charset. Under UTF-8, 14 CJK
				// characters (42 bytes) still use the banner, while 15 (45 bytes) go to the
				// dialog.
				if(content.getBytes().length > 42){//如果长度超过42个字节，则显示弹框
					// While a dialog is showing, further long notices are dropped, not queued.
					if(null == dialog || !dialog.isShowing()){
						if(getTopActivityName(getActivity())){//显示本页面的时候才显示
							showErrorDialog(content);
						}
					}
				}else{
					// If the banner is already visible, it is not animated again. Only the text
					// changes and the timer restarts.
					if(view.getVisibility() == View.GONE){
						view.setVisibility(View.VISIBLE);	
						if(isResumed())
							view.startAnimation(animationIn);
					}
					imgType.setVisibility(View.GONE);
					if(tvNotifacation != null)
						tvNotifacation.setText(content);
					// Cancelling the old timer stops an earlier hide from cutting the new text
					// short. Each notice gets a full 3000 ms from its own arrival.
					if(timer != null){
						timer.cancel();
					}
					timer = new Timer();
	        		task = new TimerTask() {
						
						@Override
						public void run() {
							// Runs on the Timer's background thread, so it only posts message 1 to
							// the handler.
							Message msg = new Message();
			       			msg.what = 1;
			       			handler.sendMessage(msg);
						}
					};
					timer.schedule(task, 3000);
				}
				break;
	
	        default:
	        	break;
		}
	}
	/**
	 * Returns true only when the fully qualified class name of the front task's top activity
	 * equals this fragment's activity class. The simple name split out below is used only for
	 * logging.
	 */
	public boolean getTopActivityName(Context context) {
		    ActivityManager activityManager = (ActivityManager) context
		    .getSystemService(Context.ACTIVITY_SERVICE);
		    List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
		            .getRunningTasks(1);
		    if (runningTaskInfos != null) {
		        ComponentName f = runningTaskInfos.get(0).topActivity;
		        String[] temp = f.getClassName().split("\\.");
		        String topActivityName = temp[temp.length-1];
		        LogM.i("ff", "topActivityName=" + topActivityName +"##"+ getActivity().getClass().toString());
		        if (getActivity().getClass().getName().equals(f.getClassName()) ) {
		            return true;
		        } else{
		            return false;
		        }
		    }
		    return false;
	}
	
	@Override
	public void onDestroyView() {
		// Cancelling the timer and removing pending message 1 keeps a hide from running after the
		// view is gone.
		getActivity().unregisterReceiver(reciever);
		if(timer != null){
			timer.cancel();
		}
		handler.removeMessages(1);
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The close button reuses the same hide path as the timeout, with or without
			// animation.
			case R.id.btn_notifacation_close://点击了 x
				Message msg = new Message();
	       		msg.what = 1;
	       		handler.sendMessage(msg);
				break;
	
	        default:
	        	break;
        }
	}
	/**
     * 显示错误提示
     */
    private void showErrorDialog(String content) {
    	
		// The builder needs the host activity as its context.
		AlertDialog.Builder builder =  new AlertDialog.Builder(this.getActivity());//发送广播的地方一定要是activity，调用这个方法起dailog
		builder.setTitle(getString(R.string.common_tip)).setMessage(content)
		.setPositiveButton(getString(R.string.common_sure), new DialogInterface.OnClickListener(){
				
				// The click does not dismiss the dialog itself. It asks the host, which must be a
				// BaseActivity for this cast, to broadcast "dismiss".
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					((BaseActivity)getActivity()).sendNotifacationBroad("dismiss");
				}
				
			});
		// Kept in the field so the isShowing check in recievedBroad and handler message 2 can
		// reach it.
		dialog = builder.create();
		// Touches outside the dialog do not close it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
    }
	
}
