/*
 * Same rows and keys as HbAdapter; the subclass only gives this list its own type.
 */
package com.dalmevo.bj_ssgj.business.gjhc;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**夜班换乘方案adapter，行与白班相同**/
class HbhbAdapter extends HbAdapter {

	public HbhbAdapter(List<Map<String, String>> listmap, Context context) {
		super(listmap, context);
	}
}
