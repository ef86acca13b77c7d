/*
 * Binds a List of t_dish to list rows that show a dish's name and quantity, plus the text and
 * price of its sub or memo entry when it has one. The list view calls getCount and getView.
 * getView reuses the row it is given and finds the row's child views through ViewHolder, which
 * caches them in the row's tag. setmSelectedIndex chooses the highlighted row. refresh replaces
 * the list and refresh2 appends to it, and both trigger a redraw.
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
import galronor.master.t_dish;

public class FormAccount_Adapter extends BaseAdapter {
	private Context context;
	private List<t_dish> data;
	private LayoutInflater layoutInflater;
	/**
	 * -1 matches no position, so no row is highlighted until setmSelectedIndex is called.
	 */
	private int mSelectedIndex = -1;
	
	public FormAccount_Adapter(Context context, List<t_dish> rightDataList) {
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
	 * Appends to the current list in place, so the list handed to the constructor, or last passed
	 * to refresh, grows too.
	 */
	public void refresh2(List<t_dish> list) {
		data.addAll(list);
		notifyDataSetChanged();
	}
	
	/**
	 * Keeps the caller's list itself rather than a copy of its contents.
	 */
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
		// A null element yields a null view instead of a row.
		t_dish dish = data.get(position);
		if(dish !=null){
			if (convertView == null)
				convertView = layoutInflater.inflate(R.layout.formaccount_listview_item, null);
			TextView name = ViewHolder.get(convertView, R.id.dish_name);
			TextView num =  ViewHolder.get(convertView, R.id.dish_num);
			TextView memoName =  ViewHolder.get(convertView, R.id.memoname);
			TextView price =  ViewHolder.get(convertView, R.id.memo_sum);
			
			
			name.setText(dish.getName());
			num.setText(Mod_Common.ToString(Mod_Common.ToInt(dish.getQuantity())) );
			
			// A sub entry wins over a memo: when both are non-empty, only the sub's text and price
			// show. getSub and getMemo are dereferenced directly, so neither may return null.
			if(!dish.getSub().equals("")){
				memoName.setVisibility(View.VISIBLE);
				price.setVisibility(View.VISIBLE);
				// Price is quantity times unit price, e.g. quantity 3 and SubPrice 120 show
				// ToPrice(360); a multi-input memo dish shows its price as it is, as the order form does.
				price.setText(Mod_Common.ToPrice((dish.bMemoMultiInput ? 1 : dish.getQuantity())*dish.SubPrice));
				memoName.setText(dish.SubString);
			}else if(!dish.getMemo().equals("")){
				memoName.setVisibility(View.VISIBLE);
				price.setVisibility(View.VISIBLE);
				price.setText(Mod_Common.ToPrice((dish.bMemoMultiInput ? 1 : dish.getQuantity())*dish.MemoPrice));
				memoName.setText(dish.MemoString);
			}else{
				// Hiding both views here matters because a recycled row may still show the memo of
				// the dish it held before.
				memoName.setVisibility(View.GONE);
				price.setVisibility(View.GONE);
			}
			
			// Both colours are set on every bind so that a recycled row does not keep another
			// position's highlight.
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
