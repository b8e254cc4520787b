package com.rentedex.saas.android.provider.uc;

import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.uc.vo.MUcLoginInfo;
import com.rentedex.m1.base.error.M1Exception;

/**
 * Each method maps to a remote call of the same name on mUcManager in the shown implementation,
 * and the parameter order here is the order in which arguments are sent.
 */
public interface MUcManager {
	
	/**
	 * 获取用户的登录信息
	 * @return
	 */
	public MUcLoginInfo getUCLoginInfo(long memberID)throws M1Exception;
	
	/**
	 * 弹出聊天窗口: 获得聊天权限 Provider方法
	 */
	public MBoolean getChatAuthority(long fromUserId, long toUserId) throws M1Exception;
	
	/**
	 * 获取图片链接
	 * @param memberId
	 * @return
	 */
	public String getMemberImageUrl(Long memberId)throws M1Exception;
	
	/**
	 * 保存用户的设备ID和正常解析的消息标识
	 * 
	 * @param userID
	 *            用户Uuid
	 * @param deviceID
	 *            手机设备ID
	 * @param notificationToken
	 *            C2DM收到的token
	 * @param noticeNormal
	 *            C2DM通知是否正常
	 * @return
	 * @throws M1Exception
	 */
	public MResultMessage updateUserToken(String userID, String deviceID, String notificationToken,
			Integer noticeNormal,String osType) throws M1Exception;
}
