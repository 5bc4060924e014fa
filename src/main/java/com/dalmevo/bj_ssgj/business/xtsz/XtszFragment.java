/*
 * A settings-screen fragment that inflates the xtsz layout and writes its title in code.
 */
package com.dalmevo.bj_ssgj.business.xtsz;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevo.bj_ssgj.R;

/**
 * 系统设置
 */
public class XtszFragment extends Fragment {

	private TextView tv_title;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing false leaves attaching the view to the container to the fragment manager.
		View view = inflater.inflate(R.layout.xtsz, container, false);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("系统设置");
		return view;
	}
}
