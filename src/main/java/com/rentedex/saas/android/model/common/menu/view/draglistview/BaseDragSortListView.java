/*
 * Shows the shortcut bar's entries as a list the user reorders by long-press dragging, keeps the
 * order stored in a database, and updates message badges. setAdapter splits the adapter's entries
 * in two. Visible ones stay in the adapter and in lunchItemList at matching indices; hidden ones
 * go to hideList and are removed from the adapter. Drops, long-press hiding and setAdapter each
 * change the adapter and lunchItemList together, then call saveLunchState, which writes visible
 * plus hidden entries as JSON for the current member. A long press records the pressed index that
 * hideLunchItemView later acts on.
 */
package com.rentedex.saas.android.model.common.menu.view.draglistview;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.menu.db.LunchDataBaseAdapter;
import com.rentedex.saas.android.model.common.menu.view.BaseDragGridView;
import com.rentedex.saas.android.model.common.menu.view.Entity;
import com.rentedex.saas.android.model.common.menu.view.OnItemCilickListener;
import com.rentedex.saas.android.model.common.menu.view.SaBaseMenuLayout;
import com.rentedex.saas.android.model.common.menu.view.utile.MenuVersionCompatibleUtile;
import com.rentedex.saas.android.model.common.utils.LogM;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表拖动排序
 *
 */
public class BaseDragSortListView extends DragSortListView implements AdapterView.OnItemClickListener, DragSortController.OnDragListLongListener {
    /**
     * Receives taps as entities, plus long-press start and stop events; may be null, and each use
     * checks for that.
     */
    private OnItemCilickListener onItemClickListener;
    /** 常用栏各项数据 */
    protected List<Entity> lunchItemList = new ArrayList<Entity>();
    /** 缓存隐藏的常用栏各项数据 */
    private List<Entity> hideList = new ArrayList<Entity>();
    /** 最近一次长按的item的索引 */
    private int itemIndex;
    private SaBaseMenuLayout baseMenuLayout;
    /**
     * The adapter given to setAdapter, holding only visible entries; drop and hideLunchItemView
     * assume its positions equal lunchItemList indices.
     */
    private TArrayListAdapter<Entity> oneAdapter;
    private LunchDataBaseAdapter lunchDB;
    private BaseDragGridView.OnMenuLongPressListener mOnMenuLongPressListener;

    public BaseDragSortListView(Context context) {
        this(context, null);
    }

