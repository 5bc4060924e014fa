/*
 * A one-line TextView that scrolls endlessly. TextView runs a marquee only while it reports focus,
 * so isFocused() always answers true.
 */
package com.dalmevo.bj_ssgj.business.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字：总是当作获得焦点，文字一直滚动。
 */
public class Marquee extends TextView {

	public Marquee(Context context) {
		super(context);
		init();
	}

	public Marquee(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public Marquee(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 repeats the scroll without end.
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		// Claims focus without taking it, so other views still receive real focus.
		return true;
	}
}
