// Stand-in for the outside tree-list library's TreeStateManager: the tree model interface; not the maker's code.
package com.treeviews;

import android.database.DataSetObserver;

import java.util.List;

/**
 * Holds a tree of node ids (parent, children, level, expanded state) and the list of the nodes
 * that are visible, in display order. A null id stands for the invisible root above the top-level
 * nodes.
 */
public interface TreeStateManager<T> {

	/** Snapshot of a node's state; throws IllegalArgumentException for an id not in the tree. */
	TreeNodeInfo<T> getNodeInfo(T id);

	/** Children of a node in order; null gives the top-level nodes. */
	List<T> getChildren(T id);

	/** Parent of a node, or null for a top-level node. */
	T getParent(T id);

	/** 0 for top-level nodes. */
	int getLevel(T id);

	boolean isInTree(T id);

	/**
	 * Adds newChild under parent (null: top level), right after afterChild, or as the last child
	 * when afterChild is null. The new node starts expanded.
	 */
	void addAfterChild(T parent, T newChild, T afterChild);

	/** Shows the node's direct children (their own children keep their state). */
	void expandDirectChildren(T id);

	/** Hides the node's children and collapses every node below it. */
	void collapseChildren(T id);

	/** Visible nodes in display order (depth first). */
	List<T> getVisibleList();

	int getVisibleCount();

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);

	/** Tells the observers that node contents changed while the tree itself stayed the same. */
	void refresh();
}
