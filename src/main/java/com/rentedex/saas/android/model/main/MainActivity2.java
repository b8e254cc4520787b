/*
 * Runs the app's main screen. A bottom menu picks which page of a ViewFlipper is shown, and each
 * page's fragment comes from MainPagerAdapter, placed into one of four container views. onCreate
 * starts the offline-contact service, push setup and the skin check. It then either hands a
 * "serviceParams" launch to ThirdTransferActivity and finishes, or builds the menu and selects a
 * default tab. Launch extras such as shortcuts and notification taps go through processExtraData,
 * both when the activity is created and through onNewIntent. currFragment tracks the fragment on
 * show so that refreshes and activity results reach it.
 */
package com.rentedex.saas.android.model.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.rentedex.apps.m1.calendar.vo.sync.MCalendarSyncConfig;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.base.service.RBACControlService;
import com.rentedex.saas.android.model.business.BusinessShowActivity;
import com.rentedex.saas.android.model.carlendar.utils.CalendarSycnRT;
import com.rentedex.saas.android.model.carlendar.utils.RequestForCalendar;
import com.rentedex.saas.android.model.cmp_new.component.portal.utile.MOpensShortcutUtile;
import com.rentedex.saas.android.model.common.androidpn.client.Notifier;
import com.rentedex.saas.android.model.common.androidpn.client.utils.MessagePushRequest;
import com.rentedex.saas.android.model.common.baidupush.Utils;
import com.rentedex.saas.android.model.common.menu.view.Entity;
import com.rentedex.saas.android.model.common.selector.offline.service.OffContactService;
import com.rentedex.saas.android.model.common.skin.SkinCheckDownload;
import com.rentedex.saas.android.model.common.skin.SkinUtils;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.ThirdTransferActivity;
import com.rentedex.saas.android.model.main.adapter.MainPagerAdapter;
import com.rentedex.saas.android.model.main.fragment.KuaijieFragmentDialog;
import com.rentedex.saas.android.model.main.view.ButtomMeunView;
import com.rentedex.saas.android.model.notification.ShowNotificationActivity;

import java.util.ArrayList;
import java.util.List;

