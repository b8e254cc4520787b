/*
 * Groups the incoming picture paths by the name of their parent folder, in first-seen order, and
 * lists each group as "name(count)". Picking a row returns that group's paths with result code 102
 * under the extra "grouplist". The return button finishes without setting a result.
 */
package com.rentedex.saas.android.model.uc.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rentedex.saas.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The albums of the picture picker: the pictures (extra "paths") grouped by folder; a pick
 * returns the folder's pictures (result 102, extra "grouplist").
 */
public class ImageSelectGroupActivity extends Activity {
	/**
	 * LinkedHashMap keeps the folders in the order they first appear in "paths". The names list
	 * below copies that order, so list positions map back to keys.
	 */
	private final Map<String, ArrayList<String>> groups = new LinkedHashMap<String, ArrayList<String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_image_select_group_xh);
		ArrayList<String> paths = getIntent().getStringArrayListExtra("paths");
		if (paths != null) {
			for (String path : paths) {
				// Groups by folder name only, so folders with the same name under different
				// parents share one group. A path with no parent goes under "".
				String folder = new File(path).getParentFile() == null ? "" : new File(path).getParentFile().getName();
				ArrayList<String> list = groups.get(folder);
				if (list == null) {
					list = new ArrayList<String>();
					groups.put(folder, list);
				}
				list.add(path);
			}
		}
		final List<String> names = new ArrayList<String>(groups.keySet());
		List<String> labels = new ArrayList<String>();
		for (String name : names) {
			// For example, three pictures in a folder named Camera give the label "Camera(3)".
			labels.add(name + "(" + groups.get(name).size() + ")");
		}
		ListView list = (ListView) findViewById(R.id.lv_image_group);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putStringArrayListExtra("grouplist", groups.get(names.get(position)));
				// 102 is a custom result code and not RESULT_OK, so the caller has to check for
				// this value.
				setResult(102, data);
				finish();
			}
		});
		findViewById(R.id.ll_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing without setResult delivers RESULT_CANCELED and no data to the caller.
				finish();
			}
		});
	}
}
