/*
 * Builds a horizontal row of shortcut items, one per entry of oneList, and turns each tap into the
 * start of an activity chosen by the entry's numeric type. The row is built once, on the first
 * layout pass that reports a positive width. Each item gets its icon from setImageView and its
 * action from click, and the two methods share the same set of type codes. After any tap, every
 * item is disabled for 1.5 seconds through a Handler. The scan shortcut starts a capture activity
 * for a result, and the host activity passes that result back to onActivityResult, which opens a
 * business-card screen when the scanned text parses as an address book entry.
 */
package com.rentedex.saas.android.model.common.menu.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.base.listener.OnActivityResultListener;
import com.rentedex.saas.android.model.carlendar.ShowCalendarNewActivity;
import com.rentedex.saas.android.model.common.dialog.ShowDifferentTypeDialog;
import com.rentedex.saas.android.model.common.menu.activity.KContactActivity;
import com.rentedex.saas.android.model.common.menu.activity.KEdocListActivity;
import com.rentedex.saas.android.model.common.menu.activity.KFlowListActivity;
import com.rentedex.saas.android.model.common.menu.activity.KMettingListActivity;
import com.rentedex.saas.android.model.common.menu.activity.KUCActivity;
import com.rentedex.saas.android.model.common.scan.VCardScanDetailActivity;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.flow.FlowNewActivity;
import com.rentedex.saas.android.model.lbs.LBSSignInLocActivity;
import com.rentedex.saas.android.model.setting.fragment.KuaijieFragment;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class KuaijieMenu extends LinearLayout implements OnActivityResultListener{
	/**
	 * Entries shown as items, in display order; the list is handed to
	 * KuaijieFragment.setKuaijieData at the start of each setlayout and then read to build the
	 * row.
	 */
	private List<Entity> oneList = new ArrayList<Entity>();
	/**
	 * Also handed to setKuaijieData; nothing in this class reads it afterwards.
	 */
	private List<Entity> twoList = new ArrayList<Entity>();
	/**
	 * A quarter of the first positive laid-out width, so 480 px gives 120; it stays 0 until then,
	 * and setlayout builds nothing while it is 0.
	 */
	private int width;
	private Context context;
	/**
	 * Static, so every instance shares it; the list-opening shortcuts (types 2, 100-103, 105-107,
	 * 119 and 120) set it to true, and nothing here resets it.
	 */
	public static boolean KuaijieFlag = false;
	
	public KuaijieMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// The next call needs the context to be an ActionBarBaseActivity, or the cast throws
		// ClassCastException; registering there is what routes the scan result for request 110
		// back into onActivityResult.
		setBackgroundResource(R.drawable.ic_slidmenu_kuaisu);
		((ActionBarBaseActivity)getContext()).setOnActivityResultListener(this);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs once: width stays nonzero after the first pass with a positive width, and items are
		// added only when the layout has no children yet, so later layout passes leave the row
		// alone.
		if (r - l > 0 && width == 0) {
			width = (r - l) / 4;
			if (getChildCount() == 0) {
				setlayout();
			}
		}
	}
	
	public void setlayout() {
		// If oneList is empty after this call, the method returns before removeAllViews, so any
		// items already shown stay in place.
		KuaijieFragment.setKuaijieData(oneList, twoList, (Activity)getContext());
		if(oneList.size()<=0||width<=0){
			return;
		}
		removeAllViews();
		for (int i = 0; i < oneList.size(); i++) {
			// Inflated without a parent, so the item root's own layout params are dropped and
			// replaced by lParams below.
			View itemView = LayoutInflater.from(context).inflate(R.layout.view_kuaijie_menu_item, null);
			ImageView icon = (ImageView) itemView.findViewById(R.id.iv_kuaijie_menu_icon);
			TextView text = (TextView) itemView.findViewById(R.id.iv_kuaijie_menu_text);
			setImageView(oneList.get(i).getType(),icon);
			text.setText(oneList.get(i).getName());
			// Copied into a final local so the anonymous listener captures this entry's type
			// rather than the loop index.
			final int type = oneList.get(i).getType();
			itemView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					click(type);
				}
			});
			// Weight 1 splits the row space evenly across all items.
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lParams.weight = 1;
			this.addView(itemView, lParams);
			if((i+1)>=oneList.size()){
				break;
			}
		}
	}
	
	/**
	 * Unknown types start nothing but still reach setUnable, so every tap briefly disables the
	 * row. Example: type 102 sets KuaijieFlag and opens KFlowListActivity with initLoadList 3.
	 */
	private void click(int type) {
		switch (type) {
		case 2: {
			KuaijieFlag=true;
			Intent inEdoc = new Intent(getContext(),KEdocListActivity.class);
			inEdoc.putExtra("stateID", R.id.tv_edoclist_allwaittodo);
			getContext().startActivity(inEdoc);
			break;
		}
		case 7: {
			Intent inContact = new Intent(getContext(),KContactActivity.class);
			getContext().startActivity(inContact);
			break;
		}
		case 15: {
			Intent inPosition = new Intent(getContext(),LBSSignInLocActivity.class);
			getContext().startActivity(inPosition);
			break;
			}
		case 18: {
			Intent inCal = new Intent(getContext(),ShowCalendarNewActivity.class);
			getContext().startActivity(inCal);
			break;
		}
		//协同 
		case 100:{
			KuaijieFlag=true;
			Intent inColWSend = new Intent(getContext(),KFlowListActivity.class);
			inColWSend.putExtra("initLoadList", 1);
			getContext().startActivity(inColWSend);
			break;
		}
		case 101:{
			KuaijieFlag=true;
			Intent inColSend = new Intent(getContext(),KFlowListActivity.class);
			inColSend.putExtra("initLoadList", 2);
			getContext().startActivity(inColSend);
			break;
		}
		case 102:{
			KuaijieFlag=true;
			Intent inColPending = new Intent(getContext(),KFlowListActivity.class);
			inColPending.putExtra("initLoadList", 3);
			getContext().startActivity(inColPending);
			break;
		}
		case 103:{
			KuaijieFlag=true;
			Intent inColDone = new Intent(getContext(),KFlowListActivity.class);
			inColDone.putExtra("initLoadList", 4);
			getContext().startActivity(inColDone);
			break;
		}
		// 会议
		case 119:{
			KuaijieFlag=true;
			Intent inMettingP = new Intent(getContext(),KMettingListActivity.class);
			inMettingP.putExtra("tabShow", 0);
			getContext().startActivity(inMettingP);
			break;
		}
		case 120:{
			KuaijieFlag=true;
			Intent inMettingD = new Intent(getContext(),KMettingListActivity.class);
			inMettingD.putExtra("tabShow", 1);
			getContext().startActivity(inMettingD);
			break;
		}
			
		case 104:{
			Intent inCol = new Intent(getContext(),FlowNewActivity.class);
			inCol.putExtra("type", 1);
			getContext().startActivity(inCol);
			break;
		}
		
		//公文
		case 105:{
			KuaijieFlag=true;
			Intent inEdocSend = new Intent(getContext(),KEdocListActivity.class);
			inEdocSend.putExtra("stateID", R.id.tv_edoclist_send);
			getContext().startActivity(inEdocSend);
			break;
		}
		case 106:{
			KuaijieFlag=true;
			Intent inEdocRec = new Intent(getContext(),KEdocListActivity.class);
			inEdocRec.putExtra("stateID", R.id.tv_edoclist_rec);
			getContext().startActivity(inEdocRec);
			break;
		}
		case 107:{
			KuaijieFlag=true;
			Intent inEdocDoc = new Intent(getContext(),KEdocListActivity.class);
			inEdocDoc.putExtra("stateID", R.id.tv_edoclist_sign);
			getContext().startActivity(inEdocDoc);
			break;
		}
		// Started through the host activity with request code 110, the same code onActivityResult
		// checks; the context must be an Activity here.
		case -110: {
			Intent openCameraIntent = new Intent(getContext(), CaptureActivity.class);
			((Activity)getContext()).startActivityForResult(openCameraIntent, 110);
			break;
		}
		case 5: {
			Intent inIm = new Intent(getContext(),KUCActivity.class);
			getContext().startActivity(inIm);
			break;
		}
		
		}
		setUnable();
	}
	/**
	 * Disables every current item and schedules run 1500 ms later to re-enable them, so a quick
	 * second tap cannot start another activity in the meantime.
	 */
	private void setUnable(){
		for(int i = 0;i<this.getChildCount();i++){
			this.getChildAt(i).setEnabled(false);
		}
		handler.postDelayed(run, 1500);
	}
	
	/**
	 * Created when the view is constructed, so it posts to that thread's looper, normally the main
	 * thread.
	 */
	private Handler handler = new Handler();
	private Runnable run = new Runnable() {
		@Override
		public void run() {
			// Re-enables whatever children exist when it fires, including any added after the
			// disable.
			for(int i = 0;i<getChildCount();i++){
				getChildAt(i).setEnabled(true);
			}
		}
	};
	
	
	/**
	 * Uses the same type codes as click; any other type leaves the icon without a background
	 * image.
	 */
	private void setImageView(int type,ImageView iv){
		switch (type) {
		case 7:{
			iv.setBackgroundResource(R.drawable.ic_slid_menu_kcontact);
			break;
		}
		case 2:{
			iv.setBackgroundResource(R.drawable.ic_slid_menu_kedoc_waitdo);
			break;
		}
		case 18:{
			iv.setBackgroundResource(R.drawable.ic_slid_menu_kcalendar);
			break;
		}
		case 15:{
			iv.setBackgroundResource(R.drawable.ic_slid_menu_ksign);
			break;
		}
			
		case 100:{
			iv.setBackgroundResource(R.drawable.ic_slid_menu_kflow_waitsend);
			break;
		}
		case 101:{
			iv.setBackgroundResource(R.drawable.ic_slid_menu_kflow_sended);
			break;
		}
		case 102:{
			iv.setBackgroundResource(R.drawable.ic_slid_menu_kflow_waitdo);
			break;
		}
		case 103:{
			iv.setBackgroundResource(R.drawable.ic_slid_menu_kflow_done);
			break;
		}
		case 105:{
			iv.setBackgroundResource(R.drawable.ic_slid_menu_kedoc_s);
			break;
		}
		case 106:{
			iv.setBackgroundResource(R.drawable.ic_slid_menu_kedoc_rec);
			break;
		}
		case 107:{
			iv.setBackgroundResource(R.drawable.ic_slid_menu_kedoc_q);
			break;
		}
		case 104:{
			iv.setBackgroundResource(R.drawable.ic_slid_menu_kflow);
			break;
		}
		case -110: {
			iv.setBackgroundResource(R.drawable.ic_slid_menu_ksao);
			break;
		}
		//会议
		case 119:{
			iv.setBackgroundResource(R.drawable.ic_slid_menu_kmetting_wait);
			break;
		}
		case 120:{
			iv.setBackgroundResource(R.drawable.ic_slid_menu_kmetting_doen);
			break;
		}
		
		case 5: {
			iv.setBackgroundResource(R.drawable.ic_im_slide);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only the scan request started by click (110) when data came back; other request
		// codes from the host activity pass through untouched.
		if(requestCode == 110 && data != null){
			//处理扫描结果
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			//QR二维码中的名片的处理
			Result result = new Result(scanResult, null, null, BarcodeFormat.QR_CODE);
			ParsedResult p = ResultParser.parseResult(result ); 
			if (p != null && p instanceof AddressBookParsedResult) {
				AddressBookParsedResult addBook =(AddressBookParsedResult)p;
				// Each address-book field is copied as its own extra under these key names for
				// VCardScanDetailActivity.
				Intent i = new Intent();
				i.setClass(this.getContext(), VCardScanDetailActivity.class);
				i.putExtra("names", addBook.getNames());
				i.putExtra("nicknames", addBook.getNicknames());
				i.putExtra("pronunciation", addBook.getPronunciation());
				i.putExtra("phoneNumbers", addBook.getPhoneNumbers());
				i.putExtra("phoneTypes", addBook.getPhoneTypes());
				i.putExtra("emails", addBook.getEmails());
				i.putExtra("emailTypes", addBook.getEmailTypes());
				i.putExtra("instantMessenger", addBook.getInstantMessenger());
				i.putExtra("addresses", addBook.getAddresses());
				i.putExtra("addressTypes", addBook.getAddressTypes());
				i.putExtra("note", addBook.getNote());
				i.putExtra("org", addBook.getOrg());
				i.putExtra("birthday", addBook.getBirthday());
				i.putExtra("title", addBook.getTitle());
				i.putExtra("urls", addBook.getURLs());
				i.putExtra("geo", addBook.getGeo());
				((Activity)this.getContext()).startActivity(i);
			} else {
				// Any other parsed content shows a type 1 dialog built from the AddressBook_Ti and
				// vcard_cannot_recognize strings; here the context must be a BaseActivity.
				ShowDifferentTypeDialog.createDialogByType((BaseActivity)this.getContext(), 
						1, this.getContext().getString(R.string.AddressBook_Ti), 
						this.getContext().getString(R.string.vcard_cannot_recognize), null);
				LogM.i("TAG", "不能识别该名片");
			}
		}
	}
}
