package com.rentedex.saas.android.model.common.menu.view.draglistview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可拖动排序的列表：按住一行（长按，或按下即拖，见 setmDragInitMode）拖到别处放下，
 * 由 DropListener 收到原位置与新位置；允许删除时横向拖出半屏则交给 RemoveListener。
 * Without its own controller (setFloatViewManager) it drags rows on long press.
 */
public class DragSortListView extends ListView {

	/** 放下回调 */
	public interface DropListener {
		public void drop(int from, int to);
	}

	/** 删除回调 */
	public interface RemoveListener {
		public void remove(int which);
	}

	/** 拖到上下边缘时列表的滚动速度 */
	public interface DragScrollProfile {
		/**
		 * @param w 进入边缘区的深度 0..1
		 * @param t 拖动已持续的毫秒数
		 */
		public float getSpeed(float w, long t);
	}

	/** 拖动的发起者 */
	public interface FloatViewManager {
	}

	/** 按下即开始拖动 */
	public static final int ON_DOWN = 0;
	/** 移动时开始拖动 */
	public static final int ON_DRAG = 1;
	/** 长按开始拖动 */
	public static final int ON_LONG_PRESS = 2;

	private DropListener dropListener;
	private RemoveListener removeListener;
	private DragScrollProfile scrollProfile;
	private FloatViewManager floatViewManager;
	private boolean sortEnabled = true;
	private boolean removeEnabled;
	private float floatAlpha = 1.0f;
	private int mDragInitMode = ON_LONG_PRESS;
	/** 列表自己的触摸控制 */
	private final DragSortController controller;

	/** 正在拖动的行，-1 表示没有 */
	private int dragPos = -1;
	private Bitmap floatBitmap;
	private int floatY;
	private int floatX;
	private int startX;
	private int touchOffsetY;
	private long dragStart;
	/** 拖动期间被隐藏的行视图 */
	private View hiddenRow;
	private final Paint floatPaint = new Paint();

	public DragSortListView(Context context) {
		this(context, null);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		controller = new DragSortController(this);
		floatViewManager = controller;
		setOnTouchListener(controller);
	}

	public void setDropListener(DropListener l) {
		dropListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		removeListener = l;
	}

	public void setDragScrollProfile(DragScrollProfile p) {
		scrollProfile = p;
	}

	public void setFloatViewManager(FloatViewManager manager) {
		floatViewManager = manager;
	}

	public FloatViewManager getFloatViewManager() {
		return floatViewManager;
	}

	public void setSortEnabled(boolean enabled) {
		sortEnabled = enabled;
	}

	public boolean isSortEnabled() {
		return sortEnabled;
	}

	public void setRemoveEnabled(boolean enabled) {
		removeEnabled = enabled;
	}

	public void setFloatAlpha(float alpha) {
		floatAlpha = alpha;
	}

	public void setmDragInitMode(int mode) {
		mDragInitMode = mode;
		controller.setDragInitMode(mode);
	}

	public int getmDragInitMode() {
		return mDragInitMode;
	}

	public boolean isDragging() {
		return dragPos != -1;
	}

	/**
	 * 从某行开始拖动。
	 * 
	 * @return 行不可见或不允许排序时为 false
	 */
	public boolean startDrag(int position, int x, int y) {
		if (!sortEnabled || dragPos != -1) {
			return false;
		}
		View row = getChildAt(position - getFirstVisiblePosition());
		if (row == null || row.getWidth() == 0 || row.getHeight() == 0) {
			return false;
		}
		floatBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(floatBitmap));
		dragPos = position;
		touchOffsetY = y - row.getTop();
		startX = x;
		floatX = 0;
		floatY = row.getTop();
		dragStart = SystemClock.uptimeMillis();
		row.setVisibility(View.INVISIBLE);
		hiddenRow = row;
		invalidate();
		return true;
	}

	/** 拖动到某点 */
	public void dragTo(int x, int y) {
		if (dragPos == -1) {
			return;
		}
		floatY = y - touchOffsetY;
		floatX = removeEnabled ? x - startX : 0;
		if (scrollProfile != null && getHeight() > 0) {
			int edge = getHeight() / 6;
			float w = 0;
			int dir = 0;
			if (y < edge) {
				w = (edge - y) / (float) edge;
				dir = -1;
			} else if (y > getHeight() - edge) {
				w = (y - (getHeight() - edge)) / (float) edge;
				dir = 1;
			}
			if (dir != 0) {
				float speed = scrollProfile.getSpeed(Math.min(w, 1f), SystemClock.uptimeMillis() - dragStart);
				smoothScrollBy(dir * (int) Math.min(speed, edge), 0);
			}
		}
		invalidate();
	}

	/**
	 * 在某点放下：横向拖出半屏且允许删除时删除该行，否则移到该点所在的行。
	 */
	public void stopDrag(int x, int y) {
		if (dragPos == -1) {
			return;
		}
		int from = dragPos;
		View row = getChildAt(from - getFirstVisiblePosition());
		if (row != null) {
			row.setVisibility(View.VISIBLE);
		}
		if (hiddenRow != null) {
			hiddenRow.setVisibility(View.VISIBLE);
			hiddenRow = null;
		}
		dragPos = -1;
		floatBitmap = null;
		invalidate();
		if (removeEnabled && Math.abs(x - startX) > getWidth() / 2) {
			if (removeListener != null) {
				removeListener.remove(from);
			}
			return;
		}
		int to = dropPosition(y);
		if (dropListener != null && to != -1) {
			dropListener.drop(from, to);
		}
	}

	/** 放下点所在的行；越过首尾时取首尾行 */
	protected int dropPosition(int y) {
		int count = getAdapter() == null ? 0 : getAdapter().getCount();
		if (count == 0) {
			return -1;
		}
		int pos = pointToPosition(getWidth() / 2, y);
		if (pos != INVALID_POSITION) {
			return pos;
		}
		if (getChildCount() > 0 && y < getChildAt(0).getTop()) {
			return getFirstVisiblePosition();
		}
		return Math.min(getLastVisiblePosition(), count - 1);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (floatBitmap != null) {
			floatPaint.setAlpha((int) (255 * floatAlpha));
			canvas.drawBitmap(floatBitmap, floatX, floatY, floatPaint);
		}
	}
}
