/*
 * Collects the pieces of a grid form: an optional vertical heading, left and right lists of header
 * views, grouped horizontal titles and rows of string cells. Horizontal titles are kept as group
 * entries, each a name with its own list of column titles. A single title is merged into an
 * existing group found by a linear scan, or starts a new one. Every getter hands back the live
 * list, so callers and this object read and change the same data.
 */
package com.rentedex.saas.android.model.common.view.mgride.entity;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * form 数据结构
 *
 *
 */
public class GridEntity {
    String groupTitle = null; // 竖向标题头
    List<View> groupColumns = new ArrayList<View>(); // 竖向标题
    List<View> rightGroupColums = new ArrayList<View>();// 右侧竖向标题
    List<IGroupColumn> staticTitles = new ArrayList<IGroupColumn>(); // 横向表格的标题头

    List<List<String>> staticColumns = new ArrayList<List<String>>();  // 横向表格--表格数据表

    //根据group获取列表中的对象
    IGroupColumn getGroupColumn(String group) {
        // Returns the first entry whose group equals the given name, or null when none matches or
        // the list is empty.
        IGroupColumn rel = null;

        for (IGroupColumn cr : staticTitles) {
            if (cr.getGroup().equals(group)) {
                rel = cr;
                break;
            }
        }

        return rel;
    }

    /**
     * 设置竖向标题
     *
     * @param groupTitle
     */
    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    /**
     * 获取竖向栏目标题
     *
     * @return
     */
    public List<View> getGroupColumn() {
        return groupColumns;
    }

    public void addGroupColumn(List<View> groupColmun) {
        // Appends to the views already held rather than replacing them.
        this.groupColumns.addAll(groupColmun);
    }

    public List<View> getRightGroupColumn() {
        return rightGroupColums;
    }

    public void addRightGroupColumn(List<View> groupColmun) {
        this.rightGroupColums.addAll(groupColmun);
    }

    /**
     * 获取横向栏目标题
     *
     * @return
     */
    public List<IGroupColumn> getStaticTitles() {
        return staticTitles;
    }

    // 设置横向标题
    public void addStaticTitle(String group, List<String> cross) {
        // Always appends a new entry, even for a name already present, and lookups then find only
        // the first one. The given list is kept as is, so later single-title adds to this group
        // append to the caller's list.
        staticTitles.add(new GroupColumn(group, cross));
    }

    // 在相同组加入一列
    public void addStaticTitle(String group, String cross) {
        // Example: adding ("A","x"), ("A","y"), ("B","z") yields two groups, A with [x, y] and B
        // with [z].
        IGroupColumn gc = getGroupColumn(group);
        if (gc != null)
            gc.getColumn().add(cross);
        else {
            List<String> list = new ArrayList<String>();
            list.add(cross);
            addStaticTitle(group, list);
        }
    }

    /**
     * 获取表单中的数列
     *
     * @return
     */
    public List<List<String>> getStaticColumns() {
        return staticColumns;
    }

    // 设置横向列
    public void addStaticColumn(List<String> column) {
        this.staticColumns.add(column);
    }

    /**
     * 组的详细定义，仅仅用来管理集合中元素使用
     *
     *
     */
    public interface IGroupColumn {
        String getGroup();

        List<String> getColumn();
    }

    class GroupColumn implements IGroupColumn {

        private String group;
        private List<String> columns;

        private GroupColumn(String group, List<String> columns) {
            this.group = group;
            this.columns = columns;
        }

        @Override
        public String getGroup() {
            return group;
        }

        @Override
        public List<String> getColumn() {
            return columns;
        }
    }

}
