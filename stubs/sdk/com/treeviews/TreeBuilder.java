// Stand-in for the outside tree-list library's TreeBuilder: adds nodes to a TreeStateManager; not the maker's code.
package com.treeviews;

/**
 * Fills a TreeStateManager, either node by node in display order with a level each, or by
 * parent-child relations.
 */
public class TreeBuilder<T> {

	private final TreeStateManager<T> manager;
	private T lastAdded;

	public TreeBuilder(TreeStateManager<T> manager) {
		this.manager = manager;
	}

	/**
	 * Adds id as the last child of parent, which is added at the top level first when it is not in
	 * the tree yet.
	 */
	public synchronized void addRelation(T parent, T child) {
		if (!manager.isInTree(parent)) {
			manager.addAfterChild(null, parent, null);
		}
		manager.addAfterChild(parent, child, null);
		lastAdded = child;
	}

	/**
	 * Adds id after the node added last: level 0 adds it at the top level, level n under the
	 * nearest node at level n-1 among the last added node and its ancestors.
	 */
	public synchronized void sequentiallyAddNextNode(T id, int level) {
		T parent = lastAdded;
		if (parent != null && !manager.isInTree(parent)) {
			parent = null;
		}
		int parentLevel = parent == null ? -1 : manager.getLevel(parent);
		if (level > parentLevel + 1) {
			throw new IllegalArgumentException("Node " + id + " at level " + level
					+ " has no parent at level " + (level - 1));
		}
		while (parentLevel >= level) {
			parent = manager.getParent(parent);
			parentLevel--;
		}
		manager.addAfterChild(parent, id, null);
		lastAdded = id;
	}
}
