/*
 * Shows each setting map as a baseset_listview_item row whose two texts hold the setting's name
 * and its current value, both read as Objects and turned into strings; rows are not highlighted.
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
 * Setting rows held as maps: "fucname" is the setting and "fucset" its current value.
 */
public class ManageSettingAdapter extends RowAdapter<HashMap<String, Object>> {
	public ManageSettingAdapter(Context context, List<HashMap<String, Object>> rightDataList) {
		super(context, rightDataList, R.layout.baseset_listview_item, false);
	}

	@Override
	protected void bind(View row, HashMap<String, Object> entry) {
		TextView name = ViewHolder.get(row, R.id.basesetname);
		TextView value = ViewHolder.get(row, R.id.baseset);
		// Both keys are read on every bind, so after a screen changes "fucset" in a map, a redraw
		// shows the new value.
		name.setText(Mod_Common.ObjectToString(entry.get("fucname")));
		value.setText(Mod_Common.ObjectToString(entry.get("fucset")));
	}
}
