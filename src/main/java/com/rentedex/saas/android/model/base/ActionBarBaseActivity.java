/*
 * Base activity that places subclass content inside a shared frame with a header bar, and acts as
 * the host that hands out plugin component managers. onCreate installs the frame, builds the
 * M1ActionBar from the frame's header views, initializes the office component and registers a
 * receiver for its back, close, save and home broadcasts. onDestroy dismisses the wait dialog and
 * undoes that registration and init. The setContentView overrides put views into the frame's
 * ll_control container instead of replacing the window content, so they work only after onCreate
 * has set the frame. For MainActivity2 it also turns back into a double-press exit and keeps the
 * server version across state restore.
 */
package com.rentedex.saas.android.model.base;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kinggrid.iappoffice.IAppOffice;
import com.rentedex.cmp.component.IComponent;
import com.rentedex.cmp.component.IComponentInterface;
import com.rentedex.cmp.component.IComponentManager;
import com.rentedex.cmp.entity.communications.RequestEntity;
import com.rentedex.m1.base.connection.IHttpSessionHandler;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.cmp_new.component.MCollaborationManager;
import com.rentedex.saas.android.model.cmp_new.component.app.MAppComponentManager;
import com.rentedex.saas.android.model.cmp_new.component.biz.MBizCmdComponentManager;
import com.rentedex.saas.android.model.cmp_new.component.portal.MPortalComponentManager;
import com.rentedex.saas.android.model.cmp_new.component.portal.MWebViewComponentManager;
import com.rentedex.saas.android.model.common.attachment.third.AppOfficeReceiver;
import com.rentedex.saas.android.model.common.attachment.third.ModifyedContent;
import com.rentedex.saas.android.model.common.dialog.WaitDialog;
import com.rentedex.saas.android.model.common.menu.view.Entity;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.main.MainActivity2;
import com.rentedex.saas.android.model.uc.AppContext;
import com.rentedex.saas.android.model.uc.utils.UCJumpUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class ActionBarBaseActivity extends BaseActivity implements IComponentInterface {
	protected M1ActionBar m1Bar = null;
	private ModifyedContent modifyedContent;
	private IAppOffice appoffice;
	private AppOfficeReceiver receiver;
	private IntentFilter filter;
	/**
	 * Static, so every instance of every subclass shares this map for the life of the process.
	 */
	public static Map<Integer, Entity> redMap = new HashMap<Integer, Entity>();  //存放红点
	
	protected  View rl_head ;
	protected  View vH;
	protected WaitDialog wd = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls the superclass directly, because this class's own override inserts into
		// ll_control, which exists only once this frame is set.
		super.setContentView(R.layout.fragment_base_center_menu);
		rl_head = findViewById(R.id.rl_head);
		vH = findViewById(R.id.v_menu_vh);
		// Built now because the bar's constructor looks up the header views, which exist only
		// after the frame above is set.
		getM1Bar();
		//金格iappoffice
		appoffice = new IAppOffice(this);
		appoffice.setCopyRight(getString(R.string.content_iapp_copyroght));
		appoffice.init();
		// The receiver is registered here for the four office actions and unregistered in
		// onDestroy.
		if (receiver == null) {
				receiver = new AppOfficeReceiver();
				IntentFilter filter = new IntentFilter();
				filter.addAction("com.kinggrid.iappoffice.back");
				filter.addAction("com.kinggrid.iappoffice.close");
				filter.addAction("com.kinggrid.iappoffice.save");
				filter.addAction("com.kinggrid.iappoffice.home");
				registerReceiver(receiver, filter);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a showing dialog from outliving its activity window.
		HideHTML5ProgressDialog();
		if(receiver != null)
			unregisterReceiver(receiver);
		if(appoffice != null)
			appoffice.unInit();
	}
	public M1ActionBar getM1Bar() {
		if (m1Bar == null) {
			m1Bar = new M1ActionBar(this);
		}
		return m1Bar;
	}
	
	/**
	 * Only the reference is dropped; the header views stay as they are, and the next getM1Bar call
	 * builds a new bar over the same views.
	 */
	public void hideM1Bar() {
		if (m1Bar != null) {
			m1Bar = null;
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		// Subclass layouts are inflated without a parent and fill the ll_control container.
		RelativeLayout llControl = (RelativeLayout) findViewById(R.id.ll_control);
		View view = LayoutInflater.from(this).inflate(layoutResID, null);
		llControl.addView(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	}
	
	@Override
	public void setContentView(View view) {
		ViewGroup llControl = (ViewGroup) findViewById(R.id.ll_control);
		// The LinearLayout MATCH_PARENT constant is inherited from ViewGroup.LayoutParams, so the
		// value matches the RelativeLayout one above.
		llControl.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	}
	
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		ViewGroup llControl = (ViewGroup) findViewById(R.id.ll_control);
		llControl.addView(view, params);
	}
	
	public View getHead(){
		return rl_head;
	}
	
	public View getMenuH(){
		return vH;
	}
	public boolean m1OnKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	/**
	 * Set by the first back press and cleared either by run after 2000 ms or by the exit path.
	 */
	private boolean isCanColse = false;
	public void closeMainActivity() {
		// Cancels any pending reset so a stale callback cannot clear the flag between presses. The
		// first press shows a toast and arms the flag. A second press within the window tears
		// down the UC connection and login info and closes.
		handler1.removeCallbacks(run);
		if (isCanColse) {
			AppContext app = (AppContext) getApplication();
			UCJumpUtils.getInstance().closeUCConnection(this.getApplicationContext() , app);
			UCJumpUtils.getInstance().clearInitUCLoginInfo(this.getApplicationContext());
			closePreActivity();
			isCanColse = false;
		} else {
			Toast.makeText(this,getResources().getString(R.string.Menu_closeMainActivity), Toast.LENGTH_SHORT).show();
			isCanColse = true;
			// Example: a press at 0 ms arms the flag and queues run for 2000 ms. A second press at
			// 1500 ms removes that callback and exits. If the second press comes at 2500 ms
			// instead, run has already cleared the flag, so the toast shows again.
			handler1.postDelayed(run, 2000);
		}
	}
	
	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * run executes on that thread, the same one that reads isCanColse.
	 */
	private Handler handler1 = new Handler();
	
	private Runnable run = new Runnable() {
		
		@Override
		public void run() {
			isCanColse = false;
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only MainActivity2 intercepts back; other subclasses get the platform's default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && (this instanceof MainActivity2)) {
			closeMainActivity();
			return true;
		}  else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	public void unBindS() {
		if(appoffice != null)
			appoffice.unInit();
	}
	
	public IAppOffice getIAppOffice(){
		return appoffice;
	}
	
	public AppOfficeReceiver getAppOfficeReceiver(){
		return receiver;
	}
	
	public void setModifyedContent(ModifyedContent modifyedContent){
		this.modifyedContent = modifyedContent;
	}
	
	public ModifyedContent getModifyedContent(){
		return modifyedContent;
	} 
	
	public void ShowHTML5ProgressDialog() 		{
		// Skips the show when the activity is finishing or a dialog is already showing, so presses
		// never stack dialogs.
		if (!isFinishing() && (wd == null || !wd.isShowing())) {
			wd = new WaitDialog(this);
			wd.setCancelable(false);
			wd.setContext(getString(R.string.xlistview_header_hint_loading));
			wd.show();
		}
	}

	public void HideHTML5ProgressDialog() {
		// Cleared after dismissal so the next ShowHTML5ProgressDialog creates a fresh dialog.
		if (wd != null && wd.isShowing()) {
			wd.dismiss();
			wd = null;
		}
	}
	
	 @Override
    protected void onSaveInstanceState(Bundle outState) {
		 super.onSaveInstanceState(outState);
		 LogM.i("tagggg", "onSaveInstanceState");
		 // Stored only when set. The restore side reads the same "serverVersion" key.
		 if(HttpConfigration.C_sServerversion != null){
			 outState.putString("serverVersion", HttpConfigration.C_sServerversion);
		 }
    }
	 
	 @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
		 LogM.i("tagggg", "onRestoreInstanceState");
		 super.onRestoreInstanceState(savedInstanceState);
		 // getString returns null when the key was never saved; restoring happens only for
		 // MainActivity2.
		 if(savedInstanceState.getString("serverVersion") != null && (this instanceof MainActivity2)){//恢复服务器版本
		 HttpConfigration.setC_sServerversion(savedInstanceState.getString("serverVersion"), this);
		 }
	 }
	 
	 //----------------------------------基础插件组件化----start---------------------------------//
	 private IComponent component;
	
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Results go to the plugin that last launched through
			// startActivityForResult(IComponent, ...). The reference is kept afterwards, so later
			// results also reach it.
			if(component != null)
				component.onActivityResult(requestCode, resultCode, data);
			
		}
		
		@Override
	    public void startActivityForResult(IComponent plugin, Intent intent, int requestCode){
			// Stored before launching so the result callback above can route the reply to this
			// plugin.
			this.component = plugin;
	    	startActivityForResult(intent,requestCode);
	    }

		@Override
		public Object onMessage(String id, Object data) {
			return null;
		}

		@Override
		public ExecutorService getThreadPool() {
			return null;
		}

		@Override
		public void setActivityResultCallback(IComponent plugin) {
		}

		@Override
		public Activity getActivity() {
			return this;
		}

		@Override
		public void onExecCmdBefore() {
		}

		@Override
		public void onExecCmdAfterward() {
		}

		@Override
		public IHttpSessionHandler getHandlerSession() {
			return ((M1ApplicationContext)getApplication()).getHttpSessionHandler();
		}

		@Override
		public IComponentManager getComponent(RequestEntity requestEntity) {
			// Each call builds a new manager for the exact, case-sensitive name. An unmatched or
			// null name returns null, and the literal-first equals keeps a null name from
			// throwing.
			String componentName = requestEntity.getServiceIdentifier().getManagerName();
			IComponentManager component = null;
				if("MCollaborationManager".equals(componentName)){
					component = new MCollaborationManager(this);
				}else if("MAppManager".equals(componentName)){
					component = new MAppComponentManager(this);
				}else if("MBizCmdManager".equals(componentName)){
					component = new MBizCmdComponentManager(this);
				}else if("MPortalComponentManager".equals(componentName)){
					component = new MPortalComponentManager(this);
				}else if("MWebViewManager".equals(componentName)){
					component = new MWebViewComponentManager(this);
				}
			return component;
		}
	 //----------------------------------基础插件组件化----end---------------------------------//
		
	public class M1ActionBar {
		private TextView tvTitle;
		private RelativeLayout llRightSet;
		private LinearLayout llLeftContent;
		private LinearLayout llRightContent;
		private ImageView ivDis;
		private RelativeLayout rlTitle;
		private ImageView imgI;
		private View mainLeft;
		private RelativeLayout menuMess ;
		private ActionBarBaseActivity baseActivity;
		
		/**
		 * Every view is looked up on the activity's frame, so the bar has to be built after that
		 * frame is set; an id missing from the frame leaves its field null.
		 */
		public M1ActionBar(ActionBarBaseActivity context) {
			baseActivity = context;
			ivDis = (ImageView) baseActivity.findViewById(R.id.iv_head_dis);
			tvTitle = (TextView) baseActivity.findViewById(R.id.tv_head_title);
			llLeftContent = (LinearLayout) baseActivity.findViewById(R.id.ll_m1bar_left);
			llRightContent = (LinearLayout) baseActivity.findViewById(R.id.ll_m1bar_right);
			rlTitle = (RelativeLayout) baseActivity.findViewById(R.id.rl_head_title);
			imgI = (ImageView) baseActivity.findViewById(R.id.iv_head_i);
			mainLeft = baseActivity.findViewById(R.id.ll_m1bar_main_left);
			menuMess = (RelativeLayout) baseActivity.findViewById(R.id.iv_menu_message);
		}
		
		public void showNavigation(boolean interval) {

		}

		public RelativeLayout getRightMenuMess() {
			return menuMess;
		}
		
		public View getRightContent(){
			return llRightContent;
		}
		
		public void showManu(int index) {
			
		}

		public void saveLunchData() {
			
		}

		public void rlCenterOnclickEvent() {
			
		}

		public Entity getCurrentMenuEntity() {
			return null;
		}

		public void openMessageActivity() {
		
		}
		public Boolean isShowMenu() {
			return false;
		}

		public void showRightMenu() {
			
		}
		
		public ImageView getImgI() {
			return imgI;
		}
		
		public void cleanAllView(){
			cleanRight();
			cleanLeftView();
		}
		
		public View getMainLeftView(){
			return mainLeft;
		}
		
		/**
		 * The icon sits inside a LinearLayout wrapper, which is the child type cleanRight removes.
		 */
		public ImageView addRightButton(int iconID){
			LinearLayout view = (LinearLayout) LayoutInflater.from(baseActivity).inflate(R.layout.btn_iconbtn_common, null);
			ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_menu);
			ivIcon.setImageResource(iconID);
			llRightContent.addView(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			llRightContent.getChildCount();
			if (llRightSet != null) {
				llRightSet.setVisibility(View.GONE);
			}
			return ivIcon;
		}
		
		/**
		 * cleanRight removes this button's view only if the inflated root of btn_common is a
		 * LinearLayout.
		 */
		public Button addRightButton(String text){
			View view = LayoutInflater.from(baseActivity).inflate(R.layout.btn_common, null);
			Button btn = (Button) view.findViewById(R.id.btn_bar_btnitem);
			btn.setText(text);
			llRightContent.addView(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			return btn;
		}
		public Button addRightButton(String text,int type){
			View view = LayoutInflater.from(baseActivity).inflate(R.layout.btn_common_bule, null);
			Button btn = (Button) view.findViewById(R.id.btn_bar_btnitem);
			btn.setText(text);
			llRightContent.addView(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			return btn;
		}
		
		public void cleanRight() {
			ivDis.setVisibility(View.GONE);
			
			ImageView ivSearch = (ImageView) ActionBarBaseActivity.this.findViewById(R.id.iv_menu_search);
			if(ivSearch != null) {
				ivSearch.setVisibility(View.GONE);
			}
			
			int size = llRightContent.getChildCount();
			// Walks backwards so removing a child does not shift the children still to be visited.
			// For example, with [A(LinearLayout), B, C(LinearLayout)] and size 3: i=2 removes C,
			// i=1 keeps B, i=0 removes A.
			for(int i = size - 1; i >= 0; i--) {
				if(llRightContent.getChildAt(i) instanceof LinearLayout) {
					llRightContent.removeViewAt(i);
				}
				
			}
		}
		
		public void cleanLeftView(){
			llLeftContent.removeAllViews();
		}
		
		public ImageView addLaftIconButton(int iconID){
			// 已有左侧图标时复用并重新显示，否则新建
			ImageView ivIcon = (ImageView) llLeftContent.findViewById(R.id.iv_menu);
			if(ivIcon == null) {
				LinearLayout view = (LinearLayout) LayoutInflater.from(baseActivity).inflate(R.layout.btn_iconbtn_common, null);
				ivIcon = (ImageView) view.findViewById(R.id.iv_menu);
				ivIcon.setImageResource(iconID);
				llLeftContent.addView(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			} else {
				ivIcon.setImageResource(iconID);
				// The reused icon and its ll_action_back container are both made visible again,
				// since either may have been hidden earlier.
				llLeftContent.findViewById(R.id.ll_action_back).setVisibility(View.VISIBLE);
				ivIcon.setVisibility(View.VISIBLE);
			}
			
			
			return ivIcon;
		}
		
		/**
		 * Removing the click listener makes the title non-interactive; the ivDis indicator and the
		 * v_line divider are hidden as well.
		 */
		public void setHeadTextViewContent(String title){
			ivDis.setVisibility(View.GONE);
			rlTitle.setOnClickListener(null);
			tvTitle.setText(title);
			
			ActionBarBaseActivity.this.findViewById(R.id.v_line).setVisibility(View.GONE);
		}

		public View getCenterBarView() {
			// Fetching the title area shows the ivDis indicator, the reverse of what
			// setHeadTextViewContent does.
			ivDis.setVisibility(View.VISIBLE);
			return rlTitle;
		}
		
		public View getRightBarButton() {
			// Returns null when the frame has no iv_menu_search view; otherwise the view is made
			// visible first.
			View view = ActionBarBaseActivity.this.findViewById(R.id.iv_menu_search);
			if(view != null) {
				view.setVisibility(View.VISIBLE);
			}
			return view;
		}
	}
}
