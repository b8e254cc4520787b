/*
 * Shows a full-screen popup that lists organization units and lets the user pick one. The list is
 * fetched asynchronously and reported through OnSelectUnitListener. The constructor builds one
 * adapter that is reused for every load. setPopWindow inflates the layout, starts the fetch
 * through getAccountListToView, then shows the window with a grow animation. When the fetch
 * succeeds, addLastestData inserts a pseudo "recent" or "private" row before the adapter is
 * filled. itemIndex holds the selected unit id. It drives row highlighting, the initial scroll
 * position and the extras sent to SelectDepActivity. setPoponclickEvent wires the bar's center
 * either to open SelectDepActivity or, when that is unavailable, hides the arrow icon.
 */
package com.rentedex.saas.android.model.common.selector.view.popwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseUnit;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.m1.utils.net.NetworkUtiles;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.common.ChoosePersonBiz;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.selector.db.LastestSelectorDataBase;
import com.rentedex.saas.android.model.common.selector.utils.CUtils;
import com.rentedex.saas.android.model.common.selector.view.SelectDepActivity;
import com.rentedex.saas.android.model.common.utils.ExecuteAsy;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.common.view.RefreshListLayout;

import java.util.List;

public class ShowPopWindow {
    private float pivotX;
    private float pivotY;
    private TArrayListAdapter<MChooseOrg> accountAdapter;
    /**
     * Stays true until the first addLastestData run. Only that run may replace itemIndex with the
     * current member's org id, so later reloads keep the user's pick.
     */
    private boolean isFirstFlag = true;
    /**
     * Both ids are sentinels compared with getUnitID(): they mark the pseudo rows that
     * addLastestData builds, not units returned by the fetch.
     */
    public static final int C_iLastestID=-1001028;//最近联系人id
    public static final int C_iPrivateID=-1001016;//自定义或私有通讯录的id
    /**
     * Defaults to the recent-contacts sentinel, which makes getCurrentAccountIndex scroll to the
     * top until a real unit is chosen.
     */
    private long itemIndex = C_iLastestID;// 当前所选的itemIndex
    PopupWindow pop;
    ImageView ivIC;
    private View v;
    private OnSelectUnitListener listener;

    /**
     * The anchor's context must be an Activity; later code casts it to Activity and to
     * BaseActivity.
     */
    public ShowPopWindow(View v) {
        super();
        this.v = v;
        setAdapter();
    }

    /**
     * A value set here can still be overwritten on the first load when addLastestData takes a
     * branch that assigns the member's org id.
     */
    public void initItemIndex(long accountID){
        itemIndex=accountID;
    }

