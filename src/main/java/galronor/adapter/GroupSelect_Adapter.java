/*
 * Binds each group's name into the groupname text of a groupselect_listview row, with no selection
 * colouring.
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
 * Lists the menu groups (Mod_Master.Group) by name.
 */
public class GroupSelect_Adapter extends RowAdapter<t_group> {
	public GroupSelect_Adapter(Context context, List<t_group> rightDataList) {
		// These are the same groups FormUnderStock_Group_Adapter lists, shown here without ids and
		// without highlighting.
		super(context, rightDataList, R.layout.groupselect_listview, false);
	}

	@Override
	protected void bind(View row, t_group entry) {
		TextView name = ViewHolder.get(row, R.id.groupname);
		name.setText(entry.getName());
	}
}
