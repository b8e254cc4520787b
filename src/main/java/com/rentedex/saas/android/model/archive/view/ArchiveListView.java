/*
 * Adds per-row swiping to RefreshListView. A horizontal drag on a data row moves that row's front
 * view with setTranslationX; on release the row opens, closes or snaps back, depending on whether
 * the drag passed a quarter of the list width. onInterceptTouchEvent records the touched row,
 * startsSwipe decides when a gesture becomes a swipe, and onTouchEvent moves and settles the row.
 * Open state lives only in openedRows, so the adapter must call recycle for every bound row to
 * keep reused views in line with it. Clicks and long clicks on data rows go to the
 * SwipeListViewListener.
 */
package com.rentedex.saas.android.model.archive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.rentedex.saas.android.model.common.view.RefreshListView;

/**
 * Pull-to-refresh list whose rows can be swiped open to show the buttons under them. A row
 * layout marks its swiping part with android:tag="front" and the part under it with
 * android:tag="back". Positions given to the listener count the refresh header, as in the list
 * itself (adapter index + 1).
 */
public class ArchiveListView extends RefreshListView {

	/**
	 * Valid only as a listener return from onChangeSwipeMode, where modeOf replaces it with the
	 * list's own swipeMode.
	 */
	public static final int SWIPE_MODE_DEFAULT = -1;
	/**
	 * Blocks opening a closed row, but a row that is already open can still be dragged.
	 */
	public static final int SWIPE_MODE_NONE = 0;
	public static final int SWIPE_MODE_BOTH = 1;
	public static final int SWIPE_MODE_RIGHT = 2;
	public static final int SWIPE_MODE_LEFT = 3;

	private static final String C_sTagFront = "front";
	private static final String C_sTagBack = "back";

	private int swipeMode = SWIPE_MODE_BOTH;
	/**
	 * The part of the row left visible when opened. With a width of 1080 and a left offset of 300,
	 * a row opened to the left shifts by -780.
	 */
	private float swipeOffsetLeft = 0;
	private float swipeOffsetRight = 0;
	/**
	 * When true, a vertical drag past the slop, or a swipe starting on a closed row, closes every
	 * open row.
	 */
	private boolean closeAllItemsWhenMoveList = false;
	private boolean openOnLongPress = false;
	/**
	 * Stops swipes from starting and stops long-press opening.
	 */
	private boolean longState = false;
	private SwipeListViewListener swipeListViewListener;
	/** Open rows, by list position; the value tells whether the row was opened to the right. */
	private final SparseBooleanArray openedRows = new SparseBooleanArray();

	private final int touchSlop;
	private float downX;
	private float downY;
	/**
	 * A list position, so it includes header views.
	 */
	private int downPosition = INVALID_POSITION;
	/**
	 * Non-null only when the touch went down on a data row outside long state and that row has a
	 * front-tagged view; startsSwipe requires it.
	 */
	private View downFront;
	/**
	 * Latched once a swipe starts, and cleared on the next down and on release.
	 */
	private boolean swiping = false;

	public ArchiveListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public ArchiveListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeListViewListener(SwipeListViewListener listener) {
		this.swipeListViewListener = listener;
	}

	public void setSwipeMode(int swipeMode) {
		this.swipeMode = swipeMode;
	}

	public void setSwipeOffsetLeft(float offsetLeft) {
		this.swipeOffsetLeft = offsetLeft;
	}

	public void setSwipeOffsetRight(float offsetRight) {
		this.swipeOffsetRight = offsetRight;
	}

	public void setSwipeCloseAllItemsWhenMoveList(boolean close) {
		this.closeAllItemsWhenMoveList = close;
	}

	public void setSwipeOpenOnLongPress(boolean openOnLongPress) {
		this.openOnLongPress = openOnLongPress;
	}

	/**
	 * In the long-press (choice) state rows do not swipe.
	 */
	public void onLongState(boolean isLongState) {
		this.longState = isLongState;
		if (isLongState) {
			// Each row closed here fires onClosed.
			closeOpenedItems();
		}
	}

	public boolean isOpened(int position) {
		// The key being present means open; the stored value only gives the direction.
		return openedRows.indexOfKey(position) >= 0;
	}

	/**
	 * Resets the list for a new first page; total is the new count of the data.
	 */
	public void reStartListView(int total) {
		reStartListView();
		// Open state is cleared after the list reset because its positions refer to the old rows.
		openedRows.clear();
	}

