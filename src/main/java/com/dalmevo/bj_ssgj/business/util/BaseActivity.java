/*
 * Base activity that stores itself in context for subclasses; context is null until onCreate runs.
 */
package com.dalmevo.bj_ssgj.business.util;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * 所有界面的基类，context 即界面本身，在 onCreate 中设置。
 */
public class BaseActivity extends ActionBarActivity {

	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}
}
