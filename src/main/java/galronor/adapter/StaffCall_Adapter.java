/*
 * Binds a List of FormStaffCallManage.m_staffCallManage to rows showing the table name, the staff
 * call name and the time, looking up the first two in Mod_Master. After filling a row, getView
 * replaces the row's tag with a comma-joined string of the call's l, c and n values. ViewHolder
 * therefore finds that string on the next bind and rebuilds its child-view cache each time.
 * setmSelectedIndex picks the highlighted row; refresh replaces the list and refresh2 appends to
 * it.
 */
package galronor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Master;
import galronor.semoor.FormStaffCallManage;

/**
 * Adapter for staff call entries: table name, call name and time. The master lookups are
 * dereferenced directly, so t must be a table and c a staff call of the master.
 */
public class StaffCall_Adapter extends BaseAdapter {
	private Context context;
	private List<FormStaffCallManage.m_staffCallManage> data;
	private LayoutInflater layoutInflater;
	private int mSelectedIndex = -1;
	
	public StaffCall_Adapter(Context context, List<FormStaffCallManage.m_staffCallManage> rightDataList) {
		this.context = context;
		this.data = rightDataList;
		this.layoutInflater = LayoutInflater.from(this.context);
	}
	
	public void setmSelectedIndex(int mSelectedIndex){
		this.mSelectedIndex=mSelectedIndex;
		}
	
	public int getmSelectedIndex() {
		return mSelectedIndex;
		}
	
	public void refresh2(List<FormStaffCallManage.m_staffCallManage> list) {
		// Appends to the current list in place.
		data.addAll(list);
		notifyDataSetChanged();
	}
	
	public void refresh(List<FormStaffCallManage.m_staffCallManage> list) {
		data = list;
		notifyDataSetChanged();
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
		View view = null;
		FormStaffCallManage.m_staffCallManage call = data.get(position);
		if(call !=null){
			if (convertView == null)
				convertView = layoutInflater.inflate(R.layout.staffcall_listview, null);
			TextView table = ViewHolder.get(convertView, R.id.table);
			TextView show =  ViewHolder.get(convertView, R.id.show);
			TextView time =  ViewHolder.get(convertView, R.id.time);
			
			
			table.setText(Mod_Master.getTable(call.get_t()).table_name1);
			show.setText(Mod_Master.getStaffCall(call.get_c()).getName());
			time.setText(call.get_n());
			
			// Example: l 7, c 2 and n x make the tag "7,2,x". It is set after every ViewHolder.get
			// call, since a later get would replace a string tag with a new holder.
			String tag_Sys = call.get_l() + "," + call.get_c()+ "," + call.get_n();
			
			convertView.setTag(tag_Sys);
			
			// Both colours are set so that a recycled row loses an old highlight.
			if (mSelectedIndex==position) {
				convertView.setBackgroundColor(Color.parseColor("#F7BA83"));
			} else {
				convertView.setBackgroundColor(Color.parseColor("#FFF2CC"));
			}
			view = convertView;
		}
		return view;
	}
	
	public static class ViewHolder {
	    @SuppressWarnings("unchecked")
	    public static <T extends View> T get(View view, int id) {
	        // a recycled row may carry the string tag set in getView instead of a holder
	        Object tag = view.getTag();
	        SparseArray<View> viewHolder = tag instanceof SparseArray ? (SparseArray<View>) tag : null;
	        if (viewHolder == null) {
	            // Happens on the first bind and again on each rebind after getView has stored its
	            // string tag, so findViewById runs for every child each time.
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
