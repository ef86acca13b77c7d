/*
 * Fills one formunderstock_group_list_listview row per menu group with the group's id and name,
 * and has RowAdapter paint each row's background so the row at getmSelectedIndex stands out.
 */
package galronor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import jp.galronor.semoorescort.R;

import galronor.adapter.SwipeAdapter.ViewHolder;

import galronor.master.t_group;

/**
 * Lists the menu groups (Mod_Master.Group) with id and name, the tapped one highlighted.
 */
public class FormUnderStock_Group_Adapter extends RowAdapter<t_group> {
	public FormUnderStock_Group_Adapter(Context context, List<t_group> rightDataList) {
		// With true, the highlight only moves when rows are bound again, so a new selected index
		// shows once the list redraws.
		super(context, rightDataList, R.layout.formunderstock_group_list_listview, true);
	}

	@Override
	protected void bind(View row, t_group entry) {
		TextView number = ViewHolder.get(row, R.id.groupno);
		TextView name = ViewHolder.get(row, R.id.groupname);
		number.setText(entry.getId());
		name.setText(entry.getName());
	}
}
