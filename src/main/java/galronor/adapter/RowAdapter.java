/*
 * Base class for the list adapters. A subclass passes its data list, row layout and whether to
 * highlight, and implements bind. getView reuses the recycled row or inflates the layout, calls
 * bind with the entry at that position, then, when highlighting is on, paints the row at
 * mSelectedIndex in one colour and every other row in another. The list is stored as given, not
 * copied, so the screen's later changes to it appear once the list redraws.
 */
package galronor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * The rows of the list adapters that the screens name: one layout a row, filled by bind (views
 * looked up through SwipeAdapter.ViewHolder). Where the screen selects a row (showsSelection), the
 * selected one is highlighted; nothing at first (-1).
 */
public abstract class RowAdapter<T> extends BaseAdapter {
	private List<T> data;
	private LayoutInflater layoutInflater;
	private int layout;
	private boolean showsSelection;
	private int mSelectedIndex = -1;

	protected RowAdapter(Context context, List<T> data, int layout, boolean showsSelection) {
		this.data = data;
		this.layoutInflater = LayoutInflater.from(context);
		this.layout = layout;
		this.showsSelection = showsSelection;
	}

	/**
	 * Only stores the index. The highlight moves the next time getView binds rows, and an index
	 * past the end highlights nothing.
	 */
	public void setmSelectedIndex(int mSelectedIndex) {
		this.mSelectedIndex = mSelectedIndex;
	}

	public int getmSelectedIndex() {
		return mSelectedIndex;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it stays valid only until the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = layoutInflater.inflate(layout, null);
		// bind also runs on recycled rows, so it must set every view it uses, or values from an
		// earlier entry stay visible.
		bind(convertView, data.get(position));
		if (showsSelection) {
			// Set for every row so a recycled row drops an old highlight.
			convertView.setBackgroundColor(Color.parseColor(mSelectedIndex == position ? "#F7BA83" : "#FFF2CC"));
		}
		return convertView;
	}

	/** Fills the row's views from its entry. */
	protected abstract void bind(View row, T entry);
}
