/*
 * Inflates a search field above a refreshable list into this layout. Once a listener is set, every
 * edit of the text shows the list and passes the field's full current text to the listener's
 * success callback, which does the searching.
 */
package com.rentedex.saas.android.model.uc.group.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.view.RefreshListLayout;

/** The group search: a text field and the list of matching groups; each change searches again. */
public class UCGroupSearchLayout extends LinearLayout {

	public interface OnUCGroupSearchListener {
		/**
		 * Gets the field's whole text after each change, including "" when the field is cleared.
		 */
		void success(String keyword);
	}

	private EditText editText;
	private RefreshListLayout refreshListLayout;
	private OnUCGroupSearchListener listener;

	public UCGroupSearchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Inflated with attachToRoot set to true, so the views become children of this layout and
		// the findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.uc_view_group_search, this, true);
		editText = (EditText) findViewById(R.id.et_uc_group_search);
		refreshListLayout = (RefreshListLayout) findViewById(R.id.rl_uc_group_search_list);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Until setSearchLayout is called, edits neither show the list nor start a search.
				if (listener != null) {
					refreshListLayout.setVisibility(VISIBLE);
					listener.success(s.toString());
				}
			}
		});
	}

	public void setSearchLayout(OnUCGroupSearchListener listener) {
		this.listener = listener;
		// Clears the field after storing the listener. The text watcher then reports the cleared
		// text to the new listener.
		editText.setText("");
	}

	public EditText getEditText() {
		return editText;
	}

	public RefreshListLayout getRefreshListLayout() {
		return refreshListLayout;
	}
}
