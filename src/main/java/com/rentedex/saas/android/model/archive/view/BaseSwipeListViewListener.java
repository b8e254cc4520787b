/*
 * Gives every SwipeListViewListener callback an empty body, so a subclass overrides only the
 * events it handles. onChangeSwipeMode is the one callback with a result, and it gives the same
 * constant for every position.
 */
package com.rentedex.saas.android.model.archive.view;

import android.view.View;

/**
 * A {@link SwipeListViewListener} that does nothing: callers override what they need. Each row
 * keeps the list's own swipe mode.
 */
public class BaseSwipeListViewListener implements SwipeListViewListener {

	@Override
	public void onClickFrontView(View target, int position) {
	}

	@Override
	public void onClickBackView(int position) {
	}

	@Override
	public void onOpened(int position, boolean left) {
	}

	@Override
	public void onClosed(int position, boolean fromRight) {
	}

	@Override
	public void onMove(int position, float x) {
	}

	@Override
	public void onListChanged() {
	}

	@Override
	public int onChangeSwipeMode(int position) {
		// The position is not read, so every row gets ArchiveListView.SWIPE_MODE_DEFAULT unless a
		// subclass returns something else.
		return ArchiveListView.SWIPE_MODE_DEFAULT;
	}

	@Override
	public void onChoiceChanged(int position, boolean selecte) {
	}

	@Override
	public void onChoiceStarted() {
	}

	@Override
	public void onChoiceEnded() {
	}

	@Override
	public void onFirstListItem() {
	}

	@Override
	public void onLastListItem() {
	}

	@Override
	public void onLongClick(View target, int position) {
	}

	@Override
	public void onStartOpen(int position, int action, boolean left) {
	}

	@Override
	public void onStartClose(int position, boolean left) {
	}

	@Override
	public void onDismiss(int[] reverseSortedPositions) {
	}
}
