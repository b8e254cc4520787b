/*
 * Shows a titled section whose body is a vertical container of rows built from an adapter; tapping
 * the title calls an ITaskTotal callback, and setHide collapses or restores the body.
 */
package com.rentedex.saas.android.model.task.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;

/**
 * 任务管理页面
 */
public class TasklistView extends RelativeLayout{
	private LinearLayout gridview;
	private TextView tvTitle;
	private View v;

	public TasklistView(Context context) {
		this(context,null);
		
	}

	public TasklistView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated with no parent, so the layout root's own layout params are dropped and the
		// addView call below sets them.
		v = LayoutInflater.from(context).inflate(R.layout.view_task_list, null);
		this.addView(v,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		tvTitle = (TextView) v.findViewById(R.id.tv_tasklist_title);
		gridview = (LinearLayout) v.findViewById(R.id.ll_tasklist_listcontent);
		
	}
	
	public interface ITaskTotal {
		public void titleClick();
	}
	
	/**
	 * 监听事件
	 * @param click
	 */
	public void setTitleClick(final ITaskTotal click) {
		tvTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				click.titleClick();
			}
		});
	}
	
	public void setHide(boolean is) {
		if(is) {
			gridview.setVisibility(View.GONE);
		} else {
			gridview.setVisibility(View.VISIBLE);
		}
	}
	
	public boolean isHide() {
		// isShown also turns false when any ancestor is hidden or the view is detached, so this
		// can report hidden even after setHide(false).
		return !gridview.isShown();
	}
	
	/**
	 * 设置适配器
	 * @param adapter
	 */
	public <T> void setAdapter(String title ,TArrayListAdapter<T> adapter) {
		tvTitle.setText(title);
		// Rows are appended without clearing earlier ones, and getView gets no old view, so each
		// row is built fresh.
		for (int i = 0; i < adapter.getCount(); i++) {
			LinearLayout.LayoutParams laP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			gridview.addView(adapter.getView(i, null, null),laP);
		}
	}
	
		
}
