/*
 * Shows the home portal as a WebView that runs a bundled HTML5 app package. The first resume, or a
 * resume after the current account's org ID changes, calls loadApp. If the portal index page is
 * not yet unpacked, loadApp copies cmp_apps.zip from assets into the private "app" directory and
 * unzips it on a background task, then opens that page. Any other resume asks the page's
 * MPortalEngine to refreshOnResume through the CMPMobileJS bridge. A broadcast receiver registered
 * on that first load passes update requests to the same bridge through updatePortal, and onDestroy
 * unregisters it.
 */
package com.rentedex.saas.android.model.main.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.rentedex.apps.m1.organization.vo.MOrgAccount;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.cmp.CMPMobileJS;
import com.rentedex.cmp.entity.communications.RequestWebviewEntity;
import com.rentedex.cmp.utils.aysnctask.AsyncTaskForCMP;
import com.rentedex.cmp.utils.log.CMPLog;
import com.rentedex.cmp.utils.zip.ZipUtils;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.cmp_new.component.portal.broad.UpdataPortalBroadReciever;
import com.rentedex.saas.android.model.main.MainActivity2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 首页 webview.
 */
public class RentedexPortalFragment extends BaseFragment implements UpdataPortalBroadReciever.UpdataPortalBroadLisener{

    /**
     * Set to true in onCreateView and in onDestroy, so the next onResume reloads the package
     * instead of only refreshing the page.
     */
    private boolean isFrist=true; //记录是否首次进入

    private View mainView;
    private WebView webView;
    private View loadView;  //加载页
    private ActionBarBaseActivity baseActivity;
    private CMPMobileJS cmpMobilesJs;
    private ActionBarBaseActivity.M1ActionBar actionBar;
    private UpdataPortalBroadReciever updataPortalBroadReciever=null;
    private IntentFilter filter1=null;
    /**
     * onResume can reach loadApp many times, and this flag stops the receiver from being
     * registered twice. Only onDestroy clears it, after unregistering.
     */
    private boolean isReceiverRegistered=false; //广播是否已注册
    /**
     * Org ID of the account whose portal was last loaded. It stays zero until an onResume finds
     * both a member and an account.
     */
    private long unID =0;

