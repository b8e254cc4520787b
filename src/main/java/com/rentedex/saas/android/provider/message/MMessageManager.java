/*
 * Declares the client contract for messages: fetching message lists and a string-to-string
 * configuration map, and reading and saving a member's push configuration.
 */
package com.rentedex.saas.android.provider.message;

import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.message.vo.MMessageListItem;
import com.rentedex.apps.m1.message.vo.MPushMessageListItem;
import com.rentedex.apps.m1.message.vo.pushconfig.MMessageConfig;
import com.rentedex.m1.base.error.M1Exception;

import java.util.List;
import java.util.Map;

/**
 * Only the two push-configuration methods take arguments; the rest fetch without parameters, and
 * all may throw M1Exception.
 */
public interface MMessageManager {
	/**
	 * 
	 * @return MList<MMessageListItem>
	 */
	MList<MMessageListItem> getMessageList() throws M1Exception;
	
	  /**
     * 
     * @return Map<String,String>
     */
   Map<String,String> getConfig() throws M1Exception;
   
   /**
    * 
    * @return List<MPushMessageListItem>
    */
   List<MPushMessageListItem> getPushMessageList() throws M1Exception;
   
   /**
    * 
    * @return MMessageConfig
    */
   MMessageConfig getMessagePushConfig(Long memberId) throws M1Exception;
   
   /**
    * 
    * @return MResultMessage
    */
   MResultMessage transSaveMessagePushConfig(MMessageConfig parameter) throws M1Exception;
}
