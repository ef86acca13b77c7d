/*
 * Supplies swipeable rows for a sub-group list from FormSubGroup.ListSub entries. Each new row is
 * a SwipeItemLayout joining a content view (sub item name and count) with a menu view holding a
 * subtract button, and its ViewHolder is the row's tag. A subtract click lowers the entry's num by
 * one and copies it into SwipeListView.ListNum at the entry's line. It then reloads
 * Mod_Init.g_FormSubGroup and clears that form's m_MatchLimitNum flag. refresh swaps in a new
 * array and redraws.
 */
package galronor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import jp.galronor.semoorescort.R;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.master.t_dish;
import galronor.semoor.FormSubGroup;
import galronor.views.SwipeItemLayout;
import galronor.views.SwipeListView;

public class SwipeSubAdapter extends BaseAdapter {
    private Context mContext = null;
    private FormSubGroup.ListSub[] data;
    /**
     * Starts at -1; only stored and returned here, never read while drawing.
     */
    private int mSelectedIndex = -1;
    private t_dish menuStruct;

  

	public SwipeSubAdapter(Context context, FormSubGroup.ListSub[] listDish) {
        mContext = context;
        data =listDish;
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

    public void setmSelectedIndex(int index) {
        this.mSelectedIndex = index;
    }

    public int getmSelectedIndex() {
        return mSelectedIndex;
    }
    public void setMenuStruct(t_dish menuStruct) {
        this.menuStruct = menuStruct;
    }
   
    /**
     * Kept as the row's tag. contentView and menuView are the two inflated views the row joins.
     */
    class ViewHolder{
        View contentView;
        View menuView;
        TextView SubName;
        TextView SubNum;
        TextView subItem;
    }
    /**
     * Replaces the array reference and asks the list to rebind its visible rows.
     */
    public void refresh(FormSubGroup.ListSub[] data2) {
    	this.data=data2; 
    	notifyDataSetChanged();
		
	}
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FormSubGroup.ListSub entry = data[position];
        if (entry == null) {
            return null;
        }
        ViewHolder holder;
        // Only a new row inflates both layouts and attaches the listener; recycled rows keep the
        // listener made with them.
        if (convertView == null) {
            holder = new ViewHolder();
            holder.contentView = LayoutInflater.from(mContext).inflate(R.layout.subgroup_listview, null);
            holder.menuView = LayoutInflater.from(mContext).inflate(R.layout.subitemview, null);
              holder.SubName = (TextView)holder.contentView.findViewById(R.id.subname);
            holder.SubNum = (TextView)holder.contentView.findViewById(R.id.subnum);
            holder.subItem = (TextView)holder.menuView.findViewById(R.id.subdish);
            holder.SubName.setText(entry.sub.getName());
           final TextView vnum;
            // The listener holds this row's count view, which stays with the row through
            // recycling.
            vnum=holder.SubNum;
            holder.subItem.setOnClickListener(
                    new View.OnClickListener() {
            
                      @Override
                      public void onClick(View v) { 
						  // The entry is read from the tag set on each bind, so a recycled row
						  // acts on the sub item it now shows.
						  FormSubGroup.ListSub sub=(FormSubGroup.ListSub) v.getTag();
						  double num=sub.num;
						  // A zero count is ignored. Example: num 2 becomes 1, ListNum[line]
						  // becomes 1 and the count shows ToQuantity(1); num 1 becomes 0 and the
						  // count is blanked.
						  if(num==0)return;
						  num--;
						  sub.num=num;
						  // Keeps SwipeListView.ListNum in step with the entry, indexed by the
						  // entry's line.
						  SwipeListView.ListNum[sub.line]=num;
						  if(sub.num==0)vnum.setText("");
						  else vnum.setText(Mod_Common.ToQuantity(sub.num));
						  // The form reloads after the count and text are already updated, then
						  // its limit-match flag is cleared.
						  Mod_Init.g_FormSubGroup.LoadData();
						  Mod_Init.g_FormSubGroup.m_MatchLimitNum=false;
						  
                   	
                      }
                    });
            // row content plus the swipe-revealed subtract button
             convertView = new SwipeItemLayout(holder.contentView, holder.menuView, null, null);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses its holder and only rebinds the name.
            holder = (ViewHolder) convertView.getTag();
              holder.SubName = (TextView)holder.contentView.findViewById(R.id.subname);
            holder.SubNum = (TextView)holder.contentView.findViewById(R.id.subnum);
            holder.subItem = (TextView)holder.menuView.findViewById(R.id.subdish);
            holder.SubName.setText(entry.sub.getName());
           
		    
            holder.subItem = (TextView)holder.menuView.findViewById(R.id.subdish);
            holder.SubName.setText(entry.sub.getName());
           
        }
       
        // Only a positive count is shown; zero or a negative value leaves the count blank.
        if (entry.num >0){
        	holder.SubNum.setText(Mod_Common.ToQuantity(entry.num));
        }else{
        	holder.SubNum.setText("");
        }
        entry.num=Mod_Common.ToDouble(holder.SubNum.getText().toString());
        // Set on every bind so the subtract listener reads the current entry.
        holder.subItem.setTag(entry); 
        return convertView;
    }
}
