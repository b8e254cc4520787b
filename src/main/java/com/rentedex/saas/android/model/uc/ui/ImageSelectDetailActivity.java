/*
 * Shows one picture of the picker, scaled to the screen, with a checkbox over a selection that
 * holds at most one path. Checking the box replaces the selection with this picture, and
 * unchecking empties it. Send selects this picture when nothing is checked, saves the list and
 * returns RESULT_OK. Back, or the return button, saves the selection as it stands and returns 1.
 */
package com.rentedex.saas.android.model.uc.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.uc.common.ScreenUtil;
import com.rentedex.saas.android.model.uc.common.UCImageUtil;
import com.rentedex.saas.android.model.uc.utils.Util;

import java.util.ArrayList;

/**
 * One picture of the picker at full size (extras "images", "selected_images", "position"), to be
 * checked (one picture at most). "Send" returns RESULT_OK, back returns 1; both keep the choice
 * with Util.saveSelectedImags.
 */
public class ImageSelectDetailActivity extends Activity {
	private ArrayList<String> selected;
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_image_select_detail_xh);
		ArrayList<String> images = getIntent().getStringArrayListExtra("images");
		selected = getIntent().getStringArrayListExtra("selected_images");
		if (selected == null) {
			selected = new ArrayList<String>();
		}
		// Needs the "images" extra. "position" defaults to 0 and must be a valid index into that
		// list.
		path = images.get(getIntent().getIntExtra("position", 0));
		ImageView image = (ImageView) findViewById(R.id.iv_image_detail);
		image.setImageBitmap(UCImageUtil.getBitmap(path, ScreenUtil.getScreenWidth(this), ScreenUtil.getScreenHeight(this)));
		final CheckBox check = (CheckBox) findViewById(R.id.cb_image_detail);
		// The box starts checked when the incoming selection already contains this path.
		check.setChecked(selected.contains(path));
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing first keeps at most one entry. A selection carried in with path A is
				// replaced by this picture's path when the box is checked.
				selected.clear();
				if (check.isChecked()) {
					selected.add(path);
				}
			}
		});
		Button send = (Button) findViewById(R.id.btn_send);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pressing Send with nothing checked still sends this picture.
				if (selected.isEmpty()) {
					selected.add(path);
				}
				Util.saveSelectedImags(ImageSelectDetailActivity.this, selected);
				setResult(RESULT_OK);
				finish();
			}
		});
		findViewById(R.id.ll_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The return button goes through onBackPressed, so it saves the selection and
				// returns 1 like the system back key.
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		Util.saveSelectedImags(this, selected);
		// Result code 1 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so the caller can tell
		// it apart from both.
		setResult(1);
		finish();
	}
}
