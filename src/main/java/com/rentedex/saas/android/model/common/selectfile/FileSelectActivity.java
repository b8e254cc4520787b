/*
 * Lets the user walk the device's folders and pick one file. onCreate builds the screen in code,
 * with a path label over a list, then picks the start folder. showDir refills two parallel
 * collections: entries holds each row's File and adapter holds its label, so a tapped position
 * maps straight to its File. Tapping a folder calls showDir again. Tapping a file sets RESULT_OK
 * and finishes. Leaving any other way sets no result, so the caller gets Android's default
 * RESULT_CANCELED.
 */
package com.rentedex.saas.android.model.common.selectfile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Browses the phone's storage to pick one file. Starts in the folder given as the Intent's data
 * (else the storage root) and shows the title extra; folders open on a tap, ".." goes up. A
 * picked file comes back with RESULT_OK and its path in C_sFileSelect_RESULT_Path.
 */
public class FileSelectActivity extends Activity {

	public static final String C_sFileSelect_Title = "title";
	public static final String C_sFileSelect_RESULT_Path = "path";

	private static final String UP = "..";

	private File currentDir;
	private TextView tvPath;
	private ArrayAdapter<String> adapter;
	/**
	 * Must stay the same length and order as the adapter's labels, because the click handler
	 * indexes it by the list position.
	 */
	private final List<File> entries = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra(C_sFileSelect_Title);
		if (title != null) {
			setTitle(title);
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		tvPath = new TextView(this);
		// 8 dp converted to pixels; at density 2.0 this gives 16 px.
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		tvPath.setPadding(pad, pad, pad, pad);
		root.addView(tvPath);
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The ".." row holds the parent File, which is a directory, so going up uses the
				// same branch as opening a folder.
				File f = entries.get(position);
				if (f.isDirectory()) {
					showDir(f);
				} else {
					Intent result = new Intent();
					result.putExtra(C_sFileSelect_RESULT_Path, f.getAbsolutePath());
					setResult(RESULT_OK, result);
					finish();
				}
			}
		});
		// Height 0 with weight 1 lets the list take all the space left under the path label.
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		File start = null;
		Uri data = getIntent().getData();
		if (data != null && data.getPath() != null) {
			start = new File(data.getPath());
		}
		// A missing path, or one that does not name an existing folder, falls back to the external
		// storage root.
		if (start == null || !start.isDirectory()) {
			start = Environment.getExternalStorageDirectory();
		}
		showDir(start);
	}

	/** Lists the folder: ".." first (unless at the top), then folders, then files, by name. */
	private void showDir(File dir) {
		currentDir = dir;
		tvPath.setText(dir.getAbsolutePath());
		entries.clear();
		adapter.clear();
		// At the filesystem root getParentFile is null, so no ".." row is added there.
		File parent = dir.getParentFile();
		if (parent != null && parent.canRead()) {
			entries.add(parent);
			adapter.add(UP);
		}
		// listFiles returns null for a folder it cannot read; then only the ".." row shows.
		File[] files = dir.listFiles();
		if (files != null) {
			// Folders come before files, and each group is ordered by name ignoring case. For
			// example, "b", "C.txt" and "a.txt" list as "b/", "a.txt", "C.txt".
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					if (a.isDirectory() != b.isDirectory()) {
						return a.isDirectory() ? -1 : 1;
					}
					return a.getName().compareToIgnoreCase(b.getName());
				}
			});
			for (File f : files) {
				// Hidden entries go into neither list, so the two stay aligned.
				if (f.isHidden()) {
					continue;
				}
				entries.add(f);
				adapter.add(f.isDirectory() ? f.getName() + "/" : f.getName());
			}
		}
		adapter.notifyDataSetChanged();
	}
}
