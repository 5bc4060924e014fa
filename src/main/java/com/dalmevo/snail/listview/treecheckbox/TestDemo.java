/*
 * Demo screen that puts a button above a RelativeLayout holding a TreeCheckBoxView. It builds
 * seven nodes in two levels and passes them to the view. When the button is tapped, it toasts the
 * titles of the checked nodes.
 */
package com.dalmevo.snail.listview.treecheckbox;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalmevo.snail.listview.TreeCheckBoxView;

import java.util.ArrayList;
import java.util.List;

/**
 * 树状二级菜单
 */
public class TestDemo extends Activity {
	private RelativeLayout treeframe;
	private Button button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 界面：上面按钮，下面树状列表
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		button = new Button(this);
		button.setText("选中项");
		treeframe = new RelativeLayout(this);
		layout.addView(button, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.addView(treeframe, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(layout);

		// 两级结点，根结点的父 id 为 0
		List<Node> nodes = new ArrayList<Node>();
		// Parent id "0" matches no node id, so initNodeRoot makes "1" and "2" the roots. Nodes
		// 11–13 hang under "1", and 21–22 under "2".
		nodes.add(new Node("0", "1", "华北", "hb"));
		nodes.add(new Node("1", "11", "北京", "bj"));
		nodes.add(new Node("1", "12", "天津", "tj"));
		nodes.add(new Node("1", "13", "石家庄", "sjz"));
		nodes.add(new Node("0", "2", "华东", "hd"));
		nodes.add(new Node("2", "21", "上海", "sh"));
		nodes.add(new Node("2", "22", "南京", "nj"));
		// Declared final so the click listener below can read it.
		final TreeCheckBoxView tree = new TreeCheckBoxView(this, nodes);
		treeframe.addView(tree);

		// 显示选中的标题
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] titles = tree.getSelectTitle();
				StringBuilder sb = new StringBuilder();
				// The separator goes before every title except the first. For example, 北京 and 上海
				// give "北京、上海".
				for (int i = 0; i < titles.length; i++) {
					if (i > 0) {
						sb.append("、");
					}
					sb.append(titles[i]);
				}
				// getSelectTitle returns an empty array rather than null, so checking the length
				// alone is enough to choose the fallback text.
				String text = titles.length == 0 ? "未选择" : sb.toString();
				Toast.makeText(TestDemo.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

}
