/*
 * Turns each map in the given list into a manage_listview_item row showing its "fucname" value,
 * and highlights the selected row through RowAdapter.
 */
package galronor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import jp.galronor.semoorescort.R;

import galronor.adapter.SwipeAdapter.ViewHolder;

import galronor.common.Mod_Common;

/**
 * Menu rows held as maps; "fucname" is the label. Used by the manage and setting screens, whose
 * row positions pick the action.
 */
public class ManageAdapter extends RowAdapter<HashMap<String, Object>> {
	public ManageAdapter(Context context, List<HashMap<String, Object>> rightDataList) {
		super(context, rightDataList, R.layout.manage_listview_item, true);
	}

	@Override
	protected void bind(View row, HashMap<String, Object> entry) {
		TextView name = ViewHolder.get(row, R.id.settingname);
		// The map value is an Object, so it goes through Mod_Common.ObjectToString before setText.
		name.setText(Mod_Common.ObjectToString(entry.get("fucname")));
	}
}
