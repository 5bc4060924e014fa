package com.dalmevo.snail.listview.treecheckbox;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * 树状二级菜单
 */
public class TestDemo extends Activity {
	private RelativeLayout treeframe;
	private Button button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
