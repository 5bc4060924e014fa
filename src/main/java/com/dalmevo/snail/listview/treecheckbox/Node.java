/*
 * An immutable holder of a tree entry's parent id, id, title and value. It has no equals override,
 * so nodes compare by identity.
 */
package com.dalmevo.snail.listview.treecheckbox;

/**
 * 树结点的原始数据：父结点 id、结点 id、标题、值。
 */
public class Node {
	private String parentId;
	private String id;
	private String title;
	private String value;

	public Node(String parentId, String id, String title, String value) {
		this.parentId = parentId;
		this.id = id;
		this.title = title;
		this.value = value;
	}

	public String getParentId() {
		return parentId;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getValue() {
		return value;
	}
}
