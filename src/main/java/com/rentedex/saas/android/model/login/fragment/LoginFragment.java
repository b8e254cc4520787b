/*
 * Runs the login screen. On view creation it binds the widgets, restores the saved account through
 * an async LoginService call, and wires the buttons. Pressing login hides or shows the keyboard,
 * checks the verification code when that row is visible, builds MLoginParameterBiz and runs
 * LoginService.login async. Success stores the member and notifies the host through
 * notifaInterface. Failure shows a PromptDialog, counts errors, and on the fifth one shows the
 * code row. UI changes from keyboard resizing, skin loading and the restored save-password state
 * all go through one InputHandler, which shares isSavePwd with the save-password click listener.
 */
package com.rentedex.saas.android.model.login.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentedex.apps.m1.bind.vo.MBindApplyResult;
import com.rentedex.apps.m1.login.vo.MLoginResult;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.MAsyncTask;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.bind.MBindApplyBiz;
import com.rentedex.saas.android.biz.login.LoginService;
import com.rentedex.saas.android.biz.login.param.MLoginParameterBiz;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.common.dialog.PromptDialog;
import com.rentedex.saas.android.model.common.dialog.WaitDialog;
import com.rentedex.saas.android.model.common.skin.SkinUtils;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.AndroidDesUtil;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.gesture.App;
import com.rentedex.saas.android.model.gesture.utils.MD5Utils;
import com.rentedex.saas.android.model.login.WebViewActivity;
import com.rentedex.saas.android.model.login.checkcode.CheckView;
import com.rentedex.saas.android.model.login.view.ResizeLayout;
import com.rentedex.saas.android.model.login.vpn.VPNSettingsActivity;
import com.rentedex.saas.android.provider_local.login.entity.MLoginInfo;
import com.rentedex.saas.android.provider_local.utile.M1SharedPreferencesUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

/**
 * 登录页面加载类
 */
