/*
 * Supplies rows for a table-selection list from t_table entries, each showing a table name and a
 * meal line. A table whose serial_cd is a key of has_TableInfo is drawn in green. Its meal line
 * shows the meal name looked up from the seventh comma-separated field of that info string, in
 * red, and the entry is recorded in the activity's has_TableSelect_Btn map. The selected position
 * gets a darker background. The context must be a FormTableSelect, since the constructor casts it.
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
import galronor.common.Mod_Master;
import galronor.master.t_meal;
import galronor.master.t_table;
import galronor.semoor.FormTableSelect;

public class TableSelect_Adapter extends BaseAdapter {
    private String type;
	private List<t_table> data;
	private int mSelectedIndex = -1;
	private LayoutInflater layoutInflater;
	private Context context;	
	private FormTableSelect activity;

	public TableSelect_Adapter(Context context,  List<t_table> rightDataList, String _type) {
        this.context = context;
        this.data = rightDataList;
        this.type = _type;
        this.layoutInflater = LayoutInflater.from(this.context);
        // A context of any other type makes this cast throw ClassCastException.
        this.activity = (FormTableSelect)context;
	}
   
    public void setmSelectedIndex(int index) {
        this.mSelectedIndex = index;
    }

    public int getmSelectedIndex() {
        return mSelectedIndex;
    }
    
	/**
	 * Appends into the list already held, which is the caller's own list object, rather than
	 * replacing it.
	 */
	public void refresh2(List<t_table> data2) {
    	 
    	this.data.addAll(data2); 
    	 notifyDataSetChanged();
	}
    
	/**
	 * Replaces the list reference, unlike refresh2, then redraws.
	 */
	public void refresh(List<t_table> data2) {
    	this.data=data2;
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
        final t_table entry = data.get(position);
        if (entry == null)return null;
        
        // Only inflated when nothing is recycled; the row's root tag then becomes its view cache.
        if (convertView == null)convertView = this.layoutInflater.inflate(R.layout.table_listview_item, null);

		TextView tableName = ViewHolder.get(convertView, R.id.tablenameet);
		TextView mealLine =ViewHolder.get(convertView, R.id.customernum);
        
        String id = entry.serial_cd; 
        tableName.setText(entry.table_name1);
        // Cleared on every bind so a recycled row does not keep an earlier table's meal text.
        mealLine.setText("");
		// Both colors are set because recycled rows keep their last background.
		if (mSelectedIndex == position)
			convertView.setBackgroundColor(Color.parseColor("#F7BA83"));
		else
			convertView.setBackgroundColor(Color.parseColor("#FFF2CC"));
            
		// The key is checked on Mod_Init.g_FormTableSelect while the value is read from this
		// adapter's activity.
		if (Mod_Init.g_FormTableSelect.has_TableInfo.containsKey(id)){
			tableName.setTextColor(Color.GREEN);
			mealLine.setTextColor(Color.GREEN);
			// The info string needs at least seven comma-separated fields; the seventh goes
			// through ToInt and back to a string before the Mod_Master.getMeal lookup.
			String menuPatternID = Mod_Common.ToString(Mod_Common.ToInt(activity.has_TableInfo.get(id).split(",")[6]));
			t_meal tmeal = Mod_Master.getMeal(menuPatternID);
			// The red color and size 15 set here replace the green just given to the meal line.
			mealLine.setText(tmeal.getL1());
			mealLine.setTextColor(Color.parseColor("#FF0000"));
			mealLine.setTextSize(15);
			//テーブル注文
			activity.has_TableSelect_Btn.put(id, entry);
			
		}else {
			 // Reset to black for tables without info, since recycled rows keep earlier colors.
			 tableName.setTextColor(Color.BLACK);
			 mealLine.setTextColor(Color.BLACK);
		}
			
        return convertView;
    }

    public static class ViewHolder {
        @SuppressWarnings("unchecked")
        public static <T extends View> T get(View view, int id) {
            // Per-row id cache: the first lookup of an id calls findViewById, later lookups read
            // the SparseArray stored in the row's root tag.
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
