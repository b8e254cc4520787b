/*
 * Shows a share sheet whose options are shown or hidden by intent extras, stores the content to
 * share, and hands it to a Share2Wechat helper when an option is tapped. onCreate reads the entry
 * source, the visibility flags and the textOrUrl, shareType, title and description extras into
 * fields. It also vibrates briefly when opened with the user-center value. onClick checks that
 * WeChat is installed and, for the moments row, that timeline sharing is supported. It then calls
 * share2WechatOrCircle, which packs the fields into the parameter map Share2Wechat expects.
 */
package com.rentedex.saas.android.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.wxapi.utils.Share2Wechat;

import java.util.HashMap;

public class M1ShareActivity extends BaseActivity implements View.OnClickListener {
	
	/**************************************入口变量************************************************/
	/**此数值表示是从个人中心进来*/
	public static final int C_iShowShareActivity_From_UC = 0;
	/**此数值表示是从资讯进来*/
	public static final int C_iShowShareActivity_From_News = 1;
	
	/**指定是从哪儿进来的key*/
	public static final String C_sShowShareActivity_From = "from";
	/**是否要转发到工作圈key*/
	public static final String C_sShowShareActivity_IsForwordToWork = "isForwordToWork";
	/**是否要转发到微信key*/
	public static final String C_sShowShareActivity_IsForwordToWeixin = "isForwordToWeixin";
	/**************************************入口变量************************************************/
	
    private String textOrUrl;
    /**
     * Defaults to -1 when the extra is missing, which matches none of the Share2Wechat type
     * constants.
     */
    private int    shareType;
    /**
     * Title and description stay null unless their extras are present; they are only forwarded for
     * music, video and webpage types, and Share2Wechat calls toString on both for those types, so
     * callers sharing those types must supply both extras.
     */
    private String webTitle;
    private String webDes;
    
    /**
     * Created once in onCreate; share2WechatOrCircle re-creates it only if it is still null.
     */
    private Share2Wechat share;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.view_news_share);

		/*处理入口*/
		Intent intent = getIntent();
		boolean fromUC = true;
		//个人中心进入
		if(intent.getIntExtra(C_sShowShareActivity_From, C_iShowShareActivity_From_News) == C_iShowShareActivity_From_UC){
			fromUC = true;
		}else{
			fromUC = false;
		}

		if(fromUC){
			((Vibrator)getSystemService(VIBRATOR_SERVICE)).vibrate(100);
		}
		
		
		LinearLayout llDaJia = (LinearLayout) findViewById(R.id.ll_newsshare_dajia);
		llDaJia.setOnClickListener(this);

		// The boolean extra defaults to false, so this row is hidden unless the caller asks for
		// it.
		if(!intent.getBooleanExtra(C_sShowShareActivity_IsForwordToWork, false))
			llDaJia.setVisibility(View.GONE);

		
		LinearLayout llWechat = (LinearLayout) findViewById(R.id.ll_newsshare_wechat);
		llWechat.setOnClickListener(this);
		
		LinearLayout llWechatCircle = (LinearLayout) findViewById(R.id.ll_newsshare_wechat_circle);
		llWechatCircle.setOnClickListener(this);
		
		// Both WeChat rows are shown or hidden together by a single flag.
		if(!intent.getBooleanExtra(C_sShowShareActivity_IsForwordToWeixin, false))
		{
			llWechat.setVisibility(View.GONE);
			llWechatCircle.setVisibility(View.GONE);
		}
		
		Button btnCancel = (Button) findViewById(R.id.btn_newsshare_cancel);
		btnCancel.setOnClickListener(this);
		
		
		// 将要分享到微信的内容取出来
		this.textOrUrl = intent.getStringExtra("textOrUrl");
		this.shareType = intent.getIntExtra("shareType", -1);
		
		if(intent.hasExtra(Share2Wechat.C_sShare2Wechat_Param_Webpage_Title))
		{
			this.webTitle = intent.getStringExtra(Share2Wechat.C_sShare2Wechat_Param_Webpage_Title);
		}
		
		if(intent.hasExtra(Share2Wechat.C_sShare2Wechat_Param_Webpage_Des))
		{
			this.webDes = intent.getStringExtra(Share2Wechat.C_sShare2Wechat_Param_Webpage_Des);
		}
		
		if(share == null)
			share = new Share2Wechat(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_newsshare_wechat:
			// When WeChat is not installed, the error is broadcast through Share2Wechat.showDialog
			// and nothing is sent.
			if (!share.isInstalledWexin()) {
				share.showDialog(getString(R.string.uc_share_noninstall));
			} else {
				share2WechatOrCircle(Share2Wechat.C_iShare2Wechat_Wechat);
			}
			break;
		case R.id.ll_newsshare_wechat_circle:
			if (!share.isInstalledWexin()) {
				share.showDialog(getString(R.string.uc_share_noninstall));
			} else {
				// Sharing to moments also needs the installed app to report support for timeline
				// sharing.
				if (share.isSupportCircle()) {
					share2WechatOrCircle(Share2Wechat.C_iShare2Wechat_WechatCircle);
				} else {
					share.showDialog(getString(R.string.uc_share_nosupport));
				}
			}
			break;
		case R.id.btn_newsshare_cancel:
			this.finish();
			break;
		}
		// Runs after every click, including after an error broadcast, so the sheet closes whatever
		// the outcome.
		finish();
	}
	
	/**
	 * 分享至微信或朋友圈
	 */
	private void share2WechatOrCircle(int shareDes) {
		if (share == null)
		{
			share = new Share2Wechat(this);
		}

		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put(Share2Wechat.C_sShare2Wechat_Param_ShareType, this.shareType);
		paramMap.put(Share2Wechat.C_sShare2Wechat_Param_ShareDes, shareDes);
		paramMap.put(Share2Wechat.C_sShare2Wechat_Param_TextOrUrl, this.textOrUrl);
		
		// Title and description are added only for the three types that Share2Wechat reads them
		// for; other types send only the type, destination and content.
		switch (shareType) {
		case Share2Wechat.C_iShare2WechatType_Music:
        case Share2Wechat.C_iShare2WechatType_Video:
        case Share2Wechat.C_iShare2WechatType_Webpage:
		    paramMap.put(Share2Wechat.C_sShare2Wechat_Param_Webpage_Title, this.webTitle);
		    paramMap.put(Share2Wechat.C_sShare2Wechat_Param_Webpage_Des, this.webDes);
			break;
		default:
			break;
		}
		
		share.share2WechatOrCircle(paramMap);
	}
}