    /**
     * The click listener is attached only for the group version or in contact mode; otherwise the
     * arrow is made invisible and the bar stays inert.
     */
    public void setPoponclickEvent() {
        ivIC = (ImageView) v.findViewById(R.id.iv_bar_dis);
        M1ApplicationContext m1Context = (M1ApplicationContext) ((Activity) v.getContext()).getApplication();
        if (m1Context.getLoginResult().isGroupVer() || CUtils.getIsContact(v.getContext())) {
            RelativeLayout rlBarDis = (RelativeLayout) v.findViewById(R.id.rl_bar_center);
            rlBarDis.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivIC.setBackgroundResource(R.drawable.ic_tab_triangle_up);
                    // 跳转到selectDep
                    Intent intent = new Intent(ShowPopWindow.this.v
                            .getContext(), SelectDepActivity.class);
                    // The same from/private values that drive the list fetch here go to
                    // SelectDepActivity, so both screens query consistently.
                    intent.putExtra("from", getFrom());
                    intent.putExtra("private", isNeedPrivate());
                    intent.putExtra("itemIndex", itemIndex);
                    ShowPopWindow.this.v.getContext().startActivity(intent);
                }
            });
        } else {
            ivIC.setVisibility(View.INVISIBLE);
        }
    }

    private void setPopWindow() {
        LayoutInflater layoutInflater = LayoutInflater.from(v.getContext());
        View view = layoutInflater.inflate(R.layout.view_selectbar_pop, null);
        setListViewData(view);
        // -1 for width and height is MATCH_PARENT. The window covers the screen, so taps outside
        // the inner background still reach the content view's touch listener.
        pop = new PopupWindow(view, -1, -1, true);
        RelativeLayout llBar = (RelativeLayout) v.findViewById(R.id.rl_bar);
        DisplayMetrics dm = v.getResources().getDisplayMetrics();
        float width = dm.widthPixels;
        float height = dm.heightPixels;
        // getRight()/2 is integer division before the float divide. For example, right=1080 and
        // width=1080 give 540/1080=0.5, and bottom=150 with height=1920 give 450/1920≈0.23. These
        // are fractions of the popup's own size, used as scale pivots.
        pivotX = llBar.getRight() / 2 / width;
        pivotY = llBar.getBottom() * 3 / height;
        LogM.i("tag", "pivotX=" + pivotX + "pivotY=" + pivotY);
        pop.getContentView().startAnimation(setPopAnimation(pivotX, pivotY));
        pop.setOutsideTouchable(false);
        // A transparent ColorDrawable so that only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(0);
        pop.setBackgroundDrawable(dw);
        pop.setFocusable(true);
        pop.update();
        pop.showAtLocation(v.getRootView(), Gravity.CENTER, 0, 0);// 显示在指定的位置


        // Registered after showAtLocation. It measures taps against the inner background view
        // rl_barpop_bg.
        setPopOntouch(view.findViewById(R.id.rl_barpop_bg), pivotX, pivotY);// pop触摸事件

        // Every dismiss path (item click, the OPPO tap path, the end of the shrink animation) ends
        // here and flips the arrow back down.
        pop.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                ivIC.setBackgroundResource(R.drawable.ic_tab_triangle_down);
            }
        });// pop消失时的事件
    }

    /**
     * On ACTION_DOWN outside ll's bounds, OPPO devices dismiss at once; others play the shrink
     * animation, whose end listener dismisses. Returning true consumes each event that reaches
     * this listener.
     */
    private void setPopOntouch(final View ll, final float pivotX,
                               final float pivotY) {
        pop.getContentView().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if ((x < ll.getLeft() || x > ll.getRight())
                            || (y < ll.getTop() || y > ll.getBottom())) {
                        String brand = Build.BRAND;
                        if (brand.equals("OPPO")) {// 兼容oppo手机
                            pop.dismiss();
                        } else {
                            pop.getContentView().startAnimation(
                                    setSmallPopAnimation(pivotX, pivotY));
                        }
                    }
                }
                return true;
            }
        });
    }

    // 定义放大缩小的animation
    private Animation setPopAnimation(float pivotX, float pivotY) {
        // Grows both axes from 0 to full size over 500 ms, around the pivot fractions computed in
        // setPopWindow.
        Animation animation = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF,
                pivotY);
        animation.setDuration(500);
        return animation;
    }

    private Animation setSmallPopAnimation(float pivotX, float pivotY) {
        // Shrinks from full size to 0 over 300 ms. Dismissal waits for onAnimationEnd so the
        // window stays visible while shrinking.
        Animation animation = new ScaleAnimation(1f, 0f, 1f, 0f,
                Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF,
                pivotY);
        animation.setDuration(300);
        animation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pop.dismiss();
            }
        });
        return animation;
    }

    /**
     * 初始化单位列表的适配器
     */
    private void setAdapter() {
        // Built once in the constructor. Each successful fetch clears it and refills it.
        accountAdapter = new TArrayListAdapter<MChooseOrg>(v.getContext());
        accountAdapter.setLayout(R.layout.view_selectbar_item);
        accountAdapter
                .setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx<MChooseOrg>() {
                    @Override
                    public void OnDrawViewEx(Context aContext,
                                             final MChooseOrg templateItem, ViewGropMap view, int aIndex) {
                        TextView tv = (TextView) view.getView(R.id.tv_bar_item);
                        // 私有通讯录与公共通讯录的分割线
                        View vLine = view.getView(R.id.v_bar);
                        // The divider is visible only on the private-address-book row, separating
                        // it from the rows above.
                        if (templateItem.getOrgUnit().getUnitID() != C_iPrivateID) {
                            vLine.setVisibility(View.GONE);
                        } else {
                            vLine.setVisibility(View.VISIBLE);
                        }

                        // Type 3 rows are drawn gray and never highlighted, even when their id
                        // equals itemIndex.
                        if (templateItem.getType() == 3) {
                            tv.setTextColor(Color.GRAY);
                            tv.setBackgroundColor(Color.TRANSPARENT);
                        } else {
                            if (itemIndex == templateItem.getOrgUnit()
                                    .getUnitID()) {
                                tv.setBackgroundColor(tv.getResources()
                                        .getColor(R.color.select_text1));
                                tv.setTextColor(Color.YELLOW);
                            } else {
                                tv.setTextColor(Color.WHITE);
                                tv.setBackgroundColor(Color.TRANSPARENT);
                            }
                        }
                        tv.setText(templateItem.getOrgUnit().getName());
                        int level = templateItem.getOrgUnit().getLevel();
                        // getDimension is cast to int before multiplying. For example, big_radius
                        // 5.6px becomes 5, and level 2 gives 5*2*3=30px of left indent; level 0
                        // gives 10px.
                        tv.setPadding((int) v.getResources().getDimension(
                                R.dimen.big_radius) * 2 * (level + 1), 0, 0, 0);
                        tv.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Order matters: itemIndex is updated and the adapter redrawn so
                                // the highlight moves, the listener is told, and then the window
                                // is dismissed.
                                if (templateItem.getType() != 3) {// 不能选中，则不响应事件
                                    itemIndex = templateItem.getOrgUnit()
                                            .getUnitID();
                                    accountAdapter.notifyDataSetChanged();
                                    if (listener != null) {
                                        listener.onSelectUnit(templateItem);
                                    }
                                    String brand = Build.BRAND;
                                    pop.dismiss();
                                }
                            }
                        });
                    }
                });
    }

    // 设置listview数据
    private void setListViewData(View view) {
        RefreshListLayout listview = (RefreshListLayout) view
                .findViewById(R.id.lv_barpop);
        getAccountListToView(listview);
    }

    /**
     * from is derived exactly as in getFrom. In contact mode or type 0, isFromEdoc 102 or 103 is
     * kept and anything else becomes 104; otherwise 104 or 102 is kept and anything else becomes
     * 103; contact mode then forces 100. For example, not contact, type 5 and isFromEdoc 0 give
     * 103.
     */
    private void getAccountListToView(final RefreshListLayout listview) {
        MethodInvokeInfo methodInvokeInfo = MultiVersionController
                .getMethodInvokeInfo(ChoosePersonBiz.class,
                        "getAccountList", null);
        int from;
        if (CUtils.getIsContact(v.getContext())||CUtils.getType(v.getContext())==0) {
            if (CUtils.isFromEdoc(v.getContext()) == 102) {
                from = 102;
            } else if (CUtils.isFromEdoc(v.getContext()) == 103) {
                from = 103;
            } else {
                from = 104;
            }
        } else {
            if (CUtils.isFromEdoc(v.getContext()) == 104) {
                from = 104;
            } else if (CUtils.isFromEdoc(v.getContext()) == 102) {
                from = 102;
            } else {
                from = 103;
            }
        }
        if (CUtils.getIsContact(v.getContext())) {
            from = 100;
        }
        Object[] arguments = new Object[]{true,
                0, -1, from, v.getContext()};
        ExecuteAsy.execute_asy(methodInvokeInfo, arguments,
                new BizExecuteListener<MPageData<MChooseOrg>>(v.getContext()) {
                    @Override
                    public void sucess(MPageData<MChooseOrg> result) {
                        // Clearing first keeps repeated loads from duplicating rows in the shared
                        // adapter.
                        accountAdapter.clear();
                        List<MChooseOrg> t = result.getDataList();
                        // Mutates t in place, possibly inserting a pseudo row and updating
                        // itemIndex, before the adapter gets the list and the scroll index is
                        // computed.
                        addLastestData(t);

                        accountAdapter.addListData(t);
                        listview.setAdapter(accountAdapter);
                        listview.getListView().setSelection(getCurrentAccountIndex(t));
                        accountAdapter.notifyDataSetChanged();
                        // Passes the server's total count to the list layout's load-more handling.
                        listview.onGetMoreViewAfterRequest(result.getTotal());
                    }
                });
    }


    /**
     * 滑动到当前选中项位置
     */
    private int getCurrentAccountIndex(List<MChooseOrg> data) {
        // The recent row is inserted at index 0, so it maps to the top. The private row is
        // appended last, so it maps to data.size(). Otherwise the result is the matched index
        // minus 3, so up to three rows show above the selection; a match at 7 gives 4, and at 2
        // gives 0. If several rows match, the last one wins; with no match the result is 0.
        int index = 0;
        if (itemIndex == C_iLastestID) {
            return index;
        } else if (itemIndex == C_iPrivateID) {
            index = data.size();
            return index;
        } else {
            for (int i = 0; i < data.size(); i++) {
                if (itemIndex == data.get(i).getOrgUnit().getUnitID()) {
                    if (i > 3)
                        index = i - 3;
                    else
                        index = 0;
                }
            }
            return index;
        }
    }

    /**
     * 插入最近联系人
     */
    private void addLastestData(List<MChooseOrg> t) {
        // The database is opened only long enough to read whether recent entries exist.
        LastestSelectorDataBase lastestDb = new LastestSelectorDataBase(v.getContext());
        lastestDb.open();
        boolean hasLastest = lastestDb.isHasLastest();
        lastestDb.close();
        BaseActivity activity = (BaseActivity) v.getContext();
        MOrgMember currMember = ((M1ApplicationContext) activity.getApplication()).getCurrMember();


        // Outside contact mode (or with type 7), a "recent" row goes to the top when recent data
        // exists; otherwise the first load selects the member's org. In contact mode, the private
        // row is appended and the default set only while the network is active; offline, nothing
        // is added.
        if (!CUtils.getIsContact(v.getContext())||CUtils.getType(v.getContext())==7) {
            if (hasLastest) {
                MChooseOrg org = new MChooseOrg();
                MChooseUnit unit = new MChooseUnit();
                unit.setLevel(0);
                unit.setName(v.getResources().getString(R.string.contact_lastest));
                unit.setUnitID(C_iLastestID);
                org.setOrgUnit(unit);
                t.add(0, org);

            } else {
                if (isFirstFlag) {
                    itemIndex = currMember.getAccount().getOrgID();
                }
            }
        } else {
            if (NetworkUtiles.checkNetActive(activity)) {
                if (isFirstFlag) {
                    itemIndex = currMember.getAccount().getOrgID();
                }
                MChooseOrg org = new MChooseOrg();
                MChooseUnit unit = new MChooseUnit();
                unit.setLevel(0);
                unit.setName(v.getResources().getString(R.string.AddressBook_Private));
                unit.setUnitID(C_iPrivateID);
                org.setOrgUnit(unit);
                t.add(org);
            }
        }
        // Cleared after the first call whatever branch ran, so the member-org default applies at
        // most once.
        isFirstFlag = false;
    }

    /**
     * Mirrors the from derivation in getAccountListToView; changing one without the other makes
     * SelectDepActivity query a different source than the popup.
     */
    private int getFrom() {
        int from;
        if (CUtils.getIsContact(v.getContext())||CUtils.getType(v.getContext())==0) {
            if (CUtils.isFromEdoc(v.getContext()) == 102) {
                from = 102;
            } else if (CUtils.isFromEdoc(v.getContext()) == 103) {
                from = 103;
            } else {
                from = 104;
            }
        } else {
            if (CUtils.isFromEdoc(v.getContext()) == 104) {
                from = 104;
            } else if (CUtils.isFromEdoc(v.getContext()) == 102) {
                from = 102;
            } else {
                from = 103;
            }
        }
        if (CUtils.getIsContact(v.getContext())) {
            from = 100;
        }
        return from;
    }

    private boolean isNeedPrivate() {
        boolean isPrivate = false;
        // True under the same condition (contact mode, type not 7) that leads addLastestData to
        // the private-row branch.
        if (CUtils.getIsContact(v.getContext())&&CUtils.getType(v.getContext())!=7) {
            return true;
        }
        return isPrivate;
    }

    public void setOnSelectUnitListener(OnSelectUnitListener l) {
        listener = l;
    }

    /**
     * Receives the MChooseOrg row the user tapped, after itemIndex has been updated.
     */
    public interface OnSelectUnitListener {
        public void onSelectUnit(MChooseOrg org);
    }
}
