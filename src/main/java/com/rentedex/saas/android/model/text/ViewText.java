/*
 * Shows a notification banner that stays hidden until a broadcast with the action
 * textBroadReciever.C_sNotifacationBroad_Intent arrives. The receiver is created in onCreateView
 * with this fragment as its listener, registered with the activity in onViewCreated, and
 * unregistered in onDestroy. Each broadcast makes the banner visible, picks an icon by type and
 * sets the text. The slide-out animation hides the banner once it finishes.
 */
package com.rentedex.saas.android.model.text;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentedex.saas.android.R;

import java.util.Timer;
import java.util.TimerTask;

public class ViewText extends Fragment implements
		textBroadReciever.NotifacationBroadLisener, View.OnClickListener {
	Timer timer = null;
	TimerTask task = null;
	View view = null;
	Animation animationIn = null;
	Animation animationOut = null;
	textBroadReciever reciever = null;
	IntentFilter filter = null;
	
	TextView tvNotifacation;
	ImageView btnNotifacation;
	ImageView imgType;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's root gets no container layout params.
		view = inflater.inflate(R.layout.view_notifacation, null);
		tvNotifacation = (TextView) view.findViewById(R.id.tv_notification_content);
		btnNotifacation = (ImageView) view.findViewById(R.id.btn_notifacation_close);
		imgType = (ImageView) view.findViewById(R.id.img_notifacation_type);
		
		// A recreated view replaces the receiver registered for the previous view.
		if (reciever != null) {
			getActivity().unregisterReceiver(reciever);
		}
		reciever = new textBroadReciever(this);
		filter = new IntentFilter(textBroadReciever.C_sNotifacationBroad_Intent);
		btnNotifacation.setOnClickListener(this);
		// Starts hidden; the first received broadcast makes it visible.
		view.setVisibility(View.GONE);
		
		animationIn = AnimationUtils.loadAnimation(getActivity(),
				R.anim.push_up_in);
		animationOut = AnimationUtils.loadAnimation(getActivity(),
				R.anim.push_up_out);
		// The view is hidden only when the slide-out ends, so it stays visible while the animation
		// plays.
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
		// Registering after the view exists ensures broadcasts can update the banner's views.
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

	/**
	 * Type 1 hides the icon, types 2 and 3 show their own icon, and any other value leaves the
	 * icon as it was.
	 */
	@Override
	public void recievedBroad(String content, int type) {
			if (view.getVisibility() == View.GONE) {
				view.setVisibility(View.VISIBLE);
			}
			switch (type) {
			case textBroadReciever.C_iNotifacationBroad_Type_Common:
				imgType.setVisibility(View.GONE);
				break;
			case textBroadReciever.C_iNotifacationBroad_Type_App:
				imgType.setImageResource(R.drawable.ic_message_mes);
				imgType.setVisibility(View.VISIBLE);
				break;
			case textBroadReciever.C_iNotifacationBroad_Type_UC:
				imgType.setImageResource(R.drawable.ic_message_im);
				imgType.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}			
		if (tvNotifacation != null) {
			tvNotifacation.setText(content);
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onViewCreated so the activity stops delivering broadcasts
		// to this fragment.
		getActivity().unregisterReceiver(reciever);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_notifacation_close:
			break;
		default:
			break;
		}
	}

}
