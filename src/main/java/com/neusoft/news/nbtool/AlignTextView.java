/*
 * Text view that justifies text between words unless the align attribute is false.
 */
package com.neusoft.news.nbtool;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.neusoft.nbdiscovery.R;

/**
 * 两端对齐的TextView（属性align，默认对齐）
 */
public class AlignTextView extends TextView {

	public AlignTextView(Context context) {
		this(context, null);
	}

	public AlignTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AlignTextView);
		boolean align = a.getBoolean(R.styleable.AlignTextView_align, true);
		a.recycle();
		// setJustificationMode exists only from API 26, so older devices keep plain unjustified
		// layout whatever align says; the attribute defaults to true when absent.
		if (align && Build.VERSION.SDK_INT >= 26) {
			setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
		}
	}
}