	/**
	 * Clears the choices of the multi-choice mode.
	 */
	public void unselectedChoiceStates() {
		clearChoices();
		// invalidateViews redraws the rows so the cleared checked state shows at once.
		invalidateViews();
	}

	/**
	 * Called by an adapter for each bound row (index of the adapter): puts the row's front part
	 * where its open state says and hooks the click on its back part.
	 */
	public void recycle(View row, int index) {
		// With one refresh header, adapter index 0 becomes position 1, the same numbering as
		// openedRows and the touch code.
		final int position = index + getHeaderViewsCount();
		View front = row.findViewWithTag(C_sTagFront);
		if (front != null) {
			// Closed rows are reset to 0 as well, since a reused view may still carry another
			// row's offset.
			front.setTranslationX(isOpened(position) ? openDistance(row, openedRows.get(position)) : 0);
		}
		View back = row.findViewWithTag(C_sTagBack);
		if (back != null) {
			// Each bind replaces the previous listener and captures the current position. Clicks
			// are ignored unless that row is open.
			back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (swipeListViewListener != null && isOpened(position)) {
						swipeListViewListener.onClickBackView(position);
					}
				}
			});
		}
	}

	public void openAnimate(int position) {
		// Always opens to the left, and moves the front view at once, without animation.
		open(position, false);
	}

	public void closeAnimate(int position) {
		if (!isOpened(position)) {
			return;
		}
		// The direction is read before the entry is deleted so it can be passed to both callbacks.
		boolean right = openedRows.get(position);
		if (swipeListViewListener != null) {
			swipeListViewListener.onStartClose(position, right);
		}
		// Removed before onClosed runs, so isOpened is already false inside that callback.
		openedRows.delete(position);
		// Null when the row is off screen; recycle sets its offset when it is bound again.
		View row = getChildAt(position - getFirstVisiblePosition());
		if (row != null) {
			View front = row.findViewWithTag(C_sTagFront);
			if (front != null) {
				front.setTranslationX(0);
			}
		}
		if (swipeListViewListener != null) {
			swipeListViewListener.onClosed(position, right);
		}
	}

	public void closeOpenedItems() {
		// Unlike closeAnimate this fires only onClosed, not onStartClose. Index 0 is removed on
		// each pass until the map is empty.
		while (openedRows.size() > 0) {
			int position = openedRows.keyAt(0);
			boolean right = openedRows.valueAt(0);
			openedRows.removeAt(0);
			View row = getChildAt(position - getFirstVisiblePosition());
			if (row != null) {
				View front = row.findViewWithTag(C_sTagFront);
				if (front != null) {
					front.setTranslationX(0);
				}
			}
			if (swipeListViewListener != null) {
				swipeListViewListener.onClosed(position, right);
			}
		}
	}

	private void open(int position, boolean toRight) {
		// An open row is left as it is, even if the other direction is asked for.
		if (isOpened(position)) {
			return;
		}
		if (swipeListViewListener != null) {
			// Receives SWIPE_MODE_RIGHT or SWIPE_MODE_LEFT as the action, together with the
			// direction flag.
			swipeListViewListener.onStartOpen(position, toRight ? SWIPE_MODE_RIGHT : SWIPE_MODE_LEFT, toRight);
		}
		// Recorded before the view moves, so onOpened sees the row as open.
		openedRows.put(position, toRight);
		View row = getChildAt(position - getFirstVisiblePosition());
		if (row != null) {
			View front = row.findViewWithTag(C_sTagFront);
			if (front != null) {
				front.setTranslationX(openDistance(row, toRight));
			}
		}
		if (swipeListViewListener != null) {
			swipeListViewListener.onOpened(position, toRight);
		}
	}

	private float openDistance(View row, boolean toRight) {
		// A row that is not laid out reports width 0, so the list's width is used instead.
		int width = row.getWidth() > 0 ? row.getWidth() : getWidth();
		if (toRight) {
			// A right open is a positive shift and a left open a negative one. max caps the shift
			// at 0 when the offset exceeds the width.
			return Math.max(0, width - swipeOffsetRight);
		}
		return -Math.max(0, width - swipeOffsetLeft);
	}

	/** The swipe mode of one row: the listener's choice, else the list's. */
	private int modeOf(int position) {
		int mode = SWIPE_MODE_DEFAULT;
		if (swipeListViewListener != null) {
			// The listener is asked on every call, so each row can have its own mode.
			mode = swipeListViewListener.onChangeSwipeMode(position);
		}
		return mode == SWIPE_MODE_DEFAULT ? swipeMode : mode;
	}

	private boolean isDataRow(int position) {
		// With 1 header, 10 items and 1 footer, getCount is 12 and data rows are positions 1 to
		// 10.
		return position >= getHeaderViewsCount() && position < getCount() - getFooterViewsCount();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			// INVALID_POSITION when the touch is not on any row.
			downPosition = pointToPosition((int) downX, (int) downY);
			downFront = null;
			if (downPosition != INVALID_POSITION && isDataRow(downPosition) && !longState) {
				View row = getChildAt(downPosition - getFirstVisiblePosition());
				if (row != null) {
					downFront = row.findViewWithTag(C_sTagFront);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (startsSwipe(ev)) {
				// Claiming the move takes the rest of the gesture away from child views and from
				// the list's own scrolling.
				return true;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private boolean startsSwipe(MotionEvent ev) {
		if (swiping) {
			// Once a swipe has started, every later move continues it.
			return true;
		}
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		// Needs a horizontal move past the slop that beats the vertical one. With a slop of 16, dx
		// 20 and dy 10 qualifies; dx 20 and dy 25 does not.
		if (downFront != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
			int mode = modeOf(downPosition);
			boolean opened = isOpened(downPosition);
			// An open row may be dragged either way whatever its mode. A LEFT row needs dx < 0 and
			// a RIGHT row needs dx > 0. NONE blocks closed rows.
			boolean allowed = opened || mode == SWIPE_MODE_BOTH
					|| (mode == SWIPE_MODE_LEFT && dx < 0) || (mode == SWIPE_MODE_RIGHT && dx > 0);
			if (allowed) {
				swiping = true;
				// Skipped when the touched row is itself open, so it is not closed under the
				// finger.
				if (closeAllItemsWhenMoveList && !opened) {
					closeOpenedItems();
				}
				return true;
			}
		}
		// A vertical scroll past the slop closes open rows when closeAllItemsWhenMoveList is set.
		if (closeAllItemsWhenMoveList && Math.abs(dy) > touchSlop && openedRows.size() > 0) {
			closeOpenedItems();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Checked here as well because moves can reach the list directly when no child claimed
		// them, without going through interception.
		if (ev.getAction() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
			// Starts from the open offset, so dragging a left-opened row at -780 to the right by
			// 200 places it at -580.
			float base = isOpened(downPosition) ? openDistance(downFront, openedRows.get(downPosition)) : 0;
			float x = base + ev.getX() - downX;
			downFront.setTranslationX(x);
			if (swipeListViewListener != null) {
				swipeListViewListener.onMove(downPosition, x);
			}
			return true;
		}
		// UP and CANCEL both settle a swipe in progress.
		if ((ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) && swiping) {
			swiping = false;
			float dx = ev.getX() - downX;
			int width = getWidth();
			if (isOpened(downPosition)) {
				boolean right = openedRows.get(downPosition);
				// Closing needs a drag back toward closed of more than a quarter of the width,
				// which is 270 px on a 1080 px list.
				if ((right && dx < -width / 4f) || (!right && dx > width / 4f)) {
					closeAnimate(downPosition);
				} else {
					downFront.setTranslationX(openDistance(downFront, right));
				}
			} else if (Math.abs(dx) > width / 4f) {
				// Opens in the direction of the drag.
				open(downPosition, dx > 0);
			} else {
				downFront.setTranslationX(0);
			}
			// Consumed, so the release is not also handled as an item click.
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		// With a listener set, data-row clicks never reach super, so the list's own item-click
		// listener is not called. Tapping an open row closes it.
		if (swipeListViewListener != null && isDataRow(position)) {
			if (isOpened(position)) {
				closeAnimate(position);
			} else {
				swipeListViewListener.onClickFrontView(view, position);
			}
			return true;
		}
		return super.performItemClick(view, position, id);
	}

	@Override
	public boolean performLongClick() {
		// Uses the position recorded at the last ACTION_DOWN.
		if (downPosition != INVALID_POSITION && isDataRow(downPosition)) {
			View row = getChildAt(downPosition - getFirstVisiblePosition());
			if (swipeListViewListener != null) {
				swipeListViewListener.onLongClick(row, downPosition);
			}
			if (openOnLongPress && !longState && modeOf(downPosition) != SWIPE_MODE_NONE) {
				// Opens to the right only in RIGHT mode; BOTH and LEFT open to the left.
				open(downPosition, modeOf(downPosition) == SWIPE_MODE_RIGHT);
				// Returning true skips the default long-click handling. Otherwise it runs after
				// the listener's onLongClick.
				return true;
			}
		}
		return super.performLongClick();
	}
}