public class MainActivity2 extends ActionBarBaseActivity implements View.OnClickListener,ButtomMeunView.OnItemClickListener{
	/**
	 * Ordered bottom-menu entries built in onCreate; an entry's index in this list is also its
	 * ViewFlipper child index and picks its container view in onClickButtonItem.
	 */
	private List<Entity> listEntity=null;
	private MainPagerAdapter mainpageAdapter ;
	private ViewFlipper vf;
	private ButtomMeunView buttomMenuView;
	public static final String C_sMainAction = "action";
	/** The "action" extra LoadActivity passes on for a push notification. */
	public static final String newAction = "com.rentedex.saas.android.main.newAction";
	private View viewMenuMessage;
	private M1ActionBar m1ActionBar;
	private View viewPersonMes;
	/**
	 * Set by onClickButtonItem, and null when the adapter returns something other than a Fragment;
	 * onRefresh and onActivityResult forward to it.
	 */
	private Fragment currFragment;
	/**
	 * Makes sycnCalendar request the sync config at most once per activity instance, although
	 * onResume calls it on every resume.
	 */
	private boolean sycnFlag;
	/**
	 * Written on the main thread in onDestroy and read by the polling thread started in initBaidu,
	 * hence volatile.
	 */
	private volatile boolean destroyed;
	/**
	 * 默认显示（待处理）底部按钮项配置
	 */
	private Entity defShowEntity = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//离线联系人
		Intent	intent1=new Intent(this,OffContactService.class);
		startService(intent1);
		initBaidu();
		changeSkin();
		String contentParams = getIntent().getStringExtra("serviceParams");
		// When the launch is handed off, the activity finishes before any layout is set, so
		// listEntity, the menu and the adapter are never built.
		if(ThirdTransferActivity.isNeedTransfer(contentParams, this)){
			finish();
		}else{
			setContentView(R.layout.activity_main2);
			viewMenuMessage = findViewById(R.id.iv_menu_message);
			viewMenuMessage.setVisibility(View.VISIBLE);
			m1ActionBar = getM1Bar();
			
			m1ActionBar.cleanLeftView();
			viewPersonMes = m1ActionBar.getMainLeftView();
			viewPersonMes.setVisibility(View.VISIBLE);
			viewMenuMessage.setOnClickListener(this);
			viewPersonMes.setOnClickListener(this);
			
			buttomMenuView = (ButtomMeunView) findViewById(R.id.bm_button_meun);		
			buttomMenuView.setOnItemClickListener(this);	//底部
			
			vf = (ViewFlipper) findViewById(R.id.vp_main_content);		
			listEntity =  getMainViewEntityList();
			buttomMenuView.setMenuEntityList(listEntity);		
			mainpageAdapter = new MainPagerAdapter(getSupportFragmentManager());
			mainpageAdapter.setMenuEntityList(listEntity);
			// The posted task runs only after onCreate returns, so processExtraData sees the
			// default tab already selected below and can switch it, for example to the
			// address-book tab for type 7.
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
			    @Override
			    public void run() {
			    	processExtraData(getIntent());
			    }
			}, 1);
			String defShowStr = getIntent().getStringExtra("defShowNo");
			int defShowNo = 0;
			if(!TextUtils.isEmpty(defShowStr)){
				defShowNo = Integer.parseInt(defShowStr);
			}
			if(defShowNo==0){
				if(defShowEntity==null){
					defShowEntity = mainpageAdapter.getMenuEntityList().get(0);
					onClickButtonItem(defShowEntity);
				}
			}
			else{
				if(defShowEntity==null){
					defShowEntity = mainpageAdapter.getMenuEntityList().get(1);
					onClickButtonItem(defShowEntity);
				}
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Clears Notifier's shared message counter each time this screen comes to the foreground.
		Notifier.messageCount=0;
		//日程同步的判断
		sycnCalendar();
	}
	@Override
	protected void onDestroy() {
		// Set before super so the polling thread leaves its loop after its next 2-second sleep.
		destroyed = true;
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see this newest intent. Only intents carrying
		// "type" are routed, so an intent with just "NOTIFICATION_ID" is ignored here.
		setIntent(intent);
		if(intent.hasExtra("type")){
			processExtraData(intent);
		}
	}
	@Override
	public void onRefresh(int requestCode) {
		super.onRefresh(requestCode);
		if(currFragment!=null&&(currFragment instanceof BaseFragment)){
			((BaseFragment)currFragment).resultRefesh(requestCode);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes -20000 back to this activity's caller and closes it; there is no return, so the
		// current fragment still receives the result.
		if(resultCode==-20000){
			setResult(-20000);
			finish();
		}
		if(currFragment!=null){
			currFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	/*
	 * 底部按钮单击事件
	 */
	@Override
	public void onItemClick(Entity data,View view,int index) {
		onClickButtonItem(data);
	}

	@Override
	public void onNewItemClick(View v) {
		KuaijieFragmentDialog fragment = KuaijieFragmentDialog.newInstance();
		fragment.show(getSupportFragmentManager(), "dialog");
	}

	@Override
	public void onClick(View v) {
		// Matched by reference against the two action-bar views wired up in onCreate.
		if(v==viewMenuMessage){
			Intent intent = new Intent(this,ShowNotificationActivity.class);
			startActivity(intent);
		}else if(v==viewPersonMes){
			Entity settingEntity = new Entity();
			// Type 14 is sent to CommonActivity as JSON in "s_entity". If serialization throws,
			// the activity still starts, but without the extra.
			settingEntity.setType(14);
			Intent intent = new Intent(this,CommonActivity.class);
			try {
				String entityStr = JSONUtil.writeEntityToJSONString(settingEntity);
				intent.putExtra("s_entity", entityStr);
			} catch (M1Exception e1) {
				e1.printStackTrace();
			}
			startActivity(intent);
		}
		
	}
	
	/**
	 * Finds the entry by type, not by identity, and loads it by hand, calling the adapter in the
	 * order a ViewPager would: instantiate, set primary, finish update, then flip to child i. Only
	 * indexes 0 to 3 map to containers. Example: without permission 7 the list is [10001, 10003,
	 * 10002], so "Mine" is index 2 and uses vp_main_content3 and child 2.
	 */
	private void onClickButtonItem(Entity data){
		buttomMenuView.setSelectItem(data);
		for(int i=0;i<listEntity.size();i++){
			if(listEntity.get(i).getType()==data.getType()){
				ViewGroup v = null;
				if(i==0){
					v= (ViewGroup) findViewById(R.id.vp_main_content1);
				}else if(i==1){
					v= (ViewGroup) findViewById(R.id.vp_main_content2);
				}else if(i==2){
					v= (ViewGroup) findViewById(R.id.vp_main_content3);
				}else if(i==3){
					v= (ViewGroup) findViewById(R.id.vp_main_content4);
				}
				Object obj = mainpageAdapter.instantiateItem(v, i);
				if(obj instanceof Fragment){
					currFragment = (Fragment) obj;
				}else{
					currFragment = null;
				}
				mainpageAdapter.setPrimaryItem(v, i, obj);
				mainpageAdapter.finishUpdate(v);
				vf.setDisplayedChild(i);
			}
		}
		
	}
	/**
	 * Push setup needs an available active network and a server version above "5.1.2". userId is
	 * reset to "" first, so the poll below waits for a fresh non-empty value assigned by other
	 * code.
	 */
	private void initBaidu(){
		boolean isNetworkAvailable = false;
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cwjManager.getActiveNetworkInfo()!=null){
			isNetworkAvailable = cwjManager.getActiveNetworkInfo().isAvailable();
		}
		M1ApplicationContext.userId = "";
		
		// Push is started only when a network is up and the server version is numerically greater
		// than "5.1.2", for example "5.1.3".
		if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.1.2") > 0 && isNetworkAvailable){
		//百度推送
			PushManager.startWork(getApplicationContext(),
					0,
					Utils.getMetaValue(this, "api_key"));
			
			// If push is found disabled after startWork, it is resumed.
			if (!PushManager.isPushEnabled(getApplicationContext())) {
				PushManager.resumeWork(getApplicationContext());
			}
			//set打印开关
			PushSettings.enableDebugMode(getApplicationContext(), false);
		}
		if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.1.2") > 0 && isNetworkAvailable){
			// Polls every 2000 ms and stops after userId changes or this activity is destroyed.
			// Registration is then passed to the main-thread handler.
			new Thread(){
				public void run() {
					boolean falg = true;
					while (falg && !destroyed) {
						SystemClock.sleep(2000);
						if (!"".equals(M1ApplicationContext.userId)) {
							Message m = new Message();
							m.what = 1;
							// Handler below is created with the activity, so it is non-null here
							// and handles the message on the thread that created the activity.
							handler.sendMessage(m);
							falg = false;
						}
					}
				}

			}.start();

		}
	}
	/**
	 * Runs only when a current member exists; that member account's org ID selects the company
	 * whose skin is checked and downloaded.
	 */
	private void changeSkin(){
		SkinUtils skin = new SkinUtils(getApplicationContext());
		MOrgMember member = ((M1ApplicationContext)getApplicationContext()).getCurrMember();
		if (member != null) {
		    skin.setConpanyID(member.getAccount().getOrgID());

		    SkinCheckDownload skindown = SkinCheckDownload.getInstance(this, skin);
		    skindown.setMainCompanyID(getApplicationContext(),member.getAccount().getOrgID());
		    skindown.checkSkin(true);
		}
	}
	
	
	
	
	/**
	 * Overrides dispatchMessage, not handleMessage. Message 1 registers the push channel with the
	 * server using the member's org ID. userId and the member are checked again because either may
	 * change between sending and handling.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {

			if (msg.what == 1) {
				MOrgMember me = ((M1ApplicationContext) getApplication())
						.getCurrMember();
				if (!"".equals(M1ApplicationContext.userId) && me != null) {
					MessagePushRequest.registerPushServiceByToken(me
							.getOrgID(), M1ApplicationContext.channelId,
							MainActivity2.this);
				}
			}

		}

	};
	private void sycnCalendar(){
		//如果平台版本不低于5.1.0，就进行一次同步设置查询
		if(HttpConfigration.compareVersion("5.1.0", HttpConfigration.getC_sServerversion())<=0 && sycnFlag==false){
			// The flag is set before the request, so a failed request is not retried on later
			// resumes.
			sycnFlag = true;
			RequestForCalendar.getCalendarSynConfig(this,new BizExecuteListener<MCalendarSyncConfig>(this) {

				@Override
				public void sucess(MCalendarSyncConfig result) {
					// The config is cached as JSON under "calsycndata" in the "calsycn"
					// preferences. Sync then runs with its autoSync value even if caching failed.
					SharedPreferences.Editor editoe = MainActivity2.this.getSharedPreferences("calsycn", Context.MODE_PRIVATE).edit();
					try {
						editoe.putString("calsycndata", JSONUtil.writeEntityToJSONString(result));
						editoe.commit();
					} catch (M1Exception e) {
						e.printStackTrace();
					}
					CalendarSycnRT crt = CalendarSycnRT.getInstance();
					crt.sycn(result.getAutoSync(), MainActivity2.this, null);
				}
				
			});
		}
	}
	private void processExtraData(Intent intent) {
		// Three cases. "action" without "NOTIFICATION_ID" is a shortcut launch, checked for
		// permission first. "NOTIFICATION_ID" is a notification tap. Anything else does nothing.
		// Among shortcuts, "from" == 1001 is tested only when "type" is not -1003, -1002 or 7.
		if(intent.hasExtra(MainActivity2.C_sMainAction) && !intent.hasExtra("NOTIFICATION_ID")){
			if(!isShortcutsPer(intent)){
				// With no permission, only the dialog is shown and no module is opened.
				showShorcutDialog();
			}else{
				int moduleType = intent.getIntExtra("type", -1);
				if(moduleType==-1003){//快捷新建入口
					if(intent.hasExtra("entityStr")){
						String entityStr = intent.getStringExtra("entityStr");
						Bundle bundle = new Bundle();
						bundle.putString("entityStr", entityStr);
						Intent tIntent = new Intent(this, BusinessShowActivity.class);
						tIntent.putExtra("typeKey", 6);
						tIntent.putExtra("data",bundle);
						startActivity(tIntent);
					}
				
				}else if(moduleType==-1002){
					if(intent.hasExtra("kuaijieType")){
						int type = intent.getIntExtra("kuaijieType", 0);
						KuaijieFragmentDialog.toKuaijieModule(type, this);
					}
				}else if(moduleType==7){
					if(listEntity!=null){
						for (Entity item : listEntity) {
							if(item.getType()==7){
								defShowEntity = item;
								onClickButtonItem(defShowEntity);
							}
						}
					}
				}else if(intent.getIntExtra("from", 0)==1001){//门户栏目的桌面快捷方式
					MOpensShortcutUtile.openPortalShortcut(this, intent.getStringExtra("params"));
				}else{
					toModuleActivity(moduleType);
				}
				// For every type except 7, the app-list tab (10003) is selected, so that tab is
				// showing when the launched screen is closed.
				if(moduleType!=7){
					for (Entity item : listEntity) {
						if(item.getType()==10003){
							defShowEntity = item;
							onClickButtonItem(defShowEntity);
						}
					}
				}
			}
		}else if(intent.hasExtra("NOTIFICATION_ID")){
			if("0".equals(intent.getStringExtra("NOTIFICATION_ID"))){
				Intent i = new Intent(this, ShowNotificationActivity.class);
				i.putExtra("NOTIFICATION_API_KEY", intent.getStringExtra("NOTIFICATION_API_KEY"));
				startActivity(i);	
			}
		        
		     if ("1".equals(intent.getStringExtra("NOTIFICATION_ID"))) {
		    	 toModuleActivity(5);
		     }
			
		}
	}
	
	private void toModuleActivity(int moduleType){
		Entity settingEntity = new Entity();
		settingEntity.setType(moduleType);
		Intent tIntent = new Intent(this, CommonActivity.class);
		try {
			String entityStr = JSONUtil.writeEntityToJSONString(settingEntity);;
			tIntent.putExtra("s_entity", entityStr);
		} catch (M1Exception e) {
			e.printStackTrace();
		}
		startActivity(tIntent);
	}
	
	/**
	 * -1003 is always allowed. -1002 with "kuaijieType" checks that id, with -110 mapped to 7.
	 * Every other case checks the "type" value itself, including -1 when the extra is missing and
	 * -1002 without "kuaijieType".
	 */
	private boolean isShortcutsPer(Intent intent){
		boolean result = false;
		int moduleType = intent.getIntExtra("type", -1);
		if(moduleType==-1003){//快捷新建入口
			result = true;
		}else if(moduleType==-1002&& intent.hasExtra("kuaijieType")){
			RBACControlService controlService = (RBACControlService) M1ApplicationContext.getInstance().getM1Service("rbac");
			int kuaijieType = intent.getIntExtra("kuaijieType", 0);
			if(kuaijieType==-110){
				kuaijieType = 7;
			}
			result = controlService.hasPermissionsByIdInAll(kuaijieType);
		}else{
			RBACControlService controlService = (RBACControlService) M1ApplicationContext.getInstance().getM1Service("rbac");
			result = controlService.hasPermissionsByIdInAll(moduleType);
		}
		return result;
	}
	/**
	 * Cancel closes the whole activity; confirm only dismisses the dialog and leaves the main
	 * screen open.
	 */
	private void showShorcutDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(getString(R.string.common_tip));
	    builder.setMessage(getString(R.string.Setting_Shortcut_Per)).setNegativeButton(getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				MainActivity2.this.finish();
			}
		}).setPositiveButton(getString(R.string.common_sure), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
	    AlertDialog dialog = builder.create();
	    dialog.show();
	}
	
	private List<Entity> getMainViewEntityList(){
		List<Entity> entityList = new ArrayList<Entity>();

		Entity allTodo = new Entity();
		allTodo.setName(getString(R.string.Main_Todo));
		allTodo.setType(10001);
		allTodo.setIconResID(new int[]{R.drawable.ic_buttom_menu_todo_d,R.drawable.ic_buttom_menu_todo_p,R.drawable.ic_buttom_menu_todo_p});
		entityList.add(allTodo);
		
		Entity allApp = new Entity();
		allApp.setName(getString(R.string.Menu_All));
		allApp.setType(10003);
		allApp.setIconResID(new int[]{R.drawable.ic_buttom_menu_app_d,R.drawable.ic_buttom_menu_p,R.drawable.ic_buttom_menu_p});
		entityList.add(allApp);
		
		if(((RBACControlService) M1ApplicationContext.getInstance().getM1Service("rbac")).hasPermissionsById(7L)){
			Entity entity = new Entity();
			entity.setName(getString(R.string.Menu_AddressBook));
			entity.setType(7);
			entity.setIconResID(new int[]{R.drawable.ic_buttom_menu_c_d,R.drawable.ic_buttom_menu_c_p,R.drawable.ic_buttom_menu_c_p});
			entityList.add(entity);
		}
		
		Entity portal = new Entity();
		portal.setName(getString(R.string.Menu_Mine));
		portal.setType(10002);
		portal.setIconResID(new int[]{R.drawable.ic_buttom_menu_p_d,R.drawable.ic_buttom_menu_p_p,R.drawable.ic_buttom_menu_p_p});
		entityList.add(portal);
		return entityList;
	}
}
