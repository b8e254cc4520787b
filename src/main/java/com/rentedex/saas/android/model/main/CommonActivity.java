/*
 * Hosts a single screen chosen from a JSON description passed in the launching intent. onCreate
 * parses that extra into an Entity, maps its type code to a fragment through getFragment and
 * places the fragment in the content frame, then puts a return icon on the action bar. The chosen
 * fragment is kept so that refresh requests, activity results and back-key presses can be passed
 * on to it. The return icon opens MainActivity2 instead of simply closing this screen.
 */
package com.rentedex.saas.android.model.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.archive.fragment.ArchiveMainFragment;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.business.fragment.BusinessListFragment;
import com.rentedex.saas.android.model.carlendar.fragment.ShowCarlendarFragment;
import com.rentedex.saas.android.model.cmp.CMPCartogramFragment;
import com.rentedex.saas.android.model.cmp.CMPDdFragment;
import com.rentedex.saas.android.model.cmp.CMPRportFragment;
import com.rentedex.saas.android.model.common.menu.fragment.MenuThirdHtmlFragment;
import com.rentedex.saas.android.model.common.menu.view.Entity;
import com.rentedex.saas.android.model.common.selector.SelectorFragment;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.edoc.fragment.EdocFristListFragment;
import com.rentedex.saas.android.model.flow.fragment.FlowListFragment;
import com.rentedex.saas.android.model.lbs.amap.fragment.SignInMainFragment;
import com.rentedex.saas.android.model.meeting.fragment.MeetingListFragment;
import com.rentedex.saas.android.model.notification.NotificationListFragment;
import com.rentedex.saas.android.model.offline.fragment.OfflineListFragment;
import com.rentedex.saas.android.model.publicinfo.bulletin.BulletinFragment;
import com.rentedex.saas.android.model.publicinfo.news.NewsFragment;
import com.rentedex.saas.android.model.setting.fragment.SettingFragment;
import com.rentedex.saas.android.model.statistical.fragment.StatisticalListFragment;
import com.rentedex.saas.android.model.task.fragment.TaskListFragment;
import com.rentedex.saas.android.model.uc.ui.HistoryContactListFragment;

public class CommonActivity extends ActionBarBaseActivity implements View.OnClickListener{

	//数据
	private Entity	entity = null;
	//传过来的数据
	public static final String C_sCommonActivity_Entity	= "s_entity";
	/**
	 * Raw JSON kept after parsing because type 129 hands the whole string, not the parsed Entity,
	 * to BusinessListFragment.
	 */
	private String sEntity = null;
	
	private	M1ActionBar  m1ActionBar;
	/**
	 * The one hosted fragment; every forwarding callback below looks at this field, and it stays
	 * null when no screen matched.
	 */
	private Fragment fragmentT = null;
	private ImageView		barLeft;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		sEntity = getIntent().getStringExtra(C_sCommonActivity_Entity);
		try {
			// A parse failure is swallowed and leaves entity null, so getFragment returns null and
			// the content frame stays empty.
			entity = JSONUtil.parseJSONString(sEntity, Entity.class);
		} catch (M1Exception e) {
		}
		
		
		fragmentT = getFragment(entity);
		if (fragmentT != null) {
			// replace rather than add, so only this fragment occupies fl_activity_content.
			FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction();
			ftransaction.replace(R.id.fl_activity_content, fragmentT);
			ftransaction.commit();
		}
		m1ActionBar = getM1Bar();
		
