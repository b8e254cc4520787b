/*
 * Splash-style loading screen that decides where the user goes after start-up: it gathers
 * credentials, a ticket or openID and a JSON "serviceParams" string from the launching intent or
 * its URI, then either logs in, reuses an existing session, or opens LoginMainActivity. Each login
 * or privilege request runs asynchronously through MultiVersionController method lookups, and
 * every callback first checks isCancal so nothing navigates after the user cancels. A successful
 * login leads to loadPrivilegeMenu, which stores the member's privilege resources in the "rbac"
 * service and then opens MainActivity2, possibly via the gesture-unlock screen. Results from the
 * screens it starts come back through onActivityResult, which can re-enter loadPrivilegeMenu,
 * toMainActivty or load.
 */
package com.rentedex.saas.android.model.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.menu.MMenuItemsCount;
import com.rentedex.apps.m1.login.vo.MLoginResult;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.apps.m1.privilege.vo.MPrivilegeResource;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.common.menu.MenuBiz;
import com.rentedex.saas.android.biz.login.LoginService;
import com.rentedex.saas.android.biz.login.param.MLoginParameterBiz;
import com.rentedex.saas.android.biz.privilege.PrivilegeBiz;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.base.service.RBACControlService;
import com.rentedex.saas.android.model.cmp_new.component.portal.MPortalComponent;
import com.rentedex.saas.android.model.common.androidpn.client.Notifier;
import com.rentedex.saas.android.model.common.selector.utils.TelInterceptUtils;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.updatedversion.UpdatedVersion;
import com.rentedex.saas.android.model.common.utils.AndroidDesUtil;
import com.rentedex.saas.android.model.common.utils.ExecuteAsy;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.common.utils.ThirdTransferActivity;
import com.rentedex.saas.android.model.gesture.App;
import com.rentedex.saas.android.model.gesture.activity.CreateGesturePasswordActivity;
import com.rentedex.saas.android.model.gesture.activity.UnlockGesturePasswordActivity;
import com.rentedex.saas.android.model.main.MainActivity2;
import com.rentedex.saas.android.model.uc.AppContext;
import com.rentedex.saas.android.model.uc.utils.UCJumpUtils;
import com.rentedex.saas.android.provider_local.login.entity.MLoginInfo;
import com.rentedex.saas.android.provider_local.poptip.PoptipDataBase;
import com.rentedex.saas.android.provider_local.poptip.entity.PopEntity;
import com.rentedex.saas.android.provider_local.utile.M1SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadActivity extends BaseActivity {
    /**
     * Request code for LoginMainActivity; onActivityResult treats any result for this code other
     * than LoginMainActivity.C_iLogin_Result_OK as a reason to finish.
     */
    public static final int C_iLoad_Login=1000;//登录页面的
    /**
     * Request code used for every start of MainActivity2, so its close result reaches the
     * resultCode branches of onActivityResult.
     */
    public static final int C_iLoad_main=1001;//主页面的
    /**
     * Used both as the request code for NewFunctionActivity and as the result value meaning the
     * user chose to continue; any other result for this request finishes the activity.
     */
    public static final int C_sMainActivity_Request_Newfuction =123 ;

    //存放临时用户名密码
    public static final String C_sLoadActivity_IntentKey_Username="username";
    public static final String C_sLoadActivity_IntentKey_Password="password";
    public static final String C_sLoadActivity_IntentKey_Ticket="ticket";
    public static final String C_sLoadActivity_IntentKey_OpenID = "openID";
    /**
     * Same key as the literal read in onCreate when isClearName is neither "other" nor
     * "forgotten".
     */
    public static final String C_sLoadActivity_IntentKey_ReLogin = "reLogin";


    /**
     * Temporary login data from the intent; load copies it into the login parameter and then nulls
     * these fields.
     */
    private String userName,password;
    /**
     * When true, load skips all login attempts and goes straight to the login screen.
     */
    private  boolean reLogin =false ;
    private String ticket;
    private String openID;
    /**
     * Raw JSON from the "serviceParams" extra or URI query; when non-empty it is forwarded to
     * MainActivity2, it makes autoLogin log in even without the auto flag, and it makes this
     * activity finish once the main screen is started.
     */
    private String contentParams="" ;
    private String isOtherUserLogin;
    //授权菜单
    private MList<MPrivilegeResource> pData;
    /**
     * Set when the user already authenticated in this flow (login screen or gesture unlock), so
     * the next privilege load goes straight to the main screen instead of asking for the gesture
     * again; toMainActivty paths clear it after use.
     */
    private boolean isLoginFlag;
    private  SharedPreferences shared;
    private TextView tvCancal;
    /**
     * Raised by the cancel label; every async callback and toMainActivty check it so late results
     * don't open screens after finish().
     */
    private boolean isCancal = false;
    /**
     * Appended to the member id to form a per-user preference key, e.g. member 42 gives
     * "42isFirst".
     */
    public static final String C_SKEY_ISFIRST_SUFFIX = "isFirst";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup, including the layout and the call that starts loading, runs only on a fresh
        // start; when the activity is recreated with saved state none of this runs and the fields
        // keep their defaults.
        if (savedInstanceState == null) {
            isOtherUserLogin = getIntent().getStringExtra("isClearName");
            setContentView(R.layout.fragment_load);

            // "other" and "forgotten" force the login screen; the same value is passed on to
            // LoginMainActivity as "is_clear".
            if ("other".equals(isOtherUserLogin) || "forgotten".equals(isOtherUserLogin)) {
                reLogin = true;
            } else {
                reLogin = getIntent().getBooleanExtra("reLogin", false);
            }
            userName = getIntent().getStringExtra(C_sLoadActivity_IntentKey_Username);
            password = getIntent().getStringExtra(C_sLoadActivity_IntentKey_Password);
            ticket = getIntent().getStringExtra(C_sLoadActivity_IntentKey_Ticket);
            contentParams = getIntent().getStringExtra("serviceParams");

            // The URI's "serviceParams" query value is used only when the extra is missing or
            // empty.
            if (contentParams == null || "".equals(contentParams)) {
                if (getIntent().getData() != null) {
                    contentParams = getIntent().getData().getQueryParameter("serviceParams");
                }
            }
            if (contentParams != null && !"".equals(contentParams)) {
                JSONObject json = null;

                try {
                    json = new JSONObject(contentParams);
                    // The ticket is read in its own try so a missing "ticket" key doesn't stop the
                    // username and password from being read; a missing "username" throws and
                    // leaves password at its earlier value.
                    try {
                        ticket = json.getString("ticket");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    userName = json.getString("username");
                    password = json.getString("password");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Fallback for deep links: when no username came from extras or JSON, the values at
            // positions 0 and 1 of the URI query string become username and password, and ticket
            // and openID are taken from the URI, replacing any earlier ticket.
            if (userName == null || userName.equals("")) {


                Uri uri = getIntent().getData();
                if (uri != null) {
                    if (uri.toString().contains("?")) {
                        String[] param = uri.toString().split("\\?");
                        if (param.length > 1) {
                            userName = WebViewActivity.queryValue(param[1], 0);
                            password = WebViewActivity.queryValue(param[1], 1);
                        }
                    }
                    ticket = uri.getQueryParameter("ticket");
                    openID = uri.getQueryParameter("openID");
                }

            }

            LogM.i("tag", "username=" + userName);

            //清除图片缓存
            ((M1ApplicationContext) getApplication()).getImageCache().flush();
            // Also read by autoLogin for the saved "loginName" before showing gesture unlock.
            shared= this.getSharedPreferences("settingShared",Context.MODE_PRIVATE);
            //设置隐藏
            initCancal();
            // Starts the load flow; must run after initCancal and after the shared preferences are
            // set, since later callbacks use tvCancal, isCancal and shared.
            inintVpn();
            Notifier.messageCount = 0;
            LogM.i("aaaaaa", "===========    onCreate");
        }

    }

    @Override
    protected  void onNewIntent(Intent intent){
        super.onNewIntent(intent);

    };

    /**
     * Resets the cancel state and wires the cancel label; tapping it sets isCancal before finish()
     * so pending callbacks stop navigating.
     */
    private void initCancal(){
        //设置隐藏
        isCancal = false;
        tvCancal =(TextView) findViewById(R.id.tv_cancel_loading);
        tvCancal.setVisibility(View.GONE);
        tvCancal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCancal = true;
                finish();
            }
        });
    }
    /**
     * Chooses the start-up path: no base URL or reLogin goes to the login screen; an intent
     * carrying its own extras logs in with the supplied credentials; a plain launch reuses the
     * session if one exists. Example: a launcher tap with no extras and a stored session id calls
     * loadPrivilegeMenu(false).
     */
    private void load(){
        if(checkUrl()){
            return ;
        }
        if(reLogin){
            toLoginActivty(false);
        }else {
            Bundle bundle =getIntent().getExtras();
            // The bundle cannot be null here, because isLoadDesk returns true for a null or empty
            // bundle.
            if(!isLoadDesk()){
                MLoginParameterBiz loginParameter=new MLoginParameterBiz();
                loginParameter.setAuto(false);
                loginParameter.setSavaPassWord(false);
                // Servers at or above 5.6.0 receive the username and password encoded by
                // AndroidDesUtil; if encoding throws, both stay unset on the parameter.
                if(HttpConfigration.compareVersion(HttpConfigration.getC_sServerversion(this), "5.6.0")>=0){
                    try {
                        loginParameter.setUsername(AndroidDesUtil.encode(userName));
                        loginParameter.setPassword(AndroidDesUtil.encode(password));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }else {
                    loginParameter.setUsername(userName);
                    loginParameter.setPassword(password);
                }
                // 取出ticket后清空临时登录信息
                Map<String, Object> extatts = new HashMap<String, Object>();
                // openID, when present, is sent in place of the ticket under the same "ticket"
                // key.
                if (openID == null || openID.equals("")) {
                    extatts.put("ticket", ticket);
                } else {
                    extatts.put("ticket", openID);
                }
                userName = null;
                ticket = null;
                password = null;
                openID = null;

                // 把启动参数以JSON形式附带到登录参数中
                Set<String> keySet =bundle.keySet();
                Map<String,Object> map =new HashMap<String,Object>();
                for(String item:keySet){
                    map.put(item, bundle.get(item));
                }

                try {
                    String parameters =JSONUtil.writeEntityToJSONString(map);
                    extatts.put("parameters",parameters);
                } catch (M1Exception e) {
                    e.printStackTrace();
                }
                loginParameter.setExtAttrs(extatts);
                login(loginParameter);

            }else {
                if(checkSession()){
                    loadPrivilegeMenu(false);
                }else{
                    toLoginActivty(false);
                }
            }
        }
    }

    /**
     * Returns true for a "desk" launch: no extras, an "action" extra (as from a notification), or
     * the LAUNCHER category. Otherwise the extras are taken as an external login request.
     */
    private boolean isLoadDesk(){
        Bundle bundle =getIntent().getExtras();
        boolean result = false ;
        if(bundle==null||bundle.keySet()==null||bundle.keySet().size()<1||getIntent().hasExtra("action")){
            result = true;
        }else {
            Set<String> setCategories =  getIntent().getCategories();
            if(setCategories!=null){
                for(String  item:setCategories){
                    if("android.intent.category.LAUNCHER".equals(item)){
                        result = true ;
                        break;
                    }
                }
            }
        }
        return result;

    }


    /**
     *  检查链接
     * @return true:失败 false:成功
     */
    private boolean checkUrl(){
        // A null base URL means no server is configured, so the login screen is opened and the
        // caller must stop.
        boolean result = false;
        if(((M1ApplicationContext)getApplication()).getBaseUrl()==null){
            toLoginActivty(false);
            result = true;
        }
        return result;
    }

    /**
     * 检查会话
     * @return true:存在 false:不存在
     */
    private boolean checkSession(){
        boolean result =false;
        // Only checks that a session id is stored locally, not that the server still accepts it.
        String currSessionId=((M1ApplicationContext)getApplication()).getHttpSessionHandler().getSession();
        if(currSessionId!=null&&!"".equals(currSessionId)){
            result=true;
        }
        return result;
    }

    /**
     * 检查sessionID能不能使用
     */
    private void checkSessionCanUse(){
        Object[] arguments=new Object[]{this};
        MethodInvokeInfo methodInfo=MultiVersionController.getMethodInvokeInfo(MenuBiz.class, "getMenusCount", null);
        this.execute_asy(methodInfo, arguments, new BizExecuteListener<MList<MMenuItemsCount>>(this) {
            @Override
            public void error(M1Exception exception) {
                autoLogin();
            }
            @Override
            public void sucess(MList<MMenuItemsCount> result) {
                UCJumpUtils.getInstance().autoLoginUC(LoadActivity.this);
                //判断是否自动拦截电话咨询
                TelInterceptUtils.startTelInterCeptUtils(LoadActivity.this);
                toMainActivty();
            }
        });
    }

    /**
     * 自动登录
     */
    private void autoLogin(){
        //获取保存的用户名和密码
        MethodInvokeInfo methodInfo=MultiVersionController.getMethodInvokeInfo(LoginService.class, "getSavaUsher", null);
        Object[] arguments=new Object[]{this};
        this.execute_asy(methodInfo, arguments, new BizExecuteListener<MLoginInfo>(this) {

                 @Override
                 public void onPreExecute() {
                 }

                 @Override
                 public void error(M1Exception exception) {
                     if (!isCancal) {
                         toLoginActivty(false);
                     }
                 }

                 @Override
                 public void onPostExecute() {
                 }

                 @Override
                 public void sucess(MLoginInfo result) {
                     if (!isCancal) {
                         if (result != null && (result.isAuto()|| (contentParams != null && !"".equals(contentParams)) )) {
                             MLoginParameterBiz loginPar = getLoginParameter(result);
                             login(loginPar);
                         } else if (checkSession()) {
                             // 跳转手势密码界面
                             if (!TextUtils.isEmpty(shared.getString("loginName", ""))
                                     && App.getInstance_2().getLockPatternUtils().savedPatternExists()) {
                                 UnlockGesturePasswordActivity.startActionForResult(LoadActivity.this);
                             } else {
                                 loadPrivilegeMenu(true);
                             }

                         } else {
                             toLoginActivty(false);
                         }
                     }
                 }

             }
        );
    }




    /**
     * 加载权限和加载菜单
     * LoadActivity 的onActivityResult中调用
     */
    public void loadPrivilegeMenu(boolean isCheckSession){
        LogM.i("权限加载开始");
        pData=null;
        //取权限
        MethodInvokeInfo methodInfo=MultiVersionController.getMethodInvokeInfo(PrivilegeBiz.class, "getMemberResourcesById", null);
        //点击登录时的用户Id
        MOrgMember me=((M1ApplicationContext)getApplication()).getCurrMember();
        // Without a current member there is no id to ask privileges for, so the login screen is
        // shown.
        if(me==null){
            toLoginActivty(false);
        }else {
            // Arguments are the member's org id, its account's org id and this activity as
            // context.
            Object[] arguments=new Object[]{me.getOrgID(),me.getAccount().getOrgID(),this};
            ExecuteAsy.execute_asy(methodInfo, arguments, new BizExecuteListener<MList<MPrivilegeResource>>(this) {

                @Override
                public void sucess(MList<MPrivilegeResource> result) {

                    if (!isCancal) {
                        if (result == null) {

                            Toast.makeText(LoadActivity.this, "资源文件为空", Toast.LENGTH_SHORT).show();

                            toLoginActivty(false);
                        } else {
                            LogM.i("权限加载完成");
                            pData = result;
                            // Despite its name, sortPrList does not reorder; it only reports
                            // whether any resource of type 5 has permission, which decides whether
                            // UC is initialised.
                            boolean hasUc = sortPrList(pData);
                            final RBACControlService rbacControlService = (RBACControlService) M1ApplicationContext.getInstance().getM1Service("rbac");
                            rbacControlService.setPrivilegeResourceMList(pData);
                            MPortalComponent portal = new MPortalComponent(LoadActivity.this);
                            portal.syncPortalItemForRBAC();
                            if (hasUc) {
                                LogM.i("初始化uc信息");
                                try {
                                    AppContext appContext = (AppContext) getApplication();
                                    UCJumpUtils.getInstance().initUcLoginInfo(me.getOrgID(), appContext, LoadActivity.this);
                                } catch (Exception e) {
                                    // A UC setup failure only logs and broadcasts a notice; the
                                    // privilege load still counts as successful and navigation
                                    // continues in onPostExecute.
                                    LogM.e("im", "init UC connection error~" + e.getMessage());
                                    // 弹出登录失败消息提醒
                                    sendNotifacationBroad(getString(R.string.uc_error_connect_fail));
                                }

                                LogM.i("初始化uc信息 方法完毕");
                            }

                            //判断是否自动拦截电话咨询
                            TelInterceptUtils.startTelInterCeptUtils(LoadActivity.this);


                        }
                    }
                }

                @Override
                public void error(M1Exception exception) {

                    // On failure any UC connection and stored UC login info are cleared before
                    // returning to the login screen, so no half-initialised session remains.
                    if (!isCancal) {
                        AppContext appContext = (AppContext) (LoadActivity.this).getApplication();
                        UCJumpUtils.getInstance().closeUCConnection(getApplicationContext(), appContext);
                        UCJumpUtils.getInstance().clearInitUCLoginInfo(getApplicationContext());
                        toLoginActivty(false);
                    }
                }

                @Override
                public void onPostExecute() {
                    // Runs after sucess or error; pData is non-null only when sucess stored a
                    // result, so a failed or empty load does not navigate from here.
                    if (!isCancal && pData != null) {
                        if (isLoginFlag) {
                            toMainActivty();
                            isLoginFlag = false;
                        } else {
                            // Asks for the gesture first when a pattern exists; isLoginFlag is set
                            // so the next privilege load after unlocking goes straight to the main
                            // screen.
                            if(App.getInstance_2().getLockPatternUtils().savedPatternExists()){
                                UnlockGesturePasswordActivity.startActionForResult(LoadActivity.this);
                                isLoginFlag = true;
                            }else {
                                toMainActivty();
                            }
                        }
                    }
                }
            });

        }


    }

    /**
     * Returns true when at least one resource has type 5 and permission; a null list or value
     * gives false.
     */
    private boolean sortPrList(MList<MPrivilegeResource> result) {
        boolean hasUc = false;
        if (result != null && result.getValue() != null) {
            for (MPrivilegeResource item : result.getValue()) {
                if (item.getResourceType() == 5 && true == item.isHasPermissions()) {
                    hasUc = true;
                }
            }
        }
        return hasUc;
    }


    /**
     * 跳转登录页面
     */
    private void toLoginActivty(boolean ShowMsg){
        Intent inte=new Intent();
        inte.setClass(this, LoginMainActivity.class);
        inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        inte.putExtra("isShowMsg", ShowMsg);
        inte.putExtra("is_clear", isOtherUserLogin);
        startActivityForResult(inte, C_iLoad_Login);
    }
    /**
     * Offers gesture creation once per member: the key's default of true means "not asked yet",
     * and it is stored as false before CreateGesturePasswordActivity starts, so it is not offered
     * to that member again.
     */
    private void createGesture() {
        App app = (App) this.getApplication();
        long memberId = app.getUserID();
        if (shared != null) {
            boolean isFirst = shared.getBoolean(memberId+C_SKEY_ISFIRST_SUFFIX, true);
            //第一次登陆，跳转到创建手势密码界面
            if (isFirst && !App.getInstance_2().getLockPatternUtils().savedPatternExists()) {
                shared.edit().putBoolean(memberId+C_SKEY_ISFIRST_SUFFIX, false).commit();
                CreateGesturePasswordActivity.startActionForResult(LoadActivity.this);
            }
        }

    }

    /**
     * 跳转到主页面
     */
    private void toMainActivty(){

        // Skipped after cancel; on the main path the cancel label is hidden and MainActivity2
        // receives serviceParams plus any notification extras, then createGesture runs.
        if(!isCancal){
            if(tvCancal!=null){
                tvCancal.setVisibility(View.GONE);
            }
            PoptipDataBase popDataBase =new PoptipDataBase(this);
            long currUserID=((M1ApplicationContext)getApplication()).getUserID();
            // Query arguments for the pop-tip record: the current user id as text and pop type
            // "5".
            String[] userID={currUserID+"","5"};
            Boolean isShowPopSaas = false;//标识是否打开saas版权信息界面
            PopEntity popEntity =popDataBase.getSignEntityByUserIDAndPopType(userID);
            if(popEntity ==null&&HttpConfigration.compareVersion("5.6.0", HttpConfigration.C_sServerversion)<=0&&isShowPopSaas){
                popEntity= new PopEntity();
                popEntity.userId=currUserID+"";
                popEntity.popType=5;
                popEntity.hasState=2;
                popDataBase.insert(popEntity);
                Intent intee = new Intent();
                intee.setClass(this, NewFunctionActivity.class);
                startActivityForResult(intee,C_sMainActivity_Request_Newfuction);
            }else {
                //历史消息点击跳转到欢迎引导界面
                if(popEntity!=null&&popEntity.hasState==1&&HttpConfigration.compareVersion("5.6.0", HttpConfigration.C_sServerversion)<=0&&isShowPopSaas){
                    Intent intee = new Intent();
                    intee.setClass(this, NewFunctionActivity.class);
                    startActivityForResult(intee,C_sMainActivity_Request_Newfuction);
                    return;
                }else {
                    Intent inte=new Intent();
                    inte.setClass(this, MainActivity2.class);
                    if(contentParams != null && !"".equals(contentParams)){
                        inte.putExtra("serviceParams", contentParams);
                    }
                    //点击通知栏时，action不为空，取action的值
                    Intent intent1 = getIntent();
                    // A notification tap carries both "type" and "action"; those and the optional
                    // detail extras are copied so MainActivity2 can open the target item.
                    if(intent1.hasExtra("type") && intent1.hasExtra("action")) {
                        inte.putExtra("action", intent1.getStringExtra("action"));
                        if (intent1.hasExtra("entityStr")) {
                            inte.putExtra("entityStr", intent1.getStringExtra("entityStr"));
                        }
                        if (intent1.hasExtra("kuaijieType")) {
                            inte.putExtra("kuaijieType", intent1.getIntExtra("kuaijieType", -1));
                        }
                        //针对分类不同项的跳转
                        if (intent1.hasExtra("from")) {
                            inte.putExtra("from", intent1.getIntExtra("from", 0));
                        }
                        if (intent1.hasExtra("params")) {
                            inte.putExtra("params", intent1.getStringExtra("params"));
                        }
                        if (intent1.hasExtra("SourceId")) {
                            inte.putExtra("SourceId", intent1.getLongExtra("SourceId", -1));
                        }

                        inte.putExtra("type", intent1.getIntExtra("type", -1));
                        inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//存在任务栈中则直接切换到前台，不存在可以启动
                        startActivityForResult(inte, C_iLoad_main);
                        // When opened with serviceParams this screen closes behind the main
                        // screen; otherwise it stays and receives MainActivity2's result.
                        if (contentParams != null && !"".equals(contentParams)) {
                            finish();
                        }
                    }else if(intent1.hasExtra("NOTIFICATION_TITLE")) {//如果是androidpn推送的消息，跳转第一个页面即可
                        inte.putExtra("NOTIFICATION_ID", intent1.getStringExtra("NOTIFICATION_ID"));
                        inte.putExtra("NOTIFICATION_API_KEY", intent1.getStringExtra("NOTIFICATION_API_KEY"));
                        inte.putExtra("action", MainActivity2.newAction);
                        inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//存在任务栈中则直接切换到前台，不存在可以启动
                        intent1.removeExtra("NOTIFICATION_TITLE");
                        startActivityForResult(inte, C_iLoad_main);
                        if (contentParams != null && !"".equals(contentParams)) {
                            finish();
                        }
                    } else {
                        LogM.i("meun", "加载页  toMain ");
                        startActivityForResult(inte, C_iLoad_main);
                        if (contentParams != null && !"".equals(contentParams)) {
                            finish();
                        }
                    }

                }

            }
            // Runs after the main screen is started, so the gesture-creation screen opens over it;
            // the return in the welcome branch above skips it.
            this.createGesture();

        }
    }

    /**
     * 登录
     */
    private void login(MLoginParameterBiz loginPar){

        MethodInvokeInfo methodInfo=MultiVersionController.getMethodInvokeInfo(LoginService.class, "login", null);
        Object[] arguments=new Object[]{loginPar,this};

        this.execute_asy(methodInfo, arguments, new BizExecuteListener<MLoginResult>(this) {

            @Override
            public void onPreExecute() {

            }

            @Override
            public void sucess(MLoginResult result) {
                // A null result without an error leaves the screen where it is, with no
                // navigation.
                if (!isCancal && result != null) {
                    //保存当前登录用户的对象
                    M1SharedPreferencesUtil.saveCurrMember(result, LoadActivity.this);
                    loadPrivilegeMenu(false);
                }
            }

            @Override
            public void onPostExecute() {

            }

            @Override
            public void error(M1Exception exception) {
                if (!isCancal) {
                    sendNotifacationBroad(getString(R.string.Login_Error));

                    ThirdTransferActivity.sendM1ServicesBroadCast(exception.getMessage(), LoadActivity.this);
                    toLoginActivty(false);
                }
            }

        });
    }

    /**
     * 获取登录参数
     * @param result
     * @return
     */
    private MLoginParameterBiz getLoginParameter( MLoginInfo result){
        MLoginParameterBiz loginParameter=new MLoginParameterBiz();
        loginParameter.setUsername(result.getName());
        loginParameter.setPassword(result.getPassword());
        loginParameter.setAuto(result.isAuto());
        loginParameter.setSavaPassWord(result.isSavePassword());
        return loginParameter;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatch order matters: request-code branches come first, so the resultCode branches
        // lower down only see requests other than login and new-function, such as C_iLoad_main.
        if(requestCode==404 && resultCode==Activity.RESULT_OK){
            if(checkSession()){
                toMainActivty();
            }else{
                toLoginActivty(false);
            }
        }else if(requestCode==C_iLoad_Login && resultCode == LoginMainActivity.C_iLogin_Result_OK){
            // The user just authenticated on the login screen, so isLoginFlag makes the privilege
            // load skip gesture unlock and open the main screen.
            isLoginFlag = true;
            loadPrivilegeMenu(false);
        }else if (C_sMainActivity_Request_Newfuction == requestCode && C_sMainActivity_Request_Newfuction != resultCode) {//直接点了返回按钮，直接关闭掉
            finish();
        }else if (C_sMainActivity_Request_Newfuction == requestCode) {//点了开始使用
            Intent inte=new Intent();
            inte.setClass(this, MainActivity2.class);
            if(contentParams != null && !"".equals(contentParams)){
                inte.putExtra("serviceParams", contentParams);
            }
            //点击通知栏时，action不为空，取action的值
            Intent intent1 = getIntent();
            if(intent1.hasExtra("type") && intent1.hasExtra("action")) {
                inte.putExtra("action", intent1.getStringExtra("action"));
                if (intent1.hasExtra("entityStr")) {
                    inte.putExtra("entityStr", intent1.getStringExtra("entityStr"));
                }
                if (intent1.hasExtra("kuaijieType")) {
                    inte.putExtra("kuaijieType", intent1.getIntExtra("kuaijieType", -1));
                }
                inte.putExtra("type", intent1.getIntExtra("type", -1));
                startActivityForResult(inte, C_iLoad_main);
                if (contentParams != null && !"".equals(contentParams)) {
                    finish();
                }
                return;
            }
            startActivityForResult(inte, C_iLoad_main);
            if (contentParams != null && !"".equals(contentParams)) {
                finish();
            }
        }else if(requestCode == C_iLoad_Login){
            finish();
        }else if(resultCode == C_iBaseActivity_ColseActivity_Code_LoadActivity){
            reLogin=true;
            load();
        }else if(resultCode == -20000){
            finish();
        } else if (resultCode == -10023) {
            finish();
        }
    }

    /**
     * 加载并更新服务器信息
     */
    private void inintVpn(){
        load();
        try{
            UpdatedVersion update=(UpdatedVersion)M1ApplicationContext.getInstance().getM1Service("updataversion");
            update.updateServerInfo();
        }catch(Exception e){
            LogM.e("error", "更新版本错误"+e.toString());
        }
    }


}