    //用代码型html5 接口
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater,// 布局加载器
                             ViewGroup container,// Fragment的容器
                             Bundle savedInstanceState// 保存的实例的数据
    ) {
        isFrist=true;
        mainView = inflater.inflate(R.layout.fragment_portal,null);
        // The cast requires the host activity to be a MainActivity2; any other host throws
        // ClassCastException here.
        baseActivity = (MainActivity2) getActivity();
        actionBar= baseActivity.getM1Bar();
        loadView=mainView.findViewById(R.id.rl_portal_load);
        webView=(WebView) mainView.findViewById(R.id.web_portal);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebChromeClient(new WebChromeClient());
        // On an SSL error the load is cancelled, so the page is not shown. Every other link is
        // loaded into this same WebView, and returning true stops the link from going anywhere
        // else.
        webView.setWebViewClient(new WebViewClient(){	@Override
            public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) {
            handler.cancel() ;
        }
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);
                return true;
            }
        });
        this.cmpMobilesJs = new CMPMobileJS(this.webView,baseActivity);
        // Page script reaches the bridge under the name cmp_android_bridge. onResume and
        // updatePortal send their requests to the page through this same instance.
        webView.addJavascriptInterface(cmpMobilesJs, "cmp_android_bridge");
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Loads an empty page based on the asset folder as a placeholder until loadApp supplies
        // the real index URL.
        webView.loadDataWithBaseURL("file:///android_asset/WebContent/", "","text/html", "utf-8", "");

        CMPLog.i("栏目首页 fragment  onCreateView");

        //去监听广播
        if(updataPortalBroadReciever==null) {
            updataPortalBroadReciever=new UpdataPortalBroadReciever(this);
        }
        filter1=new IntentFilter("com.rentedex.saas.android.model.cmp_new.component.portal.broad.UpdataPortalBroadReciever");

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long click unconsumed, so the default handling still
                // runs.
                return false;
            }
        });
        // The pager makes this page beside the to-do page: the shared bar is set only when it shows.
        if (getUserVisibleHint()) {
            setPortalActionBar();
        }

        return mainView;
    }
    /**
     * The pager calls this when the page gains or loses focus, possibly before onCreateView.
     * setPortalActionBar tolerates that case by checking baseActivity for null.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            setPortalActionBar();
        }
    }


    /**
     * 只有在第一次和账号不同时才会去加载。
     */
    @Override
    public void onResume() {

        super.onResume();
        M1ApplicationContext application=(M1ApplicationContext)baseActivity.getApplication();
        MOrgMember member=application.getCurrMember();
        // With no member or no account nothing loads and isFrist stays true, so a later resume
        // tries again.
        if(member!=null){
            MOrgAccount account=member.getAccount();
            if(account!=null){
                long tUnID=account.getOrgID();
                // Example: the first resume with org ID 5 loads the package and sets unID to 5. A
                // later resume with 5 only refreshes. Switching to org 7 reloads and sets unID to
                // 7.
                if(isFrist||tUnID!=unID) {
                    unID=tUnID;
                    //在第一次进来的时候才去加载  或者当账号改变时会去加载
                    this.loadApp();
                    if(!isReceiverRegistered) {
                        getActivity().registerReceiver(updataPortalBroadReciever, filter1);
                        isReceiverRegistered=true;
                    }
                }else {
                    //非首次且账号未变时刷新
                    if(this.cmpMobilesJs!=null){
                        // Asks the page's MPortalEngine to run refreshOnResume instead of
                        // reloading the whole package.
                        RequestWebviewEntity requestEntity=new RequestWebviewEntity();
                        requestEntity.setManagerMethod("refreshOnResume");
                        requestEntity.setManagerName("MPortalEngine");
                        this.cmpMobilesJs.reqeustWebview(requestEntity);
                    }
                }
                isFrist=false;
                CMPLog.i("栏目首页 fragment  onResume");
            }
        }

    }

    /**
     * 在Fragment销毁时才去注销广播
     */
    @Override
    public void onDestroy() {
        isFrist=true;
        super.onDestroy();
        CMPLog.i("栏目首页 fragment  onDestroy");
       if(updataPortalBroadReciever!=null&&isReceiverRegistered){
           getActivity().unregisterReceiver(updataPortalBroadReciever);
           isReceiverRegistered=false;
           CMPLog.i("栏目首页 fragment  onDestroy====取消消息监听");
       }
    }
    @Override
    public void onStop() {
        super.onStop();
        CMPLog.i("栏目首页 fragment  onStop");
    }

    /**
     * A caller can set the activity before the view exists, but onCreateView replaces it with
     * getActivity().
     */
    public void setActivity(ActionBarBaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }
    /**
     * 设置首页栏目的顶部内容. <br/>
     */
    public void setPortalActionBar() {
        if(this.baseActivity!=null){
            if(actionBar==null){
                actionBar= baseActivity.getM1Bar();
            }
            // The bar is shared with other pages, so both sides are cleared before the portal
            // title is set.
            actionBar.cleanLeftView();   //清空左边的所有view
            actionBar.getMainLeftView().setVisibility(View.GONE);
            actionBar.setHeadTextViewContent(baseActivity.getString(R.string.Menu_Portal));
            actionBar.cleanRight();         //清空右边的按钮
        }
    }

    /**
     * 加载应用包html5应用包
     */
    private void loadApp(){
        CMPLog.i("加入加载应用包task");
        loadView.setVisibility(View.VISIBLE);
        AsyncTaskForCMP<Void,Void,String> async=new AsyncTaskForCMP<Void,Void,String>("load app"){

            @SuppressLint("NewApi")
            @Override
            protected String doInBackgroundCMP(Void... params) {
                CMPLog.i("开始加载html5应用包！");
                String appPth=null;
                if(RentedexPortalFragment.this.getActivity()!=null){
                    // getDir returns the private "app" directory and creates it if it is absent.
                    File fileApp=RentedexPortalFragment.this.getActivity().getDir("app", Context.MODE_PRIVATE);
                    File fileIndex=new File(fileApp,"/plugins/portal/phone/index.html");
                    // The presence of the index page is the only test for an already unpacked
                    // package. If it is there, nothing is copied.
                    if(fileIndex.isFile()&&fileIndex.exists()){
                        appPth=fileApp.getAbsolutePath();
                    }else{
                        File fileZip=new File(fileApp,"cmp_apps.zip");
                        //将assets/目录下的cmp_apps.zip文件复制到应用私有目录上
                        InputStream cmpAppInputStream=null;
                        try {
                            cmpAppInputStream=RentedexPortalFragment.this.getResources().getAssets().open("cmp_apps.zip");
                            // If copying the zip fails, the task returns null and onPostExecute
                            // shows the failure toast.
                            ZipUtils.copyFile(cmpAppInputStream, fileZip);
                        } catch (IOException e1) {
                            CMPLog.d("解压应用包失败："+e1.toString());
                            return appPth;
                        }
                        try {
                            // Unzips into the directory that the index check looks in. If
                            // unzipping fails, appPth stays null.
                            ZipUtils.unZipFiles(fileZip, fileApp.getAbsolutePath());
                            appPth=fileApp.getAbsolutePath();
                        } catch (IOException e) {
                            CMPLog.d("解压应用包失败："+e.toString());
                        }
                    }
                }
                return appPth;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                CMPLog.i("html5应用包加载完成！");

                // Skips all view work if the fragment has detached while the task ran.
                if(RentedexPortalFragment.this.getActivity()!=null){
                    loadView.setVisibility(View.GONE);
                    if(result==null){
                        Toast.makeText(RentedexPortalFragment.this.getActivity(), "初始化首页失败", Toast.LENGTH_SHORT).show();
                    }else{
                        webView.loadUrl("file://"+result+"/plugins/portal/phone/index.html");
                    }
                }
            }

        };
        async.execute();
    }

    @Override
    public void updatePortal(RequestWebviewEntity requestWebview) {
        CMPLog.d("更新首页栏目");
        // Forwards the entity unchanged. cmpMobilesJs is already set here, because onCreateView
        // creates it before onResume can register the receiver.
        this.cmpMobilesJs.reqeustWebview(requestWebview);
    }


}
