/*
 * Adds nothing to the support-library FragmentTabHost; it gives layouts a class in this package,
 * with constructors for code and XML inflation.
 */
package com.dalmevo.bj_ssgj.business.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * support-v4 的 FragmentTabHost，供 main_tab_layout 使用。
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

	public FragmentTabHost(Context context) {
		super(context);
	}

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
