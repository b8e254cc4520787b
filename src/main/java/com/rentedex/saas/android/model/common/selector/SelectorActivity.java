/*
 * Hosts SelectorFragment. It reads the launch options from intent extras once in onCreate, caches
 * them in fields, and exposes them through getters for the fragment to read. In branch mode the
 * initial nodes and branch entity come from OrgDataUtile instead of JSON extras. Activity results
 * are passed on to the fragment.
 */
package com.rentedex.saas.android.model.common.selector;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.common.selector.Entity.FenZhiEntity;
import com.rentedex.saas.android.model.common.selector.Entity.MListNode;
import com.rentedex.saas.android.model.selectnextnode.utile.OrgDataUtile;

/**
 * 选人组建，activity 和传递数据的有个intent
 */
public class SelectorActivity extends ActionBarBaseActivity {

    private Intent intent;
    /**
     * Defaults to 10000 when the caller passes no limit.
     */
    private int selector_limit;
    private MListNode mlNodes;
    /**
     * Always stored with ucDefaultCount already added. See setCurrentNodeCount.
     */
    private int currentNodeCount;
    private int ucDefaultCount;
    private String title;
    private boolean canSelectCompany = true;
    private FenZhiEntity fenzhiEntity;
    private boolean isSureForNull;
    private int selector_sendtype;
    private int selector_type;
    private int isFromEdoc;

    public static final String C_sSelectLimit_KEY = "limit_key";
    public static final String C_sSelectNodes_KEY = "nodes_key";
    public static final String C_sSelectorType_KEY = "type_key";
    public static final String C_sSelectSendType_KEY = "sendtype_key";
    public static final String C_sSelectTitle_KEY = "title";
    public static final String C_sCanSelectCompany_KEY = "canselect_company";
    public static final String C_sBranchNodes_KEY = "branch_nodes";
    public static final String C_sBranchMode_KEY = "branch_mode";
    public static final String C_sIsSureForNull_Key = "isSureForNull";
    public static final String C_sIsFromEdoc_Key = "isFromEdoc";


