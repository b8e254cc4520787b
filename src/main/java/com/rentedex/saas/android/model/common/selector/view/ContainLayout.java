/*
 * Holds a row of square NodeView tiles that the user can reorder or remove by long-pressing one
 * and dragging it. Tiles are placed by hand with layout() at index * nodeHeight, because onLayout
 * only recomputes nodeHeight and never positions children. A gesture has four steps. DOWN records
 * the tile under the finger. A long click hides that tile and vibrates. MOVE shows one hint when
 * the finger leaves the row band. UP moves the tile to the slot under the finger, or deletes it
 * when the drop is off the band. Neighbouring tiles slide into place through a Scroller driven by
 * a Handler, and adds and deletes are reported to OnDeleteNodeListener.
 */
package com.rentedex.saas.android.model.common.selector.view;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.selector.Entity.NodeEntity;
import com.rentedex.saas.android.model.common.selector.utils.CUtils;
import com.rentedex.saas.android.model.common.utils.LogM;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class ContainLayout extends LinearLayout implements View.OnLongClickListener {
	/**
	 * Tiles in slot order, where tile i is drawn at x = i * nodeHeight, so every reorder must keep
	 * this list and the tile positions in step.
	 */
	private List<NodeView> nodeList = new ArrayList<NodeView>();
	/**
	 * Side of each square slot in pixels, and also the slot spacing; replaced on each layout pass.
	 */
	private int nodeHeight =40;
	private Handler handler = new Handler();
	private Context context;
	private BaseActivity activity;
	public ContainLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// The context must be a BaseActivity or this cast throws ClassCastException; it is used to
		// post hint messages.
		activity = (BaseActivity) context;
		this.setOrientation(LinearLayout.HORIZONTAL);
		
	}

	public ContainLayout(Context context) {
		this(context, null);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Kept so that addNodeView can measure a new tile outside a layout pass with the latest
		// specs.
		this.widthMeasureSpec = widthMeasureSpec;
		this.heightMeasureSpec = heightMeasureSpec;
	}

	private int widthMeasureSpec;
	private int heightMeasureSpec;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		LogM.i(ContainLayout.class.getSimpleName());
		// Does not call super, so LinearLayout never repositions the children. Slot size is 1.125
		// times this view's height; for example, an 80 px tall row gives 90 px slots.
		nodeHeight = (int) ((b - t)*1.125);
	}
	public int getNodeHeight() {
		return nodeHeight;
	}
	/**
	 * 触屏down的时候滑动视图的index
	 */
	private int downStartIndex;
	/**
	 * up触屏的视图的index
	 */
	private int upEndIndex;
	/**
	 * 是否是长按
	 */
	private boolean isLongPressFlag;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		LogM.i("action=" + ev.getAction());
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// -1 means no tile is under the finger; onLongClick and the UP branch both check for
			// it.
			downStartIndex = getNodeLocation(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			// moveFlag makes the release-to-delete hint appear at most once per drag.
			if (!moveFlag && isLongPressFlag) {
				if (getNodeLocation(x, y) == -1) {
					if(CUtils.isFirstThird(getContext()))
						activity.sendNotifacationBroad(
								context.getString(R.string.Org_Loosely));
					moveFlag = true;
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// The gesture was taken away, so the hidden node is shown again in its own slot.
			if (isLongPressFlag && downStartIndex != -1) {
				nodeList.get(downStartIndex).setVisibility(View.VISIBLE);
			}
			isLongPressFlag = false;
			moveFlag = false;
			break;
		case MotionEvent.ACTION_UP:
			if (isLongPressFlag ) {
				upEndIndex = getNodeLocation(x, y);
				// A drop inside the row band moves the tile to that slot; a drop outside removes
				// it.
				if (upEndIndex != -1) {
					swapNodeView(downStartIndex, upEndIndex);
				} else {
					deleteNodeView(downStartIndex, upEndIndex);
				}
				
				isLongPressFlag = false;
			}
		    moveFlag = false;
			break;
		
		}
		// The event is always passed on, so children still receive clicks and long clicks.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 判断当前点 在Node的哪个位置
	 * 
	 * @param x
	 * @param y
	 * @return -1是删除 0-x是在第index个
	 */
	@SuppressWarnings("unused")
	private int getNodeLocation(int x, int y) {
		LogM.i("y=" + y + "x=" + x);
		// The band reaches nodeHeight / 10 above the row and nodeHeight / 4 below it; with
		// nodeHeight 90, y from -9 to 112 counts as inside. The column is x / nodeHeight clamped
		// to the last tile, so x = 250 gives 2 with three or more tiles and 1 with two. With no
		// tiles, the clamp yields -1 for x >= 0.
		if (y >= -nodeHeight / 10 && y <= nodeHeight + nodeHeight / 4) {
			return (x / nodeHeight > nodeList.size() - 1) ? nodeList.size() - 1
					: x / nodeHeight;
		} else {
			return -1;
		}
	}

	/**
	 * 往后加一个 重新布局
	 * 
	 * @param node
	 *            要加的视图
	 */
	public void addNodeView(NodeView node) {
		// Long clicks on the tile go to onLongClick, which starts the drag.
		node.setOnLongClickListener(this);
		nodeList.add(node);
		this.addView(node, new LayoutParams(nodeHeight, nodeHeight));
		if(onDeleteNodeListener!=null){
			onDeleteNodeListener.onAdd(node.getNodeContent());
			}
		int index = nodeList.size() - 1;
		// The tile is measured and placed at the next free slot directly, because onLayout does
		// not position children.
		measureChild(node, widthMeasureSpec, heightMeasureSpec);
		node.layout(index * nodeHeight, 0, (index + 1) * nodeHeight, nodeHeight);
		invalidate();
	}

	private Scroller scroller;

	/**
	 * 删除一个node
	 * 
	 * @param startNode开始下标
	 * @param endNode结束下标
	 */
	public void deleteNodeView(int startNode, @SuppressWarnings("unused") int endNode) {
		// An index of -1, meaning no tile was found, is ignored.
		if (startNode != -1) {
			// These are the tiles to the right of the removed one. The list is empty when the last
			// tile is removed, since the range start then passes its end.
			List<NodeView> list = getNeedMoveNodeList(startNode + 1, nodeList
					.size() - 1);
			this.removeView(nodeList.get(startNode));
			NodeEntity deletedNode = nodeList.get(startNode).getNodeContent();
			nodeList.remove(startNode);
			if(onDeleteNodeListener!=null){
				onDeleteNodeListener.onDelete(deletedNode);
			}
			// Slides those tiles one slot left; isDeleted true skips the final re-placement of a
			// dropped tile.
			nodesStandardMove(list,-nodeHeight, true);
		}
	}

	/**
	 * 交换一个node
	 * 
	 * @param startNode
	 * @param endNode
	 */
	public void swapNodeView(int startNode, int endNode) {
		LogM.i("交换");
		// This moves the tile rather than swapping it: the dragged tile goes to endNode and every
		// tile between the two indexes shifts one slot toward the gap.
		NodeView startNodeView = nodeList.get(startNode);

		// Example with startNode 3 and endNode 1: tiles 1 and 2 slide right by nodeHeight, and the
		// dragged tile becomes index 1.
		if (startNode > endNode) {
			List<NodeView> list = getNeedMoveNodeList(endNode, startNode - 1);
			nodeList.remove(startNodeView);
			nodeList.add(endNode, startNodeView);
			nodesStandardMove(list, nodeHeight, false);
		} else if (startNode < endNode) {
			List<NodeView> list = getNeedMoveNodeList(startNode + 1, endNode);
			nodeList.remove(startNodeView);
			nodeList.add(endNode, startNodeView);
			nodesStandardMove(list, -nodeHeight, false);
		}else{
			// The tile was dropped on its own slot, so only its visibility is restored.
			nodeList.get(startNode).setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * 执行移动指定的list中的view 全部X移动到指定位置
	 * 
	 * @param list
	 */
	private void nodesStandardMove(List<NodeView> list, int moveDictance,
			boolean isDeleted) {
		// The Scroller animates X from 0 to moveDictance over 400 ms with deceleration. It moves
		// nothing itself; the runnable reads its position each frame.
		scroller = new Scroller(context, new DecelerateInterpolator());
		scroller.startScroll(0, 0, moveDictance, 0, 400);
		mScrollerRunnable = new ScrollerRunnable(0, scroller);
		mScrollerRunnable.setNeedList(list, isDeleted);
		handler.post(mScrollerRunnable);
	}

	private ScrollerRunnable mScrollerRunnable;

	class ScrollerRunnable implements Runnable {
		/**
		 * Last X already applied, so each frame moves the tiles only by the change since the
		 * previous frame.
		 */
		private int offset;
		private Scroller mmscroller;
		private List<NodeView> needNodeList;
		private boolean isDeleted;

		public ScrollerRunnable(int offset, Scroller mscroller) {
			this.offset = offset;
			mmscroller = mscroller;
		}

		public void setNeedList(List<NodeView> list, boolean isDeleted) {
			needNodeList = list;
			this.isDeleted = isDeleted;
		}

		public void run() {
			if (!mmscroller.isFinished()) {
				mmscroller.computeScrollOffset();
				slipViewForShrikRUN(needNodeList, mmscroller.getCurrX());
				// Reposts itself about every 16 ms until the Scroller finishes.
				handler.postDelayed(this, 16);

			} else {
				// After a move, the dropped tile is placed at upEndIndex and shown. This reads the
				// field upEndIndex, so the tile lands at the swapNodeView target only when that
				// field holds it, as dispatchTouchEvent arranges.
				if (!isDeleted) {
					nodeList.get(upEndIndex).layout(upEndIndex * nodeHeight, 0,
							(upEndIndex + 1) * nodeHeight, nodeHeight);
					nodeList.get(upEndIndex).setVisibility(View.VISIBLE);
				}
			}

		}

		private void slipViewForShrikRUN(List<NodeView> needNodeList,int dictanceX) {
			// Example with moveDictance -90 and frames at -30, -70 and -90: the tiles shift by
			// -30, -40 and -20, which totals -90.
			int xOffSet = dictanceX - offset;
			for (NodeView view : needNodeList) {
				view.offsetLeftAndRight(xOffSet);
			}
			invalidate();
			offset = dictanceX;
		}

	}

	/**
	 * 获取范围类的所有NodeView
	 * 
	 * @param startIndex
	 *            开始下标
	 * @param endIndex
	 *            结束下标
	 * @return 符合条件的list
	 */
	private List<NodeView> getNeedMoveNodeList(int startIndex, int endIndex) {
		List<NodeView> list = new ArrayList<NodeView>();
		// Both ends of the range are inclusive.
		for (int i = startIndex; i <= endIndex; i++) {
			list.add(nodeList.get(i));
		}
		return list;
	}

	/**
	 * 是否已提示过松手删除
	 */
	private boolean moveFlag;

	@Override
	public boolean onLongClick(View v) {
		LogM.i("长按");
		// When CUtils.getType returns 9 or 8, the drag is refused with a message, and returning
		// false leaves the long click unconsumed.
		if(CUtils.getType(getContext())==9){
			((ActionBarBaseActivity)getContext()).sendNotifacationBroad(getResources().getString(R.string.AddressBook_Select_cantForUC));
			return false;
		}
		if(CUtils.getType(getContext())==8){
			((ActionBarBaseActivity)getContext()).sendNotifacationBroad(getResources().getString(R.string.AddressBook_Select_cantForUC));
			return false;
		}
		
		// The listener is told first; NodeHorizontalScrollView uses this to stop intercepting
		// scroll touches during the drag.
		if (onContainLongPressListener != null&&downStartIndex!=-1) {
			onContainLongPressListener.longpress(nodeList.get(downStartIndex));
		}
		isLongPressFlag = true;
		
		if(downStartIndex!=-1){
			// The tile is hidden, not removed, so its slot stays in place until the drop or CANCEL
			// decides its fate.
			nodeList.get(downStartIndex).setVisibility(View.INVISIBLE);
		}
		if(CUtils.isFirstTwo(getContext()))
		activity.sendNotifacationBroad(
				context.getString(R.string.Org_LeftAndRight_Up));
		setQuake();
		
		// Returning true consumes the long press, so a normal click does not also fire.
		return true;
	}

	private void setQuake() {
		Vibrator vibrator = (Vibrator) getContext().getSystemService(
				Context.VIBRATOR_SERVICE);
		// Waits 5 ms and then vibrates for 100 ms; a repeat index of -1 plays the pattern once.
		long[] pattern = { 5, 100, 0, 0 };
		vibrator.vibrate(pattern, -1);
	}
	private OnContainLongPressListener onContainLongPressListener;
	public void setOnContainLongPressListener(OnContainLongPressListener l){
		onContainLongPressListener = l;
	}
	public interface OnContainLongPressListener {
		void longpress(NodeView org);
	}
	private OnDeleteNodeListener onDeleteNodeListener;
	public void setOnDeleteNodeListener(OnDeleteNodeListener l){
		onDeleteNodeListener = l;
	}
	public interface OnDeleteNodeListener{
		void onDelete(NodeEntity org);
		void onAdd(NodeEntity org);
	}
	public List<NodeView> getNodeList() {
		// The live list is returned, so changes made by callers are not mirrored in the tile
		// positions on screen.
		return nodeList;
	}
}
