/*
 * Wraps an EditText with an optional remaining-count label, an extra text label and a bottom bar,
 * all inflated from one layout. setContentNumber sets the hint and the limit, then installs a
 * watcher that measures text by weighted length, trims characters before the cursor once that
 * length passes the limit, and refreshes the counter. Callbacks reach the caller through
 * InterfaceEt and InterfaceEtOnTouch. The remaining public methods read, replace, append to or
 * clear the field.
 */
package com.rentedex.saas.android.model.common.form.view;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.saas.android.R;

public class FM1EditText extends LinearLayout {
    private EditText content;
    private TextView number;
    private TextView common;
    private View view;
    private View viewButtom;
    /**
     * Weighted length allowed before trimming starts; the large default applies until
     * setContentNumber stores a real limit.
     */
    private int countLimit = 10000000;
    private InterfaceEt iEditText;
    public FM1EditText(Context context) {
        this(context, null);
    }
    public FM1EditText(Context context, AttributeSet attrs){
        super(context, attrs);
        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.m1_custom_edittext, null);
        this.addView(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        content = (EditText) view.findViewById(R.id.et_custom_content);
        number = (TextView) view.findViewById(R.id.tv_custom_number);
        common = (TextView) view.findViewById(R.id.tv_custom_common);
        viewButtom = view.findViewById(R.id.rl_custom_buttom);
        // The bottom bar, the counter and the extra label start hidden; setContentNumber with
        // isNeedNo shows the first two, and setCommonVisibility shows the last.
        viewButtom.setVisibility(View.GONE);
        number.setVisibility(View.GONE);
        common.setVisibility(View.GONE);
    }
    
    /**
     * Calling this twice adds a second text watcher, because addTextChangedListener keeps the
     * earlier ones instead of replacing them.
     */
    public void setContentNumber(String hint, int countLimit, boolean isNeedNo, InterfaceEt iEditText, final InterfaceEtOnTouch iEtTouch){		
        this.countLimit = countLimit;
        this.iEditText = iEditText;
        content.setHint(hint);
        if(isNeedNo){
	        number.setVisibility(View.VISIBLE);
	        number.setText(String.valueOf(countLimit));
	        viewButtom.setVisibility(View.VISIBLE);
        }
        content.setOnTouchListener(new OnTouchListener(){
        	@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
	                 //点击回掉方法
					if(iEtTouch != null){
						iEtTouch.etTouch();
	                }
	                 content.requestFocus();//获取焦点，显示软键盘
				}
				// Returning false lets the EditText still handle the touch, so cursor placement
				// works as usual.
				return false;
			 }	
	         
        });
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
			public void afterTextChanged(Editable editable) {
				if (editable != null) {
					boolean isShowPop = false;
					int selStart = content.getSelectionStart();

					 int selEnd = content.getSelectionEnd();
					if (selStart == 0 || selEnd == 0) {
						number.setText(String.valueOf(countLimit
								- getContentLength()));
					} else {
						// The watcher is detached while deleting so that editable.delete does not
						// call afterTextChanged again; it is re-added after trimming.
						content.removeTextChangedListener(this);
						// 以字节计算字数
						while (selStart > 0 && calculateLength(editable.toString()) > countLimit) {
							editable.delete(selStart - 1, selEnd);
							isShowPop = true;
							selStart--;
							selEnd--;
						}
						if (iEditText != null) {
							if (isShowPop) {
								iEditText.editTextTodo();
							}
						}
						content.setSelection(selStart);
						content.addTextChangedListener(this);
						number.setText(String.valueOf(countLimit
								- getContentLength()));
					}
				}
			}
		});
    }

    /**
     * 字符（码值 1-255）计 1，其他字符（如汉字）计 3
     * 
     * @return 长度
     */
    private long calculateLength(CharSequence text) {
		// Codes 1 to 255 count 1; every other code, including 0, counts 3, so "ab" weighs 2 and
		// one CJK character weighs 3. The sum is always whole.
		double len = 0;
		for (int i = 0; i < text.length(); i++) {
			int ch = (int) text.charAt(i);
			if (ch > 0 && ch < 256) {
				len++;
			} else {
				len += 3;
			}
		}
		return Math.round(len);
	}

    private long getContentLength() {
        return calculateLength(content.getText().toString());
    }
    
    /**
     * This replaces the touch listener set by setContentNumber, since a view keeps only one. iEt
     * fires on each press-down.
     */
    public void etOnTouch(final InterfaceEt iEt){
    	
    	content.setOnTouchListener(new OnTouchListener(){
           
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 //点击回掉方法
                 content.requestFocus();//获取焦点，显示软键盘
				 if(event.getAction() == MotionEvent.ACTION_DOWN){
					 iEt.editTextTodo();
	              }
				 return false;
			 }
	         
         });
    }
    
    public interface InterfaceEt{
    	
    	abstract void editTextTodo();
    }
    
    public interface InterfaceEtOnTouch{
    	
    	abstract void etTouch();
    }
    
    public void setCommonVisibility(int visibility){
    	if(common != null){
    		common.setVisibility(visibility);
    	}
    }
    
    public void setCommonText(String str){
    	if(common != null){
    		common.setText(str);
    	}
    }
    
    public void commonEvent(final InterfaceEt iEt){
    	common.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(iEt != null){
					iEt.editTextTodo();
				}
			}
		});
    }
    
    /**
     * Appends the text and moves the cursor to the end. If the raw character count already reaches
     * countLimit, nothing is appended; instead the counter shows count minus the limit in red and
     * iEditText is notified.
     */
    public void setEtText(String text){
		if (content != null) {
			String contents = content.getText().toString();
			if (contents != null) {
				int count = contents.length();
				if (count >= countLimit) {
					number.setText(Html.fromHtml("<font color=red>"
			                + (count - countLimit) + "</font>"));
					if (iEditText != null) {
						iEditText.editTextTodo();
					}
					return;
				}
			}
			content.setText( contents + text);
			content.setSelection((contents + text).length());
			content.setFocusable(true);
		}
	}
    
    public void setEtTextEmp(){
    	if(content != null){
    		content.setText("");
    	}
    }

    public String getEtText(){
    	return content != null ? content.getText().toString() : "";
    }
    
    public void setText(String s){
       if(content != null){
    	   content.setText(s);
       }
    }
    
    public Editable getText(){
    	return content != null ? content.getText() : null;
    }
    
    public boolean requestFocusToEditText(){
    	return content != null ? content.requestFocus() : false;
    }
}
