/*
 * Wraps a ContainLayout in a horizontally scrolling row and acts as its long-press and add/delete
 * listener. Each add or delete updates the node count stored through CUtils and forwards the
 * NodeEntity to a SelectorObservable, which notifies the registered Observers. The row shows
 * itself with upAnimation when the first tile arrives and hides through downAnimation when the
 * last one leaves. While a tile is being dragged, flag stops this view from intercepting touches,
 * so the drag is not turned into a scroll.
 */
package com.rentedex.saas.android.model.common.selector.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.Animation.MAnimationUtils;
import com.rentedex.saas.android.model.common.selector.Entity.NodeEntity;
import com.rentedex.saas.android.model.common.selector.utils.CUtils;
import com.rentedex.saas.android.model.common.selector.utils.SelectorObservable;

import java.util.List;
import java.util.Observer;

public class NodeHorizontalScrollView extends HorizontalScrollView implements
		ContainLayout.OnContainLongPressListener, ContainLayout.OnDeleteNodeListener {
	private Animation downAnimation;
	private Animation upAnimation;
	private ContainLayout cl;
	private SelectorObservable observable = new SelectorObservable();

	public NodeHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View l = inflater.inflate(R.layout.node_horizonal, null);
		LinearLayout ll = (LinearLayout) l.findViewById(R.id.ll_node_horizonal);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setBackgroundColor(context.getResources().getColor(R.color.list_item));
		cl = new ContainLayout(context);
		cl.setOnContainLongPressListener(this);
		cl.setOnDeleteNodeListener(this);
		// The ContainLayout fills the inflated row, which itself wraps its content width so it can
		// scroll.
		ll.addView(cl, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		this.addView(l, LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		this.setHorizontalScrollBarEnabled(false);

		intiAnimation();
	}

	public NodeHorizontalScrollView(Context context) {
		this(context, null);
	}

	/**
	 * True from a long press until the gesture ends; read by onInterceptTouchEvent.
	 */
	private boolean flag;
	/**
	 * Tile count at the previous layout, used to detect that tiles were added.
	 */
	private int size;
	/**
	 * Set after the first layout, so the once-only work below runs a single time.
	 */
	private boolean falg;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// When tiles were added, scroll to the end so the newest tile is visible; count * b
		// overshoots, and HorizontalScrollView clamps it to the largest scroll.
		if(cl.getNodeList().size()>size){
			scrollTo(cl.getNodeList().size()*b, 0);
		}
		this.size = cl.getNodeList().size();
		if(falg == false){
			if(onLayoutedListener!=null){
				onLayoutedListener.onlayout();
			}
			// The row starts hidden when it has no tiles to show.
			if(cl.getNodeList().size() == 0){
				setVisibility(View.GONE);
			}
			falg = true;
		}
	}

	private void intiAnimation() {
		downAnimation = MAnimationUtils.setPopAnimation(getContext(), 0, 1);
		downAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// Hides the row once the shrink animation finishes, not when it begins.
				setVisibility(View.GONE);
			}
		});
		upAnimation = MAnimationUtils.setPopAnimation(getContext(), 1, 0);
	}

	public List<NodeView> getNodeViewList() {
		return cl.getNodeList();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A drag started by long press ends on UP or CANCEL, so scroll interception is allowed again.
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			flag = false;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While a drag is active, touches are never intercepted, so MOVE events reach
		// ContainLayout.
		return flag ? false : super.onInterceptTouchEvent(ev);
	}

	@Override
	public void longpress(NodeView org) {
		flag = true;
		if (onContainLongPressListener != null) {
			onContainLongPressListener.longpress(org);
		}
	}

	public void addNode(NodeView node) {
		// Only the first tile makes the row visible and plays the appear animation.
		if (cl.getNodeList().size() == 0) {
			
			setVisibility(View.VISIBLE);
			
			startAnimation(upAnimation);
		}
		cl.addNodeView(node);
		CUtils.setNodeCount(getContext(), cl.getNodeList().size());
	}

	public void deleteNode(NodeView node) {
		int index = -1;
		NodeEntity org = node.getNodeContent();
		// Matches tiles by entity id, with no break. With duplicates, the last match is removed;
		// with no match, index stays -1 and nothing is removed.
		for (int i = 0; i < cl.getNodeList().size(); i++) {
			NodeEntity fororg = cl.getNodeList().get(i).getNodeContent();
			if (org.getId() == fororg.getId()) {
				index = i;
			}
		}
		cl.deleteNodeView(index, -1);
		CUtils.setNodeCount(getContext(), cl.getNodeList().size());
	}

	@Override
	public void onDelete(NodeEntity entity) {
		// This runs after the tile has left the list, so a size of 0 means the last tile was just
		// removed.
		if (cl.getNodeList().size() == 0) {
			
			startAnimation(downAnimation);
		}
		CUtils.setNodeCount(getContext(), cl.getNodeList().size());
		observable.deleteEntity(entity);
	}

	@Override
	public void onAdd(NodeEntity entity) {
		CUtils.setNodeCount(getContext(), cl.getNodeList().size());
		observable.addEntity(entity);
	}

	private ContainLayout.OnContainLongPressListener onContainLongPressListener;

	public void addObserver(Observer observer) {
		observable.addObserver(observer);
	}

	public void setOnContainLongPressListener(ContainLayout.OnContainLongPressListener l) {
		this.onContainLongPressListener = l;
	}

	public void setOnLayoutedListener(OnLayoutedListener l) {
		this.onLayoutedListener = l;

	}

	private OnLayoutedListener onLayoutedListener;
	public interface OnLayoutedListener {
		void onlayout();
	}
}
