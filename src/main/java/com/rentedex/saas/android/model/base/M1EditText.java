/*
 * Wraps an inflated layout that holds an EditText, a remaining-count label and a clickable
 * plain-text label, and enforces a maximum character count on the EditText. setContentNumber
 * installs that limit. Its text watcher deletes the excess characters that sit just before the
 * caret, refreshes the remaining count, and calls InterfaceEt when it had to trim. Until
 * setContentNumber is called, countLimit keeps its very large default and the counter stays
 * hidden. The other methods pass text, hint, focus, visibility and listeners through to the inner
 * views, and most of them do nothing if the EditText is null.
 */
package com.rentedex.saas.android.model.base;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.saas.android.R;

public class M1EditText extends LinearLayout {
	private TextView number; // 计数
	private TextView common; // 普通文本
	private View viewButtom; // 底部整体
	private EditText content; // 编辑内容
	private View view;
	private InterfaceEt iEditText;// 监听输入框字数控制
	/**
	 * The large default means setEtText practically never refuses to append before
	 * setContentNumber sets a real limit.
	 */
	private int countLimit = 10000000;

	public void setCommonVisibility(int status) {
		if (common != null) {
			common.setVisibility(status);
		}
	}

	public void setContentVisible(int status) {
		if (content != null) {
			content.setVisibility(status);
			// The counter is shown or hidden together with the EditText; number is not
			// null-checked and relies on the inflated layout containing it.
			number.setVisibility(status);
		}
	}

	public void setCommonText(String content) {
		if (common != null) {
			common.setText(content);
		}
	}

	public M1EditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, then added to this LinearLayout so that it fills it.
		view = layoutInflater.inflate(R.layout.m1_custom_edittext, null);
		this.addView(view, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		content = (EditText) view.findViewById(R.id.et_custom_content);
		number = (TextView) view.findViewById(R.id.tv_custom_number);
		common = (TextView) view.findViewById(R.id.tv_custom_common);
		viewButtom = view.findViewById(R.id.rl_custom_buttom);
		viewButtom.setVisibility(View.VISIBLE);
		number.setVisibility(View.GONE);
		common.setVisibility(View.GONE);
	}

	/**
	 * @param hint
	 *            　文本中显示的内容
	 * @param countMax
	 *            计算最大数
	 * @param isNeedNo
	 *            是否需要显示数字
	 * @param iEditText
	 *            　超过最大数接口
	 */
	public void setContentNumber(String hint, int countMax,boolean isNeedNo,
			InterfaceEt iEditText,InterfaceEtOnTouch iEtTouch) {
		// countLimit is read later by setEtText, while the watcher below uses the captured
		// countMax; both hold the same value.
		this.countLimit = countMax;
		this.iEditText = iEditText;
		content.setHint(hint);
		if(isNeedNo){
			number.setVisibility(View.VISIBLE);
			number.setText(String.valueOf(countLimit));
		}
		// Replaces any touch listener set earlier, for example by etOnTouch. Returning false lets
		// the EditText still handle the touch normally.
		content.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					if (iEtTouch != null) {
						iEtTouch.etTouch();
					}
					content.requestFocus();
				}
				return false;
			}
		});
		// 设置长度限定 输入文本监听
		content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null) {
					int tSelectionStart, tSelectionEnd;
					tSelectionStart = content.getSelectionStart();
					tSelectionEnd = content.getSelectionEnd();
					// When the caret is at the start or there is no selection (-1), the count is
					// only refreshed and nothing is trimmed.
					if (tSelectionStart <= 0 || tSelectionEnd <= 0) {
						number.setText(String.valueOf(countMax - getContentLength()));
						return;
					}
					boolean isShowPop = false;
					// Detached so the deletions below do not call this watcher again; it is
					// reattached once trimming is done.
					content.removeTextChangedListener(this);
					// Deletes one character before the caret per pass. Example: countMax 5, text
					// "abcdef", caret 6: the pass deletes [5,6) to leave "abcde", the length is 5,
					// the loop stops and the counter shows 0.
					while (tSelectionStart > 0 && calculateLength(s.toString()) > countMax) {
						s.delete(tSelectionStart - 1, tSelectionEnd);
						tSelectionStart--;
						tSelectionEnd--;
						isShowPop = true;
					}
					if (iEditText != null && isShowPop) {
						iEditText.editTextTodo();
					}
					// Puts the caret where the deletions stopped, so the user keeps typing at the
					// point of the cut.
					content.setSelection(tSelectionStart);
					content.addTextChangedListener(this);
					// Remaining = countMax minus the current length, for example 200 - 37 = 163.
					number.setText(String.valueOf(countMax-getContentLength()));
				}
			}
		});
	}

	// 返回长度以字符为单位，每个字符长度均为1
	private long calculateLength(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int code = c.charAt(i);
			if (code > 0 && code < 127) {
				len += 1;
			} else {
				len += 1;
			}
		}
		// Every character adds 1, so the result equals c.length().
		return Math.round(len);
	}

	// 得到当前输入框长度
	private long getContentLength() {
		return calculateLength(content.getText().toString());
	}

	public void etOnTouch(final InterfaceEt iEt) {
		// Also replaces the touch listener set by setContentNumber. Here focus is requested on
		// every touch event, but the callback runs only on ACTION_DOWN.
		content.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				content.requestFocus();
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					iEt.editTextTodo();
				}
				return false;
			}
		});
	}

	public void commonEvent(final InterfaceEt iEt) {
		common.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (iEt != null) {
					iEt.editTextTodo();
				}
			}
		});
	}

	public interface InterfaceEt {
		public void editTextTodo();
	}

	public void setEtText(String s) {
		if (content != null) {
			String contents = content.getText().toString();
			if (contents != null) {
				int count = contents.length();
				// Checks the length of the existing text before appending. Example: countLimit 10
				// with 12 characters shows a red "2" and appends nothing.
				if (count >= countLimit) {
					number.setText(Html.fromHtml("<font color=red>"
							+ (count - countLimit) + "</font>"));
					if (iEditText != null)
						iEditText.editTextTodo();
					return;
				}
			}
			// Always appends at the end, not at the caret, and then moves the caret to the end.
			content.setText(contents + s);
			content.setSelection((contents + s).length());
			content.setFocusable(true);
		}
	}

	public void setEtTextEmp() {
		if (content != null) {
			content.setText("");
		}
	}

	public String getEtText() {
		if (content != null) {
			return content.getText().toString();
		}
		return "";
	}

	public void setText(String s) {
		if (content != null) {
			content.setText(s);
		}
	}

	public Editable getText() {
		if (content != null) {
			return content.getText();
		}
		// Null, not an empty Editable, when there is no EditText.
		return null;
	}

	public boolean requestFocusToEditText() {
		if (content != null)
			return content.requestFocus();
		return false;
	}

	public void setHint(String h) {
		if (content != null) {
			content.setHint(h);
		}
	}

	public EditText getEditText() {
		return content;
	}

	public interface InterfaceEtOnTouch {
		public void etTouch();
	}
}
