package galronor.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jp.galronor.semoorescort.R;

import galronor.master.t_group;

/**
 * Lists the menu groups (Mod_Master.Group) by name.
 */
public class GroupSelect_Adapter extends BaseAdapter {
	private Context context;
	private List<t_group> data;
	private LayoutInflater layoutInflater;

	public GroupSelect_Adapter(Context context, List<t_group> rightDataList) {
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
		t_group entry = data.get(position);
		if (convertView == null)
			convertView = layoutInflater.inflate(R.layout.groupselect_listview, null);
		TextView name = ViewHolder.get(convertView, R.id.groupname);
		name.setText(entry.getName());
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
