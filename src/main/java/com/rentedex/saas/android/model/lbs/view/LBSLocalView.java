/*
 * Two side-by-side spinners for choosing a province and then one of its cities. The constructor
 * parses the resource array into parallel lists, where entry i of cities holds the cities of
 * province i. showCities swaps the city adapter and records in cityProvince which province it
 * serves. loadSpinner selects a located place, and getCity and getLocalString read the current
 * selection back.
 */
package com.rentedex.saas.android.model.lbs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.rentedex.saas.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 省、市选择: 两个下拉框, 省份与各省城市取自 R.array.lbs_local_cities (每项"省|市,市,...")。
 * 选定省份后城市列表换成该省的城市。
 */
public class LBSLocalView extends LinearLayout {

	private final List<String> provinces = new ArrayList<String>();
	private final List<List<String>> cities = new ArrayList<List<String>>();
	private final Spinner spProvince;
	private final Spinner spCity;
	/** 城市下拉框当前所列的是哪个省的城市 */
	private int cityProvince = -1;

	public LBSLocalView(Context context) {
		this(context, null);
	}

	public LBSLocalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		for (String item : getResources().getStringArray(R.array.lbs_local_cities)) {
			// Each item must hold a bar with text after it; an item without one throws
			// ArrayIndexOutOfBoundsException on parts[1].
			String[] parts = item.split("\\|");
			provinces.add(parts[0]);
			cities.add(Arrays.asList(parts[1].split(",")));
		}
		spProvince = new Spinner(context);
		spCity = new Spinner(context);
		// A width of 0 with weight 1 gives each spinner half the row.
		addView(spProvince, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(spCity, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		spProvince.setAdapter(adapter(provinces));
		// Fills the city spinner for the first province before any selection event arrives. An
		// empty resource array would throw here.
		showCities(0);
		spProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The listener also fires for the initial selection and for programmatic ones.
				// Skipping the province already shown keeps the city chosen by loadSpinner from
				// being replaced by a fresh adapter.
				if (position != cityProvince) {
					showCities(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private ArrayAdapter<String> adapter(List<String> items) {
		ArrayAdapter<String> a = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, items);
		a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return a;
	}

	private void showCities(int province) {
		cityProvince = province;
		spCity.setAdapter(adapter(cities.get(province)));
	}

	/**
	 * 选中定位所得的省与市。省名以去掉"省"或去掉"市"的两种写法给出, 与列表中的省名(或其全称的开头)相符即选中;
	 * 没有相符的省或市时保持原选择。
	 */
	public void loadSpinner(String province, String province2, String city) {
		for (int i = 0; i < provinces.size(); i++) {
			String name = provinces.get(i);
			// Matching is by prefix, so a list name matches a longer located name that starts with
			// it; the first province in list order that matches wins.
			if (province != null && province.startsWith(name) || province2 != null && province2.startsWith(name)) {
				spProvince.setSelection(i);
				showCities(i);
				// The city must match exactly. A null or unlisted city leaves the first city of
				// the new list selected.
				int c = cities.get(i).indexOf(city);
				if (c >= 0) {
					spCity.setSelection(c);
				}
				return;
			}
		}
	}

	/** 选中的城市 */
	public String getCity() {
		// Null when the city spinner has no selection.
		return (String) spCity.getSelectedItem();
	}

	/** 选中的省与城市, 如"浙江杭州市" */
	public String getLocalString() {
		return spProvince.getSelectedItem() + getCity();
	}
}
