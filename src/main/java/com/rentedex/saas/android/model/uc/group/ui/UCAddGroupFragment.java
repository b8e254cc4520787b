/*
 * Creates a discussion group from members picked on an earlier screen. onCreateView parses the
 * "list" extra into MListNode and reads the user's own jid; onActivityCreated sets up the action
 * bar, creates the Handler, registers as an observer of the app's packet listener and sends a
 * request to turn member ids into jids. update() gets IQ replies from the listener and forwards
 * them to the Handler: message 1 stores the jid list, message 2 reports whether the group was
 * created. Save sends the create request only once the jid list has arrived, and a successful
 * reply opens the group list and finishes. The observer is removed in onDestroy.
 */
package com.rentedex.saas.android.model.uc.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.common.selector.Entity.MListNode;
import com.rentedex.saas.android.model.common.selector.Entity.NodeEntity;
import com.rentedex.saas.android.model.uc.AppContext;
import com.rentedex.saas.android.model.uc.bean.GroupInfo;
import com.rentedex.saas.android.model.uc.bean.UcChatParam;
import com.rentedex.saas.android.model.uc.common.AnimCommon;
import com.rentedex.saas.android.model.uc.common.DomXMLReader;
import com.rentedex.saas.android.model.uc.common.SendPacket;
import com.rentedex.saas.android.model.uc.ui.MyPacketListener;
import com.rentedex.saas.android.model.uc.ui.UCChatActivity;
import com.rentedex.saas.android.model.uc.utils.UCJumpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;

/**
 * 创建讨论组的fragment
 */
