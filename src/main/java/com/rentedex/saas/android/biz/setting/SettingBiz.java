/*
 * Tests and saves a server connection, and reads saved ones back. setConnectionInfo formats an
 * address from the given host and port and asks that address for the product profile. It rejects
 * the server if it demands a different connection mode. On success it records the server id and a
 * change flag in shared preferences, saves the connection to the local settings database and
 * clears the application's cached connection. getConnectionInfo reads the saved connections from
 * the same database.
 */
package com.rentedex.saas.android.biz.setting;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.rentedex.apps.m1.product.vo.MMOneProfile;
import com.rentedex.m1.base.connection.HttpRequestExecutor;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.provider.product.MMOneProfileManager;
import com.rentedex.saas.android.provider.product.impl.MMOneProfileManagerImpl;
import com.rentedex.saas.android.provider_local.setting.data.SettingDatabase;
import com.rentedex.saas.android.provider_local.setting.entity.MConnectionInfo;

import java.util.List;

/**
 * 服务器地址设置的业务类
 *
 */
public class SettingBiz
{
    /**
     * 服务器地址设置
     * @param connectionInfo 服务器连接信息
     * @param activity 
     * @return 是否成功
     * @throws M1Exception 
     */
    public boolean setConnectionInfo( MConnectionInfo connectionInfo, BaseActivity activity) throws M1Exception
    {
        LogM.i("cba", "开始执行 网络请求 ====================");
        M1ApplicationContext app = (M1ApplicationContext) activity.getApplication();
        String url;
        // type records the mode used for this probe, 2 for C_iConnectionType_Safa and 1 otherwise,
        // and is later compared with the mode the server reports.
        int type = 0;//请求所用的连接方式
        if (connectionInfo.getConnectType() == MConnectionInfo.C_iConnectionType_Safa) 
        {
            //安全模式
            url = activity.getResources().getString(R.string.url_safa);
            type=2;
        }
        else 
        {
            //非安全模式
            url = activity.getResources().getString(R.string.url_un);
            type=1;
        }
        // The chosen string is used as a format, with the host as the first argument and the port
        // as the second.
        url = String.format(url, connectionInfo.getUrl(),connectionInfo.getPort());
        LogM.i(url);
        // The executor targets the candidate address directly rather than the application's
        // current connection, so the probe reaches the server being configured.
        MMOneProfileManager settingProvider = new MMOneProfileManagerImpl(new HttpRequestExecutor(url));
        MMOneProfile profile= settingProvider.getOAProfile();
        boolean isHaveConn=false;
        // When no profile comes back, the method returns false and stores nothing.
        if(profile!=null)
        {
            isHaveConn=true;
            int connectType=profile.getConnectType();
            // A reported mode of 0 is accepted with either probe mode, and otherwise the modes
            // must match. For example, probing with type 1 while the server reports 2 throws code
            // 10001 before any preference or database write.
            if(connectType!=0&&connectType!=type)
            {
                //查询得到的连接方式和登陆与查询所用的连接方式不一致抛出登陆规定规定异常
                throw new M1Exception(10001, activity.getString(R.string.Login_set_Server_Limit), activity.getString(R.string.Login_set_Server_Limit));
            }
            //服务器标示
            SharedPreferences mserver = activity.getSharedPreferences("ServerId", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = mserver.edit();
            LogM.i("ff","服务器表示="+ profile.getServerIdentifier());
            editor.putString("server_id", profile.getServerIdentifier());
            editor.commit();
            
            //是否已经更换了服务器
            SharedPreferences msf = activity.getSharedPreferences("ChangeServer", Activity.MODE_PRIVATE);
            //默认给true
            msf.edit().putBoolean("changeDb", true).commit();
            //得到版本类型存到server_value字段里
            connectionInfo.setServiceMarkValue(profile.getServerVersion());
            // The profile type is stored in its string form through concatenation with an empty
            // string.
            connectionInfo.setExpandFild4(profile.getProFileType()+"");
            SettingDatabase sb = new SettingDatabase(activity);
            //保存连接地址
            sb.setConnectionInfo(connectionInfo);
            //清除app中缓存的连接信息
            app.clearConnectionInfo();
        }

        return isHaveConn;
    }
    
    /**
     * 获取连接点地址
     * @return 连接点池
     * @throws M1Exception 
     */
    public List<MConnectionInfo> getConnectionInfo(Context context) throws M1Exception
    {
        LogM.i("cba", "开始执行 数据请求");
        SettingDatabase sb = new SettingDatabase(context);
        return sb.selectConnectionInfo();
    }

}
