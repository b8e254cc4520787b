/*
 * Shows a full-window dialog with a grid of shortcut entries and opens the matching screen when
 * one is tapped. onCreateView inflates the layout, gives the grid a fade-and-slide layout
 * animation, and calls initMenu. initMenu fills an adapter from getKuajieList, which adds entries
 * only for permissions the RBAC service grants and for server versions that support tasks. Each
 * entry carries a type code, a label from getKJString and an icon drawable id. A tap passes the
 * entry's type to the public static toKuaijieModule, which can also be called directly with any
 * activity.
 */
package com.rentedex.saas.android.model.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.service.RBACControlService;
import com.rentedex.saas.android.model.carlendar.ShowCalendarNewActivity;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.menu.activity.KContactActivity;
import com.rentedex.saas.android.model.common.menu.activity.KEdocListActivity;
import com.rentedex.saas.android.model.common.menu.activity.KFlowListActivity;
import com.rentedex.saas.android.model.common.menu.activity.KMettingListActivity;
import com.rentedex.saas.android.model.common.menu.activity.KUCActivity;
import com.rentedex.saas.android.model.common.menu.view.Entity;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.flow.FlowNewActivity;
import com.rentedex.saas.android.model.lbs.LBSSignInLocActivity;
import com.rentedex.saas.android.model.task.TaskShowActivity;
import com.rentedex.saas.android.model.template.TemplateListActivity;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class KuaijieFragmentDialog extends DialogFragment implements View.OnClickListener,AdapterView.OnItemClickListener{
	private GridView gvMeun;
	private View closeView;
	
	public static KuaijieFragmentDialog newInstance() {
		return new KuaijieFragmentDialog();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent, title-less theme makes the dialog cover the window with a see-through
		// background instead of using the default framed dialog look.
		setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_kuaijie_dialog, container,false);
		gvMeun = (GridView) v.findViewById(R.id.gv_kuaijie_content);
		// The animation plays when the grid lays out its children, so the items appear one after
		// another rather than all at once.
		gvMeun.setLayoutAnimation(getAnimationController());
		closeView = v.findViewById(R.id.img_kuaijie_close);
		closeView.setOnClickListener(this);
		
		// initMenu sets the adapter on gvMeun, so it must run after the grid is looked up above,
		// or it would use a null field.
		initMenu();
		gvMeun.setOnItemClickListener(this);
		return v;
	}
	
	@Override
	public void onItemClick(android.widget.AdapterView<?> parent, View view,
			int position, long id) {
		// The item is read back from the adapter built in initMenu, and anything that is not an
		// Entity is ignored.
		Object objItem = gvMeun.getAdapter().getItem(position);
		if(objItem instanceof Entity){
			Entity item = (Entity) objItem;
			toKuaijieModule(item.getType(), getActivity());
		}
	}
	@Override
	public void onClick(View v) {
		// Only the close image is registered with this listener, so this comparison is the one
		// case that does anything.
		if(v==closeView){
			dismiss();
		}
		
	}
	
	/**
	 * 初始化快捷菜单
	 */
	private void initMenu(){
		TArrayListAdapter<Entity> t = new TArrayListAdapter<Entity>(getActivity());
		t.setIsItemBackGround(false);
		t.setLayout(R.layout.view_kuaijie_menu_item);
		t.setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx<Entity>() {
			@Override
			public void OnDrawViewEx(Context aContext, Entity templateItem,
					ViewGropMap view, int aIndex) {
				TextView module = (TextView) view.getView(R.id.iv_kuaijie_menu_text);
				ImageView icon = (ImageView) view.getView(R.id.iv_kuaijie_menu_icon);
				module.setText(templateItem.getName());
				// The Entity id field holds a drawable resource id, set in getKuajieList, not a
				// record id.
				icon.setImageResource(templateItem.getId());
			}
		});
		List<Entity> mList = getKuajieList();
		t.addListData(mList);
		gvMeun.setAdapter(t);
	}
	/**
	 * 根据类型判断快捷跳转
	 * @param type
	 * @param activity
	 */
	public static void toKuaijieModule(int type,Activity activity) {
		// Maps a type code to a screen and starts it from the given activity. Codes 100 to 103
		// open the flow list with initLoadList 1 to 4 in that order, so 102 gives 3. Codes not
		// listed reach the default branch and start nothing. The dialog itself only passes 104,
		// 1000, 15, 18, 24 and 5, so the other cases are reached only by direct calls.
		switch (type) {
		case 102:
			Intent inColPending = new Intent(activity,KFlowListActivity.class);
			inColPending.putExtra("initLoadList", 3);
			activity.startActivity(inColPending);
			break;
		case 103:
			Intent inColDone = new Intent(activity,KFlowListActivity.class);
			inColDone.putExtra("initLoadList", 4);
			activity.startActivity(inColDone);
			break;
		case 100:
			Intent inColWSend = new Intent(activity,KFlowListActivity.class);
			inColWSend.putExtra("initLoadList", 1);
			activity.startActivity(inColWSend);
			break;
		case 101:
			Intent inColSend = new Intent(activity,KFlowListActivity.class);
			inColSend.putExtra("initLoadList", 2);
			activity.startActivity(inColSend);
			break;
		case 104:
			Intent inCol = new Intent(activity,FlowNewActivity.class);
			inCol.putExtra("type", 1);
			activity.startActivity(inCol);
			break;
		case 1000:
			Intent inFrom = new Intent(activity,TemplateListActivity.class);
			activity.startActivity(inFrom);
			break;
		case 107:
			Intent inEdocDoc = new Intent(activity,KEdocListActivity.class);
			// stateID carries a view id from R.id. Codes 107, 106, 105 and 2 pick the sign, rec,
			// send and allwaittodo ids respectively.
			inEdocDoc.putExtra("stateID", R.id.tv_edoclist_sign);
			activity.startActivity(inEdocDoc);
			break;
		case 106:
			Intent inEdocRec = new Intent(activity,KEdocListActivity.class);
			inEdocRec.putExtra("stateID", R.id.tv_edoclist_rec);
			activity.startActivity(inEdocRec);
			break;
		case 105:
			Intent inEdocSend = new Intent(activity,KEdocListActivity.class);
			inEdocSend.putExtra("stateID", R.id.tv_edoclist_send);
			activity.startActivity(inEdocSend);
			break;
		case 2:
			Intent inEdoc = new Intent(activity,KEdocListActivity.class);
			inEdoc.putExtra("stateID", R.id.tv_edoclist_allwaittodo);
			activity.startActivity(inEdoc);
			break;
		case 119:
			Intent inMettingP = new Intent(activity,KMettingListActivity.class);
			// tabShow is 0 for code 119 and 1 for code 120.
			inMettingP.putExtra("tabShow", 0);
			activity.startActivity(inMettingP);
			break;
		case 120:
			Intent inMettingD = new Intent(activity,KMettingListActivity.class);
			inMettingD.putExtra("tabShow", 1);
			activity.startActivity(inMettingD);
			break;
		case 5:
			Intent inMsg = new Intent(activity,KUCActivity.class);
			activity.startActivity(inMsg);
			break;
		case 7:
			Intent inContact = new Intent(activity,KContactActivity.class);
			activity.startActivity(inContact);
			break;
		case 24://任务
			Intent intent=new Intent(activity, TaskShowActivity.class);
			intent.putExtra("type", 1);
			activity.startActivity(intent);
			break;
		case 18://日历
			Intent inCal = new Intent(activity,ShowCalendarNewActivity.class);
			activity.startActivity(inCal);
			break;
		case -110://二维码扫描
			Intent openCameraIntent = new Intent(activity, CaptureActivity.class);
			// Because it is started for a result with request code 110, the scan result returns to
			// the passed activity's onActivityResult, not to this dialog.
			activity.startActivityForResult(openCameraIntent, 110);
			break;
		case 15:
			Intent inPosition = new Intent(activity,LBSSignInLocActivity.class);
			activity.startActivity(inPosition);
			break;
		default:
			break;
		}
	}
	/**
	 * 获取快捷的功能列表
	 * @return
	 */
	private List<Entity> getKuajieList(){
		List<Entity> mList = new ArrayList<Entity>();
		// The service is fetched by the key "rbac" and cast, and every permission check below goes
		// through it.
		RBACControlService controlService = (RBACControlService) M1ApplicationContext.getInstance().getM1Service("rbac");
		//新建协同、模版
		if (controlService.hasPermissionsByIdInAll(104)) {
			Entity item = new Entity();
			item.setType(104);
			item.setName(getKJString(104));
			item.setId(R.drawable.ic_fd_kj_bzxt);
		
			Entity item2 = new Entity();
			item2.setType(1000);
			item2.setName(getKJString(1000));
			item2.setId(R.drawable.ic_fd_kj_bdxt);
			mList.add(item);
			mList.add(item2);
		}
		if (controlService.hasPermissionsByIdInAll(15)) {
			Entity item = new Entity();
			item.setType(15);
			item.setName(getKJString(15));
			item.setId(R.drawable.ic_fd_kj_ksqd);
			mList.add(item);
		}
		if (controlService.hasPermissionsByIdInAll(18)) {
			Entity item = new Entity();
			item.setType(18);
			item.setName(getKJString(18));
			item.setId(R.drawable.ic_fd_kj_xjrc);
			mList.add(item);
		}
		//5.6.1以上版本新增任务模块
		if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.1") >=0){
			Entity item = new Entity();
			item.setType(24);
			item.setName(getKJString(24));
			item.setId(R.drawable.ic_fd_kj_xjrw);
			if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.4") < 0 || controlService.hasPermissionsById(24)){
				mList.add(item);
			}
		}
		if (controlService.hasPermissionsByIdInAll(5)) {
			Entity item = new Entity();
			item.setType(5);
			item.setName(getKJString(5));
			item.setId(R.drawable.ic_fd_kj_uc);
			mList.add(item);
		}

		// The list order is the grid order: 104, 1000, 15, 18, 24, 5. If nothing is granted, the
		// list is empty and the grid shows no entries.
		return mList; 
	}
	
	/**
	 * 根据类型获取菜单名称
	 * @return
	 */
	private String getKJString(int type){
		// A type with no mapped string yields the four-letter text "null", not a null reference.
		String resString = "null";
		int resId = -1;
		switch (type) {
		case 104://新建协同
			resId =  R.string.kj_NewCol;
			break;
		case 1000:
			resId = R.string.kj_NewTCol;
			break;
		case 100:
			resId = R.string.kj_ColWaitSend;
			break;
		case 101:
			resId = R.string.kj_ColSend;
			break;
		case 102:
			resId = R.string.kj_ColPending;
			break;
		case 103:
			resId = R.string.kj_ColDone;
			break;
		case 105:
			resId = R.string.kj_EdocSend;
			break;
		case 106:
			resId = R.string.kj_EdocRec;
			break;
		case 107:
			resId = R.string.kj_EdocSign;
			break; 
		case 119:
			resId = R.string.kj_MeetingPending;
			break;
		case 120:
			resId = R.string.kj_MeetingDone;
			break;
		case 2:
			resId = R.string.kj_Edoc;
			break;
		case 5:
			resId = R.string.kj_IM;
			break;
		case 7:
			resId = R.string.kj_AddressBook;
			break;
		case 18:
			resId = R.string.kj_Calendar;
			break;
		case 24:
			resId = R.string.kj_Task;
			break;
		case -110:
			resId = R.string.kj_sys;
			break;
		case 15:
			resId = R.string.kj_Position;
			break;
		default:
			break;
		}
		// -1 marks an unmatched type. getString resolves the id through the fragment, so the
		// fragment must be attached when this runs.
		if(resId!=-1)
			resString = getString(resId);
		return resString;
	}

	protected LayoutAnimationController getAnimationController() {
		// The fade and the slide share this 200 ms duration, and the set runs them together on
		// each grid child.
		int duration = 200;
		
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(duration);
        set.addAnimation(animation); 

        // Y moves from 1.0 to 0.0 of the child's own height, so each item rises one full item
        // height into place.
        animation = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        animation.setDuration(duration);
        set.addAnimation(animation);
        // A delay of 0.5 staggers each child by half of 200 ms, so child n starts at n × 100 ms.
        // ORDER_NORMAL applies that stagger in adapter index order.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return controller;
    }

}
