package com.neusoft.news.nbtool;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a search box on one line: a line break typed into it (the Enter key that starts the search)
 * is taken out again, so it never becomes part of the keyword.
 */
public class TextChange implements TextWatcher {

	private EditText mEditText;

	public TextChange(EditText editText) {
		this.mEditText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		if (text.contains("\n")) {
			// setText fires afterTextChanged again. The second pass finds no line break and stops.
			mEditText.setText(text.replace("\n", ""));
			// setText moves the cursor to the start, so it is put back at the end.
			mEditText.setSelection(mEditText.getText().length());
		}
	}
}
