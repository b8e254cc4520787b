/*
 * Shows the members of one department, passed in by id, as a single-choice list so the user can
 * pick the next handler. The id goes to WorkflowManager's getMoreSignSelectPersons, which runs
 * asynchronously, and the result is handled in initData. If the first returned group has persons,
 * the confirm button returns the chosen person as JSON. Otherwise the list area is hidden and the
 * button opens SelectorActivity, whose result is passed back unchanged. The row click handlers and
 * the confirm button share selectPerson, and both result paths finish with result code 12345.
 */
package com.rentedex.saas.android.model.handernode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.workflow.MMoreSignSelectMembers;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.workflow.WorkflowManager;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.remotImage.widget.AsyncImageView;
import com.rentedex.saas.android.model.common.selector.Entity.MListNode;
import com.rentedex.saas.android.model.common.selector.Entity.NodeEntity;
import com.rentedex.saas.android.model.common.selector.SelectorActivity;

import java.util.ArrayList;
import java.util.List;

public class HandlerSelectDepatMentPerson extends ActionBarBaseActivity
        implements View.OnClickListener {
    /**
     * Intent extra key that carries the department id; if the extra is missing, onCreate finishes
     * the activity right away.
     */
    public final static String  C_sSelectDepatMent_IDS = "id";
    private ImageView                       imgReturn;
    private LinearLayout llFenzhi;
    private Button btnSelect;
    private ListView lvPerson;
    private TextView tvTip;
    
    /**
     * Matched in onActivityResult to tell the SelectorActivity result apart from any other.
     */
    private int                             requestCode_select = 10001;
    /**
     * Never assigned after this, so it stays empty; it is still sent to the selector as the
     * "title" extra.
     */
    private String title = "";
    /**
     * The chosen row, stored by reference; it is null until a row is tapped, and confirm refuses
     * to proceed while it is null.
     */
    private MChooseOrg selectPerson;
    private MList<MMoreSignSelectMembers> depPersonList;
    private List<MChooseOrg> personList = null;
    private TArrayListAdapter<MChooseOrg> listAdpter;
    private String depID;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        depID = getIntent().getStringExtra(C_sSelectDepatMent_IDS);
        // Without an id nothing below runs (no layout, views or adapter), so any setup added to
        // this activity must go in the else branch.
        if (depID == null) {
            sendNotifacationBroad("传入 id 为空!");
            finish();
        } else {
            setContentView(R.layout.activity_select_nextperson);
            llFenzhi = (LinearLayout)findViewById(R.id.ll_fenzhi);
            btnSelect = (Button)findViewById(R.id.btn_select_nextperson);
            tvTip = (TextView)findViewById(R.id.tv_nextperson_tip);
            lvPerson = (ListView)findViewById(R.id.lv_nextperson_content);
            
            llFenzhi.setVisibility(View.VISIBLE);
            
            // The empty title set here is overwritten two lines later by the string resource.
            m1Bar.setHeadTextViewContent(title);
            m1Bar.showNavigation(false);
            m1Bar.setHeadTextViewContent(getResources().getString(R.string.common_ChooseAnExecutor));
            imgReturn = m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
            imgReturn.setOnClickListener(this);
            listAdpter = new TArrayListAdapter<MChooseOrg>(this);
            listAdpter.setLayout(R.layout.view_selector_listitem);
            listAdpter.setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx<MChooseOrg>() {
                
                @Override
                public void OnDrawViewEx(Context aContext, final MChooseOrg templateItem, ViewGropMap view, int aIndex) {
                    CheckBox select = (CheckBox)view.getView(R.id.cb_selector);
                    // Compares references, so only the exact object held by the adapter is
                    // checked; because only one reference is kept, at most one row is checked at a
                    // time.
                    if (selectPerson == templateItem) {
                        select.setChecked(true);
                    } else {
                        select.setChecked(false);
                    }
                    
                    view.getView(R.id.rl_selector_check).setVisibility(View.VISIBLE);
                    
                    view.getView(R.id.rl_selector_arr).setVisibility(View.GONE);
                    view.getView(R.id.ll_selector_item).setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            // Stores the tapped item, then redraws every row so the previously
                            // checked box is cleared.
                            selectPerson = templateItem;
                            listAdpter.notifyDataSetChanged();
                        }
                    });
                    AsyncImageView asyImg = (AsyncImageView)view.getView(R.id.iv_selector_pic);
                    // The account id is turned into a string with + "" and used as the image
                    // handler info.
                    asyImg.setHandlerInfo(templateItem.getAccountID() + "", null);
                    ((TextView)view.getView(R.id.tv_selector_name)).setText(templateItem.getPersonInfo().getName());
                    // The post line is shown only when both the post and its name are non-null;
                    // otherwise it is hidden so a recycled row does not keep an old post.
                    if (templateItem.getPost() != null && templateItem.getPost().getName() != null) {
                        ((TextView)view.getView(R.id.tv_selector_countor)).setText(templateItem.getPost().getName());
                        view.getView(R.id.tv_selector_countor).setVisibility(View.VISIBLE);
                    } else {
                        view.getView(R.id.tv_selector_countor).setVisibility(View.GONE);
                    }
                }
            });
            lvPerson.setAdapter(listAdpter);
            lvPerson.setVisibility(View.VISIBLE);
            // Runs after the adapter is attached, because initData adds its data straight to
            // listAdpter.
            getPersons();
        }
    }
    
    private void getPersons() {
        // Looks up the workflow method by its name; the argument array below must match its
        // parameters in order (department id list, then this context).
        MethodInvokeInfo methodInvokeInfo = MultiVersionController.getMethodInvokeInfo(WorkflowManager.class, "getMoreSignSelectPersons", null);
        List<String> dptIds = new ArrayList<String>();
        dptIds.add(depID);
        Object[] parms = {dptIds, this};
        execute_asy(methodInvokeInfo, parms, new BizExecuteListener<MList<MMoreSignSelectMembers>>(this) {
            
            @Override
            public void sucess(MList<MMoreSignSelectMembers> result) {
                // When the result is null, initData is never called, so the list stays empty and
                // this code gives the button no listener.
                if (result != null) {
                    depPersonList = result;
                    initData();
                } 
            }
        });
    }

    private void initData() {
        // depPersonList is non-null here, since initData runs only after the null check in sucess.
        List<MMoreSignSelectMembers> listMember = depPersonList.getValue();
        if (listMember != null && listMember.size() > 0) {
            // Only the first group is used; for example, a result with two groups shows only the
            // persons of group 0.
            List<MChooseOrg> chooseOrgList = listMember.get(0).getSelectPersons();
            if (chooseOrgList != null && chooseOrgList.size() > 0) {
                personList = chooseOrgList;
                listAdpter.addListData(personList);
                listAdpter.notifyDataSetChanged();
                btnSelect.setText(getResources().getString(R.string.common_sure));
                btnSelect.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // Confirming with no row chosen shows the prompt and leaves the activity
                        // open.
                        if (selectPerson == null) {
                            sendNotifacationBroad(getResources().getString(R.string.common_ChooseAnExecutor));
                        } else {
                            Intent intent = new Intent();
                            // Wraps the chosen person in a one-element node list with send type 1;
                            // the post name is copied only when it exists.
                            MListNode listNode = new MListNode();
                            List<NodeEntity> nodeList = new ArrayList<NodeEntity>();
                            NodeEntity entityT = new NodeEntity();
                            entityT.setAccountID(selectPerson.getAccountID());
                            entityT.setAccountName(selectPerson.getAccountShortName());
                            entityT.setId(selectPerson.getPersonInfo().getMemberID());
                            entityT.setName(selectPerson.getPersonInfo().getName());
                            if (selectPerson.getPost() != null && selectPerson.getPost().getName() != null) {
                                entityT.setPostName(selectPerson.getPost().getName());
                            }
                            entityT.setType(selectPerson.getType());
                            nodeList.add(entityT);
                            listNode.setNodeList(nodeList);
                            listNode.setSendType(1);
                            String s;
                            try {
                                s = JSONUtil.writeEntityToJSONString(listNode);
                            } catch (M1Exception e) {
                                sendNotifacationBroad("转化选择结果出错");
                                return;
                            }
                            intent.putExtra("personlist", s);
                            // The caller reads the JSON from the "personlist" extra under result
                            // code 12345, the same code the selector path uses.
                            setResult(12345, intent);
                            finish();
                        }
                        
                    }
                });
                // Returning here skips the fallback setup below, which otherwise would replace the
                // confirm listener.
                return;
            }
        } 
        // Reached when the result has no groups or the first group has no persons: the list area
        // is hidden, a tip is shown, and the button switches to opening the person selector.
        llFenzhi.setVisibility(View.GONE);
        tvTip.setVisibility(View.VISIBLE);
        tvTip.setText(getResources().getString(R.string.common_handernode_djhq_tip));
        btnSelect.setText(getResources().getString(R.string.coll_selectOthers));
        btnSelect.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent in = new Intent();
                in.putExtra("title", title);
                in.putExtra("limit_key", 1);
                in.putExtra("type_key", SelectorActivity.C_iSelector_personForform);
                in.putExtra("isFromEdoc", 104);
                in.putExtra("sendtype_key", 1);
                in.putExtra("canselect_company", false);
                in.setClass(HandlerSelectDepatMentPerson.this, SelectorActivity.class);
                // The answer comes back in onActivityResult under requestCode_select.
                startActivityForResult(in, requestCode_select);
            }
        });
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent, such as from a cancelled selector, leaves this activity open; a
        // matching result is passed on to this activity's caller as it is.
        if (data != null) {
            if (requestCode_select == requestCode) {
                setResult(12345, data);
                finish();
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        // Only the back icon added in onCreate is handled; clicks on any other view do nothing.
        if (v == imgReturn) {
            finish();
        }
    }
    
}
