/*
 * Runs one screen either as an address book or as a person/unit picker: ContactLayout lists
 * candidates, NodeHorizontalScrollView shows the chosen nodes, and SendNodesBar counts them and
 * sends them on. The mode comes from the inflated view's context: any context that is not a
 * SelectorActivity means address-book mode. In both modes the integer from CUtils.getType picks
 * the title, the visible buttons, the locked preset nodes and where the chosen list goes on send.
 * Add and delete callbacks from the contact list change the scroll view, and update() then
 * refreshes the bar count. initBar rebuilds the activity's action bar on creation and whenever the
 * fragment becomes visible, and results from the QR scan, the vCard screen and child screens
 * arrive in onActivityResult.
 */
package com.rentedex.saas.android.model.common.selector;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseMember;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.common.dialog.ShowDifferentTypeDialog;
import com.rentedex.saas.android.model.common.scan.VCardScanDetailActivity;
import com.rentedex.saas.android.model.common.selector.Entity.MListNode;
import com.rentedex.saas.android.model.common.selector.Entity.NodeEntity;
import com.rentedex.saas.android.model.common.selector.db.LastestSelectorDataBase;
import com.rentedex.saas.android.model.common.selector.offline.service.OffContactService;
import com.rentedex.saas.android.model.common.selector.utils.CUtils;
import com.rentedex.saas.android.model.common.selector.utils.SelectorPersonTransportData;
import com.rentedex.saas.android.model.common.selector.utils.TelInterceptUtils;
import com.rentedex.saas.android.model.common.selector.view.NodeHorizontalScrollView;
import com.rentedex.saas.android.model.common.selector.view.NodeView;
import com.rentedex.saas.android.model.common.selector.view.SelectChildDepFragment;
import com.rentedex.saas.android.model.common.selector.view.SendNodesBar;
import com.rentedex.saas.android.model.common.selector.view.contact.ContactLayout;
import com.rentedex.saas.android.model.common.selector.view.contact.OnAddDeleteNodeListener;
import com.rentedex.saas.android.model.common.selector.view.popwindow.ShowPopWindow1;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.uc.AppContext;
import com.rentedex.saas.android.model.uc.bean.UcChatParam;
import com.rentedex.saas.android.model.uc.common.AnimCommon;
import com.rentedex.saas.android.model.uc.group.ui.UCAddGroupActivity;
import com.rentedex.saas.android.model.uc.group.ui.UCAddGroupFragment;
import com.rentedex.saas.android.model.uc.group.ui.UCGroupEditFragment;
import com.rentedex.saas.android.model.uc.ui.UCChatActivity;
import com.rentedex.saas.android.model.uc.utils.UCJumpUtils;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.jivesoftware.smack.packet.Message;

/**
 * 选人界面fragemnt
 * 
 */
public class SelectorFragment extends BaseFragment implements Observer, View.OnClickListener {
    /**
     * Inflated once in onCreateView; most helpers below look up views through it, so none of them
     * may run before onCreateView.
     */
    private View rootView;
    /**
     * Candidate list; its add/delete listener, set in setAllListener, is what adds nodes to and
     * removes nodes from nodeScrollView.
     */
    private ContactLayout contact;
    /**
     * Created lazily in initBar, only in address-book mode on a 5.6.0+ server, which is the only
     * case where switchButton is assigned and can reach onClick.
     */
    private ShowPopWindow1 pop1;
    /**
     * True when the view's context is not a SelectorActivity; it then hides the send bar and the
     * right search button and shows the address-book title.
     */
    private boolean isContact;
    /**
     * Used as the request code for VCardScanDetailActivity; onActivityResult also expects it as
     * the result code before jumping to the private contacts tab.
     */
    public final static int PRIVATE_CONTACT_CODE = 4;
    /**
     * Set in onCreate whenever the arguments hold the key "from", whatever its value.
     */
    private boolean isFromKuaijie = false;
    /**
     * Extra search icon placed beside the return icon; it exists only when isFromKuaijie, which is
     * why the search handler null-checks it.
     */
    private View kuaijieSearch;
    /**
     * Centre view of the action bar; it stays null unless initBar ran in address-book mode against
     * a server of 5.6.0 or later.
     */
    private View switchButton;
    /**
     * Static, so every instance shares it; this code writes only 0 or 10 here, read back from
     * preferences and handed to ShowPopWindow1 on creation.
     */
    public static int C_iOffContact_unit_type; // 通讯录界面类型,0为集团，10为单位 ,
    /**
     * Opened in onCreateView; it holds the chosen layout type under "initLayout" plus the user's
     * org ID.
     */
    private SharedPreferences share;
    /**
     * Org ID of the logged-in user, appended to the preference key so each account keeps its own
     * choice; an ID of 42 gives the key "initLayout42".
     */
    private long userIDs;
    /**
     * Request code for CaptureActivity; onActivityResult reads the scanned text back under it.
     */
    private final static int QR_REQUEST_CODE = 3;
    /**
     * Assigned only when the intercept button is enabled in address-book mode; otherwise null,
     * hence the null checks in the search and return handlers.
     */
    private View scanButton;
    /**
     * Gates the vCard confirmation dialog for type 7; it turns false once the user confirms and
     * jumpToUcChatActivity sets it back to true when the jump is refused or skipped.
     */
    private boolean isClick = true;

