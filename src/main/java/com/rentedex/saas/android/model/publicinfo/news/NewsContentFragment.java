/*
 * Loads one news item and fills the detail screen for it. The item id and module are read from the
 * host activity's intent, and NewsBiz.getNewsStandard is called asynchronously. On success the
 * body and title header are filled in, and on servers at version 5.1 or later a second call
 * fetches a share URL. When the item allows forwarding and the URL is absolute http or https, a
 * share button appears that opens M1ShareActivity. A failure in the first call broadcasts the
 * error message and closes the host activity.
 */
package com.rentedex.saas.android.model.publicinfo.news;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.apps.m1.news.vo.MNews;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.news.NewsBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.content.ContentFragment;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.common.utils.TransitionDate;
import com.rentedex.saas.android.wxapi.M1ShareActivity;

import java.util.HashMap;
import java.util.Map;

/*
 * 新闻详细Fragement
 */
public class NewsContentFragment extends ContentFragment {

	/**
	 * Read from the intent on each onCreateView. The id defaults to 0 and the module to 8 when the
	 * extras are absent.
	 */
	private long id;
	private int module;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base class receives its value in onCreate, so it is already set before onCreateView
		// runs.
		setFrom(16);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setContentNavigationVisiable(View.GONE);
		// The intent belongs to the hosting activity, so the extras must be set by whoever started
		// that activity. For example, NewsSearchFragment sends only "id", so module falls back to
		// 8.
		Intent intent = this.getActivity().getIntent();
		id = intent.getLongExtra("id", 0);
		module = intent.getIntExtra("module", 8);
		LogM.i(id+"##" +module);
		// This runs on every onCreateView, so recreating the view requests the news again.
		initData(id,module);
		// v is inherited and is not assigned in this method.
		return v;
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(final long id,final  int module) {
		final BaseActivity	activity =  (BaseActivity) this.getActivity();
		// NewsBiz methods are looked up by name. The arguments are positional: a parameter map at
		// [0] and the activity at [1].
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(NewsBiz.class, "getNewsStandard", null);
		Object[] arguments = new Object[2];
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("from", module);
		map.put("newsID", id);
		arguments[0] = map;
		arguments[1] = activity;
		activity.execute_asy(methodInfo, arguments, new BizExecuteListener<MNews>(activity){
			@Override
			public void error(M1Exception e) {
				// The error path broadcasts the message and then finishes the activity, so no
				// partly filled screen is left open.
				sendNotifacationBroad(e.getMessage());
				NewsContentFragment.this.baseActivity.finish(); //出错直接退出
			}
			@Override
			public void sucess(MNews result) {
				setNewsContent(result);	
				setContent(result);
				// A numeric comparison, part by part: "5.6.0" counts as at least
				// "5.1". The share URL is requested only after both views have been filled in.
				if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.1") >= 0)
					getShareUrl(result, id, module);
			}
		});
	}
	
	/**
	 * 设置新闻基本信息界面不变的部分
	 * @param result
	 */
	private void setContent(MNews result) {
		// setContentTitleLayout installs the header layout and returns its root view, where the
		// title widgets are found.
		View view = setContentTitleLayout(R.layout.view_publicinfo_title);
		view.setBackgroundColor(Color.WHITE);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_publicinfo_title);
		TextView tvTime = (TextView) view.findViewById(R.id.tv_publicinfo_time);
		TextView name = (TextView) view.findViewById(R.id.tv_publicinfo_name);
		ImageView att = (ImageView) view.findViewById(R.id.iv_publicinfo_att);
		TextView tv_from = (TextView) view.findViewById(R.id.tv_publicinfo_from);
		// The source line is only hidden on servers older than 5.6.0. Its text is still set below.
		if(HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") < 0)
			tv_from.setVisibility(View.GONE);
		tvTitle.setText(result.getTitle());
		// The creation date is shown relative to now rather than as an absolute time.
		tvTime.setText(TransitionDate.getDaysBeforeNow(result.getCreateDate(),getActivity()));
		name.setText(result.getStartMemberName());
		// INVISIBLE keeps the attachment icon's space, so the header layout does not shift between
		// items with and without attachments.
		if(result.isHasAttsFlag()){
			att.setVisibility(View.VISIBLE);
		}else
			att.setVisibility(View.INVISIBLE);
		tv_from.setText(getString(R.string.publicinfo_from) + result.getTypeName());
	}
	
	/**
	 * 得到分享的URL
	 * @param result
	 * @param newsId
	 */
	private void getShareUrl(final MNews result,long newsId,int module){
		boolean isForwordToWeixin = result.isForwordToWeixin();
		boolean isForwordToWork = result.isForwordToWork();
		// No request is made and no button appears unless at least one forwarding flag is true.
		if(isForwordToWeixin || isForwordToWork){
			final BaseActivity activity = (BaseActivity)getActivity();
			MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(NewsBiz.class, "getNewsShareURL", null);
			Object[] arguments = new Object[2];
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("from", module);
			map.put("newsID", newsId);
			arguments[0] = map;
			arguments[1] = activity;
			// Only sucess is overridden, so failures go to the listener's default handling. A null
			// result adds no button.
			activity.execute_asy(methodInfo, arguments, new BizExecuteListener<MString>(activity){
				@Override
				public void sucess(MString result2) {
					if(result2 != null){
						String url = result2.getValue(); 
						setShareBtn(result, url);	
					}
				}
			});
		}
	}

	/**
	 * 设置分享按钮(M1ShareActivity)
	 * @param result
	 * @param url
	 */
	private void setShareBtn(final MNews result, final String url){
		if(url.startsWith("http://") || url.startsWith("https://")){
			final ActionBarBaseActivity baseActivity = (ActionBarBaseActivity)getActivity();
			ActionBarBaseActivity.M1ActionBar actionBar = baseActivity.getM1Bar();
			// The right side of the bar is cleared before the share button is added.
			actionBar.cleanRight();
			ImageView share = actionBar.addRightButton(R.drawable.ic_forward);
			share.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(baseActivity, M1ShareActivity.class);
					intent.putExtra("from", 1);
					// Both forwarding flags are copied from the news item, so the share screen
					// receives the same targets the item allows.
					intent.putExtra("isForwordToWeixin", result.isForwordToWeixin());
					intent.putExtra("isForwordToWork", result.isForwordToWork());
					intent.putExtra("textOrUrl", url);
					intent.putExtra("shareType", 6);
					intent.putExtra("webpage_title", result.getTitle());
					String brief = result.getBrief();
					// A non-empty brief is used as the description. Otherwise the description is
					// the author name, a newline, then the creation time in the yyyy-MM-dd HH:mm
					// pattern.
					if(brief != null && !brief.equals(""))
						intent.putExtra("webpage_des", brief);
					else{
						String webpageDes = result.getStartMemberName() + "\n" + TransitionDate.DateToStr(result.getCreateDate(), "yyyy-MM-dd HH:mm");
						intent.putExtra("webpage_des", webpageDes);
					}
					baseActivity.startActivity(intent);
				}
			});
		}
	}
	
	
}
