/*
 * Shows each staff member's name in the managername text of a relogin_listview_item row, and
 * RowAdapter colours the row whose position the screen set as selected.
 */
package galronor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import jp.galronor.semoorescort.R;

import galronor.adapter.SwipeAdapter.ViewHolder;

import galronor.master.t_staff;

/**
 * Lists staff by name; the selected one is highlighted. Nothing is selected at first (-1).
 */
public class Staff_Adapter extends RowAdapter<t_staff> {
	public Staff_Adapter(Context context, List<t_staff> rightDataList) {
		// True turns on background colouring for every bound row.
		super(context, rightDataList, R.layout.relogin_listview_item, true);
	}

	@Override
	protected void bind(View row, t_staff entry) {
		TextView name = ViewHolder.get(row, R.id.managername);
		name.setText(entry.getName());
	}
}
