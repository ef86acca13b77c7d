package galronor.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import jp.galronor.semoorescort.R;

/**
 * Memo entries of one dish, each "name" or "name×n" (t_dish.setMemoInfo); the name and
 * the count are shown apart (no count for a bare name).
 */
public class MemoAdapter extends BaseAdapter {
	private Context context;
	private String[] data;
	private LayoutInflater layoutInflater;

	public MemoAdapter(Context context, String[] rightDataList) {
		this.context = context;
		this.data = rightDataList;
		this.layoutInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String entry = data[position];
		if (convertView == null)
			convertView = layoutInflater.inflate(R.layout.memodetail_listview_item, null);
		TextView name = ViewHolder.get(convertView, R.id.memoname);
		TextView num = ViewHolder.get(convertView, R.id.memonum);
		String[] parts = entry.split("×");
		name.setText(parts[0]);
		num.setText(parts.length > 1 ? parts[1] : "");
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
