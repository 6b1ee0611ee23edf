/*
 * Single-line TextView whose text scrolls as a marquee without end, because isFocused always
 * reports true.
 */
package com.weldalia.score.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 一直滚动显示的TextView
 */
public class AlwaysMarqueeTextView extends TextView {

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 repeats the marquee indefinitely.
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		// 跑马灯只在获得焦点时滚动
		return true;
	}
}
