/*
 * Builds the settings "about" screen: it inflates the layout, resets the host activity's shared
 * action bar with a title and a back icon, and routes clicks on the phone, website and email text
 * views and on that icon to one handler. onClick picks an intent by view id: a call, a browser
 * view or a mail compose. It closes the activity when the back icon is tapped. The host must be an
 * ActionBarBaseActivity, because onCreateView casts getActivity() to it.
 */
package com.rentedex.saas.android.model.setting.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;

public class AboutFragment extends BaseFragment implements View.OnClickListener{

	private View mainView;
	private ImageView actionBarReturn;
	private ActionBarBaseActivity baseActivity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mainView = inflater.inflate(R.layout.fragment_setting_about, null);
		
		baseActivity = (ActionBarBaseActivity)getActivity();
		
		// 顶部工具栏
		ActionBarBaseActivity.M1ActionBar actionBar = baseActivity.getM1Bar();

		// The bar belongs to the activity rather than this fragment, so it is cleared and set up
		// again each time this view is created.
		actionBar.cleanAllView();
		actionBar.showNavigation(false);
		actionBar.setHeadTextViewContent(getString(R.string.Setting_About));
		// The returned icon is kept in a field because onClick recognises it by reference, not
		// through the id switch.
		actionBarReturn = actionBar
				.addLaftIconButton(R.drawable.ic_banner_return);
		actionBarReturn.setOnClickListener(this);
		
		//初始化电话
		TextView tv = (TextView)mainView.findViewById(R.id.tv_setting_about_tel);
		tv.setOnClickListener(this);
		
		//初始化网址
		tv = (TextView)mainView.findViewById(R.id.tv_setting_about_website);
		tv.setOnClickListener(this);
		
		//初始化邮箱
		tv = (TextView)mainView.findViewById(R.id.tv_setting_about_email);
		tv.setOnClickListener(this);
		
		return mainView;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		Uri uri;
		
		switch(v.getId()){
		//电话
		case R.id.tv_setting_about_tel:
			//拨打电话
			uri = Uri.parse("tel:4000000000");
			// ACTION_CALL starts the call without the dialer step, and Android requires the
			// CALL_PHONE permission for it.
			intent = new Intent(Intent.ACTION_CALL,uri);
			baseActivity.startActivity(intent);
			break;
			//网址
		case R.id.tv_setting_about_website:
			//跳转浏览器
			uri = Uri.parse("http://www.company.example");
			intent = new Intent(Intent.ACTION_VIEW,uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			baseActivity.startActivity(intent);
			break;
			//邮箱
		case R.id.tv_setting_about_email:
			//跳转邮箱
			uri = Uri.parse("mailto:support@company.example");
			intent = new Intent(Intent.ACTION_SENDTO,uri);
			baseActivity.startActivity(intent);
			break;
		}
		//单独处理TOPBAR上的关闭按钮		
		if(v == actionBarReturn){
			baseActivity.finish();
		}
	}
}
