/*
 * Click listener for a head icon. It ignores fast repeated clicks, gets the XMPP connection
 * through AppContext.connection(), which shows an error message and returns null when the network
 * or login is down, and then sends a member-detail request for the stored jid with the given
 * packet id.
 */
package com.rentedex.saas.android.model.uc.adapter;

import android.view.View;

import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.uc.AppContext;
import com.rentedex.saas.android.model.uc.common.SendPacket;
import com.rentedex.saas.android.model.uc.utils.UCJumpUtils;

import org.jivesoftware.smack.XMPPConnection;

/**
 * 头像点击监听
 */
class HeadOnClickListener implements View.OnClickListener{
	
	private String jid;
	private BaseActivity context;
	private String packetId;
	private String chatType;

	public HeadOnClickListener(String jid, BaseActivity context,String packetId,String chatType) {
		this.jid = jid;
		this.context = context;
		this.packetId = packetId;
		this.chatType = chatType;
	}

	public void onClick(View v) {
		UCJumpUtils ucJumpUtils = UCJumpUtils.getInstance();
		if(!ucJumpUtils.isFastDoubleClick()){
			AppContext app = (AppContext) context.getApplicationContext();
			XMPPConnection conns = app.connection();
			// Nothing is sent without an authenticated connection; the user has already seen the
			// error message.
			if(conns!=null){
				SendPacket.getMemberDetailInfoByJid(conns, jid,packetId);
			}
		}
	}
	
}