		// The default left views are cleared first so the return icon is the only button on that
		// side.
		m1ActionBar.cleanLeftView();
		this.barLeft = m1ActionBar.addLaftIconButton(R.drawable.ic_banner_return);
		barLeft.setOnClickListener(this);
	}
	
	/*
	 * 隐藏actionBar
	 * 
	 * */
	public void hideActionBar(){
		if(m1ActionBar!=null){
			m1ActionBar = null;
		}
	}
	
	
	/**
	 * 获得相应的fragment
	 * 
	 * **/
	private Fragment getFragment(Entity tEntity){
		// Null input, type 128 and any unlisted type code all yield null, which onCreate treats as
		// nothing to show.
		if(tEntity == null){
			return null;
		}
		Fragment	fragment	= null;
		int module = tEntity.getType();
		if(module == 1){//代办
			fragment = new FlowListFragment();
		} else if(module == 10){//公告
			fragment = new BulletinFragment();
		} else if(module == 9){//新闻
			fragment = new NewsFragment();
		} else if(module == 7){//号码簿
			fragment = new SelectorFragment();
		}else if(module == 4){//档案
			fragment = new ArchiveMainFragment();
		}else if(module == 2){//公文
			fragment = new EdocFristListFragment();
		}else if(module == 3){//business
			fragment = new BusinessListFragment();
		}else if(module == 6){//通知
			fragment = new NotificationListFragment();
		}else if(module == 14){//设置
			fragment = new SettingFragment();
		}else if(module == 8){//统计，服务器版本低于5.1.3时使用旧列表
			// The versions are compared part by part as numbers; for example, server "5.1.2"
			// gives the old list and "5.2.0" gives the chart screen.
			fragment=HttpConfigration.compareVersion("5.1.3", HttpConfigration.C_sServerversion)>0?new StatisticalListFragment():new CMPCartogramFragment();
		}else if(module == 5){//同事
			fragment = new HistoryContactListFragment();
		}else if(module == 11){//会议
			fragment = new MeetingListFragment();
		}else if(module==12){//日程
			fragment = new ShowCarlendarFragment();
		}else if (module == 15) {
			fragment = new SignInMainFragment();
		}else if (module == 16) {//OFFLINE
			fragment = new OfflineListFragment();
		}else if(module==128){
			// 不打开任何页面
		} else if (module == 129) {
			// Relies on sEntity having been read in onCreate before this method runs.
			fragment = BusinessListFragment.newInstance(sEntity);
		}else if (module == 17){
			//报表
			fragment = new CMPRportFragment();
		} else if (module == 23) {
			fragment = new TaskListFragment();
		} else if (module == 131) {
			fragment = new CMPDdFragment();
		} else if (module == 130) {
			// For type 130 the app type picks the page: 3 opens the stored URL with the entity's
			// name as title, 1 opens it with the login token added and an empty title, and any
			// other value gives no fragment.
			if (tEntity.getAppType() == 3) {//浏览类型的外部应用
				fragment = MenuThirdHtmlFragment.newInstance(tEntity.getHttp(), tEntity.getName());
			} else if(tEntity.getAppType()==1){
				String url = tEntity.getHttp();
				//在此处拼接上token
				String ticket = ((M1ApplicationContext) getActivity().getApplicationContext()).getLoginResult().getToken();
				if (ticket != null){
					if (url.contains("?")){
						url = url  + "&t91=" + ticket.toString();
					}else{
						url = url + "?t91=" + ticket.toString();
					}
				}
				
				fragment = MenuThirdHtmlFragment.newInstance(url, "");
			}
		}
		return fragment;
	}


	@Override
	public void onClick(View v) {
		
		// Only the return icon is handled; it starts MainActivity2 with defShowNo "2" and leaves
		// this activity running underneath.
		if(v == barLeft){
			Intent it = new Intent();
			it.setClass(this, MainActivity2.class);
			it.putExtra("defShowNo", "2");
			startActivity(it);
		}
	}
	
	
	@Override
	public void onRefresh(int requestCode) {
		super.onRefresh(requestCode);
		// The refresh code reaches the fragment only when it is a BaseFragment; the instanceof
		// test also rules out null.
		if(fragmentT!=null && fragmentT instanceof BaseFragment){
			((BaseFragment)fragmentT).resultRefesh(requestCode);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(fragmentT!=null ){
			// Results are passed straight to the hosted fragment as well, so it receives them even
			// when it did not start the request itself.
			fragmentT.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed for the two fragment types that handle it themselves, so the
		// activity does not close; other keys and other fragments fall through to the default
		// handling.
		if(  keyCode == KeyEvent.KEYCODE_BACK && fragmentT instanceof CMPDdFragment){
			CMPDdFragment fragment = (CMPDdFragment)fragmentT;
			if(fragment!=null){
				fragment.onKeyBack();
			}
			return true;
		}else if(keyCode==KeyEvent.KEYCODE_BACK&&fragmentT instanceof MenuThirdHtmlFragment){
			MenuThirdHtmlFragment fragment = (MenuThirdHtmlFragment)fragmentT;
			if(fragment!=null){
				fragment.onKeyDown(keyCode, event);
				// true is returned whatever the fragment's own onKeyDown reports.
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
