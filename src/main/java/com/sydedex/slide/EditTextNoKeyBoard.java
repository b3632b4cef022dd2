/*
 * Text field that reports it is not a text editor, so the system soft keyboard is not opened for
 * it when it gains focus.
 */
package com.sydedex.slide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextNoKeyBoard extends EditText{
	public EditTextNoKeyBoard(Context context, AttributeSet attrs,
	    int defStyle) {
	  super(context, attrs, defStyle);
	}

	public EditTextNoKeyBoard(Context context, AttributeSet attrs) {
	  super(context, attrs);
	}

	@Override
	public boolean onCheckIsTextEditor() {
	  return false;
	}
}
