package com.rentedex.saas.android.model.common.menu.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.menu.db.DateBaseUtils;

import java.util.List;

/**
 * 主菜单：把当前人员保存的菜单（顺序与隐藏项）填进页面的下拉菜单 root_menu_item。
 */
public class RentedexMainMenuLayout {
	/** 加号-添加应用安装位置 */
	public final static int C_iMPrivilegeMenu_Add = 128;
	/** 业务应用 */
	public final static int C_iMPrivilegeMenu_Business = 129;
	/** 第三方应用 */
	public final static int C_iMPrivilegeMenu_Third = 130;
	/** 滴滴打车 */
	public final static int C_iMPrivilegeMenu_Dd = 131;
	/** 基于H5页面的模块 */
	public final static int C_iMPrivilegeMenu_Html = 99;
	/** 首页位置 */
	public final static int C_iMPrivilegeMenu_Home = 132;

	private Context ctx;
	private BaseLunchFlipper lunch;
	private List<Entity> updateList;

	public RentedexMainMenuLayout(Context con) {
		ctx = con;
		if (con instanceof Activity) {
			View v = ((Activity) con).findViewById(R.id.root_menu_item);
			if (v instanceof BaseLunchFlipper) {
				lunch = (BaseLunchFlipper) v;
				setLayoutToView();
			}
		}
	}

	public List<Entity> getUpdateList() {
		return updateList;
	}

	public void setLayoutToView() {
		updateList = ctx instanceof Activity ? DateBaseUtils.readLunchState((Activity) ctx) : null;
		if (updateList == null) {
			return;
		}
		TArrayListAdapter<Entity> t = new TArrayListAdapter<Entity>(ctx);
		t.setIsItemBackGround(false);
		t.setLayout(R.layout.view_app_item);
		t.addListData(updateList);
		t.setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx<Entity>() {
			@Override
			public void OnDrawViewEx(Context aContext, Entity templateItem, ViewGropMap view, int aIndex) {
				((TextView) view.getView(R.id.tv_modle)).setText(templateItem.getName());
				((ImageView) view.getView(R.id.ItemImage)).setImageResource(templateItem.getId());
				TextView tvCount = (TextView) view.getView(R.id.tv_typeCounte);
				if (templateItem.getCount() == -1 || templateItem.getCount() == 0) {
					tvCount.setVisibility(View.GONE);
				} else {
					tvCount.setVisibility(View.VISIBLE);
					tvCount.setText((templateItem.getCount() > 99) ? "99+" : templateItem.getCount() + "");
				}
				view.getView(R.id.iv_newmessage).setVisibility(templateItem.isNews() ? View.VISIBLE : View.GONE);
			}
		});
		lunch.setAdapter(t);
	}
}
