package com.rentedex.saas.android.model.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.menu.view.Entity;

import java.util.ArrayList;
import java.util.List;

public class ButtomMeunView extends LinearLayout {
	public interface OnItemClickListener {
		public void onItemClick(Entity data, View itemView, int position);
		public void onNewItemClick(View itemView);
	}
	
	private List<Entity> menuEntityList = new ArrayList<Entity>();
	
	private OnItemClickListener onItemClickListener;
	
	public ButtomMeunView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ButtomMeunView(Context context) {
		super(context);
	}
	
	/**
	 * Rebuilds every child from menuEntityList on each call. Each item view carries its Entity as
	 * its tag, which setSelectItem uses to tell items apart from the "new" button.
	 */
	private void laodItemView() {
		this.removeAllViews();
		int i = 0;
		int count = menuEntityList.size();
		for(final Entity item : menuEntityList) {
			final int position = i;
			final View itemView = LayoutInflater.from(getContext()).inflate(
					R.layout.view_buttom_menu, null);
			itemView.setTag(item);
			
			ImageView icon = (ImageView) itemView
					.findViewById(R.id.iv_kuaijie_menu_icon);

			TextView text = (TextView) itemView
					.findViewById(R.id.iv_kuaijie_menu_text);
			// The icon array must hold exactly 3 resource ids. Index 0 is the normal icon and
			// index 2 the selected one. Any other length keeps the layout's default icon.
			if (item.getIconResID() != null && item.getIconResID().length == 3) {
				icon.setImageResource(item.getIconResID()[0]);
			}
						
			text.setText(item.getName());
			text.setTextColor(this.getResources().getColor(R.color.main_buttom_meun_bar_textcolor_d_saas));
			itemView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(onItemClickListener != null)
						onItemClickListener.onItemClick(item, itemView, position);					
				}
			});
			// Weight 1 on every child, the "new" button included, spreads the leftover width
			// evenly across the bar.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			layoutParams.weight = 1;
			this.addView(itemView,layoutParams);
			
			i++;
			// the "new" button goes after an item whose position depends on the item count
			if((count == 1 && i == 1) || (count == 2 && i == 1) || (count == 3 && i == 3) || (count == 4 && i == 2)) {
				LinearLayout llNew = new LinearLayout(getContext());
				ImageView img = new ImageView(getContext());
				img.setImageResource(R.drawable.ic_hover_new_main);
				
				// The same layoutParams object sizes both the image inside llNew and llNew itself.
				llNew.addView(img, layoutParams);
				llNew.setBackgroundResource(R.drawable.ic_buttom_menu_bg_new);
				this.addView(llNew,layoutParams);
				
				// Only the image is clickable, so a tap on llNew's background outside the image
				// reports nothing.
				img.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(onItemClickListener != null)
							onItemClickListener.onNewItemClick(v);					
					}
				});
				
			}
		}
	}
	
	/**
	 * Resets every item to the normal colour and icon, then highlights the child whose tag is this
	 * exact Entity. Children without an Entity tag are skipped.
	 */
	public void setSelectItem(Entity entity) {
		Entity entityItem = null;
		for (int i = 0; i < this.getChildCount(); i++) {
			
			View view = this.getChildAt(i);
			Object objEntiy = view.getTag();
			if(objEntiy == null || !(objEntiy instanceof Entity))
				continue;
			entityItem = (Entity)objEntiy;
			ImageView ticon = (ImageView) view
					.findViewById(R.id.iv_kuaijie_menu_icon);
			TextView ttext = (TextView) view
					.findViewById(R.id.iv_kuaijie_menu_text);

			if (ticon != null && entityItem.getIconResID() != null && entityItem.getIconResID().length == 3) {
				ticon.setImageResource(entityItem.getIconResID()[0]);
			}
			
			if (ttext != null) {
				ttext.setTextColor(getResources().getColor(
						R.color.main_buttom_meun_bar_textcolor_d_saas));
			}

			// This is a reference comparison, so the argument must be an element of the list
			// passed in, not an equal copy.
			if (objEntiy == entity) {
				ttext.setTextColor(getResources().getColor(
						R.color.main_buttom_meun_bar_textcolor_p));

				if (entityItem.getIconResID() != null && entityItem.getIconResID().length == 3) {
					ticon.setImageResource(entityItem.getIconResID()[2]);
				}
			}
		}
	}
	
	public List<Entity> getMenuEntityList() {
		return menuEntityList;
	}

	/**
	 * The list reference is kept as given. Later edits to it show on screen only after this is
	 * called again.
	 */
	public void setMenuEntityList(List<Entity> menuEntityList) {
		this.menuEntityList = menuEntityList;
		laodItemView();
	}

	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
}
