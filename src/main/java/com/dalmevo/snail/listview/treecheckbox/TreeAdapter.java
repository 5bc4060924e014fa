/*
 * Shows a forest of TreeNodes as a flat list. refresh() walks the roots depth-first into
 * visibleNodes, descending only into expanded nodes, and getView binds rows from that list.
 * Expanding, collapsing and closing all set node flags and then rebuild the list. Checkbox clicks
 * write the nodes' checked state directly. Indentation, icons and the checkbox look come from the
 * fields.
 */
package com.dalmevo.snail.listview.treecheckbox;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.snail.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 树状列表适配器：列出可见结点（根结点及已展开结点的子结点，深度优先）。
 */
public class TreeAdapter extends BaseAdapter {
	private Context context;
	private List<TreeNode> roots;
	/**
	 * Each refresh() rebuilds this from roots; list positions passed in refer to it.
	 */
	private List<TreeNode> visibleNodes = new ArrayList<TreeNode>();
	private boolean hasCheckBox = true;
	private int expandIcon = -1; // 已展开结点的图标
	private int collapseIcon = -1; // 已折叠结点的图标
	private int indent; // 每层缩进

	public TreeAdapter(Context context, List<TreeNode> roots) {
		this.context = context;
		this.roots = roots;
		// 20 dp in pixels: at density 2.0 this is 40, so a level-2 node gets 80 px of left
		// padding.
		this.indent = (int) (20 * context.getResources().getDisplayMetrics().density);
		// Fills visibleNodes before the list first asks for getCount.
		refresh();
	}

	/** 是否显示复选框 */
	public void setCheckBox(boolean hasCheckBox) {
		this.hasCheckBox = hasCheckBox;
		// notifyDataSetChanged only rebinds rows. The checkbox look is applied when a row is
		// inflated, so rows already created keep their earlier setting.
		notifyDataSetChanged();
	}

	/** 设置展开和折叠图标 */
	public void setCollapseAndExpandIcon(int expandIcon, int collapseIcon) {
		this.expandIcon = expandIcon;
		this.collapseIcon = collapseIcon;
		notifyDataSetChanged();
	}

	/** 折叠全部结点 */
	public void closeAllExpandNode() {
		for (TreeNode node : roots) {
			collapse(node);
		}
		// Flags are cleared recursively first; a single refresh then leaves only the roots
		// visible.
		refresh();
	}

	private void collapse(TreeNode node) {
		node.setExpanded(false);
		for (TreeNode child : node.getChildren()) {
			collapse(child);
		}
	}

	/** 展开或折叠第 position 个可见结点 */
	public void ExpandOrCollapse(int position) {
		TreeNode node = visibleNodes.get(position);
		// Leaves do nothing. For other nodes, the flip is followed by refresh so their children
		// enter or leave the list.
		if (!node.isLeaf()) {
			node.setExpanded(!node.isExpanded());
			refresh();
		}
	}

	/** 所有选中的结点（深度优先） */
	public List<TreeNode> getSelectedTreeNode() {
		List<TreeNode> list = new ArrayList<TreeNode>();
		// Walks every node, expanded or not, so checked nodes in collapsed branches are included,
		// each parent before its children.
		for (TreeNode node : roots) {
			addChecked(node, list);
		}
		return list;
	}

	private void addChecked(TreeNode node, List<TreeNode> list) {
		if (node.isChecked()) {
			list.add(node);
		}
		for (TreeNode child : node.getChildren()) {
			addChecked(child, list);
		}
	}

	private void refresh() {
		visibleNodes.clear();
		for (TreeNode node : roots) {
			addVisible(node);
		}
		notifyDataSetChanged();
	}

	private void addVisible(TreeNode node) {
		visibleNodes.add(node);
		if (node.isExpanded()) {
			for (TreeNode child : node.getChildren()) {
				addVisible(child);
			}
		}
	}

	@Override
	public int getCount() {
		return visibleNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return visibleNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.commonlibrary_tree_checkbox_item, null);
			holder = new ViewHolder();
			holder.cb = (CheckBox) view.findViewById(R.id.cb);
			holder.ivec = (ImageView) view.findViewById(R.id.ivec);
			// 复选框不抢焦点，点击行其余部分仍能展开折叠
			holder.cb.setFocusable(false);
			// Added once per inflated row. It finds its node through the tag set on every bind, so
			// a recycled row acts on the node it now shows.
			holder.cb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TreeNode node = (TreeNode) v.getTag();
					node.setChecked(((CheckBox) v).isChecked());
					// Rebinds the rows because setChecked also changed the children's state.
					notifyDataSetChanged();
				}
			});
			// 不显示复选框时只留标题，点击交给行
			if (!hasCheckBox) {
				holder.cb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
				holder.cb.setClickable(false);
			}
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		TreeNode node = visibleNodes.get(position);
		holder.cb.setTag(node);
		holder.cb.setText(node.getTitle());
		holder.cb.setChecked(node.isChecked());
		// 叶子结点不显示图标
		if (node.isLeaf()) {
			holder.ivec.setVisibility(View.INVISIBLE);
		} else {
			holder.ivec.setVisibility(View.VISIBLE);
			holder.ivec.setImageResource(node.isExpanded() ? expandIcon : collapseIcon);
		}
		// 按层级缩进
		view.setPadding(indent * node.getLevel(), view.getPaddingTop(),
				view.getPaddingRight(), view.getPaddingBottom());
		return view;
	}

	private class ViewHolder {
		CheckBox cb;
		ImageView ivec;
	}
}
