/*
 * Supplies the pages of a view pager from a list of menu entities: getCount is the list's size,
 * and getItem builds a new fragment for the entity at a position, picking the fragment class from
 * the entity's type code. The list is held by reference, so callers fill it through
 * getMenuEntityList or replace it with setMenuEntityList before the pager asks for pages.
 */
package com.rentedex.saas.android.model.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.common.menu.view.Entity;
import com.rentedex.saas.android.model.common.selector.SelectorFragment;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.main.fragment.AllAppListFragment;
import com.rentedex.saas.android.model.main.fragment.RentedexMainFragment;
import com.rentedex.saas.android.model.setting.fragment.SettingFragment;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter{
	
	/**
	 * Starts empty, so the pager reports zero pages until entities are added or a list is set.
	 */
	private List<Entity> menuEntityList=new ArrayList<Entity>();


	public MainPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Stays null when the list is empty, the position is past its end, or the entry is null,
		// and the pager then receives null for that page.
		BaseFragment fragment=null;

		if(menuEntityList.size()>0 && position<menuEntityList.size()){

			Entity entityItem=menuEntityList.get(position);
			if(entityItem!=null){
				// Type 10001 gives RentedexMainFragment, 10003 AllAppListFragment, and 7
				// SelectorFragment; any other code falls to SettingFragment, so an entity of type
				// 5 gets a settings page.
				fragment=entityItem.getType()==10001?new RentedexMainFragment():
					entityItem.getType()==10003?new AllAppListFragment():
						entityItem.getType()==7?new SelectorFragment():new SettingFragment();
			}
		}
		return fragment;
	}
	
	@Override
	public int getCount() {
		return menuEntityList.size();
	}
	
	public List<Entity> getMenuEntityList() {
		return menuEntityList;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		
		LogM.i("tag","aaaaa");
		super.destroyItem(container, position, object);
	}

	/**
	 * Keeps the caller's list itself, not a copy, and it must not be null because getCount and
	 * getItem call size() on it.
	 */
	public void setMenuEntityList(List<Entity> menuEntityList) {
		this.menuEntityList = menuEntityList;
	}
}
