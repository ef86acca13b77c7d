/*
 * Binds a List of t_dish to rows showing the dish id, name, price and an under-stock count.
 * getView also writes that count into the dish. It asks Mod_Init.g_FormMain.getTmpunderstock for
 * the dish id and stores the quantity it finds, or 999.0 when there is none. As a result, the
 * list's dishes carry these quantities only after their rows have been drawn. ViewHolder caches
 * each row's child views in its tag, while setmSelectedIndex, refresh and refresh2 drive the
 * highlight and the contents.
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
import galronor.common.Mod_Init;
import galronor.common.Mod_Struct;
import galronor.master.t_dish;

public class FormUnderStock_Adapter extends BaseAdapter {
	private Context context;
	private List<t_dish> data;
	private LayoutInflater layoutInflater;
	/**
	 * -1 highlights nothing, since positions start at 0.
	 */
	private int mSelectedIndex = -1;
	
	public FormUnderStock_Adapter(Context context, List<t_dish> rightDataList) {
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
	 * Adds to the current list in place rather than replacing it.
	 */
	public void refresh2(List<t_dish> list) {
		data.addAll(list);
		notifyDataSetChanged();
	}
	
	public void refresh(List<t_dish> list) {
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
		t_dish dish = data.get(position);
		if(dish !=null){
			if (convertView == null)
				convertView = layoutInflater.inflate(R.layout.formunderstock_list_listview, null);
			TextView number = ViewHolder.get(convertView, R.id.dishno);
			TextView name =  ViewHolder.get(convertView, R.id.dishname);
			TextView price =  ViewHolder.get(convertView, R.id.price);
			TextView numberunder =  ViewHolder.get(convertView, R.id.understocknum);
			
			number.setText(dish.getId());
			name.setText(dish.getName());
			price.setText(Mod_Common.ToQuantity(dish.getPrice()));
			
			// The resource text is a template whose {num} placeholder is filled in below from the
			// under-stock entry.
			String str = context.getString(R.string.understock_understock_num );
			numberunder.setText(str);
			
			Mod_Struct.UNDERSTOCK ustock = Mod_Init.g_FormMain.getTmpunderstock(dish.getId());
			// Example: no entry stores quantity 999.0 and fills {num} with 999; an entry with
			// quantity 4 stores 4 and fills {num} with Mod_Common.ToString of 4.
			if(ustock == null )
			{
				dish.setQuantity( 999.0 );
				str = str.replace("{num}", "999");
				numberunder.setText(str);
			}else{
				dish.setQuantity(ustock.quantity);
				str = str.replace( "{num}", Mod_Common.ToString(ustock.quantity));				
				numberunder.setText(str);
			}
			
			// Set in both branches so that a recycled row drops another row's highlight.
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
