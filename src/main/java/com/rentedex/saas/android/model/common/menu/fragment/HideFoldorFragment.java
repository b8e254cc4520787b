/*
 * Fills up to three list sections and sends a tap on any row to sendTo. The host activity decides
 * what fills them: under HideFolderActivity the first section lists entries saved as hidden and
 * the common section is hidden; elsewhere the first lists permitted standard modules and the
 * common section lists common items. The business section is always loaded asynchronously through
 * MBGBiz.getMenuList. The default sendTo reads the saved menu list, edits it, writes it back
 * through DateBaseUtils and finishes the activity.
 */
package com.rentedex.saas.android.model.common.menu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentedex.apps.m1.bg.vo.MBGMenu;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.privilege.vo.MPrivilegeResource;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.bg.MBGBiz;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.base.service.RBACControlService;
import com.rentedex.saas.android.model.common.adapter.TArrayListAdapter;
import com.rentedex.saas.android.model.common.adapter.ViewGropMap;
import com.rentedex.saas.android.model.common.menu.db.DateBaseUtils;
import com.rentedex.saas.android.model.common.menu.view.Entity;
import com.rentedex.saas.android.model.common.menu.view.MenuHideView;
import com.rentedex.saas.android.model.common.remotImage.widget.AsyncImageView;
import com.rentedex.saas.android.model.setting.ShortcutsUtils;
import com.rentedex.saas.android.model.setting.fragment.KuaijieFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 隐藏文件夹：在应用菜单的加号（HideFolderActivity）里列出被隐藏的模块和业务表单；
 * 在其他页面（如桌面快捷方式设置）列出有权限且能建快捷方式的标准模块、常用事项（from 2）和业务表单。
 * 点一项就交给 sendTo：默认 sendTo 把它放回应用菜单（取消隐藏，或把业务表单作为业务应用加到加号之前）；
 * 子类（如桌面快捷方式设置）可改写 sendTo。
 */
public class HideFoldorFragment extends BaseFragment {
	/** 业务应用的模块类型 */
	public static final int C_iMenu_Business = 129;
	/** 加号的模块类型 */
	public static final int C_iMenu_Add = 128;

