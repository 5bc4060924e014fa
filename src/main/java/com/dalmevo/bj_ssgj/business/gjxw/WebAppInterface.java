package com.dalmevo.bj_ssgj.business.gjxw;

import android.content.Context;

/**
 * 网页中 "Android" 对象对应的 JavaScript 接口。
 */
public class WebAppInterface {
	/**
	 * Keeps only the context given at construction; the class declares nothing else.
	 */
	Context mContext;

	public WebAppInterface(Context c) {
		mContext = c;
	}
}