public class LoginFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, TextWatcher {
    /**
     * Message type for keyboard-driven layout switching; arg1 carries BIGGER or SMALLER to
     * InputHandler.
     */
    private static final int MSG_RESIZE = 1;
    private InputMethodManager inputMethod;
    private static final int BIGGER = 1;
    private static final int SMALLER = 2;
    /**
     * Handler created with the fragment, so it is bound to the looper of the thread that
     * constructs it. Resize, skin and saved-account updates are all funnelled through it.
     */
    private InputHandler mHandler = new InputHandler();
    /**
     * Header shown when the layout grows back (BIGGER); key is the header shown when it shrinks.
     */
    private View vnokey = null;
    private View key = null;
    private View rootView = null;
    private EditText etLoginName = null, etPassword = null;
    private WaitDialog progressDialog = null;
    private Button btnSetting = null, btnLogin = null, btnForgetPwd = null;
    private BaseActivity hostActivity = null;
    private ResizeLayout resizeLayout = null;
    /**
     * Key passed to notifaMainActivity after a non-null login result has been saved.
     */
    public static final String C_sNotifacMainKey_LoginFragment_Login = "LoginFragment_login";
    /**
     * Key sent to the host when the application has no base URL yet.
     */
    public static final String C_sNotifacMainKey_LoginFragment_Setting = "LoginFragment_setting";
    private LinearLayout llWait = null, llCotent = null;
    private LinearLayout llSavePwd;
    private Button btnCancel = null;
    /**
     * Set from the return value of execute_asy in login() so the cancel button can stop the
     * running request; null until the first attempt.
     */
    private MAsyncTask<Void, Integer, MLoginResult> task = null;
    private ImageView ivSavePwd = null;
    /**
     * Starts true, is flipped by the llSavePwd click, is overwritten by the restored account
     * through MSG_SAVEPWD, and is sent with every login request.
     */
    private boolean isSavePwd = true;
    /**
     * Name and password of the restored account. The name watcher refills the password whenever
     * the typed name equals reName.
     */
    private String reName = "";
    private String rePassWord = "";
    /**
     * Read from the intent in intiView; when true the restored name is not written into the field.
     */
    private boolean isClearName; /*是否清空用户名*/
    /**
     * Filled by getDeviveIMEI while building login parameters, and reused by requestMobileBind as
     * the device code; empty until a login has been attempted.
     */
    private String imei = "";
    private WaitDialog waitDialog;
    private CheckView mMyView = null;
    private EditText checkCodeEt;
    private LinearLayout checkCodeLl;
    private View checkCodeLine;
    private View loginPwdLine;
    /**
     * Characters of the current verification image as returned by CheckView; login() joins them
     * into the expected code.
     */
    private String[] res = new String[4]; //验证码
    /**
     * Incremented on each failed login. Only the exact value 5 reveals the verification row, so it
     * appears once and stays visible.
     */
    private int loginErrorCount = 0; //错误次数
    private SkinUtils skin;
    /**
     * Intent extra deciding how much of the stored account the restore callback applies: "other"
     * skips it, "forgotten" restores only the name.
     */
    private String is_clear;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read by the saved-account callback started from intiView.
        is_clear = getActivity().getIntent().getStringExtra("is_clear");
        //如果本地没有地址则跳到选择页面
        if (((M1ApplicationContext) baseActivity.getApplication()).getBaseUrl() == null) {
            if (notifaInterface != null) {
                notifaInterface.notifaMainActivity(C_sNotifacMainKey_LoginFragment_Setting);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id is looked up by name through the host activity, and rootView must exist
        // before intiView binds views from it.
        hostActivity = (BaseActivity) getActivity();
        rootView = inflater.inflate(hostActivity.getLayoutId("fragment_login"), null);
        inputMethod = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Must run before the listeners below, because it assigns resizeLayout, btnSetting and
        // btnLogin.
        intiView();
        rootView.findViewById(R.id.tv_login_vpn_settings)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent in = new Intent();
                        in.setClass(baseActivity, VPNSettingsActivity.class);
                        baseActivity.startActivity(in);
                    }
                });
        //软键盘控制
        resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                int change = BIGGER;
                if (h < oldh) {
                    change = SMALLER;
                    Message msg = new Message();
                    msg.what = MSG_RESIZE;
                    msg.arg1 = change;
                    mHandler.sendMessage(msg);
                }
                if ((h - oldh) > getResources().getDimension(R.dimen.softkey_valve)) {
                    Message msg = new Message();
                    msg.what = MSG_RESIZE;
                    msg.arg1 = change;
                    mHandler.sendMessage(msg);
                }
            }
        });
        // 申请绑定
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getActivity(), WebViewActivity.class);
                // The urlFlag extra marks this launch as the apply page; the forgot-password
                // button opens the same activity without extras.
                it.putExtra("urlFlag", "isApply");
                startActivity(it);
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is toggled before the attempt starts; login() may still return
                // early without any request.
                inputControl();
                login();
            }
        });
        // Built after the views so the login listener can show it in onPreExecute and dismiss it
        // in onPostExecute.
        waitDialog = new WaitDialog(baseActivity);
        waitDialog.setContext(getString(R.string.Login_Logining));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // SkinUtils is created once and its company reset on every resume. The thread below only
        // posts message 3; the drawables are applied inside InputHandler.
        if (skin == null) {
            skin = new SkinUtils(getActivity().getApplicationContext());
        }
        skin.setConpanyID(skin.getMainCompany());
        new Thread(zipRunnable).start();
    }

    /**
     * Binds every widget from rootView, generates the first verification image, installs
     * listeners, starts the async restore of the saved account, and performs the one-time avatar
     * cleanup.
     */
    private void intiView() {
        vnokey = rootView.findViewById(R.id.ll_login_top_nokey);
        key = rootView.findViewById(R.id.ll_login_top_key);
        etLoginName = (EditText) rootView.findViewById(R.id.et_login_loginName);
        etPassword = (EditText) rootView.findViewById(R.id.et_login_password);
        btnSetting = (Button) rootView.findViewById(R.id.btn_login_setting);
        btnLogin = (Button) rootView.findViewById(R.id.btn_login_login);
        btnForgetPwd = (Button) rootView.findViewById(R.id.btn_login_forgetpwd);
        llSavePwd = (LinearLayout) rootView.findViewById(R.id.ll_login_savepwd);
        ivSavePwd = (ImageView) rootView.findViewById(R.id.iv_login_savepwd);
        resizeLayout = (ResizeLayout) rootView.findViewById(R.id.resizeLayout_login_prent);
        llWait = (LinearLayout) rootView.findViewById(R.id.ll_login_wait);
        btnCancel = (Button) rootView.findViewById(R.id.btn_login_wait_cancel);
        llCotent = (LinearLayout) rootView.findViewById(R.id.ll_login_content);
        checkCodeEt = (EditText) rootView.findViewById(R.id.login_code_input);
        checkCodeLl = (LinearLayout) rootView.findViewById(R.id.login_checkcode_ll);
        checkCodeLine = rootView.findViewById(R.id.login_checkcode_line);
        loginPwdLine = rootView.findViewById(R.id.login_pwd_line);
        mMyView = (CheckView) rootView.findViewById(R.id.checkView);
        // The first code is generated here; tapping the image replaces both the picture and res.
        res = mMyView.getValidataAndSetImage();
        mMyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                res = mMyView.getValidataAndSetImage();
            }
        });
        Intent it = getActivity().getIntent();
        isClearName = it.getBooleanExtra("isClearName", false);
        etLoginName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the typed name matches the restored name, the restored password is written
                // back into the password field.
                if (etLoginName != null && etPassword != null) {
                    String name = etLoginName.getText().toString();
                    if (name.equals(reName)) {
                        etPassword.setText(rePassWord);
                        String passWord = etPassword.getText().toString();
                        if (name != null && passWord != null) {
                            name = name.trim();
                            passWord = passWord.trim();
                            if ("".equals(name) && "".equals(passWord)) {
                            } else {
                            }
                        }
                    }
                }
            }
        });
        // The fragment itself is the password watcher; see afterTextChanged below.
        etPassword.addTextChangedListener(this);
        // 保存密码-------------------
        llSavePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the flag and swaps the icon together, keeping the image in step with
                // what getLoginParameter will send.
                if (isSavePwd) {
                    ivSavePwd.setImageResource(R.drawable.pic_login_pwd_fgt);
                    isSavePwd = false;
                } else {
                    ivSavePwd.setImageResource(R.drawable.pic_login_pwd_rmb);
                    isSavePwd = true;
                }
            }
        });
        // 取消登录
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task is cancelled only when one exists and is not already cancelled. The
                // wait and content panels are swapped back either way.
                if (task != null && !task.isCancelled()) {
                    task.cancel(true);
                }
                llWait.setVisibility(View.GONE);
                llCotent.setVisibility(View.VISIBLE);
            }
        });
        btnForgetPwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(getActivity(), WebViewActivity.class);
                startActivity(it);
            }
        });
        // getSavaUsher is resolved through MultiVersionController and run async with the activity
        // as its only argument. Its MLoginInfo drives the field prefill below.
        MethodInvokeInfo getSavaUsherInfo = MultiVersionController.getMethodInvokeInfo(LoginService.class, "getSavaUsher", null);
        Object[] arguments = {getActivity()};
        hostActivity.execute_asy(getSavaUsherInfo, arguments, new BizExecuteListener<MLoginInfo>(getActivity()) {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void sucess(MLoginInfo result) {
                // With no stored account, focus goes to the name field and nothing is prefilled.
                if (result == null) {
                    etLoginName.requestFocus();
                } else {
                    if ("other".equals(is_clear)) {
                        return;
                    }
                    // For "forgotten" only the name is restored. rePassWord stays empty, so the
                    // name watcher clears the password field instead of refilling it.
                    if ("forgotten".equals(is_clear)) {
                        etLoginName.requestFocus();
                        reName = result.getName();
                        etLoginName.setText(isClearName ? "" : result.getName());
                        etLoginName.setSelection(etLoginName.getText().length());
                    } else {
                        // Both values are kept for the name watcher before the fields are set.
                        // Because setText on the name fires that watcher, the password is refilled
                        // as soon as the name matches.
                        reName = result.getName();
                        rePassWord = result.getPassword();
                        //清空用户名
                        etLoginName.setText(isClearName ? "" : result.getName());
                        etLoginName.setSelection(etLoginName.getText().length());

                        etPassword.setText(result.getPassword());
                        if (!isClearName) etPassword.requestFocus();
                        // The stored save-password choice goes through the handler, which updates
                        // the icon and isSavePwd together.
                        Message msg = new Message();
                        msg.what = InputHandler.MSG_SAVEPWD;
                        msg.obj = result.isSavePassword();
                        mHandler.sendMessage(msg);
                    }
                }

            }

            @Override
            public void error(M1Exception e) {
            }

            @Override
            public void onPostExecute() {
            }
        });

        //首次运行时清空之前的头像
        SharedPreferences preference = hostActivity.getSharedPreferences("clearIconPre", Context.MODE_PRIVATE);
        // The flag defaults to true, so the avatar folder is cleared on first run, and it is then
        // committed as false so this never repeats.
        boolean isClear = preference.getBoolean("needClearIcon1", true);
        if (isClear) {
            String path = Environment.getExternalStorageDirectory().getPath() + "/rentedex" + "/personImage";
            File personIconDir = new File(path);
            if (personIconDir.exists() && personIconDir.isDirectory()) {
                // Only direct children are deleted; File.delete removes the directory itself only
                // once it is empty.
                File[] files = personIconDir.listFiles();
                for (File file : files) {
                    file.delete();
                }
                personIconDir.delete();
            }
            SharedPreferences.Editor editor = preference.edit();
            editor.putBoolean("needClearIcon1", false);
            editor.commit();
        }
    }

    /**
     * 做登录处理
     */
    private void login() {
        // An empty name or password returns silently, without a dialog or a request.
        if (TextUtils.isEmpty(etLoginName.getEditableText().toString()) || TextUtils.isEmpty(etPassword.getEditableText().toString())) return;
        //验证码校验
        if (checkCodeLl.getVisibility() == View.VISIBLE) {
            // Arrays.toString turns {"a","B","3","x"} into "[a, B, 3, x]", and the regex strips
            // brackets, commas and spaces to give "aB3x". The comparison below is case-sensitive.
            String expectedCode = Arrays.toString(res).replaceAll("[\\[\\], ]", ""); //获取结果
            if (TextUtils.isEmpty(checkCodeEt.getText().toString())) {
                // Error code "0" makes showLoginErrorDialog use the single-button form.
                showLoginErrorDialog(getString(R.string.Login_CheckCode_NotNull), "0");
                return;
            }
            if (!TextUtils.isEmpty(checkCodeEt.getText().toString()) && !expectedCode.equals(checkCodeEt.getText().toString())) {
                // A wrong code regenerates the image, so a retry needs the new code.
                res = mMyView.getValidataAndSetImage(); // 重新设置一遍
                showLoginErrorDialog(getString(R.string.Login_CheckCode_Error), "0");
                return;
            }
        }
        MethodInvokeInfo loginMethodInfo = MultiVersionController.getMethodInvokeInfo(LoginService.class, "login", null);
        MLoginParameterBiz loginPar = getLoginParameter();
        Object[] arguments = {loginPar, getActivity()};
        // Arguments are passed in the order the login method expects: parameters, then activity.
        // The returned task is kept for the cancel button.
        task = hostActivity.execute_asy(loginMethodInfo, arguments, new BizExecuteListener<MLoginResult>(getActivity()) {
                    @Override
                    public void onPreExecute() {
                        if (waitDialog != null && !waitDialog.isShowing()) {
                            waitDialog.show();
                        }
                    }

                    /**
                     * 登录成功保存用户信息，然后转入到main界面，
                     */
                    @Override
                    public void sucess(MLoginResult result) {
                        LogM.i("WU", "login$$$$$$$");
                        // A null result neither saves a member nor notifies the host.
                        if (result != null) {
                            M1SharedPreferencesUtil.saveCurrMember(result, (BaseActivity) getActivity());
                            notifaInterface.notifaMainActivity(C_sNotifacMainKey_LoginFragment_Login);
                        }
                    }

                    @Override
                    public void onPostExecute() {
                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                    }

                    @SuppressLint("NewApi")
                    @Override
                    public void error(M1Exception e) {
                        // An HTML message is reduced to plain text with Html.fromHtml. A null or
                        // empty message falls back to Login_Error.
                        String errorCode = e.getCode();
                        String se = e.getMessage();
                        if (se != null && !"".equals(se)) {
                            se = Html.fromHtml(se).toString();
                        } else {
                            se = getString(R.string.Login_Error);
                        }
                        showLoginErrorDialog(se, errorCode);
                        loginErrorCount++;
                        // On the fifth failure the code row and its underline appear. The password
                        // underline gets a 143 px left margin, because setMargins takes pixels.
                        if (loginErrorCount == 5) {
                            checkCodeLl.setVisibility(View.VISIBLE);
                            checkCodeLine.setVisibility(View.VISIBLE); // 验证码下划线
                            LinearLayout.LayoutParams lp =
                                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                            lp.setMargins(143, 0, 0, 0); //设置左边距
                            loginPwdLine.setLayoutParams(lp);
                        }
                        // Every failure draws a new code, so an old code cannot be reused.
                        res = mMyView.getValidataAndSetImage();
                    }
                }
        );
    }

    /**
     * 显示登录错误Dialog
     *
     * @param message 错误提示文字
     */
    private void showLoginErrorDialog(String message, String errorCode) {
        // No dialog is shown once the fragment is detached or its activity is finishing.
        if (getActivity() == null || getActivity().isFinishing()) return;
        PromptDialog promptDialog = new PromptDialog(getActivity()).setContext(message);
        // errorCode must be non-null, since equals is called on it. These two codes get a
        // two-button dialog offering a device bind request; every other code gets one confirm
        // button.
        if (errorCode.equals("-3010") || errorCode.equals("469287")) {
            promptDialog.setSureAndCancel(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Choice 0 starts the bind request and hands over the dialog so it can be
                    // closed on success; choice 1 just dismisses.
                    switch (which) {
                        case 0:
                            requestMobileBind(dialog);
                            break;
                        case 1:
                            dialog.dismiss();
                            break;
                    }
                }
            });
        } else {
            promptDialog.setCancelBtn(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, getString(R.string.common_sure));
        }
        promptDialog.show();
    }

    /**
     * 组装登录参数
     */
    private MLoginParameterBiz getLoginParameter() {
        MLoginParameterBiz loginParameter = new MLoginParameterBiz();
        // Servers at version 5.6.0 or later get name and password encoded with AndroidDesUtil;
        // older servers get plain text. If encoding throws, the stack trace is printed and any
        // field not yet set stays unset.
        if (HttpConfigration.compareVersion(HttpConfigration.getC_sServerversion(baseActivity), "5.6.0") >= 0) {
            try {
                loginParameter.setUsername(AndroidDesUtil
                        .encode(etLoginName.getText().toString()));
                loginParameter.setPassword(AndroidDesUtil
                        .encode(etPassword.getText().toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            loginParameter.setUsername(etLoginName.getText().toString());
            loginParameter
                    .setPassword(etPassword.getText().toString());
        }
        loginParameter.setSavaPassWord(isSavePwd);
        // Besides returning the device code, this call fills the imei field later used by
        // requestMobileBind.
        loginParameter.setDeviceCode(getDeviveIMEI());
        App applicationContext = (App) getActivity().getApplicationContext();
        // The raw field text is passed here whatever the server version; saveEncryptPasswordToSP
        // hashes only the password.
        saveEncryptPasswordToSP(etLoginName.getText().toString(), etPassword.getText().toString());

        return loginParameter;
    }

    /**
     * 将用户名和MD5的密码存入Sharepreferences
     *
     * @param LoginName 用户名
     * @param password 密码
     */
    protected void saveEncryptPasswordToSP(String LoginName, String password) {
        // Writes the name and the MD5 of the password under "settingShared", keys loginName and
        // isPassword. commit writes synchronously.
        SharedPreferences shared = baseActivity
                .getSharedPreferences("settingShared", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        String encryptPassword = MD5Utils.toMd5(password);
        editor.putString("loginName", LoginName);
        editor.putString("isPassword", encryptPassword);
        editor.commit();
    }

    /**
     * 获取手机的IMEI，if imei = null or "" then imei = android_id
     *
     * @return IMEI
     */
    private String getDeviveIMEI() {
        TelephonyManager teleManager = (TelephonyManager) hostActivity.getWindow().getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Falls back to Settings.Secure.ANDROID_ID when the device id is null or empty, and caches
        // the result in imei.
        imei = teleManager.getDeviceId();
        if (imei == null || imei.equals("")) {
            imei = Settings.Secure.getString(hostActivity.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return imei;
    }

    // 请求绑定----------------------------------------------------
    private void requestMobileBind(final DialogInterface dialog) {
        // Sends a bind request for the typed user name. The device label is built as
        // name-manufacturer-model, for example "amy-Maker-M1".
        final MethodInvokeInfo methodInfo;
        final Object[] params;
        final String userName = etLoginName.getText().toString();
        // Servers at 5.1 or later use bindApplyByUserNew, with one extra argument made of country
        // and language, for example "US_en". Older servers use bindApplyByUser with five
        // arguments.
        if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.1") >= 0) {
            methodInfo = MultiVersionController.getMethodInvokeInfo(MBindApplyBiz.class, "bindApplyByUserNew", null);
            params = new Object[]{hostActivity, userName,
                    userName + "-" + Build.MANUFACTURER + "-"
                            + Build.MODEL, imei, "android",
                    Locale.getDefault().getCountry() + "_"
                            + Locale.getDefault().getLanguage()
            };
        } else {
            methodInfo = MultiVersionController.getMethodInvokeInfo(MBindApplyBiz.class, "bindApplyByUser", null);
            params = new Object[]{hostActivity, userName,
                    userName + "-" + Build.MANUFACTURER + "-"
                            + Build.MODEL, imei, "android"};
        }
        hostActivity.execute_asy(methodInfo, params, new BizExecuteListener<MBindApplyResult>(hostActivity) {
            @Override
            public void sucess(MBindApplyResult result) {
                // The error dialog is closed first. The result message is then shown with
                // Login_Close as the button text for result code 3, and Login_Confirm otherwise.
                dialog.dismiss();
                if (result != null) {
                    String dialogText = getString(R.string.Login_Confirm);
                    if (result.getResultCode() == 3) {
                        dialogText = getString(R.string.Login_Close);
                    }
                    PromptDialog dialog1 = new PromptDialog(getActivity()).setContext(result.getResultMessage()).setCancelBtn(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, dialogText);
                    dialog1.show();
                }
            }

            @Override
            public void error(M1Exception e) {
                // Error handling is left entirely to the base listener.
                super.error(e);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Password watcher registered in intiView.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (etLoginName != null && etPassword != null) {
            String name = etLoginName.getText().toString();
            String passWord = etPassword.getText().toString();
            if (name != null && passWord != null) {
                name = name.trim();
                passWord = passWord.trim();
                if (name.equals(reName)) {

                }
                if ("".equals(name) && "".equals(passWord)) {
                } else {
                }
            }
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * 软件盘管理
     */
    public void inputControl() {
        // Focus moves to the password field first. If the input method is active the keyboard is
        // hidden through the current focus's window token; otherwise it is shown for the password
        // field. Any exception, such as a null current focus, is swallowed.
        try {
            etPassword.requestFocus();
            if (inputMethod.isActive()) {
                inputMethod.hideSoftInputFromWindow(
                        baseActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                inputMethod.showSoftInput(etPassword, 0);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Applies every queued UI change from the resize listener, the skin runnable and the
     * saved-account callback, on the handler's looper thread.
     */
    @SuppressLint("HandlerLeak")
    class InputHandler extends Handler {
        public static final int MSG_SAVEPWD = 4; /*是否保存密码*/

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESIZE:
                    // BIGGER, meaning the layout grew back, shows vnokey. SMALLER shows key.
                    if (msg.arg1 == BIGGER) {
                        key.setVisibility(View.GONE);
                        vnokey.setVisibility(View.VISIBLE);
                    } else {
                        vnokey.setVisibility(View.GONE);
                        key.setVisibility(View.VISIBLE);
                    }
                    break;

                // Message 3 is posted by zipRunnable. It applies the skin's login background and
                // main logo, and needs skin, which onResume creates.
                case 3:
                    rootView.findViewById(R.id.resizeLayout_login_prent).setBackgroundDrawable(skin.getLoginBG());
                    ((ImageView) rootView.findViewById(R.id.login_logoless)).setBackgroundDrawable(skin.getMainLogo());

                    break;
                case MSG_SAVEPWD:
                    // msg.obj must be a Boolean; the cast and unboxing would throw on anything
                    // else.
                    if ((Boolean) msg.obj) { //是否保存密码
                        ivSavePwd.setImageResource(R.drawable.pic_login_pwd_rmb);
                        isSavePwd = (Boolean) msg.obj;
                    } else {
                        ivSavePwd.setImageResource(R.drawable.pic_login_pwd_fgt);
                        isSavePwd = (Boolean) msg.obj;
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Started on a new thread from every onResume. It only posts message 3, so all view changes
     * happen in InputHandler.
     */
    private Runnable zipRunnable = new Runnable() {
        @Override
        public void run() {
            Message mes = new Message();
            mes.what = 3;
            mHandler.sendMessage(mes);
        }
    };
}
