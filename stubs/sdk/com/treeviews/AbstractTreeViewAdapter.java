// Stand-in for the outside tree-list library's AbstractTreeViewAdapter: list rows for a TreeStateManager; not the maker's code.
package com.treeviews;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Shows the visible nodes of a TreeStateManager as list rows. Subclasses make a row's view for a
 * node (getNewChildView) and fill a row view again for another node of the same level
 * (updateView). Each row is wrapped in a frame indented by the node's level. Clicking a row with
 * children expands or collapses it (handleItemClick, wired by TreeViewList).
 */
public abstract class AbstractTreeViewAdapter<T> extends BaseAdapter {

	private final Activity activity;
	private final TreeStateManager<T> treeStateManager;
	private final int numberOfLevels;
	private int indentWidth;

	public AbstractTreeViewAdapter(Activity activity, TreeStateManager<T> treeStateManager, int numberOfLevels) {
		this.activity = activity;
		this.treeStateManager = treeStateManager;
		this.numberOfLevels = Math.max(1, numberOfLevels);
		this.indentWidth = (int) (10 * activity.getResources().getDisplayMetrics().density);
		treeStateManager.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}
		});
	}

	/** A new row view for the node. */
	public abstract View getNewChildView(TreeNodeInfo<T> treeNodeInfo);

	/** Fills a row view made earlier for a node of the same level with this node; returns the view to show. */
	public abstract View updateView(View view, TreeNodeInfo<T> treeNodeInfo);

	public Activity getActivity() {
		return activity;
	}

	public TreeStateManager<T> getManager() {
		return treeStateManager;
	}

	/** Left indent per level, in pixels. */
	public void setIndentWidth(int indentWidth) {
		this.indentWidth = indentWidth;
		notifyDataSetChanged();
	}

	/** Id of the node shown at a list position. */
	public T getTreeId(int position) {
		return treeStateManager.getVisibleList().get(position);
	}

	@Override
	public int getCount() {
		return treeStateManager.getVisibleCount();
	}

	@Override
	public Object getItem(int position) {
		return getTreeId(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Rows are reused only among nodes of the same level. */
	@Override
	public int getViewTypeCount() {
		return numberOfLevels;
	}

	@Override
	public int getItemViewType(int position) {
		return Math.min(treeStateManager.getLevel(getTreeId(position)), numberOfLevels - 1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TreeNodeInfo<T> info = treeStateManager.getNodeInfo(getTreeId(position));
		LinearLayout frame;
		View child;
		if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == 1) {
			frame = (LinearLayout) convertView;
			View old = frame.getChildAt(0);
			child = updateView(old, info);
			if (child != old) {
				frame.removeAllViews();
				addChild(frame, child);
			}
		} else {
			frame = new LinearLayout(activity);
			frame.setOrientation(LinearLayout.HORIZONTAL);
			frame.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			// rows may hold buttons; the row itself still takes the list's item clicks
			frame.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			child = getNewChildView(info);
			addChild(frame, child);
		}
		frame.setPadding(indentWidth * info.getLevel(), 0, 0, 0);
		frame.setTag(info.getId());
		return frame;
	}

	private void addChild(LinearLayout frame, View child) {
		if (child.getParent() instanceof ViewGroup) {
			((ViewGroup) child.getParent()).removeView(child);
		}
		frame.addView(child, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/** Expands a collapsed node with children, or collapses an expanded one. */
	public void handleItemClick(View view, Object id) {
		@SuppressWarnings("unchecked")
		T treeId = (T) id;
		TreeNodeInfo<T> info = treeStateManager.getNodeInfo(treeId);
		if (info.isWithChildren()) {
			if (info.isExpanded()) {
				treeStateManager.collapseChildren(treeId);
			} else {
				treeStateManager.expandDirectChildren(treeId);
			}
		}
	}
}
