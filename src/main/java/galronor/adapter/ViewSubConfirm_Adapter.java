/*
 * Each summary string goes unchanged into the dishname text of a viewsubconfirm_listview row, with
 * no highlighting.
 */
package galronor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import jp.galronor.semoorescort.R;

import galronor.adapter.SwipeAdapter.ViewHolder;

/**
 * Read-only rows of sub group summaries such as "NameA,NameB×2".
 */
public class ViewSubConfirm_Adapter extends RowAdapter<String> {
	public ViewSubConfirm_Adapter(Context context, List<String> rightDataList) {
		// With false, RowAdapter never touches the row background, whatever index is stored.
		super(context, rightDataList, R.layout.viewsubconfirm_listview, false);
	}

	@Override
	protected void bind(View row, String entry) {
		TextView name = ViewHolder.get(row, R.id.dishname);
		name.setText(entry);
	}
}
