/*
 * Shows a flat list of Node records as a checkable, collapsible tree inside a ListView. The
 * constructor styles the list, makes item clicks toggle expansion through the adapter, and then
 * builds the tree. initNodeRoot turns the flat list into linked TreeNode objects and returns the
 * top-level ones. initNode wraps those in a TreeAdapter and installs it. The getSelect methods
 * read the checked nodes back from whichever adapter initNode installed last.
 */
package com.dalmevo.snail.listview;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalmevo.snail.listview.treecheckbox.Node;
import com.dalmevo.snail.listview.treecheckbox.TreeAdapter;
import com.dalmevo.snail.listview.treecheckbox.TreeNode;
import com.snail.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

//==================树状二级列表====================
public class TreeCheckBoxView extends ListView {
	//===========================================
	// **************树状二级列表 begin**************
	// 结点树状目录（一级结构）初始化结点数据
	ListView treelist = null; // 树状二级列表
	TreeAdapter ta = null;
	private Context context;
	private List<Node> listNodes;

	public TreeCheckBoxView(Context context, List<Node> nodes) {
		super(context);
		this.context = context;
		listNodes = nodes;
		treelist = this;
		// The list refers to itself through treelist, so these settings style this same view.
		treelist.setFocusable(false);
		treelist.setBackgroundColor(0x00ffffff);
		treelist.setFadingEdgeLength(0);
		LayoutParams lp4List = new AbsListView.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		treelist.setLayoutParams(lp4List);
		treelist.setDrawSelectorOnTop(false);
		treelist.setCacheColorHint(0x00ffffff);
		// 设置listview的属性配置
		treelist.setDivider(getResources().getDrawable(R.drawable.divider_list));
		treelist.setDividerHeight(2);
		treelist.setFastScrollEnabled(true);
		treelist.setScrollBarStyle(-1);
		treelist.setCacheColorHint(0);
		// 点击节点时展开或折叠
		treelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position,
					long arg3) {
				// The adapter is read back from the clicked list, not from the ta field, and each
				// click position is handed to its ExpandOrCollapse.
				TreeAdapter ta = (TreeAdapter) parent.getAdapter();
				ta.ExpandOrCollapse(position);
			}
		});
		// Passing -1 for both icons makes initNode use the default tree_ex and tree_ec drawables.
		initNode(context, initNodeRoot(listNodes), -1, -1);
	}

	/** 树结构初始化 **/
	public void initNode(Context context, List<TreeNode> root, int tree_ex_id,
			int tree_ec_id) {
		// Each call replaces ta, so the selection getters afterwards read only from this new
		// adapter.
		ta = new TreeAdapter(context, root);
		ta.setCheckBox(true);
		int ex_id;
		if (tree_ex_id == -1) {
			ex_id = R.drawable.tree_ex;
		} else {
			ex_id = tree_ex_id;
		}
		int ec_id;
		if (tree_ec_id == -1) {
			ec_id = R.drawable.tree_ec;
		} else {
			ec_id = tree_ec_id;
		}
		ta.setCollapseAndExpandIcon(ex_id, ec_id);
		this.setAdapter(ta);
		ta.closeAllExpandNode();
	}

	// --make tree root node
	private List<TreeNode> initNodeRoot(List<Node> list) {
		List<TreeNode> root = new ArrayList<TreeNode>();
		List<TreeNode> tmp = new ArrayList<TreeNode>();
		// Keyed by id: a repeated id replaces the earlier node's value but keeps the first
		// insertion position.
		Map<String, TreeNode> map = new LinkedHashMap<String, TreeNode>();
		for (int i = 0, len = list.size(); i < len; i++) {
			Node n = list.get(i);
			TreeNode tn = new TreeNode(n.getParentId(), n.getId(), n.getTitle(),
					n.getValue());
			map.put(tn.getId(), tn);
		}
		Set<String> set = map.keySet();
		Collection<TreeNode> c = map.values();
		for (Iterator<TreeNode> iterator = c.iterator(); iterator.hasNext();) {
			TreeNode tn = iterator.next();
			// 父节点不在集合中的即为根节点
			if (!set.contains(tn.getParentId())) {
				root.add(tn);
			}
			tmp.add(tn);
		}
		// Each pair (i, j) with j > i is compared once, and both directions are tested, so a child
		// is linked whether it comes before or after its parent. Parent ids must be non-null
		// because equals is called on them.
		for (int i = 0, len = tmp.size(); i < len; i++) {
			TreeNode tmpi = tmp.get(i);
			// 循环次数更少
			for (int j = i + 1; j < len; j++) {
				TreeNode tmpj = tmp.get(j);
				if (tmpj.getParentId().equals(tmpi.getId())) {
					tmpi.addNode(tmpj);
					tmpj.setParent(tmpi);
				} else if (tmpj.getId().equals(tmpi.getParentId())) {
					tmpj.addNode(tmpi);
					tmpi.setParent(tmpj);
				}
			}
		}
		return root;
	}

	private List<TreeNode> getSelectedTreeNode() {
		return ta.getSelectedTreeNode();
	}

	/**
	 * Values come back in the order of the adapter's selected list. With no selection the result
	 * is a zero-length array, never null.
	 */
	public String[] getSelectValue() {
		List<TreeNode> listTreeNode = getSelectedTreeNode();
		int len = listTreeNode.size();
		String[] ss;
		if (len != 0) {
			ss = new String[len];
			for (int i = 0; i < len; i++) {
				TreeNode tn = listTreeNode.get(i);
				ss[i] = tn.getValue();
			}
		} else {
			ss = new String[0];
		}
		return ss;
	}

	/**
	 * Same as getSelectValue but returns titles. For example, checking 北京 and 南京 gives their two
	 * titles.
	 */
	public String[] getSelectTitle() {
		List<TreeNode> listTreeNode = getSelectedTreeNode();
		int len = listTreeNode.size();
		String[] ss;
		if (len != 0) {
			ss = new String[len];
			for (int i = 0; i < len; i++) {
				TreeNode tn = listTreeNode.get(i);
				ss[i] = tn.getTitle();
			}
		} else {
			ss = new String[0];
		}
		return ss;
	}
}
