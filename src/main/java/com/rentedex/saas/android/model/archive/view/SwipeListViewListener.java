package com.rentedex.saas.android.model.archive.view;

import android.view.View;

/** 
 * Swipe listView listener
 */
public interface SwipeListViewListener
{

    /**
     * 点击列表项的前视图时调用
     */
    public void onClickFrontView(View target, int position);

    /**
     * Called when the view behind an item is clicked. Only the position is passed, not the view.
     */
    public void onClickBackView(int position);

    /**
     * 列表项打开时调用
     */
    public void onOpened(int position, boolean left);

    /**
     * 列表项关闭时调用
     */
    public void onClosed(int position, boolean fromRight);

    /**
     * 列表项滑动时调用
     * 
     * @param position move item position
     * @param x current scroll of the item x-th
     */
    public void onMove(int position, float x);

    /**
     * 列表改变时调用
     */
    public void onListChanged();

    /**
     * 获取指定位置的列表项的Swipe模式
     */
    public int onChangeSwipeMode(int position);

    /**
     * 选择/取消选择一个项目时调用
     */
    public void onChoiceChanged(int position, boolean selecte);

    /**
     * 选择模式开始回调
     */
    public void onChoiceStarted();

    /**
     * 选择模式结束回调
     */
    public void onChoiceEnded();

    /**
     * 到达第一项时调用
     */
    public void onFirstListItem();

    /**
     * 到达最后一项时调用
     */
    public void onLastListItem();
    
    /**
     * Long press on an item, with the pressed view and its position.
     */
    public void onLongClick(View target, int position);

	/**
	 * Counterparts to onOpened and onClosed for the start of the motion. action is passed through
	 * as a plain int.
	 */
	public void onStartOpen(int position, int action, boolean left);

	public void onStartClose(int position, boolean left);

	/**
	 * 界面滑动删除回调
	 * @param reverseSortedPositions
	 */
	public void onDismiss(int[] reverseSortedPositions);
    
}
