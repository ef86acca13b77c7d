/*
 * Binds an array of FormOrderMinus.ListDish to list rows, each wrapping a dish whose name, count
 * and sub or memo price it shows. Rows whose num is above zero are drawn in red and the rest in a
 * second colour. While the send flag is on, red rows show num instead of the dish quantity.
 * refresh replaces the array and sets that flag, while refresh2 replaces only the array.
 * setmSelectedIndex picks the highlighted row, and ViewHolder caches each row's child views in its
 * tag.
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

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Common;
import galronor.semoor.FormOrderMinus;

public class FormOrderMinus_Adapter extends BaseAdapter {
	private FormOrderMinus.ListDish[] listDish;
	private Context context;
	private FormOrderMinus.ListDish[] data;
	private LayoutInflater layoutInflater;
	private int mSelectedIndex = -1;
	/**
	 * Read in getView only for rows whose num is above zero; only refresh changes it, and refresh2
	 * leaves it as it was.
	 */
	private boolean mOnSend = false;
	
	public FormOrderMinus_Adapter(Context context, FormOrderMinus.ListDish[] rightDataList) {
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
	
	public void refresh2(FormOrderMinus.ListDish[] list) {
		this.data=list;
		notifyDataSetChanged();
	}
	
	public void refresh(FormOrderMinus.ListDish[] list,boolean OnSend) {
		this.data = list;
		this.mOnSend=OnSend;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// data must not be null; null elements are allowed, and getView returns null for them.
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
		View view = null;
		FormOrderMinus.ListDish dish = data[position];
		if(dish !=null){
			if (convertView == null)
				convertView = layoutInflater.inflate(R.layout.formorderminus_listview_item, null);
			TextView name = ViewHolder.get(convertView, R.id.dish_name);
			TextView num =  ViewHolder.get(convertView, R.id.dish_num);
			TextView memoName =  ViewHolder.get(convertView, R.id.memoname);
			TextView price =  ViewHolder.get(convertView, R.id.memo_sum);
			
			
			name.setText(dish.dish.getName());
			// Example: num 2 with quantity 5 shows 2 while sending and 5 otherwise; num 0 always
			// shows 5.
			if(dish.num > 0){
				name.setTextColor(Color.RED);
				num.setTextColor(Color.RED);
				memoName.setTextColor(Color.RED);
				if (mOnSend) {
					num.setText(Mod_Common.ToString(dish.num));
				} else {
					num.setText(Mod_Common.ToString(Mod_Common.ToInt(dish.dish.getQuantity())));
				}
			}else{
				// Text colours are set in this branch too, because a recycled row may come from a
				// red row. The price view's colour is never changed.
				name.setTextColor(Color.parseColor("#55A4A2"));
				num.setTextColor(Color.parseColor("#55A4A2"));
				memoName.setTextColor(Color.parseColor("#55A4A2"));
				num.setText(Mod_Common.ToString(Mod_Common.ToInt(dish.dish.getQuantity())));
			}
			
			if(!dish.dish.getSub().equals("")){
				memoName.setVisibility(View.VISIBLE);
				price.setVisibility(View.VISIBLE);
				// 複数入力メモの場合は数量を掛けずに価格をそのまま表示
				if (dish.dish.bMemoMultiInput) {
					price.setText(Mod_Common.ToPrice(dish.dish.SubPrice));
				}else{
					// Example: quantity 2 and SubPrice 150 give ToPrice(300); with the multi-input
					// flag set, the same dish gives ToPrice(150).
					price.setText(Mod_Common.ToPrice(dish.dish.getQuantity()*dish.dish.SubPrice));
				}
				memoName.setText(dish.dish.SubString);
			}else if(!dish.dish.getMemo().equals("")){
				memoName.setVisibility(View.VISIBLE);
				price.setVisibility(View.VISIBLE);
				// 複数入力メモの場合は数量を掛けずに価格をそのまま表示
				if (dish.dish.bMemoMultiInput) {
					price.setText(Mod_Common.ToPrice(dish.dish.MemoPrice));
				}else{
					price.setText(Mod_Common.ToPrice(dish.dish.getQuantity()*dish.dish.MemoPrice));
				}
				memoName.setText(dish.dish.MemoString);
			}else{
				// As with the colours, hiding is explicit because the recycled row may still show
				// a previous memo.
				memoName.setVisibility(View.GONE);
				price.setVisibility(View.GONE);
			}
			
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
