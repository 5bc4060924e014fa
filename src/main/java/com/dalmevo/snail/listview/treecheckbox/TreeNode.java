/*
 * Adds tree links and view state to Node. Children live in a list, the parent link is set
 * separately, and checking a node checks its whole subtree.
 */
package com.dalmevo.snail.listview.treecheckbox;

import java.util.ArrayList;
import java.util.List;

/**
 * 树结点：在 Node 的数据上加子结点、父结点、展开和选中状态。
 */
public class TreeNode extends Node {
	private TreeNode parent = null;
	private List<TreeNode> children = new ArrayList<TreeNode>();
	private boolean expanded = false; // 是否展开
	private boolean checked = false; // 是否选中

	public TreeNode(String parentId, String id, String title, String value) {
		super(parentId, id, title, value);
	}

	public void addNode(TreeNode node) {
		// contains compares by identity, since Node has no equals, so only the very same object is
		// skipped.
		if (!children.contains(node)) {
			// The child's parent is not set here; getLevel relies on a separate setParent call.
			children.add(node);
		}
	}

	public void setParent(TreeNode parent) {
		this.parent = parent;
	}

	public List<TreeNode> getChildren() {
		return children;
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	/** 层级，根结点为 0 */
	public int getLevel() {
		// Counts setParent links upward; a node with a parent and a grandparent gives 2.
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isChecked() {
		return checked;
	}

	/** 选中或取消时子结点一起变 */
	public void setChecked(boolean checked) {
		this.checked = checked;
		for (TreeNode child : children) {
			child.setChecked(checked);
		}
	}
}