	/**
	 * Serves either the hidden-apps list or the module list, depending on the host.
	 */
	private MenuHideView hideApps;
	private MenuHideView hideCommon;
	private MenuHideView hideBusiness;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_hide_folder, null);
		hideApps = (MenuHideView) v.findViewById(R.id.mhv_hide_apps);
		hideCommon = (MenuHideView) v.findViewById(R.id.mhv_hide_common);
		hideBusiness = (MenuHideView) v.findViewById(R.id.mhv_hide_business);
		// An instanceof test, so a subclass of HideFolderActivity also gets the hidden-items mode.
		if (baseActivity instanceof HideFolderActivity) {
			showHiddenApps();
			hideCommon.setVisibility(View.GONE);
		} else {
			showModules();
			showCommonItems();
		}
		loadBusinessMenus();
		return v;
	}

	/** 已隐藏的模块 */
	private void showHiddenApps() {
		List<Entity> hidden = new ArrayList<Entity>();
		// A null result, meaning nothing saved, gives an empty section.
		List<Entity> saved = DateBaseUtils.readLunchState(baseActivity);
		if (saved != null) {
			for (Entity e : saved) {
				if (e.isHide()) {
					hidden.add(e);
				}
			}
		}
		showEntities(hideApps, getString(R.string.Menu_HideFolder_Apps), hidden);
	}

	/** 有权限且能建快捷方式的标准模块（按类型，每种一项） */
	private void showModules() {
		List<Entity> modules = new ArrayList<Entity>();
		List<Integer> types = new ArrayList<Integer>();
		MList<MPrivilegeResource> granted = ((RBACControlService) M1ApplicationContext.getInstance()
				.getM1Service(M1ApplicationContext.RBAC_SERVICE)).getPrivilegeResourceMList();
		// A missing privilege list or value gives an empty module section.
		if (granted != null && granted.getValue() != null) {
			for (MPrivilegeResource res : granted.getValue()) {
				// Keeps a resource when it is permitted, its type is in
				// ShortcutsUtils.C_lStandardTypes, and no row of that type exists yet. Three
				// permitted resources of one type therefore give one row, named after the first of
				// them.
				if (res.isHasPermissions() && ShortcutsUtils.C_lStandardTypes.contains(res.getResourceType())
						&& !types.contains(res.getResourceType())) {
					types.add(res.getResourceType());
					Entity e = new Entity();
					e.setName(res.getResourceName());
					e.setType(res.getResourceType());
					// The id field carries the drawable used as the row icon, which drawRow reads
					// through getId.
					e.setId(R.drawable.ic_app_third);
					modules.add(e);
				}
			}
		}
		showEntities(hideApps, getString(R.string.Menu_HideFolder_Modules), modules);
	}

	/** 常用事项（快捷菜单的各项，from 2） */
	private void showCommonItems() {
		List<Entity> common = new ArrayList<Entity>();
		List<Entity> more = new ArrayList<Entity>();
		KuaijieFragment.setKuaijieData(common, more, baseActivity);
		// Both lists are filled by setKuaijieData and merged, with common items first and then the
		// more items.
		common.addAll(more);
		for (Entity e : common) {
			// from 2 marks these as common items for whatever sendTo receives them.
			e.setFrom(2);
			e.setId(R.drawable.ic_menu_new);
		}
		showEntities(hideCommon, getString(R.string.Menu_HideFolder_Common), common);
	}

	private void showEntities(MenuHideView section, String title, List<Entity> items) {
		TArrayListAdapter<Entity> adapter = newAdapter();
		adapter.setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx<Entity>() {
			@Override
			public void OnDrawViewEx(Context aContext, final Entity item, ViewGropMap view, int aIndex) {
				// Each row shows the entity's name and uses its id as the icon resource.
				drawRow(view, item.getName(), item.getId(), item);
			}
		});
		adapter.addListData(items);
		section.setAdapter(title, adapter);
	}

	/** 业务表单（业务广场菜单） */
	private void loadBusinessMenus() {
		Object[] params = { baseActivity, 0, 200 };
		MethodInvokeInfo mInfo = MultiVersionController.getMethodInvokeInfo(MBGBiz.class, "getMenuList", null);
		baseActivity.execute_asy(mInfo, params, new BizExecuteListener<MPageData<MBGMenu>>(baseActivity) {
			@Override
			public void sucess(MPageData<MBGMenu> result) {
				// The callback can arrive after the fragment is detached; isAdded() guards the
				// getString call and the view access. A null result or list leaves the business
				// section unset.
				if (result == null || result.getDataList() == null || !isAdded()) {
					return;
				}
				TArrayListAdapter<MBGMenu> adapter = newAdapter();
				adapter.setDrawViewEx(new TArrayListAdapter.IOnDrawViewEx<MBGMenu>() {
					@Override
					public void OnDrawViewEx(Context aContext, MBGMenu item, ViewGropMap view, int aIndex) {
						// Business rows all use one fixed icon.
						drawRow(view, item.getName(), R.drawable.ic_app_biz, item);
					}
				});
				adapter.addListData(result.getDataList());
				hideBusiness.setAdapter(getString(R.string.Menu_HideFolder_Business), adapter);
			}
		});
	}

	/**
	 * Every section uses the same row layout, view_menu_listitem, whose view ids drawRow looks up.
	 */
	private <T> TArrayListAdapter<T> newAdapter() {
		TArrayListAdapter<T> adapter = new TArrayListAdapter<T>(baseActivity);
		adapter.setLayout(R.layout.view_menu_listitem);
		return adapter;
	}

	private void drawRow(ViewGropMap view, String name, int icon, final Object item) {
		((TextView) view.getView(R.id.tv_modle)).setText(name);
		((ImageView) view.getView(R.id.ItemImage)).setImageResource(icon);
		// The count and new-message markers in the shared row layout are hidden in these lists.
		view.getView(R.id.tv_typeCounte).setVisibility(View.GONE);
		view.getView(R.id.iv_newmessage).setVisibility(View.GONE);
		// The click is bound on the whole row; the captured item passes the original Entity or
		// MBGMenu to sendTo.
		view.getView(R.id.rl_menu_listitem).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendTo(item);
			}
		});
	}

	/**
	 * 把选中的隐藏模块或业务表单放回应用菜单并关闭本页。
	 */
	public void sendTo(Object o) {
		// The saved list is read again on each tap, so changes saved since the page opened are
		// kept.
		List<Entity> saved = DateBaseUtils.readLunchState(baseActivity);
		if (saved == null) {
			saved = new ArrayList<Entity>();
		}
		if (o instanceof Entity) {
			Entity chosen = (Entity) o;
			for (Entity e : saved) {
				// Matches on type and sourceID and unhides every matching entry, not just the
				// first. An Entity with no match changes nothing, but the list is still saved and
				// the page closes.
				if (e.getType() == chosen.getType() && e.getSourceID() == chosen.getSourceID()) {
					e.setHide(false);
				}
			}
		} else if (o instanceof MBGMenu) {
			MBGMenu bg = (MBGMenu) o;
			for (Entity e : saved) {
				// A business menu that is already saved is not added twice; the page closes
				// without saving.
				if (e.isBusiness() && e.getSourceID() == bg.getMenuID()) {
					baseActivity.finish();
					return;
				}
			}
			Entity e = new Entity();
			e.setName(bg.getName());
			// Type 129 marks a business app; sourceID keeps the menu id for the duplicate check
			// above.
			e.setType(C_iMenu_Business);
			e.setBusiness(true);
			e.setSourceID(bg.getMenuID());
			e.setId(R.drawable.ic_app_biz);
			int at = saved.size();
			// When the last entry is the add button, the new entry goes in front of it. With 5
			// saved entries whose last has type 128, at becomes 4 and the add button moves to
			// index 5; otherwise the entry is appended.
			if (at > 0 && saved.get(at - 1).getType() == C_iMenu_Add) {
				at--;
			}
			saved.add(at, e);
		}
		// Objects that are neither Entity nor MBGMenu reach this point too, and save the list
		// unchanged.
		DateBaseUtils.saveLunchState(baseActivity, saved);
		baseActivity.finish();
	}

	/** 自定义文件夹（from 101）的图标：按地址异步加载 */
	public static void returnBitMap(AsyncImageView imageView, String att) {
		// Does nothing for a null view or an empty address.
		if (imageView != null && !TextUtils.isEmpty(att)) {
			imageView.setUrl(att);
		}
	}
}
