/*
 * Lets the user edit a template title passed in the "title" extra and returns it to the caller.
 * The title is shown fully selected, and input past 85 characters is cut back. Saving, by button
 * or by the keyboard's Done action, checks the title before finishing with result code 20000 and
 * the edited title under the same "title" key. Closing finishes with no result set.
 */
package com.rentedex.saas.android.model.template;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;

/**
 * 模板标题编辑界面
 */
public class TemplateEditeTitle extends ActionBarBaseActivity implements View.OnClickListener{
	private EditText etTitle;
	private ImageView imgClose;
	private Button btnSave;
	
	public static final String C_sTemplate_Title = "title";
	/**
	 * Result code the caller receives only when a valid title is saved.
	 */
	public final static int C_iTemplateEditeTitle_ResultCode = 20000;
	private String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_template_title);
		findViewById(R.id.tv_template_title).setVisibility(View.GONE);
		etTitle = (EditText) findViewById(R.id.et_template_title);
		etTitle.setVisibility(View.VISIBLE);
		title = getIntent().getStringExtra(C_sTemplate_Title);
		etTitle.setText(title);
		etTitle.setSelected(true);
		Editable editable = etTitle.getText();  
		// Selects the whole pre-filled text so typing replaces it.
		Selection.setSelection(editable, 0, editable.length());
		m1Bar.cleanAllView();
		m1Bar.showNavigation(false);
		m1Bar.setHeadTextViewContent(getString(R.string.common_editeTitle));
		imgClose = m1Bar.addLaftIconButton(R.drawable.ic_banner_close);
		btnSave = m1Bar.addRightButton(getString(R.string.coll_new_save));
		imgClose.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		// Done runs the same path as the save button; returning true for every action means the
		// editor's default handling never runs.
		etTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                case EditorInfo.IME_ACTION_DONE:
                    //回车事件
                    TemplateEditeTitle.this.onClick(btnSave);
                    break;
                default:
                    break;
                }
                return true;
            }
        });
		etTitle.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (s != null) {
					int count = s.toString().length();
					// The cap is 85 characters: pasting 100 leaves the first 85. Exactly 85
					// deletes nothing and shows no notice.
					if (count > 85) {
						s.delete(85, count);
						sendNotifacationBroad(getString(R.string.common_title_canNot_more_than_xx_words, 85));
					}
				}
			}
		});
		
	}
	@Override
	public void onClick(View v) {
		if (v == imgClose) {
			finish();
		} else if (v == btnSave) {
			Intent intent = new Intent();
			String tTitle = etTitle.getText().toString();
			// A title of only spaces counts as empty, so the screen stays open and shows a notice.
			if (tTitle == null || "".equals(tTitle) || "".equals(tTitle.trim())) {
				sendNotifacationBroad(getString(R.string.common_inputTitle_canNotEmpty));
			} else {
				// Newlines become spaces before the length check, so "a\nb" is returned as "a b"
				// with the same length.
				tTitle = tTitle.replaceAll( "\n" , " ");
				// Replacing newlines keeps the length, so this repeats the watcher's 85-character
				// limit for the saved string.
				if (tTitle.length() > 85) {
					sendNotifacationBroad(getString(R.string.common_title_canNot_more_than_xx_words, 85));
				} else {
					intent.putExtra(C_sTemplate_Title, tTitle);
					setResult(C_iTemplateEditeTitle_ResultCode, intent);
					finish();
				}
			}
		}
	}
}
