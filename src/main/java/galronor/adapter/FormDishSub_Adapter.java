/*
 * Puts each summary string, unchanged, into the dishname text of one formdishsub_listview row,
 * leaving inflating and recycling to RowAdapter.
 */
package galronor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import jp.galronor.semoorescort.R;

import galronor.adapter.SwipeAdapter.ViewHolder;

/**
 * One row per chosen sub group, showing its summary text such as "NameA,NameB×2".
 */
public class FormDishSub_Adapter extends RowAdapter<String> {
	public FormDishSub_Adapter(Context context, List<String> rightDataList) {
		super(context, rightDataList, R.layout.formdishsub_listview, false);
	}

	@Override
	protected void bind(View row, String entry) {
		// The whole string is shown as one text, so any ×n count stays inside it rather than going
		// to a view of its own as in MemoAdapter.
		TextView name = ViewHolder.get(row, R.id.dishname);
		name.setText(entry);
	}
}
