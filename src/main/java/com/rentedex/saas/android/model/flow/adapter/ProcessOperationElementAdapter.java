/*
 * Shows each workflow handling operation as one text row with its description, choosing the row
 * layout from the loadViewType given to the constructor. After the text is set, an optional
 * IOnDrawViewEx hook receives the context, item, holder and position, so callers can restyle the
 * row.
 */
package com.rentedex.saas.android.model.flow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentedex.apps.m1.common.vo.workflow.MHandleOperationElement;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.adapter.ArrayListAdapter;

/**
 * 显示流程处理操作项的适配器.
 */
public class ProcessOperationElementAdapter extends ArrayListAdapter<MHandleOperationElement> {

	private Context context;

	/**
	 * 加载view的样式
	 */
	public static final int C_iOperationElement_LOADVIEW_Text = 1;

	public static final int C_iOperationElement_LOADVIEW_Modle = 2;

	public ProcessOperationElementAdapter(Context context, int loadViewType) {
		super(context);
		this.context = context;
		this.loadViewType = loadViewType;
	}

	/**
	 * The constructor assignment overrides this initial value. Only
	 * C_iOperationElement_LOADVIEW_Modle (2) selects view_flow_process_more_item; 1 and any other
	 * value fall to the default branch and get view_flow_process_more_item2.
	 */
	private int loadViewType = 1;
	
	private IOnDrawViewEx drawViewEx;
	
	/**
	 * 设置一个接口用于绘制各种扩展
	 */
	public void setDrawViewEx(IOnDrawViewEx drawView) {
		this.drawViewEx = drawView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewNameHolder h = null;
		if (v == null) {
			h = new ViewNameHolder();
			// The default label is written first, but the switch still matches case 2 by value
			// before falling back to the default.
			switch (loadViewType) {
			default:
				v = mInflater.inflate(R.layout.view_flow_process_more_item2, parent, false);
				h.v = v;
				h.tvName = (TextView) v.findViewById(R.id.tv_flow_process_more_item);
				break;

			case C_iOperationElement_LOADVIEW_Modle:
				v = mInflater.inflate(R.layout.view_flow_process_more_item, parent, false);
				h.v = v;
				h.tvName = (TextView) v.findViewById(R.id.tv_flow_process_more_item);
				break;
			}
			v.setTag(h);

		}
		else {
			h = (ViewNameHolder) v.getTag();
			// A recycled view without a usable holder is returned as it is, without binding.
			if (h == null || h.tvName == null) {
				return v;
			}
		}

		final MHandleOperationElement item = getItem(position);

		h.tvName.setText(item.getDescription());
		
		// Runs on every bind after the description is set, so the hook can override the text or
		// styling.
		if(drawViewEx != null) {
			drawViewEx.OnDrawViewEx(context, item, h, position);
		}

		return v;
	}

	public static class ViewNameHolder {
		public View v;
		public TextView tvName;

	}
	
	/**
	 * 用于实现，拓展自定条目界面绘制的接口
	 */
	public interface IOnDrawViewEx {
		/**
		 * Implemented by callers that need per-row extras beyond the description text.
		 */
		public void OnDrawViewEx(Context context, MHandleOperationElement item, ViewNameHolder h, int position);
	}

}
