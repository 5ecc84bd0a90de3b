// Stand-in for the outside tree-list library's TreeNodeInfo: a snapshot of one node's state; not the maker's code.
package com.treeviews;

/**
 * State of one tree node at the moment it was asked for. Later changes to the tree do not change
 * an existing snapshot.
 */
public class TreeNodeInfo<T> {

	private final T id;
	private final int level;
	private final boolean withChildren;
	private final boolean visible;
	private final boolean expanded;

	public TreeNodeInfo(T id, int level, boolean withChildren, boolean visible, boolean expanded) {
		this.id = id;
		this.level = level;
		this.withChildren = withChildren;
		this.visible = visible;
		this.expanded = expanded;
	}

	public T getId() {
		return id;
	}

	/** 0 for top-level nodes. */
	public int getLevel() {
		return level;
	}

	public boolean isWithChildren() {
		return withChildren;
	}

	/** True when every ancestor is expanded, so the node has a row in the list. */
	public boolean isVisible() {
		return visible;
	}

	/** True when the node's children are shown. */
	public boolean isExpanded() {
		return expanded;
	}

	@Override
	public String toString() {
		return "TreeNodeInfo[id=" + id + ", level=" + level + ", withChildren=" + withChildren
				+ ", visible=" + visible + ", expanded=" + expanded + "]";
	}
}
