// Stand-in for the outside tree-list library's TreeViewList: a ListView for AbstractTreeViewAdapter rows; not the maker's code.
package com.treeviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.Syrarex.Basketball.R;

/**
 * A ListView that, given an AbstractTreeViewAdapter, expands or collapses a node when its row is
 * clicked. Layout attributes read: collapsible (default true; false turns the clicks off) and
 * indent_width (indent per level; the adapter's own default when absent).
 */
public class TreeViewList extends ListView {

	private final boolean collapsible;
	private final int indentWidth;

	public TreeViewList(Context context) {
		this(context, null);
	}

	public TreeViewList(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public TreeViewList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TreeViewList, defStyle, 0);
		collapsible = a.getBoolean(R.styleable.TreeViewList_collapsible, true);
		indentWidth = a.getDimensionPixelSize(R.styleable.TreeViewList_indent_width, -1);
		a.recycle();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof AbstractTreeViewAdapter) {
			final AbstractTreeViewAdapter<?> treeAdapter = (AbstractTreeViewAdapter<?>) adapter;
			if (indentWidth >= 0) {
				treeAdapter.setIndentWidth(indentWidth);
			}
			if (collapsible) {
				setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						treeAdapter.handleItemClick(view, treeAdapter.getTreeId(position));
					}
				});
			}
		}
	}
}
