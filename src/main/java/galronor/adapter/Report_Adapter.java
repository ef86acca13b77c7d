/*
 * Binds a List of HashMap rows to a checklist. Each map supplies a label under "fucname" and a
 * "checkflag": the value "1" draws the selected image, and anything else draws the unselected one.
 * listenClickListener flips one row's checkflag between "1" and "0", then calls refresh so the
 * list redraws with the new image. The highlight comes from setmSelectedIndex, and ViewHolder
 * caches child views in the row tag.
 */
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

import galronor.common.Mod_Common;

public class Report_Adapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, Object>> data;
	private LayoutInflater layoutInflater;
	/**
	 * -1 marks no row, as positions start at 0.
	 */
	private int mSelectedIndex = -1;
	
	public Report_Adapter(Context context, List<HashMap<String, Object>> rightDataList) {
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
	 * Appends into the current list in place.
	 */
	public void refresh2(List<HashMap<String, Object>> list) {
		data.addAll(list);
		notifyDataSetChanged();
	}
	
	public void refresh(List<HashMap<String, Object>> list) {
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
		HashMap<String, Object> map = data.get(position);
		if(map !=null){
			if (convertView == null)
				convertView = layoutInflater.inflate(R.layout.report_listview_item, null);
			ImageView imgcheck = ViewHolder.get( convertView, R.id.imageViewCheck);
			TextView fuc_name =  ViewHolder.get(convertView, R.id.reportbyfuc);
			
			fuc_name.setText(Mod_Common.ObjectToString(map.get("fucname")));
			
			imgcheck.setImageDrawable( null );
			if ( mSelectedIndex==position ) {
				convertView.setBackgroundColor(Color.parseColor("#F7BA83"));
			} else {
				convertView.setBackgroundColor(Color.parseColor("#FFF2CC"));
			}
			
			// Compared as text: a checkflag of "1" shows selectedcell, while "0" or "yes" shows
			// unselectedcell.
			if ( Mod_Common.ObjectToString( map.get( "checkflag" ) ).equals( "1" ) ) {
				imgcheck.setImageResource( R.drawable.selectedcell );
			} else {
				imgcheck.setImageResource( R.drawable.unselectedcell );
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
	
	/**  
     * 按钮点击事件监听类  
     */    
    public class listenClickListener implements View.OnClickListener {   
        /**  
         *当前键   
         */    
    	
        private int position;
        
        /**  
         * 构造函数  
         */   
        public listenClickListener(int position) {
            this.position = position; 
        }   
          
        /**
         * Reads data at click time, so after refresh with another list, position indexes that new
         * list. The map at that position must hold checkflag, because toString is called on it
         * directly.
         */
        @Override    
        public void onClick(View v) {

        	if (data.get(position).get("checkflag").toString().equals("1")) {
    			data.get(position).put("checkflag", "0");
    		} else {
    			// Any value other than "1", such as "0" or "2", becomes "1".
    			data.get(position).put("checkflag", "1");
    		}
        	// Passes the same list back only to reach notifyDataSetChanged, so the changed image
        	// gets drawn.
        	refresh(data);
        	return;
        }
    }
}
