/*
 * Wraps the memo array as a list and shows each entry in a memodetail_listview_item row, split at
 * × into a name text and a count text.
 */
package galronor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import jp.galronor.semoorescort.R;

import galronor.adapter.SwipeAdapter.ViewHolder;

/**
 * Memo entries of one dish, each "name" or "name×n" (t_dish.setMemoInfo); the name and
 * the count are shown apart (no count for a bare name).
 */
public class MemoAdapter extends RowAdapter<String> {
	public MemoAdapter(Context context, String[] rightDataList) {
		super(context, Arrays.asList(rightDataList), R.layout.memodetail_listview_item, false);
	}

	@Override
	protected void bind(View row, String entry) {
		TextView name = ViewHolder.get(row, R.id.memoname);
		TextView num = ViewHolder.get(row, R.id.memonum);
		// For "Salt×2" split gives {"Salt","2"} and memonum shows 2. For "Salt" there is one part
		// and memonum is set to "", which also clears a count left in a recycled row.
		String[] parts = entry.split("×");
		name.setText(parts[0]);
		num.setText(parts.length > 1 ? parts[1] : "");
	}
}
