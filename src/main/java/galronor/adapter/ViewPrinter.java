package galronor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import jp.galronor.semoorescort.R;

import galronor.master.t_print;

/**
 * Printer rows held as maps under "print": the printer name with a tick when its type is "1"
 * (selected for printing); the tapped row is highlighted.
 */
public class ViewPrinter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, t_print>> data;
	private LayoutInflater layoutInflater;
	private int mSelectedIndex = -1;

	public ViewPrinter(Context context, List<HashMap<String, t_print>> rightDataList) {
		this.context = context;
		this.data = rightDataList;
		this.layoutInflater = LayoutInflater.from(this.context);
	}

	public void setmSelectedIndex(int mSelectedIndex) {
		this.mSelectedIndex = mSelectedIndex;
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
		HashMap<String, t_print> entry = data.get(position);
		if (convertView == null)
			convertView = layoutInflater.inflate(R.layout.viewprinter_listview_item, null);
		t_print print = entry.get("print");
		ImageView imgcheck = ViewHolder.get(convertView, R.id.imageViewCheck);
		TextView name = ViewHolder.get(convertView, R.id.reportbyfuc);
		name.setText(print.getName());
		if (print.getType().equals("1")) {
			imgcheck.setImageResource(R.drawable.selectedcell);
		} else {
			imgcheck.setImageResource(R.drawable.unselectedcell);
		}
		// Set on both branches so a recycled row drops an old highlight.
		if (mSelectedIndex == position) {
			convertView.setBackgroundColor(Color.parseColor("#F7BA83"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#FFF2CC"));
		}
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