    public BaseDragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDropListener(onDrop);
        DragSortController mController = buildController(this);
        setFloatViewManager(mController);
        setOnTouchListener(mController);
        // Because this class implements AdapterView.OnItemClickListener, this call resolves to the
        // AdapterView overload, not the setOnItemClickListener below that takes
        // OnItemCilickListener.
        setOnItemClickListener(this);
        mController.setOnDragListLongListener(this);
        setCacheColorHint(Color.TRANSPARENT);
        setDividerHeight(0);
        setFloatAlpha(0.5f);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        setVerticalScrollBarEnabled(false);
    }

    /**
     * Modifies the passed adapter: hidden entries are taken out of it, so list positions cover
     * only visible entries. Saving happens before the adapter is attached, and it needs the view's
     * context to be a BaseActivity, as saveLunchState casts it.
     */
    public void setAdapter(TArrayListAdapter<Entity> adapter) {
        lunchItemList.clear();
        hideList.clear();
        for (int x = 0; x < adapter.getCount(); x++) {
            Entity en = adapter.getItem(x);
            if (en.isHide()) {
                hideList.add(en);
            } else {
                lunchItemList.add(en);
            }
        }
        // 去除被隐藏的条目
        for (Entity e : hideList) {
            adapter.remove(e);
        }
        saveLunchState();

        super.setAdapter(adapter);
        oneAdapter = adapter;
    }

    /**
     * 长按后隐藏相应条目并缓存隐藏的条目
     */
    public void hideLunchItemView() {
        // Returns without change when the index is -1 or is a row canOperating refuses. For
        // example, with 6 rows and the version check not passing, only indices 0 to 3 can be
        // hidden.
        if (itemIndex == -1)
            return;
        if (!MenuVersionCompatibleUtile.canOperating(itemIndex, oneAdapter.getCount()))
            return;
        oneAdapter.remove(oneAdapter.getItem(itemIndex));
        Entity e = lunchItemList.get(itemIndex);
        // Only entities that are not business items and whose from value is not 101 are flagged
        // and cached; the others leave both lists and so are absent from the saved state.
        if (!e.isBusiness() && e.getFrom() != 101) {
            e.setHide(true);
            hideList.add(e);
        }
        lunchItemList.remove(itemIndex);
        oneAdapter.notifyDataSetChanged();
        saveLunchState();
    }

    private DropListener onDrop = new DropListener() {
        @Override
        public void drop(int from, int to) {
            LogM.i("WU", "from=" + from + "to" + to);
            // Only the target index is checked with canOperating; a drop onto its own position
            // changes and saves nothing.
            if (from != to && MenuVersionCompatibleUtile.canOperating(to, oneAdapter.getCount())) {
                Entity item = oneAdapter.getItem(from);
                oneAdapter.remove(item);
                oneAdapter.insert(item, to);

                // Mirrors the adapter move in lunchItemList by inserting a copy and then removing
                // the old slot, whose index shifts when the copy lands before it. For [A,B,C,D]
                // from 0 to 2: adding at 3 gives [A,B,C,A,D] and removing index 0 gives [B,C,A,D],
                // as the adapter now holds. From 3 to 1: adding at 1 gives [A,D,B,C,D] and
                // removing index 4 gives [A,D,B,C].
                if (to < lunchItemList.size()) {
                    if (to > from) {
                        lunchItemList.add(to + 1, lunchItemList.get(from));
                        lunchItemList.remove(from);
                    } else if (to < from) {
                        lunchItemList.add(to, lunchItemList.get(from));
                        lunchItemList.remove(from + 1);
                    }
                } else {
                    lunchItemList.size();
                }
                oneAdapter.notifyDataSetChanged();
                saveLunchState();
            }
        }
    };

    /**
     * Removal is off and sorting on; drag init mode 2 is set on both the controller and the list
     * so they agree.
     */
    public DragSortController buildController(DragSortListView dslv) {
        DragSortController controller = new DragSortController(dslv);
        controller.setRemoveEnabled(false);
        controller.setSortEnabled(true);
        // 长按开始拖动
        controller.setDragInitMode(2);
        dslv.setmDragInitMode(2);
        return controller;
    }

    public void setOnMenuLongPressListener(BaseDragGridView.OnMenuLongPressListener l) {
        mOnMenuLongPressListener = l;
    }

    public void setParentLayout(SaBaseMenuLayout baseMenuLayout) {
        this.baseMenuLayout = baseMenuLayout;
    }

    public SaBaseMenuLayout getParentLayout() {
        return baseMenuLayout;
    }

    public void setOnItemClickListener(OnItemCilickListener l) {
        onItemClickListener = l;
    }

    @Override
    public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter, which holds only visible entries.
        Entity e = oneAdapter.getItem(position);
        if (onItemClickListener != null) {
            onItemClickListener.itemClick(e);
        }
    }

    /**
     * 将常用栏各项数据（包括隐藏的）保存到数据库
     */
    public void saveLunchState() {
        // Created lazily once, then opened and closed around each save.
        if (lunchDB == null) {
            lunchDB = new LunchDataBaseAdapter(getContext());
        }
        // Throws ClassCastException unless the view sits in a BaseActivity whose application is an
        // M1ApplicationContext; with no current member nothing is saved.
        BaseActivity act = (BaseActivity) getContext();
        MOrgMember me = ((M1ApplicationContext) act.getApplication()).getCurrMember();
        if (me == null) {
            return;
        }
        long useID = me.getOrgID();
        List<Entity> array = new ArrayList<Entity>();
        for (Entity i : lunchItemList) {
            array.add(i);
        }
        // When no visible entry remains nothing is written, so a state with only hidden entries is
        // never stored and the previously stored state stays.
        if (array.size() == 0)
            return;
        // 缓存包含了隐藏的item
        array.addAll(hideList);
        lunchDB.open();// 打开数据库连接
        Cursor cursor = lunchDB.select(useID, me.getAccount().getOrgID());// 获取指定用户的信息
        try {
            String update = JSONUtil.writeEntityToJSONString(array);
            // The row is keyed by the member's org ID and the account's org ID; an absent row is
            // inserted, otherwise its JSON is replaced.
            if (!cursor.moveToFirst()) {// 用户信息不存在
                lunchDB.insert(useID, update, me.getAccount().getOrgID());// 将用户信息保存到数据库中
            } else {
                lunchDB.update(update, useID, me.getAccount().getOrgID());// 更新用户信息
            }
        } catch (M1Exception e1) {
            // A JSON failure only prints the trace; the cursor and database are still closed
            // below.
            e1.printStackTrace();
        }
        cursor.close();// 关闭Cursor
        lunchDB.close();// 关闭数据库
    }

    @Override
    public void startLongClick(int index, View v) {
        // Records which row was pressed so a later hideLunchItemView call acts on it.
        itemIndex = index;
        if (onItemClickListener != null) {
            onItemClickListener.startLongPress();
        }
        if (mOnMenuLongPressListener != null) {
            mOnMenuLongPressListener.onLongPress(v);
        }
    }

    @Override
    public void endLongClick() {
        if (onItemClickListener != null) {
            onItemClickListener.stopLongPress();
        }
    }

    /**
     * Types 5 and 6 only refresh badges and return early. For other types each visible entry of
     * the same type takes the new news flag, and the count too unless it is -1, which keeps the
     * current count. Hidden entries are not updated.
     */
    public void setItemCount(Entity entity) {
        // 若有消息数或有新到通知
        if (setNotifiAndUc(entity))
            return;
        for (Entity item : lunchItemList) {
            if (item.getType() == entity.getType()) {
                if (entity.getCount() != -1) {
                    item.setCount(entity.getCount());
                }
                item.setNews(entity.isNews());
            }
        }
        oneAdapter.notifyDataSetChanged();
    }

    /**
     * 设置消息数和更新有消息时的icon
     */
    private boolean setNotifiAndUc(Entity entity) {
        boolean falg = false;
        // Returns true for types 5 and 6 even when no parent layout is set, so setItemCount never
        // touches list entries of these types.
        if (entity.getType() == 6 || entity.getType() == 5) {
            LogM.i("menu", entity.getType() + "消息数：" + entity.getCount());
            falg = true;
            if (baseMenuLayout == null) {
                return falg;
            }
            if (entity.getCount() != -1) {
                TextView tvCount;
                if (entity.getType() == 6) {
                    // The type 6 badge is looked up in the whole activity, the type 5 badge only
                    // inside the parent layout; either lookup must find a TextView, or the calls
                    // below throw.
                    tvCount = (TextView) ((Activity) getContext()).findViewById(R.id.tv_mtypeCounte);
                } else {
                    tvCount = (TextView) baseMenuLayout.findViewById(R.id.tv_imtypeCounte);
                }
                if (entity.getCount() != 0) {
                    if (entity.getCount() >= 9) {
                        if (entity.getCount() > 9 && entity.getCount() <= 99) {
                            tvCount.setBackgroundResource(R.drawable.ic_new_message_2);
                        } else if (entity.getCount() > 99) {
                            tvCount.setBackgroundResource(R.drawable.ic_new_message_2);
                        }
                    }
                    tvCount.setVisibility(View.VISIBLE);
                    // Counts above 99 show as 99+: 150 gives 99+ and 42 gives 42. A count of 0
                    // makes the badge invisible but keeps its space.
                    tvCount.setText((entity.getCount() > 99 ? "99+" : entity.getCount()) + "");
                } else {
                    tvCount.setVisibility(View.INVISIBLE);
                }
            }

            final View iv_newmessage = baseMenuLayout.findViewById(R.id.iv_newmessage);
        }
        return falg;
    }
}