    /**
     * Only records where the fragment was opened from; all view work waits for onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("from")) {
            isFromKuaijie = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be opened before the version branch below, which reads the saved layout type from
        // it.
        share = getActivity().getSharedPreferences(OffContactService.C_sOffContact_Share_Version, Context.MODE_PRIVATE);
        // 保存离线通讯录界面的类型，下次启动也显示换项前的类型
        rootView = inflater.inflate(R.layout.fragment_selector, null);
        contact = (ContactLayout) rootView.findViewById(R.id.cl_contact);
        nodeScrollView = (NodeHorizontalScrollView) rootView.findViewById(R.id.nhs);
        bar = (SendNodesBar) rootView.findViewById(R.id.snb_sendbar);
        // The picker runs inside SelectorActivity; any other host makes this the address-book
        // screen.
        isContact = !SelectorActivity.class.isInstance(rootView.getContext());
        // 获得当前的user
        M1ApplicationContext app = (M1ApplicationContext) getActivity().getApplicationContext();
        // Fetched here because the preference key for the saved layout depends on it.
        userIDs = app.getLoginResult().getCurrentUser().getOrgID();
        // The server version is compared part by part as numbers. "5.6.0", "5.6.1" and "6.0" pass;
        // "5.5.9" and an empty string do not.
        if (isContact && HttpConfigration.compareVersion("5.6.0", HttpConfigration.getC_sServerversion()) <= 0) {
            // 服务器版本5.6.0及以上，通讯录界面可切换集团和单位
            C_iOffContact_unit_type = share.getInt("initLayout" + userIDs, 0);
            // A missing key reads as 0 and gives the group layout; any other stored value,
            // including 10, gives the unit layout with off state 1.
            if (C_iOffContact_unit_type == 0) {
                // 集团
                contact.setOffState(0);
                contact.initLayout(0);
            } else {
                // 单位
                contact.setOffState(1);
                contact.initLayout(10);
            }
        } else {
            // 初始化contact
            contact.initLayout(CUtils.getType(getActivity()));
        }
        // 一个nodeView绑定两个监听者，一个监听contact
        // 一个监听fragment,fragment监听nodeView，给bar设置是否有选择人的信息
        Observer[] observers = contact.getObservers();
        // Registers the contact list's observers and this fragment with the scroll view, so a
        // change in the selected nodes reaches both.
        for (Observer o : observers) {
            nodeScrollView.addObserver(o);
            nodeScrollView.addObserver(this);
        }
        // 启动bar
        initBar();
        // 给Contact 和bar和 scrollView设置监听事件
        setAllListener(contact, nodeScrollView, bar);
        // 初始化已选节点
        initNodesLayout(nodeScrollView);
        // By this point initBar has run before the listeners and preset nodes, because it reads
        // the contact, scroll view and bar fields assigned at the top of this method.
        return rootView;
    }

    /**
     * m1Bar is null until the first initBar, so a visibility callback that arrives before
     * onCreateView does nothing; later, becoming visible rebuilds the activity-owned bar. onClick
     * also calls this to refresh the bar after a layout switch.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser&&m1Bar!=null) {
            initBar();
        }
    }

    /**
     * 配置bar
     */
    private void initBar() {
        // The host must be an ActionBarBaseActivity or this cast throws; both sides are cleared
        // first so each call configures the bar from a blank state.
        m1Bar = ((ActionBarBaseActivity) getActivity()).getM1Bar();
        m1Bar.cleanRight();
        m1Bar.cleanLeftView();
        ImageView ivReturn = m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
        View viewPersonMes;
        // Address-book mode: the send bar is hidden, the main left view becomes the search
        // trigger, and the switch and scan buttons may be added.
        if (isContact) {
            // 通讯录模式，配置bar
            setIsContact();
            m1Bar.setHeadTextViewContent(getResources().getString(R.string.AddressBook));
            // 左侧显示搜索图标（点击进入搜索），快捷菜单进入时为返回（搜索图标在它旁边）
            ivReturn.setImageResource(isFromKuaijie ? R.drawable.ic_banner_return : R.drawable.btn_search_selector);
            // 服务器版本5.6.0及以上才显示切换按钮
            if (HttpConfigration.compareVersion("5.6.0", HttpConfigration.getC_sServerversion()) <= 0) {
                // Built once, so the popup keeps the unit type that was current at creation; later
                // switches go through its listener in onClick.
                if (pop1 == null) {
                    pop1 = new ShowPopWindow1(rootView, getActivity(), C_iOffContact_unit_type);
                }
                share.edit();
                // The centre view becomes the group/unit switch; onResume and the return handler
                // re-check the server version before keeping it clickable.
                switchButton = m1Bar.getCenterBarView();
                switchButton.setVisibility(View.VISIBLE);
                // 点击切换项
                switchButton.setOnClickListener(this);
            }
            // The QR scan button is shown only when TelInterceptUtils allows it; scanButton
            // otherwise stays null.
            if(TelInterceptUtils.isShowInterceptButton()){
                scanButton = rootView.findViewById(R.id.iv_contact_qrrr);
                scanButton.setVisibility(View.VISIBLE);
                scanButton.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // 跳去二维码扫描
                        Intent openCameraIntent = new Intent(getActivity(), CaptureActivity.class);
                        // The scanned text comes back in onActivityResult under QR_REQUEST_CODE
                        // and is parsed as a contact card there.
                        startActivityForResult(openCameraIntent, QR_REQUEST_CODE);
                    }
                });
            }
            m1Bar.showNavigation(true);
            // In this mode the main left view is what setSearchAndBackEvent treats as the search
            // trigger.
            viewPersonMes = m1Bar.getMainLeftView();
            viewPersonMes.setVisibility(View.VISIBLE);
        } else {
            // Type 7 in picker mode also hides the send bar, since choosing a person there opens a
            // chat instead of collecting nodes.
            if (CUtils.getType(getActivity()) == 7) {
                setIsContact();
            }
            // 配置selector Fragemnt 的bar
            setHeadTextViewContent();
            m1Bar.showNavigation(false);
            // In picker mode the right bar button is the search trigger; it is the same view
            // fetched again as search below.
            viewPersonMes = (ImageView) m1Bar.getRightBarButton();
            viewPersonMes.setVisibility(View.VISIBLE);
        }
        // 如果是快捷菜单那边进入的，配置bar
        if (isFromKuaijie) {
            // The return icon stays visible in quick-entry mode and the navigation is hidden in
            // both modes.
            ivReturn.setVisibility(View.VISIBLE);
            m1Bar.showNavigation(false);
            // 返回旁边的搜索图标不接点击，点它即点左边位（打开搜索）
            ViewGroup left = (ViewGroup) ivReturn.getParent().getParent();
            kuaijieSearch = LayoutInflater.from(getActivity()).inflate(R.layout.btn_iconbtn_common, left, false);
            ((ImageView) kuaijieSearch.findViewById(R.id.iv_menu)).setImageResource(R.drawable.btn_search_selector);
            left.addView(kuaijieSearch);
        }
        // Types 0, 5, 7, 8, 9, 11 and 12 keep this button visible; type 1, for example, gets
        // INVISIBLE so the layout keeps its space.
        ImageView search = (ImageView) m1Bar.getRightBarButton();
        // 仅仅选人界面显示按钮
        if (!(CUtils.getType(getActivity()) == 0 || CUtils.getType(getActivity()) == 5 || CUtils.getType(getActivity()) == 8
                || CUtils.getType(getActivity()) == 7 || CUtils.getType(getActivity()) == 9 || CUtils.getType(getActivity()) == 11 || CUtils
                .getType(getActivity()) == 12)) {

            // 隐藏之后，搜索框会更长
            search.setVisibility(View.INVISIBLE);
        }
        // 在通讯录界面不显示search
        if (isContact) {
            // GONE overrides the INVISIBLE set above, so address-book mode never shows the right
            // search button.
            search.setVisibility(View.GONE);
        }
        // Wired on every initBar call, so the handlers always capture the views of the bar just
        // built.
        setSearchAndBackEvent(viewPersonMes, ivReturn, contact, nodeScrollView, bar);
    }

    /**
     * switchButton exists only if initBar found a 5.6.0+ server; this re-checks the version on
     * each resume and disables the switch if it is now below 5.6.0.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (switchButton != null) {
            if (HttpConfigration.compareVersion("5.6.0", HttpConfigration.getC_sServerversion()) > 0) {
                switchButton.findViewById(R.id.iv_head_dis).setVisibility(View.GONE);
                switchButton.setOnClickListener(null);
            } else {
                switchButton.setVisibility(View.VISIBLE);
                switchButton.setOnClickListener(this);
            }
        }

    }

    /**
     * Assigned in onCreateView; holds the NodeViews of the current selection.
     */
    private NodeHorizontalScrollView nodeScrollView = null;
    /**
     * Assigned in onCreateView; setSendBarState looks the same view up again through rootView.
     */
    private SendNodesBar bar = null;

    /**
     * Type 9 locks the preset nodes in the contact list only and returns before the layout
     * listener, so they never appear in the scroll view; SelectorActivity is told their count,
     * which requires that host. Type 12 locks a separate task list and then continues to load the
     * preset nodes like the other types.
     */
    private void initNodesLayout(NodeHorizontalScrollView n) {
        // uc 讨论组默认已选人员不可编辑
        if (CUtils.getType(getActivity()) == 9) {
            ContactLayout contact = (ContactLayout) rootView.findViewById(R.id.cl_contact);
            MListNode nodes = CUtils.getInitNodes(rootView.getContext());
            List<NodeEntity> list = nodes.getNodeList();
            // 设置Uc那边传过来的默认已选人员数量
            ((SelectorActivity) getActivity()).setUcDefaultCount(list.size());
            // Each preset node gets node type 5 before it is locked; unlike type 12, its edit flag
            // is left unchanged.
            for (NodeEntity e : list) {
                e.setType(5);
                // 把该节点在联系人中置为不可编辑
                contact.addCannotEditNode(e);
            }
            return;

        } else if (CUtils.getType(getActivity()) == 12) {
            ContactLayout contact = (ContactLayout) rootView.findViewById(R.id.cl_contact);
            MListNode nodes = CUtils.getOtherList4Task(rootView.getContext());
            List<NodeEntity> list = nodes.getNodeList();
            // Nodes from getOtherList4Task are marked type 5 and not editable, then locked in the
            // contact list.
            for (NodeEntity e : list) {
                e.setType(5);
                e.setCanEdit(NodeEntity.C_iSelector_UC_cannotEdit);
                // 把该节点在联系人中置为不可编辑
                contact.addCannotEditNode(e);
            }
        }
        // 当滚动条加载完成，监听
        n.setOnLayoutedListener(new NodeHorizontalScrollView.OnLayoutedListener() {
            @Override
            public void onlayout() {
                // Preset nodes are read when the scroll view reports its layout, so NodeViews are
                // added to a view that has already been measured.
                MListNode nodes = CUtils.getInitNodes(rootView.getContext());
                List<NodeEntity> list = nodes.getNodeList();
                // A null or empty list leaves the scroll view empty and the bar unchanged.
                if (list != null && list.size() != 0) {
                    for (NodeEntity e : list) {
                        // Only type 8 locks each preset node here so it cannot be edited.
                        if (CUtils.getType(getActivity()) == 8) {
                            e.setType(5);
                            e.setCanEdit(NodeEntity.C_iSelector_UC_cannotEdit);
                        }
                        NodeView node = new NodeView(getActivity());
                        node.setNodeContent(e);
                        n.addNode(node);
                        // The bar is recomputed after each add, so after the loop its count equals
                        // the number of NodeViews in the scroll view.
                        setSendBarState(n);
                    }
                }
            }
        });
    }

    /**
     * for M1ActionBar
     */
    private ActionBarBaseActivity.M1ActionBar m1Bar;

    /**
     * 为Contact bar nodeScrollView 设置监听
     * 
     * @param contact
     * @param n
     *            NodeHorizontalScrollView
     * @param bar
     */
    private void setAllListener(ContactLayout contact, final NodeHorizontalScrollView n, SendNodesBar bar) {
        // The same company ID is passed to NodeEntity.getNodeEntity for adds and deletes, so both
        // build the entity from identical inputs.
        M1ApplicationContext app = (M1ApplicationContext) getActivity().getApplicationContext();
        final long loginCompanyID = app.getCurrMember().getAccount().getOrgID();
        // 设置contact 监听
        contact.setOnAddDeleteNodeListener(new OnAddDeleteNodeListener() {

            @Override
            public void onDeleteNode(MChooseOrg org) {
                // A new NodeView carrying the entity built from org is passed to deleteNode; the
                // existing view is not looked up here.
                NodeView node = new NodeView(getActivity());
                node.setNodeContent(NodeEntity.getNodeEntity(org, loginCompanyID));
                n.deleteNode(node);
                setSendBarState(n);
            }

            @Override
            public void onAddNode(MChooseOrg org) {
                // Type 7 adds no node: choosing a person leads straight to a one-to-one chat.
                if (CUtils.getType(getActivity()) == 7) {
                    LogM.i("UC单选");
                    MChooseMember member = org.getPersonInfo();
                    String name;
                    // A null member gives an empty name in the confirmation text.
                    if (member == null) {
                        name = "";
                    } else {
                        name = member.getName();
                    }
                    // 有没有名片数据
                    String cardInfo = getActivity().getIntent().getExtras().getString("cardInfo");

                    // With card data a confirmation dialog is shown while isClick is true;
                    // confirming sets it false, so further taps show no dialog until
                    // jumpToUcChatActivity resets it.
                    if (!TextUtils.isEmpty(cardInfo)) {
                        if (isClick) {
                            ShowDifferentTypeDialog.createDialogByType(baseActivity, 2,
                                    "", baseActivity.getString(R.string.uc_is_send_vcard_to_other, name), new ShowDifferentTypeDialog.DialogCallBack() {

                                        @Override
                                        public void dialogToDo(int whichButton) {
                                            switch (whichButton) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                isClick = false;
                                                jumpToUcChatActivity(org);
                                                break;
                                            }
                                        }
                                    });

                        }
                    } else {
                        // Without card data isClick is not checked; UCJumpUtils.isFastDoubleClick
                        // inside the jump limits repeated taps.
                        jumpToUcChatActivity(org);
                    }

                } else {
                    // All other types add the chosen org to the scroll view and refresh the bar
                    // count.
                    NodeView node = new NodeView(getActivity());
                    node.setNodeContent(NodeEntity.getNodeEntity(org, loginCompanyID));
                    n.addNode(node);
                    setSendBarState(n);

                }
            }
        });

        // 设置sendBar监听
        bar.setOnSendNodesListener(new SendNodesBar.OnSendNodesListener() {

            @Override
            public void onSend(int type) {
                // A pending duplicate prompt stops this send; after the prompt the user must press
                // send again.
                if (isNeedJudge(n)) {
                    return;
                }
                // The send type from the bar is stored with the list so the receiver sees which
                // send action was used.
                MListNode nodes = new MListNode();
                nodes.setSendType(type);
                // 保存最近选择的记录
                List<NodeEntity> list = getNodes(n.getNodeViewList());
                LastestSelectorDataBase database = new LastestSelectorDataBase(getActivity());
                database.open();
                database.insert(list);
                database.close();
                nodes.setNodeList(list);
                // Type 6 also carries the fenZhi type taken from the branch nodes passed in by the
                // caller.
                if (CUtils.getType(getActivity()) == 6) {
                    nodes.setFenZhiType(CUtils.getBranchNodes(getActivity()).getFenZhiType());
                }
                // Type 8 sends the list as JSON to UCAddGroupActivity with type 1 and the caller's
                // UC_JID; an empty list does nothing, and a JSON failure only prints the stack
                // trace and leaves the screen open.
                if (CUtils.getType(getActivity()) == 8) {
                    // UC 选人直接跳入发起多人会话界面
                    if (list.size() > 0) {
                        try {
                            String result = JSONUtil.writeEntityToJSONString(nodes);
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), UCAddGroupActivity.class);
                            intent.putExtra("type", 1);
                            String myJid = getActivity().getIntent().getStringExtra("UC_JID");
                            intent.putExtra("UC_JID", myJid);
                            intent.putExtra("list", result);
                            // onActivityResult finishes this activity when the result code is
                            // ADD_GROUP_INFO_RESULT_CODE, whatever the request code.
                            startActivityForResult(intent, 9527);
                        } catch (M1Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // uc 讨论组直接把新增人员返回给聊天室
                    if (CUtils.getType(getActivity()) == 9) {
                        // Type 9 returns only the node IDs, as strings under "addList", on the
                        // launching intent's own extras, then closes with
                        // ADD_GROUP_MEMBER_RESULT_CODE.
                        Intent intent = getActivity().getIntent();
                        Bundle extras = intent.getExtras();
                        ArrayList<String> addList = new ArrayList<String>();
                        for (NodeEntity entity : list) {
                            addList.add(String.valueOf(entity.getId()));
                        }
                        extras.putStringArrayList("addList", addList);
                        intent.putExtras(extras);
                        getActivity().setResult(UCGroupEditFragment.ADD_GROUP_MEMBER_RESULT_CODE, intent);
                        getActivity().finish();
                    } else {
                        // Every other type hands the full MListNode, with send type and list, to
                        // SelectorPersonTransportData.
                        SelectorPersonTransportData.setResult(nodes, getActivity());
                    }

                }

            }
        });
    }

    /**
     * 跳转到UC聊天界面
     */
    private void jumpToUcChatActivity(final MChooseOrg org) {
        // Reads UC_JID and cardInfo from the launching intent. A missing JID, a null member or no
        // logged-in member, or a fast double click, skips the jump and resets isClick. Choosing
        // yourself posts a notice; otherwise the chat permission is checked asynchronously and, if
        // granted, UCChatActivity opens and this activity finishes.
        String myJid;
        String cardInfo;
        Bundle data = getActivity().getIntent().getExtras();
        myJid = data.getString("UC_JID");
        cardInfo = data.getString("cardInfo");
        AppContext app = (AppContext) getActivity().getApplication();
        MChooseMember member = org.getPersonInfo();
        MOrgMember currentMember = app.getCurrMember();
        final UCJumpUtils utils = UCJumpUtils.getInstance();
        // An empty or null JID counts as missing, as TextUtils.isEmpty treats both alike.
        boolean isEmpty = TextUtils.isEmpty(myJid) || member == null || currentMember == null;
        if (!isEmpty && !utils.isFastDoubleClick()) {
            final long memberId = member.getMemberID();
            // The logged-in member's org ID is compared with the chosen member's ID to block
            // chatting with yourself.
            if (app.getCurrMember().getOrgID() == memberId) {
                isClick = true;
                sendNotifacationBroad(getString(R.string.uc_canot_talk_to_yourself));
            } else {

                final String myName = currentMember.getOrgName();
                final String toName = member.getName();

                // The permission check answers through the listener, so everything after it runs
                // later, possibly after the fragment is detached.
                utils.isChatAuthority(currentMember.getOrgID(), memberId, (BaseActivity) getActivity(),
                        new UCJumpUtils.MyChatAuthorityListener() {

                            @Override
                            public void success(boolean flag) {

                                if (flag) {
                                    // A one-to-one chat passes an empty chat target and group
                                    // name; the chat type is the Smack enum name "chat" and the
                                    // peer is identified by memberId.
                                    String chatTo = "";
                                    Activity activity = getActivity();
                                    // The callback can arrive after the fragment has left its
                                    // activity; a null activity skips the jump.
                                    if (activity != null) {
                                        Intent intent = new Intent(getActivity(), UCChatActivity.class);
                                        Bundle extras = new Bundle();
                                        String groupName = "";
                                        String chatType = Message.Type.chat.name();
                                        extras.putParcelable("UC_CHAT", new UcChatParam(myJid, chatTo, myName, toName, groupName,
                                                chatType, String.valueOf(memberId)));
                                        if (!TextUtils.isEmpty(cardInfo)) {
                                            extras.putString("cardInfo", cardInfo);
                                        }
                                        // CLEAR_TOP is set and the selector activity is finished
                                        // right after starting the chat, so back does not return
                                        // to the picker.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtras(extras);
                                        AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                                        startActivityForResult(intent, 33);
                                        activity.finish();
                                    }
                                } else {
                                    // A refused permission re-enables the confirmation dialog and
                                    // posts a notice.
                                    isClick = true;
                                    sendNotifacationBroad(getString(R.string.uc_not_chat_permission));
                                }
                            }

                        });
            }
        } else {
            // Any skipped jump re-enables the confirmation dialog for the next tap.
            isClick = true;
        }
    }

    /**
     * 重复选择项判断
     */
    private boolean isNeedJudge(final NodeHorizontalScrollView n) {
        // Only type 2 with more than one chosen node is checked. The last node of node type 3 wins
        // as index; every other node adds "#包含<name>\n" to the prompt and is queued for deletion.
        // With nodes A (type 3), B and C the prompt becomes "A包含B\nA包含C\n".
        if (CUtils.getType(getActivity()) == 2) {
            if (n.getNodeViewList().size() > 1) {
                int index = -1;
                StringBuffer buffer = new StringBuffer();
                final List<NodeView> nodeviewlist = new ArrayList<NodeView>();

                for (int i = 0; i < n.getNodeViewList().size(); i++) {
                    if (n.getNodeViewList().get(i).getNodeContent().getType() == 3) {
                        index = i;
                    } else {
                        buffer.append("#包含" + n.getNodeViewList().get(i).getNodeContent().getName() + "\n");
                        nodeviewlist.add(n.getNodeViewList().get(i));
                    }
                }
                // With no type-3 node nothing is prompted and the send goes ahead.
                if (index != -1) {
                    String group = (n.getNodeViewList().get(index)).getNodeContent().getName();
                    String tishi = buffer.toString().replace("#", group);
                    ShowDifferentTypeDialog.createDialogByType(baseActivity, 2,
                            "是否将重复项删除", tishi, new ShowDifferentTypeDialog.DialogCallBack() {

                                @Override
                                public void dialogToDo(int whichButton) {
                                    // Confirming removes every non-type-3 node; cancelling keeps
                                    // them, and either way the send already returned true and must
                                    // be pressed again.
                                    if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                                        for (int i = 0; i < nodeviewlist.size(); i++) {
                                            n.deleteNode(nodeviewlist.get(i));
                                        }
                                    }

                                }
                            });
                    // true tells onSend to stop, because the dialog is asynchronous.
                    return true;
                }
                return false;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 搜索点击事件代码提取
     */
    private void setSearchAndBackEvent(final View search, final ImageView ivReturn, final ContactLayout contact,
            final NodeHorizontalScrollView n, final SendNodesBar bar) {
        // The search trigger hides the selection strip, send bar, right content, scan button and
        // switch indicator, and turns the return icon into a close icon. Hiding the right content
        // is also the flag the return handler reads to tell search mode from browse mode.
        search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View vv) {
                n.setVisibility(View.GONE);
                bar.setVisibility(View.GONE);
                m1Bar.getRightContent().setVisibility(View.GONE);
                if (scanButton != null) {
                    scanButton.setVisibility(View.GONE);
                }
                if (switchButton != null) {
                    switchButton.findViewById(R.id.iv_head_dis).setVisibility(View.GONE);
                }
                ivReturn.setVisibility(View.VISIBLE);
                ivReturn.setImageResource(R.drawable.ic_banner_close);
                if (kuaijieSearch != null) {
                    kuaijieSearch.setVisibility(View.GONE);
                }
                // 隐藏之后，搜索框会更长（通讯录的搜索位里放着关闭图标，不隐藏）
                if (!isContact) {
                    search.setVisibility(View.INVISIBLE);
                }
                // The contact list calls onSearch when its search ends; the strip comes back only
                // if nodes are chosen, and the bar only in picker mode for types other than 7.
                contact.setSearchLayout(new ContactLayout.OnSearchListener() {

                    @Override
                    public void onSearch() {
                        if (n.getNodeViewList().size() != 0) {
                            n.setVisibility(View.VISIBLE);
                        }
                        if (!isContact && CUtils.getType(getActivity()) != 7) {
                            bar.setVisibility(View.VISIBLE);
                        }
                    }
                });

                // The hint is set on every entry into search mode.
                contact.setEditTextHint(getResources().getString(R.string.AddressBook_Search_All_Unit));

                // The title tells the user whether they are searching in the picker or in the
                // address book.
                if (!isContact) {
                    m1Bar.setHeadTextViewContent(getResources().getString(R.string.AddressBook_Selector_Search));
                } else {
                    m1Bar.setHeadTextViewContent(getResources().getString(R.string.AddressBook_Search));
                    m1Bar.showNavigation(false);
                }
            }
        });

        // Leaves search mode and restores the bar for the current mode; in address-book browse
        // mode the same icon starts a search instead.
        ivReturn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View vv) {
                // 通讯录未在搜索时，左侧图标即搜索
                if (isContact && !isFromKuaijie && m1Bar.getRightContent().getVisibility() == View.VISIBLE) {
                    // Visible right content means not searching, because the search handler hides
                    // it and this handler shows it again at its end.
                    search.performClick();
                    return;
                }
                // Type 6 keeps the selection strip hidden after search even when nodes are chosen.
                if (n.getNodeViewList().size() != 0 && CUtils.getType(getActivity()) != 6) {
                    n.setVisibility(View.VISIBLE);
                }
                if (isContact) {
                    m1Bar.getRightBarButton().setVisibility(View.GONE);
                    if (!isFromKuaijie) {
                        ivReturn.setImageResource(R.drawable.btn_search_selector);
                        m1Bar.showNavigation(true);
                    } else {
                        ivReturn.setVisibility(View.VISIBLE);
                        ivReturn.setImageResource(R.drawable.ic_banner_return);
                        // kuaijieSearch is non-null here, because initBar creates it whenever
                        // isFromKuaijie is true.
                        kuaijieSearch.setVisibility(View.VISIBLE);
                        m1Bar.showNavigation(false);
                    }
                    if (scanButton != null) {
                        scanButton.setVisibility(View.VISIBLE);
                    }
                    m1Bar.setHeadTextViewContent(getResources().getString(R.string.AddressBook));

                    if (switchButton != null) {
                        // 服务器版本5.6.0及以上才显示切换按钮
                        if (HttpConfigration.compareVersion("5.6.0", HttpConfigration.getC_sServerversion()) <= 0) {
                            switchButton.findViewById(R.id.iv_head_dis).setVisibility(View.VISIBLE);
                            switchButton.setOnClickListener(SelectorFragment.this);
                        } else {
                            switchButton.findViewById(R.id.iv_head_dis).setVisibility(View.GONE);
                            switchButton.setOnClickListener(null);
                        }
                    }
                    search.setVisibility(View.VISIBLE);
                    m1Bar.getRightContent().setVisibility(View.VISIBLE);
                } else {
                    // The same type set that keeps the right button in initBar gets the send bar,
                    // the picker title and the search button back.
                    if (CUtils.getType(getActivity()) == 0 || CUtils.getType(getActivity()) == 5 || CUtils.getType(getActivity()) == 7
                            || CUtils.getType(getActivity()) == 8 || CUtils.getType(getActivity()) == 9 || CUtils.getType(getActivity()) == 11
                            || CUtils.getType(getActivity()) == 12) {
                        bar.setVisibility(View.VISIBLE);
                        m1Bar.setHeadTextViewContent(getResources().getString(R.string.AddressBook_SelectPerson));
                        if (switchButton != null && HttpConfigration.compareVersion("5.6.0", HttpConfigration.getC_sServerversion()) <= 0) {
                            switchButton.findViewById(R.id.iv_head_dis).setVisibility(View.VISIBLE);
                        }
                        search.setVisibility(View.VISIBLE);
                    }

                    ivReturn.setImageResource(R.drawable.ic_banner_return);
                }
                // Types 7, 8 and 9 pass 0 whatever is chosen; for example three chosen nodes under
                // type 8 still give 0.
                int size = n.getNodeViewList().size();
                if (CUtils.getType(getActivity()) == 7 || CUtils.getType(getActivity()) == 8 || CUtils.getType(getActivity()) == 9) {
                    size = 0;
                }
                contact.setBackEvent(size, (ImageView) m1Bar.getRightBarButton());
            }
        });
    }

    /**
     * 设置sendbar状态
     */
    private void setSendBarState(NodeHorizontalScrollView n) {
        // The bar is found through rootView rather than the field. Send is enabled exactly when
        // the strip holds nodes: 0 disables it, 2 shows a count of 2 and enables it.
        SendNodesBar bar = (SendNodesBar) rootView.findViewById(R.id.snb_sendbar);
        bar.setBarCount(n.getNodeViewList().size());
        if (n.getNodeViewList().size() == 0) {
            bar.setIsCanSend(false);
        } else {
            bar.setIsCanSend(true);
        }
    }

    /**
     * 将nodeView 转成node
     * 
     * @param list
     * @return
     */
    private List<NodeEntity> getNodes(List<NodeView> list) {
        // Keeps the order of the view list, which is the order stored in the recent-selection
        // table and sent on.
        List<NodeEntity> nodes = new ArrayList<NodeEntity>();
        for (NodeView n : list) {
            nodes.add(n.getNodeContent());
        }
        return nodes;
    }

    /**
     * selector 启动的时候设置 headTextView 的文字
     */
    private void setHeadTextViewContent() {
        // 如果intent中返回title，优先级最高
        String title = CUtils.getSTitle(getActivity());
        if (!title.equals("")) {
            m1Bar.setHeadTextViewContent(title);
        } else {
            // 根据类型设置标题
            switch (CUtils.getType(getActivity())) {
            case 0:
                if (CUtils.getSLimit(getActivity()) == 1) {
                    m1Bar.setHeadTextViewContent(getResources().getString(R.string.AddressBook_SelectOnePerson));
                } else {
                    m1Bar.setHeadTextViewContent(getResources().getString(R.string.AddressBook_SelectPerson));
                }
                break;
            case 1:
                if (CUtils.getSLimit(getActivity()) == 1) {
                    m1Bar.setHeadTextViewContent(getResources().getString(R.string.AddressBook_SelectOneDepartment));
                } else {
                    m1Bar.setHeadTextViewContent(getResources().getString(R.string.AddressBook_SelectDepartments));
                }
                break;
            case 2:
                if (CUtils.getSLimit(getActivity()) == 1) {
                    m1Bar.setHeadTextViewContent(getResources().getString(R.string.AddressBook_SelectOneCompany));
                } else {
                    m1Bar.setHeadTextViewContent(getResources().getString(R.string.AddressBook_SelectCompanys));
                }
                break;
            case 3:
                if (CUtils.getSLimit(getActivity()) == 1) {
                    m1Bar.setHeadTextViewContent(getResources().getString(R.string.AddressBook_SelectOnePost));
                } else {
                    m1Bar.setHeadTextViewContent(getResources().getString(R.string.AddressBook_SelectPosts));
                }
                break;
            case 4:
                if (CUtils.getSLimit(getActivity()) == 1) {
                    m1Bar.setHeadTextViewContent(getResources().getString(R.string.AddressBook_SelectOneLevel));
                } else {
                    m1Bar.setHeadTextViewContent(getResources().getString(R.string.AddressBook_SelectLevels));
                }
                break;
            case 5:
            case 11:
            case 12:
                if (CUtils.getSLimit(getActivity()) == 1) {
                    m1Bar.setHeadTextViewContent(getResources().getString(R.string.AddressBook_SelectPersonForm));
                } else {
                    m1Bar.setHeadTextViewContent(getResources().getString(R.string.AddressBook_SelectPersons));
                }
                break;
            // Types 7, 8 and 9 ignore the limit and always use the single-person title.
            case 7:
            case 8:
            case 9:
                m1Bar.setHeadTextViewContent(getResources().getString(R.string.AddressBook_SelectPerson));
                break;
            }
        }
    }

    /**
     * Called through the scroll view's observers; data must be an Integer, and only the value 2
     * refreshes the send bar count.
     */
    @Override
    public void update(Observable observable, Object data) {
        // 有人员和单位变动，设置bar中人员数量
        if (((Integer) data) == 2) {

            NodeHorizontalScrollView n = (NodeHorizontalScrollView) rootView.findViewById(R.id.nhs);
            setSendBarState(n);
        }
    }

    /**
     * 获得contact的横向滚动条
     * 
     * @return
     */
    public View getSelectorView() {
        // Returns the selection strip; rootView must already be inflated.
        return rootView.findViewById(R.id.nhs);
    }

    /**
     * 设置为通讯录模式，隐藏部分布局
     */
    public void setIsContact() {
        // Only hides the send bar; it does not change isContact.
        View v = rootView.findViewById(R.id.snb_sendbar);
        v.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The order of checks matters: ADD_GROUP_INFO_RESULT_CODE finishes the activity whatever
        // the request code, before the request-specific branches.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == UCAddGroupFragment.ADD_GROUP_INFO_RESULT_CODE) {
            getActivity().finish();
        } else if (QR_REQUEST_CODE == requestCode && data != null) {// 扫名片二维码返回结果时
            String scanResult = data.getExtras().getString("result");
            // The scanned text is wrapped in a zxing Result with no raw bytes or points, and
            // ResultParser chooses the parser; only an address-book result, such as a vCard or
            // MECARD, is sent on.
            Result result = new Result(scanResult, null, null, BarcodeFormat.QR_CODE);
            ParsedResult parsedResult = ResultParser.parseResult(result);
            if (parsedResult != null && parsedResult instanceof AddressBookParsedResult) {
                AddressBookParsedResult bookResult = (AddressBookParsedResult) parsedResult;
                Intent intent = new Intent();
                intent.setClass(getActivity(), VCardScanDetailActivity.class);
                // Each parsed field is passed separately under its own key for
                // VCardScanDetailActivity to read.
                intent.putExtra("names", bookResult.getNames());
                intent.putExtra("nicknames", bookResult.getNicknames());
                intent.putExtra("pronunciation", bookResult.getPronunciation());
                intent.putExtra("phoneNumbers", bookResult.getPhoneNumbers());
                intent.putExtra("phoneTypes", bookResult.getPhoneTypes());
                intent.putExtra("emails", bookResult.getEmails());
                intent.putExtra("emailTypes", bookResult.getEmailTypes());
                intent.putExtra("instantMessenger", bookResult.getInstantMessenger());
                intent.putExtra("addresses", bookResult.getAddresses());
                intent.putExtra("addressTypes", bookResult.getAddressTypes());
                intent.putExtra("note", bookResult.getNote());
                intent.putExtra("org", bookResult.getOrg());
                intent.putExtra("birthday", bookResult.getBirthday());
                intent.putExtra("title", bookResult.getTitle());
                intent.putExtra("urls", bookResult.getURLs());
                intent.putExtra("geo", bookResult.getGeo());
                startActivityForResult(intent, PRIVATE_CONTACT_CODE);
            } else {
                // Anything that is not a contact card gets a dialog saying it cannot be
                // recognised.
                ShowDifferentTypeDialog.createDialogByType((BaseActivity) getActivity(), 1,
                        getString(R.string.AddressBook_Ti), getString(R.string.vcard_cannot_recognize), null);
                LogM.i("TAG", "不能识别该名片");
            }
        } else if (PRIVATE_CONTACT_CODE == requestCode && PRIVATE_CONTACT_CODE == resultCode) {// 从扫描名片返回时
            contact.jumpToPrivateContact();
        } else if (resultCode == 100 && data != null) {

            String result = data.getStringExtra("result");
            MChooseOrg chooseOrg;
            try {
                chooseOrg = JSONUtil.parseJSONString(result, MChooseOrg.class);
                contact.setSelectCompany(chooseOrg);
            } catch (M1Exception e) {
                e.printStackTrace();
            }

        } else if (resultCode == SelectChildDepFragment.C_iSelectChildDepFragment_PrivateCode) {// 选人界面，切换到我的联系人Tab
            contact.jumpToPrivateContact();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Only the switch button is handled. Popup choice 0 selects the group layout (0) and any
        // other choice selects the unit layout (10), and the value is saved per user. Choosing 1,
        // for example, stores 10 so the next onCreateView opens the unit layout.
        if (view == switchButton) {
            final SharedPreferences.Editor editor = share.edit();
            pop1.setPopWindow();
            pop1.setOnSelectUnitListener(new ShowDifferentTypeDialog.DialogCallBack() {

                @Override
                public void dialogToDo(int whichButton) {
                    if (whichButton == 0) {
                        // 0 为集团
                        C_iOffContact_unit_type = 0;
                        contact.setOffState(0);
                        contact.initLayout(0);
                        editor.putInt("initLayout" + userIDs, 0);
                        // Rebuilds the action bar for the newly loaded layout through the same
                        // path used when the fragment becomes visible.
                        setUserVisibleHint(true);// 刷新bar
                    } else {
                        // 10 为单位
                        C_iOffContact_unit_type = 10;
                        contact.setOffState(1);
                        contact.initLayout(10);
                        editor.putInt("initLayout" + userIDs, 10);
                        setUserVisibleHint(true);// 刷新bar
                    }
                    // commit writes at once, so the choice is kept even if the screen closes right
                    // after.
                    editor.commit();// 保存一下
                }
            });

        }
    }

}
