// Stand-in for the outside tree-list library's InMemoryTreeStateManager: a plain in-memory tree; not the maker's code.
package com.treeviews;

import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the whole tree in memory. Every change tells the registered observers, so an adapter
 * built on it redraws.
 */
public class InMemoryTreeStateManager<T> implements TreeStateManager<T> {

	private static class Node<T> {
		final T id;
		final Node<T> parent;
		final int level;
		final List<Node<T>> children = new ArrayList<Node<T>>();
		boolean expanded = true;

		Node(T id, Node<T> parent, int level) {
			this.id = id;
			this.parent = parent;
			this.level = level;
		}
	}

	private final Node<T> root = new Node<T>(null, null, -1);
	private final Map<T, Node<T>> nodes = new HashMap<T, Node<T>>();
	private final Set<DataSetObserver> observers = new LinkedHashSet<DataSetObserver>();
	private List<T> visibleList;

	private Node<T> getNode(T id) {
		if (id == null) {
			return root;
		}
		Node<T> node = nodes.get(id);
		if (node == null) {
			// An id that is not in the tree throws IllegalArgumentException in this stub, unlike
			// the library, which throws its own NodeNotInTreeException.
			throw new IllegalArgumentException("Node " + id + " is not in the tree");
		}
		return node;
	}

	private boolean isVisible(Node<T> node) {
		for (Node<T> p = node.parent; p != null && p != root; p = p.parent) {
			if (!p.expanded) {
				return false;
			}
		}
		return true;
	}

	@Override
	public synchronized TreeNodeInfo<T> getNodeInfo(T id) {
		Node<T> node = getNode(id);
		return new TreeNodeInfo<T>(id, node.level, !node.children.isEmpty(), isVisible(node), node.expanded);
	}

	@Override
	public synchronized List<T> getChildren(T id) {
		List<T> ids = new ArrayList<T>();
		for (Node<T> child : getNode(id).children) {
			ids.add(child.id);
		}
		return ids;
	}

	@Override
	public synchronized T getParent(T id) {
		return getNode(id).parent.id;
	}

	@Override
	public synchronized int getLevel(T id) {
		return getNode(id).level;
	}

	@Override
	public synchronized boolean isInTree(T id) {
		return nodes.containsKey(id);
	}

	@Override
	public void addAfterChild(T parent, T newChild, T afterChild) {
		synchronized (this) {
			if (newChild == null || nodes.containsKey(newChild)) {
				// A node id that is already in the tree throws IllegalArgumentException here,
				// where the library throws its own NodeAlreadyInTreeException.
				throw new IllegalArgumentException("Node " + newChild + " is null or already in the tree");
			}
			Node<T> parentNode = getNode(parent);
			Node<T> node = new Node<T>(newChild, parentNode, parentNode.level + 1);
			int index = parentNode.children.size();
			if (afterChild != null) {
				index = parentNode.children.indexOf(getNode(afterChild)) + 1;
				if (index == 0) {
					throw new IllegalArgumentException("Node " + afterChild + " is not a child of " + parent);
				}
			}
			parentNode.children.add(index, node);
			nodes.put(newChild, node);
		}
		changed();
	}

	@Override
	public void expandDirectChildren(T id) {
		synchronized (this) {
			getNode(id).expanded = true;
		}
		changed();
	}

	@Override
	public void collapseChildren(T id) {
		synchronized (this) {
			collapse(getNode(id));
			root.expanded = true;
		}
		changed();
	}

	private void collapse(Node<T> node) {
		node.expanded = false;
		for (Node<T> child : node.children) {
			collapse(child);
		}
	}

	@Override
	public synchronized List<T> getVisibleList() {
		if (visibleList == null) {
			List<T> list = new ArrayList<T>();
			addVisible(root, list);
			visibleList = Collections.unmodifiableList(list);
		}
		return visibleList;
	}

	private void addVisible(Node<T> node, List<T> list) {
		if (node.expanded) {
			for (Node<T> child : node.children) {
				list.add(child.id);
				addVisible(child, list);
			}
		}
	}

	@Override
	public int getVisibleCount() {
		return getVisibleList().size();
	}

	@Override
	public synchronized void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public synchronized void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}

	@Override
	public void refresh() {
		changed();
	}

	private void changed() {
		List<DataSetObserver> copy;
		synchronized (this) {
			visibleList = null;
			copy = new ArrayList<DataSetObserver>(observers);
		}
		for (DataSetObserver observer : copy) {
			observer.onChanged();
		}
	}

	@Override
	public synchronized String toString() {
		return "InMemoryTreeStateManager[nodes=" + nodes.size() + ", visible=" + getVisibleList() + "]";
	}
}
