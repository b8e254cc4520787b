/*
 * Lets the user trace an unlock pattern across a three-by-three grid of dots and reports the
 * result. onTouchEvent clears the previous pattern on a new press, maps each touch point to a dot
 * with hitCell and records it with addCell. mPattern keeps the order of the joined dots and
 * mPatternDrawLookup marks the same dots by row and column, so the two are always changed
 * together. The listener hears each added dot and, when the finger lifts, gets a copy of the whole
 * pattern. onDraw paints the joining lines, a line from the newest dot to the finger while
 * drawing, and the dots, colouring them red when the display mode is Wrong.
 */
package com.rentedex.saas.android.model.gesture.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3 x 3 grid of dots the user joins with one stroke. The cells touched, in order, are handed to
 * the OnPatternListener when the finger lifts.
 */
public class LockPatternView extends View {

	/** One dot of the grid. */
	public static class Cell {
		private final int	row;
		private final int	column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		/**
		 * One shared instance per grid position, built once in the static block, so of() returns
		 * the same object for the same row and column and cells can be compared by identity. A row
		 * or column outside 0 to 2 makes of() throw ArrayIndexOutOfBoundsException.
		 */
		private static final Cell[][]	CELLS	= new Cell[3][3];
		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					CELLS[i][j] = new Cell(i, j);
				}
			}
		}

		public static Cell of(int row, int column) {
			return CELLS[row][column];
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		@Override
		public String toString() {
			return "(" + row + "," + column + ")";
		}
	}

	/** How the drawn pattern is shown: while drawing, as accepted, or as refused. */
	public enum DisplayMode {
		Correct, Animate, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private OnPatternListener	mOnPatternListener;
	/**
	 * Dots in the order they were joined. The capacity is 9 because addCell never admits the same
	 * dot twice.
	 */
	private final ArrayList<Cell>	mPattern		= new ArrayList<Cell>(9);
	/**
	 * Marks the dots already in mPattern. It gives addCell a constant-time duplicate check and
	 * gives onDraw the colour of each dot.
	 */
	private final boolean[][]	mPatternDrawLookup	= new boolean[3][3];
	private DisplayMode			mPatternDisplayMode	= DisplayMode.Correct;
	private boolean				mTactileFeedbackEnabled;
	private boolean				mPatternInProgress;
	private int					mGestureMode;
	/**
	 * Last touch point, used as the end of the line drawn from the newest dot to the finger; -1
	 * until the first touch.
	 */
	private float				mInProgressX		= -1;
	private float				mInProgressY		= -1;
	private final Paint			mPaint				= new Paint(Paint.ANTI_ALIAS_FLAG);

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	/** The screen the view serves (the unlock screen passes 2). */
	public void setGestureMode(int mode) {
		mGestureMode = mode;
	}

	public int getGestureMode() {
		return mGestureMode;
	}

	public void setOnPatternListener(OnPatternListener listener) {
		mOnPatternListener = listener;
	}

	public void setTactileFeedbackEnabled(boolean enabled) {
		mTactileFeedbackEnabled = enabled;
	}

	public void setDisplayMode(DisplayMode displayMode) {
		mPatternDisplayMode = displayMode;
		invalidate();
	}

	/**
	 * Resets the drawn pattern and the display mode without telling the listener; onTouchEvent
	 * sends onPatternCleared itself after calling this.
	 */
	public void clearPattern() {
		mPattern.clear();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				mPatternDrawLookup[i][j] = false;
			}
		}
		mPatternDisplayMode = DisplayMode.Correct;
		invalidate();
	}

	private float cellWidth() {
		// Each cell is a third of the padded content width. For a 300-pixel-wide view with 15
		// pixels of padding on each side, a cell is 270 / 3 = 90 wide.
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
	}

	private float cellHeight() {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		// A column's centre is the left padding, plus the whole cells before it, plus half a cell.
		// With 90-pixel cells and 15 pixels of left padding, column 1 is at 15 + 90 + 45 = 150.
		return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
	}

	private float centerY(int row) {
		return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
	}

	/** The cell whose dot (a circle of 0.35 of the cell size) holds the point, or null. */
	private Cell hitCell(float x, float y) {
		// Hit circles use the smaller cell side, so they stay round and inside their cells;
		// 90-pixel cells give a radius of 31.5. Distances are compared squared, so no square root
		// is needed, and a point between dots returns null.
		float radius = Math.min(cellWidth(), cellHeight()) * 0.35f;
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				float dx = x - centerX(j);
				float dy = y - centerY(i);
				if (dx * dx + dy * dy <= radius * radius) {
					return Cell.of(i, j);
				}
			}
		}
		return null;
	}

	private void addCell(Cell cell) {
		// A miss (null) or a dot already used is ignored. Dragging back over a dot therefore
		// neither repeats it nor vibrates again.
		if (cell == null || mPatternDrawLookup[cell.getRow()][cell.getColumn()]) {
			return;
		}
		mPatternDrawLookup[cell.getRow()][cell.getColumn()] = true;
		mPattern.add(cell);
		if (mTactileFeedbackEnabled) {
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		}
		if (mOnPatternListener != null) {
			// The listener gets a copy, so it can keep the list while the view goes on adding to
			// its own list or clears it.
			mOnPatternListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled view does not consume the touch, so the events pass on to other views.
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A new press always starts from an empty pattern, even if the last pattern is
				// still shown as Wrong.
				clearPattern();
				if (mOnPatternListener != null) {
					mOnPatternListener.onPatternCleared();
				}
				mPatternInProgress = true;
				mPatternDisplayMode = DisplayMode.Correct;
				if (mOnPatternListener != null) {
					mOnPatternListener.onPatternStart();
				}
				// The press point itself may already land on a dot.
				addCell(hitCell(x, y));
				break;
			case MotionEvent.ACTION_MOVE:
				if (mPatternInProgress) {
					addCell(hitCell(x, y));
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mPatternInProgress) {
					// The lift point is checked once more before the stroke ends. An empty
					// pattern, such as a tap between dots, is not reported.
					addCell(hitCell(x, y));
					mPatternInProgress = false;
					if (!mPattern.isEmpty() && mOnPatternListener != null) {
						mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture discards the stroke and reports it as cleared, never as
				// detected.
				mPatternInProgress = false;
				clearPattern();
				if (mOnPatternListener != null) {
					mOnPatternListener.onPatternCleared();
				}
				break;
			default:
				break;
		}
		// Stored for every action, even after the stroke ends; onDraw uses it only while a stroke
		// is in progress.
		mInProgressX = x;
		mInProgressY = y;
		invalidate();
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The view is square and takes the smaller offered side. When the height is unconstrained,
		// as inside a scroll view, the width alone decides.
		int side = Math.min(width, height);
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			side = width;
		}
		setMeasuredDimension(side, side);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int lineColor = mPatternDisplayMode == DisplayMode.Wrong ? Color.RED : Color.rgb(0x2D, 0x7F, 0xD3);
		float radius = Math.min(cellWidth(), cellHeight()) * 0.2f;
		mPaint.setStrokeWidth(radius / 3f);
		mPaint.setColor(lineColor);
		// Lines join consecutive dots and are drawn before the dots, so the dots sit on top of the
		// line ends.
		for (int k = 1; k < mPattern.size(); k++) {
			Cell a = mPattern.get(k - 1);
			Cell b = mPattern.get(k);
			canvas.drawLine(centerX(a.getColumn()), centerY(a.getRow()), centerX(b.getColumn()), centerY(b.getRow()), mPaint);
		}
		if (mPatternInProgress && !mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), mInProgressX, mInProgressY, mPaint);
		}
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				mPaint.setColor(mPatternDrawLookup[i][j] ? lineColor : Color.LTGRAY);
				canvas.drawCircle(centerX(j), centerY(i), radius, mPaint);
			}
		}
	}
}
