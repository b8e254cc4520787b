/*
 * Hosts the offline file search screen. onCreate obtains view info from MultiVersionController,
 * builds an OfflineSearchFragment through viewGenerator, and passes the caller's intent extras to
 * it as arguments. The fragment reports back through notifaMainActivity. When it hands over an
 * AttEntity, the activity serialises it to JSON, sets result code 10000 with that JSON under
 * "file2upload", and finishes.
 */
package com.rentedex.saas.android.model.offline;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseNotifaMainActivityInterface;
import com.rentedex.saas.android.model.common.attachment.third.AttEntity;
import com.rentedex.saas.android.model.offline.fragment.OfflineSearchFragment;

/**
 * 描述 ：进入查找文件界面的Activity
 */
public class OfflineSearchActivity extends ActionBarBaseActivity implements BaseNotifaMainActivityInterface {

    /************************************************
     * 公用常量，供外部使用
     ************************************************/
    public static final String C_sOfflineSearch_Type = "type";                  // fragment标识, 类型
    /**
     * These names serve both as intent extra keys from the caller and as argument keys read by the
     * fragment, so both sides must use these same constants.
     */
    public static final String C_sOfflineSearch_AttEntityList = "entityList";   // fragment标识，附件列表
    public static final int C_iOfflineSearch_Type_Offline = 1;                  // 公用常量 ，脱机文件搜索类型
    public static final int C_iOfflineSearch_Type_Upload = 2;                   // 上传界面搜索类型
    public static final String C_sOfflineSearch_ResultKey = "file2upload";      // 返回结果的键
	/**
	 * The result code is passed to setResult in place of RESULT_OK, so callers must check for
	 * 10000.
	 */
	public static final int C_iOfflineSearch_ResultCode = 10000;                // 返回结果码

    // Fragment host Activty创建入口，使用 setNotifaInterfacer(this) ，将 host Activity 的引用传递给 Fragment，
    // 操作结束后，回调notifaMainActivity 主界面，Fragment的处理结果。
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置界面容器
        setContentView(getLayoutId("activity_common"));
        // 配置fragment信息
        FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction();

        //1.获取fragment配置信息
        ViewInfo viewInfo = MultiVersionController.getViewInfo(OfflineSearchFragment.class.getName(), null);
        // 2.根据mvc配置信息 创建对应的 fragment 对象
        OfflineSearchFragment offlineSearchFragment = (OfflineSearchFragment) viewGenerator.getView(viewInfo);
        // 3.设置参数
        Bundle bundle = new Bundle();
        // The search type defaults to offline (1) when the caller omits it. The entity list is
        // forwarded as a string and is null when absent.
        Intent intent = getIntent();
        // 列表
        bundle.putString(C_sOfflineSearch_AttEntityList, intent.getStringExtra(C_sOfflineSearch_AttEntityList));
        // 搜索类型
        bundle.putInt(C_sOfflineSearch_Type, intent.getIntExtra(C_sOfflineSearch_Type, C_iOfflineSearch_Type_Offline));
        // Arguments are set before the transaction commits, so the fragment has them from its
        // first lifecycle callback.
        offlineSearchFragment.setArguments(bundle);
        // 4.设置主Activity Fragement的通信接口
        offlineSearchFragment.setNotifaInterfacer(this);
        // 5.为Activity 设置子Fragement
        ftransaction.replace(R.id.fl_activity_content, offlineSearchFragment);
        // 6.提交事物
        ftransaction.commit();
    }

    // 接收回调 host activity
    @Override
    public void notifaMainActivity(Object notifa) {
        // 传递AttEntity对象
        if(notifa instanceof AttEntity) {
            // Any other object is ignored and the activity stays open.
            Intent intent = new Intent();
            // If serialisation throws, the stack trace is printed and the caller still receives
            // code 10000, with an empty string under the result key.
            String attStr = "";
            try {
                attStr = JSONUtil.writeEntityToJSONString((AttEntity)notifa);
            } catch (M1Exception e) {
                e.printStackTrace();
            }
            intent.putExtra(C_sOfflineSearch_ResultKey, attStr);
            setResult(C_iOfflineSearch_ResultCode, intent);
            finish();
        }
    }
}
