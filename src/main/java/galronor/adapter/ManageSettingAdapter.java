package galronor.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Common;

/**
 * Setting rows held as maps: "fucname" is the setting and "fucset" its current value.
 */
public class ManageSettingAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, Object>> data;
	private LayoutInflater layoutInflater;

	public ManageSettingAdapter(Context context, List<HashMap<String, Object>> rightDataList) {
		this.context = context;
		this.data = rightDataList;
		this.layoutInflater = LayoutInflater.from(this.context);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String, Object> entry = data.get(position);
		if (convertView == null)
			convertView = layoutInflater.inflate(R.layout.baseset_listview_item, null);
		TextView name = ViewHolder.get(convertView, R.id.basesetname);
		TextView value = ViewHolder.get(convertView, R.id.baseset);
		name.setText(Mod_Common.ObjectToString(entry.get("fucname")));
		value.setText(Mod_Common.ObjectToString(entry.get("fucset")));
		return convertView;
	}

	public static class ViewHolder {
		@SuppressWarnings("unchecked")
		public static <T extends View> T get(View view, int id) {
			SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
			if (viewHolder == null) {
				viewHolder = new SparseArray<View>();
				view.setTag(viewHolder);
			}
			View childView = viewHolder.get(id);
			if (childView == null) {
				childView = view.findViewById(id);
				viewHolder.put(id, childView);
			}
			return (T) childView;
		}
	}
}