    //个人
    public static final int C_iSelector_Person = 0;
    //部门
    public static final int C_iSelector_Department = 1;
    //单位
    public static final int C_iSelector_Company = 2;
    //职位
    public static final int C_iSelector_Post = 3;
    //职责
    public static final int C_iSelector_duty = 4;
    //表单人员
    public static final int C_iSelector_personForform = 5;
    //分支条件人员
    public static final int C_iSelector_branch = 6;
    //会话新建 个人
    public static final int C_iSelector_UC_creatSingle = 7;
    //会话新建 群组
    public static final int C_iSelector_UC_creatGroup = 8;
    //会话编辑 群组
    public static final int C_iSelector_UC_editGroup = 9;
    //离线通讯录
    public static final int C_iSelector_OffContact = 10;
    //lbs
    public static final int C_iSelector_Lbs = 11;
    //任务
    public static final int C_iSelector_Task = 12;
    //不能选择的节点Key
    public static final String C_sSelector_Cannot = "cannotSelect";
    private SelectorFragment selectorFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId("activity_common"));

        intent = getIntent();
        selector_limit = intent.getIntExtra(C_sSelectLimit_KEY, 10000);
        selector_sendtype = intent.getIntExtra(C_sSelectSendType_KEY, 0);
        // Must run after selector_sendtype is read from the intent, because getSelectorType may
        // overwrite it with 1; in the reverse order the extra would replace that override.
        selector_type = getSelectorType();
        title = intent.getStringExtra(C_sSelectTitle_KEY);
        canSelectCompany = intent.getBooleanExtra(C_sCanSelectCompany_KEY, true);
        isSureForNull = intent.getBooleanExtra(C_sIsSureForNull_Key, false);
        isFromEdoc = intent.getIntExtra(C_sIsFromEdoc_Key, 0);

        // The branch selector takes its nodes and entity from static getters on OrgDataUtile
        // rather than from the intent.
        if (selector_type == C_iSelector_branch) {
            mlNodes = OrgDataUtile.getMlNodes();
            fenzhiEntity = OrgDataUtile.getFenzhiEntity();
        } else {
            // If parsing throws M1Exception, the exception is ignored and the field stays null, so
            // getInitNodes or getBranchNodes then return null.
            try {
                mlNodes = JSONUtil.parseJSONString(intent.getStringExtra(C_sSelectNodes_KEY), MListNode.class);
            } catch (M1Exception e) {
            }
            try {
                fenzhiEntity = JSONUtil.parseJSONString(intent.getStringExtra(C_sBranchNodes_KEY), FenZhiEntity.class);
            } catch (M1Exception e) {
            }
        }
        FragmentTransaction ftransaction = getSupportFragmentManager().beginTransaction();
        // The fragment is obtained through the view info and viewGenerator rather than constructed
        // here, and the cast expects a SelectorFragment. It replaces whatever is in
        // fl_activity_content.
        ViewInfo vi = MultiVersionController.getViewInfo(SelectorFragment.class.getName(), null);
        selectorFragment = (SelectorFragment) viewGenerator.getView(vi);
        ftransaction.replace(R.id.fl_activity_content, selectorFragment);
        ftransaction.commit();

    }


    /**
     * Any type other than person forces send type 1, and Lbs is then mapped to person. Example: an
     * extra of 11 gives send type 1 and type 0, while an extra of 0 keeps the passed send type.
     */
    private int getSelectorType() {
        int type = intent.getIntExtra(C_sSelectorType_KEY, C_iSelector_Person);
        if (type != C_iSelector_Person) {
            selector_sendtype = 1;
        }
        if (type == C_iSelector_Lbs) {
            type = C_iSelector_Person;
        }
        return type;
    }


    /**
     * Reads the raw extra because selector_type no longer holds the Lbs value after
     * getSelectorType.
     */
    public boolean isLbs() {
        return intent.hasExtra(C_sSelectorType_KEY) && intent.getIntExtra(C_sSelectorType_KEY, -1) == C_iSelector_Lbs;
    }

    /**
     * 获取当前跳转类型
     *
     * @return 返回类型
     */
    public int getSType() {
        return selector_type;
    }

    /**
     * Adds the stored default. Example: with ucDefaultCount 3, passing 2 stores 5.
     */
    public void setCurrentNodeCount(int currentNodeCount) {
        this.currentNodeCount = ucDefaultCount + currentNodeCount;
    }


    /**
     * The count is updated before the new default is stored, so it becomes old default plus new
     * default. Example: from 0, setting 3 gives 3, and setting 3 again gives 6.
     */
    public void setUcDefaultCount(int ucDefaultCount) {
        setCurrentNodeCount(ucDefaultCount);
        this.ucDefaultCount = ucDefaultCount;
    }

    public int getCurrentNodeCount() {
        return currentNodeCount;
    }

    /**
     * 返回选人组建的Limit参数
     *
     * @return limit
     */
    public int getSLimit() {
        return selector_limit;
    }

    public int getSSendType() {
        return selector_sendtype;
    }


    /**
     * 获取组建初始化（已选）的人员树状结构。
     * 以mlNode 形式进行存储。里面可能已经存在元素了。
     *
     * @return mlNode
     */
    public MListNode getInitNodes() {
        return mlNodes;
    }

    public String getSTitle() {
        return title;
    }

    public boolean IsCanSelectCompant() {
        return canSelectCompany;
    }

    public FenZhiEntity getBranchNodes() {
        return fenzhiEntity;
    }

    /**
     * Delegates to the fragment created in onCreate.
     */
    public View getSelectorView() {
        return selectorFragment.getSelectorView();
    }

    public boolean isSureForNull() {
        return isSureForNull;
    }

    public int isFromEdoc() {
        return isFromEdoc;
    }

    public void setFromEdoc(int fromEdoc) {
        isFromEdoc = fromEdoc;
    }

    /**
     * Returns an empty MListNode when the cannotSelect extra is absent. If parsing fails, the
     * stack trace is printed and the same empty instance is returned.
     */
    public MListNode otherNodeFromTask() {
        MListNode listNode = new MListNode();
        if (intent.hasExtra(C_sSelector_Cannot)) {
            String listStr = intent.getStringExtra(C_sSelector_Cannot);
            try {
                listNode = JSONUtil.parseJSONString(listStr, MListNode.class);
            } catch (M1Exception e) {
                e.printStackTrace();
            }
        }
        return listNode;
    }


    /**
     * Every result is forwarded to the hosted fragment after the base class has handled it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        selectorFragment.onActivityResult(requestCode, resultCode, data);
    }

}
