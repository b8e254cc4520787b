/*
 * Callback contract for a swipeable list. It covers per-item movement, opening and closing with
 * their direction, front and back view clicks, dismissal of several positions at once,
 * list-boundary and change notices, and choice mode. onChangeSwipeMode is the only member that
 * returns a value.
 */
package com.rentedex.saas.android.model.lbs.view;

/**
 * 描述：滑动列表监听
 */
public interface SwipeListViewListener {
    /**
     * 滑动监听
     * @param position
     * @param x
     */
    void onMove(int position, float x);

    /**
     * @param position
     */
    void onOpened(int position, boolean toRight);

    /**
     * @param position
     */
    void onClosed(int position, boolean fromRight);

    void onListChanged();

    void onFirstListItem();

    void onLastListItem();

    void onStartOpen(int position, int action, boolean right);

    void onStartClose(int position, boolean right);

    void onClickFrontView(int position);

    void onClickBackView(int position);

    /**
     * Several positions can be removed in a single call.
     */
    void onDismiss(int[] reverseSortedPositions);

    int onChangeSwipeMode(int position);

    void onChoiceChanged(int position, boolean selected);

    void onChoiceStarted();

    void onChoiceEnded();
}