public class UCAddGroupFragment extends BaseFragment implements Observer {
    /**
     * Set as the activity result once the group is created, so the caller can tell creation
     * happened.
     */
    public static final int ADD_GROUP_INFO_RESULT_CODE = 0x95;
    /** 选人节点 */
    private MListNode nodes;
    /** 讨论组名 */
    private EditText etGroupName;
    /**
     * Created in onActivityCreated, before this fragment registers as an observer, so update()
     * always has a handler to post to.
     */
    private Handler handler;
    private MOrgMember currentMember;
    private MyPacketListener listener;
    private AppContext app;
    private UCAddGroupActivity myActivity;
    private String myJid;
    /**
     * Stays null until the jid-list reply arrives; until then Save sends nothing.
     */
    private ArrayList<String> jidList;
    private View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.uc_fragment_add_group, null);
        etGroupName = (EditText) v.findViewById(R.id.et_group_name);
        myActivity = (UCAddGroupActivity) getActivity();
        app = (AppContext) myActivity.getApplication();
        currentMember = app.getCurrMember();
        Bundle bundle = myActivity.getIntent().getExtras();
        // JSON list of selected nodes; if parsing throws, nodes stays null and an empty id list is
        // requested later.
        String result = bundle.getString("list");
        myJid = bundle.getString("UC_JID");
        try {
            nodes = JSONUtil.parseJSONString(result, MListNode.class);
        } catch (M1Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActionBarBaseActivity activity =(ActionBarBaseActivity) getActivity();
        ActionBarBaseActivity.M1ActionBar m1Bar = activity.getM1Bar();
        m1Bar.setHeadTextViewContent(getResources().getString(R.string.uc_group_name));
        m1Bar.showNavigation(false);
        m1Bar.cleanAllView();
        View vReturn = m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
        Button btnSave = m1Bar.addRightButton(getResources().getString(R.string.uc_save));
        //设置EditText不能输入过长的文字
        cannotMoreThanWords();
        // Captured as final for the Save click; a null connection makes Save do nothing.
        final XMPPConnection conn = app.connection();
        listener = app.packetListener;
        // Created on the thread running onActivityCreated, so replies from update() are handled on
        // that thread's looper.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case 1:
                    Bundle jidData = msg.getData();
                    // Each jid-list reply replaces the previous list.
                    jidList = jidData.getStringArrayList("jidList");
                    break;
                case 2:
                    Bundle resultData = msg.getData();
                    // "first" and "second" mirror the Pair fields that update() put into the
                    // bundle.
                    Boolean isSuccess = resultData.getBoolean("first");
                    GroupInfo info = resultData.getParcelable("second");
                    
                    // Success also needs a current member; without one the failure toast shows
                    // even when the server succeeded.
                    if (isSuccess&&currentMember!=null) {
                    	Toast.makeText(myActivity, getString(R.string.uc_save_success), Toast.LENGTH_SHORT).show();
                		Intent intent = new Intent();
						intent.setClass(getActivity(), UCGroupListActivity.class);
						// CLEAR_TOP brings an existing group list back to the top instead of
						// stacking a new one, and the own jid is passed on.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("UC_JID", myJid);
						getActivity().startActivity(intent);
						getActivity().setResult(ADD_GROUP_INFO_RESULT_CODE);
						getActivity().finish();
					}else{
						Toast.makeText(myActivity, getString(R.string.uc_save_fail), Toast.LENGTH_SHORT).show();
                	}
                    break;
                default:
                    break;
                }
            }
        };
        if (listener != null) {
            listener.addObserver(this);
        }
        List<String> memberIdList = new ArrayList<String>();
        if (nodes != null) {
            List<NodeEntity> entitys = nodes.getNodeList();
            // Ids become strings by concatenation, for example id 42 gives "42"; with nodes null
            // the request still goes out with an empty list.
            for (NodeEntity entity : entitys) {
                memberIdList.add(entity.getId() + "");
            }
        }
        SendPacket.getJidListByMemberIdList(conn, memberIdList);// 发送，获得memberIdList中的jid列表

        vReturn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                String groupName = etGroupName.getText().toString();
                // A name of only spaces, such as "   ", trims to empty and is rejected with a
                // broadcast notice instead of a send.
                if (TextUtils.isEmpty(groupName) || TextUtils.isEmpty(groupName.trim())) {
                    sendNotifacationBroad(getResources().getString(R.string.uc_group_name_cannot_null));
                    return;
                }
                if (conn != null) {
                    if (jidList != null) {
                        // Adds the creator to the member list; the contains check keeps it from
                        // being listed twice when already selected.
                        if (myJid != null && !jidList.contains(myJid)) {
                            jidList.add(myJid);
                        }
                        SendPacket.createGroupInfo(conn, myJid, jidList, groupName); // 创建讨论组

                    }
                }
            }
        });
    }
    
    /**
	 * 设置EditText不能输入过长的文字
	 */
	private void cannotMoreThanWords() {
		InputFilter filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// 所有的字母都算成一个字符
				int count = dest.length() - (dend - dstart) + (end - start);
				// Over 30 rejects the whole insertion rather than cutting it to fit, so pasting 5
				// characters into 28 adds none.
				if(count>30){
					sendNotifacationBroad(getString(R.string.uc_can_not_more_than_words)); 
					source = "";
				}
				return source;
			}
		};
		InputFilter[] filters = { filter };
		etGroupName.setFilters(filters);
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listener != null) {
            // Stops replies reaching a destroyed fragment whose views and activity are gone.
            listener.deleteObserver(this);
        }
    }

    public void update(Observable observable, Object data) {
        if (data instanceof IQ) {
            IQ iq = (IQ) data;
            // 获得Jid成功
            if ("get_jid_list_flag".equals(iq.getPacketID())) {
                ArrayList<String> jids = DomXMLReader.getJidList(iq);
                // obtainMessage recycles a Message whose data bundle is filled in place before
                // sending.
                Message msg = handler.obtainMessage(1);
                Bundle bundle = msg.getData();
                bundle.putStringArrayList("jidList", jids);
                handler.sendMessage(msg);
            }
            // 建群成功
            else if ("create_group_flag".equals(iq.getPacketID())) {
                Pair<Boolean, GroupInfo> pair = DomXMLReader.isSuccessCreateGroup(iq);
                Message msg = handler.obtainMessage(2);
                Bundle bundle = msg.getData();
                bundle.putBoolean("first", pair.first);
                bundle.putParcelable("second", pair.second);
                handler.sendMessage(msg);
            }
        }
    }
  
    // 把讨论组相关信息传递到聊天窗口
    private void jumpToGroupChatActivity(Fragment context,MOrgMember currentMember, GroupInfo info) {
        Intent intent = new Intent(getActivity(), UCChatActivity.class);
        Bundle bundle = new Bundle();
        // The sender id is the org id as a string, and the recipient name is left empty for group
        // chat.
        String from = currentMember.getOrgID() + "";
        String fromName = currentMember.getOrgName();
        String type = "groupchat";
        String to = info.getGroupJid();
        String toName = "";
        String groupName = info.getGroupName();
        bundle.putParcelable("UC_CHAT", new UcChatParam(myJid, to, fromName, toName, groupName, type,from));
        intent.putExtras(bundle);
        AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
        // 从Sp中去掉零未读
        UCJumpUtils.getInstance().clearZeroUnReadCountFromSP(getActivity(), to);
        // The chat starts from the given fragment with request code 33, then this activity
        // finishes with ADD_GROUP_INFO_RESULT_CODE.
        context.startActivityForResult(intent, 33);
        getActivity().setResult(ADD_GROUP_INFO_RESULT_CODE);
        getActivity().finish();
    }
}
