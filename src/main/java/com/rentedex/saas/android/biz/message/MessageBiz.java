/*
 * Fetches the message list and each member's push settings from the server, saves those settings,
 * reads notification rows from the local database, and looks up the push-port address. Each server
 * call builds a new manager over a request executor made from the application context. No state is
 * kept between calls, and calls need no order. The local lookups take an optional database helper
 * and never return null. The Service-side message list returns null when there is no session.
 */
package com.rentedex.saas.android.biz.message;

import android.app.Service;
import android.content.Context;

import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.message.vo.MApnAddress;
import com.rentedex.apps.m1.message.vo.MMessageListItem;
import com.rentedex.apps.m1.message.vo.pushconfig.MMessageConfig;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.biz.utile.CreateRequestExecutorFactory;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.notification.utils.NotifDatabaseHelper;
import com.rentedex.saas.android.provider.message.MMessageManager;
import com.rentedex.saas.android.provider.message.impl.MMessageManagerImpl;
import com.rentedex.saas.android.provider_local.utile.MessagePushport;

import java.util.ArrayList;
import java.util.List;

/**
 *消息模块 biz
 */
public class MessageBiz  {

	/**
	 * 显示所有的消息列表
	 * @param baseActivity
	 * @return 
	 * @throws M1Exception 
	 */
	public MList<MMessageListItem> getMessageList(BaseActivity baseActivity) throws M1Exception  {
		// The cast needs the activity's application to be an M1ApplicationContext; otherwise a
		// ClassCastException is thrown before any request is made.
		M1ApplicationContext ctx = (M1ApplicationContext) (baseActivity).getApplication();
		MMessageManager messageManager = new MMessageManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(ctx));
		// No session check is done here, unlike the Service overload below, and the manager's
		// result is passed back unchanged.
		MList<MMessageListItem> result = messageManager.getMessageList();
		return result;
	}
	
	/**
	 * 显示所有的消息列表（无会话时返回null）
	 * @param baseActivity
	 * @return 
	 * @throws M1Exception 
	 */
	public MList<MMessageListItem> getMessageList(Service baseActivity) throws M1Exception  {
		M1ApplicationContext ctx = (M1ApplicationContext) baseActivity.getApplication();
		String sessionStr = 	ctx.getHttpSessionHandler().getSession();
		MList<MMessageListItem> result = null ;
		// Both a null and an empty session string skip the request. A caller in a background
		// service then gets null rather than an error when nobody is signed in, so the result must
		// be null-checked.
		if(sessionStr != null && !"".equals(sessionStr)) {
			MMessageManager messageManager = new MMessageManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(ctx));
			result = messageManager.getMessageList();
		}
		return result;
	}
	
	/**
	 * 点击通告的时候再次判断本地是否已经有通告的MessageTypeId数据
	 * @param databaseHelper 数据库类
	 * @param datas message的MessageTypeId,serialNo
	 * @param baseActivity
	 * @return 
	 * @throws M1Exception 
	 */
	public List<MMessageListItem> getNotifListByID(NotifDatabaseHelper databaseHelper,String[] datas,BaseActivity baseActivity) throws M1Exception  { 
		NotifDatabaseHelper notifDatabaseHelper = null;
		// A caller that already holds a helper can pass it in to reuse it; with null, a new helper
		// is created on the given activity.
		if(databaseHelper == null) {
			notifDatabaseHelper = new NotifDatabaseHelper(baseActivity);
		} else {
			notifDatabaseHelper = databaseHelper;
		}
		List<MMessageListItem> resultList = notifDatabaseHelper.selectNotifListByID(datas);
		// A null query result is turned into an empty list, so callers can iterate the result
		// without a null check.
		if(resultList == null) {
			resultList = new ArrayList<MMessageListItem>();
		}
		return resultList;
	}
	
	/**
	 * 点击通告的推送模块，再次判断本地是否已经有该serialNo数据
	 * @param databaseHelper 数据库类
	 * @param datas message的MessageTypeId,serialNo
	 * @param baseActivity
	 * @return 
	 * @throws M1Exception 
	 */
	public List<MMessageListItem> getNotifListByModule(NotifDatabaseHelper databaseHelper,String[] datas,BaseActivity baseActivity) throws M1Exception  { 
		NotifDatabaseHelper notifDatabaseHelper = null;
		if(databaseHelper == null) {
			notifDatabaseHelper = new NotifDatabaseHelper(baseActivity);
		} else {
			notifDatabaseHelper = databaseHelper;
		}
		List<MMessageListItem> resultList = notifDatabaseHelper.selectNotifListByModule(datas);
		// The same null-to-empty rule as the lookup by id applies to the module query.
		if(resultList == null) {
			resultList = new ArrayList<MMessageListItem>();
		}
		return resultList;
	}
	
	/**
	 * 获取消息推送地址
	 * @param context
	 * @return
	 * @throws M1Exception
	 */
	public MApnAddress  getMessagePushport(Context context)throws M1Exception{
		LogM.i("biz====获取消息推送地址  开始");
		// This executor comes from the push-port factory and takes a plain Context, so no
		// application cast is needed, unlike the other server calls in this class.
		MessagePushport messageManager = new MessagePushport(CreateRequestExecutorFactory.createPushPortRequestExecutor(context));
		MApnAddress result = messageManager.getMessagePushport();
		// If the request throws, this completion log is skipped and the exception reaches the
		// caller.
		LogM.i("biz====获取消息推送地址  完成");
		return result;
	}

	/**
	 * 获取成员的消息摇一摇和提醒设置信息 
	 * @param memberID
	 * @param baseActivity
	 * @return 
	 * @throws M1Exception 
	 */
	public MMessageConfig getMessagePushConfig(Long memberID ,BaseActivity baseActivity) throws M1Exception  {
		M1ApplicationContext ctx = (M1ApplicationContext) (baseActivity).getApplication();
		MMessageManager messageManager = new MMessageManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(ctx));
		MMessageConfig result = messageManager.getMessagePushConfig(memberID);
		return result;
	}
	
	/**
	 * 保存成员的消息摇一摇和提醒设置信息
	 * @param param
	 * @param baseActivity
	 * @return 
	 * @throws M1Exception 
	 */
	public MResultMessage transSaveMessagePushConfig(MMessageConfig param ,BaseActivity baseActivity) throws M1Exception  {
		M1ApplicationContext ctx = (M1ApplicationContext) (baseActivity).getApplication();
		MMessageManager messageManager = new MMessageManagerImpl(CreateRequestExecutorFactory.createHttpRequestExecutor(ctx));
		// The config object is sent as given, and the result message is returned without being
		// inspected here.
		MResultMessage result = messageManager.transSaveMessagePushConfig(param);
		return result;
	}
	
}
