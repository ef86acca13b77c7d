/*
 * Binds a List of MyButton to table rows, reading each button's tag as a t_table. That table
 * supplies the row's name and, through table_flg, the colour of the name and the people count. The
 * people count is filled in but then hidden on every row. setmSelectedIndex chooses the
 * highlighted row. refresh replaces the list and refresh2 appends to it, both triggering a redraw,
 * and ViewHolder caches each row's child views in the row tag.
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

import galronor.common.Mod_Common;
import galronor.master.t_table;
import galronor.model.MyButton;

public class OrderTable_Dialog_Adapter extends BaseAdapter {
	private Context context;
	private List<MyButton> data;
	private LayoutInflater layoutInflater;
	/**
	 * -1 matches no position, so no row starts highlighted.
	 */
	private int mSelectedIndex = -1;
	
	public OrderTable_Dialog_Adapter(Context context, List<MyButton> rightDataList) {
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
	
	/**
	 * Mutates the current list, which may be the caller's list from the constructor.
	 */
	public void refresh2(List<MyButton> list) {
		data.addAll(list);
		notifyDataSetChanged();
	}
	
	public void refresh(List<MyButton> list) {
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
		MyButton btn = data.get(position);
		if(btn !=null){
			if (convertView == null)
				convertView = layoutInflater.inflate(R.layout.table_listview_item, null);
			TextView tablename = ViewHolder.get(convertView, R.id.tablenameet);
			TextView num =  ViewHolder.get(convertView, R.id.customernum);
			
			// Each button's tag must be a t_table: any other type throws ClassCastException, and a
			// null tag makes the next line throw NullPointerException.
			t_table td = (t_table)btn.getTag();
			tablename.setText(td.table_name1);
			num.setText(Mod_Common.ToString(td.people_num));
			// The count view is made GONE on every bind, so the text and colours set on it below
			// never show.
			num.setVisibility(View.GONE);
			if ( mSelectedIndex==position ) {
				convertView.setBackgroundColor(Color.parseColor("#F7BA83"));
			} else {
				convertView.setBackgroundColor(Color.parseColor("#FFF2CC"));
			}
			
			// Any table_flg not listed, such as 2, has no status colour; its row shows none, as a
			// new row does.
			switch (td.table_flg) {
			// Only the name and the hidden count views get status colours; the row background set
			// just above is left as it is, so the highlight and the status show together.
			case 0:	// 空いているテーブル
				{
					tablename.setBackgroundColor(Color.parseColor("#BAB49C"));
					num.setBackgroundColor(Color.parseColor("#BAB49C"));
					break;
				}
					
			case 1:	// オーダー済み
				{
					tablename.setBackgroundColor(Color.parseColor("#44ae35"));
					num.setBackgroundColor(Color.parseColor("#44ae35"));
					break;
				}
			case 3: // 予約
				{
					tablename.setBackgroundColor(Color.parseColor("#00ABEB"));
					num.setBackgroundColor(Color.parseColor("#00ABEB"));
					// Only this case changes the count text, and on the hidden view it has no
					// visible effect; the next bind overwrites it anyway.
					num.setText("0");
					break;
				}
				
			case 4: // 使用済み
				{
					tablename.setBackgroundColor(Color.parseColor("#172F75"));
					num.setBackgroundColor(Color.parseColor("#172F75"));
					break;
				}
			case 5: // 未会計
				{
					tablename.setBackgroundColor(Color.parseColor("#000000"));
					num.setBackgroundColor(Color.parseColor("#000000"));
					break;
				}
			default:
				{
					tablename.setBackgroundColor(Color.TRANSPARENT);
					num.setBackgroundColor(Color.TRANSPARENT);
					break;
				}
			}
			view = convertView;
		}
		return view;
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
