/*
 * Hosts one of three group screens, chosen by the int "type" extra, and reacts when the shown
 * group is destroyed or the user is removed from it. onCreate looks up ViewInfo for the chosen
 * fragment class through MultiVersionController, builds the fragment with viewGenerator, and puts
 * it in the content container. A receiver registered in onCreate and unregistered in onDestroy
 * listens for the group-destroy action; when the event names this activity's group, it shows a
 * dialog whose OK returns result code 120 with the group jid and finishes. Back first leaves
 * delete mode when the edit fragment is showing.
 */
package com.rentedex.saas.android.model.uc.group.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;

/**
 * 创建讨论组和编辑成员Activity
 */
public class UCAddGroupActivity extends ActionBarBaseActivity {

    /**
     * Key of the int extra; its values are ADD_GROUP, GROUP_DETAIL and GROUP_EDIT, matched by the
     * literal cases in onCreate.
     */
    public static final String TYPE_KEY = "type";
    private BroadcastReceiver mGroupHandlerReceiver;
    /**
     * 创建讨论组fragment
     */
    public static final int ADD_GROUP = 1;
    /**
     * 讨论组详情fragment
     */
    public static final int GROUP_DETAIL = 2;
    /**
     * 编辑成员fragment
     */
    public static final int GROUP_EDIT = 3;
    /**
     * Read from the "groupJid" extra and handed back in the dialog's result intent.
     */
    private String currentgroupJid;
    private Dialog showDialog;
    private BaseFragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId("activity_common"));
        
        Bundle bundle = getIntent().getExtras();
        // getInt yields 0 when the key is absent, so a missing or unknown type falls to the
        // default case and vi stays null.
        int type = bundle.getInt(TYPE_KEY);
        currentgroupJid = bundle.getString("groupJid");
        FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction();
        ViewInfo vi = null;
        //添加不同的fragment
        switch (type) {
            case 1:
                vi = MultiVersionController.getViewInfo(UCAddGroupFragment.class.getName(), null);
                break;
            case 2:
                vi = MultiVersionController.getViewInfo(UCGroupDetailFragment.class.getName(), null);
                break;
            case 3:
                vi = MultiVersionController.getViewInfo(UCGroupEditFragment.class.getName(), null);
                break;
            default:
                break;
        }
        // Kept in a field because onBackPressed and the receiver both inspect which fragment is
        // shown.
        fragment = (BaseFragment) viewGenerator.getView(vi);
        ftransaction.replace(R.id.fl_activity_content, fragment);
        ftransaction.commit();
        
        //添加注册广播接收者
        mGroupHandlerReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String groupType = intent.getStringExtra("type");
                String groupJid = intent.getStringExtra("groupJid");
                String message = intent.getStringExtra("message");
                //销毁或者移出群的广播通知
                if ("destroy_group".equals(groupType) || "kitout_group".equals(groupType)) {
    				// Type defaults to ADD_GROUP when absent, and that screen never shows the
    				// dialog.
    				String currentJid = getIntent().getStringExtra("groupJid");
    				int type = getIntent().getIntExtra(TYPE_KEY, ADD_GROUP);
    				if (!TextUtils.isEmpty(currentJid) && currentJid.equals(groupJid)) {
    					if (GROUP_DETAIL == type) {
    						showDialog = showPopDialog(context, message);
    					} else if (GROUP_EDIT == type && fragment != null
    							&& fragment instanceof UCGroupEditFragment) {
    						UCGroupEditFragment fragment1 = (UCGroupEditFragment) fragment;
    						// On the edit screen an admin gets no dialog; only non-admins are sent
    						// away.
    						if(!fragment1.isAdmin()){
    							showDialog = showPopDialog(context,message);
    						}
    					}
				}
			}
            }
        };
        IntentFilter filter = new IntentFilter();
        // Only this action reaches the receiver; the intent's "type" extra then tells destroy and
        // removal apart.
        filter.addAction("com.rentedex.saas.android.DESTORY_GROUP");
        registerReceiver(mGroupHandlerReceiver, filter);
    }
    
    @Override
	public void onBackPressed() {
		if (fragment instanceof UCGroupEditFragment) {
			UCGroupEditFragment fragment = (UCGroupEditFragment) this.fragment;
			//第一次点击back时isShowDeleteView为true，则关闭删除模式，再次点击时直接退出
			if (fragment.isShowDeleteView()) {
				fragment.hideDeleteView();
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate, so the receiver does not outlive the activity.
        if (null != mGroupHandlerReceiver) {
            unregisterReceiver(mGroupHandlerReceiver);
        }
    }
    
	/**
	 * 显示成员变化dialog
	 * 
	 * @param context
	 * @param message
	 */
	private Dialog showPopDialog(final Context context, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage(message);
		// Not cancelable, so OK is the only way out, and OK always ends the activity.
		builder.setCancelable(false);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						Intent intent = new Intent();
						intent.putExtra("groupJid", currentgroupJid);
						// Result code 120 with the group jid lets the caller learn which group is
						// gone.
						UCAddGroupActivity.this.setResult(120, intent);
						finish();
					}
				});
		Dialog alertDialog = builder.create();
		alertDialog.show();
		return alertDialog;
	}
}
